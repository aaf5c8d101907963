package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.input.KvExtendedKeyboardInterface;
import com.garravan.kemro.kv.input.KvExtendedKeyboardListener;

/**
 * Alphanumeric virtual keyboard with an extra toggle key: pressing it hands the keyboard to the
 * extended listener, which may insert text through addText.
 */
public class KvExtendedAlfanumKeyboard extends KvAlfanumKeyboard implements KvExtendedKeyboardInterface {

	private KvExtendedKeyboardListener m_extendedListener;

	/**
	 * @param formerDialog the old dialog's reference
	 * @param singleLine <code>true</code> if the text area is a single-line text input
	 */
	public KvExtendedAlfanumKeyboard(KvKeybDialog formerDialog, boolean singleLine) {
		super(formerDialog, singleLine, false);
	}

	public void setExtendedListener(KvExtendedKeyboardListener listener) {
		m_extendedListener = listener;
	}

	/**
	 * Inserts the text at the cursor, in place of a selection.
	 */
	public void addText(String text) {
		textArea.getEditor().cursorInsert(text);
		if (!m_singleLine) {
			textArea.invalidate();
			textArea.getParent().getParent().validate();
		}
	}

	/**
	 * The toggle key was pressed; without a listener nothing happens.
	 */
	void specialButtonPressed() {
		if (m_extendedListener != null)
			m_extendedListener.buttonPressed(this);
	}
}
