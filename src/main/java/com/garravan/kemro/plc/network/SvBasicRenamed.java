package com.garravan.kemro.plc.network;

/**
 * A variable shown under another name; renamed is the name it stands for.
 */
public class SvBasicRenamed extends SvBasic {
    private String m_renamed;

    public String getRenamed() {
        return m_renamed;
    }

    public void setRenamed(String renamed) {
        m_renamed = renamed;
    }

    public int getItemType() {
        return BASIC_RENAMED;
    }
}
