package com.garravan.kemro.kvs.recorder;

/**
 * Element config with display settings: visibility, the lower and upper scale values a chart uses,
 * and a text id for bundle lookup.
 */
public interface IVisRecorderElemConfig extends IRecorderElemConfig
{
	/**
	 * Scaling option for use in display component.
	 * @return Upper scale value
	 */
	double getUpperScale();
	
	/**
	 * Scaling option for use in display component.
	 * @return Lower scale value
	 */
	double getLowerScale();
	
	/**
	 * @return if this value is visible
	 */
	boolean isVisible();
	/**
	 * set the visibility for the value.
	 * @param visible
	 */
	void setVisible(boolean visible);
	
	/**
	 * sets the lower scale value
	 * @param lowerScale
	 */
	void setLowerScale(double lowerScale);
	/**
	 * sets the upper scale value
	 * @param upperScale
	 */
	void setUpperScale(double upperScale);	
	/**
	 * Text ID for text bundle access.
	 * @return text id of this element.
	 */
	String getTextId();
}
