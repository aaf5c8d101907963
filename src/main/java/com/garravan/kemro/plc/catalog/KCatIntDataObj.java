/*
 * Holds a 32-bit IO value and its force value in raw form, together with scale, unit, error state
 * and force flag, and exchanges them with CatalogIoInt32Data. The getters and setForceValue scale
 * by 10 to the power of the scale.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogIoInt32Data;

/**
 * Base class for int and uint objects
 */ 
public class KCatIntDataObj extends KCatNumericalDataObj 
{
	protected int m_value;
	protected int m_forceValue;
	
	/**
	 * KCatIntDataObj constructor.
	 */
	public KCatIntDataObj(int type) 
	{	    
        super();
        this.type = type;
	}

	/**
	 * Get wanted force value.
	 * 
	 * @return force value.
	 */
	public int getForceValue() 
	{
		// Example: scale 1 and raw force value 7 give 70. A scaled result outside the int range is
		// clamped to Integer.MIN_VALUE or MAX_VALUE by the cast.
		return (int)(m_forceValue * Math.pow (10.0, m_scale));
	}
	
	/**
	 * Set forcing value.
	 * 
	 * @param forceValue value to force.
	 */	
	public void setForceValue(int forceValue) 
	{
		// With scale 1, setting 45 stores 4 (4.5 truncated), so a later getForceValue returns 40.
		m_forceValue = (int)(forceValue / Math.pow (10.0, m_scale));		
	}

	/**
	 * Returns current value.
	 * 
	 * @return current value.
	 */
	public int getValue() 
	{
		// Example: scale -1 and raw value 123 give 12.3, truncated to 12.
		return (int)(m_value * Math.pow (10.0, m_scale));
	}
	
    // @see com.garravan.kemro.plc.catalog.KCatNumericalDataObj#setCatalogData(CatalogBaseObj)
    public boolean setCatalogData(CatalogBaseObj data) 
    {
        CatalogIoInt32Data myData = (CatalogIoInt32Data)data;
        m_errorState = (byte) myData.getErrorState();
        // Only action 1 turns forcing on; 0, 2 or any other value turns it off.
        forceActive = myData.getForceAction() == 1 ? true : false;
        m_forceValue = myData.getForceValue();
        m_scale = (byte) myData.getScale();
        m_unit = myData.getUnit();
        m_value = myData.getValue();
        
        return super.setCatalogData(data);
    }    

    // @see com.garravan.kemro.plc.catalog.KCatNumericalDataObj#getCatalogData()
    public CatalogBaseObj getCatalogData() 
    {
        CatalogIoInt32Data data = (CatalogIoInt32Data)super.getCatalogData();
        
        if (data == null) 
        {
            // Type codes 32, 36, 40 and 44 select variants 67, 71, 82 and 86; other types fall
            // back to 0.
            int variant = 0;
            switch (getType()) 
            {
            case 32:
            	variant = 67;
            	break;
            case 36:
            	variant = 71;
            	break;
            case 40:
                variant = 82;
                break;
            case 44:
                variant = 86;
                break;
            }
    	    data = new CatalogIoInt32Data(variant);  
        }
        
        data.setErrorState(getErrorState());
        // Action 2 is sent while m_tmpForce is set, regardless of forceActive.
        if (!m_tmpForce)
        {
            data.setForceAction(forceActive ? 1 : 0);
        }
        else 
        {
            data.setForceAction(2);
        }
       
        // The stored raw values are sent, not the scaled results of the getters.
        data.setForceValue(m_forceValue);
        data.setScale(getScale()); 
        data.setUnit(getUnit());
        data.setValue(m_value);
        
        return data;
    }
}
