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
 * Password field whose input comes from the encrypted single-line alphanumeric virtual keyboard
 * rather than from typed keys.
 */
public class KvPassFieldStd extends KvAbstractPassField {


    /**
     * Keyboard model for this field. It also owns the listener list used for virtual keyboard
     * listeners.
     */
    private Delegator delegator = new Delegator();

    public void setValue(String string) {
        setText(string);
    }

    public String getStringValue() {
        return getText();
    }

    public void setText(String text) {
        super.setText(text);
    }

    public String getText() {
        return super.getText();
    }



    /**
     *
     *  Processes mouse events occurring on this component. Pressing the
     *  mouse on an enabled, editable field selects it and shows the
     *  virtual keyboard; releasing the mouse fires an action event.
     *
     * @param e    the mouse event
     *
     */
    protected void processMouseEvent(MouseEvent e) {
        // When USER_INPUT_MODE is 1, mouse events are dropped and never reach the superclass.
        if (KvConstants.USER_INPUT_MODE == 1)
            return;
        // Presses and releases are handled here. Only other mouse event IDs are passed to the
        // superclass.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            if (this.isEnabled() && this.isEditable()) {
                // The cast assumes the global focus manager implements KvFocusManagerInterface;
                // any other manager causes a ClassCastException.
                this.setSelected(true);
                (
                        (
                                KvFocusManagerInterface)
                        FocusManager.getManager()).requestFocusOnComponent(
                        this);

                /*
                 *  The virtual keyboard must be shown with invokeLater because
                 *  it must be executed with the AWTEventQueue
                 */
                Utilities.invokeLater(new Runnable()
                {
                public void run()
                {
                    delegator.showKeyboard();
                }
                });
            }
        }
        else if (e.getID() == MouseEvent.MOUSE_RELEASED)
        {
            // Fired on every release, whether or not the field is enabled or editable.
            fireActionEvent(e.toString());
        }
        else {
            super.processMouseEvent(e);
        }
    }

    /**
     * Process key events for this component. Space on an enabled, editable
     * field shows the virtual keyboard; tab is passed to the focus manager.
     * @param e KeyEvent
     */
    protected void processKeyEvent(KeyEvent e) {
        if (e.isConsumed())
            return;

        // In mode 2 only space and tab presses are acted on, and all other keys are dropped. In
        // mode 1 the superclass handles keys. Any other mode drops every key event.
        if (KvConstants.USER_INPUT_MODE == 2)
        {
            if ((e.getID() == KeyEvent.KEY_PRESSED) &&
                    (e.getKeyCode() == KeyEvent.VK_SPACE)) {
                if (this.isEnabled() && this.isEditable()) {
                    this.setSelected(true);
                    (
                            (
                                    KvFocusManagerInterface)
                            FocusManager.getManager()).requestFocusOnComponent(
                            this);
                    // Unlike the mouse path, the keyboard is shown directly here, not through
                    // invokeLater.
                    delegator.showKeyboard();
                }
            }
            else if ((e.getID() == KeyEvent.KEY_PRESSED) &&
                    (e.getKeyCode() == KeyEvent.VK_TAB))
            {
                FocusManager manager = FocusManager.getManager();
                if (manager != null)
                {
                    // call global handling of vk_tab key events
                    manager.processKeyEvent(this, e);
                }
            }
        }
        else if (KvConstants.USER_INPUT_MODE == 1){
            super.processKeyEvent(e);
        }
    }


    public void addVirtualKeyboardListener(KvVirtualKeyboardListener l)
    {
        // Listeners are stored under the listener class. Add and remove must use
        // the same class key, or removal finds nothing.
        delegator.getEventListenerList().add(KvVirtualKeyboardListener.class, l);
    }
    /**
     *
     * Removes a registered virtual keyboard listener
     */
    public void removeVirtualKeyboardListener(KvVirtualKeyboardListener l)
    {
        delegator.getEventListenerList().remove(KvVirtualKeyboardListener.class, l);
    }

     //~ Helper classes ---------------------------------------------------------------------------

    /**
     *
     * Keyboard model that connects this field to the virtual keyboard.
     */
    private class Delegator
             extends KvAbstractDelegator
              implements KvAlfanumKeyboardModelInterface {
        public String getTitle() {
            // The keyboard title is the field's description property.
            return KvPassFieldStd.this.description;
        }

        public void showKeyboard() {
            KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(this);

        }

        /**
         * Sets the text, fires the text event, then the value-changed notification, and always
         * reports the value as accepted. A non-String value throws ClassCastException.
         */
        public boolean setModelValue(Object obj) {
            KvPassFieldStd.this.setText((
                    String) obj);
            KvPassFieldStd.this.fireTextEvent();
            fireValueChangedOnClose(obj);
            return true;
        }


        public Object getModelValue() {
            return KvPassFieldStd.this.getStringValue();
        }

        public String getHelpID() {
            return KvPassFieldStd.this.getHelpID();
        }


        public String getVarInfo() {
            return null;
        }


        public Rectangle getComponentBounds() {
            // Uses screen coordinates. getLocationOnScreen throws if the field is not showing.
            return new Rectangle(KvPassFieldStd.this.getLocationOnScreen(), KvPassFieldStd.this.getSize());
        }

        public boolean showKeyboardCentered() {
            return true;
        }


        public void deselectWidget() {
            KvPassFieldStd.this.setSelected(false);
        }

        /**
         * Max Input
         * @return int
         */
        public int getMaxInput() {
            return KvPassFieldStd.this.getMaxInput();
        }

    }
}
