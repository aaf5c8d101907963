/*
 * Holds one bus device's node value as plain fields behind getters and setters, and passes a fixed
 * node value code to the base constructor; nothing is checked or derived.
 */
package com.garravan.kemro.plc.network;

/**
 * Device of a bus (node value code 200): address, detected and active flags.
 */
public class CatalogDeviceData extends CatalogBaseObj {
    private int m_addr;
    private int m_detected;
    private int m_active;
    /**
     * Null until setReserved is called; the getter returns the stored array itself, so a caller's
     * edits to it show up here.
     */
    private int[] m_reserved;

    public CatalogDeviceData() {
        super(200);
    }

    public int getAddr() {
        return m_addr;
    }

    public void setAddr(int addr) {
        m_addr = addr;
    }

    public int getDetected() {
        return m_detected;
    }

    public void setDetected(int detected) {
        m_detected = detected;
    }

    public int getActive() {
        return m_active;
    }

    public void setActive(int active) {
        m_active = active;
    }

    public int[] getReserved() {
        return m_reserved;
    }

    public void setReserved(int[] reserved) {
        m_reserved = reserved;
    }
}
