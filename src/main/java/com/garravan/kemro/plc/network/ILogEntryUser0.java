/*
 * Holds an application-written entry under info log class 2097152: a format text, a format
 * parameter text, four long parameters and a controller time.
 */
package com.garravan.kemro.plc.network;

/**
 * Entry written by the application with a format text and up to four parameters; time is the
 * controller time of the entry.
 */
public class ILogEntryUser0 extends ILogEntry {

    private String m_formatStr;
    private String m_formatParam;
    /**
     * The four parameters are longs that start at 0, so an unused parameter cannot be told apart
     * from one set to 0.
     */
    private long m_param1;
    private long m_param2;
    private long m_param3;
    private long m_param4;
    /**
     * A plain long as received. Nothing here turns it into a Date or checks it.
     */
    private long m_time;

    public String getFormatStr() {
        return m_formatStr;
    }

    public void setFormatStr(String formatStr) {
        m_formatStr = formatStr;
    }

    public String getFormatParam() {
        return m_formatParam;
    }

    public void setFormatParam(String formatParam) {
        m_formatParam = formatParam;
    }

    public long getParam1() {
        return m_param1;
    }

    public void setParam1(long param1) {
        m_param1 = param1;
    }

    public long getParam2() {
        return m_param2;
    }

    public void setParam2(long param2) {
        m_param2 = param2;
    }

    public long getParam3() {
        return m_param3;
    }

    public void setParam3(long param3) {
        m_param3 = param3;
    }

    public long getParam4() {
        return m_param4;
    }

    public void setParam4(long param4) {
        m_param4 = param4;
    }

    public long getTime() {
        return m_time;
    }

    public void setTime(long time) {
        m_time = time;
    }

    /**
     * 2097152 is 1 << 21, one bit of the class mask. ILogEntryUser1 uses the next bit, 4194304 or
     * 1 << 22.
     */
    public int getInfoLogClass() {
        return 2097152;
    }
}
