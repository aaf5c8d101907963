/*
 * Plain holder for the device counts of one PCI bus, tagged with code 100 through the base
 * constructor; each setter stores its argument unchanged.
 */
package com.garravan.kemro.plc.network;

/**
 * PCI bus (node value code 100).
 */
public class CatalogPciData extends CatalogBaseObj {
    private int m_busNr;
    /**
     * The found and configured counts are independent and never compared here, and 0 is both a
     * reported zero and the value before any set.
     */
    private int m_foundDevices;
    private int m_configuredDevices;

    public CatalogPciData() {
        super(100);
    }

    public int getBusNr() {
        return m_busNr;
    }

    public void setBusNr(int busNr) {
        m_busNr = busNr;
    }

    public int getFoundDevices() {
        return m_foundDevices;
    }

    public void setFoundDevices(int foundDevices) {
        m_foundDevices = foundDevices;
    }

    public int getConfiguredDevices() {
        return m_configuredDevices;
    }

    public void setConfiguredDevices(int configuredDevices) {
        m_configuredDevices = configuredDevices;
    }
}
