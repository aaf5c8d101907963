/*
 * Handles events for the choice popup that DefaultInputMethod builds. A mapped button-press or
 * cancel key, or a mouse release on the list, closes the window. The close then hands the list's
 * first selection, or null after a cancel, to selectionMade. windowOpened clears the cancel flag
 * so each opening starts uncancelled.
 */
package com.rentaria.imf;

import rentaria.awt.InternalWindow;
import rentaria.awt.InternalWindowListener;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DefIMListener
	extends MouseAdapter
	implements InternalWindowListener, KeyListener {

	private DefaultInputMethod m_inputMethod;
	/**
	 * Set by the cancel key and read in windowClosed; windowOpened resets it.
	 */
	boolean m_cancel;

	DefIMListener(DefaultInputMethod serv) {
		m_inputMethod = serv;
	}

	/**
	 * Focus goes back to the client component before the result is reported.
	 */
	public final void windowClosed(InternalWindow w) {

		m_inputMethod.getInputMethodSupport().getClient().requestFocus();

		String selection = null;

		if (!m_cancel) {
			selection = (String) m_inputMethod.getSelectedItem();
		}
		m_inputMethod.selectionMade(selection);
	}

	public final void windowOpened(InternalWindow w) {
		m_cancel = false;
	}

	public void keyPressed(KeyEvent keyEvent) {
		// Keys are looked up with the component mask; only button-press and cancel close the
		// popup, and only those keys are consumed.
		int command = KEConfig.getInputMap().getKeyMapping(keyEvent, InputMap.MASK_COMPONENT);

		switch (command) {
			case InputMap.M_COMP_BUTTON_PRESS:
				break;

			case InputMap.M_COMP_CANCEL:
				// Means cancel
				m_cancel = true;
				break;

			default :
				// Any other key returns without closing or consuming.
				return;
		}

		// Close it and consume event
		m_inputMethod.m_popup.close();
		keyEvent.consume();
	}

	/**
	 * A mouse release leaves m_cancel unchanged, so the current selection is reported.
	 */
	public void mouseReleased(MouseEvent mouseEvent) {
		m_inputMethod.m_popup.close();
	}

	public final void windowClosing(InternalWindow w) {
	}

	public final void windowDeiconified(InternalWindow w) {
	}

	public final void windowIconified(InternalWindow w) {
	}

	public void keyReleased(KeyEvent keyEvent) {
	}

	public void keyTyped(KeyEvent keyEvent) {
	}
}
