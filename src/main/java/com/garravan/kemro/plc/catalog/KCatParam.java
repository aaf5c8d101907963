package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogMovAxisParam;

/**
 * A parameter of a MOVIDRIVE axis, read and written by index and sub index.
 */
public class KCatParam extends KCatAbstractParam {

    /**
     * The parameter travels as a CatalogMovAxisParam, also before one was read.
     */
    public CatalogBaseObj getCatalogData() {
        if (m_catalogData == null) {
            m_catalogData = new CatalogMovAxisParam();
        }
        return super.getCatalogData();
    }
}
