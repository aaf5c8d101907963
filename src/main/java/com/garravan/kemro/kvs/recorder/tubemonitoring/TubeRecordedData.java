/*
 * Wraps a PLC curve record as IRecordedData, passing fail count, measuring number and Y values
 * straight through to it and adding an element id that callers assign with setId.
 */
package com.garravan.kemro.kvs.recorder.tubemonitoring;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.plc.network.ApCurveData;
import com.garravan.kemro.plc.network.MicCurveData;

public class TubeRecordedData implements IRecordedData {

	/**
	 * Declared as MicCurveData; the ApCurveData constructor also assigns here, which Java allows
	 * only because ApCurveData is a subtype of MicCurveData.
	 */
	private MicCurveData m_curveData;
	/**
	 * Stays null until setId is called, since neither constructor sets it.
	 */
	private IRecorderElemId m_id;

	/**
	 * Konstruktor für TubeRecordedData
	 */
	public TubeRecordedData(MicCurveData curveData) {
		m_curveData = curveData;
	}
	public TubeRecordedData(ApCurveData curveData) {
		m_curveData = curveData;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.IRecordedData#getFailCount()
	 */
	public int getFailCount() {
		return m_curveData.getFailCount();
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.IRecordedData#getId()
	 */
	public IRecorderElemId getId() {
		return m_id;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.IRecordedData#setId(IRecorderElemId)
	 */
	public void setId(IRecorderElemId id) {
	    m_id = id;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.IRecordedData#getMeasureNr()
	 */
	public int getMeasureNr() {
		return m_curveData.getMeasuringNumber();
	}

    /**
    * @see com.garravan.kemro.kvs.recorder.IRecordedData#getXData()
    */
    public double[] getXData() {
           // X values exist only when the wrapped record is an ApCurveData; for any other
           // MicCurveData this returns null, so callers must handle a missing X axis.
           if(m_curveData instanceof ApCurveData )
               return ((ApCurveData) m_curveData).getXData();
            else
                return null;
    }

	/**
	 * @see com.garravan.kemro.kvs.recorder.IRecordedData#getYData()
	 */
	public double[] getYData() {
		return m_curveData.getYData();
	}
}
