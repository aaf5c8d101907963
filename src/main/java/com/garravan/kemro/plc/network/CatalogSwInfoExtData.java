package com.garravan.kemro.plc.network;

/**
 * Software version of a device (node value code 255): one of several variants, chosen by idx.
 */
public class CatalogSwInfoExtData extends CatalogBaseObj {
    private int m_idx;
    private byte[] m_swVersion;

    public CatalogSwInfoExtData() {
        super(255);
    }

    public int getIdx() {
        return m_idx;
    }

    public void setIdx(int idx) {
        m_idx = idx;
    }

    public byte[] getSwVersion() {
        return m_swVersion;
    }

    public void setSwVersion(byte[] swVersion) {
        m_swVersion = swVersion;
    }
}
