/*
 * Editing and commit commands on a composition, the same set that DefaultInputMethod declares as
 * protected abstract methods.
 */
package com.rentaria.imf;

import java.awt.event.KeyEvent;

public interface InputControllable {

	boolean cursorMoveRight(boolean shift);

	boolean cursorMoveLeft(boolean shift);

	boolean cursorMoveEnd(boolean shift);

	boolean cursorMoveStart(boolean shift);

	boolean cursorDelete(boolean backspace);

	boolean showChoices();

	void commitAll();

	void commitPartially();

	void cancel();

	void cursorInsert(KeyEvent keyEvent);
}
