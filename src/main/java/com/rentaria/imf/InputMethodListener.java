/*
 * Receives composition events from an input method: start and end, the current text with a flag,
 * caret and highlight.
 */
package com.rentaria.imf;

import com.rentaria.OperationFailed;

public interface InputMethodListener {

	public static final int RAW = 0x20000000;

	public static final int CONVERTED = 0x40000000;

	/**
	 * COMMITTED uses the sign bit, so as an int it is negative; all four flags are distinct bits.
	 */
	public static final int COMMITTED = 0x80000000;

	public static final int SELECTED = 0x10000000;

	public void startComposition() throws OperationFailed;

	public void endComposition(char[] str, int start, int len);

	public void setCompositionText(
		char[] chars,
		int flag,
		int start,
		int len,
		int charCount);

	public void setCompositionCaret(int pos, int flag);

	public void setCompositionHilight(int start, int len, int flag);
}
