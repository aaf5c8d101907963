/*
 * AWT keyboard focus manager that turns off AWT's own next/previous traversal. When the focus
 * owner is no longer showing, it recovers focus through the installed KvFocusManagerInterface.
 * Outside user input mode 1 it handles only F1, which opens help.
 */
package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.FocusManager;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Frame;
import java.awt.event.KeyEvent;

public class KvKeyboardFocusManager extends DefaultKeyboardFocusManager {

	/**
	 * Empty, so AWT's next/previous traversal requests move no focus.
	 */
	public void focusPreviousComponent(Component aComponent) {
	}

	public void focusNextComponent(Component aComponent) {
	}

	public boolean dispatchKeyEvent(KeyEvent e) {
		
		Component currentFocusOwner = getFocusOwner();
		// Assumes the installed FocusManager implements KvFocusManagerInterface; any other manager
		// makes this cast fail.
		KvFocusManagerInterface focusManager = (KvFocusManagerInterface)FocusManager.getManager();

		// A key press while the owner is hidden moves focus to the first component of KvFrame, or
		// to the AWT frame if there is no KvFrame, before the event is dispatched.
		if (e.getID() == KeyEvent.KEY_PRESSED 
				&& currentFocusOwner != null 
				&& !currentFocusOwner.isShowing()) {
			
			KvFrame kvFrame = KvFrame.getInstance();
			if (kvFrame != null) {
				focusManager.focusFirstComponent(kvFrame);
			}
			else {
				focusManager.setFocusOnAWTFrame();
				Category.getInstance(this.getClass().getName()).warn("Focus was set on the AWT frame by the KvKeyboardFocusManager");
			}

		}
		
		// A key press delivered to a Frame itself also focuses KvFrame's first component.
		if (e.getID() == KeyEvent.KEY_PRESSED && e.getComponent() instanceof Frame) {
			KvFrame kvFrame = KvFrame.getInstance();
			if (kvFrame != null) {
				focusManager.focusFirstComponent(kvFrame);
			}
		}

		return super.dispatchKeyEvent(e);
	}

	/**
	 * Mode 1 keeps AWT's default processing. Otherwise only an unconsumed F1 press has any effect,
	 * so all other keys are ignored here.
	 */
	public void processKeyEvent(Component component, KeyEvent keyEvent) {
		if (KvConstants.USER_INPUT_MODE == 1) {
			super.processKeyEvent(component, keyEvent);
		} 
		else {
			if (!keyEvent.isConsumed() 
				&& keyEvent.getID() == KeyEvent.KEY_PRESSED) {
				
				if (keyEvent.getKeyCode() == KeyEvent.VK_F1) {
					KvToolkit.openHelp();
					keyEvent.consume();
				}
			}

		}
	}
}
