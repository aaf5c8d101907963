/*
 * Shared hardware record for board add and remove entries: nine fields stored as given, with info
 * log class 2 from ILogEntryPcbOperation. The subclasses ILogEntryPcbHwAdd and
 * ILogEntryPcbHwRemove add no members, so only the class of the object tells an addition from a
 * removal.
 */
package com.garravan.kemro.plc.network;

/**
 * A board was added or removed; the hardware data of the board.
 */
public abstract class ILogEntryPcbHw extends ILogEntryPcbOperation {

    private String m_pcbName;
    /**
     * The address switch and all the numbers below are plain ints here, unlike ILogEntryPcbHwExt,
     * which keeps most of them as strings; nothing checks their ranges.
     */
    private int m_addrSwitch;
    private int m_version;
    private int m_hwRevision;
    private int m_funcVariant;
    private int m_printNr;
    private int m_serialNr;
    private int m_orderNr;
    /**
     * A field left unset reads as 0, or null for the board name, which cannot be told apart from a
     * reported zero.
     */
    private int m_hourCounter;

    public String getPcbName() {
        return m_pcbName;
    }

    public void setPcbName(String pcbName) {
        m_pcbName = pcbName;
    }

    public int getAddrSwitch() {
        return m_addrSwitch;
    }

    public void setAddrSwitch(int addrSwitch) {
        m_addrSwitch = addrSwitch;
    }

    public int getVersion() {
        return m_version;
    }

    public void setVersion(int version) {
        m_version = version;
    }

    public int getHwRevision() {
        return m_hwRevision;
    }

    public void setHwRevision(int hwRevision) {
        m_hwRevision = hwRevision;
    }

    public int getFuncVariant() {
        return m_funcVariant;
    }

    public void setFuncVariant(int funcVariant) {
        m_funcVariant = funcVariant;
    }

    public int getPrintNr() {
        return m_printNr;
    }

    public void setPrintNr(int printNr) {
        m_printNr = printNr;
    }

    public int getSerialNr() {
        return m_serialNr;
    }

    public void setSerialNr(int serialNr) {
        m_serialNr = serialNr;
    }

    public int getOrderNr() {
        return m_orderNr;
    }

    public void setOrderNr(int orderNr) {
        m_orderNr = orderNr;
    }

    public int getHourCounter() {
        return m_hourCounter;
    }

    public void setHourCounter(int hourCounter) {
        m_hourCounter = hourCounter;
    }
}
