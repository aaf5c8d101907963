/*
 * Keeps string settings in a Hashtable that the constructor loads once from a serialized file in
 * the user's home directory and that writeFile rewrites whole. If the file is missing, or reading
 * or casting it fails, the table stays empty. writeElement changes only the in-memory table and
 * saves it at once when synchronous is true; otherwise the change is lost unless a later writeFile
 * or synchronous write follows.
 */
package com.garravan.kemro.kvs.recipe.persistence;

import com.ibm.log4j.Category;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class PersistenceMgrBin extends PersistenceMgr {

    protected static Category CAT = Category.getInstance("PERSISTANCEMANAGER-BIN");
    private Hashtable persTable;
    private File f;

    protected PersistenceMgrBin() {
        persTable = new Hashtable();

        String userHome = System.getProperty("user.home");
        f = new File(userHome, "recipemgrsettings.dat");
        if (f.exists()) {
            try {
                FileInputStream fis = new FileInputStream(f);
                try {
                    ObjectInputStream objIn = new ObjectInputStream(fis);

                    persTable = (Hashtable)objIn.readObject();

                    objIn.close();
                } finally {
                    fis.close();
                }
            } catch (Exception e) {
                CAT.error("load settings failed ", e);
            }
            CAT.info("settings loaded from " + f.getAbsolutePath());
        }
        else {
            CAT.info("settings not found: " + f.getAbsolutePath());
        }

    }

    public void writeFile() {
        try {

            long time = System.currentTimeMillis();

            // Opening the stream truncates the file, so each save replaces the entire table rather
            // than appending.
            FileOutputStream fos = new FileOutputStream(f);
            try {
                ObjectOutputStream objOutput = new ObjectOutputStream(fos);
                objOutput.writeObject(persTable);
                // Flushing pushes the buffered serialized bytes into fos before the finally block
                // closes it.
                objOutput.flush();
            } finally {
                fos.close();
            }

            CAT.debug("writeFile - Time: " + (System.currentTimeMillis() - time));

        } catch (Exception e) {

            CAT.error("writeFile", e);
        }
    }

    /**
     * @return java.lang.String
     */
    public String readElement(String key) {
        String value = (String)persTable.get(key);
        // A missing key and a key stored with "" both read back as "", so callers cannot tell them
        // apart.
        if (value == null)
            return "";
        return value;
    }

    public void writeElement(String key, String value, boolean synchronous) {
        persTable.put(key, value);

        if (synchronous) {
            writeFile();
        }
    }

    /**
     * manages its own calling of "writeFile" -- synchronous by default
     * @param key
     * @param value
     */
    public void writeElement(String key, String value) {
        writeElement(key, value, true);
    }
}
