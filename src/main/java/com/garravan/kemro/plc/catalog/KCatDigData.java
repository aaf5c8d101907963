package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogDigitalData;

/**
 * This class represents and manages digital i/o data. 
 * 
 * @see com.garravan.kemro.plc.network.CatalogDigitalData
 */
public class KCatDigData extends KCatEndpoint
{
	private boolean value;
	private boolean forceValue;
	private byte errorState;

	/**
	 * Digital i/o error: short-circuit
	 */
	public static final byte STATE_SHORTCUT = 1;

	/**
	 * Digital i/o error: cable break
	 */
	public static final byte STATE_BREAK = 2;

	/**
	 * Constructor of a digital i/o object.
	 */
	public KCatDigData(int type)
	{
		this.type = type;
	}

	/**
	 * Sets the current value.
	 */
	public void setValue(boolean value)
	{
		this.value = value;
	}

	/**
	 * Returns the current value.
	 */
	public boolean getValue()
	{
		return value;
	}

	/**
	 * Sets the force state.
	 */
	public void setForceState(boolean forceValue)
	{
		this.forceValue = forceValue;
	}

	/**
	 * Returns the force state.
	 */
	public boolean getForceState()
	{
		return forceValue;
	}

	/**
	  * Compares <code>this</code> with the passed digital i/o <code>example</code>.
	  */
	 public boolean compareTo(KCatBaseObj example)
	 {
		 // An example of another endpoint type is compared on the base fields only.
		 if(example instanceof KCatDigData)
			 return super.compareTo(example) 
			 && (this.value == ((KCatDigData)example).value)
			 && (this.forceValue == ((KCatDigData)example).forceValue)
			 && (this.errorState == ((KCatDigData)example).errorState);
		 else
			 return super.compareTo(example);   
	 }

	/**
	 * Returns the error state.
	 */
	public byte getErrorState()
	{
		return errorState;
	}

	/**
	 * Sets the raw data of the digital i/o. Length of the passed array must be 4.
	 */
	public void setRawData(byte[] raw)
	{
		// Any array that is not exactly 4 bytes long is ignored. All fields keep their previous
		// values, and the base class does not receive it.
		if (raw == null || raw.length != 4) 
			return;

		super.setRawData(raw);
		
		// Only the lowest bit of bytes 0 to 2 counts. For example, 0x03 reads as true and 0x02 as
		// false. Byte 3 is taken whole as the error state.
		value = (raw[0] & 0x01) == 1;
		forceValue = (raw[1] & 0x01) == 1;
		forceActive = (raw[2] & 0x01) == 1;
		errorState = raw[3];
	}    

	/**
	 * Gets the raw data object.
	 */
	public byte[] getRawData()
	{
		byte[] raw = super.getRawData();

		// The four state bytes are written into the array from the base class when it has at least
		// 4 bytes. Any bytes after index 3 are left as they are.
		if(raw == null || raw.length < 4)
			raw = new byte[4];
		
		raw[0] = (byte) (value ? 1: 0);
		raw[1] = (byte) (forceValue ? 1: 0);
		raw[2] = (byte) (forceActive ? 1: 0);
		raw[3] = errorState;
		
		return raw;
	}

	public String print()
	{
		return 	super.print() + "\n"
		+  "plcState: " + (value) + "\n"
		+  "forceState: " + (forceValue) + "\n"
		+  "forceActive: " + (forceActive) + "\n"
		+  "state: " + errorState;
	}

	/**
	 * Gets the catalog entry.
	 * <p>
	 * 1)
	 * <p>
	 * Sets the error state of the current cache object in the catalog data object.
	 * <p>
	 * Notice: The error state can't be manipulated, it comes from the PLC devices.
	 * <p>
	 * 2)
	 * <p>
	 * Sets the force action of the current cache object to the catalog data object.
	 * <p>
	 * <u>Possible values:</u>
	 * <br>0 = force inactive
	 * <br>1 = force active
	 * <br>2 = temporary force active
	 * <p>
	 * 3)
	 * <p>
	 * Sets the current value of the cache object to the catalog data object.
	 * <p>
	 * 4)
	 * <p>
	 * Sets the force value of the cache object to the catalog data object.
	 */
	public CatalogBaseObj getCatalogData()
	{
		// The entry already held by the base class is reused. A new one is created only when there
		// is none.
		CatalogDigitalData catDigData = (CatalogDigitalData)super.getCatalogData();
		if (catDigData==null) catDigData = new CatalogDigitalData();

		//1)
		catDigData.setErrorState(errorState);
		
		//2)
		if (!m_tmpForce)
			catDigData.setForceAction(forceActive ? 1 : 0);
		else
			catDigData.setForceAction(2);

		//3)
		catDigData.setValue(value ? 1 : 0);
		
		//4)
		catDigData.setForceValue(forceValue ? 1 : 0);
		
		return catDigData;
	}     

	/**
	 * Sets the current catalog entry.
	 * <p>
	 * 1)
	 * <p>
	 * Activates/deactivates the force mode of the current digital i/o.
	 * <p>
	 * <u>Possible values:</u>
	 * <br>1 = force active
	 * <br>any other value = force inactive
	 * <p>
	 * 2) 
	 * <p>
	 * Error state of the current cache object. 
	 * <p>
	 * 3) 
	 * <p>
	 * Set the current value
	 * <p>
	 * 4) 
	 * <p>
	 * Set the force value
	 */
	public boolean setCatalogData(CatalogBaseObj entry)
	{
		// Any other entry type throws ClassCastException. A force action of 2, which
		// getCatalogData sends for temporary force, is not 1, so it ends in deactivateForce.
		CatalogDigitalData catDigData = (CatalogDigitalData)entry;

		//1)
		if(catDigData.getForceAction() == 1)
			activateForce();
		else
			deactivateForce();

		//2)
		errorState = (byte) catDigData.getErrorState();
		
		//3)
		this.setValue(catDigData.getValue() > 0);
		
		//4)
		this.forceValue = catDigData.getForceValue()> 0;

		return (super.setCatalogData(entry));
	}
}
