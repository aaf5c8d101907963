/*
 * Contract for widgets that keep input and display levels and a visibility class, are given a
 * VisibilityCtrlInterface, and receive visibility change events.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.util.VisibilityCtrlInterface;

public interface KvVisibilitySetup extends VisiChangedListener {

	public void setInputLevel(int level);

	public int getInputLevel();

	public void setDisplayLevel(int level);

	public int getDisplayLevel();

	public void setVisibilityClass(String newVisiClass);

	public void setVisibilityCtrlInterface(VisibilityCtrlInterface control);

	public String getVisibilityClass();
}
