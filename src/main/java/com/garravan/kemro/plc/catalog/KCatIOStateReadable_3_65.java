/*
 * Copies the state bits of IO state data into the IO object it wraps and reports whether they
 * differed. Node position and CPU id come from the same object, and there are no additional
 * attributes to read.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogIoStateData;
import com.garravan.kemro.plc.service.HmiIOService;

class KCatIOStateReadable_3_65 implements KCatReadable{
    private KCatIOBaseObj m_base;
    
    KCatIOStateReadable_3_65(KCatIOBaseObj ioObj) {
        m_base = ioObj;
    }
    
    public void setIOObj(KCatIOBaseObj ioObj) {
        m_base = ioObj;
    }
    
    public boolean setCatalogData(CatalogBaseObj data) {
        CatalogIoStateData stateData = (CatalogIoStateData)data;
        // Precondition: data must be CatalogIoStateData, otherwise the cast above throws. The
        // comparison must happen before setState, which updates the state; setState itself
        // notifies listeners only on a change.
        boolean changed = m_base.getState() != stateData.getStateBit();
        m_base.setState(stateData.getStateBit());

        return changed;
    }
    
    public int getVariant() {
        return 4;
    }
    
    public int getNodePos() {
        return m_base.getNodePos();
    }
    
    public int getCpuId() {
        return m_base.getCpuId();
    }
    
    /**
     * Has no extra attributes: reading does nothing, and no readables are returned.
     */
    public void readAddInfo(HmiIOService ioService) {
        
    }
    
    public void setRawData(byte[] rawData) {
        
    }
    
    public KCatReadable[] getAddInfoReadables(HmiIOService ioService) {
        return null;
    }
    
}
