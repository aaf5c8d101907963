package com.garravan.kemro.kvs.teach.framework.widgets.std;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvDateKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextField;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.TimeZone;

/**
 * A text field showing a date in MEDIUM format for the default locale. The date is edited only
 * through the date keyboard.
 */
public class KvtDateFieldStd extends KvTextField implements KvDateKeyboardModelInterface{

	protected java.util.Date m_date;
	protected java.text.DateFormat m_format;
	protected java.util.Locale loc;
	/**
	 * Read once when the class loads.
	 */
	private static boolean isNewRenderer = com.garravan.kemro.kvs.teach.util.KvtSystem.isNewRendererToolkit();
	
	public Color getBackground() {
		if (isNewRenderer) {
			if(!isEnabled()) return KvConstants.TEXT_FIELD_NOT_EDITABLE_BG;
		}
		return super.getBackground();
	}
	
	/**
	* Sets the date. If <code>date</code> not <code>null</code>
	* the DateTextField will display the formated date. Else the
	* field is emptied.
	*
	* @param <i>date</i>  The date
	* @see #getDate
	*/
	public void setDate (java.util.Date date)  {

		// The text is rewritten only when the date differs. Setting an equal date keeps the old
		// text even if the locale has changed since.
		if ((m_date != null && !m_date.equals(date) ) || 
			(m_date == null && date != null )) {

			if (date == null) {
				m_date = null;
				setText("");
			} else {
				m_date = date;

				// supporting different locales during runtime
				if(m_format == null  || !loc.equals(java.util.Locale.getDefault()) ) {
					loc = java.util.Locale.getDefault();
				   m_format = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM,loc);
				}
				setText(m_format.format(date));
			}   
		}
	}



	/**
	* Returns the date. If no date is set it returns <code>null</code>
	*
	* @return   The date
	* @see #setDate
	*/

	public java.util.Date getDate(){
		return (m_date);
	}

	/**
	* Invokes modal keyboard on <code>MOUSE_PRESSED</code> event.
	*
	* @param <i>e</i> The MouseEvent.
	*/
	protected void processMouseEvent(MouseEvent e) {

		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// On a disabled or read-only field, presses are dropped without reaching super.
				if (isEnabled() && isEditable()) {
					// In input mode 1 a press only takes the focus. The keyboard then opens on
					// Enter.
					if (KvConstants.USER_INPUT_MODE == 1){
						if (!hasFocus()){
							if (!(this instanceof KvFocusManagedItemInterface)) 
								((KvFocusManagerInterface)rentaria.awt.FocusManager.getManager()).requestFocusOnComponent(this);
							
							setSelected(false);
						}
					} else {
						setSelected(true);
						KvKeyboardManager.showDateKeyboard(this);
					}
				}
				break;
			default:
				super.processMouseEvent(e);
				break;
			}

	}




	/**
	* Captures keys and acts corresponding to key code.
	* <xmp>
	* KeyEvent:
	*           pressed:  activates keyboard on enter
	*           arrow keys are passed on, all other keys are ignored
	* </xmp>
	*
	* @param <i>e</i> The KeyEvent to process.
	*/

	public void processKeyEvent(KeyEvent e) {

		int code = e.getKeyCode();


		// Enter opens the keyboard only while the field has focus.
		if (hasFocus()) {
			if (e.getID() == KeyEvent.KEY_PRESSED) {

				if (code == KeyEvent.VK_ENTER) {
					KvKeyboardManager.showDateKeyboard(this);
					return;
				}
			}
		}


		// Keys UP and DOWN must also be allowed to change focus item


		if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN || 
			 code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT) {
			super.processKeyEvent(e);
		}
	}



	/**
	 * The value must be a Date or null. "NewEntry" is fired even when the date is unchanged.
	 */
	public boolean setModelValue(Object obj) {

		setDate((java.util.Date)obj);
		fireActionEvent("NewEntry");
		return true;
	}

	public Object getModelValue() {
		return getDate();
	}

	/*
	* 
	* provides additional information about opening keyboard
	*/ 
	public java.awt.Rectangle getComponentBounds() {
		/* return current bounds without border */
		return new Rectangle(getLocationOnScreen(), getSize());
	}

	public boolean showKeyboardCentered() {
		/*
		*   the virtual keyboard is not opened centered over the widget
		*/
		return false;
	}

	public void deselectWidget() {
		setSelected(false);
	}

	public int getMode() { return(0); }

	public int getDateTimeFormat(){ return(0); }

	public TimeZone getTimeZone() { return(null); }

	public String getTitle() { return(null); }

	public String getHelpID() { return(null); }

	public String getVarInfo() { return(null); }


}
