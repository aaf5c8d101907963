package com.garravan.kemro.kvs.teach.framework.widgets.std;

import com.garravan.espresso.awt.config.rtk.vpl2.KvtTvRenderingToolkit;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvBooleanKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvCheckBox;

import rentaria.awt.FocusManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A checkbox whose value changes either by direct toggling on a press or through the boolean
 * keyboard, which reads and writes it through the model-value methods.
 */
public class KvtCheckBoxStd extends KvCheckBox implements KvBooleanKeyboardModelInterface {

	private boolean m_showBooleanDialog = false;
	private boolean m_isCheckboxSelected = false;

/**
* Constructs a CheckComponent.
*/
public KvtCheckBoxStd() {
	this(false);
}

/**
* Constructs a CheckComponent.
* @param <I>showBoolDiag</i>  if <code>true</code> shows the boolean dialog
*                       on a mouse press. If <code>false</code> the state
*                       is toggled immediately.
*/
public KvtCheckBoxStd(boolean showBoolDiag) {
	m_showBooleanDialog = showBoolDiag;
}

/**
* Set behavior of boolean dialog:
*     <i>showIt</i> = true   a boolean dialog pops up and the boolean
*                            value can only be changed via the dialog
*     <i>showIt</i> = false  no dialog pops up, the boolean
*                            value is toggled when the CheckBox is pressed.
*
* @param <i>showIt</i>  Output mode selection.
*/
public void showBooleanDialog (boolean showIt) {
	m_showBooleanDialog = showIt;
}


public void setBounds(int x, int y, int w, int h) {
	super.setBounds(x, y, w, h);
}


/**
 * Gets the preferredSize attribute of the checkbox.
 *
 * @return   The preferredSize value
 */
public Dimension getPreferredSize() {

	Dimension prefSize = super.getPreferredSize();

	// The width is widened to DEF_CHK_W + SHADOW_W only under the TV rendering toolkit, and only
	// when the inherited width is no wider than DEF_CHK_W.
	if (KvToolkit.getRenderingToolkit() instanceof KvtTvRenderingToolkit &&
		 prefSize.width <= KvConstants.DEF_CHK_W) {
		prefSize.width = KvConstants.DEF_CHK_W + KvConstants.SHADOW_W;
	}
	return prefSize;
}


/**
* Implements some actions on mouse events.
* Here only default behaviour of mouse list
* (focus manager requested or modal dialog invoked).
*
* @param <i>event</i>  The mouse event fired.
*/
protected void processEvent (AWTEvent event) {

	// When enabled, every mouse event is handled here and none reaches super, so only presses have
	// any effect. When disabled, mouse events go to super, as do all non-mouse events.
	if ( isEnabled() && event instanceof MouseEvent ) {

			if ( ((MouseEvent)event).getID() == MouseEvent.MOUSE_PRESSED ) {

				// In input mode 1 a press only moves the focus to an unfocused checkbox and never
				// changes the value. A press on a focused checkbox does nothing.
				if (KvConstants.USER_INPUT_MODE == 1) {
					if (!hasFocus()) {
						if (!(this instanceof KvFocusManagedItemInterface)) 
							((KvFocusManagerInterface)FocusManager.getManager()).requestFocusOnComponent(this);
						/*
						* to get always the small button render info set
						* widget in unselected state 
						*/	
						setCheckBoxSelected(false);
						repaint();
					}
				}
				else {
					if (m_showBooleanDialog) {
						KvKeyboardManager.showBooleanKeyboard(this);
					}
					else {
						// Toggling goes through setModelValue so that an item event is fired as
						// well.
						if (getState())
							setModelValue(Boolean.FALSE); // is enough to change the state, no further action
						else
							setModelValue(Boolean.TRUE); // is enough to change the state, no further action
					}
				}
			}
	} else {
		super.processEvent(event);
	}
}

/**
* Implements some actions on key events.
* Here only default behaviour of key list
* (current value applied and focus manager released).
*
* @param <i>keyEvent</i>  The key event fired.
*/
protected void processKeyEvent (KeyEvent keyEvent) {

	// Enter re-applies the value and releases focus management. Other keys go to super.
	if ( keyEvent.getKeyCode() == KeyEvent.VK_ENTER &&
		  keyEvent.getID() == KeyEvent.KEY_PRESSED ) {

			// re-apply the current state, which also fires the item event
			setModelValue(new Boolean(getState()));
			releaseFocusManagement();
	} else {
		super.processKeyEvent(keyEvent);
	}
}

public boolean isCheckBoxSelected() {
	return m_isCheckboxSelected;
}

public void setCheckBoxSelected(boolean isSelected) {
	// With SHOW_WIDGETS_SELECTED off, the flag is never set, so it stays false.
	if (KvConstants.SHOW_WIDGETS_SELECTED) {
		m_isCheckboxSelected = isSelected;
		repaint();
	}
}

protected long getRenderFlags(){
	long flags = super.getRenderFlags();
	// focus render flag
	if( hasFocus() ) flags=flags | 0x20L;
	return flags;
}

// ==================================================================

public boolean setModelValue(Object value) {
	setState(((Boolean)value).booleanValue());
	fireItemEvent( ((Boolean)value).booleanValue() );
	repaint();
	return true;
}

public Object getModelValue() {
	return (getState()? Boolean.TRUE : Boolean.FALSE);
}

public void deselectWidget() {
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
	*  the virtual keyboard is not opened centered over the widget
	*/
	return false;
}

/**
 * No title, help ID or variable info is supplied to the keyboard.
 */
public String getTitle() { return(null); }

public String getHelpID() { return(null); }

public String getVarInfo() { return(null); }


}
