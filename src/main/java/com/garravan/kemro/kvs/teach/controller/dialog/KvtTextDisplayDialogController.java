/*
 * Shows a fixed text in a dialog: getData hands it out for the text item and passes other keys to
 * the base class, and any command closes the dialog.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

/**
 *
 * Dialogcontroller to display a text information in a dialog
 */
public class KvtTextDisplayDialogController extends KvtAbstractXmlDialogController {
    private String m_text;

    public KvtTextDisplayDialogController(final String text) {
        m_text = text;
    }
    private static final String ITEM_TEXT = "TextDisplayDialogText";

    public Object getData(final KvtVisItem data) {
        if (data.getKey().equals(ITEM_TEXT)) {
            return m_text;
        } else {
            return super.getData(data);
        }
    }

    /**
     * Every command key closes the dialog, with no check of which one was chosen.
     */
    public void executeCommand(final String commandKey) {
        fireCloseController(this);
    }
}
