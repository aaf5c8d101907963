/*
 * Item type that exposes a text field widget and a bounds rectangle.
 */
package com.garravan.espresso.awt.item;

import com.garravan.kemro.kv.widgets.std.KvAbstractField;

import rentaria.awt.item.Item;

import java.awt.Rectangle;

public interface KvTextFieldItemInterface extends Item
{
	public KvAbstractField getTextField(); 
	public Rectangle getItemBounds();
}
