/*
 * A text field that shows a PLC date variable, formatted in the locale of the date language, and
 * lets the user edit it through a date keyboard. The outer class handles display and input events.
 * The inner Delegator holds the bound KDate, the display mode and the keyboard model, and it
 * passes itself as listener when it registers the variable, so value changes rerun updateText. A
 * mouse press, or a space key in input mode 2, selects the field and calls showKeyboard; the
 * keyboard hands the result back through setModelValue, which writes or hands off the value and
 * logs it. The field starts disabled and is enabled once a variable registers without error.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.input.KvDateKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.InputPanelTitle;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.InputValidationHook;
import com.garravan.kemro.kv.widgets.std.KvAbstractDelegator;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KDate;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.LanguageManager;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class KvsDateTimeField extends KvAbstractField {

    // --------------------------------------------------------------------------
    // PROTECTED
    // --------------------------------------------------------------------------
    protected static final Category CAT = Category.getInstance(KvsDateTimeField.class
                                                               .getName());

    /**
     * Mode values choose the DateFormat factory in updateText; KvsDateTimeLabel uses the same
     * three values for its displayFormat.
     */
    public final static int DATE_MODE = 0;

    public final static int TIME_MODE = 1;

    public final static int DATE_TIME_MODE = 2;

    /**
     * Holds all state tied to the bound variable; updateText and getStringValue read its variable
     * field directly.
     */
    protected Delegator delegator;

    // --------------------------------------------------------------------------
    // PRIVATE
    // --------------------------------------------------------------------------
    private int dateTimeFormat = DateFormat.MEDIUM;


    // --------------------------------------------------------------------------
    // PUBLIC
    // --------------------------------------------------------------------------
    public KvsDateTimeField() {
        super();
        // The delegator must exist before getStringValue runs, because that method reads
        // delegator.variable; no variable is bound yet, so the initial text is "???".
        delegator = new Delegator();
        setText(getStringValue());
        // Stays disabled until Delegator.setVariable registers a variable successfully.
        setEnabled(false);
    }

    /**
     * Builds a fresh DateFormat on every call from the current mode, style and date locale. For
     * example, with DATE_MODE and MEDIUM only the date part is formatted. With no variable bound
     * it returns without touching the text, so the previous text stays.
     */
    protected void updateText() {
        Locale l = LanguageManager.sharedInstance().getDateLanguage().getLocale();

        if (delegator.variable != null) {
            DateFormat df = null;
            switch (getMode()) {
                case DATE_MODE:
                    df = DateFormat.getDateInstance(dateTimeFormat, l);
                    break;
                case TIME_MODE:
                    df = DateFormat.getTimeInstance(dateTimeFormat, l);
                    break;
                // An unknown mode value falls through to the date-and-time formatter.
                default:
                case DATE_TIME_MODE:
                    df = DateFormat.getDateTimeInstance(dateTimeFormat, dateTimeFormat, l);
                    break;

            }
            // setValue goes through setText, which does nothing at design time.
            setValue(df.format(delegator.variable.getDateValue()));
        }
    }

    /**
     * Delegator.setVariable overwrites the mode from the IEC type (11, 12 or 13), so a mode set
     * before binding such a variable is replaced.
     */
    public void setMode(int mode) {
        delegator.setMode(mode);
        updateText();
    }

    public int getMode() {
        return delegator.getMode();
    }

    /**
     * Takes a DateFormat style constant such as SHORT, MEDIUM, LONG or FULL; it is applied to both
     * the date and the time part.
     */
    public void setDateTimeFormat(int format) {
        dateTimeFormat = format;
        updateText();
    }

    public int getDateTimeFormat() {
        return dateTimeFormat;
    }

    /**
     * Resolves the name through HmiVariableService. If the lookup throws, delegator.setVariable is
     * never called and the previous binding stays. A NetworkException is shown prefixed with the
     * name of the nearest enclosing KvsMask.
     */
    public void setVariable(String var) {
        try {
            KVariable var2 = HmiVariableService.getService().getVariable(var);
            delegator.setVariable(var2);
        } catch (NetworkException e1) {
            KvsDateTimeField.CAT.debug(null, e1);
            Component c = getParent();
            // look for the enclosing mask to name it in the message
            while (c != null && !(c instanceof KvsMask)) {
                c = c.getParent();
            }
            // c is null here when no KvsMask ancestor was found, so the generic exception dialog
            // is used instead.
            if (c != null) {
                KvMessageDialog.showInfoMessage(c.getName() + ": "
                                                + e1.getLocalizedMessage(),
                                                c.getName(), true, null);
            } else {
                KvMessageDialog.showException(e1, true, null);
            }
        } catch (Exception e) {
            KvsDateTimeField.CAT.debug(null, e);
            KvMessageDialog.showException(e, true, null);
        }
    }

    public void setVariable(KVariable var) {
        delegator.setVariable(var);
    }

    /**
     * Returns the variable object; getVariable below returns only its name. Both return null while
     * no variable is bound.
     */
    public KVariable getKVariable() {
        return delegator.getVariable();
    }

    public String getVariable() {
        if (delegator.variable != null) {
            return delegator.variable.getName();
        }
        return null;
    }

    /**
     * Replaces the preferred width with preferredColumns times the width of refChar, keeping the
     * height. For example, a refChar width of 8 px and 10 columns gives 80 px. Without font
     * metrics the size from super is used unchanged.
     */
    public void setPreferredColumns(int preferredColumns) {
        super.setPreferredColumns(preferredColumns);
        Dimension d = getPreferredSize();
        if (fm != null) {
            d.width = fm.charWidth(refChar) * preferredColumns;
        }
        setPreferredSize(d);

    }

    /**
     * "???" marks an unbound field; otherwise the currently displayed text is returned.
     */
    public String getStringValue() {
        if (delegator.variable != null) {
            return getText();
        }

        return "???";
    }

    public void setValue(String t) {
        setText(t);
    }

    protected void processKeyEvent(KeyEvent evt) {
        // In input mode 2 only space and tab key presses are acted on, and no key event reaches
        // super. Space opens the keyboard and tab is forwarded to the focus manager.
        if (KvConstants.USER_INPUT_MODE == 2) {
            if (evt.getID() == KeyEvent.KEY_PRESSED &&
                evt.getKeyCode() == KeyEvent.VK_SPACE) {
                if (isEnabled() && isEditable()) {
                    setSelected(true);
                    // Only fields that are not focus-managed items request focus here, through a
                    // cast that requires the focus manager to implement KvFocusManagerInterface.
                    if (!(this instanceof KvFocusManagedItemInterface)) {
                        ((KvFocusManagerInterface) FocusManager.getManager()).requestFocusOnComponent(this);
                    }
                    delegator.showKeyboard();
                }
            } else if (evt.getID() == KeyEvent.KEY_PRESSED &&
                       evt.getKeyCode() == KeyEvent.VK_TAB) {
                FocusManager fm = FocusManager.getManager();
                if (fm != null)
                    fm.processKeyEvent(this, evt);
            }
        } else {
            super.processKeyEvent(evt);
        }

    }

    /**
     * Mouse presses never reach super; other mouse events do.
     */
    protected void processMouseEvent(MouseEvent evt) {
        if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
            if (isEnabled() && isEditable()) {
                setSelected(true);
                if (!(this instanceof KvFocusManagedItemInterface)) {
                    ((KvFocusManagerInterface) FocusManager.getManager()).requestFocusOnComponent(this);
                }
                // The keyboard is opened through Utilities.invokeLater rather than inside this
                // handler.
                Utilities.invokeLater(new Runnable() {
                    public void run() {
                        delegator.showKeyboard();

                    }
                });
            }
        } else {
            super.processMouseEvent(evt);
        }
    }

    /**
     * The stored bounds stay in effect until the next sendEvent and take precedence in
     * getComponentBounds.
     */
    public void sendEvent(AWTEvent e, Rectangle bounds) {
        delegator.setItemBounds(bounds);
        processEvent(e);
    }

    public void addVirtualKeyboardListener(KvVirtualKeyboardListener listener) {
        delegator.getEventListenerList().add(KvVirtualKeyboardListener.class, listener);
    }


    public void removeVirtualKeyboardListener(KvVirtualKeyboardListener listener) {
        delegator.getEventListenerList().remove(KvVirtualKeyboardListener.class, listener);
    }

    /**
     * At design time the text is not set, so the builder keeps the default display.
     */
    public void setText(String value) {
        if (!Beans.isDesignTime()) {
            super.setText(value);
        }
    }

    public void setEditable(boolean editable) {
        if (!Beans.isDesignTime()) {
            super.setEditable(editable);
        }
    }

    /**
     * The validator goes to both super and the delegator, whose m_validator controls showKeyboard
     * and setModelValue.
     */
    public void setValidator(InputValidationHook hook) {
        super.setValidator(hook);
        delegator.setValidator(hook);
    }

    // **************************************************************************
    // ****************************** Inner Class *******************************
    // **************************************************************************
    protected class Delegator extends KvAbstractDelegator implements
                                                          KvDateKeyboardModelInterface,
                                                          ValueChangedListener {

        /**
         * DATE_TIME_MODE is the default until setMode or an IEC type changes it.
         */
        private int mode = DATE_TIME_MODE;

        private String description;

        /**
         * Null until a variable is bound; the outer class reads this field directly.
         */
        private KDate variable;

        /**
         * Null means getComponentBounds derives the bounds from the field itself.
         */
        private Rectangle itemBounds;

        /**
         * Registers the new variable in place of the previous one, then enables the field. Any
         * exception, including a ClassCastException for a non-KDate, disables the field and shows
         * a dialog.
         */
        public void setVariable(KVariable var) {
            try {
                HmiVariableService.registerVariable(var, variable,
                                                    this,
                                                    KDate.class);
                variable = (KDate) var;
                KvsDateTimeField.this.setEnabled(true);
                if (variable != null) {
                    KvsDateTimeField.this.setHelpID(variable.getHelpId());
                    KvsDateTimeField.this.getVisiController().init(variable);
                }
            } catch (Exception e) {
                CAT.debug(null, e);
                KvMessageDialog.showException(e, true, null);
                KvsDateTimeField.this.setEnabled(false);
            }
            // Runs even after a failed registration: a null argument shows "?", otherwise the IEC
            // type picks the mode and the text is refreshed.
            if (var == null) {
                KvsDateTimeField.this.setValue("?");
            } else {
                // IEC types: 11 = DATE, 12 = TIME_OF_DAY, 13 = DATE_AND_TIME
                switch (var.getIecType()) {
                    case 11:
                        setMode(KvsDateTimeField.DATE_MODE);
                        KvsDateTimeField.this.updateText();
                        break;
                    case 12:
                        setMode(KvsDateTimeField.TIME_MODE);
                        KvsDateTimeField.this.updateText();
                        break;
                    case 13:
                        setMode(KvsDateTimeField.DATE_TIME_MODE);
                        KvsDateTimeField.this.updateText();
                        break;
                    // Any other IEC type keeps the current mode.
                    default:
                        KvsDateTimeField.this.updateText();
                }
            }
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Without a validator the keyboard always opens. With a validator it opens only if
         * isShowKeyboard is true; otherwise the field is deselected so it is not left marked.
         */
        public void showKeyboard() {
            if (m_validator == null) {
                KvKeyboardManager.showDateKeyboard(this);
            } else if (m_validator.isShowKeyboard()) {
                KvKeyboardManager.showDateKeyboard(this);
            } else {
                deselectWidget();
            }
        }

        public boolean setModelValue(Object value) {
            // The cast sits outside the try, so a non-Date value throws to the caller instead of
            // returning false.
            Date n = (Date) value;
            try {
                // When the validator reports the value as written, the write is skipped here; only
                // the log entry and the close event follow.
                if (m_validator != null && m_validator.isValueWritten(value)) {
                    KvsInputLogService.writeLog(variable);
                    fireValueChangedOnClose(value);
                } else {
                    // A new Date with the same time is written, not the caller's object.
                    WriteableObject obj = new WriteableObject(variable,
                                                              new Date(n.getTime())) {
                        // Gives the write a readable description that names this anonymous class.
                        public String toString() {
                            return getClass().getName() + "  " +
                            "invoker: " +
                            getClass().getName() + ".setModelValue(...)  ";
                        }
                    };

                    HmiVariableService.getService().writeValidValue(obj);
                    KvsInputLogService.writeLog(variable);
                    fireValueChangedOnClose(value);
                }

                // True on success; any exception, such as a null date or a failed write, is logged
                // at debug level and yields false.
                return true;
            } catch (Exception e) {
                KvsDateTimeField.CAT.debug(null, e);
                return false;
            }
        }

        public Object getModelValue() {
            // Requires a bound variable; otherwise this dereferences null.
            return delegator.variable.getDateValue();
        }

        public void valueChanged(ValueChangedEvent e) {
            // Every change to the variable reformats the text.
            KvsDateTimeField.this.updateText();
        }

        /**
         * The title comes from the variable when one is bound, otherwise from description.
         */
        public String getTitle() {
            String title = null;
            if (variable != null) {
                title = InputPanelTitle.createInputPanelTitle(variable);
            } else {
                title = description;
            }
            return title;
        }

        public String getHelpID() {
            return KvsDateTimeField.this.getHelpID();
        }

        public KVariable getVariable() {
            return variable;
        }

        public String getVarInfo() {
            String varInfo = null;
            if (variable != null) {
                varInfo = InputPanelTitle.createHelpString(variable);
            }
            return varInfo;
        }

        /**
         * Focus-managed items use getBounds, which is relative to the parent; other fields use
         * their screen location and size. Bounds given through sendEvent override both.
         */
        public Rectangle getComponentBounds() {
            if (itemBounds == null) {
                return KvsDateTimeField.this instanceof KvFocusManagedItemInterface
                        ? KvsDateTimeField.this.getBounds()
                        : new Rectangle(
                                KvsDateTimeField.this.getLocationOnScreen(),
                                KvsDateTimeField.this.getSize());
            } else {
                return itemBounds;
            }
        }

        private void setItemBounds(Rectangle itemBounds) {
            this.itemBounds = itemBounds;
        }

        public boolean showKeyboardCentered() {
            // Returns false on every call.
            return false;
        }

        public void deselectWidget() {
            KvsDateTimeField.this.setSelected(false);
        }
    }


}
