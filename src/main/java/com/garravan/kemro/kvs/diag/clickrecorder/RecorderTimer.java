/*
 * Times an action for a TimerListener and reports early when the mask, the user or the language
 * changes, with each of these registered in the constructor. startTimer records the listener and
 * start time. On any of those changes, stopMeasure reports the elapsed milliseconds with compare
 * value -1, once. measureTime makes this object the listener and waits on its own monitor. It then
 * reports either the time passed to timerEvent or the wait bound.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvMaskChangeListener;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.UserManager;

public class RecorderTimer implements KvMaskChangeListener,
                                  UserChangedListener, LanguageChangedListener,
                                  TimerListener {

    private long measureStart;
    private TimerListener listener;
    private long finishedTime;

    /**
     * Registers with three shared managers; this class never removes those registrations.
     */
    protected RecorderTimer() {
        KvFrame.getInstance().addMaskChangeListener(this);
        LanguageManager.sharedInstance().addLanguageChangedListener(this);
        UserManager.getSharedInstance().addUserChangedListener(this);
    }

    public void maskChanged(KvMask newMask) {
        stopMeasure();
    }

    public void userChanged(UserChangedEvent event) {
        stopMeasure();
    }

    public void languageChanged(LanguageChangedEvent event) {
        stopMeasure();
    }

    /**
     * Reports only while a measurement is running; clearing listener and measureStart afterwards
     * prevents a second report.
     */
    private synchronized void stopMeasure() {
        if (this.measureStart > 0 && this.listener != null) {
            this.listener.timerEvent(System.currentTimeMillis() - measureStart,
                                     -1);
            this.listener = null;
            measureStart = 0;
        }
    }

    protected void startTimer(TimerListener listener) {
        this.listener = listener;
        this.measureStart = System.currentTimeMillis();
    }

    /**
     * Waits max(2 * timeout, 100) ms: a timeout of 30 gives 100, and 500 gives 1000. wait releases
     * the lock, so stopMeasure can run meanwhile and, through timerEvent, store finishedTime and
     * wake this wait. A stored time of 0 counts as no result, and the bound t is reported instead.
     */
    protected synchronized void measureTime(TimerListener listener, int timeout) {
        this.listener = this;
        this.finishedTime = 0;
        long t = Math.max(2 * timeout, 100);
        try {
            this.wait(t);
        } catch (Exception e) {
            //do nothing
        }
        long ft = finishedTime;
        if (ft > 0) {
            listener.timerEvent(ft, timeout);
        } else {
            listener.timerEvent(t, timeout);
        }
    }

    /**
     * notifyAll needs this object's monitor, which stopMeasure holds when it calls here; without
     * the monitor it throws IllegalMonitorStateException.
     */
    public void timerEvent(long time, long compareValue) {
        this.listener = null;
        finishedTime = time;
        notifyAll();
    }
}
