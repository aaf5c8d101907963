package com.garravan.espresso.awt.item;

import rentaria.awt.item.Item;

import java.awt.AWTEvent;

/**
 * Item that carries a value and receives events with their cell and screen position.
 */
public interface KvItemInterface extends Item
{
	public void setValue(Object value);
	public Object getValue();
	
	public void sendEvent(AWTEvent event, int row, int col, int screenLocationX, int screenLocationY);
}
