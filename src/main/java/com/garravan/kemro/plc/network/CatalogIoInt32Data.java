package com.garravan.kemro.plc.network;

/**
 * Integer channel of up to 32 bits (node value codes 65 to 67, 69 to 71, 80 to 82 and 84 to 86;
 * the code tells width, sign and direction).
 */
public class CatalogIoInt32Data extends CatalogBaseObj {
    private int m_value;
    private int m_forceValue;
    private int m_forceAction;
    private int m_errorState;
    private int m_unit;
    private int m_scale;

    /**
     * @param variant the node value code, which tells width, sign and direction of the channel
     */
    public CatalogIoInt32Data(int variant) {
        super(variant);
    }

    public int getValue() {
        return m_value;
    }

    public void setValue(int value) {
        m_value = value;
    }

    public int getForceValue() {
        return m_forceValue;
    }

    public void setForceValue(int forceValue) {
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
