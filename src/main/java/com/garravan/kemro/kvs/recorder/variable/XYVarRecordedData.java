/*
 * Holds one X/Y element's samples as two parallel arrays kept as passed in, without copying, and
 * IECXYVarRecorder passes one value in each. getId returns the element the data belongs to, while
 * getMeasureNr and getFailCount always return 0.
 */
package com.garravan.kemro.kvs.recorder.variable;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;

public class XYVarRecordedData implements IRecordedData {
	
	protected double[] m_xData;
	protected double[] m_yData;
	protected IRecorderElemId m_id;

	public int getFailCount() {
		return 0;
	}
	
	public XYVarRecordedData(IRecorderElemId id, double[] xData, double[] yData) {
	    m_id = id;
	    m_xData = xData;
	    m_yData = yData;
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
		return m_xData;
	}

	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecordedData#getYData()
	 */
	public double[] getYData() {
		return m_yData;
	}

}
