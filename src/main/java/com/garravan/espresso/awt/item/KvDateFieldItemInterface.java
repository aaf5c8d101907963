/*
 * Item type that exposes a date field widget and a bounds rectangle.
 */
package com.garravan.espresso.awt.item;

import com.garravan.kemro.kv.widgets.std.KvAbstractField;

import rentaria.awt.item.Item;

import java.awt.Rectangle;

public interface KvDateFieldItemInterface extends Item
{
	public KvAbstractField getDateField(); 
	public Rectangle getItemBounds();
}
