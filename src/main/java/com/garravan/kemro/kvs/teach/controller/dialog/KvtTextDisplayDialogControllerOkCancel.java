/*
 * Shows a text and reports the user's answer: getData serves the text item, and executeCommand
 * passes "OK" or "CANCEL" to the listener and then closes the dialog.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

/**
*
* Dialogcontroller to display a text information in a dialog
*/
public class KvtTextDisplayDialogControllerOkCancel extends KvtAbstractXmlDialogController {
    private String m_text;
    private KvtControllerResponseListener m_listener;

    public KvtTextDisplayDialogControllerOkCancel(final KvtControllerResponseListener listener, final String text) {
        m_text = text;
        m_listener = listener;
    }
    private static final String ITEM_TEXT = "TextDisplayDialogText";

    public Object getData(final KvtVisItem data) {
        if (data.getKey().equals(ITEM_TEXT)) {
            return m_text;
        } else {
            return super.getData(data);
        }
    }

    public void executeCommand(final String commandKey) {
        // Only the exact key "OK" counts as acceptance; any other key, including one that differs
        // only in case, is reported as "CANCEL".
        if ("OK".equals(commandKey)) {
            m_listener.respond(this,"OK");
        } else {
            m_listener.respond(this,"CANCEL");
        }
        // The close is fired after respond on both branches, so the listener is always notified
        // first.
        fireCloseController(this);
    }
}
