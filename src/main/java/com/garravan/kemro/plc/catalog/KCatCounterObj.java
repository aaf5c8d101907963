package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogCounterData;

/**
 * Implementierung des Objectes für einen Counter
 *
 */
public class KCatCounterObj extends KCatEndpoint
{

	/**
     * @return Returns the actValue.
     */
    public int getActValue() {
        return m_actValue;
    }
    /**
     * @param actValue The actValue to set.
     */
    public void setActValue(int actValue) {
        m_actValue = actValue;
    }
    /**
     * @return Returns the errorState.
     */
    public int getErrorState() {
        return m_errorState;
    }
    /**
     * @param errorState The errorState to set.
     */
    public void setErrorState(int errorState) {
        m_errorState = errorState;
    }
    /**
     * @return Returns the forceValue.
     */
    public int getForceValue() {
        return m_forceValue;
    }
    /**
     * @param forceValue The forceValue to set.
     */
    public void setForceValue(int forceValue) {
        m_forceValue = forceValue;
    }
    /**
     * @return Returns the initValue.
     */
    public int getInitValue() {
        return m_initValue;
    }
    /**
     * @param initValue The initValue to set.
     */
    public void setInitValue(int initValue) {
        m_initValue = initValue;
    }
    /**
     * @return Returns the valueSet.
     */
    public int getValueSet() {
        return m_valueSet;
    }
    /**
     * @param valueSet The valueSet to set.
     */
    public void setValueSet(int valueSet) {
        m_valueSet = valueSet;
    }
    /**
     * Aktueller Wert.
     */
    private int m_actValue;
    /**
     * Initialwert.
     */    
    private int m_initValue;
    /**
     * Sollwert.
     */        
    private int m_forceValue;
    /**
     * ValueSet-Wert.
     */            
    private int m_valueSet;
    /**
     * Errorstate
     */
    private int m_errorState;

    /**
     * Konstruktor
     */
    public KCatCounterObj()
    {
        super();
        this.type = 18;
    }
    
    /**
     * Liefert ein Objekt das fuer eine Uebertragung ueber das Visualisierungsnetzwerk
     * verwendet wird.
     * @return Objekt
     */
    public CatalogBaseObj getCatalogData()
    {
        // The base class may return null, and a fresh object is then filled.
        CatalogCounterData ccd = (CatalogCounterData)super.getCatalogData();
        if (ccd == null)
        {
            ccd = new CatalogCounterData();   
        }
        
        ccd.setActValue(m_actValue);
        ccd.setErrorState(m_errorState);
        // The force action sent is 2 whenever the inherited m_tmpForce flag is set, regardless of
        // forceActive. Otherwise it is 1 or 0 according to forceActive.
        if(!m_tmpForce)
        {
            ccd.setForceAction( (forceActive?1:0) );
        }
        else
        {
            ccd.setForceAction(2);
        }
        // Force, init and value-set values are sent whatever the force action is.
        ccd.setForceValue(m_forceValue);
        ccd.setInitValue(m_initValue);
        ccd.setValueSet(m_valueSet);
        return ccd;
    }
    
    /**
     * Wert aus einem Catalogobjekt setzen.
     * Wird nach Update aufgerufen.
     * @param obj Catalogobjekt aus Netwerk
     * @return true (Objekt wurde akzeptiert), false (Objekt existiert nicht mehr).
     */
    public boolean setCatalogData(CatalogBaseObj obj)
    {
        // The argument must be a CatalogCounterData.
        CatalogCounterData catObj = (CatalogCounterData)obj;
        
        m_actValue = catObj.getActValue();
        m_errorState = catObj.getErrorState();
        // Only action 1 sets forceActive. A value of 2 reads back as false, and m_tmpForce is not
        // touched here.
        forceActive = catObj.getForceAction() == 1;
        m_forceValue = catObj.getForceValue();
        m_initValue = catObj.getInitValue();
        m_valueSet = catObj.getValueSet();
        
        // Own fields are set first. The base class then decides the return value.
        return super.setCatalogData(obj);
        
    }
    
    /**
     * Debug Details ausgeben
     * @return String mit Daten
     */
    public String print()
    {
        // Basis Stuff
        String baseInfo = super.print();
        StringBuffer sb = new StringBuffer();
        sb.append(baseInfo);

        // Objekt Stuff
        sb.append("\nactValue: ").append(m_actValue);
        sb.append("\ninitValue: ").append(m_initValue);
        sb.append("\nforceValue: ").append(m_forceValue);
        sb.append("\nvalueSet: ").append(m_valueSet);
        sb.append("\nerrorState: ").append(m_errorState);
        
        return sb.toString();
    }
    
}
