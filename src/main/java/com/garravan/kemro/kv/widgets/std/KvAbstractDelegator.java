package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.event.KvExtVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;

/**
 * Base class for keyboard delegates. It holds the validator and a lazily created listener list;
 * subclasses supply showKeyboard.
 */
public abstract class KvAbstractDelegator {

	/**
	 * InputValidationHook for validating text input
	 */
	protected InputValidationHook m_validator;

	/**
	 * The listener list for key pressing operations on a KvAbstractDelegator or
	 * its sub-classes.
	 */
	protected EventListenerList listenerList = null;

	/**
	 * True from opening the keyboard until it is closed.
	 */
	private boolean m_keyboardOpen = false;

	/**
	 * return the event listener list <br/>
	 * <br/>
	 * 
	 * @return event listener list
	 */
	public EventListenerList getEventListenerList() {
		// The field may still be null, so use this getter rather than reading listenerList
		// directly.
		if (this.listenerList == null) {
			this.listenerList = new EventListenerList();
		}
		return this.listenerList;
	}

	/**
	 * notify of edit value changes <br/>
	 * <br/>
	 * 
	 * @param source
	 *            source of the change event
	 */
	protected void fireValueChangedOnClose(Object source) {
		// No event is built when nobody listens.
		if (this.getEventListenerList().getListenerCount() > 0) {
			KChangeEvent e = new KChangeEvent(source);
			Object[] all = null;
			all = this.getEventListenerList().getListenerList();

			// Process the listeners last to first, notifying
			// those that are interested in this event
			for (int i = all.length - 2; i >= 0; i -= 2) {
				// Only KvVirtualKeyboardListener entries are notified. The list holds (class,
				// listener) pairs, so i + 1 is the listener.
				if (all[i] == KvVirtualKeyboardListener.class) {
					((KvVirtualKeyboardListener) all[i + 1]).stateChanged(e);
				}
			}
		}
	}

	/**
	 * Tells the KvExtVirtualKeyboardListener entries that the keyboard opens.
	 */
	protected void fireKeyboardOpened() {
		m_keyboardOpen = true;
		Object[] all = this.getEventListenerList().getListenerList();
		for (int i = all.length - 2; i >= 0; i -= 2) {
			if (all[i] == KvVirtualKeyboardListener.class && all[i + 1] instanceof KvExtVirtualKeyboardListener) {
				((KvExtVirtualKeyboardListener) all[i + 1]).keyboardOpened();
			}
		}
	}

	/**
	 * Tells the KvExtVirtualKeyboardListener entries that the keyboard opened before has closed;
	 * does nothing when no keyboard was opened.
	 */
	protected void fireKeyboardClosed() {
		if (!m_keyboardOpen)
			return;
		m_keyboardOpen = false;
		Object[] all = this.getEventListenerList().getListenerList();
		for (int i = all.length - 2; i >= 0; i -= 2) {
			if (all[i] == KvVirtualKeyboardListener.class && all[i + 1] instanceof KvExtVirtualKeyboardListener) {
				((KvExtVirtualKeyboardListener) all[i + 1]).keyboardClosed();
			}
		}
	}

	protected KvAbstractDelegator() {
	}

	public String getTitle() {
		// There is no title by default; subclasses may override this.
		return null;
	}

	public abstract void showKeyboard();

	public void setValidator(InputValidationHook validator) {
		this.m_validator = validator;
	}
}
