package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogPwmData;

/**
 * Catalog object for a pulse width modulation output. The factory creates it for node type 105.
 */
public class KCatPwmDataObj
        extends KCatIOBaseObj {
    protected float m_cycleTime;
    protected float m_minPulseTime;
    protected int m_cycleReduction;
    protected int m_halfWaveMode;

    public KCatPwmDataObj() {
        type = 29;
    }

    public float getCycleTime() {
        return m_cycleTime;
    }

    public float getMinPulseTime() {
        return m_minPulseTime;
    }

    public int getCycleReduction() {
        return m_cycleReduction;
    }

    public int getHalfWaveMode() {
        return m_halfWaveMode;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Fields are copied only from CatalogPwmData. Any other record leaves them unchanged, but the
        // base part is still applied.
        if (data instanceof CatalogPwmData) {
            CatalogPwmData ext = (CatalogPwmData) data;
            m_cycleTime = ext.getCycleTime();
            m_minPulseTime = ext.getMinPulseTime();
            m_cycleReduction = ext.getCycleReduction();
            m_halfWaveMode = ext.getHalfWaveMode();
        }

        return super.setCatalogData(data);
    }

    public String print() {
        String prSt = super.print();
        prSt = prSt + "\ncycleTime: " + m_cycleTime;
        prSt = prSt + "\nminPulseTime: " + m_minPulseTime;
        prSt = prSt + "\ncycleReduction: " + m_cycleReduction;
        prSt = prSt + "\nhalfWaveMode: " + m_halfWaveMode;
        return prSt;
    }
}
