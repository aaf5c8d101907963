/*
 * Model item with no default model, since getDefaultModel returns null, and with openMenuOnAction
 * returning false.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtDefaultModelVisItem extends KvtModelVisItem
{
	public KvtDefaultModelVisItem(KvtControllerInterface controller)
	{
		super(controller);
	}
	
	public Object getDefaultModel()
	{
		return null;
	}	
	
	protected boolean openMenuOnAction()
	{
		return false;
	}
}
