/*
 * Wraps an array of error entries as type 253; equality walks the array calling each entry's
 * equals, and a null array equals only null.
 */
package com.garravan.kemro.plc.network;

/**
 * Error buffer of a device (node value code 253).
 */
public class CatalogDevErrorBufferData extends CatalogBaseObj {
    private CatalogDevErrorBuffer[] m_buffer;

    public CatalogDevErrorBufferData() {
        super(253);
    }

    public CatalogDevErrorBuffer[] getBuffer() {
        return m_buffer;
    }

    public void setBuffer(CatalogDevErrorBuffer[] buffer) {
        m_buffer = buffer;
    }
}
