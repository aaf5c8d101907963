package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.RecordedDataConfig;
import com.garravan.kemro.kvs.recorder.event.IRecorderStateListener;
import com.garravan.kemro.kvs.recorder.event.RecorderStateChangedEvent;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Handles the configuration of the recorder's elements and notifies the
 * registered selection listeners.
 */
public abstract class AbstractRecorderConfigController implements IRecorderStateListener

{
    protected IDataRecorder m_recorder;

    private Vector m_listeners;

    protected Vector m_listener;

    protected RecordedDataConfig m_dataCfg;

    public AbstractRecorderConfigController(IDataRecorder recorder) {
        m_listener = new Vector();
        m_listeners = new Vector();
        m_recorder = recorder;
    }

    /**
     * launchs dialog for basic configuration of the a trace
     */
    public abstract void cmdSetup(ActionEvent evt);

    /**
     * Calls AbstractRecorder to set new RecordedDataElemConfigs.
     * 
     * @param cfg
     *            RecordedDataElemConfig to update.
     * 
     */
    protected void updateRecordedDataElemConfig(IRecorderElemConfig cfg) {
        // The recorder receives a clone, not the caller's object. If cloning throws, null is
        // passed on.
        IRecorderElemConfig clone = null;
        try {
            clone = (IRecorderElemConfig) cfg.clone();
        } catch (CloneNotSupportedException ex) {}
        m_recorder.updateRecordedDataElemConfig(clone);
    }

    /**
     * Autoscale command.
     */
    public abstract void cmdAutoscale(ActionEvent evt);

    /**
     * Opens a trace dialog for the given elementId
     */
    public abstract void configureElement(IRecorderElemId selectedElem);

    /**
     * Called on recorder state change.
     */
    public abstract void recorderStateChanged(RecorderStateChangedEvent evt);

    /**
     * informs connected controllers about a new selected trace element
     * 
     * @param elementId
     *            Id of the selected recorderelement
     * @param param
     *            IndicationParam
     */
    public abstract void elementSelected(IRecorderElemId elementId, boolean param);

    protected void notifyElementSelected(IRecorderElemId selectedElem) {
        ISelectionListener listener;
        // The listener count is read once. An exception from one listener is swallowed so the
        // others are still notified. A listener removed during the loop makes elementAt throw, and
        // that exception is absorbed as well.
        int mjCnt = m_listeners.size();
        for (int i = 0; i < mjCnt; i++) {
            try {
                listener = (ISelectionListener) m_listeners.elementAt(i);
                listener.elementSelected(selectedElem);
            } catch (Exception ex) {
                // continue
            }
        }
    }

    protected void notifyElementDeselected(IRecorderElemId deselectedElem) {
        ISelectionListener listener;
        int mjCnt = m_listeners.size();
        for (int i = 0; i < mjCnt; i++) {
            try {
                listener = (ISelectionListener) m_listeners.elementAt(i);
                listener.elementDeselcted(deselectedElem);
            } catch (Exception ex) {
                // continue
            }
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     * Vector.removeElement removes only the first occurrence.
     */
    public void addSelectionListener(ISelectionListener listener) {
        m_listeners.addElement(listener);
    }

    public void removeSelectionListener(ISelectionListener listener) {
        m_listeners.removeElement(listener);
    }
}
