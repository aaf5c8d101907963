package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogPbDpSDataExt;

/**
 * Catalog object for a Profibus DP slave. The factory creates it for node type 209.
 */
public class KCatPbDpSData
        extends KCatIOBaseObj {
    protected float m_baudrate;
    protected int m_busState;

    public KCatPbDpSData() {
        type = 28;
    }

    public float getBaudrate() {
        return m_baudrate;
    }

    public int getBusState() {
        return m_busState;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Fields are copied only from CatalogPbDpSDataExt. Any other record leaves them unchanged, but the
        // base part is still applied.
        if (data instanceof CatalogPbDpSDataExt) {
            CatalogPbDpSDataExt ext = (CatalogPbDpSDataExt) data;
            m_baudrate = ext.getBaudrate();
            m_busState = ext.getBusState();
        }

        return super.setCatalogData(data);
    }

    public String print() {
        String prSt = super.print();
        prSt = prSt + "\nbaudrate: " + m_baudrate;
        prSt = prSt + "\nbusState: " + m_busState;
        return prSt;
    }
}
