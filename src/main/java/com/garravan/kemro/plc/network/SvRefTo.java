package com.garravan.kemro.plc.network;

/**
 * A reference; refTo names the variable it points to.
 */
public class SvRefTo extends SvItem {
    private String m_refTo;

    public String getRefTo() {
        return m_refTo;
    }

    public void setRefTo(String refTo) {
        m_refTo = refTo;
    }

    public int getItemType() {
        return REF_TO;
    }
}
