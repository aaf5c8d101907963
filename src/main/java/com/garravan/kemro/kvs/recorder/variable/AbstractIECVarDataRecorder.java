/*
 * Runs a periodic measurement loop for recorders that sample PLC variables, and leaves what one
 * measurement does to subclasses through doMeasure. initRecorder creates a MeasureTask thread that
 * starts at once but stays suspended; startRecorder and stopRecorder only toggle that suspension,
 * and writeConfig passes the configured interval to it. setRecordedDataConfigInternal changes the
 * shared m_recordedDataConfig, which subclasses read in doMeasure on the measurement thread, and
 * notifies config listeners once per removed or added element. Export, import and restore have
 * empty bodies, and getRecordedData returns null.
 */
package com.garravan.kemro.kvs.recorder.variable;

import com.garravan.kemro.kvs.recorder.AbstractDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.RecordedDataConfig;
import com.garravan.kemro.kvs.recorder.RecorderNotFoundException;
import com.garravan.kemro.kvs.recorder.TimeMeasureConfig;
import com.garravan.kemro.kvs.recorder.event.IRecorderConfigListener;
import com.garravan.kemro.kvs.recorder.event.RecorderConfigEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * \defgroup IEC Realtime Recorder Components
 */

/**
 * \ingroup IEC
 */
public abstract class AbstractIECVarDataRecorder
extends AbstractDataRecorder {

    /**
     * Background thread that calls doMeasure; it is created in initRecorder, so startRecorder,
     * stopRecorder and writeConfig need initRecorder to have run first or they throw a
     * NullPointerException.
     */
    private MeasureTask m_measurTask;

    
    public AbstractIECVarDataRecorder(String name) throws RecorderNotFoundException{
		super(name);
	}
    
    protected void initRecorder() throws RecorderNotFoundException {
        // The thread is named after the recorder and is already running when this returns, but it
        // blocks in its suspended wait until startRecorder clears the flag.
        m_measurTask = new MeasureTask(this, m_recorderName);
        
        m_recordedDataConfig = new RecordedDataConfig(6);
        m_recorderConfig = new TimeMeasureConfig();
        // The stored config and the task both get 100; the task passes this to Object.wait, so
        // measurements start about 100 ms apart.
        m_recorderConfig.setInterval(100);
        m_measurTask.setInterval(100);

    }
    
    /**
     * All removals are applied and announced before any addition, and each element's configChanged
     * event is fired right after that element changes, with type 4 for a removal and 5 for an
     * addition.
     */
    protected void setRecordedDataConfigInternal(final Vector addedElements, final Vector removedElements, 
    	final RecordedDataConfig recordConfig, final boolean filena) {

    	//*************** first remove
        for (int i=0, length=removedElements.size(); i<length; i++) {
            m_recordedDataConfig.remove((IRecorderElemConfig) removedElements.elementAt(i));
            RecorderConfigEvent event = new RecorderConfigEvent(this);	
            event.setElement(((IRecorderElemConfig) removedElements.elementAt(i)).getId());
            event.setType(4);
            fireValueChanged(event, IRecorderConfigListener.class, "configChanged", RecorderConfigEvent.class);
        }
        //*************** second add
        for (int i=0, length=addedElements.size(); i<length; i++) {
            m_recordedDataConfig.add((IRecorderElemConfig) addedElements.elementAt(i));
            RecorderConfigEvent event = new RecorderConfigEvent(this);
            event.setElement(((IRecorderElemConfig) addedElements.elementAt(i)).getId());
            event.setType(5);
            fireValueChanged(event, IRecorderConfigListener.class, "configChanged", RecorderConfigEvent.class);
        }
    }

    protected void updateElementConfigInternal(final IRecorderElemConfig config) {
        // Copies the incoming settings into the element already stored under the same id instead
        // of replacing it, so any code holding the stored object sees the change.
        m_recordedDataConfig.get(config.getId()).assignDataFrom(config);
    }

    protected void writeConfig(final IRecorderConfig config) {
        // Only the interval reaches the running task; a pause already in progress keeps its old
        // timeout, so the new value takes effect from the next pause.
        m_measurTask.setInterval(config.getInterval());
    }

//	*********************************************
//	************ IRecorderDataProvider **********
//	*********************************************
	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecorderDataProvider#getRecordedData(IRecorderElemId)
	 */
	public IRecordedData getRecordedData(IRecorderElemId id) {
	    return null;
	}
	
	public void exportData(final OutputStream out, final int type, final String param) throws IOException {
	    
	}
	
//	*********************************************
//	****************** Recorder *****************
//	*********************************************
	public void prepareImport() {
	}	
	
	public void importData(final InputStream in, final int type1, final int type2, final String id) {
	}
	
	public int getRecorderSize() {
		return 500 + 1;			// Always 500 Messungen
	}

	public int getRecorderState() {
		return 0;	// Rekorder ist nie aktiv
	}	
	
	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecorder#startRecorder()
	 */
	public boolean startRecorder() {
	    // Clearing the flag wakes the thread through notifyAll, so the first measurement runs at
	    // once instead of after one interval.
	    m_measurTask.setSuspended(false);
		return true;
	}
	
	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecorder#stopRecorder()
	 */
	public boolean stopRecorder() {
	    // A measurement already under way finishes, the notifyAll cuts the following pause short,
	    // and the thread then waits at the top of its loop; stopping the recorder never ends the
	    // thread.
	    m_measurTask.setSuspended(true);
		return true;
	}
	
	/**
	 * Called on the MeasureTask thread, not the caller's thread, once per interval while the
	 * recorder runs.
	 */
	public abstract void doMeasure();
	
	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecorder#restore()
	 */
	public void restore() {
		
	}

	/**
	 * Measurement loop: it blocks while suspended, calls doMeasure, then pauses for m_interval
	 * milliseconds or until setSuspended notifies, and it ends only when m_stopped is found set at
	 * the top of an iteration.
	 */
	static class MeasureTask extends Thread {
	    
	    private final AbstractIECVarDataRecorder recorder;
	    protected boolean m_suspended;
	    protected boolean m_stopped;
	    protected long m_interval;
	    
	    MeasureTask(final AbstractIECVarDataRecorder recorder, final String s) {
	        super(s);
	        this.recorder = recorder;
	        m_suspended = true;
	        m_stopped = false;
	        start();
	    }
	    
	    public void run() {
		    while (!m_stopped) {
		        synchronized (this) {
		            // A while rather than an if re-checks the flag after each wake-up, so an
		            // interrupt or a notify that leaves it set sends the thread back to waiting.
		            while (m_suspended) {
		                try {
		                    wait();
		                } catch (InterruptedException ex) {
		                }
		            }
		        }
		        
		        // Runs outside the lock, so a setSuspended call is not held up by a slow
		        // measurement.
		        recorder.doMeasure();
		        
		        synchronized (this) {
		            try {
		                // An interval of 0 makes Object.wait block until the next notifyAll from
		                // setSuspended instead of timing out.
		                wait(m_interval);
		            } catch (InterruptedException ex) {
		            }
		        }
		    }
		}
	    
	    protected void setSuspended(final boolean suspend) {
	        synchronized (this) {
	            m_suspended = suspend;
	            notifyAll();
	        }
	    }
	    
	    protected void setStopped(final boolean stop) {
	        // The flag is only checked at the top of the loop, so a thread that is suspended or
	        // pausing keeps waiting until setSuspended or the timeout wakes it.
	        m_stopped = stop;
	    }
	    
	    protected void setInterval(final long interval) {
	        m_interval = interval;
	    }
	}
}
