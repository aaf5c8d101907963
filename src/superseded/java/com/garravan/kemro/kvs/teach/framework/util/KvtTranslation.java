package com.garravan.kemro.kvs.teach.framework.util;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlByteInputStream;
import com.garravan.util.KResourceManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;

public class KvtTranslation {
    /** Default translation texts  */
    public static final String DEFAULT_TEXTS = "KvtTx";
    /** Additional translation texts */
    public static String DEFAULT_ADDITIONAL_TEXTS = null;

    private static final String PROPERTIES_EXTENSION = ".properties";
    /**
     * Maps the resource path to its TranslationContainer and is shared by all callers.
     */
    private static final Hashtable translations = new Hashtable();

    private static class TranslationContainer {
        private String path;
        /**
         * This is null until the file is read successfully.
         */
        private Hashtable values;
    }

    /**
     * Tests if a certain KEY for a translation exists in the full stack of text files.
     * @param key Unique identification of a translatable text
     * @return true, if it is  found in additional text files, added resources or the default text file
     */
    public static boolean hasTranslationText(String key) {
        // also in additional files
        if ((DEFAULT_ADDITIONAL_TEXTS != null) && (KResourceManager.isTextExisting(DEFAULT_ADDITIONAL_TEXTS, key))) return true;
        // or in "..._<LANG>.properties"
        if (isTextExisting(key)) return true;
        // also in default file
        return KResourceManager.isTextExisting(DEFAULT_TEXTS, key);
    }

    /**
     * Tests if a certain KEY for a translation exists in the given text resource.
     * @param sFile Name of the text resource
     * @param key Unique identification of a translatable text
     * @return true, if it is  found in the given text resource
     */
    public static boolean hasTranslationText(String sFile, String key) {
        // only in the given resource
        return KResourceManager.isTextExisting(sFile, key);
    }

    /**
     * This method returns the translation text from DEFAULT_TEXT table identified by its key. If not found, the default string is returned<br>
     * It replaces any occurance of the key %1 with the given parameter if it also exists. See translation file.
     * @param key Unique identification of a translatable text.
     * @param parameter1 Is a parameter as string replaced in the translation if it exists
     * @return The translation text found. In case of there is no translation text the default string for the key is returned 
     */   
    public static String getTranslationText(String key, String parameter1) {
        if (!hasTranslationText(key)) {
            KvtLogger.error(KvtTranslation.class, "Unknown translation for key "+key);
            return makeDefaultString(key);
        }
        
        String translation = getTranslationText(key);
            
        if (translation != null && parameter1 != null) {
            int idx;
            // %1
            if ((idx = translation.indexOf("%1")) >= 0) {
                // Only the first occurrence of "%1" is replaced. With "%1 of %1" and "3" the
                // result is "3 of %1".
                translation = translation.substring(0, idx) + parameter1 + translation.substring(idx+2);
            }
        }
        return translation;
    }

    /**
     * This method returns the translation text from DEFAULT_TEXT table identified by its key. If not found, the default string is returned<br>
     * It replaces any occurance of the key %1, %2 with the given parameters if they exist. See translation file.
     * @param key Unique identification of a translatable text.
     * @param parameter1 Is a parameter as string replaced in the translation if it exists
     * @param parameter2 Is a parameter as string replaced in the translation if it exists
     * @return The translation text found. In case of there is no translation text the default string for the key is returned 
     */   
    public static String getTranslationText(String key, String parameter1, String parameter2) {
        if (!hasTranslationText(key)) {
            KvtLogger.error(KvtTranslation.class, "Unknown translation for key "+key);
            return makeDefaultString(key);
        }
        
        String translation = getTranslationText(key);

        int idx2 = (translation != null) ? translation.indexOf("%2") : -1;
        if (translation != null && parameter1 != null) {
            int idx;
            // %1
            if ((idx = translation.indexOf("%1")) >= 0) {
                translation = translation.substring(0, idx) + parameter1 + translation.substring(idx+2);
                if (idx2 > idx) idx2 += parameter1.length() - 2;
            }
        }

        if (translation != null && parameter2 != null) {
            int idx;
            // %2
            if ((idx = idx2) >= 0) {
                // The position of %2 is taken from the text before %1 is substituted, so a "%2"
                // inside parameter1 is kept. With "x %1 y %2", "a%2" and "b" the result is "x a%2 y b".
                translation = translation.substring(0, idx) + parameter2 + translation.substring(idx+2);
            }
        }
        return translation;
    }


    /**
     * This method returns the translation text from DEFAULT_TEXT table identified by its key. If not found, the default string is returned<br>
     * It replaces any occurance of the key %1, %2 and %3 with the given parameters if they exists. See translation file.
     * @param key Unique identification of a translatable text.
     * @param parameter1 Is a parameter as string replaced in the translation if it exists
     * @param parameter2 Is a parameter as string replaced in the translation if it exists
     * @param parameter3 Is a parameter as string replaced in the translation if it exists
     * @return The translation text found. In case of there is no translation text the default string for the key is returned 
     */   
    public static String getTranslationText(String key, String parameter1, String parameter2, String parameter3) {
        if (!hasTranslationText(key)) {
            KvtLogger.error(KvtTranslation.class, "Unknown translation for key "+key);
            return makeDefaultString(key);
        }
        
        String translation = getTranslationText(key);

        int idx2 = (translation != null) ? translation.indexOf("%2") : -1;
        int idx3 = (translation != null) ? translation.indexOf("%3") : -1;
        if (translation != null && parameter1 != null) {
            int idx;
            // %1
            if ((idx = translation.indexOf("%1")) >= 0) {
                translation = translation.substring(0, idx) + parameter1 + translation.substring(idx+2);
                if (idx2 > idx) idx2 += parameter1.length() - 2;
                if (idx3 > idx) idx3 += parameter1.length() - 2;
            }
        }

        if (translation != null && parameter2 != null) {
            int idx;
            // %2
            if ((idx = idx2) >= 0) {
                translation = translation.substring(0, idx) + parameter2 + translation.substring(idx+2);
                if (idx3 > idx) idx3 += parameter2.length() - 2;
            }
        }

        if (translation != null && parameter3 != null) {
            int idx;
            // %3
            if ((idx = idx3) >= 0) {
                translation = translation.substring(0, idx) + parameter3 + translation.substring(idx+2);
            }
        }
        return translation;
    }

    /**
     * This method returns the translation text from DEFAULT_TEXT table identified by its key.<br>
     * If parameter1 is given, it replaces any occurance of the key %1, %2, %3 and %4 with the given parameters. See translation file.
     * @param key Unique identification of a translatable text.
     * @param parameter1 Is a parameter as string replaced in the translation if it exists
     * @param parameter2 Is a parameter as string replaced in the translation if it exists
     * @param parameter3 Is a parameter as string replaced in the translation if it exists
     * @param parameter4 Is a parameter as string replaced in the translation if it exists
     * @return The translation text found. In case of there is no translation text the default string for the key is returned 
     */   
    public static String getTranslationText(String key, String parameter1, String parameter2, String parameter3, String parameter4) {
        // There is no existence check here because getTranslationText(key) already logs and
        // returns the default string for unknown keys.
        String translation = getTranslationText(key);

        // Placeholders are substituted only when parameter1 is non-null. A null parameter2 to
        // parameter4 is concatenated as the text "null" wherever its placeholder occurs.
        if (translation != null && parameter1 != null) {
            int idx;
            // %1
            if ((idx = translation.indexOf("%1")) >= 0) {
                translation = translation.substring(0, idx) + parameter1 + translation.substring(idx+2);
            }

            // %2
            if ((idx = translation.indexOf("%2")) >= 0) {
                translation = translation.substring(0, idx) + parameter2 + translation.substring(idx+2);
            }

            // %3
            if ((idx = translation.indexOf("%3")) >= 0) {
                translation = translation.substring(0, idx) + parameter3 + translation.substring(idx+2);
            }

            // %4
            if ((idx = translation.indexOf("%4")) >= 0) {
                translation = translation.substring(0, idx) + parameter4 + translation.substring(idx+2);
            }
        }
        return translation;
    }

    /**
     * This method returns the translation text from a given translation file identified by its key. If not found, the default string for the key is returned<br>
     * @param file Filename of translation file.
     * @param key Unique identification of a translatable text.
     * @return The translation text found. In case of there is no translation text the default string for the key is returned 
     */   
    public static String getTranslationTextFrom(String file, String key) {
        return getTranslationTextFrom(file, key, false);        
    }
	
    /**
     * This method returns the translation text from a given translation file identified by its key. If not found, the default string for the key is returned<br>
     * It replaces any occurance of the key %1 with the given parameter if it exists. See translation file.
     * @param file Filename of translation file.
     * @param key Unique identification of a translatable text.
     * @param parameter1 Is a parameter as string replaced in the translation if it exists
     * @return The translation text found. In case of there is no translation text the default string for the key is returned 
     */   
    public static String getTranslationTextFrom(String file, String key, String parameter1) {
		// Unlike the quiet variant, only the named file is consulted. There is no fallback to the
		// additional texts or the added resources.
		if (!hasTranslationText(file, key)) {
			KvtLogger.error(KvtTranslation.class, "Unknown translation for key "+key);
			return makeDefaultString(key);
		}

        String translation = KResourceManager.getTextString(KvtTranslation.class.getName(), file, key);
            
        if (translation != null && parameter1 != null) {
            int idx;
            // %1
            if ((idx = translation.indexOf("%1")) >= 0) {
                translation = translation.substring(0, idx) + parameter1 + translation.substring(idx+2);
            }
        }
        return translation;
    }
	
    /**
     * This method returns the translation text from a given translation file identified by its key. If not found, the default string for the key is returned<br>
     * @param file Filename of translation file.
     * @param key Unique identification of a translatable text.
	 * @param quiet Controls, if an error message is generated if the requested translation is not found.
     * @return The translation text found. In case of there is no translation text the default string for the key is returned, if file is null the key itself 
     */   
    public static String getTranslationTextFrom(String file, String key, boolean quiet) {
        if (file != null) {
            if (!hasTranslationText(file, key)) {
                // If the key is missing from the named file, the whole stack is searched instead,
                // unless the file is DEFAULT_TEXTS.
                if(!DEFAULT_TEXTS.equals(file) && hasTranslationText(key)) {
                    return getTranslationText(key);
                }
                if (!quiet)
                    KvtLogger.error(KvtTranslation.class, "Unknown translation for key "+key);

                // First search in additional texts
                if ((DEFAULT_ADDITIONAL_TEXTS != null) && KResourceManager.isTextExisting(DEFAULT_ADDITIONAL_TEXTS, key)) {
                    return KResourceManager.getTextString(KvtTranslation.class.getName(), DEFAULT_ADDITIONAL_TEXTS, key);
                }

                return makeDefaultString(key);
            }

            // First search in additional texts
            if ((DEFAULT_ADDITIONAL_TEXTS != null) && KResourceManager.isTextExisting(DEFAULT_ADDITIONAL_TEXTS, key)) {
                return KResourceManager.getTextString(KvtTranslation.class.getName(), DEFAULT_ADDITIONAL_TEXTS, key);
            }
            else {
                return KResourceManager.getTextString(KvtTranslation.class.getName(), file, key);
            }
        }
        else {
            // A null file returns the key unchanged, without logging.
            return key;
        }
    }

    /**
     * This method returns the translation text from DEFAULT_TEXTS (and any used additional text catalogs) identified by its key. If not found, the default translation text is created<br>
     * @param key Unique identification of a translatable text.
     * @return The translation text found. In case of there is no translation text the key itself is returned 
     * @see KvtTranslation#makeDefaultString(String)
     */   
    public static String getTranslationText(String key) {
        if (!hasTranslationText(key)) {
            // First search in additional texts
            if ((DEFAULT_ADDITIONAL_TEXTS != null) && KResourceManager.isTextExisting(DEFAULT_ADDITIONAL_TEXTS, key)) {
                return KResourceManager.getTextString(KvtTranslation.class.getName(), DEFAULT_ADDITIONAL_TEXTS, key);
            }

            KvtLogger.error(KvtTranslation.class, "Unknown translation for key "+key);
            return makeDefaultString(key);
        }

        // First search in additional texts
        if ((DEFAULT_ADDITIONAL_TEXTS != null) && KResourceManager.isTextExisting(DEFAULT_ADDITIONAL_TEXTS, key)) {
            return KResourceManager.getTextString(KvtTranslation.class.getName(), DEFAULT_ADDITIONAL_TEXTS, key);
        }
        // Then in the added resources, at last in the default file.
        else if (isTextExisting(key)) {
            return getTextString(key);
        }
        else {
            return KResourceManager.getTextString(KvtTranslation.class.getName(), DEFAULT_TEXTS, key);
        }
    }

    /**
     * Returns the passed string key, 
     * used if a translation cannot be found. 
     * @param sKey the key of the translation 
     * @return the default translation. In this case the passed sKey.
     */
    public static synchronized String makeDefaultString(String sKey) {
        return sKey;
    }
    
    /**
     * Adding a resource. No resource is loaded for translation by default
     * @param sResource filename of a properties file including the relative path. 
     * Resources ending with the current language postfix, e.g. "_en.properties", are searched first,
     * then resources without any '_' in their name.
     */
    public static void addResource(String sResource) {
        TranslationContainer tc = new TranslationContainer();
        tc.path = sResource;
        // Resources are keyed by path. Adding the same path again replaces its container and drops
        // the cached values, so the file is read again on the next lookup. Nothing is read here.
        translations.put( sResource, tc);
    }    
    
    /**
     * Removes all resources. All translations must be set again with addResource(sResource)
     *
     */
    public static void removeAllResource() {
        // This also discards every cached file content.
        translations.clear();
    }
    
    
    private static boolean isTextExisting(String sKey) {
        Object res = getTextString(sKey);
        return res != null;
    }

    /**
     * Looks up resources added with addResource in two passes. The first pass takes resources
     * whose lowercased name ends with "_" plus the default locale's language plus ".properties";
     * the second takes resources with no '_' anywhere in the name, including the path. With
     * language "de", "texts/Msg_DE.properties" is searched first, "texts/Msg.properties" second,
     * and "my_texts/Msg.properties" never. Hashtable key order is unspecified, so when several
     * resources of one pass hold the key, which value wins is not defined.
     */
    private static String getTextString(String sKey) {
        // The locale is read on every lookup, so changing the default locale takes effect at once.
        // Files already loaded for another language stay cached.
        String language = "_" + Locale.getDefault().getLanguage() + PROPERTIES_EXTENSION;
        TranslationContainer tc = null;

        Enumeration e = translations.keys();
        while (e.hasMoreElements()) {
            String res = (String) e.nextElement();
            if (res.toLowerCase().endsWith(language)) {
                tc = (TranslationContainer) translations.get(res);
                // Hashtable enumerations are not fail-fast, so a key may be returned after
                // removeAllResource cleared the table. get then yields null.
                if (tc == null) {
                    continue;
                }
                // Files are loaded lazily on the first lookup that reaches them. If loading fails,
                // values stays null and the read is tried again on every later lookup.
                if (tc.values == null) {
                    readTranslationFile(tc, tc.path);
                }
                if ((tc.values != null) && tc.values.containsKey(sKey)) {
                    return (String) tc.values.get(sKey);
                }
            }
        }

        // default
        e = translations.keys();
        while (e.hasMoreElements()) {
            String res = (String) e.nextElement();
            // search a resource without any postfix
            if (res.lastIndexOf('_') < 0) {
                tc = (TranslationContainer) translations.get(res);
                if (tc == null) {
                    continue;
                }
                if (tc.values == null) {
                    readTranslationFile(tc, tc.path);
                }
                if ((tc.values != null) && tc.values.containsKey(sKey)) {
                    return (String) tc.values.get(sKey);
                }
            }
        }
        return null;
    }
    
    
    private static void readTranslationFile(TranslationContainer tc, String sFile) {
        try {
            String file = KvtFileAccessFactory.getImplementation().correctPath(sFile, false);
            // The table is filled locally and assigned to tc.values only after parsing finishes,
            // so a failed read leaves no partial table behind.
            Hashtable values = new Hashtable();
            KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
            KvtFileAccessFactory.KvtFileHandle fileHandle = access.fileOpen( file, 1, false);
            // If the file cannot be opened, nothing is logged and tc.values stays null.
            if (fileHandle != null) {
                byte[] data = fileHandle.read();
                // The handle is closed before parsing because the whole content is already in
                // data.
                access.fileClose( fileHandle);

                BufferedInputStream in = new BufferedInputStream( new KvtXmlByteInputStream( file, data));
                PropertyResourceBundle props = new PropertyResourceBundle(in);
                Enumeration e = props.getKeys();
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    Object value = props.getString(key.toString());
                    values.put( key, value);
                }
                tc.values = values;
            }
        }
        catch (IOException e) {
            KvtLogger.warn(KvtTranslation.class, "Exception while reading properties file:" + e.getMessage());
        }
    }
}
