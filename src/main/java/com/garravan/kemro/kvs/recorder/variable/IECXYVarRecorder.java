/*
 * Takes one sample of every configured X/Y pair each time doMeasure runs on the MeasureTask
 * thread. Each element adds two variables to a single readValues batch, X first and then Y, and
 * each pair becomes an XYVarRecordedData with one X value and one Y value; all pairs go out in one
 * dataChanged event. A network or I/O failure during the read prints the trace, and no event is
 * fired for that run.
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
public class IECXYVarRecorder extends AbstractIECVarDataRecorder {


	public IECXYVarRecorder(String name)throws RecorderNotFoundException{
		super(name);
	}
	
	public void doMeasure() {
        int nVarSize = m_recordedDataConfig.getSize();
        int i = 0;
        Enumeration enu = m_recordedDataConfig.elements();
        XYVarElemConfig varCfg;
        // Twice as many slots as elements because pairs are interleaved: element i keeps its X
        // variable at 2*i and its Y at 2*i+1, so element 1 uses slots 2 and 3.
        KVariable[] vars = new KVariable[nVarSize*2];
        XYRecorderElemVarId[] varId = new XYRecorderElemVarId[nVarSize];
        for (; enu.hasMoreElements(); i++) {
            varCfg = (XYVarElemConfig) enu.nextElement();
        	varId[i] = (XYRecorderElemVarId) varCfg.getId();
            // getXId gives the X variable of the pair and getId the Y variable.
            SvId xId = ((XYRecorderElemVarId) varCfg.getId()).getXId();
        	SvId id = ((XYRecorderElemVarId) varCfg.getId()).getId();
        	vars[2*i] = HmiVariableService.getService().get(xId);
        	vars[2*i+1] = HmiVariableService.getService().get(id);
        }
        
        try {
            HmiVariableService.getService().readValues(vars);
        } catch (NetworkException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        IRecordedData[] recData = new IRecordedData[nVarSize];
        
        RecorderDataEvent dataEvent = new RecorderDataEvent(this,recData);
        for (int j=0; j < nVarSize; j++) {
            try {
                // Reads each pair back with the same interleaving; a conversion failure leaves
                // recData[j] null, and the event is fired anyway with the other pairs.
                recData[j] = new XYVarRecordedData(varId[j],new double[] {vars[2*j].getDoubleValue()},new double[] {vars[2*j+1].getDoubleValue()});
            } catch (VartypeException e) {
                e.printStackTrace();
            }
        }
        
        fireValueChanged(dataEvent, IRecorderDataListener.class, "dataChanged", RecorderDataEvent.class);
    }
	
}
