/*
 * Checkbox whose value is entered through a boolean on-screen keyboard rather than by direct
 * clicking. When enabled, a mouse press requests focus unless the item is focus-managed, then
 * opens the keyboard on a later invokeLater pass through an inner Delegator. The Delegator holds
 * the description, optional item bounds and validator, and gives KvKeyboardManager the title, help
 * ID, current state and screen bounds. When the keyboard sets a value, the Delegator fires the
 * checkbox event, repaints and passes the value on; listener registration also goes through the
 * Delegator's listener list.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvBooleanKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * This is the standard implementation of a {@link KvCheckBox}
 *
 */
public class KvCheckBoxStd extends KvAbstractCheckBox
{
    /**
     * Each checkbox owns one Delegator, which holds all of its keyboard-related state.
     */
    private Delegator delegator = new Delegator();

    /**
     * Sets the description of the checkbox.
     * 
     * @param input the description
     */
    public void setDescription(String input) {
        delegator.setDescription(input);
    }

    /**
     * Returns the description of the checkbox.
     * 
     * @return the description.
     */
    public String getDescription() {
        return delegator.getDescription();
    }

    protected void processEvent(AWTEvent p) {
        
        // Disabled checkboxes and non-mouse events get the normal handling; mouse events on an
        // enabled box never reach super.
        if(!isEnabled() || !(p instanceof MouseEvent)) {
            super.processEvent(p);
            return;
        }

        // Only presses act; other mouse events on an enabled box are dropped here.
        switch(p.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            // DoClick
            if(!(this instanceof KvFocusManagedItemInterface )) {
                KvFocusManagerInterface fm = (KvFocusManagerInterface)FocusManager.getManager();
                fm.requestFocusOnComponent(this);
            }

            Utilities.invokeLater(new Runnable() {
                public void run() {
                    delegator.showKeyboard();
                }
            });

            break;
        }
    }
    
    /**
     * Method to simulate an incoming input event
     *
     * @param me the event
     * @param bounds the bounds of the item
     */
    public void sendEvent(AWTEvent me, Rectangle bounds) {
        // The bounds are stored before the event is processed and stay until the next call,
        // replacing the computed bounds in getComponentBounds; passing null brings the computation
        // back.
        delegator.setItemBounds(bounds);
        processEvent(me);
    }
    

    public void addVirtualKeyboardListener(KvVirtualKeyboardListener listener) {
        delegator.getEventListenerList().add(KvVirtualKeyboardListener.class, listener);
    }

    public void removeVirtualKeyboardListener(KvVirtualKeyboardListener listener) {
        delegator.getEventListenerList().remove(KvVirtualKeyboardListener.class, listener);
    }

    public void setValidator(InputValidationHook validator) {
        delegator.setValidator(validator);
    }

    /**
     * This is the specific delegator
     */
    
    private class Delegator extends KvAbstractDelegator implements KvBooleanKeyboardModelInterface {
        private String description;
        private Rectangle itemBounds;

        /**
         * Sets the description of the checkbox.
         * 
         * @param input the description
         */
        public void setDescription(String input) {
            description = input;
        }

        /**
         * Returns the description of the checkbox.
         * 
         * @return the description.
         */
        public String getDescription() {
            return description;
        }

        public void showKeyboard() {
            // Without a validator the keyboard always opens; with one, isShowKeyboard decides, and
            // a false answer calls deselectWidget, which is empty in this class.
            if (m_validator == null || m_validator.isShowKeyboard()) {
                KvKeyboardManager.showBooleanKeyboard(this);
            } else {
                deselectWidget();
            }
        }
        
        public void deselectWidget() {}
                
        /**
         * setState is not called here; the checkbox event fires, the box repaints, obj goes to
         * fireValueChangedOnClose, and true is always returned.
         */
        public boolean setModelValue(Object obj) {
            KvCheckBoxStd.this.fireEvent();
            KvCheckBoxStd.this.repaint();
            fireValueChangedOnClose(obj);
            return true;
        }

        public Object getModelValue() {
            return new Boolean(KvCheckBoxStd.this.getState());
        }
        
        public String getHelpID() {
            return KvCheckBoxStd.this.getHelpID();
        }

        /**
         * The label wins whenever it is non-null, even when empty; the description is used only
         * for a null label.
         */
        public String getTitle() {
            if( KvCheckBoxStd.this.getLabel()!=null ) {
                return KvCheckBoxStd.this.getLabel();
            } else {
                return getDescription();
            }
        }

        public String getVarInfo() {
            return null;
        }

        public boolean showKeyboardCentered() {
            return false;
        }

        /**
         * Stored bounds from sendEvent take precedence. Focus-managed items use getBounds as is;
         * others get a square of the component's height at its screen location. For example, a
         * 120x20 box at screen (300,40) gives Rectangle(300,40,20,20). getLocationOnScreen needs
         * the component to be showing.
         */
        public Rectangle getComponentBounds() {
            if(itemBounds == null) {
                if(KvCheckBoxStd.this instanceof KvFocusManagedItemInterface) {
                    return KvCheckBoxStd.this.getBounds();
                } else {
                    Point p = KvCheckBoxStd.this.getLocationOnScreen();
                    int height = KvCheckBoxStd.this.getSize().height;
                    Dimension s = new Dimension(height, height);
                    return new Rectangle(p, s);
                }
            } else {
                return itemBounds;
            }
        }
        
        void setItemBounds(Rectangle rectangle) {
            this.itemBounds = rectangle;
        }
    }
}
