package com.garravan.kemro.plc.network;

/**
 * A mountable device: its remote device data and the mount state the controller reports for it.
 * Lists show it by its local name.
 */
public class MountDeviceInfo {

    private RemoteDeviceInfo m_deviceInfo;
    private int m_mountState;

    public RemoteDeviceInfo getDriveInfo() { return m_deviceInfo; }
    public int getMountState() { return m_mountState; }

    public void setDeviceInfo(RemoteDeviceInfo deviceInfo) { m_deviceInfo = deviceInfo; }
    public void setMountState(int mountState) { m_mountState = mountState; }

    public String toString() {
        return m_deviceInfo == null ? "" : String.valueOf(m_deviceInfo.getLocalName());
    }
}
