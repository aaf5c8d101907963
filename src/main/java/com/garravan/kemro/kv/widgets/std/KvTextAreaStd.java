package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Widget for multiline alpha-numeric Strings.
 */

public class KvTextAreaStd extends KvAbstractArea {

	/**
	 * Holds the description and validator and the virtual-keyboard listener list, and acts as the
	 * keyboard model, so this widget itself never talks to the keyboard.
	 */
	private Delegator delegator = new Delegator();

	/**
	 * Initializes a new widget for textual input.
	 */
	public KvTextAreaStd() {
		// Default is enabled and editable: this(false) becomes this(true, false).
		this(false);
	}

	/**
	 * Initializes a new widget for textual input, read only if parameter is true.
	 * 
	 * @param readonly
	 *            Indicates whether text component is read only.
	 */
	public KvTextAreaStd(boolean readonly) {
		this(true, readonly);
	}

	/**
	 * Varies initialization of <code>enabled</code> and <code>editable</code> property sensing readonly argument.
	 * 
	 * @param enabled
	 *            Indicates whether this widget enabled.
	 * @param readonly
	 *            Indicates whether this widget editable.
	 */
	public KvTextAreaStd(boolean enabled, boolean readonly) {
		super(enabled, readonly);
		// This ID is handed to the keyboard through Delegator.getHelpID.
		setHelpID("System.TextInputArea");
	}

	/**
	 * Sets descriptive text.
	 */
	public void setDescription(String description) {
		delegator.setDescription(description);
	}

	/**
	 * returns descriptive text.
	 */
	public String getDescription() {
		return delegator.getDescription();
	}

	/**
	 * Sets the content of this text area.
	 */
	public void setValue(String value) {
		setText(value);
	}

	/**
	 * Returns current content.
	 */
	public String getStringValue() {
		return getText();
	}

	/**
	 * Notifies all listeners that have registered interest for notification on this event type
	 */
	public void postActionEvent() {
		fireActionPerformed();
	}

	/**
	 * Processes <code>KvTextAreaStd</code> events occurring on this component. If component is enabled and editable, a request to focus this
	 * component is submitted to FocusManager and the keyboard appears. All other mouse events are processed in the usual way.
	 */
	@Override
	protected void processMouseEvent(MouseEvent e) {
		// A press is never passed to super.processMouseEvent, even when the widget is disabled or
		// read-only; only other mouse events reach it.
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			if (isEnabled() && isEditable()) {
				// get the espresso focus manager and call the requestFocus method
				// because we want the focusPreviousComponent() method to work correctly
				KvFocusManagerInterface fm = (KvFocusManagerInterface)FocusManager.getManager();
				fm.requestFocusOnComponent(this);

				// get the keyboard in the swing event handler after
				// the press of an hardkey gets also redirected to the swing event handler
				Utilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Selection is set before the keyboard opens, so a validator that refuses
						// the keyboard can undo it through deselectWidget.
						setSelected(true);
						delegator.showKeyboard();
					}
				});
			}
		} else {
			super.processMouseEvent(e);
		}
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		// Consumed events are ignored in every input mode.
		if (e.isConsumed()) {
			return;
		}

		// In mode 2 only Space and Tab presses have an effect and all other keys are dropped. Mode
		// 1 uses the inherited handling, and any other mode ignores keys entirely.
		if (KvConstants.USER_INPUT_MODE == 2) {

			if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_SPACE && isEnabled() && isEditable()) {

				setSelected(true);

				// get the espresso focus manager and call the requestFocus method
				// because we want the focusPreviousComponent() method to work correctly
				KvFocusManagerInterface fm = (KvFocusManagerInterface)FocusManager.getManager();
				fm.requestFocusOnComponent(this);

				// Here the keyboard opens at once, unlike the mouse path, which defers it with
				// invokeLater.
				delegator.showKeyboard();
			} else if (e.getID() == KeyEvent.KEY_PRESSED) {

				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					// let the focus manager handle focus traversal
					FocusManager fm = FocusManager.getManager();
					if (fm != null) {
						// Tab is forwarded only when a focus manager exists; otherwise it is
						// silently dropped.
						fm.processKeyEvent(this, e);
					}
				}
			}

		} else if (KvConstants.USER_INPUT_MODE == 1) {

			super.processKeyEvent(e);
		}

	}

	/**
	 * Use this method to add content to the Component.
	 */
	public void append(String text) {
		String oldText = getText();
		String newText;

		// A null argument makes String.concat throw NullPointerException. An empty argument still
		// calls setText with the unchanged text.
		newText = oldText.concat(text);
		setText(newText);
	}

	/**
	 * {@inheritDoc}
	 */
	public void addVirtualKeyboardListener(KvVirtualKeyboardListener listener) {
		delegator.getEventListenerList().add(KvVirtualKeyboardListener.class,
			listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeVirtualKeyboardListener(KvVirtualKeyboardListener listener) {
		delegator.getEventListenerList().remove(KvVirtualKeyboardListener.class, listener);
	}

	/**
	 * Sets <code>InputValidationHook</code> to determine whether keyboard should be opened or to modify string after return from keyboard.
	 */
	@Override
	public void setValidator(InputValidationHook validator) {
		delegator.setValidator(validator);
	}

	/**
	 * Implements KvAlfanumKeyboardModelInterface.
	 */
	private class Delegator extends KvAbstractDelegator implements KvAlfanumKeyboardModelInterface {
		private String description;

		/**
		 * Sets descriptive text.
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * returns descriptive text.
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * shows Alpha Numeric Keyboard and sets the current Value to Keyboard.
		 */
		@Override
		public void showKeyboard() {

			// Without a validator the keyboard always opens. With one, the validator may refuse
			// it, and the widget is then deselected.
			if (m_validator == null) {
				KvKeyboardManager.showMultiLineAlfanumKeyboard(this);
			} else {
				if (m_validator.isShowKeyboard()) {
					KvKeyboardManager.showMultiLineAlfanumKeyboard(this);
				} else {
					deselectWidget();
				}
			}
		}

		/**
		 * called by alpha numeric keyboard to provide input result.
		 */
		@Override
		public boolean setModelValue(Object value) {
			// A value that is not a String throws ClassCastException here. The text is set before
			// listeners are notified, so they see the new text.
			setText((String)value);
			fireValueChangedOnClose(value);
			return true;
		}

		/**
		 * Returns current value for keyboard properties.
		 */
		@Override
		public Object getModelValue() {
			return getStringValue();
		}

		@Override
		public int getMaxInput() {
			// No limit is passed on here, unlike the text field, which returns its configured
			// maximum.
			return -1;
		}

		/**
		 * request to return helpID
		 */
		@Override
		public String getHelpID() {
			return KvTextAreaStd.this.getHelpID();
		}

		/**
		 * gets for debugging info
		 */
		@Override
		public String getVarInfo() {
			return null;
		}

		@Override
		public String getTitle() {
			// The title is the description, null until setDescription is called.
			return description;
		}

		@Override
		public Rectangle getComponentBounds() {
			// getLocationOnScreen throws IllegalComponentStateException when the area is not
			// showing.
			return new Rectangle(KvTextAreaStd.this.getLocationOnScreen(), KvTextAreaStd.this.getSize());
		}

		@Override
		public boolean showKeyboardCentered() {
			return true;
		}

		@Override
		public void deselectWidget() {
			KvTextAreaStd.this.setSelected(false);
		}
	}

	/* ------ Cached class lookups ------ */

	/** @associates <{com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener}> */
}
