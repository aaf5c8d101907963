/*
 * Gives an analog bar item a KvtLimitAnalogItemModel that is built and initialised from
 * setParameters or, if none was set, from an empty parameter string on first request.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtAnalogBarVisItem extends KvtDefaultModelVisItem
{
	private KvtLimitAnalogItemModel	model;

	public KvtAnalogBarVisItem(KvtControllerInterface controller)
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
		// The fallback model is created once and then reused by later calls.
		if (model == null)
		{
			model = new KvtLimitAnalogItemModel("", getController());
			model.init();
		}

		return model;
	}
}
