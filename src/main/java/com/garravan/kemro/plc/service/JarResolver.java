package com.garravan.kemro.plc.service;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.InputStream;

/**
 * Resolves the DTDs of XML documents from the class path (the jar), by the file name of their
 * system id; unknown entities are left to the parser.
 */
public class JarResolver implements EntityResolver {

	public InputSource resolveEntity(String publicId, String systemId) {
		if (systemId == null)
			return null;
		String file = systemId.substring(systemId.lastIndexOf('/') + 1);
		InputStream in = JarResolver.class.getResourceAsStream("/" + file);
		if (in == null)
			return null;
		InputSource src = new InputSource(in);
		src.setSystemId(systemId);
		return src;
	}
}
