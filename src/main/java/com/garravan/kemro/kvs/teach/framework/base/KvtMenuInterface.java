/*
 * Setters for a menu entry's enabled, visible, checked and text state.
 */
package com.garravan.kemro.kvs.teach.framework.base;

public interface KvtMenuInterface {

	public void setEnabled(boolean b);
	public void setVisible(boolean b);
	public void setChecked(boolean b);
	public void setText(String txt);
}
