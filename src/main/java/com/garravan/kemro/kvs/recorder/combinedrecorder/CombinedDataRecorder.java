/*
 * Combines two data recorders so they act as one: each call is split into a recorder1 half and a
 * recorder2 half, and the results are paired back through the Combined config, id and data types.
 * initRecorder takes the two names from either side of '|' in the recorder name, builds the
 * combined config, and registers one adapter as data and config listener, and this object as state
 * listener, on both recorders. recorderStateChanged merges the two recorders' state events, firing
 * a combined start, stop, import or restore event only once both halves report it, using flags
 * shared under m_lock. Export and import handle recorder1 before recorder2 on the same stream.
 */
package com.garravan.kemro.kvs.recorder.combinedrecorder;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.recorder.AbstractDataRecorder;
import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.RecordedDataConfig;
import com.garravan.kemro.kvs.recorder.RecorderNotFoundException;
import com.garravan.kemro.kvs.recorder.event.IRecorderStateListener;
import com.garravan.kemro.kvs.recorder.event.RecorderStateChangedEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

public class CombinedDataRecorder extends AbstractDataRecorder implements Notifyer, IRecorderStateListener {

    protected IDataRecorder m_recorder1;

    protected IDataRecorder m_recorder2;

    /**
     * True when recorder1's latest state event, other than states 4 and 5, carried state 0;
     * m_recorder2Started does the same for recorder2.
     */
    protected boolean m_recorder1Started = false;

    protected boolean m_recorder2Started = false;

    /**
     * Each recorder's started flag as it was before its latest event; the combined stop is
     * reported only when both were started before and both are stopped now.
     */
    protected boolean m_prevRecorder1Started = false;

    protected boolean m_prevRecorder2Started = false;

    /**
     * Set when the matching recorder reports state 4; cleared by restore and prepareImport, so the
     * combined state-4 event then waits for both recorders again.
     */
    protected boolean m_importRec1 = false;

    protected boolean m_importRec2 = false;

    /**
     * Set when the matching recorder reports state 5; cleared at the start of importData.
     */
    protected boolean m_restoreRec1 = false;

    protected boolean m_restoreRec2 = false;

    /**
     * Combined started state, returned by getRecorderState as 0 or 1.
     */
    protected boolean m_recorderStarted;

    /**
     * Created in initRecorder and held while reading or changing the state flags and the element
     * configuration.
     */
    protected Object m_lock;

    /**
     * One instance is registered as data and config listener on both recorders; importData and
     * restore switch its storeEvents on for the length of the operation.
     */
    private ListenerAdapter m_recorder1Adapter;

    @SuppressWarnings("unchecked")
    public CombinedDataRecorder(final String recName1, final String recName2) throws RecorderNotFoundException {
        // The combined name is the two names joined by '|', the form that initRecorder splits
        // again.
        super(recName1 + '|' + recName2);
    }

    public CombinedDataRecorder(final String name, final IDataRecorder rec1, final IDataRecorder rec2) throws RecorderNotFoundException {
        // The name must contain '|': initRecorder splits on it, and without one indexOf gives -1
        // and substring(0, -1) throws StringIndexOutOfBoundsException.
        m_recorderName = name;
        m_recorder1 = rec1;
        m_recorder2 = rec2;
        initRecorder();
    }

    /**
     * Initializes the recorder configuration.
     * 
     * @throws RecorderNotFoundException
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void initRecorder() throws RecorderNotFoundException {
        m_lock = new Object();
        // Example: "A|B" gives pipePos 1, so recorder1 is created from "A" and recorder2 from "B".
        final int pipePos = m_recorderName.indexOf('|');

        m_recorder1 = createRecorder1(m_recorderName.substring(0, pipePos));
        m_recorder1Adapter = new ListenerAdapter(this);

        m_recorder2 = createRecorder2(m_recorderName.substring(pipePos + 1));

        // Wraps the configs returned by both recorders for a null argument, so the combined
        // config's getters read through to recorder1's config.
        m_recorderConfig = new CombinedRecorderConfig(m_recorder1.getRecorderConfig(null), m_recorder2.getRecorderConfig(null));
        m_recordedDataConfig = new RecordedDataConfig(6);

        //add a adapter to both recorders
        m_recorder2.addRecorderDataListener(m_recorder1Adapter);
        m_recorder2.addRecorderConfigListener(m_recorder1Adapter);
        m_recorder2.addRecorderStateListener(this);

        m_recorder1.addRecorderDataListener(m_recorder1Adapter);
        m_recorder1.addRecorderConfigListener(m_recorder1Adapter);
        m_recorder1.addRecorderStateListener(this);

    }

    protected CombinedRecorderElemConfig createConfigElement(final IRecorderElemConfig rec1ElemConf, final IRecorderElemConfig rec2ElemConf) {
        return new CombinedRecorderElemConfig(rec1ElemConf, rec2ElemConf);
    }

    /**
     * The default returns the recorder already in the field and ignores the name, so the
     * three-argument constructor keeps the recorders it was given; createRecorder2 behaves the
     * same way for recorder2.
     */
    protected IDataRecorder createRecorder1(final String recorderName1) throws RecorderNotFoundException {
        return m_recorder1;
    }

    protected IDataRecorder createRecorder2(final String recorderName2) throws RecorderNotFoundException {
        return m_recorder2;
    }

    /**
     * Forwards unchanged to the inherited fireValueChanged; recorderStateChanged sends its
     * combined events through here.
     */
    public void fireEvent(final EventObject evt, final Class cat, final String methodName, final Class eventClass) {
        fireValueChanged(evt, cat, methodName, eventClass);
    }

    @Override
    protected void updateElementConfigInternal(final IRecorderElemConfig recElem) {
        synchronized (m_lock) {
            // Only combined element configs are accepted; any other type throws ClassCastException
            // before either recorder is changed.
            final CombinedRecorderElemConfig recElemConfig = (CombinedRecorderElemConfig) recElem;

            this.m_recorder1.updateRecordedDataElemConfig(recElemConfig.getCfgElem1());
            this.m_recorder2.updateRecordedDataElemConfig(recElemConfig.getCfgElem2());
        }
    }

    @Override
    protected void writeConfig(final IRecorderConfig recCfg) {
        // Splits the combined config and hands each half to its own recorder, recorder1 first.
        final CombinedRecorderConfig comCfg = (CombinedRecorderConfig) recCfg;
        m_recorder1.setRecorderConfig(comCfg.getConfigRec1());
        m_recorder2.setRecorderConfig(comCfg.getConfigRec2());
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean startRecorder() {
        // Starts recorder2 first; recorder1 is started only if that succeeded, and if recorder1
        // fails, recorder2 is stopped again, so a false result leaves neither half running from
        // this call.
        if (m_recorder2.startRecorder()) {
            if (m_recorder1.startRecorder()) {

                // The state-6 event goes out directly through fireValueChanged; m_recorderStarted
                // is set only later, when both recorders report state 0.
                fireValueChanged(new RecorderStateChangedEvent(this, 6),
                        IRecorderStateListener.class,
                        "recorderStateChanged",
                        RecorderStateChangedEvent.class);
                return true;
            } else {
                m_recorder2.stopRecorder();
            }
        }

        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean stopRecorder() {
        // Stops both, in the same order startRecorder starts them, without checking their results,
        // and always returns true.
        m_recorder2.stopRecorder();
        m_recorder1.stopRecorder();

        fireValueChanged(new RecorderStateChangedEvent(this, 7),
                IRecorderStateListener.class, "recorderStateChanged",
                RecorderStateChangedEvent.class);
        return true;
    }

    /**
     * Gets the recorder size.
     * 
     * @return Recorder size
     */
    @Override
    public int getRecorderSize() {
        // Reports recorder1's size only; recorder2's size is not consulted.
        return this.m_recorder1.getRecorderSize();
    }

    /**
     * Receives recorder state changed event.
     * 
     * @param evt Recorder state changed event
     */
    public void recorderStateChanged(final RecorderStateChangedEvent evt) {
        synchronized (m_lock) {
            // States 4 and 5 are handled apart from start and stop: each marks its source, and any
            // source other than recorder1 counts as recorder2.
            if (evt.getState() == 4) {
                if (evt.getSource() == m_recorder1) {
                    m_importRec1 = true;
                } else {
                    m_importRec2 = true;
                }
                // The flags are not cleared here, so once both are set, every further state-4
                // event from either recorder fires the combined event again.
                if (m_importRec1 && m_importRec2) {
                    fireEvent(new RecorderStateChangedEvent(this, evt.getState()),
                            IRecorderStateListener.class,
                            "recorderStateChanged",
                            RecorderStateChangedEvent.class);
                }
            } else if (evt.getState() == 5) {
                if (evt.getSource() == m_recorder1) {
                    m_restoreRec1 = true;
                } else {
                    m_restoreRec2 = true;
                }
                if (m_restoreRec1 && m_restoreRec2) {
                    fireEvent(new RecorderStateChangedEvent(this, evt.getState()),
                            IRecorderStateListener.class,
                            "recorderStateChanged",
                            RecorderStateChangedEvent.class);
                }
            } else {
                // Every other state updates the source recorder's started flag, with state 0
                // meaning started, and keeps the flag's previous value for the stop check.
                if (evt.getSource() == m_recorder1) {
                    this.m_prevRecorder1Started = m_recorder1Started;
                    m_recorder1Started = evt.getState() == 0;
                } else {
                    this.m_prevRecorder2Started = m_recorder2Started;
                    m_recorder2Started = evt.getState() == 0;
                }
                if (m_recorderStarted) {
                    // Example: both are started; recorder1 reports 1, giving prev1 true and cur1
                    // false but cur2 still true, so nothing fires; recorder2 then reports 1,
                    // giving prev2 true and cur2 false, so all four conditions hold and state 1 is
                    // fired with the previous flags reset.
                    if (!m_recorder1Started && !m_recorder2Started && this.m_prevRecorder1Started && this.m_prevRecorder2Started) {
                        m_recorderStarted = false;
                        m_prevRecorder1Started = false;
                        m_prevRecorder2Started = false;
                        fireEvent(new RecorderStateChangedEvent(this, 1),
                                IRecorderStateListener.class,
                                "recorderStateChanged",
                                RecorderStateChangedEvent.class);
                    }
                } else {
                    // The combined recorder counts as started once both recorders report 0.
                    if (m_recorder1Started && m_recorder2Started) {
                        m_recorderStarted = true;
                        fireEvent(new RecorderStateChangedEvent(this, 0),
                                IRecorderStateListener.class,
                                "recorderStateChanged",
                                RecorderStateChangedEvent.class);
                    }
                }
            }
        }
    }

    public IRecordedData getRecordedData(final IRecorderElemId recElemId) {
        // The id must be a CombinedRecorderElemId; each half is fetched from its own recorder and
        // the pair is returned under the combined id.
        final CombinedRecorderElemId combID = (CombinedRecorderElemId) recElemId;

        final IRecordedData recData1 =      this.m_recorder1.getRecordedData(combID.getElemId1());
        final IRecordedData recData2 =      this.m_recorder2.getRecordedData(combID.getElemId2());

        return new CombinedRecordedData(recElemId, recData1, recData2);
    }

    /**
     * Returns the recorder state.
     * 
     * @return One of the recorder states
     */
    @Override
    public int getRecorderState() {
        // 0 and 1 match the states fired for combined start and stop in recorderStateChanged.
        if (m_recorderStarted) {
            return 0;
        } else {
            return 1;
        }
    }

    public IDataRecorder getRecorder1() {
        return this.m_recorder1;
    }

    public IDataRecorder getRecorder2() {
        return this.m_recorder2;
    }

    @Override
    public String getName() {
        return m_recorderName;
    }

    public void exportData(final OutputStream os, final int mode, final String compress) throws IOException {
        // recorder1 is written before recorder2 into the same stream; importData reads them back
        // in that order.
        this.m_recorder1.exportData(os, mode, compress);
        this.m_recorder2.exportData(os, mode, compress);
        os.flush();
    }

    public void importData(final InputStream is, final int mode, final int fileVersion, final String compression) {
        // Adapter event storing stays on for the whole import and is switched off only after the
        // wait below.
        this.m_recorder1Adapter.storeEvents(true);
        m_import = true;
        // Clearing the restore flags makes the combined state-5 event wait for both recorders to
        // report it again.
        m_restoreRec1 = false;
        m_restoreRec2 = false;

        // The wrapper's close does nothing, so if recorder1 closes the stream it was given,
        // recorder2 can still read the rest; closeMain then closes the real stream.
        final CombinedInuptStream combinedIs = new CombinedInuptStream(is);

        this.m_recorder1.importData(combinedIs, mode, fileVersion, compression);
        this.m_recorder2.importData(combinedIs, mode, fileVersion, compression);

        try {
            // A failure to close is only logged, and the import continues.
            combinedIs.closeMain();
        } catch (final IOException e) {
            final Category cat = Category.getInstance(getClass().getName());
            cat.kebaDebug("importing data", e);
        }

        // Captures both recorders' configs after their import as the combined import config.
        m_importConfig = new CombinedRecorderConfig(m_recorder1.getRecorderConfig(null), m_recorder2.getRecorderConfig(null));

        // Blocks for up to 500 ms, or less if this object is notified, before storeEvents(false).
        // An interrupt ends the wait early and the interrupt status is set again.
        synchronized (this) {
            try {
                this.wait(500);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        this.m_recorder1Adapter.storeEvents(false);
    }

    public void restore() {
        this.m_recorder1Adapter.storeEvents(true);
        // Leaves import mode and clears the import flags, so the combined state-4 event waits for
        // both recorders again.
        m_import = false;
        this.m_importRec1 = false;
        this.m_importRec2 = false;

        this.m_recorder1.restore();
        this.m_recorder2.restore();
        m_importConfig = null;

        synchronized (this) {
            try {
                // The same bounded wait as in importData, before event storing is switched off.
                this.wait(500);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        this.m_recorder1Adapter.storeEvents(false);
    }

    /**
     * With first true, passes recorder1's half of the combined config into recorder1's
     * getRecorderConfig; otherwise passes recorder2's half into recorder2's. The cast assumes
     * m_recorderConfig is the combined config built in initRecorder.
     */
    void updateRecorderConfigInternal(final boolean first) {
        synchronized (m_lock) {
            if (first) {
                this.m_recorder1.getRecorderConfig(((CombinedRecorderConfig) m_recorderConfig).getConfigRec1());
            } else {
                this.m_recorder2.getRecorderConfig(((CombinedRecorderConfig) m_recorderConfig).getConfigRec2());
            }
        }
    }

    protected void setRecordedDataConfigInternal(final Vector whatsNewIndices, final Vector whatsNewConf, final RecordedDataConfig recDataCfg, final boolean updateControl) {
    }

    public void prepareImport() {
        // Clears the import flags before both recorders prepare, so the next combined state-4
        // event needs a fresh report from each.
        this.m_importRec1 = false;
        this.m_importRec2 = false;
        this.m_recorder1.prepareImport();
        this.m_recorder2.prepareImport();
    }

    public void updateRecorderElemConfigInternal(final boolean reorder) {
        synchronized (m_lock) {

            // Reorder mode sorts the combined entries into recorder2's current element order; the
            // other mode refreshes both halves of every entry from the recorders.
            if (reorder) {
                if (m_recordedDataConfig.getSize() == 0) {
                    return;
                }
                final Enumeration origCfg = m_recordedDataConfig.elements();
                final RecordedDataConfig reorderedCfg = this.m_recorder2.getRecordedDataConfig(null);
                if (reorderedCfg.getSize() == 0) {
                    return;
                }
                // Slot i receives the combined entry whose recorder2 half is at index i in
                // recorder2's config; entries not found there print "error" and get no slot.
                final CombinedRecorderElemConfig[] reorderedCombConfig = new CombinedRecorderElemConfig[reorderedCfg.getSize()];

                while (origCfg.hasMoreElements()) {
                    final CombinedRecorderElemConfig origElem = (CombinedRecorderElemConfig) origCfg.nextElement();
                    final int i = reorderedCfg.indexOf(origElem.getCfgElem2().getId());
                    if (i > -1) {
                        reorderedCombConfig[i] = origElem;
                    } else {
                        System.out.println("error");
                    }
                }
                // Example: recorder2 order [b, a] with combined entries (x, a) and (y, b) puts (y,
                // b) in slot 0 and (x, a) in slot 1, then moves each entry to its slot index;
                // changeOrder failures are only logged.
                for (int i = 0; i < reorderedCombConfig.length; i++) {
                    try {
                        m_recordedDataConfig.changeOrder(reorderedCombConfig[i].getId(), i);
                    } catch (final Exception e) {
                        Category.getInstance(getClass().getName()).kebaDebug("update internal", e);
                    }
                }

            } else {
                final Enumeration recDataEnum = this.m_recordedDataConfig.elements();
                while (recDataEnum.hasMoreElements()) {
                    final CombinedRecorderElemConfig recElem = (CombinedRecorderElemConfig) recDataEnum.nextElement();
                    recElem.updateInternal(this.m_recorder1, this.m_recorder2);
                }
            }
        }
    }

    @Override
    public void setRecordedDataConfig(final RecordedDataConfig recCfg) {
        // Splits the combined list into one list per recorder, keeping the entries' order, and
        // hands each list to its recorder, recorder1 first.
        final RecordedDataConfig recordedDataConfigRec1 = new RecordedDataConfig(5);
        final RecordedDataConfig recordedDataConfigRec2 = new RecordedDataConfig(5);

        final Enumeration e = recCfg.elements();
        while (e.hasMoreElements()) {
            final CombinedRecorderElemConfig recElemCfg = (CombinedRecorderElemConfig) e.nextElement();
            recordedDataConfigRec1.add(recElemCfg.getCfgElem1());
            recordedDataConfigRec2.add(recElemCfg.getCfgElem2());
        }

        this.m_recorder1.setRecordedDataConfig(recordedDataConfigRec1);
        this.m_recorder2.setRecordedDataConfig(recordedDataConfigRec2);
    }

    public void removeInternal(final CombinedRecorderElemId recElemId) {
        synchronized (m_lock) {
            // Looks up the entry by its combined id and removes it under the lock.
            m_recordedDataConfig.remove(m_recordedDataConfig.get(recElemId));
        }
    }

    public void addInternal(final CombinedRecorderElemId recElemId) {
        synchronized (m_lock) {
            // Builds the new entry through the overridable createConfigElement from each
            // recorder's element config for the matching half of the id, then appends it.
            final CombinedRecorderElemConfig recElem = createConfigElement(this.m_recorder1.getRecorderElemConfig(recElemId.getElemId1(), null), this.m_recorder2.getRecorderElemConfig(recElemId.getElemId2(), null));
            m_recordedDataConfig.add(recElem);
        }
    }
}
