package com.garravan.kemro.plc.network;

/**
 * Extended hardware information of a device (node value code 254): one of several variants, chosen
 * by idx, with the EEPROM name and version.
 */
public class CatalogHWInfoExtData extends CatalogHWInfoData {
    private int m_idx;
    private byte[] m_eePromName;
    private int m_eePromVersion;

    public CatalogHWInfoExtData() {
        super(254);
    }

    public int getIdx() {
        return m_idx;
    }

    public void setIdx(int idx) {
        m_idx = idx;
    }

    public byte[] getEePromName() {
        return m_eePromName;
    }

    public void setEePromName(byte[] eePromName) {
        m_eePromName = eePromName;
    }

    public int getEePromVersion() {
        return m_eePromVersion;
    }

    public void setEePromVersion(int eePromVersion) {
        m_eePromVersion = eePromVersion;
    }
}
