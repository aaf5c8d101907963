package com.garravan.kemro.plc.network;

/**
 * A remote device (1 = drive, 2 = printer) as the controller mounts it: the remote drive data and
 * the device type, with a parameter string the device keeps (empty for drives).
 */
public class RemoteDeviceInfo extends RemoteDriveInfo {

    private int m_deviceType;
    private String m_param;

    public int getDeviceType() { return m_deviceType; }
    public String getParam() { return m_param; }

    public void setDeviceType(int deviceType) { m_deviceType = deviceType; }
    public void setParam(String param) { m_param = param; }
}
