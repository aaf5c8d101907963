/*
 * A single shared EventQueue that records user input. startCapture hands a CaptureThread to
 * Utilities.invokeLater. Its loop takes each event from the system event queue while m_isStarted
 * is true. Key and mouse press or release events are first passed to every registered
 * RecorderEventListener, in registration order. Every event is then dispatched by this class's own
 * dispatchEvent. stopCapture only clears the flag, so the loop ends after it has taken its next
 * event.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.util.KvUtilities;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.Utilities;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Vector;

public class RecorderEventQueue extends EventQueue {

    /**
     * The log category is named after KvDialog.
     */
    protected static final Category CAT = Category.getInstance(KvDialog.class.getName());

    private static RecorderEventQueue m_instance;

    private Vector m_listener = new Vector();

    private boolean m_isStarted = false;

    private RecorderEventQueue() {
    }

    /**
     * Creates the instance on first call. An OutOfMemoryError drops MemoryErrorLogger.memBuffer,
     * requests garbage collection and logs the thread name, and any other Throwable is ignored, so
     * the result can be null if construction failed.
     */
    public static RecorderEventQueue getInstance() {
        try {
            if (m_instance == null) {
                m_instance = new RecorderEventQueue();
            }
        } catch (OutOfMemoryError error) {
            MemoryErrorLogger.memBuffer = null;
            System.gc();
            MemoryErrorLogger.logMemError(Thread.currentThread().getName());
        } catch (Throwable e) {
            //do nothing
        }
        return m_instance;
    }

    public void addRecorderEventListener(RecorderEventListener
                                         listener) {
        this.m_listener.addElement(listener);
    }

    public void removeRecorderEventListener(RecorderEventListener
                                            listener) {
        this.m_listener.removeElement(listener);
    }

    /**
     * Runs on the capture loop's thread, calling listeners by index against the Vector's current
     * size before the event is dispatched.
     */
    private void fireRecorderEvent(AWTEvent e) {
        for (int i = 0; i < m_listener.size(); i++) {
            RecorderEventListener listener = (RecorderEventListener)m_listener.elementAt(i);
            listener.eventDispatched(e);
        }
    }

    /**
     * Chooses the dispatch route by case. Example: a MouseEvent whose source is a Component goes
     * to that component, unless getJavaVersion() returns 1 and the event is an ActiveEvent.
     * Exceptions thrown during dispatch are logged at debug level and then dropped.
     */
    protected void dispatchEvent(AWTEvent event) {
        Class activeEventClass = null;
        try {
            // Looked up by name on every call, so the method still works where this class cannot
            // be loaded; activeEventClass then stays null and that route is skipped.
            activeEventClass = Class.forName("java.awt.ActiveEvent");
        } catch (Exception e){
            CAT.debug("Class java.awt.ActiveEvent not available in Java 1.1.8", null);
        }
        Object src = event.getSource();
        if (((KvUtilities) KvUtilities.getSharedInstance()).getJavaVersion() == 1 && activeEventClass != null &&
                activeEventClass.isInstance(event)) {
            // 1.1 ActiveEvent
            try {
                Method dispatch =
                    activeEventClass.getMethod("dispatch",
                                               null);
                // Both null arguments mean "no parameters" for the reflective lookup and call.
                dispatch.invoke(event, null);
            } catch (Exception e) {
                CAT.debug(null, e);
            }
        } else if (src instanceof Component) { // 1.1 & 1.2 Component
            try {
                ((Component)src).dispatchEvent(event);
            } catch (Exception e) {
                CAT.debug(null, e);
            }
        } else if (src instanceof MenuComponent) { // menu-related components
            try {
                ((MenuComponent)src).dispatchEvent(event);
            } catch (Exception e) {
                CAT.debug(null, e);
            }
        } else {
            // Events whose source is neither a Component nor a MenuComponent are only reported on
            // stderr and are otherwise lost.
            System.err.println("unable to dispatch event: " + event);
        }
    }

    /**
     * The flag is set before scheduling so that the loop condition already holds when run starts.
     * Each call replaces ct with a new runnable.
     */
    public void startCapture() {
        this.m_isStarted = true;
        ct = new CaptureThread(this);
        try {
            Utilities.invokeLater(ct);
        } catch (Exception e) {
            CAT.debug(null, e);
        }
    }

    /**
     * The loop reads the flag only after getNextEvent returns, so one more event is still taken
     * and dispatched.
     */
    public void stopCapture() {
        this.m_isStarted = false;
    }

    /**
     * A Runnable rather than a thread of its own, holding the queue through which it dispatches
     * events.
     */
    private class CaptureThread implements Runnable {

        private RecorderEventQueue m_queue;

        private CaptureThread(RecorderEventQueue queue) {
            m_queue = queue;
        }

        public synchronized void run() {
            // find AWT's system event queue
            EventQueue eq;
            try {
                eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
                // getNextEvent blocks until an event is available.
                while (m_isStarted) {
                    // grab the next event
                    AWTEvent ev = eq.getNextEvent();
                    int evId = ev.getID();
                    // Only these four event ids reach the listeners, but every event, including
                    // these, is still dispatched below.
                    if (evId == KeyEvent.KEY_PRESSED
                        || evId == KeyEvent.KEY_RELEASED
                        || evId == MouseEvent.MOUSE_PRESSED
                        || evId == MouseEvent.MOUSE_RELEASED) {
                        // pass it on to the recorder
                        fireRecorderEvent(ev);
                    }
                    // pass it on swing's to event dispatching
                    m_queue.dispatchEvent(ev);
                }

            }
            catch (InterruptedException ex) {
                // An interrupt while waiting ends the loop without clearing m_isStarted.
                CAT.debug(null, ex);
            }
        }
    }

    /**
     * Holds the runnable from the most recent startCapture.
     */
    private CaptureThread ct;

    /**
     * This is a set of methods and classes needed to hide
     * dependencies from other classes.
     * These classes needs to be altered in case of changing
     * package structure or names
     */
    private static EventQueue m_eventQueue;
}
