/*
 * Contract for widgets that expose their VisibilityController.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityController;

public interface KvWidgetInterface {
	public VisibilityController getVisiController();
}
