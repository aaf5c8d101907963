package com.garravan.kemro.plc.network;

/**
 * The station a session or login request comes from: its IP address as an int and whether it is
 * the controller's own panel.
 */
public class Station {
    private int m_address;
    private boolean m_local;

    public Station(int address, boolean local) {
        m_address = address;
        m_local = local;
    }

    public int getAddress() {
        return m_address;
    }

    public boolean isLocalStation() {
        return m_local;
    }

    /**
     * The address in dotted form, highest byte first: 0xC0A80001 gives "192.168.0.1".
     */
    public String getAddressString() {
        return ((m_address >>> 24) & 0xFF) + "." + ((m_address >>> 16) & 0xFF) + "."
            + ((m_address >>> 8) & 0xFF) + "." + (m_address & 0xFF);
    }

    public String toString() {
        return getAddressString();
    }
}
