/*
 * Moves a byte array node's bytes, used length and error state between the catalog struct and the
 * screens: setCatalogData copies them into the fields before the base keeps the struct, and
 * getCatalogData writes them back into the kept struct or a new one.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaData;
import com.garravan.kemro.plc.network.CatalogBaseObj;

/**
 * A byte array input (type 21) or output (type 22). Of the data only the first usedLength bytes
 * are in use.
 */
public class KCatBAData extends KCatEndpoint
{
	protected byte[] m_data;
	protected int m_usedLength;
	protected int m_errorState;

	public KCatBAData(int type)
	{
		this.type = type;
	}

	public byte[] getData()
	{
		return m_data;
	}

	public void setData(byte[] data)
	{
		m_data = data;
	}

	public int getUsedLength()
	{
		return m_usedLength;
	}

	public int getErrorState()
	{
		return m_errorState;
	}

	public String print()
	{
		return super.print() + "\nusedLength: " + m_usedLength + "\nerrorState: " + m_errorState;
	}

	public CatalogBaseObj getCatalogData()
	{
		// Reusing the kept struct leaves its other fields as last read; the cast expects that
		// struct to be a CatalogBaData.
		CatalogBaData data = (CatalogBaData)super.getCatalogData();
		if (data == null)
			data = new CatalogBaData();
		data.setData(m_data);
		data.setUsedLength(m_usedLength);
		data.setErrorState(m_errorState);
		return data;
	}

	public boolean setCatalogData(CatalogBaseObj entry)
	{
		CatalogBaData data = (CatalogBaData)entry;
		m_data = data.getData();
		m_usedLength = data.getUsedLength();
		m_errorState = data.getErrorState();
		// The result is the base's answer whether the struct differs from the one kept before.
		return super.setCatalogData(entry);
	}
}
