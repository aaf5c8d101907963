/*
 * A minimal recorder configuration controller: it ignores recorder state changes, element
 * configuration, and the autoscale and setup commands, and acts only on selection changes.
 */
package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.event.RecorderStateChangedEvent;

import java.awt.event.ActionEvent;

public class SimpleRecorderConfigController extends
		AbstractRecorderConfigController
{
	public SimpleRecorderConfigController (IDataRecorder recorder)
	{
		super (recorder);
	}

	public void recorderStateChanged (RecorderStateChangedEvent event)
	{
	}

	public void configureElement (IRecorderElemId id)
	{
	}

	public void elementSelected (IRecorderElemId id, boolean selected)
	{
		// A null id produces no notification; otherwise the flag decides whether listeners hear a
		// selection or a deselection.
		if (id != null)
		{
			if (selected)
				notifyElementSelected (id);
			else
				notifyElementDeselected (id);
		}
	}

	public void cmdAutoscale (ActionEvent e)
	{
	}

	public void cmdSetup (ActionEvent e)
	{
	}

}
