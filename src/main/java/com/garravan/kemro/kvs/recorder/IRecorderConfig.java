package com.garravan.kemro.kvs.recorder;

/**
 * defines separate configuration interface for a recorder
 */
public interface IRecorderConfig extends Cloneable
{
	/**
	 * assigns all data within the provided object to this instance
	 */
	public void assignData(IRecorderConfig config);
	
	/**
	 * @return a copy of this object
	 */
	public Object clone() throws CloneNotSupportedException;

	/**
	 * Method to get the repeat time interval.
	 * 
	 * @return Returns the intervall.
	 */
	public int getInterval();

	/**
	 * @return Returns the delay.
	 */
	public int getDelay();

	/**
	 * @return Returns the duration.
	 */
	public int getDuration();

	/**
	 * @param intervall The intervall to set.
	 */
	public void setInterval(int intervall);

	/**
	 * @param delay The delay to set.
	 */
	public void setDelay(int delay);

	/**
	 * @param duration The duration to set.
	 */
	public void setDuration(int duration);

	
}
