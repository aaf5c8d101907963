package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogIoDoubleData;

/**
 * This class represents and manages double data. 
 * 
 * @see com.garravan.kemro.plc.network.CatalogIoDoubleData
 */
public class KCatDoubleDataObj extends KCatNumericalDataObj
{
	protected double m_value;
	protected double m_forceValue;

	/**
	 * Constructor of a double data object.
	 */
	public KCatDoubleDataObj(int type)
	{
		this.type = type;
	}

	/**
	 * Gets the scaled force value of the double object.
	 */
	public double getForceValue()
	{
		// The force value is stored unscaled and multiplied by 10^m_scale when read. For example,
		// a stored 12.5 with scale -1 gives 1.25. setForceValue divides by the same factor.
		return m_forceValue*Math.pow(10,m_scale);
	}

	/**
	 * Sets the force value of the double object.
	 */
	public void setForceValue(double m_forceValue)
	{
		this.m_forceValue = m_forceValue / Math.pow(10,m_scale);
	}
   
	/**
	 * Returns the current value.
	 */	
	public double getValue()
	{
		return m_value * Math.pow(10,m_scale);
	}

	public boolean setCatalogData(CatalogBaseObj entry)
	{
		CatalogIoDoubleData doubleData = (CatalogIoDoubleData)entry;

		m_errorState  = (byte) doubleData.getErrorState();
		forceActive = doubleData.getForceAction() == 1;
		// The catalog values are stored exactly as received. Only the getters apply the scale.
		m_forceValue  = doubleData.getForceValue();
		m_scale = (byte) doubleData.getScale();
		m_unit = doubleData.getUnit();
		m_value = doubleData.getValue();

		return (super.setCatalogData(entry));
	}

	public CatalogBaseObj getCatalogData()
	{
		CatalogIoDoubleData ioDoubleData = (CatalogIoDoubleData)super.getCatalogData();

		if(ioDoubleData == null) 
		{
			int catalogType = 0;

			// map the object type to the catalog data type
			switch (this.getType())
			{
			case 24: 
				catalogType = 74;
				break;
			case 25:
				catalogType = 89;
				break;
			}

			ioDoubleData = new CatalogIoDoubleData(catalogType);
		}


		ioDoubleData.setErrorState(this.getErrorState());
		
		if(!m_tmpForce)
		{
			ioDoubleData.setForceAction((forceActive ? 1 : 0));
		}

		else
		{
			ioDoubleData.setForceAction(2);
		}
		
		ioDoubleData.setForceValue(m_forceValue);
		ioDoubleData.setScale(this.getScale());
		ioDoubleData.setUnit(this.getUnit());
		ioDoubleData.setValue(m_value);

		return ioDoubleData;  
	}
}
