package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * Default visualization class for an item comprised out of one or more swing components, where 
 * none of the provided components are usable.
 * 
 * 
 */

public class KvtPanelVisItem extends KvtVisItem {
    /**
     * Adds nothing to KvtVisItem; it only gives such items a type of their own.
     */
    public KvtPanelVisItem(KvtControllerInterface controller) {
		  super(controller);
	   }
}
