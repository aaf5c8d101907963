/*
 * Holds a device's hardware information as ten int fields behind getters and setters. The public
 * constructor tags the object with its own node value code. The protected constructor lets a
 * subclass pass a different code; CatalogHWInfoExtData does this with 254 and adds its own fields
 * on top of these. No setter checks its value.
 */
package com.garravan.kemro.plc.network;

/**
 * Hardware information of a device (node value code 251).
 */
public class CatalogHWInfoData extends CatalogBaseObj {
    private int m_hwVersion;
    private int m_hwRevision;
    private int m_functionVariant;
    /**
     * This is a single int, unlike the reserved arrays in other node value classes, and it is
     * stored and returned as given.
     */
    private int m_reserved;
    private int m_printNumber;
    private int m_serialNumber;
    private int m_orderNumber;
    private int m_deviceNumber;
    private int m_ibnTime;
    private int m_runTime;

    public CatalogHWInfoData() {
        super(251);
    }

    /**
     * Passes the caller's code straight to the base class, so a subclass reuses these fields under
     * its own node value code; it checks nothing.
     */
    protected CatalogHWInfoData(int type) {
        super(type);
    }

    public int getHwVersion() {
        return m_hwVersion;
    }

    public void setHwVersion(int hwVersion) {
        m_hwVersion = hwVersion;
    }

    public int getHwRevision() {
        return m_hwRevision;
    }

    public void setHwRevision(int hwRevision) {
        m_hwRevision = hwRevision;
    }

    public int getFunctionVariant() {
        return m_functionVariant;
    }

    public void setFunctionVariant(int functionVariant) {
        m_functionVariant = functionVariant;
    }

    public int getReserved() {
        return m_reserved;
    }

    public void setReserved(int reserved) {
        m_reserved = reserved;
    }

    public int getPrintNumber() {
        return m_printNumber;
    }

    public void setPrintNumber(int printNumber) {
        m_printNumber = printNumber;
    }

    public int getSerialNumber() {
        return m_serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        m_serialNumber = serialNumber;
    }

    public int getOrderNumber() {
        return m_orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        m_orderNumber = orderNumber;
    }

    public int getDeviceNumber() {
        return m_deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        m_deviceNumber = deviceNumber;
    }

    public int getIbnTime() {
        return m_ibnTime;
    }

    public void setIbnTime(int ibnTime) {
        m_ibnTime = ibnTime;
    }

    public int getRunTime() {
        return m_runTime;
    }

    public void setRunTime(int runTime) {
        m_runTime = runTime;
    }
}
