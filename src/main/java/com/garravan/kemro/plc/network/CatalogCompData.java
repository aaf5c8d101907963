/*
 * Holds the comparator struct as nine independent fields set and read without checks; equality
 * over all of them, type 52 included, lets a refresh tell a changed comparator from an unchanged
 * one.
 */
package com.garravan.kemro.plc.network;

/**
 * Comparator channel (node value code 52).
 */
public class CatalogCompData extends CatalogBaseObj {
    /**
     * Flags such as inOut, activate and risingEdge are int rather than boolean, so any int is
     * stored, not only 0 and 1.
     */
    private int m_inOut;
    private int m_activate;
    private int m_switched;
    /**
     * Float members compare by Float.equals, so NaN matches NaN and 0.0 differs from -0.0.
     */
    private float m_actValue;
    private int m_timeDiff;
    private float m_threshold;
    private int m_risingEdge;
    private float m_setValue;
    private int m_activateSetVal;

    /**
     * Every field starts at 0; the type 52 set here is also the hash code.
     */
    public CatalogCompData() {
        super(52);
    }

    public int getInOut() {
        return m_inOut;
    }

    public void setInOut(int inOut) {
        m_inOut = inOut;
    }

    public int getActivate() {
        return m_activate;
    }

    public void setActivate(int activate) {
        m_activate = activate;
    }

    public int getSwitched() {
        return m_switched;
    }

    public void setSwitched(int switched) {
        m_switched = switched;
    }

    public float getActValue() {
        return m_actValue;
    }

    public void setActValue(float actValue) {
        m_actValue = actValue;
    }

    public int getTimeDiff() {
        return m_timeDiff;
    }

    public void setTimeDiff(int timeDiff) {
        m_timeDiff = timeDiff;
    }

    public float getThreshold() {
        return m_threshold;
    }

    public void setThreshold(float threshold) {
        m_threshold = threshold;
    }

    public int getRisingEdge() {
        return m_risingEdge;
    }

    public void setRisingEdge(int risingEdge) {
        m_risingEdge = risingEdge;
    }

    public float getSetValue() {
        return m_setValue;
    }

    public void setSetValue(float setValue) {
        m_setValue = setValue;
    }

    public int getActivateSetVal() {
        return m_activateSetVal;
    }

    public void setActivateSetVal(int activateSetVal) {
        m_activateSetVal = activateSetVal;
    }
}
