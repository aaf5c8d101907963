package com.garravan.espresso.awt.item;

import com.garravan.kemro.kv.widgets.std.KvAbstractField;

import rentaria.awt.item.Item;

import java.awt.Rectangle;

/**
 * Numeric cell item backed by a field widget and its bounds.
 */
public interface KvNumFieldItemInterface extends Item
{
	public KvAbstractField getNumField(); 
	public Rectangle getItemBounds();
}
