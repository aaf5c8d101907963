/*
 * Holds one digital channel's node value as four int fields with getters and setters; the
 * constructor fixes the node value code, and the setters store whatever they get without range
 * checks.
 */
package com.garravan.kemro.plc.network;

/**
 * Digital input or output channel (node value code 50): value, force value and action, error
 * state.
 */
public class CatalogDigitalData extends CatalogBaseObj {
    private int m_value;
    /**
     * The forced value is kept apart from m_value, so setting one never changes the other.
     */
    private int m_forceValue;
    private int m_forceAction;
    private int m_errorState;

    public CatalogDigitalData() {
        super(50);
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
}
