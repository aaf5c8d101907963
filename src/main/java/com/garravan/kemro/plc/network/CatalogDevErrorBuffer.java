/*
 * A plain entry of four int fields with no type code, outside CatalogBaseObj.
 */
package com.garravan.kemro.plc.network;

/**
 * One entry of the error buffer of a device.
 */
public class CatalogDevErrorBuffer {
    private int m_event;
    private int m_time;
    private int m_comp;
    private int m_error;

    public int getEvent() {
        return m_event;
    }

    public void setEvent(int event) {
        m_event = event;
    }

    public int getTime() {
        return m_time;
    }

    public void setTime(int time) {
        m_time = time;
    }

    public int getComp() {
        return m_comp;
    }

    public void setComp(int comp) {
        m_comp = comp;
    }

    public int getError() {
        return m_error;
    }

    public void setError(int error) {
        m_error = error;
    }

    /**
     * Needs the same class and equal values in all four fields; the error buffer data compares its
     * array entries through it.
     */
    public boolean equals(Object obj) {
        return CatalogBaseObj.sameValues(this, obj);
    }

    /**
     * Equal entries share the event, so this hash fits equals.
     */
    public int hashCode() {
        return m_event;
    }
}
