/*
 * Holds one 64 bit channel's node value, with value and forced value as long and the other four
 * fields as int, each reached through a plain getter and setter. The constructor passes its code
 * to the base class unchanged.
 */
package com.garravan.kemro.plc.network;

/**
 * 64 bit integer channel (node value codes 68, 72, 83 and 87).
 */
public class CatalogIoInt64Data extends CatalogBaseObj {
    /**
     * A long keeps the full 64 bit range, which an int field would cut off.
     */
    private long m_value;
    private long m_forceValue;
    private int m_forceAction;
    private int m_errorState;
    private int m_unit;
    private int m_scale;

    /**
     * @param variant the node value code, which tells width, sign and direction of the channel
     */
    public CatalogIoInt64Data(int variant) {
        // No check ties the code to the four listed, so any int is passed on.
        super(variant);
    }

    public long getValue() {
        return m_value;
    }

    public void setValue(long value) {
        m_value = value;
    }

    public long getForceValue() {
        return m_forceValue;
    }

    public void setForceValue(long forceValue) {
        m_forceValue = forceValue;
    }

    public int getForceAction() {
        return m_forceAction;
    }

    public void setForceAction(int forceAction) {
        m_forceAction = forceAction;
    }

    public int getErrorState() {
        return m_errorState;
    }

    public void setErrorState(int errorState) {
        m_errorState = errorState;
    }

    public int getUnit() {
        return m_unit;
    }

    public void setUnit(int unit) {
        m_unit = unit;
    }

    public int getScale() {
        return m_scale;
    }

    public void setScale(int scale) {
        m_scale = scale;
    }
}
