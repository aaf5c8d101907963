package com.garravan.kemro.plc.network;

/**
 * Info log entry made by a user on a host; host type 1 local, 2 remote, 3 other.
 */
public abstract class ILogEntryUser extends ILogEntry implements ILogWriteableUser {

    private String m_userName;
    private String m_host;
    private int m_hostType;

    public String getUserName() {
        return m_userName;
    }

    public void setUserName(String userName) {
        m_userName = userName;
    }

    public String getHost() {
        return m_host;
    }

    public void setHost(String host) {
        m_host = host;
    }

    public int getHostType() {
        return m_hostType;
    }

    public void setHostType(int hostType) {
        m_hostType = hostType;
    }
}
