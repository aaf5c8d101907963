package com.garravan.kemro.plc.network;

/**
 * Catalog value of a boolean node (node value code 0).
 */
public class CatalogBoolean extends CatalogBaseObj {
    private boolean m_value;

    public CatalogBoolean() {
        super(0);
    }

    public boolean isValue() {
        return m_value;
    }

    public void setValue(boolean value) {
        m_value = value;
    }
}
