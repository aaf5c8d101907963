/*
 * Adds calls to give, remove and query focus to the KvFocusManagedInterface contract.
 */
package com.garravan.espresso.awt.item;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;

public interface KvFocusManagedItemInterface extends KvFocusManagedInterface
{
	void assignFocus();
	void removeFocus();
	boolean hasFocus();
}
