package com.garravan.kemro.plc.network;

/**
 * A mounted drive: its remote drive data and the mount state the controller reports for it.
 */
public class MountDriveInfo {

    private RemoteDriveInfo m_driveInfo;
    private int m_mountState;

    public RemoteDriveInfo getDriveInfo() { return m_driveInfo; }
    public int getMountState() { return m_mountState; }

    public void setDriveInfo(RemoteDriveInfo driveInfo) { m_driveInfo = driveInfo; }
    public void setMountState(int mountState) { m_mountState = mountState; }
}
