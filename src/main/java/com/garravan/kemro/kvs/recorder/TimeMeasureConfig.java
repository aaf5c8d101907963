package com.garravan.kemro.kvs.recorder;

/**
 * defines a configuration for the recorder
 */

public class TimeMeasureConfig implements IRecorderConfig
{
	protected int m_interval;
	protected int m_delay;
	protected int m_duration;
	
	/**
	 * @return Returns the intervall.
	 */
	public int getInterval()
	{
		return m_interval;
	}
	/**
	 * @return Returns the delay.
	 */
	public int getDelay()
	{
		return m_delay;
	}
	/**
	 * @return Returns the duration.
	 */
	public int getDuration()
	{
		return m_duration;
	}
	/**
	 * @param intervall The intervall to set.
	 */
	public void setInterval(int intervall)
	{
		m_interval = intervall;
	}
	/**
	 * @param delay The delay to set.
	 */
	public void setDelay(int delay)
	{
		m_delay = delay;
	}
	/**
	 * @param duration The duration to set.
	 */
	public void setDuration(int duration)
	{
		m_duration = duration;
	}
	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecorderConfig#assignData(com.garravan.kemro.kvs.recorder.IRecorderConfig)
	 */
	public void assignData(IRecorderConfig config)
	{
		// Only another TimeMeasureConfig is accepted; any other IRecorderConfig throws
		// ClassCastException.
		TimeMeasureConfig rdc = (TimeMeasureConfig)config;

		m_interval = rdc.m_interval;
		m_delay = rdc.m_delay;
		m_duration = rdc.m_duration;
	}
	
	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecorderConfig#clone()
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// A shallow copy is complete here because all fields are primitive ints.
		return super.clone();
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		if(obj == this)
			return true;
		if(obj instanceof TimeMeasureConfig)
		{
			TimeMeasureConfig tmc = (TimeMeasureConfig)obj;
			// Two configs are equal when delay, duration and interval all match, regardless of
			// identity.
			return ((tmc.m_delay == m_delay) && (tmc.m_duration == m_duration) && (tmc.m_interval == m_interval));
		}
		else
			return false;
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return (31 * m_delay + m_duration) * 31 + m_interval;
	}
}
