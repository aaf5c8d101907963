/*
 * Takes one sample of every configured time-series variable each time doMeasure runs, which
 * MeasureTask calls on its own thread. It resolves each element's SvId to a KVariable through
 * HmiVariableService, reads them all in a single readValues call, wraps each value in a
 * TYVarRecordedData that carries one sample, and fires the batch as one dataChanged event.
 */
package com.garravan.kemro.kvs.recorder.variable;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.RecorderNotFoundException;
import com.garravan.kemro.kvs.recorder.event.IRecorderDataListener;
import com.garravan.kemro.kvs.recorder.event.RecorderDataEvent;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;
import java.util.Enumeration;

/**
 * \ingroup IEC
 */
public class IECTYVarRecorder extends AbstractIECVarDataRecorder {

	
	public IECTYVarRecorder(String name)throws RecorderNotFoundException{
		super(name);
	}
	
	public void doMeasure() {
        // The arrays are sized from getSize and filled in enumeration order, so slot i of vars and
        // of varId belongs to the same element.
        int nVarSize = m_recordedDataConfig.getSize();
        int i = 0;
        Enumeration enu = m_recordedDataConfig.elements();
        TYVarElemConfig varCfg;
        KVariable[] vars = new KVariable[nVarSize];
        TYRecorderElemVarId[] varId = new TYRecorderElemVarId[nVarSize];
        for (; enu.hasMoreElements(); i++) {
			// Each element must be a TYVarElemConfig whose id is a TYRecorderElemVarId, or the
			// cast throws ClassCastException on the measurement thread.
			varCfg = (TYVarElemConfig) enu.nextElement();
			varId[i] = (TYRecorderElemVarId) varCfg.getId();
			SvId id = ((TYRecorderElemVarId) varCfg.getId()).getId();
			vars[i] = HmiVariableService.getService().get(id);
        }
        
        try {
            // On a network or I/O error the trace is printed and no event is fired for this
            // measurement.
            HmiVariableService.getService().readValues(vars);
        } catch (NetworkException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // With no configured elements every array is empty, readValues gets an empty batch, and an
        // event carrying no data is still fired.
        IRecordedData[] recData = new IRecordedData[nVarSize];
        
        RecorderDataEvent dataEvent = new RecorderDataEvent(this,recData);
        for (int j=0; j < nVarSize; j++) {
            try {
                // Each value is wrapped as a one-element array, so getYData on it has length 1; if
                // a value cannot be turned into a double, its slot stays null and the event is
                // still fired.
                recData[j] = new TYVarRecordedData(varId[j],new double[] {vars[j].getDoubleValue()});
            } catch (VartypeException e) {
                e.printStackTrace();
            }
        }
        
        fireValueChanged(dataEvent, IRecorderDataListener.class, "dataChanged", RecorderDataEvent.class);
    }
}
