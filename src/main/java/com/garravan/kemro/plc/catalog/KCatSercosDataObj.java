/*
 * Holds the settings of a Sercos bus catalog node (baudrate, cycle time and bus phase), which
 * setCatalogData fills and print appends to the base text.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogSercosDataExt;

public class KCatSercosDataObj
        extends KCatIOBaseObj {
    protected float m_baudrate;
    protected float m_cycleTime;
    protected int m_busPhase;

    public KCatSercosDataObj() {
        // The factory builds this class for IO_SERCOS (208), yet the object's own type field is
        // set to this fixed value.
        type = 46;
    }

    public float getBaudrate() {
        return m_baudrate;
    }

    public int getBusPhase() {
        return m_busPhase;
    }

    public float getCycleTime() {
        return m_cycleTime;
    }


    public boolean setCatalogData(CatalogBaseObj data) {
        // Any other catalog type leaves the three fields unchanged, which is zero after
        // construction, but it is still handed to the base class.
        if (data instanceof CatalogSercosDataExt) {
            CatalogSercosDataExt ext = (CatalogSercosDataExt) data;
            m_baudrate = ext.getBaudrate();
            m_cycleTime = ext.getCycleTime();
            m_busPhase = ext.getBusPhase();
        }

        return super.setCatalogData(data);
    }


    public String print() {
        String prSt = super.print();
        prSt = prSt + "\nbarudrate: " + m_baudrate;
        prSt = prSt + "\ncycleTime: " + m_cycleTime;
        prSt = prSt + "\nbusPhase: " + m_busPhase;
        return prSt;
    }

}
