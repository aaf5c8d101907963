package com.garravan.kemro.kvs.util;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Special Resolver class for XMLParsing
 * KServerResolver use a KServerInputStream as InputStream.
 */
public class KServerResolver implements org.xml.sax.EntityResolver {

	protected ClassLoader loader = null;

	private String systemPath;

	public KServerResolver() {
		super();
	}

	/**
	 * KServerResolver constructor with ClassLoader
	 * 
	 * 
	 * @param loader
	 */

	public KServerResolver(ClassLoader loader) {
		super();
		this.loader = loader;
	}

	/**
	 * Resolves the file name of the system identifier relative to the
	 * systemPath and opens it with a KServerInputStream.
	 * 
	 * 
	 * @param pubid
	 *            String containing the public identifier, or null if none is
	 *            available. Not used by this resolver.
	 * @param sysid
	 *            String containing the system identifier. A filename.
	 * @return the InputSource, or null if systemPath is not set or the file
	 *            could not be opened.
	 * @throws SAXException
	 *            if the system identifier is missing
	 * @throws java.io.IOException
	 */

	public org.xml.sax.InputSource resolveEntity(String pubid, String sysid)
			throws org.xml.sax.SAXException, java.io.IOException {

		// A null sysid is rejected even when systemPath is not set.
		if (sysid == null) {
			throw new SAXException("Missing system identifier!");

		} else if (systemPath != null) {

			try {
				// Only the part after the last '/' is kept. For example, sysid "dtd/a/b.dtd" with
				// systemPath "/cfg/" opens "/cfg/b.dtd". systemPath is joined without a separator,
				// so it must end with its own '/'.
				int startpos = sysid.lastIndexOf('/');

				if (startpos < 0) {
					// no further deleminators available
					startpos = 0;
				} else {
					++startpos;
				}

				String filename = sysid.substring(startpos, sysid.length());

				String newSystemPath = systemPath + filename;
				KServerInputStream str = new KServerInputStream(newSystemPath);

				InputSource is = new InputSource(str);
				is.setSystemId(newSystemPath);

				return is;
			} catch (java.lang.Exception e) {
				return null;
			}

		} else {
			return null; //sysid should not to be resolved
		}

	}

	/**
	 * Returns the systemPath.
	 * 
	 * @return String
	 */
	public String getSystemPath() {
		return systemPath;
	}

	/**
	 * Sets the systemPath.
	 * 
	 * @param systemPath
	 *            The systemPath to set
	 */
	public void setSystemPath(String systemPath) {
		this.systemPath = systemPath;
	}

}
