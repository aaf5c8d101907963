package com.garravan.kemro.plc.network;

/**
 * Catalog value of a string node (node value code 4).
 */
public class CatalogString extends CatalogBaseObj {
    private String m_value;

    public CatalogString() {
        super(4);
    }

    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        m_value = value;
    }
}
