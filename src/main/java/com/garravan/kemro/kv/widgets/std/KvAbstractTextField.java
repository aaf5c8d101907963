/*
 * Base for text fields that open an on-screen keyboard instead of taking typed input, with the
 * behaviour chosen by KvConstants.USER_INPUT_MODE. A mouse press on an enabled, editable field
 * selects it, requests focus unless the field is focus-managed itself, and opens the keyboard on a
 * later invokeLater pass. In mode 2 a space press does the same at once, and tab goes to the focus
 * manager. The field is its own key input validator.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public abstract class KvAbstractTextField extends KvAbstractField implements KvKeyInputValidatorInterface {
    
    protected KvAbstractTextField() {
        super();
    }
    
    public abstract void setValue(String value); 
    public abstract String getStringValue();
    
    /**
     * Returning this makes validateKeyInput, validateFirstChar and validateValue below the field's
     * validator.
     */
    protected  KvKeyInputValidatorInterface createKeyInputValidator() {
        return this;
    }

    protected abstract void showKeyboard();
    
    protected void processMouseEvent(final MouseEvent p) {
        // Presses never reach super, so in mode 1, or on a disabled or read-only field, a press
        // does nothing; all other mouse events pass to super.
        if(p.getID() == MouseEvent.MOUSE_PRESSED) {
            // DoClick
            if(isEnabled() && isEditable()) {
                if(KvConstants.USER_INPUT_MODE != 1) {
                    setSelected(true);
                    
                    // For fields that are not focus-managed, the manager from
                    // FocusManager.getManager() must implement KvFocusManagerInterface, or the
                    // cast throws.
                    if(!(this instanceof KvFocusManagedItemInterface ))	{
                        KvFocusManagerInterface fm = (KvFocusManagerInterface)FocusManager.getManager();
                        fm.requestFocusOnComponent(this);
                    }
        
                    Utilities.invokeLater(new Runnable() {
                        public void run() {
                            showKeyboard();
                        }
                    }); 
                }
            }
        } else {
            super.processMouseEvent(p);
        }
    }
    
    protected void processKeyEvent(KeyEvent e) {
        if(e.isConsumed()) {
            return;
        }
        
        // In mode 2 only space and tab presses act, and every other key is dropped; modes other
        // than 1 and 2 drop all keys.
        if(KvConstants.USER_INPUT_MODE == 2) {
            if(e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_SPACE) {
                if(isEnabled() && isEditable()) {
                    setSelected(true);
                    if(!(this instanceof KvFocusManagedItemInterface ))	{
                        KvFocusManagerInterface fm = (KvFocusManagerInterface)FocusManager.getManager();
                        fm.requestFocusOnComponent(this);
                    }
                    // Unlike the mouse path, the keyboard opens synchronously here.
                    showKeyboard();
                }
            } else if(e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_TAB) {
                FocusManager fm = FocusManager.getManager();
                if(fm != null) {
                    fm.processKeyEvent(this, e);
                }
            }
        } else if(KvConstants.USER_INPUT_MODE == 1) {
            super.processKeyEvent(e);
        }
    }

    public boolean validateKeyInput(char c, int position, String actValue) {
        // Only the current length is checked, and c and position are ignored: with a maximum of 5,
        // "abcd" accepts another character and "abcde" does not.
        if(actValue.length() < getMaxInput()) {
            return true;
        } else {
            return false;
        }
    }

    public String validateFirstChar(char c) {
        return null;
    }

    public boolean validateValue(Object obj) {
        return true;
    }
}
