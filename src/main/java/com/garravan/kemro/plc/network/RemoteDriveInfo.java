package com.garravan.kemro.plc.network;

/**
 * A network share as the controller mounts it under a local name: the remote drive name, the
 * domain, user and password to log in with, the mount flags (1 = mount again after a restart)
 * and how often the controller retries.
 */
public class RemoteDriveInfo {

    private String m_localName;
    private String m_driveName;
    private String m_domain;
    private String m_userName;
    private String m_pwd;
    private int m_mntFlags;
    private int m_retryCnt;

    public String getLocalName() { return m_localName; }
    public String getDriveName() { return m_driveName; }
    public String getDomain() { return m_domain; }
    public String getUserName() { return m_userName; }
    public String getPwd() { return m_pwd; }
    public int getMntFlags() { return m_mntFlags; }
    public int getRetryCnt() { return m_retryCnt; }

    public void setLocalName(String localName) { m_localName = localName; }
    public void setDriveName(String driveName) { m_driveName = driveName; }
    public void setDomain(String domain) { m_domain = domain; }
    public void setUserName(String userName) { m_userName = userName; }
    public void setPwd(String pwd) { m_pwd = pwd; }
    public void setMntFlags(int mntFlags) { m_mntFlags = mntFlags; }
    public void setRetryCnt(int retryCnt) { m_retryCnt = retryCnt; }
}
