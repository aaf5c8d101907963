package com.garravan.kemro.plc.network;

/**
 * What a system restore is to do: the backup file to restore and the flags of the version checks
 * the controller makes before it restores.
 */
public class RestoreData {

    private String m_backupFileName;
    private int m_versionCheckFlags;

    public String getBackupFileName() { return m_backupFileName; }
    public int getVersionCheckFlags() { return m_versionCheckFlags; }

    public void setBackupFileName(String backupFileName) { m_backupFileName = backupFileName; }
    public void setVersionCheckFlags(int versionCheckFlags) { m_versionCheckFlags = versionCheckFlags; }
}
