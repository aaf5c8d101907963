/*
 * Combo box item whose only change to KvtModelVisItem is that openMenuOnAction returns false.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtComboBoxVisItem extends KvtModelVisItem
{
	public KvtComboBoxVisItem(KvtControllerInterface controller)
	{
		super(controller);
	}

	protected boolean openMenuOnAction()
	{
		return false;
	}

}
