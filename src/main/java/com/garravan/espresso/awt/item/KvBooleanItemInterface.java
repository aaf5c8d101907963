/*
 * Item that also receives AWT item events and exposes its checkbox widget and a bounds rectangle.
 */
package com.garravan.espresso.awt.item;

import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;

import rentaria.awt.item.Item;

import java.awt.Rectangle;
import java.awt.event.ItemListener;

public interface KvBooleanItemInterface extends Item, ItemListener
{
	public KvAbstractCheckBox getCheckBox(); 
	public Rectangle getItemBounds();
}
