package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.service.HmiIOService;

/**
 * Implementierung des <code>KCatReadable</code> Interfaces.
 * Dieses Objekt wird verwendet um u.a. die Kommunikationsbits der Busse zu erhalten.
 *  
 */
public class KCatBusStatusReadable implements KCatReadable {

    private KCatBaseObj m_obj;
    /**
     * The field starts at 0, so statistics read as inactive until setCatalogData has been called.
     * Bit 0x0002 is the same value KCatBusDataCmdObj uses for statistics.
     */
    private int m_active;
    
    /**
     * Konstruktor
     * @param obj
     */
    public KCatBusStatusReadable(KCatBaseObj obj)
    {
        // The wrapped object supplies CPU id and node position. The status bits arrive only
        // through setCatalogData.
        m_obj = obj;
    }
    
    /* (non-Javadoc)
     * @see com.garravan.kemro.plc.catalog.KCatReadable#getCpuId()
     */
    public int getCpuId() {
        return m_obj.getCpuId();
    }

    public int getNodePos()
    {
        return m_obj.getNodePos();
    }
    
    /* (non-Javadoc)
     * @see com.garravan.kemro.plc.catalog.KCatReadable#getVariant()
     */
    public int getVariant() {
        return 2;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.plc.catalog.KCatReadable#setRawData(byte[])
     */
    public void setRawData(byte[] bl) {
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.plc.catalog.KCatReadable#setCatalogData(com.garravan.kemro.plc.network.CatalogBaseObj)
     */
    public boolean setCatalogData(CatalogBaseObj cat) {
        // The argument must be a CatalogBusDataActiveCmds. The bits are always accepted, so the
        // result is always true.
        CatalogBusDataActiveCmds obj = (CatalogBusDataActiveCmds)cat;
        m_active = obj.getActiveBits();
        return true;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.plc.catalog.KCatReadable#getAddInfoReadables(com.garravan.kemro.plc.service.HmiIOService)
     */
    public KCatReadable[] getAddInfoReadables(HmiIOService hmiService) {
        // An dieses Object sind keine weiteren Elemente angeschlossen
        return null;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.plc.catalog.KCatReadable#readAddInfo(com.garravan.kemro.plc.service.HmiIOService)
     */
    public void readAddInfo(HmiIOService hmiService) {
        // Zusätzlich müssen keine Objecte gelesen werden
    }
    
    /**
     * Liefert den Staus der Statistikerfassung zurueck
     * @return true, Statistik ist akiviert
     */
    public boolean isStatisticActive()
    {
        // Bit 0x0002: Statistikerfassung aktiv
        return ((m_active & 2) == 2);
    }
}
