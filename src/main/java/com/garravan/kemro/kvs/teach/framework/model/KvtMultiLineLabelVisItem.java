package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 *	This is a dynamic label item which is able to handle multi line text.
 * The text is normally defined in the layout info list item.
 */
public class KvtMultiLineLabelVisItem extends KvtLabelVisItem {

    /**
     *	The constructor. Use "setAlignment()" to set the alignment.
     *
     * @param controller controller to handle the Item
     */
    public KvtMultiLineLabelVisItem(KvtControllerInterface controller) {
        // Adds no state of its own. Only the type differs from KvtLabelVisItem, so code can choose
        // multi-line handling by class.
        super(controller);
    }

}
