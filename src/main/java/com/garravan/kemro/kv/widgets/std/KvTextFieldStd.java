package com.garravan.kemro.kv.widgets.std;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * KvTextFieldStd is the std visualization widget for alphanumeric input with a virtual keyboard. <code>text(String)</code> has to be <code>kvtext</code> otherwise the widget signals an error.
 */
public class KvTextFieldStd extends KvAbstractTextField {

	private Delegator delegator = new Delegator();

	/**
	 * level for input
	 */
	private int inputLevel;
	/**
	 * level to show
	 */
	private int displayLevel;
	/**
	 * max Chars to be entered into widget
	 */
	private int maxChars;
	/**
	 * visibility class to be evaluated
	 */
	private String visibilityClass;

	/**
	 * Initializes a new widget for text input.
	 */
	public KvTextFieldStd() {
		super();
		setHelpID("System.TextInputPanel");
		// This goes through the override, so in mode 1 both maxChars and the inherited limit start
		// at 256. Other modes leave maxChars at 0.
		if (KvConstants.USER_INPUT_MODE == 1) {
			setMaxInput(256);
		}
	}

	/**
	 * Sets the content of this text field.
	 */
	public void setValue(String value) {
		setText(value);
	}

	/**
	 * Sets the maximal length of string to be entered in keyboard of this widget.
	 */
	public void setMaxChars(int max) {
		maxChars = max;
		// This must call super. Calling setMaxInput here would come back to setMaxChars and
		// recurse without end.
		super.setMaxInput(max);
	}

	/**
	 * Sets the maximal length of string to be entered in keyboard of this widget.
	 */
	@Override
	public void setMaxInput(int max) {
		// Every limit change goes through setMaxChars, so maxChars and the inherited limit stay
		// equal.
		setMaxChars(max);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getMaxChars() {
		return maxChars;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getStringValue() {
		return getText();
	}

	@Override
	public void setPreferredColumns(int i) {
		// The inherited size is taken first; only its width is replaced and the height is kept.
		// For example, charWidth(refChar) of 8 and i of 20 give a width of 160. When fm is null,
		// the inherited width stays.
		super.setPreferredColumns(i);
		Dimension d = getPreferredSize();
		if (fm != null) {
			d.width = fm.charWidth(refChar) * i;
		}
		setPreferredSize(d);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInputLevel(int inputLevel) {
		this.inputLevel = inputLevel;
		// The value is kept here for the getter and also pushed to the visi controller.
		getVisiController().setInputLevel(this.inputLevel);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getInputLevel() {
		return inputLevel;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDisplayLevel(int displayLevel) {
		this.displayLevel = displayLevel;
		getVisiController().setDisplayLevel(this.displayLevel);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getDisplayLevel() {
		return displayLevel;
	}

	/**
	 * Sets visibility class for showing this widget.
	 */
	public void setVisibilityClass(String vClass) {
		visibilityClass = vClass;
		getVisiController().setVisibilityClass(visibilityClass);
	}

	/**
	 * returns visibility class associated to widget
	 */
	public String getVisibilityClass() {
		return visibilityClass;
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
	 * shows alphanumeric keyboard
	 */
	@Override
	protected void showKeyboard() {
		delegator.showKeyboard();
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

		/**
		 * shows Alpha Numeric Keyboard and sets the current Value to Keyboard.
		 */
		@Override
		public void showKeyboard() {

			if (m_validator == null) {
				// Same rule as the text area: without a validator the keyboard always opens, and a
				// refusing validator deselects the widget.
				KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
			} else {
				if (m_validator.isShowKeyboard()) {
					KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
				} else {
					deselectWidget();
				}
			}
		}

		/**
		 * called by alpha numeric keyboard to provide input result.
		 */
		@Override
		public boolean setModelValue(Object o) {
			setText((String)o);
			fireValueChangedOnClose(o);
			return true; // alpha numeric keyboard should be closed
		}

		/**
		 * Returns current value for keyboard properties.
		 */
		@Override
		public Object getModelValue() {
			return getStringValue();
		}

		/**
		 * Returns max input chars
		 */
		@Override
		public int getMaxInput() {
			// Passes on the configured limit, for example 256 in mode 1.
			return KvTextFieldStd.this.getMaxInput();
		}

		/**
		 * request to return helpID
		 */
		@Override
		public String getHelpID() {
			return KvTextFieldStd.this.getHelpID();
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
			return description;
		}

		@Override
		public Rectangle getComponentBounds() {
			// The test uses the runtime class, so a subclass implementing this interface gets
			// getBounds, which is relative to the parent, not the screen.
			if (KvTextFieldStd.this instanceof KvFocusManagedItemInterface) {
				return KvTextFieldStd.this.getBounds();
			}
			// Throws IllegalComponentStateException when the field is not showing.
			return new Rectangle(KvTextFieldStd.this.getLocationOnScreen(), KvTextFieldStd.this.getSize());
		}

		@Override
		public boolean showKeyboardCentered() {
			return true;
		}

		@Override
		public void deselectWidget() {
			KvTextFieldStd.this.setSelected(false);
		}
	}

	/* ------ Cached class lookups ------ */

	/** @associates <{com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener}> */
}
