/*
 * Serves the state readable of an IO object by forwarding every call to one of two
 * implementations, chosen per instance from the IO component version. The static block reads that
 * version once, when the class loads: it asks the IO service on CPU 0 for the component version
 * string and parses the number after the first underscore. From version 3.65 on, an instance
 * delegates to the newer implementation. Otherwise it delegates to the older one, which first
 * turns device data into state bits.
 */
package com.garravan.kemro.plc.catalog;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.service.HmiIOService;

/**
 * Give information about status of board and its devices.
 */
public class KCatIOStateReadable 
		implements KCatReadable {
    /**
     * Set once in the constructor, and every interface method forwards to it.
     */
    private KCatReadable m_delegate;

    private static final float REF_VERSION = 3.65F;
    /**
     * Shared by all instances and fixed after class load. It stays 0.0 when the version cannot be
     * read or parsed, which selects the older implementation.
     */
    private static float version;
    
    static
    {
        String iocomp = null;
        
        //get the IO component version string
        try {
            // Runs only once per class load, so later changes to the controller's version are not
            // picked up.
            KCatStringObj iocompObj = (KCatStringObj) HmiIOService.getService().getIOItem(0, "IO.componentVersionString");
            iocomp = iocompObj.getValue();
        }
        catch (Exception ex) {
            Category.getInstance(KCatIOStateReadable.class.getName()).
                kebaDebug("cannot read IO.componentVersionString");
        }    
        
        //the version number follows the first '_'
        if (iocomp != null) {
            int index = iocomp.indexOf('_');
            if (index > -1 && index < iocomp.length()) {
                //extract the part after '_', e.g. 3.65
                String iocomp_ver = iocomp.substring(index + 1).trim();
            
                // Example: text after '_' of " 3.65 beta" trims to "3.65 beta" and is cut at the
                // space to "3.65", giving 3.65. If '_' is the last character or no digit follows
                // it, the string is empty and Float.valueOf throws, which is logged.
                int len = iocomp_ver.length();
                char[] tmp  = new char[len];
                iocomp_ver.getChars(0, len, tmp, 0);
                //cut off at the first character that is neither a digit nor '.'
                for (int i = 0; i < len; i++) {
                    char temp = tmp[i];
                
                    if (!((temp >= '0' && temp <= '9') || temp == '.')) {
                        iocomp_ver = iocomp_ver.substring(0, i);
                        break;
                    }
                }
                try {
                    version = Float.valueOf(iocomp_ver).floatValue();
                }
                catch (NumberFormatException e) {
                    Category.getInstance(KCatIOStateReadable.class.getName()).
                        kebaDebug("cannot format IO.componentVersionString: " + iocomp_ver);
                }
            }
        }
    }
    /**
     * Constructor with IO catalogbase object.
     * Class that has a state attribut.
     */
    public KCatIOStateReadable(KCatIOBaseObj ioObj) {
        
        // Float.valueOf("3.65") yields the same float as the constant 3.65F, so a version of
        // exactly 3.65 takes the newer implementation.
        if (version >=  REF_VERSION) {
            m_delegate = new KCatIOStateReadable_3_65(ioObj);
        }
        else {
            m_delegate = new KCatIOStateReadable_1_0(ioObj);
        }
    }
    
    /**
     * Set catalog object attribut.
     * 
     * @param obj new catalog object.
     */
    public void setIOObj(KCatIOBaseObj obj) {
        
        ((KCatIOStateReadable_3_65) m_delegate).setIOObj(obj);
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatReadable#setCatalogData(CatalogBaseObj)
    public boolean setCatalogData(CatalogBaseObj data) {
        // Returns whether the IO object's state changed, as reported by the delegate.
        return m_delegate.setCatalogData(data);
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatReadable#getVariant()
    public int getVariant() {
        return m_delegate.getVariant();
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatReadable#getNodePos()
    public int getNodePos() {
        return m_delegate.getNodePos();
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatReadable#getCpuId()
    public int getCpuId() {
        return m_delegate.getCpuId();
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatReadable#readAddInfo(HmiIOService)
    public void readAddInfo(HmiIOService ioService) {
        m_delegate.readAddInfo(ioService);
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatReadable#setRawData(byte[])
    public void setRawData(byte[] rawData) {
        m_delegate.setRawData(rawData);    
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatReadable#getAddInfoReadables(HmiIOService)
    public KCatReadable[] getAddInfoReadables(HmiIOService ioService) {
        return m_delegate.getAddInfoReadables(ioService);
    }
}
