package com.garravan.kemro.kvs.recipe.persistence;

/**
 * This class provides methods to store, retrieve, save and restore
 * persistent data (ex. recipe notification data).
 */

public abstract class PersistenceMgr implements PersistenceMgrIF {

    private static PersistenceMgr instance = null;

    protected PersistenceMgr() {
    }

    /**
     * Creates the shared instance on first call. The binary file store is always the one returned,
     * so PersistenceMgrXml is never produced here.
     */
    public static PersistenceMgr getInstance() {
        if (instance == null)
            instance = new PersistenceMgrBin();

        return instance;
    }

    public abstract void writeFile();

    public abstract void writeElement(String key, String value);

    public abstract void writeElement(String key, String value, boolean synchronous);

    /**
     * @return java.lang.String
     */
    public abstract String readElement(String key);
}
