/*
 * Holds the generic device information struct: two int fields and thirteen strings, stored and
 * returned as given with no parsing or formatting. Equality compares every field, so two instances
 * match only when all strings are equal by String.equals, with a null field matching only null;
 * the hash code is the type 257 for every instance. A refresh therefore counts as a change when
 * any single text differs, even by letter case or trailing spaces, and every instance lands in the
 * same hash bucket.
 */
package com.garravan.kemro.plc.network;

/**
 * Generic device information (node value code 257), all versions and numbers as text.
 */
public class CatalogDevGenericData extends CatalogBaseObj {
    /**
     * The two int fields are compared like the texts; nothing here reads devInfoVersion to decide
     * which text fields apply.
     */
    private int m_devInfoVersion;
    private int m_devInfoAccess;
    /**
     * Text fields are null until set, and null differs from any string under the field comparison.
     */
    private String m_printNumber;
    private String m_functionVariant;
    private String m_serialNumber;
    private String m_orderNumber;
    private String m_hwRevision;
    private String m_deviceNumber;
    private String m_ibnTime;
    /**
     * Versions come in numbered pairs that are kept and compared as separate fields; nothing here
     * orders or combines them.
     */
    private String m_biosVersion1;
    private String m_biosVersion2;
    private String m_firmwareVersion1;
    private String m_firmwareVersion2;
    private String m_applFirmwareVersion1;
    private String m_applFirmwareVersion2;

    /**
     * No constructor takes values, so every field must be filled through the setters after
     * creation.
     */
    public CatalogDevGenericData() {
        super(257);
    }

    public int getDevInfoVersion() {
        return m_devInfoVersion;
    }

    public void setDevInfoVersion(int devInfoVersion) {
        m_devInfoVersion = devInfoVersion;
    }

    public int getDevInfoAccess() {
        return m_devInfoAccess;
    }

    public void setDevInfoAccess(int devInfoAccess) {
        m_devInfoAccess = devInfoAccess;
    }

    public String getPrintNumber() {
        return m_printNumber;
    }

    public void setPrintNumber(String printNumber) {
        m_printNumber = printNumber;
    }

    public String getFunctionVariant() {
        return m_functionVariant;
    }

    public void setFunctionVariant(String functionVariant) {
        m_functionVariant = functionVariant;
    }

    public String getSerialNumber() {
        return m_serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        m_serialNumber = serialNumber;
    }

    public String getOrderNumber() {
        return m_orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        m_orderNumber = orderNumber;
    }

    public String getHwRevision() {
        return m_hwRevision;
    }

    public void setHwRevision(String hwRevision) {
        m_hwRevision = hwRevision;
    }

    public String getDeviceNumber() {
        return m_deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        m_deviceNumber = deviceNumber;
    }

    public String getIbnTime() {
        return m_ibnTime;
    }

    public void setIbnTime(String ibnTime) {
        m_ibnTime = ibnTime;
    }

    public String getBiosVersion1() {
        return m_biosVersion1;
    }

    public void setBiosVersion1(String biosVersion1) {
        m_biosVersion1 = biosVersion1;
    }

    public String getBiosVersion2() {
        return m_biosVersion2;
    }

    public void setBiosVersion2(String biosVersion2) {
        m_biosVersion2 = biosVersion2;
    }

    public String getFirmwareVersion1() {
        return m_firmwareVersion1;
    }

    public void setFirmwareVersion1(String firmwareVersion1) {
        m_firmwareVersion1 = firmwareVersion1;
    }

    public String getFirmwareVersion2() {
        return m_firmwareVersion2;
    }

    public void setFirmwareVersion2(String firmwareVersion2) {
        m_firmwareVersion2 = firmwareVersion2;
    }

    public String getApplFirmwareVersion1() {
        return m_applFirmwareVersion1;
    }

    public void setApplFirmwareVersion1(String applFirmwareVersion1) {
        m_applFirmwareVersion1 = applFirmwareVersion1;
    }

    public String getApplFirmwareVersion2() {
        return m_applFirmwareVersion2;
    }

    public void setApplFirmwareVersion2(String applFirmwareVersion2) {
        m_applFirmwareVersion2 = applFirmwareVersion2;
    }
}
