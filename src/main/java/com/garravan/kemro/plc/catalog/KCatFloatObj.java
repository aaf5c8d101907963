package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogReal;

public class KCatFloatObj extends KCatBaseObj
{
	/**
	 * Constructor of the float object.
	 */
	public KCatFloatObj()
	{
		type = 15;
	}

	/**
	 * The value is kept as a double. Widening from the float setter is exact.
	 */
	protected double value;

	/**
	 * Sets the current value.
	 */
	public void setValue(float value)
	{
		this.value = (double)value;
	}

	/**
	 * Returns the current value.
	 */
	public double getValue()
	{
		return value;
	}

	/**
	  * Gets the raw data of the double data object.
	  */
	public byte[] getRawData()
	{
		byte[] raw = super.getRawData();

		if(raw == null || raw.length < 8)
			raw = new byte[8];

		// The bytes are stored little-endian, with raw[0] as the lowest byte. For example, 1.0
		// (bits 0x3FF0000000000000) gives raw[6] = 0xF0, raw[7] = 0x3F and zeros elsewhere.
		long bits = Double.doubleToLongBits(this.value);
		
		raw[0] = (byte)(bits        & 0xFF);
		raw[1] = (byte)((bits >> 8 ) & 0xFF);
		raw[2] = (byte)((bits >> 16) & 0xFF);
		raw[3] = (byte)((bits >> 24) & 0xFF);
		raw[4] = (byte)((bits >> 32) & 0xFF);
		raw[5] = (byte)((bits >> 40) & 0xFF);
		raw[6] = (byte)((bits >> 48) & 0xFF);
		raw[7] = (byte)((bits >> 56) & 0xFF);

		return raw;
	}    

	/**
	 * Sets the raw data of the double data object.
	 */
	public void setRawData(byte[] raw)
	{
		// The array must be non-null with at least 8 bytes, or reading throws. Only an array of
		// exactly 8 bytes is handed to the base class. A longer one is decoded from its first 8
		// bytes.
		value = 0;

		if(raw.length == 8) super.setRawData(raw);

		// The 0xFFL mask keeps each negative byte from sign-extending into the higher bytes of the
		// long.
		long bits =         (raw[7] & 0xFFL) << 56
							| (raw[6] & 0xFFL) << 48
							| (raw[5] & 0xFFL) << 40
							| (raw[4] & 0xFFL) << 32
							| (raw[3] & 0xFFL) << 24
							| (raw[2] & 0xFFL) << 16
							| (raw[1] & 0xFFL) << 8
							| (raw[0] & 0xFFL);

		value = Double.longBitsToDouble(bits);
	}

	public String print()
	{
		return super.print()+ "\n" 
		+ "value: " + this.getValue();
	}

	/**
	 * Gets the catalog entry.
	 * <p>
	 * Sets the current value as data to the catalog.
	 */
	public CatalogBaseObj getCatalogData()
	{
		CatalogReal real = (CatalogReal)super.getCatalogData();
		
		if(real == null)
			real = new CatalogReal();
		
		real.setValue(this.getValue());

		return real;
	}     

	/**
	 * Sets the catalog entry.
	 * <p>
	 * Takes the current value from the catalog entry.
	 */
	public boolean setCatalogData(CatalogBaseObj entry)
	{
		CatalogReal real = (CatalogReal)entry;

		value = real.getValue();

		return super.setCatalogData(entry);
	}
}
