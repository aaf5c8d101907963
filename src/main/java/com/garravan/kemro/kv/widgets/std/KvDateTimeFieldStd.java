/*
 * A text field that shows and edits a Date: the inner Delegator holds the value and serves as the
 * keyboard model handed to KvKeyboardManager.showDateKeyboard. Text comes from createDateFormat,
 * which picks fixed dd.MM.yyyy / HH:mm:ss patterns when KvConstants.USER_INPUT_MODE is 1 and
 * DateFormat styles otherwise, by mode. A mouse press, sendEvent, or the space key in input mode 2
 * opens the on-screen keyboard; in input mode 1 keys edit the text in place, moving the caret and
 * skipping separator positions reported by the validator. keyInputFinished parses the text with
 * the same format used for display and writes it through the delegator, or falls back to the
 * backed-up date when parsing fails.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvDateKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvDateTimeValidatorInterface;
import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageManager;
import com.garravan.util.TimeChangedListener;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KvDateTimeFieldStd extends KvAbstractField implements TimeChangedListener {
    public final static int DATE_MODE = 0;

    public final static int TIME_MODE = 1;

    public final static int DATE_TIME_MODE = 2;

    /**
     * Created once when the class loads, so every field built by the constructor starts at that
     * same instant rather than at its own construction time; setModelDate copies it, so no field
     * shares it afterwards.
     */
    private final static Date startDate = new Date();

    /**
     * DateFormat style used for both date and time parts; it has no effect while USER_INPUT_MODE
     * is 1, because the fixed patterns are used then.
     */
    private int dateTimeFormat = DateFormat.MEDIUM;

    private Delegator delegator;

    /**
     * Filled by backupValue() and written back by restoreValue(); it may be null, in which case
     * restoring clears the text.
     */
    protected Date backupValue;

    /**
     * Justification saved in assignFocusManagement and put back in releaseFocusManagement.
     */
    private int m_backupAlignment;

    // Regelt Forward-/BackwardKeyEvents bei Date
    boolean keyDirection = true;

    public KvDateTimeFieldStd() {
        // The delegator must exist before setDate, because setDate and updateText read the date
        // and mode through it; its mode starts as DATE_TIME_MODE.
        delegator = new Delegator();
        setDate(startDate);
    }

    /**
     * setDate
     * 
     * @param date
     *          type Date
     */
    public void setDate(Date date) {
        // Stored first so updateText formats the new value; a null date empties the text instead
        // of formatting.
        delegator.setModelDate(date);
        if (date != null) {
            updateText();
        } else {
            setValue("");
        }
    }

    /**
     * getDate
     * 
     * @return type Date
     */
    public Date getDate() {
        return delegator.getModelDate();
    }

    protected void updateText() {
        // With no date the current text is left as it is.
        if (delegator.getModelDate() != null) {
            DateFormat df = createDateFormat();
            setValue(df.format(delegator.getModelDate()));
            df = null;
        }
    }

    /**
     * Builds a new format on each call, with the locale taken from LanguageManager's date
     * language, so later language changes show on the next update or parse.
     */
    protected DateFormat createDateFormat() {
        DateFormat df = null;
        Locale language = LanguageManager.sharedInstance().getDateLanguage().getLocale();
        switch (getMode()) {
            case DATE_MODE:
                if (KvConstants.USER_INPUT_MODE == 1)
                	// Inputvalidation
                    df = new SimpleDateFormat("dd.MM.yyyy", language);
                else
                	// Windowscalendar
                    df = DateFormat.getDateInstance(dateTimeFormat, language);
                break;
            case TIME_MODE:
                if (KvConstants.USER_INPUT_MODE == 1)
                	// Inputvalidation
                	df = new SimpleDateFormat("HH:mm:ss", language);
                else
                	// Windows timechooser
                	df = DateFormat.getTimeInstance(dateTimeFormat, language);
                break;
            // Any mode other than DATE_MODE and TIME_MODE, including out-of-range values, gets the
            // combined date and time format.
            default:
                if (KvConstants.USER_INPUT_MODE == 1)
                	// Inputvalidation
                	df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", language);
                else
                	// Windows timechooser
                	df = DateFormat.getDateTimeInstance(dateTimeFormat, dateTimeFormat, language);
        }
        return df;
    }

    /**
     * setMode
     * 
     * @param mode
     *          type int
     */
    public void setMode(int mode) {
        delegator.setMode(mode);
        updateText();
    }

    /**
     * getMode
     * 
     * @return type int
     */
    public int getMode() {
        return delegator.getMode();
    }

    /**
     * setDateTimeFormat
     * 
     * @param dateTimeFormat
     *          type int
     */
    public void setDateTimeFormat(int dateTimeFormat) {
        // The value goes to the DateFormat factory methods as the style argument, so it is
        // expected to be one of DateFormat's style constants.
        this.dateTimeFormat = dateTimeFormat;
        updateText();
    }

    /**
     * getDateTimeFormat
     * 
     * @return type int
     */
    public int getDateTimeFormat() {
        return dateTimeFormat;
    }

    /**
     * When font metrics are known, width becomes refChar's width times columns, e.g. an 8 px
     * character and 10 columns give 80 px; height stays as the superclass computed it.
     */
    public void setPreferredColumns(int columns) {
        super.setPreferredColumns(columns);
        Dimension dim = getPreferredSize();
        if (fm != null) {
            dim.width = fm.charWidth(KvAbstractField.refChar) * columns;
        }
        setPreferredSize(dim);

    }

    public String getStringValue() {
        return getText();
    }

    public void setValue(String value) {
        setText(value);
    }

    // TimeChangedListener-Implementierung -----------------------------------

    public void stateChanged(KChangeEvent e) {
        // The event source is expected to be the new Date itself; any other source fails the cast.
        setDate((Date) e.getSource());
    }

    protected void processMouseEvent(MouseEvent e) {
        // Only presses are handled here and are not passed on to the superclass; all other mouse
        // events go to it unchanged.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            if (isEnabled() && isEditable()) {
                setSelected(true);

                // do not set focus if we have focus management by ourselves
                if (!(this instanceof KvFocusManagedItemInterface)) {
                    ((KvFocusManagerInterface) FocusManager.getManager()).requestFocusOnComponent(this);
                }

                // Keyboard verzögert über invokeLater aufrufen
                Utilities.invokeLater(new Runnable() {
                    public void run() {
                        // Runs after the selection and focus request above have finished, since it
                        // is queued rather than called directly.
                        delegator.showKeyboard();
                    }
                });
            }
        } else {
            super.processMouseEvent(e);
        }
    }

    /**
     * The bounds are kept until the next call and become the keyboard's anchor in
     * getComponentBounds; events other than mouse events only update these bounds.
     */
    public void sendEvent(AWTEvent evt, Rectangle r) {
        delegator.setItemBounds(r);

        // Events erneut rausschicken, damit Listener auf das Event reagieren
        if (evt instanceof MouseEvent) {
            processMouseEvent((MouseEvent) evt);
        }

    }

    public void addVirtualKeyboardListener(KvVirtualKeyboardListener l) {
        // Listeners are kept in the delegator's listener list, not in the field itself.
        delegator.getEventListenerList().add(KvVirtualKeyboardListener.class, l);
    }

    public void removeVirtualKeyboardListener(KvVirtualKeyboardListener l) {
        delegator.getEventListenerList().remove(KvVirtualKeyboardListener.class, l);
    }

    protected void showKeyboard() {
        delegator.showKeyboard();
    }

    protected void processKeyEvent(KeyEvent e) {
        // A consumed event is ignored; in input mode 2 only space and tab presses are acted on, in
        // mode 1 only arrows, Enter, Escape and digit characters, and every other key is dropped
        // without reaching the superclass.
        if (e.isConsumed()) {
            return;
        }

        if (KvConstants.USER_INPUT_MODE == 2) {

            // Leertaste löst Eingabe aus
            if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_SPACE) {
                if (isEnabled() && isEditable()) {
                    setSelected(true);

                    // do not set focus if we have focus management by ourselves
                    if (!(this instanceof KvFocusManagedItemInterface)) {
                        ((KvFocusManagerInterface) FocusManager.getManager()).requestFocusOnComponent(this);
                    }

                    showKeyboard();
                }
            }// Tab für Focusmanagement
            else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_TAB) {
                FocusManager manager = FocusManager.getManager();
                if (manager != null) {
                    manager.processKeyEvent(this, e);
                }

            }

        }
        else if (KvConstants.USER_INPUT_MODE == 1) {

            // Navigation über Cursortasten
            if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_UP
                    || e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_DOWN
                    || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE
                    || (e.getKeyChar() >= '0' && e.getKeyChar() <= '9')) {

                // Relies on keyInputValidator being a date-time validator, as
                // createKeyInputValidator supplies.
                KvDateTimeValidatorInterface validator = (KvDateTimeValidatorInterface) keyInputValidator;

                // Cursortaste nach li
                if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                    if (e.getID() == KeyEvent.KEY_PRESSED) {
                        if (!validator.isValidIndex(getCaretPosition()))
                            return;

                        // keyDirection is true after a right move or typed digit and false after a
                        // left move, so the caret gets an extra one-step shift only when the
                        // direction reverses.
                        if (keyDirection)
                            setCaretPosition(getCaretPosition() - 1);
                        // When the position before the caret is a separator, skipSeperator jumps
                        // over the whole run of separators; otherwise one selecting move left is
                        // made.
                        if (validator.getSeperatorIndex(getCaretPosition() - 1) >= 0) {
                            skipSeperator(-1);
                        } else {
                            setCaretPosition(getCaretPosition());
                            getEditor().cursorMoveLeft(true);
                            // Reaching position 0 triggers a selecting move right, so the first
                            // character ends up selected instead of nothing.
                            if (getCaretPosition() == 0) {
                                setCaretPosition(getCaretPosition());
                                getEditor().cursorMoveRight(true);
                            }
                        }
                        keyDirection = false;
                    }

                } // VK_LEFT
                // Cursortaste nach re
                else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    if (e.getID() == KeyEvent.KEY_PRESSED) {

                        boolean valid = validator.isValidIndex(getCaretPosition());
                        System.out.println("RIGHT  validator.isValidIndex(" + getCaretPosition() + "): " + valid + "   length: " + validator.length());

                        // Right presses stop having any effect once the caret reaches the
                        // validator's length.
                        if (getCaretPosition() >= validator.length())
                            return;

                        if (!keyDirection)
                            setCaretPosition(getCaretPosition() + 1);
                        if (validator.getSeperatorIndex(getCaretPosition()) >= 0) {
                            skipSeperator(1);
                        } else {
                            setCaretPosition(getCaretPosition());
                            getEditor().cursorMoveRight(true);
                        }
                        keyDirection = true;
                    }
                } // VK_RIGHT
                // Focusmanagement Eingaben löschen !
                else if (hasFocusManagement()) {
                    if (e.getID() == KeyEvent.KEY_PRESSED) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE)
                            super.processKeyEvent(e);
                    }

                    if (e.getID() == KeyEvent.KEY_TYPED && e.getKeyCode() != KeyEvent.VK_ENTER
                            && e.getKeyCode() != KeyEvent.VK_ESCAPE) {
                        if (validator.isValidIndex(getCaretPosition())) {
                            System.out.println("isValid!! super.processKeyEvent(keyevent);");
                            super.processKeyEvent(e);
                        }
                        // At the end of the text the caret first steps back without selecting, so
                        // the following selecting move right keeps the last character selected.
                        if (getCaretPosition() == validator.length()) {
                            getEditor().cursorMoveLeft(false);
                        }

                        getEditor().cursorMoveRight(true);
                        if (validator.getSeperatorIndex(getCaretPosition() - 1) >= 0)
                            skipSeperator(1);
                        keyDirection = true;
                    }
                } else if (!hasFocusManagement() && !e.isConsumed() && e.getID() == KeyEvent.KEY_TYPED
                        && (e.getKeyChar() >= '0' && e.getKeyChar() <= '9')) {
                    // Without focus management a typed digit is not inserted; it is replaced by a
                    // synthetic Enter press handed to the superclass.
                    super.processKeyEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, e.getWhen(), 0, KeyEvent.VK_ENTER, '\n'));
                } else {
                    // Remaining cases, such as up and down arrows or Enter and Escape without
                    // focus management, get the superclass's default handling.
                    super.processKeyEvent(e);
                }
            }
        }

    }

    /**
     * Direction 0 or a missing validator does nothing; otherwise the caret moves without selecting
     * for as long as it faces a separator, then makes one selecting move in the same direction.
     */
    protected void skipSeperator(int direction) {
        System.out.println("skipSeperator(" + direction + "): ");
        KvDateFormatValidator val = (KvDateFormatValidator) keyInputValidator;

        if (direction == 0 || val == null)
            return;

        if (direction < 0) {
            while (val.getSeperatorIndex(getCaretPosition() - 1) >= 0) {
                m_editor.cursorMoveLeft(false);
            }
            setCaretPosition(getCaretPosition());
            m_editor.cursorMoveLeft(true);
        } else {
            while (val.getSeperatorIndex(getCaretPosition()) >= 0) {
                m_editor.cursorMoveRight(false);
            }
            setCaretPosition(getCaretPosition());
            m_editor.cursorMoveRight(true);
        }
    }

    public void showCaret() {
        setTextEditorRenderer(null);
        repaint();
    }

    /**
     * On gaining focus management the current justification is saved before being set to 32, and
     * the caret goes to line start and selects the first character.
     */
    public boolean assignFocusManagement() {
        m_backupAlignment = getJustification(); // Status vor Focus
        setJustification(32);

        getEditor().cursorMoveLineHome(false);
        getEditor().cursorMoveRight(true);

        return super.assignFocusManagement();
    }

    public boolean releaseFocusManagement() {
        // Caret returns to line start and the saved justification is restored before the
        // superclass releases focus management.
        getEditor().cursorMoveLineHome(false);
        setJustification(m_backupAlignment); // ursprünglichen Status wiederherstellen

        return super.releaseFocusManagement();
    }

    protected void backupValue() {
        // getModelValue returns the delegator's stored reference, but setModelDate always stores a
        // fresh copy, so later edits replace rather than change this backup.
        backupValue = (Date) delegator.getModelValue();
    }

    protected void restoreValue() {
        // The horizontal scroll offset is reset so the restored text is shown from its start.
        m_editor.setLeftX(0);
        setDate(backupValue);
    }

    protected void keyInputFinished() {
        int index = 0;

        if (keyInputValidator != null) {
            // The validator's result is not used; only a successful parse decides whether the
            // value is accepted.
            keyInputValidator.validateValue(getText());
        }

        Date d = null;
        try {
            // On a ParseException the model is not written and super.keyInputFinished is skipped;
            // the backup is restored instead.
            d = parseKeyInput(getText());
            delegator.setModelValue(d);
            super.keyInputFinished();
        } catch (ParseException e) {
            restoreValue();
        }
    }

    /**
     * Parses with the same format used for display, so text produced by updateText parses back to
     * the value it showed, at that format's precision.
     */
    protected Date parseKeyInput(String text) throws java.text.ParseException {
        DateFormat df = createDateFormat();
        Date d = null;
        d = df.parse(text);
        df = null;
        return d;
    }

    /**
     * Each mode builds the same validator class; createInfo receives the current text, so the
     * validator describes the string currently displayed.
     */
    protected KvKeyInputValidatorInterface createKeyInputValidator() {
        KvDateFormatValidator validator = null;
        switch (getMode()) {
            case DATE_MODE:
                validator = new KvDateFormatValidator();
                break;
            case TIME_MODE:
                validator = new KvDateFormatValidator();
                break;
            default:
                validator = new KvDateFormatValidator();
        }

        validator.createInfo(getStringValue());

        return validator;
    }

    /**
     * The hook goes to both the field and the delegator, so the delegator's showKeyboard and
     * setModelValue can consult it.
     */
    public void setValidator(InputValidationHook validator) {
        super.setValidator(validator);
        delegator.setValidator(validator);
    }

    /**
     * Delegate for not declaring any KeyboardModel interface implementation in the actual class
     */

    private class Delegator extends KvAbstractDelegator implements KvDateKeyboardModelInterface {

        /**
         * setModelDate and getModelDate copy on every call, so outside changes to a Date never
         * reach this field; getModelValue returns the stored reference itself.
         */
        private Date date;

        private int mode = DATE_TIME_MODE;

        /**
         * Null until sendEvent stores bounds; then it anchors the keyboard in place of the field's
         * own screen position.
         */
        private Rectangle itemBounds;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        private void setModelDate(Date date) {
            if (date == null) {
                this.date = null;
            } else {
                this.date = new Date(date.getTime());
            }
        }

        private Date getModelDate() {
            if (date != null) {
                return new Date(date.getTime());
            }
            return null;
        }

        /**
         * @see com.garravan.kemro.kv.input.KvKeyboardModelInterface#getTitle()
         */
        public String getTitle() {
            return KvDateTimeFieldStd.this.description;
        }

        /**
         * @see com.garravan.kemro.kv.input.KvKeyboardModelInterface#showKeyboard()
         */
        public void showKeyboard() {
            // Without a hook the keyboard always opens; with one, isShowKeyboard decides, and a
            // refusal deselects the field instead.
            if( m_validator==null ) {
                KvKeyboardManager.showDateKeyboard(this);
            }
            else {
                if( m_validator.isShowKeyboard() ) {
                    KvKeyboardManager.showDateKeyboard(this);
                }
                else {
                    deselectWidget();
                }
            }
        }

        /**
         * When the hook reports the value as written, listeners are told but the field's own date
         * is not set here; a hook exception returns false with no change and no notification;
         * otherwise the date is set, listeners notified, and true returned.
         */
        public boolean setModelValue(Object value) {
            Date date = (Date) value;

            if( m_validator!=null ) {
                try {
                    if( m_validator.isValueWritten(value)) {
                        fireValueChangedOnClose( date );
                        return true;
                    }
                }
                catch( Exception e ) {
                    return false;
                }
            }

            KvDateTimeFieldStd.this.setDate(date);
            fireValueChangedOnClose( date );
            return true;
        }

        public Object getModelValue() {
            return date;
        }

        public String getHelpID() {
            return KvDateTimeFieldStd.this.getHelpID();
        }

        public String getVarInfo() {
            return null;
        }

        /**
         * @see com.garravan.kemro.kv.input.KvKeyboardModelInterface#getComponentBounds()
         */
        public Rectangle getComponentBounds() {
            // Without stored bounds it uses the field's current screen position and size, which
            // AWT only provides while the component is showing.
            if (itemBounds == null) {
                return new Rectangle(KvDateTimeFieldStd.this.getLocationOnScreen(), KvDateTimeFieldStd.this.getSize());
            } else {
                return itemBounds;
            }
        }

        /**
         * @see com.garravan.kemro.kv.input.KvKeyboardModelInterface#showKeyboardCentered()
         */
        public boolean showKeyboardCentered() {
            return false;
        }

        /**
         * @see com.garravan.kemro.kv.input.KvKeyboardModelInterface#deselectWidget()
         */
        public void deselectWidget() {
            KvDateTimeFieldStd.this.setSelected(false);
        }

        private void setItemBounds(Rectangle itemBounds) {
            this.itemBounds = itemBounds;
        }
    }

}
