/*
 * Plain holder for one velocity channel under code 59: a measured and a forced float value plus
 * three int status fields, each stored by its setter without checks.
 */
package com.garravan.kemro.plc.network;

/**
 * Velocity channel (node value code 59).
 */
public class CatalogVelocityData extends CatalogBaseObj {
    private float m_value;
    /**
     * The forced value and the force action are separate fields, and setting one changes neither
     * the other nor the measured value.
     */
    private float m_forceValue;
    private int m_newPeriodReady;
    private int m_forceAction;
    private int m_errorState;

    public CatalogVelocityData() {
        super(59);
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

    public int getNewPeriodReady() {
        return m_newPeriodReady;
    }

    public void setNewPeriodReady(int newPeriodReady) {
        m_newPeriodReady = newPeriodReady;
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
}
