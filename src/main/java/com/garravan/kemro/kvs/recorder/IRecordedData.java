package com.garravan.kemro.kvs.recorder;

/**
 * this interface represents a return value for an recorded element
 * @see IDataRecorder
 * @see IRecorderElemId
 */
public interface IRecordedData
{
	/** 
     * @return the id of this element
     * @see IRecorderElemId
     */    
	public IRecorderElemId getId();
	/**
	 * returns the corresponding data element number for the values
	 * delivered in the array of doubles (getXData and getYData)
	 */	
	public int getMeasureNr();
	/** 
     * @return the associated x values for the point values.
     */    
	public double[] getXData();
	/**
     * @return the point values for the element
     */    
	public double[] getYData();
	/**
     * @return the number of unsuccessful read values
     */    
    public int getFailCount();

}
