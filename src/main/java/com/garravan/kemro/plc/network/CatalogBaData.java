package com.garravan.kemro.plc.network;

/**
 * Byte array channel (node value code 55); usedLength tells how many bytes of data are in use.
 */
public class CatalogBaData extends CatalogBaseObj {
    private int m_usedLength;
    private int m_errorState;
    private byte[] m_data;

    public CatalogBaData() {
        super(55);
    }

    public int getUsedLength() {
        return m_usedLength;
    }

    public void setUsedLength(int usedLength) {
        m_usedLength = usedLength;
    }

    public int getErrorState() {
        return m_errorState;
    }

    public void setErrorState(int errorState) {
        m_errorState = errorState;
    }

    public byte[] getData() {
        return m_data;
    }

    public void setData(byte[] data) {
        m_data = data;
    }
}
