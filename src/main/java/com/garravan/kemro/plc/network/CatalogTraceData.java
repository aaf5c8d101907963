/*
 * Holds one operating system trace under code 150: three int settings and an array of
 * CatalogUOSTraceElement records, each stored by its setter without checks.
 */
package com.garravan.kemro.plc.network;

/**
 * Operating system trace (node value code 150): trace settings and the recorded elements.
 */
public class CatalogTraceData extends CatalogBaseObj {
    private int m_traceClass;
    private int m_eventMask;
    private int m_clockRate;
    /**
     * The element array is null until setElem is called and is kept by reference, so changes to
     * the caller's array or its elements show through getElem.
     */
    private CatalogUOSTraceElement[] m_elem;

    public CatalogTraceData() {
        super(150);
    }

    public int getTraceClass() {
        return m_traceClass;
    }

    public void setTraceClass(int traceClass) {
        m_traceClass = traceClass;
    }

    public int getEventMask() {
        return m_eventMask;
    }

    public void setEventMask(int eventMask) {
        m_eventMask = eventMask;
    }

    public int getClockRate() {
        return m_clockRate;
    }

    public void setClockRate(int clockRate) {
        m_clockRate = clockRate;
    }

    public CatalogUOSTraceElement[] getElem() {
        return m_elem;
    }

    public void setElem(CatalogUOSTraceElement[] elem) {
        m_elem = elem;
    }
}
