/*
 * Holds the counter struct as six int fields with getters and setters and no logic; equality over
 * all of them plus the type 58 lets the caller see whether the counter changed.
 */
package com.garravan.kemro.plc.network;

/**
 * Counter channel (node value code 58): actual, initial and forced value.
 */
public class CatalogCounterData extends CatalogBaseObj {
    /**
     * Values are stored as given: a counter whose actValue goes from 5 to 6 with nothing else
     * changed yields a new object unequal to the old one.
     */
    private int m_actValue;
    private int m_initValue;
    private int m_forceValue;
    private int m_valueSet;
    private int m_forceAction;
    private int m_errorState;

    public CatalogCounterData() {
        super(58);
    }

    public int getActValue() {
        return m_actValue;
    }

    public void setActValue(int actValue) {
        m_actValue = actValue;
    }

    public int getInitValue() {
        return m_initValue;
    }

    public void setInitValue(int initValue) {
        m_initValue = initValue;
    }

    public int getForceValue() {
        return m_forceValue;
    }

    public void setForceValue(int forceValue) {
        m_forceValue = forceValue;
    }

    public int getValueSet() {
        return m_valueSet;
    }

    public void setValueSet(int valueSet) {
        m_valueSet = valueSet;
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
