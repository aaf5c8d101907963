/*
 * Chart item that only forwards its controller to KvtModelVisItem.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * VisItem for charts.
 */
public class KvtChartVisItem extends KvtModelVisItem
{

	public KvtChartVisItem(KvtControllerInterface controller)
	{
		super(controller);
	}
}
