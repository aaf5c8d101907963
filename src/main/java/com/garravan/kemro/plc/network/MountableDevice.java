package com.garravan.kemro.plc.network;

/**
 * A device the controller can mount: its local name and its type (1 = drive, 2 = printer).
 */
public class MountableDevice {

    private String m_localName;
    private int m_deviceType;

    public String getLocalName() { return m_localName; }
    public int getDeviceType() { return m_deviceType; }

    public void setLocalName(String localName) { m_localName = localName; }
    public void setDeviceType(int deviceType) { m_deviceType = deviceType; }
}
