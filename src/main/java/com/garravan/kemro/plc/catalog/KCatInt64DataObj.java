/*
 * Holds a 64-bit IO value and its force value in raw form, together with a decimal scale, unit,
 * error state and force flag. The getters and setForceValue convert between raw and scaled values
 * by multiplying or dividing by 10 to the power of the scale. setCatalogData loads the raw values
 * from CatalogIoInt64Data, and getCatalogData writes them back.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogIoInt64Data;

/**
 * Catalog object for 64 bit integer values.
 */ 
public class KCatInt64DataObj extends KCatNumericalDataObj 
{

	protected long m_value;
	
	protected long m_forceValue;
	
	/**
	 * KCatInt64DataObj constructor.
	 */
	public KCatInt64DataObj(int type) 
	{	    
        super();
        this.type = type;
	}

	/**
	 * Get wanted force value.
	 * 
	 * @return force value.
	 */
	public long getForceValue() 
	{
		// Example: scale 2 and raw force value 5 give 500. The product passes through double, and
		// the cast truncates toward zero.
		return (long)(m_forceValue * Math.pow (10.0, m_scale));
	}
	
	/**
	 * Set forcing value.
	 * 
	 * @param forceValue value to force.
	 */	
	public void setForceValue(long forceValue) 
	{
		// Divides by 10^scale and truncates toward zero: with scale 2, setting 250 stores 2, so
		// getForceValue then returns 200.
		m_forceValue = (long)(forceValue / Math.pow (10.0, m_scale));
	}

	/**
	 * Returns current value.
	 * 
	 * @return current value.
	 */
	public long getValue() 
	{
		// Example: scale -1 and raw value 123 give 12.3, which the cast truncates to 12.
		return (long)(m_value * Math.pow (10.0, m_scale));		
	}
	
    // @see com.garravan.kemro.plc.catalog.KCatNumericalDataObj#getCatalogData()
    public CatalogBaseObj getCatalogData() 
    {
        CatalogIoInt64Data data = (CatalogIoInt64Data)super.getCatalogData();
        
        if (data == null) 
        {
            // When the base class has no data object, the variant follows the type code: 33, 37,
            // 41 and 45 map to 68, 72, 83 and 87, and any other type gets 0.
            int variant = 0;
            switch (getType())
            {
            case 33:
                variant = 68;
                break;
            case 37:
                variant = 72;
                break;
            case 41:
                variant = 83;
                break;
            case 45:
                variant = 87;
                break;
            }
    	    data = new CatalogIoInt64Data(variant);  
        }
        
        data.setErrorState(getErrorState());
        // Force action 2 is sent whenever m_tmpForce is set; otherwise forceActive gives 1 or 0.
        if (!m_tmpForce)
        {
            data.setForceAction(forceActive ? 1 : 0);
        }
        else 
        {
            data.setForceAction(2);
        }
       
        // Sends the stored raw values; the scale goes with them.
        data.setForceValue(m_forceValue);
        data.setScale(getScale()); 
        data.setUnit(getUnit());
        data.setValue(m_value);
        
        return data;
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatNumericalDataObj#setCatalogData(CatalogBaseObj)
    public boolean setCatalogData(CatalogBaseObj data) 
    {
        CatalogIoInt64Data myData = (CatalogIoInt64Data)data;
        m_errorState = (byte) myData.getErrorState();
        // Only force action 1 sets forceActive, so a received 2 clears it.
        forceActive = myData.getForceAction() == 1 ? true : false;
        m_forceValue = myData.getForceValue();
        m_scale = (byte) myData.getScale();
        m_unit = myData.getUnit();
        m_value = myData.getValue();
        
        return super.setCatalogData(data);
    }    
}
