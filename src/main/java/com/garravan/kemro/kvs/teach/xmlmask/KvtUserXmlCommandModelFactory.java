package com.garravan.kemro.kvs.teach.xmlmask;

import com.icl.saxon.aelfred.SAXDriver;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModelBuilderException;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.util.ImageLoader;
import com.garravan.util.KResourceManager;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * xml configured command model factory class.
 *
 * The factory class creates the command model used to
 * display the menu items and handle their actions.
 *
 * Derived from <tt>KvtXmlCommandModelFactory</tt>.
 * <em>Overrides getSAXDriver() from KvtXmlCommandModelFactory.</em>
 */
public class KvtUserXmlCommandModelFactory extends KvtXmlCommandModelFactory {

    /**
     * file extension.
     */
    private static final String PROPERTIES_EXTENSION = ".properties";

    /**
     * last error reason.
     */
    private static KvtCommandModelBuilderException m_lastError;

    /**
     * Constructor.
     *
     * @param info Interface to info controller
     */
    protected KvtUserXmlCommandModelFactory(KvtXmlInfoInterface info) {
        super(info);
    }

    /**
     * Get Info Controller.
     *
     * @return Info Controller
     */
    protected KvtXmlInfoInterface getInfoController() {
        return (KvtXmlInfoInterface) m_info;
    }

    /**
     * return the permission.
     */
    protected KvtXmlMaskFactory.Permission getPermission() {

        return new KvtXmlMaskFactory.Permission(true, true);
    }

    /**
     * Load user xml file.
     *
     * @param xmlFile xml file
     *
     * @param info info controller interface
     *
     * @return true, if parsed successfully
     *
     * @pre info != null; xmlFile != null
     * @post true, if parse was successful
     */
    public static synchronized boolean loadUserXmlFile(String xmlFile, KvtXmlInfoInterface info) {

        // If isMenueBuild reports the file, nothing is parsed, true is returned and m_lastError
        // keeps its previous value.
        if(!isMenueBuild(xmlFile)) {

            KvtUserXmlCommandModelFactory builder;

            // Reset before parsing, so getLastError() describes this call only.
            m_lastError = null;
            try {

                builder = new KvtUserXmlCommandModelFactory(info);
                builder.buildMenus(xmlFile);

            } catch (KvtCommandModelBuilderException cbe) {

                // Only KvtCommandModelBuilderException is caught; other runtime exceptions reach
                // the caller.
                m_lastError = cbe;

                return false;
            }
        }

        return true;
    }

    /**
     * Get last error reason.
     *
     * @return last error reason or null if no error occured during
     *         last parse operation
     */
    public static Object getLastError() {

        return m_lastError;
    }

    /**
     * Builds menus from in-memory XML bytes. Returns the buildMenus result, or null after storing
     * the error for getLastError().
     */
    public static synchronized Vector loadUserXmlData(byte[] xmlData,
          KvtXmlTranslationInterface translationBundle, KvtXmlInfoInterface info,
          String fileName)
    {
        KvtUserXmlCommandModelFactory builder;

        m_lastError = null;

        try {

            builder = new KvtUserXmlCommandModelFactory(info);

            return builder.buildMenus(xmlData, translationBundle, fileName);

        } catch (KvtCommandModelBuilderException cbe) {

            m_lastError = cbe;
        }

        return null;
    }

    /**
     * Create command model.
     * <p>
     *
     * <ol>
     *   <li>Read menu definition from specific configuration file based
     *       on the command model id</li>
     *   <li>If an xml file has been defined and it is the first
     *       reference to this file, the menu definition will be read from this
     *       file</li>
     *   <li>Otherwise the menu definition will be read by the command model
     *       id from the default menu definition</li>
     * </ol>
     *
     * @param controller controller which provides the information
     *        required by the command model
     *
     * @param key mask key
     *
     * @param xmlFile xml file
     *
     * @return null on error, otherwise new command model instance
     */
    public static synchronized KvtCommandModel createCommandModel ( KvtControllerInterface controller,
                                                                    String                key,
                                                                    String                xmlFile   ,
                                                                    String                xmlRoot   ,
                                                                    KvtXmlInfoInterface   info
                                                                  )
    {
        // The result of loadUserXmlFile is ignored; a failure is visible only through
        // getLastError(). A null xmlFile only uses definitions already loaded under xmlRoot.
        if (xmlFile != null) {

            loadUserXmlFile(xmlFile, info);
        }

        return KvtXmlCommandModelFactory.createCommandModel(controller, key, xmlRoot);
    }

    protected SAXDriver getSAXDriver() {

        // The driver is static and created once, so all factory instances share it. One handler
        // receives both content and error events, and it gets the driver as its locator.
        if(saxDriver == null) {

            saxDriver = new SAXDriver();

            KvtUserXmlMenuContentHandler contentHandler =
                new KvtUserXmlMenuContentHandler(saxDriver);

            saxDriver.setContentHandler(contentHandler);
            saxDriver.setErrorHandler(contentHandler);
        }

        return saxDriver;
    }

    /**
     * @see KvtXmlMaskFactory#getResourceBundle(String)
     */
    protected ResourceBundle getResourceBundle( String name ) {
        
        ResourceBundle bundle = null;

        try {
            if (m_currentFile != null) {
    
                String xmlFile = KvtFileAccessFactory.getImplementation().correctPath(m_currentFile, false);
                // The search runs on the lowercased path, so the separator + MASK_DIRECTORY +
                // separator pattern only matches text written in lowercase.
                int index      = xmlFile.toLowerCase().indexOf(new StringBuffer()
                                      .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
                                      .append(KvtSystem.MASK_DIRECTORY)
                                      .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false)).toString());

                if (index >= 0) {
                    // cut the project path
                    String             prj      = xmlFile.substring(0, index + 5);
                    // index + 5 keeps everything before the match, the separator and four more
                    // characters. For example, a match at index 6 gives substring(0, 11).
                    bundle = readResourceBundle(prj, name);
                }
                
            }

            // With no project bundle, or no current file, the bundle comes from KResourceManager
            // in the default locale.
            if (bundle == null) {
                bundle = KResourceManager.getResourceBundle(name, Locale.getDefault());
            }

        } catch (Exception e) {

            // Any failure here, including a missing global bundle, becomes a builder exception
            // naming the current file and the bundle.
            throw new KvtCommandModelBuilderException( m_currentFile, name, KvtTranslation.getTranslationText("XmlCommandModelFactory.msg.contentInvalidPermissionFile"));
        }
            
        return bundle;
    }

    /**
     * @see KvtXmlMaskFactory#loadIcon(String)
     * @see ImageLoader#loadIcon(String)
     */
    protected Image loadIcon( String name ) {
        
        Image img = null;

        // The project-relative lookup is tried first; ImageLoader is the fallback for every null
        // result.
        if (m_currentFile != null) {

            String xmlFile = KvtFileAccessFactory.getImplementation().correctPath(m_currentFile, false);
            int index      = xmlFile.toLowerCase().indexOf(new StringBuffer()
                                  .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
                                  .append(KvtSystem.MASK_DIRECTORY)
                                  .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false)).toString());
            String prjPath;
            String file;

            if (index >= 0) {
                // cut the project path
                prjPath        = xmlFile.substring(0, index + 5);

                file           = KvtFileAccessFactory.getImplementation().correctPath(name, false);
                // cut the separator
                if (file.startsWith(KvtFileAccessFactory.getImplementation().getFileSeparator(false))) {
                    // Dropping the leading separator makes the name relative to the project path.
                    file  = file.substring(1);
                }

                index = file.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(false));
                // A directory part moves into prjPath. With separator "/", the name
                // "icons/run.png" becomes prjPath + "/icons" and file "run.png".
                if (0 < index) {
                    prjPath = new StringBuffer().append(prjPath).append(KvtFileAccessFactory.getImplementation()
                                    .getFileSeparator(false)).append(file.substring(0, index)).toString();
                    file    = file.substring(index + 1);
                }

                img = loadIcon(prjPath, file);
            }
        }

        if (img == null) {         		
            img = ImageLoader.loadIcon(name);
        }

        return img;
    }

    /**
     * Read icon file.
     *
     * @param  prjPath Path of the project.
     *
     * @param  file name of icon file.
     *
     * @return ok if image found and created otherwise null.
     *
     * @pre file != null
     */
    private Image loadIcon (String prjPath, String file) {

        try {

            // Joined with the JVM's File.separator, not the separator of the file access
            // implementation.
            String filePath = new StringBuffer().append(prjPath).append(File.separator)
                                    .append(file).toString();
            KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
            KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath, 1, false);

            // A null handle means the file could not be opened; returning null triggers the
            // ImageLoader fallback.
            if (handle == null) {
                return null;
            }

            byte[] buffer;
            try {
                buffer = handle.read();
            } finally {
                access.fileClose(handle);
            }

            // create image
            Image img = Toolkit.getDefaultToolkit().createImage(buffer);

            return img;

        } catch(Exception e) {

            // Logged only at debug level; null tells the caller to fall back.
            KvtLogger.debug(this, e);
            // signal failure
            return null;
        }
    }
    
    /**
     * Read ResourceBundle file. The file has to have the name of
     * ResourceName + ".properties"
     *
     * @param  prjPath Path of the project.
     *
     * @param  file name of the resource bundle.
     *
     * @return ok if ResourceBundle found and created otherwise null.
     *
     * @pre file != null
     */
    private KvtPropertyResourceBundle readResourceBundle(String prjPath, String file) {

        try {

            // For example, the name "texts" is read as "texts.properties" under the project path.
            file += PROPERTIES_EXTENSION;
            
            String filePath = new StringBuffer().append(prjPath).append(File.separator)
                                    .append(file).toString();
            KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
            KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath, 1, false);

            if (handle == null) {
                return null;
            }
            byte[] buffer;
            try {
                buffer = handle.read();
            } finally {
                access.fileClose(handle);
            }
            
            // The bundle gets the full path together with the file bytes.
            return new KvtPropertyResourceBundle(filePath, buffer);
            
        } catch(Exception e) {

            KvtLogger.debug(this, e);
            // signal failure
            return null;
        }
    }

    //----------------------------------------------------------------------
    // private fields
    //----------------------------------------------------------------------

    /**
     * cached sax document driver.
     *
     * The driver is created by the first build command and reused afterwards.
     */
    private static SAXDriver saxDriver;

}
