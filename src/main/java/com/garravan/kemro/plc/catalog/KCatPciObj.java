package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogPciData;

/**
 * Catalog object for a PCI bus. The factory creates it for node type 200.
 */
public class KCatPciObj
        extends KCatIOBaseObj {
    protected int m_busNumber;
    protected int m_foundDevices;
    protected int m_configuredDevices;

    public KCatPciObj() {
        type = 5;
    }

    public int getBusNumber() {
        return m_busNumber;
    }

    public int getFoundDevices() {
        return m_foundDevices;
    }

    public int getConfiguredDevices() {
        return m_configuredDevices;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Fields are copied only from CatalogPciData. Any other record leaves them unchanged, but the
        // base part is still applied.
        if (data instanceof CatalogPciData) {
            CatalogPciData ext = (CatalogPciData) data;
            m_busNumber = ext.getBusNr();
            m_foundDevices = ext.getFoundDevices();
            m_configuredDevices = ext.getConfiguredDevices();
        }

        return super.setCatalogData(data);
    }

    public String print() {
        String prSt = super.print();
        prSt = prSt + "\nbusNumber: " + m_busNumber;
        prSt = prSt + "\nfoundDevices: " + m_foundDevices;
        prSt = prSt + "\nconfiguredDevices: " + m_configuredDevices;
        return prSt;
    }
}
