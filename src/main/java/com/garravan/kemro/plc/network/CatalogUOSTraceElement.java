/*
 * Plain record of one trace event. It does not extend CatalogBaseObj and has no node code, yet its
 * equality goes through CatalogBaseObj.sameValues.
 */
package com.garravan.kemro.plc.network;

/**
 * One element of an operating system trace.
 */
public class CatalogUOSTraceElement {
    private int m_event;
    private int m_cnt;
    private int m_hdl;
    private int m_param1;
    private int m_param2;
    private long m_time;

    public int getEvent() {
        return m_event;
    }

    public void setEvent(int event) {
        m_event = event;
    }

    public int getCnt() {
        return m_cnt;
    }

    public void setCnt(int cnt) {
        m_cnt = cnt;
    }

    public int getHdl() {
        return m_hdl;
    }

    public void setHdl(int hdl) {
        m_hdl = hdl;
    }

    public int getParam1() {
        return m_param1;
    }

    public void setParam1(int param1) {
        m_param1 = param1;
    }

    public int getParam2() {
        return m_param2;
    }

    public void setParam2(int param2) {
        m_param2 = param2;
    }

    public long getTime() {
        return m_time;
    }

    public void setTime(long time) {
        m_time = time;
    }

    /**
     * Equality is delegated to CatalogBaseObj.sameValues, while hashCode below uses only the
     * event. For hash-based collections to work, any two elements that compare equal must carry
     * the same event.
     */
    public boolean equals(Object obj) {
        return CatalogBaseObj.sameValues(this, obj);
    }

    public int hashCode() {
        return m_event;
    }
}
