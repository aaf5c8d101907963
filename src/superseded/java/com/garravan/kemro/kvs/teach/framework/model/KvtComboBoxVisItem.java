package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * Model specific visualization item for a combo box.
 * 
 * 
 * @see com.garravan.kemro.kvs.teach.framework.model.KvtModelVisItem
 */
public class KvtComboBoxVisItem extends KvtModelVisItem {
	/**
	 * Adds no state of its own; the data model comes from the controller through getModel.
	 */
	public KvtComboBoxVisItem(KvtControllerInterface controller) {
		super(controller);
	}
}
