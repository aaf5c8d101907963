package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogCompData;

/**
 * Diese Klasse implementiert KCatEndpoint und repraesentiert ComparatorDaten.
 */
public class KCatCompDataObj extends KCatEndpoint {
    /**
     * Wert für Input Comparator 
     */
    public static final int COMP_IN = 1;
    /**
     * Wert für Output Comparator 
     */
    public static final int COMP_OUT = 0;
     
    /**
     * All comparator fields are filled only by setCatalogData. This class has no setters and adds
     * nothing to getCatalogData.
     */
    protected int   m_compType;         ///< Komparator Typ (1 = Input, 0 = Output)
    protected boolean m_active;         ///< Aktivierungszustand
    protected boolean m_switched;        ///< Komparatorschaltzustand
    protected float m_actValue;         ///< Wert d. zu überwachenden Objects
    protected float m_threshold;        ///< Schwellwert
    protected boolean m_risingEdge;      ///< Steigende Flanke
    protected float m_setValule;        ///< Setzwert
    protected boolean m_activateSetValue;///< Setzwert aktivieren
    protected int m_timeDiff;			///< Zeit bis Output bei Erreichung des Schwellwertes schaltet
    

    /**
     * Konstruktor.
     */
    protected KCatCompDataObj() {
        // The constructor is protected, so instances come only from subclasses or this package.
        super();
        this.type = 23;
    }

    public boolean isActivateSetValue()
    {
      return m_activateSetValue;
    }
    
    public boolean isActive()
    {
      return m_active;
    }
    
    public float getActValue()
    {
      return m_actValue;
    }
    
    public int getCompType()
    {
      return m_compType;
    }
    
    public boolean isRisingEdge()
    {
      return m_risingEdge;
    }
    
    public float getSetValule()
    {
      return m_setValule;
    }
    
    public boolean isSwitched()
    {
      return m_switched;
    }
    
    public float getThreshold()
    {
      return m_threshold;
    }
    
    /**
     * Liefert die Zeitverzögerung ab Ueberschreitung des Schwellwertes 
     * bis zum geschaltenen Ausgang
     * @return Zeitverzögerung
     */
    public int getTimeDiff()
    {
      return m_timeDiff;
    }
    
    /**
     * Wert aus einem Catalogobjekt setzen.
     * Wird nach Update aufgerufen.
     * @param obj Catalogobjekt aus Netwerk
     * @return true (Objekt wurde akzeptiert), false (Objekt existiert nicht mehr).
     */
    public boolean setCatalogData(CatalogBaseObj obj)
    {
        CatalogCompData catObj = (CatalogCompData)obj;
        
        // Flags arrive as numbers. Only exactly 1 counts as true, and any other value gives false.
        m_activateSetValue = (catObj.getActivateSetVal()==1);
        m_active =  (catObj.getActivate()==1);
        m_actValue =  catObj.getActValue();
		// The type is stored unconverted. COMP_IN (1) and COMP_OUT (0) name the expected values.
		m_compType = catObj.getType();
		m_risingEdge =  (catObj.getRisingEdge()==1);
		m_setValule =  catObj.getSetValue();
		m_switched = (catObj.getSwitched()==1);
		m_threshold = catObj.getThreshold();
		m_timeDiff = catObj.getTimeDiff();
		
        // Own fields are set first. The base class then decides the return value.
        return super.setCatalogData(obj);
        
    }
    
    /**
     * toString für Debug und Logging
     * 
     * @return String
     */
    public String print() {
    	
        StringBuffer sb = new StringBuffer();
        sb.append(super.print());
        
        // Komparator spezifische Daten
        sb.append("active: ").append(m_active).append("\n");
        sb.append("switched: ").append(m_switched).append("\n");
        sb.append("actValue: ").append(m_actValue).append("\n");
        sb.append("threshold: ").append(m_threshold).append("\n");
        sb.append("risingEdge: ").append(m_risingEdge).append("\n");
        sb.append("setValue: ").append(m_setValule).append("\n");
        sb.append("activateSetVa\u00f6ie: ").append(m_activateSetValue);
        
        return sb.toString();
    }
}
