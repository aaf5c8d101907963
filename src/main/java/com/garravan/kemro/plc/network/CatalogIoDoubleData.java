/*
 * Holds one double channel's node value, with value and forced value as doubles and force action,
 * error state, unit and scale as ints, all with plain getters and setters. The code given to the
 * constructor is passed on unchecked, so one class serves each code listed above.
 */
package com.garravan.kemro.plc.network;

/**
 * Double channel (node value codes 74 and 89).
 */
public class CatalogIoDoubleData extends CatalogBaseObj {
    private double m_value;
    /**
     * Kept apart from m_value, so setting either one leaves the other as it was.
     */
    private double m_forceValue;
    private int m_forceAction;
    private int m_errorState;
    private int m_unit;
    /**
     * Unit and scale are stored as given, and nothing here applies the scale to the value.
     */
    private int m_scale;

    /**
     * @param variant the node value code, which tells width, sign and direction of the channel
     */
    public CatalogIoDoubleData(int variant) {
        super(variant);
    }

    public double getValue() {
        return m_value;
    }

    public void setValue(double value) {
        m_value = value;
    }

    public double getForceValue() {
        return m_forceValue;
    }

    public void setForceValue(double forceValue) {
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
