/*
 * Gives a gauge item a KvtLimitAnalogItemModel that is built and initialised from setParameters
 * or, if none was set, built from an empty string on first request and kept for later calls.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtGaugeVisItem extends KvtDefaultModelVisItem
{
	private KvtLimitAnalogItemModel	model;

	public KvtGaugeVisItem(KvtControllerInterface controller)
	{
		super(controller);
	}

	public void setParameters(String params)
	{
		model = new KvtLimitAnalogItemModel(params, getController());
		model.init();
	}

	public Object getDefaultModel()
	{
		if (model == null)
			model = new KvtLimitAnalogItemModel("", getController());

		return model;
	}
}
