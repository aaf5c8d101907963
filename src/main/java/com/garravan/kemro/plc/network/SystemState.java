/*
 * Holds one snapshot of controller system state as returned by getSystemState: a date, a global
 * count, a login state, login requests and a user session, each with a plain getter and setter and
 * no checks.
 */
package com.garravan.kemro.plc.network;

import java.util.Date;

public class SystemState {

    private Date m_date;
    private int m_globalCnt;
    private int m_loginState;
    private LoginRequest m_requests[];
    private UserSession m_session;

    public Date getDate() { return m_date; }
    public int getGlobalCnt() { return m_globalCnt; }
    public int getLoginState() { return m_loginState; }
    public LoginRequest[] getRequests() { return m_requests; }
    public UserSession getSession() { return m_session; }

    public void setDate(Date date) { m_date = date; }
    public void setGlobalCnt(int globalCnt) { m_globalCnt = globalCnt; }
    public void setLoginState(int loginState) { m_loginState = loginState; }
    /**
     * Stores the caller's array itself, so later changes to that array show through getRequests.
     */
    public void setRequests(LoginRequest[] requests) { m_requests = requests; }
    public void setSession(UserSession session) { m_session = session; }
}
