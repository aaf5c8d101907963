/*
 * Text-based counterpart of ILogEntryPcbHw for board add and remove entries, with info log class 2
 * from ILogEntryPcbOperation. ILogEntryPcbHwAddExt and ILogEntryPcbHwRemoveExt add no members, so
 * the class alone marks the direction.
 */
package com.garravan.kemro.plc.network;

/**
 * A board was added or removed; the hardware data of the board as texts.
 */
public abstract class ILogEntryPcbHwExt extends ILogEntryPcbOperation {

    private String m_pcbName;
    /**
     * Only the address is numeric. Revision, function variant, print number and serial number are
     * strings kept as given, so they may be null or empty and are not parsed here.
     */
    private int m_addr;
    private String m_hwRevision;
    private String m_functionVariant;
    private String m_printNumber;
    private String m_serialNumber;

    public String getPcbName() {
        return m_pcbName;
    }

    public void setPcbName(String pcbName) {
        m_pcbName = pcbName;
    }

    public int getAddr() {
        return m_addr;
    }

    public void setAddr(int addr) {
        m_addr = addr;
    }

    public String getHwRevision() {
        return m_hwRevision;
    }

    public void setHwRevision(String hwRevision) {
        m_hwRevision = hwRevision;
    }

    public String getFunctionVariant() {
        return m_functionVariant;
    }

    public void setFunctionVariant(String functionVariant) {
        m_functionVariant = functionVariant;
    }

    public String getPrintNumber() {
        return m_printNumber;
    }

    public void setPrintNumber(String printNumber) {
        m_printNumber = printNumber;
    }

    public String getSerialNumber() {
        return m_serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        m_serialNumber = serialNumber;
    }
}
