package com.garravan.espresso.awt.item;

/**
 * Callback for value changes, with the table cell they came from.
 */
public interface KvItemListener
{
	public void valueChanged(KvItemInterface item, Object value, int row, int col);
}
