package com.garravan.kemro.plc.network;

/**
 * Catalog value of a signed 32 bit node (node value code 1).
 */
public class CatalogSInt32 extends CatalogBaseObj {
    private int m_value;

    public CatalogSInt32() {
        super(1);
    }

    public int getValue() {
        return m_value;
    }

    public void setValue(int value) {
        m_value = value;
    }
}
