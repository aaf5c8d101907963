package com.garravan.kemro.kvs.control.menu;

/**
 * This interface represents the minimum functionality of a menu entry
 * for the command menu.
 *
 */

public interface KvsMenuInterface
{
	/**
	 * Common setters for menu entries; KvsMenu ignores setChecked.
	 */
	void setEnabled(boolean status);
	void setVisible(boolean status);
	void setChecked(boolean status);
	void setText(String text);
}
