package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogEtherCatData;

/**
 * This class represents an EtherCat system object.
 */
public class KCatEtherCatDataObj extends KCatIOBaseObj
{
	public KCatEtherCatDataObj()
	{
		type = 54;
	}

	/**
	 * Nothing is copied here. Every getter below reads the entry the base class holds at the time
	 * of the call.
	 */
	public boolean setCatalogData(CatalogBaseObj entry)
	{
		return (super.setCatalogData(entry));
	}
	
	/**
	 * Get the counter of all sent frames
	 */
	public int getSentFrames()
	{
		// All getters cast m_catalogData to CatalogEtherCatData. They throw NullPointerException
		// while it is null, and ClassCastException if it holds another entry type.
		return ((CatalogEtherCatData)m_catalogData).getSentFrames();
	}

	/**
	 * Get the counter of all received frames
	 */
	public int getRcvdFrames()
	{
		return ((CatalogEtherCatData)m_catalogData).getRcvdFrames();
	}

	/**
	 * Get the counter of all lost frames
	 */
	public int getLostFrames()
	{
		return ((CatalogEtherCatData)m_catalogData).getLostFrames();
	}
	
	/**
	 * Get the counter of all sent EOE frames
	 */
	public int getSentEoEFrames()
	{
		return ((CatalogEtherCatData)m_catalogData).getSentEoEFrames();
	}

	/**
	 * Get the counter of all received EOE frames
	 */
	public int getRcvdEoEFrames()
	{
		return ((CatalogEtherCatData)m_catalogData).getRcvdEoEFrames();
	}

	/**
	 * Get the cycle time
	 */
	public double getCycleTime()
	{
		return ((CatalogEtherCatData)m_catalogData).getCycleTime();
	}

	/**
	 * Get the delay
	 */
	public int getDelay()
	{
		return ((CatalogEtherCatData)m_catalogData).getDelay();
	}

	/**
	 * Get the max. negative deviation
	 */
	public int getMaxNegDeviation()
	{
		return ((CatalogEtherCatData)m_catalogData).getMaxNegDeviation();
	}

	/**
	 * Get the max. positive deviation
	 */
	public int getMaxPosDeviation()
	{
		return ((CatalogEtherCatData)m_catalogData).getMaxPosDeviation();
	}

	/**
	 * Get the current network load
	 */
	public int getNetworkLoad()
	{
		return ((CatalogEtherCatData)m_catalogData).getNetworkLoad();
	}

	/**
	 * Get the cyclic load
	 */
	public int getCyclicLoad()
	{
		return ((CatalogEtherCatData)m_catalogData).getCyclicLoad();
	}

	/**
	 * Get the slave count
	 */
	public int getSlaveCnt()
	{
		return ((CatalogEtherCatData)m_catalogData).getSlaveCnt();
	}
}
