/*
 * Loads text templates from semicolon-separated files in a directory read through
 * HmiSystemService, and looks them up by key, preferring the current language over defaults. The
 * singleton constructor first fills defaultBundle from every file ending in ".csv", then registers
 * as a language listener and calls languageChanged, which refills bundle from files ending in
 * "_<language>.csv". MessageTextEnumeration yields one in-memory stream per matching file, and
 * parseMessageTemplates turns each line into a key and a template.
 */
package com.garravan.kemro.plc;

import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

public class RepSysTxtBundle implements LanguageChangedListener {

    private static RepSysTxtBundle instance = null;

    /**
     * Synchronized so that concurrent first calls build only one instance, whose constructor reads
     * all text files.
     */
    public static synchronized RepSysTxtBundle getInstance() {
        if (instance == null) {
            instance = new RepSysTxtBundle();
        }
        return instance;
    }

    /**
     * Each hasMoreElements call reads the next matching file fully into memory and holds it in is
     * until nextElement hands it out; a null DirInfo yields no elements.
     */
    private static class MessageTextEnumeration implements Enumeration {
        private String textPath;
        private String separator = "/";
        private InputStream is;
        private DirInfo info;
        private int idx;
        private boolean m_loadDefault;

        private MessageTextEnumeration(boolean loadDefault) {
            m_loadDefault = loadDefault;
            textPath = Config.getStringProperty("RepSysTxtPath", "/");
            info = HmiSystemService.getService().getAbsDirInfo(textPath);
            idx = 0;
        }

        public boolean hasMoreElements() {

            if (is == null && info != null) {
                HmiSystemService srv = HmiSystemService.getService();
                // Skips non-matching files; stops as soon as one file has been read, leaving idx
                // past it.
                while (is == null && idx < info.getFileInfo().size()) {
                    try {
                        FileInfo fi = (FileInfo)info.getFileInfo().elementAt(idx);
                        // Default mode matches any ".csv" name; language mode matches e.g.
                        // "_de.csv" for a German default locale, compared in lower case.
                        String fileLang =  m_loadDefault ?
                                ".csv" : ("_" + Locale.getDefault().getLanguage() + ".csv").toLowerCase();
                        if (fi.getName().toLowerCase().endsWith(fileLang)) {
                            FileHandle fih = srv.fileOpen(textPath + separator + fi.getName(), 1);
                            byte[] buffer;
                            try {
                                // The finally closes the handle even if the read fails; any
                                // exception silently skips that file.
                                buffer = srv.fileRead(fih, fi.getSize());
                            } finally {
                                srv.fileClose(fih);
                            }
                            is = new BufferedInputStream(new ByteArrayInputStream(buffer));
                        }
                    } catch (Exception e) {
                    }
                    ++idx;
                }
            }

            return is != null;
        }

        /**
         * Clearing is makes the next hasMoreElements move on to the following file.
         */
        public Object nextElement() {
            if (hasMoreElements()) {
                InputStream result = is;
                is = null;
                return result;
            }
            return null;
        }
    }

    /**
     * A line "12;en; Motor stopped " gives key "12_en" and value "Motor stopped"; lines with fewer
     * than two semicolons are skipped, and a later duplicate key overwrites an earlier one.
     */
    private static void parseMessageTemplates(InputStreamReader reader, Hashtable bundle) {
        try {
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = bufferedReader.readLine();
            while (line != null) {
                int separator = line.indexOf(";");
                if (separator != -1) {
                    int separator2 = line.indexOf(";", separator + 1);
                    if (separator2 != -1) {
                        String osp = line.substring(0, separator);
                        String lang = line.substring(separator + 1, separator2);
                        String textTemplate = line.substring(separator2 + 1).trim();
                        bundle.put(osp + "_" + lang, textTemplate);
                    }
                }
                line = bufferedReader.readLine();
            }
            if (bufferedReader != null)
                bufferedReader.close();
        } catch (IOException ex) {
        }
    }

    private Properties bundle;
    private Properties defaultBundle;

    private RepSysTxtBundle() {
        bundle = new Properties();
        defaultBundle = new Properties();
        
        MessageTextEnumeration defMessageEnumeration = new MessageTextEnumeration(true);
        while (defMessageEnumeration.hasMoreElements()) {
            parseMessageTemplates(new InputStreamReader((InputStream)defMessageEnumeration.nextElement()), defaultBundle);
        }
        
        // The initial languageChanged(null) fills bundle for the current locale without waiting
        // for an event.
        LanguageManager.sharedInstance().addLanguageChangedListenerFirst(this);
        languageChanged(null);
    }

    /**
     * Falls back to the default texts, and returns null if neither table has the key.
     */
    public String getString(String key) {
        String value = bundle.getProperty(key, null);
        return value != null ? value : defaultBundle.getProperty(key, null);
    }

    public void languageChanged(LanguageChangedEvent e) {
        // Cleared first so that keys of the previous language do not survive a switch.
        bundle.clear();
        MessageTextEnumeration messageEnumeration = new MessageTextEnumeration(false);
        while (messageEnumeration.hasMoreElements()) {
            parseMessageTemplates(new InputStreamReader((InputStream)messageEnumeration.nextElement()), bundle);
        }
    }
}
