package com.garravan.kemro.plc.network;

/**
 * Catalog value of a signed 64 bit node (node value code 2).
 */
public class CatalogSInt64 extends CatalogBaseObj {
    private long m_value;

    public CatalogSInt64() {
        super(2);
    }

    public long getValue() {
        return m_value;
    }

    public void setValue(long value) {
        m_value = value;
    }
}
