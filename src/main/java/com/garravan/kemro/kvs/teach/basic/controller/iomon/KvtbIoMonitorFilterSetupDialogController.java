/*
 * Keeps the checkbox states of the I/O monitor filter dialog and converts between them and a
 * Vector of I/O type codes ("DI", "DO", "AI", "AO", "BAI", "BAO", "CI"). The constructor marks the
 * box for each incoming code as Boolean.TRUE. While the dialog is open, the view reads box states
 * through getData and writes them back through setData. executeCommand then builds a new code
 * Vector from the boxes that are TRUE and passes it to the listener, or sends "CANCEL" on cancel.
 * In both cases it closes the dialog.
 */
package com.garravan.kemro.kvs.teach.basic.controller.iomon;

import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Controller for io monitor filter setup dialog
 */
public class KvtbIoMonitorFilterSetupDialogController extends KvtAbstractXmlDialogController {

    /**
     * Receives the dialog result, either the String "CANCEL" or a Vector of codes; executeCommand
     * calls it without a null check.
     */
    private final KvtControllerResponseListener m_listener;

    /**
     * Checkbox states keyed by item key; a missing key means the box was never checked, which
     * getData reports as null.
     */
    private final Hashtable m_filter = new Hashtable();

    private static final String ITEM_DI = "IoMonitorFilterSetupCheckboxDI";

    private static final String ITEM_DO = "IoMonitorFilterSetupCheckboxDO";

    private static final String ITEM_AI = "IoMonitorFilterSetupCheckboxAI";

    private static final String ITEM_AO = "IoMonitorFilterSetupCheckboxAO";

    private static final String ITEM_BAI = "IoMonitorFilterSetupCheckboxBAI";

    private static final String ITEM_BAO = "IoMonitorFilterSetupCheckboxBAO";

    private static final String ITEM_CI = "IoMonitorFilterSetupCheckboxCI";

    /**
     * Constructor for dialog controller for filter setup
     * 
     * @param listener
     * @param filter
     */
    public KvtbIoMonitorFilterSetupDialogController(KvtControllerResponseListener listener, Vector filter) {

        // A null filter leaves every box unchecked. Unknown codes are skipped and duplicates only
        // re-put TRUE. An element that is not a String throws ClassCastException, and a null
        // element throws NullPointerException at equals.
        if (filter != null) {
            for (Enumeration e = filter.elements(); e.hasMoreElements();) {
                String elem = (String) e.nextElement();
                if (elem.equals("DI")) {
                    m_filter.put(ITEM_DI, Boolean.TRUE);
                } else if (elem.equals("DO")) {
                    m_filter.put(ITEM_DO, Boolean.TRUE);
                } else if (elem.equals("AI")) {
                    m_filter.put(ITEM_AI, Boolean.TRUE);
                } else if (elem.equals("AO")) {
                    m_filter.put(ITEM_AO, Boolean.TRUE);
                } else if (elem.equals("BAI")) {
                    m_filter.put(ITEM_BAI, Boolean.TRUE);
                } else if (elem.equals("BAO")) {
                    m_filter.put(ITEM_BAO, Boolean.TRUE);
                } else if (elem.equals("CI")) {
                    m_filter.put(ITEM_CI, Boolean.TRUE);
                }
            }
        }

        m_listener = listener;
    }

    /*
     * @see
     * com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController
     * #executeCommand(java.lang.String)
     */
    @Override
    public void executeCommand(String commandKey) {

        // Cancel returns early, so no code Vector is built and the listener gets only "CANCEL".
        if (commandKey.equals("General.menu.cancel")) {
            m_listener.respond(this, "CANCEL");
            fireCloseController(this);
            return;
        }

        // Any command other than cancel counts as confirmation. Codes are always added in the
        // fixed order DI, DO, AI, AO, BAI, BAO, CI, whatever the input order. For example, an
        // input of ["CI", "DI"] with no changes yields ["DI", "CI"].
        Vector filter = new Vector();

        // The null check covers boxes never set. A box the user unchecked holds a value other than
        // TRUE, so its code is left out.
        if (m_filter.get(ITEM_DI) != null && m_filter.get(ITEM_DI).equals(Boolean.TRUE)) {
            filter.addElement("DI");
        }

        if (m_filter.get(ITEM_DO) != null && m_filter.get(ITEM_DO).equals(Boolean.TRUE)) {
            filter.addElement("DO");
        }

        if (m_filter.get(ITEM_AI) != null && m_filter.get(ITEM_AI).equals(Boolean.TRUE)) {
            filter.addElement("AI");
        }

        if (m_filter.get(ITEM_AO) != null && m_filter.get(ITEM_AO).equals(Boolean.TRUE)) {
            filter.addElement("AO");
        }

        if (m_filter.get(ITEM_BAI) != null && m_filter.get(ITEM_BAI).equals(Boolean.TRUE)) {
            filter.addElement("BAI");
        }

        if (m_filter.get(ITEM_BAO) != null && m_filter.get(ITEM_BAO).equals(Boolean.TRUE)) {
            filter.addElement("BAO");
        }

        if (m_filter.get(ITEM_CI) != null && m_filter.get(ITEM_CI).equals(Boolean.TRUE)) {
            filter.addElement("CI");
        }

        // The listener receives the result before the controller is closed.
        m_listener.respond(this, filter);
        fireCloseController(this);
    }

    /*
     * @see
     * com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController
     * #getData(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
     */
    @Override
    public Object getData(KvtVisItem item) {

        // Only the seven checkbox keys are answered from m_filter, as the stored value or null;
        // every other key goes to the superclass.
        if (item.getKey().equals(ITEM_DI) || item.getKey().equals(ITEM_DO)
                || item.getKey().equals(ITEM_AI) || item.getKey().equals(ITEM_BAI)
                || item.getKey().equals(ITEM_BAO) || item.getKey().equals(ITEM_CI)
                || item.getKey().equals(ITEM_AO)) {
            return m_filter.get(item.getKey());
        }

        return super.getData(item);
    }

    /*
     * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController
     * #setData(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem, java.lang.Object)
     */
    @Override
    public void setData(KvtVisItem item, Object value) {

        // Stores the value under any item key, not only checkbox keys, and does not pass it to the
        // superclass. Hashtable.put throws NullPointerException for a null value.
        m_filter.put(item.getKey(), value);
    }
}
