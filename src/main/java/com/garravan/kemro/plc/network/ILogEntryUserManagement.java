package com.garravan.kemro.plc.network;

/**
 * Change of the user administration: the action code and the user it concerns.
 */
public class ILogEntryUserManagement extends ILogEntry {

    private int m_userAction;
    private String m_userName;

    public int getUserAction() {
        return m_userAction;
    }

    public void setUserAction(int userAction) {
        m_userAction = userAction;
    }

    public String getUserName() {
        return m_userName;
    }

    public void setUserName(String userName) {
        m_userName = userName;
    }

    public int getInfoLogClass() {
        return 524288;
    }
}
