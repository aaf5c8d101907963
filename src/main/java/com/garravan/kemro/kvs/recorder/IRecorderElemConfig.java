package com.garravan.kemro.kvs.recorder;

import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;

import java.awt.Color;

/**
 * @see RecordedDataConfig
 * @see IRecorderElemId
 */
public interface IRecorderElemConfig extends Cloneable
{
	/**
	 * @return ident for this elem. config.
	 */
	public IRecorderElemId getId();

	/**
	 * Copies the settings of src into this existing instance instead of replacing it, so holders
	 * of this reference see the new values without a new object being created.
	 */
	public void assignDataFrom(IRecorderElemConfig src);
	/**
	 * @return a copy of this object
	 */
	public Object clone() throws CloneNotSupportedException;
    /**
     * @return full text description that describes the recorded data
     */
	public String getLongDescription();

    /**
     * @return short text description that describes the recorded data (eg. for axis)
     */
	public String getShortDescription();
	/**
        * @return the format of the recorded data.
        * @see com.garravan.kemro.plc.variable.KFormat
        */
	public KFormat getFormat();
    /**
     * @return the unit
     */
	public KUnit getUnit();
       /**
      * @return color to use
      */
	public Color getColor();
       /**
        * set color to use for this element.
        * @param newColor
        */
	public void setColor(Color newColor);	
}
