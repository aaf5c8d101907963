package com.garravan.espresso.awt.item;

import com.garravan.kemro.kv.widgets.KvPopupComboListBox;

import rentaria.awt.item.Item;

/**
 * Cell item that edits through a popup combo list box.
 */
public interface KvSelectListItemInterface extends Item
{
	public KvPopupComboListBox getSelectList();
}
