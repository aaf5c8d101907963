/*
 * Info log entry for one user file operation. It adds the file name, variable group, operation and
 * medium to the user entry and reports class 32768.
 */
package com.garravan.kemro.plc.network;

/**
 * File operation of a user: operation 1 load, 2 save, 3 copy, 4 delete, 5 view, 6 edit, on the
 * medium 1 to 7.
 */
public class ILogEntryFileOperation extends ILogEntryUser implements ILogWriteableFileOperation {

    private String m_fileName;
    private String m_varGroupName;
    /**
     * Operation and medium are stored as given, and nothing here limits them to the listed codes.
     */
    private int m_operation;
    private int m_medium;

    public String getFileName() {
        return m_fileName;
    }

    public void setFileName(String fileName) {
        m_fileName = fileName;
    }

    public String getVarGroupName() {
        return m_varGroupName;
    }

    public void setVarGroupName(String varGroupName) {
        m_varGroupName = varGroupName;
    }

    public int getOperation() {
        return m_operation;
    }

    public void setOperation(int operation) {
        m_operation = operation;
    }

    public int getMedium() {
        return m_medium;
    }

    public void setMedium(int medium) {
        m_medium = medium;
    }

    /**
     * 32768 is 1 << 15, the sixteenth bit of the ILOG filter mask.
     */
    public int getInfoLogClass() {
        return 32768;
    }
}
