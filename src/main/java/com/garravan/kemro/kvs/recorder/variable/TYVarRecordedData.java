/*
 * Holds one element's samples for a time series: values exist only on the Y side, getXData returns
 * null, and getMeasureNr and getFailCount always return 0. The array is kept as passed in, not
 * copied, so a caller that changes it later also changes what getYData returns.
 */
package com.garravan.kemro.kvs.recorder.variable;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;

public class TYVarRecordedData implements IRecordedData {
	
	protected double[] m_data;
	protected IRecorderElemId m_id;

	public int getFailCount() {
		return 0;
	}
	
	public TYVarRecordedData(IRecorderElemId id, double[] data) {
	    m_id = id;
	    m_data = data;
	}
	
	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecordedData#getId()
	 */
	public IRecorderElemId getId() {
		return m_id;
	}

	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecordedData#getMeasureNr()
	 */
	public int getMeasureNr() {
		return 0;
	}

	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecordedData#getXData()
	 */
	public double[] getXData() {
		return null;
	}

	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecordedData#getYData()
	 */
	public double[] getYData() {
		return m_data;
	}

}
