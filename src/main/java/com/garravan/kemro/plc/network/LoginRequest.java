/*
 * Holds one login request from another station: the name and level asked for, the override and
 * write access flags, a request id and the originating station.
 */
package com.garravan.kemro.plc.network;

/**
 * A login request of another station that the current user is asked to allow.
 */
public class LoginRequest {
    private String m_name;
    private int m_level;
    private boolean m_override;
    /**
     * This id is the only field that tells requests apart. The class does not override equals or
     * hashCode, so two LoginRequest objects compare by identity.
     */
    private int m_requestID;
    /**
     * Stays null until setStation is called. The other object fields start null too, and the
     * numbers and flags start at 0 and false.
     */
    private Station m_station;
    private boolean m_writeAccess;

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public int getLevel() {
        return m_level;
    }

    public void setLevel(int level) {
        m_level = level;
    }

    public boolean isOverride() {
        return m_override;
    }

    public void setOverride(boolean override) {
        m_override = override;
    }

    public int getRequestID() {
        return m_requestID;
    }

    public void setRequestID(int requestID) {
        m_requestID = requestID;
    }

    public Station getStation() {
        return m_station;
    }

    public void setStation(Station station) {
        m_station = station;
    }

    public boolean isWriteAccess() {
        return m_writeAccess;
    }

    public void setWriteAccess(boolean writeAccess) {
        m_writeAccess = writeAccess;
    }
}
