/*
 * Base for numeric entry fields that filters keystrokes according to the global
 * KvConstants.USER_INPUT_MODE. In mode 2 keys never type into the field: space opens the
 * subclass's virtual keyboard and tab is handed to the focus manager. In mode 1 only navigation,
 * Enter, Escape, Backspace, DEL, digits, minus and the locale's decimal separator reach the
 * superclass, and minus may toggle the sign instead. Any other mode value passes no key on.
 * Helpers replace the text, size columns and normalise decimal separators.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.FocusManager;

import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Common superclass for all KEMRO Visual fields
 * optimized for editing numbers.
 */

public abstract class KvAbstractNumField extends KvAbstractField {

    protected Number backupNumber; // for restoring
    


    /**
     * Shows the keyboard.
     */
     protected abstract void showKeyboard();

    protected void processKeyEvent(KeyEvent ev) {

        // An event consumed by an earlier handler is ignored entirely.
        if (ev.isConsumed()) return;
        // The separator comes from the default locale, for example ',' under Locale.GERMAN and '.'
        // under Locale.ENGLISH.
        DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
        DecimalFormatSymbols dfs = numberFormat.getDecimalFormatSymbols();
        char sep = dfs.getDecimalSeparator();
        // In this mode every key other than a pressed space or tab is dropped without reaching the
        // superclass.
        if (KvConstants.USER_INPUT_MODE == 2) {
            // open vk
            if ((ev.getID() == KeyEvent.KEY_PRESSED) && (ev.getKeyCode() == KeyEvent.VK_SPACE)) {
                // show VK with previous input
                if (isEnabled()  && isEditable()) {
                    // set selection mark
                    this.setSelected(true);
                    // Items implementing KvFocusManagedItemInterface skip this request; all others
                    // ask the focus manager to focus this field before the keyboard opens.
                    if (!(this instanceof KvFocusManagedItemInterface))       {
                        ((KvFocusManagerInterface)FocusManager.getManager()).requestFocusOnComponent(this);
                    }
                    showKeyboard();
                }
            } else if ((ev.getID() == KeyEvent.KEY_PRESSED) && (ev.getKeyCode() == KeyEvent.VK_TAB)) {
                // When no focus manager exists the tab is simply dropped.
                FocusManager fm = FocusManager.getManager();
                if (fm != null) fm.processKeyEvent(this, ev);
            }
        } else if (KvConstants.USER_INPUT_MODE == 1) {
            // Any key outside this list, such as a letter, is not passed on and so is never typed.
            if (  (ev.getKeyCode() == KeyEvent.VK_LEFT)
                  || (ev.getKeyCode() == KeyEvent.VK_UP)
                  || (ev.getKeyCode() == KeyEvent.VK_RIGHT)
                  || (ev.getKeyCode() == KeyEvent.VK_DOWN)
                  || (ev.getKeyCode() == KeyEvent.VK_ENTER)
                  || (ev.getKeyCode() == KeyEvent.VK_ESCAPE)
                  || (ev.getKeyChar() == '\b')
                  || (ev.getKeyChar() == '\u007f')  /* DEL behaves like BACKSPACE */
                  || (ev.getKeyChar() >= '0' && ev.getKeyChar() <= '9')
                  || (ev.getKeyChar() == '-')
                  || (ev.getKeyChar() == sep)
                  )  {
                if (ev.isConsumed())
                    return;
                // Under focus management a pressed '-' on non-empty text toggles the sign: "12,5"
                // becomes "-12,5", and "-12,5" loses its first character to become "12,5". With
                // empty text the '-' goes to the superclass like any other key.
                if (hasFocusManagement()
                        && ev.getID() == KeyEvent.KEY_PRESSED
                        && ev.getKeyChar() == '-' 
                        && this.getText().length() > 0 ) {
                    // toggle the sign of the current value
                    boolean minus = this.getText().indexOf('-') >= 0;
                    String s = this.getText();
                    this.updateText(minus ? s.substring(1) : '-' + s);
                    m_editor.cursorMoveLineEnd(false);
                } else super.processKeyEvent(ev);
            }
        }

    }

    /**
     * A null or empty prefix leaves the text unchanged; otherwise the prefix replaces the whole
     * text and the cursor moves to its end.
     */
    protected void insertFirstKeyInputPrefix(String prefix) {
        if (prefix!=null && prefix.length()>0) {
            updateText(prefix);
            m_editor.cursorMoveLineEnd(false);
        }
    }
    
    protected void updateText(String text) {
        // This reaches KvAbstractField.setText, which also fires a text event, but bypasses any
        // subclass override of setText.
        super.setText(text);
    }
    
    /** Calculate new width of a char
     */
    protected int getColumnWidth() {
        // The width is static and shared by all fields: the first call measures '8' in this
        // field's font, and every later call returns that value, whatever the font.
        if (cw==0) cw = getFontMetrics(getFont()).charWidth(refNumChar);
        return cw;
    }
    protected String replaceDecimalSeperator(String englishUXOmaSetValue){
        // Every default-locale separator becomes the English one; with a German default "3,14"
        // becomes "3.14", while under an English default the text is unchanged.
        return englishUXOmaSetValue.replace( new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator(),new DecimalFormatSymbols(Locale.ENGLISH).getDecimalSeparator());
    }
}
