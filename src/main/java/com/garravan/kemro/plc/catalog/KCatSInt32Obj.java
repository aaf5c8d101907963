package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogSInt32;

/**
 * A signed 32 bit catalog value (node type 61). The raw value is four bytes, low byte first.
 */
public class KCatSInt32Obj extends KCatBaseObj
{
	protected int value;

	public KCatSInt32Obj()
	{
		type = 13;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public byte[] getRawData()
	{
		byte[] raw = super.getRawData();
		if (raw == null || raw.length < 4)
			raw = new byte[4];
		for (int i = 0; i < 4; i++)
			raw[i] = (byte)((value >> (i * 8)) & 0xFF);
		return raw;
	}

	/**
	 * Takes the first four bytes; a shorter array leaves the value unchanged.
	 */
	public void setRawData(byte[] raw)
	{
		if (raw == null || raw.length < 4)
			return;
		super.setRawData(raw);
		value = 0;
		for (int i = 0; i < 4; i++)
			value |= (raw[i] & 0xFF) << (i * 8);
	}

	public String print()
	{
		return super.print() + "\nvalue: " + value;
	}

	public CatalogBaseObj getCatalogData()
	{
		CatalogSInt32 data = (CatalogSInt32)super.getCatalogData();
		if (data == null)
			data = new CatalogSInt32();
		data.setValue(value);
		return data;
	}

	public boolean setCatalogData(CatalogBaseObj entry)
	{
		value = ((CatalogSInt32)entry).getValue();
		return super.setCatalogData(entry);
	}
}
