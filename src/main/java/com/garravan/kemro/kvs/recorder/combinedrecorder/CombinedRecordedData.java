/*
 * Pairs the recorded data of two recorders under one combined element id, as built by
 * CombinedDataRecorder.getRecordedData.
 */
package com.garravan.kemro.kvs.recorder.combinedrecorder;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;

public class CombinedRecordedData implements IRecordedData{
    
    private IRecordedData m_recData1;
    private IRecordedData m_recData2;
    private IRecorderElemId m_id;
    
    public CombinedRecordedData(final IRecorderElemId id, final IRecordedData recData1, final IRecordedData recData2) {
        m_recData1 = recData1;
        m_recData2 = recData2;
        m_id = id;
    }
    
    /**
     * The pair has no values of its own: both counts return 0 and getXData and getYData return
     * null, so readers use getRecData1 and getRecData2.
     */
    public int getFailCount() {
        return 0;
    }

    public IRecorderElemId getId() {
        return m_id;
    }

    public int getMeasureNr() {
        return 0;
    }

    public double[] getXData() {
        return null;
    }

    public double[] getYData() {
        return null;
    }
    
    public IRecordedData getRecData1() {
        return m_recData1;
    }
    
    public IRecordedData getRecData2() {
        return m_recData2;
    }
}
