/*
 * Adapts IO components older than 3.65 that report device data instead of a state word. It builds
 * state bits from the active and detected flags and passes them on to the newer state handling.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogDeviceData;
import com.garravan.kemro.plc.network.CatalogIoStateData;

class KCatIOStateReadable_1_0 extends KCatIOStateReadable_3_65
{
    /**
     * A single state object reused on every call; only its state bits are set before it is handed
     * on.
     */
    private CatalogIoStateData m_stateData = new CatalogIoStateData();
    
    KCatIOStateReadable_1_0(KCatIOBaseObj ioObj)
    {
        super(ioObj);
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatIOStateReadable_3_65#getVariant()
    public int getVariant()
    {
        // Reports variant 0 instead of the newer variant 4.
        return 0;
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatIOStateReadable_3_65#setCatalogData(CatalogBaseObj)
    public boolean setCatalogData(CatalogBaseObj data) 
    {
        // Example: active 1 and detected 1 give 2 | 128 = 130; active 0 and detected 1 give 128;
        // both 0 give 8. Data of any type other than device yields 0.
        int state = 0;
        
        if (data.getType() == 200) { // DEVICE
            if (((CatalogDeviceData)data).getActive() == 0 && ((CatalogDeviceData)data).getDetected() == 0) {
                state = 8;
            } else {
                state = ((CatalogDeviceData)data).getActive() == 1 ? 2:0;
                state = state | (((CatalogDeviceData)data).getDetected() == 1 ? 128:0);
            }
        }
        
        m_stateData.setStateBit(state);
        return super.setCatalogData(m_stateData);
    }  
}
