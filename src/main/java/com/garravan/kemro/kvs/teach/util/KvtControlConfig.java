/*
 * Loads property bundles and icons from files on the control through the file access
 * implementation, from the lib path's text directory (optionally a subdirectory) or from a project
 * directory. Results go into one static table shared by all lookups; disconnect drops it, and each
 * lookup recreates it when null, so the next access rereads from the control. Text lookups try a
 * language-suffixed file, then, for the default language, a plain one, and finally cache an empty
 * bundle. Icons try .gif then .jpg, decode through a shared MediaTracker and cache failures as
 * Boolean.FALSE; writeTextValues writes an edited bundle back.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.teach.dfl.KTcDfl;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;

public class KvtControlConfig {
    /**
     * Serves only as the observer the MediaTracker constructor needs.
     */
    private static Component observer = new Canvas();
    private static MediaTracker media = new MediaTracker(observer);
    /**
     * Incremented under the media lock so each image waits on its own tracker id.
     */
    private static int imageId = 0;
    
    /**
     * Keys are file names such as "x.properties", text file paths such as path + separator +
     * "x_de.properties", or path + "/" + icon name
     * without extension. Values are bundles, Images, or Boolean.FALSE for icons that failed to
     * load.
     */
    private static Hashtable dataTable = new Hashtable();
    
    /**
     * Drops all cached bundles and icons plus graphic editor state; lookups recreate the table
     * lazily and reread from the control.
     */
    public static void disconnect() {
        dataTable = null;
        KvtGraphicEditorUtils.reset();
    }
    
    /**
     * Returns null when there is no data layer; otherwise reads name.properties from the lib
     * path's text directory.
     */
    public static KvtPropertyResourceBundle getPropertiesFromControl(String name) {
        KvtPropertyResourceBundle tc = null;
        
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        if (dfl != null) {
            String path0 = KvtFileAccessFactory.getImplementation().getAbsolutePath(dfl.directory.getLibPath());
            String path = new StringBuffer()
                .append(path0)
                .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
                .append(KvtSystem.TEXT_DIRECTORY).toString();    

            tc = getPropertiesFromControlPrivate(name, path);
        }
        
        return tc;
    }
    
    /**
     * Expects a connected data layer, as getTcDfl() is dereferenced directly; looks in the named
     * subdirectory of the text directory.
     */
    public static KvtPropertyResourceBundle getPropertiesFromControl(String controlFileName, String subdir) {
        KvtPropertyResourceBundle tc = null;
              
        String path1 = KvtFileAccessFactory.getImplementation().getAbsolutePath(KvtSystemCommunicator.getTcDfl().directory.getLibPath());
        String path = new StringBuffer()
            .append(path1)
            .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
            .append(KvtSystem.TEXT_DIRECTORY)
            .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
            .append(subdir).toString();

        tc = getPropertiesFromControlPrivate(controlFileName, path);
        
        return tc;
    }
    
    public static KvtPropertyResourceBundle getPropertiesFromControl(String name, KvtProject project) {
        String path = 
            KvtFileAccessFactory.getImplementation().getAbsolutePath(project.getDirEntry().getDirEntryPath());

        return getPropertiesFromControlPrivate(name, path);
    }
    
    /**
     * Caches by file name alone, e.g. "machine.properties", not by path, so after one load the
     * same name from another directory or project returns the cached bundle. Files that can't be
     * read are not cached and are retried next call; failures yield null.
     */
    private static KvtPropertyResourceBundle getPropertiesFromControlPrivate(String name, String path) {
        KvtPropertyResourceBundle tc = null;
        
        //if no hashtable for config files exists create
        if (dataTable == null) dataTable = new Hashtable();
        
        try {
            name = new StringBuffer().append(name).append(".properties").toString(); 
            tc = (KvtPropertyResourceBundle) dataTable.get(name);
            
            if (tc == null) {
                //read file from control
                byte[] bytes = getFileFromControl(name, path);
                
                if (bytes != null) 
                    tc = new KvtPropertyResourceBundle(name, bytes);
                    
                if (tc != null) dataTable.put(name, tc);
            }
        } 
        catch (Exception ignore) {}
        
        return tc;
    }
    
    /**
     * Returns null when not connected, when the file can't be opened, or on any exception; an
     * opened handle is closed even when the read throws.
     */
    private static byte[] getFileFromControl(String name, String path) {
        KvtFileAccessFactory.KvtFileHandle huenchen;
        
        byte[] file = null;
 
        try {
            KTcDfl d = KvtSystemCommunicator.getTcDfl();
            if (d==null) return file;
            
            //open the file on the control for reading
            String controlFilePath = KvtFileAccessFactory.getImplementation().correctPath(
                new StringBuffer().append(path).append(KvtFileAccessFactory.getImplementation().getFileSeparator(false)).append(name).toString(), false);

            KvtFileAccessFactory.KvtFileAccess hundl = KvtFileAccessFactory.getImplementation();
            huenchen = hundl.fileOpen(controlFilePath, 
                1, false);

            if (huenchen != null) {
                try {
                    file = huenchen.read();
                } finally {
                    hundl.fileClose(huenchen);
                }
            }
        } catch(Exception e) {
            return file;
        }
        
        return file;
    }
    
    /**
     * Null or empty content deletes the file instead of writing it; returns false when
     * disconnected or on any exception.
     */
    private static boolean writeFileToControl(String absolutePath, byte[] bytes) {
        KvtFileAccessFactory.KvtFileHandle huenchen;
        boolean fileWritten = false;
        
        try {
            KTcDfl d = KvtSystemCommunicator.getTcDfl();
            if (d==null) return fileWritten;
            
            //no content: remove the file
            if (bytes == null || bytes.length <= 0) {
                return KvtFileAccessFactory.getImplementation().deleteFile(absolutePath, false);
            }
            
            huenchen = KvtFileAccessFactory.getImplementation().fileOpen(absolutePath, 
                2, false);

            try {
                fileWritten = huenchen.write(bytes);
            } finally {
                KvtFileAccessFactory.getImplementation().fileClose(huenchen);
            }
        }catch (Exception ignore) {
            return fileWritten;
        }     
        
        return fileWritten;
    }

    /**
     * Looks in the lib path's text directory and, like the subdirectory form, expects a connected
     * data layer.
     */
    public static Image getIcon(String name) {
        String path0 = KvtFileAccessFactory.getImplementation().getAbsolutePath(KvtSystemCommunicator.getTcDfl().directory.getLibPath());
        String path = new StringBuffer()
            .append(path0)
            .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
            .append(KvtSystem.TEXT_DIRECTORY).toString();    

        return getIcon(name, path, false);
    }
    
    public static Image getIcon(String name, KvtProject project) {
        String path = KvtFileAccessFactory.getImplementation().getAbsolutePath(project.getDirEntry().getDirEntryPath());

        return getIcon(name, path, false);
    }
    
    /**
     * Drops this icon's cache entry and rereads the file, so even a cached failure is tried again.
     */
    public static Image reloadIcon(String name, KvtProject project) {
        String path = KvtFileAccessFactory.getImplementation().getAbsolutePath(project.getDirEntry().getDirEntryPath());

        return getIcon(name, path, true);
    }
    
    /**
     * Names containing "//" or "(" are rejected with null before any path is built.
     */
    public static Image getIcon(String name, String subdir) {
        if (name == null ||
                name.indexOf("//") >= 0 ||
                name.indexOf("(") >= 0) 
            return null;

        String path0 = KvtFileAccessFactory.getImplementation().getAbsolutePath(KvtSystemCommunicator.getTcDfl().directory.getLibPath());
        String path = new StringBuffer()
            .append(path0)
            .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
            .append(KvtSystem.TEXT_DIRECTORY)
            .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
            .append(subdir).toString();    

        return getIcon(name, path, false);
    }
    
    private static Image getIcon(String name, String path, boolean reload) {
        // Drops the extension so "arrow.gif" and "arrow" share the key path + "/arrow"; a name
        // starting with its only dot (index 0) keeps it.
        int index = name.lastIndexOf(".");
        if (index > 0)
            name = name.substring(0, index);
        
        if (dataTable == null) dataTable = new Hashtable();
        
        Image image = null;
        
        try { 
            if (reload) {
                dataTable.remove(new StringBuffer().append(path).append("/").append(name).toString()); 
            } else {
                //a cached Boolean marks an icon that could not be loaded
                Object val = dataTable.get(new StringBuffer().append(path).append("/").append(name).toString());
                if (val instanceof Boolean)
                    return null;
                else if (val instanceof Image)
                    image = (Image) val;
            }
            
            if (image == null) {
                // A .jpg is read only when no .gif file could be read.
                byte[] bytes = getFileFromControl(new StringBuffer().append(name).append(".gif").toString(), path);
                
                if (bytes == null) 
                    bytes = getFileFromControl(new StringBuffer().append(name).append(".jpg").toString(), path);
                
                if (bytes != null) {
                    image = loadIcon(bytes);
                }
            }
            
            // Caching Boolean.FALSE on failure makes later non-reload calls return null without
            // touching the control until reload or disconnect.
            if (image != null)
                dataTable.put(new StringBuffer().append(path).append("/").append(name).toString(), image);
            else
                dataTable.put(new StringBuffer().append(path).append("/").append(name).toString(), Boolean.FALSE);
        } 
        catch (Exception ignore) {}  
        
        return image;
    }
    
    /**
     * Blocks until the toolkit has decoded the image, so callers get a loaded Image, or null on a
     * decode error.
     */
    private static Image loadIcon(byte[] bytes) {
        
        try {
            if (bytes == null) return null;

            Image img = Toolkit.getDefaultToolkit().createImage(bytes);
             
            // The tracker and id counter are shared, so add, wait and remove run as one locked
            // sequence; removal in finally keeps entries from piling up, and an interrupted wait
            // still returns the image.
            synchronized (media) {
                imageId++;
                
                media.addImage(img, imageId);	
                
                try {
                    media.waitForID(imageId);
                    if (media.isErrorID(imageId))
                        return null;
                }
                catch(Exception e) {}
                finally {
                   media.removeImage(img);
                }
            }
             
            return img;

        }
        catch(Exception e) {
            return null;        
        }        
    }

    /**
     * The quick check uses only the bare name, e.g. "alarms_de.properties", while the private
     * loader caches by full path; on a miss, with file access and a data layer available, the lib
     * text directory is searched, else null is returned.
     */
    public static KvtPropertyResourceBundle getTextValues(String name) {
        if (dataTable == null) dataTable = new Hashtable();
        
        KvtPropertyResourceBundle tc =
            (KvtPropertyResourceBundle) dataTable.get(
                new StringBuffer().append(name).append("_").append(Locale.getDefault().getLanguage()).append(".properties").toString());
        
        if (tc == null &&
                KvtFileAccessFactory.getImplementation() != null && 
                KvtSystemCommunicator.getTcDfl() != null) {
            String path1 = KvtFileAccessFactory.getImplementation().getAbsolutePath(KvtSystemCommunicator.getTcDfl().directory.getLibPath());
            String path = new StringBuffer()
                .append(path1)
                .append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
                .append(KvtSystem.TEXT_DIRECTORY).toString();    
            tc = getTextValues(name, path, false);
        }

        return tc;
    }
    
    /**
     * creatIfNoneExist lets a file with no entries be returned instead of falling through to the
     * next candidate.
     */
    public static KvtPropertyResourceBundle getTextValues(String name, KvtProject project, boolean creatIfNoneExist) {
        if (dataTable == null) dataTable = new Hashtable();
        
        KvtPropertyResourceBundle tc =
            (KvtPropertyResourceBundle) dataTable.get(
                new StringBuffer().append(name).append("_").append(Locale.getDefault().getLanguage()).append(".properties").toString());

        if (tc == null &&
                KvtFileAccessFactory.getImplementation() != null && 
                KvtSystemCommunicator.getTcDfl() != null) {
            String path = KvtFileAccessFactory.getImplementation().getAbsolutePath(project.getDirEntry().getDirEntryPath());
            tc = getTextValues(name, path, creatIfNoneExist);
        }

        return tc;
    }

    public static KvtPropertyResourceBundle getTextValues(String name, KvtProject project) {
        return getTextValues(name, project, false);
    }
    
    /**
     * Writes to the path recorded in the bundle when it was loaded or created; a bundle with no
     * content deletes that file, and the write result is discarded.
     */
    public static void writeTextValues(KvtPropertyResourceBundle tc) {
        if (tc != null)
            writeFileToControl(tc.getFileName(), tc.getBytes());
    }
    
    /**
     * E.g. name "alarms" and language "de": path/alarms_de.properties is taken from the cache,
     * then from the control; path/alarms.properties is tried only when the language equals the
     * default extension; otherwise an empty bundle is created and cached. Never returns null
     * except when the empty bundle itself can't be built.
     */
    private static KvtPropertyResourceBundle getTextValues(String name, String path, boolean creatIfNoneExist) {
        KvtPropertyResourceBundle tc = null;
        //if no hashtable for config files exists create
        if (dataTable == null) dataTable = new Hashtable();
        
        try {
            //Look First if we have allready reade the file
            String rrrName =
                new StringBuffer().append(name).append("_").append(Locale.getDefault().getLanguage()).append(".properties").toString();
            // Cache key is the full path plus language-suffixed name, matching what
            // readTranslationFile stores.
            tc = (KvtPropertyResourceBundle) dataTable.get(new StringBuffer().append(path).append(KvtFileAccessFactory.getImplementation().getFileSeparator(false)).append(rrrName).toString());
            
            String totalPth = 
                new StringBuffer()
                    .append(path).append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
                    .append(rrrName).toString();
                 
            //if not read textfile which fits to language
            if (tc == null)
                tc = readTranslationFile(rrrName, getFileFromControl(rrrName, path), totalPth, creatIfNoneExist);

            //if not read textfile which has no language extension
            if (tc == null && 
                Locale.getDefault().getLanguage().equalsIgnoreCase(KvtSystem.DEFAULT_LANGUAGE_EXTENSION)) {
                    
                rrrName = new StringBuffer().append(name).append(".properties").toString(); 
                
                totalPth = 
                    new StringBuffer()
                        .append(path).append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))    
                        .append(rrrName).toString();
                    
                if (tc == null)
                    tc = readTranslationFile(rrrName, getFileFromControl(rrrName, path), totalPth, creatIfNoneExist);
            }
                
            // An empty stream yields a bundle with no entries, cached so a missing file is not
            // reread each time. Its file name is the last path tried, which for the default
            // language lacks the suffix, while the cache key keeps it; a later writeTextValues
            // writes to that path.
            if (tc == null) {
                tc = new KvtPropertyResourceBundle(null, new InputStream() {
                            public int read() {
                                return -1;
                            }   
                        });
                //For caching the resource add with language
                rrrName = new StringBuffer().append(name).append("_").append(Locale.getDefault().getLanguage()).append(".properties").toString();    
                
                tc.setFileName(totalPth);
                dataTable.put(new StringBuffer().append(path).append(KvtFileAccessFactory.getImplementation().getFileSeparator(false)).append(rrrName).toString(), tc);
            }
        }
        catch (Exception e) {e.printStackTrace();}
        
        return tc;
    }
    
    /**
     * Unless creatIfNoneExist is set, a file without entries counts as missing. A bundle is cached
     * under its full file path, which may lack the language suffix.
     */
    private static KvtPropertyResourceBundle readTranslationFile(String name, byte[] bytes, String filename, boolean creatIfNoneExist){
        // Any exception from the bundle constructor is swallowed and counts as a missing file, so
        // the caller moves on to its next fallback.
        try {
            KvtPropertyResourceBundle tc = new KvtPropertyResourceBundle(name, bytes);
            if (tc == null || (!creatIfNoneExist && !tc.containsElements()))
                return null;
            
            tc.setFileName(filename);
            // Stored under the full file path so getTextValues finds it in the cache next time.
            dataTable.put(filename, tc);
            
            return tc;
        } catch (Exception io) {}
        
        return null;
    }
}
