/*
 * Same layout as the double channel but with a float value and forced value. The other four fields
 * are ints with plain getters and setters, and the code given to the constructor is passed to the
 * base class without a check.
 */
package com.garravan.kemro.plc.network;

/**
 * Float channel (node value codes 73 and 88).
 */
public class CatalogIoFloatData extends CatalogBaseObj {
    private float m_value;
    private float m_forceValue;
    private int m_forceAction;
    private int m_errorState;
    private int m_unit;
    /**
     * Scale is kept as a raw int and never applied to m_value or m_forceValue.
     */
    private int m_scale;

    /**
     * @param variant the node value code, which tells width, sign and direction of the channel
     */
    public CatalogIoFloatData(int variant) {
        // Any int is accepted here, so a code other than 73 or 88 still builds an object.
        super(variant);
    }

    public float getValue() {
        return m_value;
    }

    public void setValue(float value) {
        m_value = value;
    }

    public float getForceValue() {
        return m_forceValue;
    }

    public void setForceValue(float forceValue) {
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
