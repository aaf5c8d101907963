package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogSInt64;

/**
 * A signed 64 bit catalog value (node type 62). The raw value is eight bytes, low byte first.
 */
public class KCatSInt64Obj extends KCatBaseObj
{
	protected long value;

	public KCatSInt64Obj()
	{
		type = 14;
	}

	public void setValue(long value)
	{
		this.value = value;
	}

	public long getValue()
	{
		return value;
	}

	public byte[] getRawData()
	{
		byte[] raw = super.getRawData();
		if (raw == null || raw.length < 8)
			raw = new byte[8];
		for (int i = 0; i < 8; i++)
			raw[i] = (byte)((value >> (i * 8)) & 0xFF);
		return raw;
	}

	/**
	 * Takes the first eight bytes; a shorter array leaves the value unchanged.
	 */
	public void setRawData(byte[] raw)
	{
		if (raw == null || raw.length < 8)
			return;
		super.setRawData(raw);
		value = 0;
		for (int i = 0; i < 8; i++)
			value |= (raw[i] & 0xFFL) << (i * 8);
	}

	public String print()
	{
		return super.print() + "\nvalue: " + value;
	}

	public CatalogBaseObj getCatalogData()
	{
		CatalogSInt64 data = (CatalogSInt64)super.getCatalogData();
		if (data == null)
			data = new CatalogSInt64();
		data.setValue(value);
		return data;
	}

	public boolean setCatalogData(CatalogBaseObj entry)
	{
		value = ((CatalogSInt64)entry).getValue();
		return super.setCatalogData(entry);
	}
}
