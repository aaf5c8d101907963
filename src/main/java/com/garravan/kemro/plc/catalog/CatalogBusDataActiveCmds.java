/*
 * Catalog object holding one integer bit word, read and written through plain accessors; it passes
 * the fixed value 151 to its base constructor.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;

public class CatalogBusDataActiveCmds extends CatalogBaseObj {
    private int m_activeBits;
    
    public CatalogBusDataActiveCmds() {
        super(151);
    }

    public int getActiveBits() {
        return m_activeBits;
    }
    
    public void setActiveBits(int bits) {
        m_activeBits = bits;
    }
}
