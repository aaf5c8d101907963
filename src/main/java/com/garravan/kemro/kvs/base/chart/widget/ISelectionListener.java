/*
 * Receives a callback with the element's id when a recorder element is selected or deselected.
 */
package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.recorder.IRecorderElemId;

public interface ISelectionListener
{
	void elementSelected (IRecorderElemId selected);

	void elementDeselcted (IRecorderElemId id);

}
