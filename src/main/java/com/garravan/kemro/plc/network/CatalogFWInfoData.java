package com.garravan.kemro.plc.network;

/**
 * Firmware version of a device (node value code 252), a zero terminated text.
 */
public class CatalogFWInfoData extends CatalogBaseObj {
    private byte[] m_fwVersion;

    public CatalogFWInfoData() {
        super(252);
    }

    public byte[] getFwVersion() {
        return m_fwVersion;
    }

    public void setFwVersion(byte[] fwVersion) {
        m_fwVersion = fwVersion;
    }
}
