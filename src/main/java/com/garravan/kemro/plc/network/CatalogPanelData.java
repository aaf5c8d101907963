/*
 * Holds one panel's node value: key and led counts as ints and their states as byte arrays, with
 * plain getters and setters and a fixed node value code.
 */
package com.garravan.kemro.plc.network;

/**
 * Operating panel (node value code 56): key and led states.
 */
public class CatalogPanelData extends CatalogBaseObj {
    private int m_nrKeys;
    private int m_nrLeds;
    /**
     * The arrays are kept by reference and are null until set, and their lengths are not checked
     * against the counts.
     */
    private byte[] m_keys;
    private byte[] m_leds;

    public CatalogPanelData() {
        super(56);
    }

    public int getNrKeys() {
        return m_nrKeys;
    }

    public void setNrKeys(int nrKeys) {
        m_nrKeys = nrKeys;
    }

    public int getNrLeds() {
        return m_nrLeds;
    }

    public void setNrLeds(int nrLeds) {
        m_nrLeds = nrLeds;
    }

    public byte[] getKeys() {
        return m_keys;
    }

    public void setKeys(byte[] keys) {
        m_keys = keys;
    }

    public byte[] getLeds() {
        return m_leds;
    }

    public void setLeds(byte[] leds) {
        m_leds = leds;
    }
}
