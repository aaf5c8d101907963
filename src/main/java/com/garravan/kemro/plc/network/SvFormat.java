/*
 * Holds one display format as plain state: its name and type, a file name, the pre and post comma
 * counts and a string length. Each field starts at 0 or null and changes only through its setter.
 * Nothing here checks the type against 1 to 4, or the counts against each other.
 */
package com.garravan.kemro.plc.network;

/**
 * A display format of the controller. Format types: 1 to 4 as the variable server reports them.
 */
public class SvFormat {
    private String m_formatName;
    private int m_formatType;
    private String m_fileName;
    /**
     * Pre and post comma counts are kept as given, with no check on sign or sum.
     */
    private int m_preComma;
    private int m_postComma;
    private int m_stringLength;

    public String getFormatName() {
        return m_formatName;
    }

    public void setFormatName(String formatName) {
        m_formatName = formatName;
    }

    public int getFormatType() {
        return m_formatType;
    }

    public void setFormatType(int formatType) {
        m_formatType = formatType;
    }

    public String getFileName() {
        return m_fileName;
    }

    public void setFileName(String fileName) {
        m_fileName = fileName;
    }

    public int getPreComma() {
        return m_preComma;
    }

    public void setPreComma(int preComma) {
        m_preComma = preComma;
    }

    public int getPostComma() {
        return m_postComma;
    }

    public void setPostComma(int postComma) {
        m_postComma = postComma;
    }

    public int getStringLength() {
        return m_stringLength;
    }

    public void setStringLength(int stringLength) {
        m_stringLength = stringLength;
    }
}
