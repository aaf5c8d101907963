package com.garravan.kemro.plc.network;

/**
 * An entry shown under another name; renamed is the name it stands for.
 */
public class SvRenamed extends SvItem {
    private String m_renamed;

    public String getRenamed() {
        return m_renamed;
    }

    public void setRenamed(String renamed) {
        m_renamed = renamed;
    }

    public int getItemType() {
        return RENAMED;
    }
}
