package com.garravan.kemro.kvs.teach.xmlmask;

import com.icl.saxon.aelfred.SAXDriver;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModelBuilderException;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlByteInputStream;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.util.ImageLoader;
import com.garravan.util.KResourceManager;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The <code>KvtUserXmlCommandModelFactory</code> builds the command menus of user XML masks.
 * Resource bundles and icons are looked up in the project directory of the
 * currently parsed file first, then in the static resources.
 *
 * @see com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel
 * @see com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu
 * @see com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem
 */
public class KvtUserXmlCommandModelFactory extends KvtXmlCommandModelFactory {

	/**
	 * The extension of a properties file.
	 */
	private static final String PROPERTIES_EXTENSION = ".properties";

	/**
	 * The last error.
	 */
	private static KvtCommandModelBuilderException m_lastError;

	/**
	 * The sax driver.
	 */
	private static SAXDriver saxDriver;

	/**
	 * Creates a new <code>KvtUserXmlCommandModelFactory</code>.
	 * No public constructor available. Use one of the factory methods instead.
	 *
	 * @param info The <code>KvtXmlInfoInterface</code> interface.
	 */
	protected KvtUserXmlCommandModelFactory(KvtXmlInfoInterface info) {
		super(info);
	}

	/**
	 * Gets the info interface.
	 * @return The <code>KvtXmlInfoInterface</code>.
	 */
	protected KvtXmlInfoInterface getInfoController() {
		return (KvtXmlInfoInterface)m_info;
	}


	/**
	 * Builds the menus of the given XML file, unless they are already built.
	 *
	 * @param filename The filename of the XML file.
	 * @param info The <code>KvtXmlInfoInterface</code> interface.
	 * @return <code>false</code> if building the menus failed, <code>true</code> otherwise.
	 */
	public static synchronized boolean loadUserXmlFile(String filename, KvtXmlInfoInterface info) {
		// An already built file is not parsed again, and the call returns true. m_lastError is
		// reset only when parsing takes place.
		if (!KvtXmlCommandModelFactory.isMenueBuild(filename)) {
			m_lastError = null;
			try {
				new KvtUserXmlCommandModelFactory(info).buildMenus(filename);
			} catch (KvtCommandModelBuilderException cbe) {
				m_lastError = cbe;
				return false;
			}
		}
		return true;
	}

	/**
	 * Gets the last error while building the menus.
	 * @return <code>KvtCommandModelBuilderException</code> The last error while building
	 *         the menus or <code>null</code> if no error occurred.
	 * @see com.garravan.kemro.kvs.teach.framework.command.KvtCommandModelBuilderException
	 */
	public static Object getLastError() {
		return m_lastError;
	}


	/**
	 * Builds the menus from a byte array.
	 * @param bytes The byte array representation (XML document).
	 * @param translation The translation object
	 * @param info The <code>KvtXmlInfoInterface</code> interface.
	 * @param filename The filename from where we do build the command model.
	 *                 This is needed if we use external language resources,
	 *                 this resources have to be loaded via a filename inside the
	 *                 DOM tree.
	 * @return The built menus or <code>null</code> if building failed.
	 */
	public static synchronized Vector loadUserXmlData(byte[] bytes, KvtXmlTranslationInterface translation, KvtXmlInfoInterface info, String filename) {
		// m_lastError is static, so it always describes the most recent load through either
		// method.
		m_lastError = null;
		try {
			return new KvtUserXmlCommandModelFactory(info).buildMenus(bytes, translation, filename);
		} catch (KvtCommandModelBuilderException cbe) {
			m_lastError = cbe;
			return null;
		}

	}

	/**
	 * Gets the command model for the given mask key.
	 *
	 * @param iController The controller.
	 * @param mask The mask key.
	 * @param filename The menu file to load first, may be <code>null</code>.
	 * @param context The menu id.
	 * @param info The <code>KvtXmlInfoInterface</code> interface.
	 * @return the command model or null if no model was found for the given mask key
	 */
	public static synchronized KvtCommandModel createCommandModel(KvtControllerInterface iController, String mask, String filename, String context, KvtXmlInfoInterface info) {
		// A failure loading the file is not reported here. The model is looked up anyway and may
		// be null.
		if (filename != null) {
			loadUserXmlFile(filename, info);
		}
		return KvtXmlCommandModelFactory.createCommandModel(iController, mask, context);
	}

	/**
	 * Gets the <code>SAXDriver</code>.
	 * @return The <code>SAXDriver</code>.
	 */
	protected SAXDriver getSAXDriver() {
		// One parser and one content handler are created lazily and shared by all factory
		// instances.
		if (saxDriver == null) {
			saxDriver = new SAXDriver();
			KvtUserXmlMenuContentHandler handler = new KvtUserXmlMenuContentHandler(saxDriver);
			saxDriver.setContentHandler(handler);
			saxDriver.setErrorHandler(handler);
		}
		return saxDriver;
	}

	/**
	 * Gets the resource bundle for the given xml file.
	 * @param filename The name of the xml resource file.
	 * @return The <code>PropertyResourceBundle</code>.
	 */
	protected ResourceBundle getResourceBundle(String filename) {
		ResourceBundle resource = null;
		try {
			if (m_currentFile != null) {
				// try to read the prj directory
				String path = KvtFileAccessFactory.getImplementation().correctPath(m_currentFile, false);
				String mask = KvtFileAccessFactory.getImplementation().getFileSeparator(false) + KvtSystem.MASK_DIRECTORY + KvtFileAccessFactory.getImplementation().getFileSeparator(false);
				// Only the path is lower-cased. The directory therefore matches in any case in the
				// path only if MASK_DIRECTORY itself is lower case.
				int pos = path.toLowerCase().indexOf(mask);
				if (pos >= 0) {
					// read the property file
					String prjPath = path.substring(0, pos + 5);
					resource = readResourceBundle(prjPath, filename);
				}
			}
			// read from the static resource
			if (resource == null) {
				resource = KResourceManager.getResourceBundle(filename, Locale.getDefault());
			}
			return resource;
		} catch (Exception ex) {
			// Any failure, including a missing static bundle, is reported as a builder exception
			// naming the current file and the bundle.
			throw new KvtCommandModelBuilderException(m_currentFile, filename, KvtTranslation.getTranslationText("XmlCommandModelFactory.msg.contentInvalidPermissionFile"));
		}
	}

	/**
	 * Loads an icon. Tries to load first the icon from the project directory,
	 * after that the jar.
	 *
	 * @param filename The filename of the icon.
	 * @return The loaded <code>Image</code>.
	 */
	protected Image loadIcon(String filename) {
		Image icon = null;
		if (m_currentFile != null) {
			// try to read the prj directory
			String path = KvtFileAccessFactory.getImplementation().correctPath(m_currentFile, false);
			String mask = KvtFileAccessFactory.getImplementation().getFileSeparator(false) + KvtSystem.MASK_DIRECTORY + KvtFileAccessFactory.getImplementation().getFileSeparator(false);
			int pos = path.toLowerCase().indexOf(mask);
			if (pos >= 0) {
				// split a relative sub directory off the icon name
				String prjPath = path.substring(0, pos + 5);
				String file = KvtFileAccessFactory.getImplementation().correctPath(filename, false);
				if (file.startsWith(KvtFileAccessFactory.getImplementation().getFileSeparator(false))) {
					file = file.substring(1);
				}
				pos = file.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(false));
				if (0<pos) {
					prjPath += KvtFileAccessFactory.getImplementation().getFileSeparator(false) + file.substring(0, pos);
					file = file.substring(pos+1);
				}
				icon = loadIcon(prjPath, file);
			}
		}
		// The fallback uses the unmodified filename, including any subdirectory part.
		if (icon == null) {
			icon = ImageLoader.loadIcon(filename);
		}
		return icon;
	}

	/**
	 * Loads a icon file.
	 * @param prjPath The project path.
	 * @param filename The file name.
	 * @return The loaded <code>Icon</code> or <code>null</code> if loading failed.
	 */
	private Image loadIcon(String prjPath, String filename) {
		try {
			// build file name
			filename = prjPath + File.separator + filename;

			// read from access system
			KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
			KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filename, 1, false);

			// is read ok ?
			if (handle == null) {
				// A null handle means the file could not be opened, and the caller then falls back
				// to the jar.
				return null;
			}

			// try to read the icon data
			byte[] bytes = handle.read();
			access.fileClose(handle);
			return Toolkit.getDefaultToolkit().createImage(bytes);
		} catch (Exception ex) {
			KvtLogger.debug(this, ex);
			return null;
		}
	}

	/**
	 * Loads a property file.
	 * @param prjPath The project path.
	 * @param filename The file name.
	 * @return The loaded <code>PropertyResourceBundle</code> or <code>null</code> if loading failed.
	 */
	private PropertyResourceBundle readResourceBundle(String prjPath, String filename) {
		try {
			// build file name
			filename = prjPath + File.separator + filename + PROPERTIES_EXTENSION;

			// read from access system
			KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
			KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filename, 1, false);

			// is read ok ?
			if (handle == null) {
				return null;
			}

			// try to read the resource set
			byte[] bytes = handle.read();
			access.fileClose(handle);
			BufferedInputStream bis = new BufferedInputStream(new KvtXmlByteInputStream(filename, bytes));
			// A PropertyResourceBundle built from a stream reads the bytes as ISO-8859-1.
			return new PropertyResourceBundle(bis);
		} catch (Exception ex) {
			KvtLogger.debug(this, ex);
			return null;
		}
	}
}
