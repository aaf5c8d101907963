package com.garravan.kemro.plc.network;

/**
 * Catalog value of a real node (node value code 3).
 */
public class CatalogReal extends CatalogBaseObj {
    private double m_value;

    public CatalogReal() {
        super(3);
    }

    public double getValue() {
        return m_value;
    }

    public void setValue(double value) {
        m_value = value;
    }
}
