/*
 * Control that exposes its KvScrollPanel and receives adjustment changes and configuration
 * requests, each flagged as vertical or not.
 */
package com.garravan.kemro.kv.widgets.scroll;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;

public interface KvScrollingControl {
	public KvScrollPanel getScrollPanel();

	public void adjustmentValueChanged(boolean vertical,
			AdjustmentEvent adjustmentEvent);

	public void adjustmentConfigurationNeeded(boolean vertical,
			Adjustable adjustable);
}
