package com.garravan.kemro.kvs.teach.basic.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.teach.basic.controller.dialog.KvtbProgressBarDialogController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.util.KvsLanguageProgressEvent;
import com.garravan.kemro.kvs.util.KvsLanguageProgressListener;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.AbstractLanguageUnitChanger;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.util.EventObject;
import java.util.Vector;

/**
 * Changes language unit for all registered KVariables and initial values for languages.
 *
 * TEACH specific implementation according to the following construct:
 *
 * - Swing Thread start of construct() and invoking initChanger()
 * - fire instructions may be used from initChanger()
 * - construct() works on another thread
 * - Progressing bar dialog will be installed
 *
 * 
 */
public class KvtbLanguageUnitChanger extends AbstractLanguageUnitChanger {

    /** Category for logging and debugging. */
    protected static final Category CAT = Category.getInstance(KvtbLanguageUnitChanger.class.getName());

    /**
     * Opened in initChanger() and closed in finished().
     */
    private KvtAbstractXmlDialogController m_monitorController;

    /**
     * Static, so listeners are shared across all changer instances.
     */
    protected static Vector progressListenerList = new Vector(3);

    // <--- Singleton-Pattern

    /**
     * Factory method for single instance of KvtbLanguageUnitChanger.
     */
    public static AbstractLanguageUnitChanger getSharedInstance() {
        // Replaces the shared instance unless it is already of this class, including when it is
        // null.
        if (!(instance instanceof KvtbLanguageUnitChanger)) {
            instance = new KvtbLanguageUnitChanger();
        }

        return instance;
    }

    // Singleton-Pattern --->

    /**
     * Initializes the language unit changer. This method may be used for opening a progress dialog or
     * displaing an abort task.
     *
     * @param title the title of the dialog.
     * @param event the <code>LanguageChangedEvent</code>.
     * @param listeners the listeners list containing the LanguageChangedListeners followed by the
     *            corresponding KVariables having the same index.
     */
    public void initChanger(String title, EventObject event, Object[] listeners) {
        super.initChanger(title, event, listeners);

        // A user change starts the unit and the language change one after the other on this one
        // changer; the dialog of the first is closed here, as its finished() closes the second's.
        if (m_monitorController != null) {
            KvtDialogFactory.closeDialog(m_monitorController);
        }
        m_monitorController = new KvtbProgressBarDialogController(title);
        KvtDialogFactory.openDialog(m_monitorController);
    }

    // <--- running

    /**
     * Notifies the next listener, or fires a value change on the next variable.
     */
    public void run() {
        // Each call advances one pair and reads the odd position. With idx starting at -2, the
        // first call reads listeners[1].
        try {
            progress += 2;
            idx += 2;

            if (languageChanged) {
                ((LanguageChangedListener) listeners[ idx + 1]).languageChanged((LanguageChangedEvent) event);
            }
            else {
                ((KVariable) listeners[ idx + 1]).fireValueChanged();
            }
        }
        catch (Exception e) {
            // A failing listener is only logged at debug level, and the remaining entries are
            // still processed.
            CAT.debug(null, e);
        }
    }

    /**
     * Start of the non-Swing Thread within which different changes for languages and variables will be
     * performed. After leaving this method implicitly finished() is being called in Swing Thread.
     */
    public Object construct() {
        int loopIdx = 0;

        // Reason 0 marks the start and reason 1 the end, which is sent from finished().
        fireProgressChanged(0);

        // With no listeners, nothing is notified, but finished() still closes the dialog.
        if (listeners.length > 0) {
            synchronized (lock) {
                try {
                    Thread.sleep(100);
                }
                catch (Exception e) {
                }

                System.gc();

                // Decides whether run() treats entries as LanguageChangedListeners or KVariables,
                // so it must be set before the loop.
                languageChanged = event instanceof LanguageChangedEvent;
                // Must be reset together with progress before each pass, because run()
                // pre-increments both.
                idx = -2;
                progress = 2;

                for (loopIdx = 0; loopIdx < listeners.length; loopIdx += 2) {
                    try {
                        // run() executes on the Swing thread, and this thread waits for it, so
                        // entries are handled one at a time in order. Five entries give three
                        // calls.
                        Utilities.invokeAndWait(this);
                        Thread.sleep(1);
                    }
                    catch (Exception ex) {
                    }
                }
            }
        }

        return null;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        return "  invoker: " + getClass().getName() + ".construct()  ";
    }

    // running --->

    // <--- finished

    /**
     * Called after construct() has finished. Closes the progress dialog and repaints the frame.
     */
    public void finished() {
        super.finished();

        // The dialog is closed before reason 1 is sent to the listeners.
        KvtDialogFactory.closeDialog(m_monitorController);

        fireProgressChanged(1);

        // The frame is revalidated and repainted so text changed by the listeners is laid out
        // anew.
        KvFrame f = KvFrame.getInstance();
        if (f != null) {
            ((Container) f).validate();
            ((Component) f).repaint();
        }
    }

    // finished --->

    /**
     * Register a LanguageProgressListener that will be notified just before control panel GUI changes language, or
     * change language progress terminates.
     *
     * @param l handle to listener object.
     */
    public static void addLanguageProgressListener(KvsLanguageProgressListener l) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        progressListenerList.addElement(l);
    }

    /**
     * Remove a listener.
     *
     * @param l handle to listener object.
     */
    public static void removeLanguageProgressListener(KvsLanguageProgressListener l) {
        // Removes only the first occurrence.
        progressListenerList.removeElement(l);
    }

    /**
     * Informs all registered LanguageProgressListeners about a progress change.
     *
     * @param reason the progress reason.
     */
    private void fireProgressChanged(int reason) {
        int i;
        // The size is read on every pass, so a listener added during notification is also called.
        for (i = 0; i < progressListenerList.size(); ++i) {
            final KvsLanguageProgressEvent e = new KvsLanguageProgressEvent(reason, this);

            final KvsLanguageProgressListener l = (KvsLanguageProgressListener) progressListenerList.elementAt(i);
            l.languageProgressChanged(e);
        }
    }

}
