/*
 * Velocity endpoint that mirrors a CatalogVelocityData record: actual value, force value,
 * new-period flag and error state, plus the inherited force flags. getCatalogData packs these into
 * a network object, setCatalogData unpacks one, and print adds them to the base text.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogVelocityData;

public class KCatVelocityObj
        extends KCatEndpoint {
    private float m_value;
    private float m_forceValue;
    private int m_newPeriodReady;
    private int m_errorState;

    public float getValue() {
        return m_value;
    }

    /**
     * Sets the same field that getValue returns and that print labels actValue.
     */
    public void setActValue(float actValue) {
        m_value = actValue;
    }

    public int getErrorState() {
        return m_errorState;
    }

    public void setErrorState(int errorState) {
        m_errorState = errorState;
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


    public KCatVelocityObj() {
        this.type = 53;
    }


    public CatalogBaseObj getCatalogData() {
        CatalogVelocityData obj;
        obj = (CatalogVelocityData) super.getCatalogData();
        if (obj == null) {
            obj = new CatalogVelocityData();
        }

        obj.setValue(m_value);
        obj.setErrorState(m_errorState);
        // Force action is encoded as 2 while the inherited m_tmpForce flag is set; otherwise it is
        // 1 for an active force and 0 for an inactive one.
        if (!m_tmpForce) obj.setForceAction(forceActive ? 1 : 0);
        else
            obj.setForceAction(2);
        obj.setForceValue(m_forceValue);
        obj.setNewPeriodReady(m_newPeriodReady);
        return obj;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Casts without a check, so data must be a CatalogVelocityData.
        CatalogVelocityData tempObj = (CatalogVelocityData) data;
        m_value = tempObj.getValue();
        m_errorState = tempObj.getErrorState();
        // Only code 1 counts as active, so a received 2 clears forceActive; m_tmpForce is not
        // touched when reading.
        forceActive = (tempObj.getForceAction() == 1);
        m_forceValue = tempObj.getForceValue();
        m_newPeriodReady = tempObj.getNewPeriodReady();

        return super.setCatalogData(data);
    }

    public String print() {
        String str = super.print();
        str = str + "\nactValue: " + m_value;
        str = str + "\nforceValue: " + m_forceValue;
        str = str + "\nnewPeriodReady: " + m_newPeriodReady;
        str = str + "\nerrorState: " + m_errorState;
        return str;
    }
}
