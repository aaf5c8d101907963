/*
 * Services a client offers an input method: its component, screen location and font at a text
 * position, and cursor position from coordinates. DefaultInputMethod uses the first three to place
 * its choice popup.
 */
package com.rentaria.imf;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;

public interface InputMethodSupport {

	int getCompositionFlags();

	Point getLocationOnScreen(int position);

	int getCursorPostion(int xpos, int ypos);

	int getCursorPosition(int xpos, int ypos);

	Component getClient();

	Font getFontUsedAt(int position);

	public static final int ENABLED = 0x01;

	public static final int ROOT = 0x02;

	public static final int OFF_THE_SPOT = 0x04;

	public static final int ON_THE_SPOT = 0x08;

}
