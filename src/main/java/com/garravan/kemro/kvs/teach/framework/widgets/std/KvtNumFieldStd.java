package com.garravan.kemro.kvs.teach.framework.widgets.std;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvMulitFormatNumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvNumKeyInputValidator;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kvs.teach.framework.constant.KvtNumRanges;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.teach.dfl.value.DWord;

import rentaria.awt.FocusManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A number text field.
 * <p>
 * Details:
 * <ul>
 * <li>formats Integer, Byte, Short, Long, DWord, Float and Double values
 * <li>uses scientific notation for large Float and Double values
 * <li>writes the entered number back as its model value
 * <li>recognizes the default locale for the number formatting
 * </ul>
 * <p>
 * 
 * @see com.garravan.kemro.kv.widgets.KvTextField
 */
public class KvtNumFieldStd extends KvTextField implements KvMulitFormatNumKeyboardModelInterface {

    private static final Integer ONE = new Integer(1);

    protected NumberFormat numberFormat;
    protected NumberFormat scientificFormat;
    protected double scientificMax; // absolute values below this one are displayed
    // like xxx.xxxxx,
    // all other values are displayed like x.xxE0
    protected Locale loc, sLoc; // locale of numberFormat and scientificFormat
    protected Number m_decrement = ONE;
    protected Number m_increment = ONE;

    // some special Datatypes
    protected final static byte MODE_DINT = 0;
    protected final static byte MODE_SINT = 1;
    protected final static byte MODE_LINT = 2;
    protected final static byte MODE_INT = 3;
    protected final static byte MODE_REAL = 4;
    protected final static byte MODE_DOUBLE = 5;
    protected final static byte MODE_DWORD = 6;
    protected byte MODE_NUM = -1;
    protected Number m_lowerRange = null;
    protected Number m_upperRange = null;
    protected int m_maxPreComma = KvConstants.DEFAULT_INTEGER_DIGITS;
    protected int m_maxPostComma = KvConstants.DEFAULT_FRACTION_DIGITS;
    protected int m_minPreComma = 1;
    protected int m_minPostComma = KvConstants.DEFAULT_FRACTION_DIGITS;

    /**
     * The current value of this field. In contrast to the String contained in the
     * text field this is a real Number object.
     */
    protected Number m_value;

    /**
     * The preferred size set from outside; negative width or height is calculated.
     */
    protected Dimension m_preferredSize;

    /**
     * The value stored before editing, used to restore it after an invalid input.
     */
    protected Number backupNumber;

    /**
     * Default constructor for this class.
     */
    public KvtNumFieldStd() {
        super();
        // default justification of the number field
        setJustification(33);
        // Gives restoreInputModeAlignment a valid value even if it runs before any
        // assignFocusManagement.
        m_tmpAlignment = getJustification();

        // Must run before the first setValue. Otherwise scientificMax stays 0.0, no absolute value
        // is below it, and every Float and Double would be shown in scientific notation.
        calculateScientificRange();
    }

    /** recalculates maximum number before scientific format is used */
    private void calculateScientificRange() {
        // Values at or above 10^(m_maxPreComma + 1) are shown in scientific notation. For example,
        // with m_maxPreComma = 5 the threshold is 1,000,000, so 999999.5 is shown as a plain
        // number and 1234567.0 as 1.234567E6. This matches the m_maxPreComma + 1 maximum integer
        // digits that setValue uses for plain numbers.
        scientificMax = Math.pow(10, m_maxPreComma + 1);
    }

    /**
     * Method to get the value of this input field, returns the value set by
     * <code>setValue( Number value )</code>.
     * <p>
     * 
     * @see com.garravan.kemro.kvs.teach.framework.widgets.std.KvtNumFieldStd#setValue( Number value )
     * 
     * @return the overall value of this input field.
     */
    public Number getValue() {
        return m_value;
    }

    /** resets pre- and post-comma digits to default */
    public void resetFormat() {
        m_maxPreComma = KvConstants.DEFAULT_INTEGER_DIGITS;
        m_maxPostComma = KvConstants.DEFAULT_FRACTION_DIGITS;
        m_minPreComma = 1;
        m_minPostComma = KvConstants.DEFAULT_FRACTION_DIGITS;
        calculateScientificRange();
        // Reformats the current value so the default digit counts show immediately.
        setValue(m_value);
    }

    @Override
	public Color getBackground() {
        // With the new renderer, a disabled field ignores the background that was set on it.
        if (KvtNumFieldStd.isNewRenderer && this.isEnabled() == false) {
            return KvConstants.TEXT_FIELD_NOT_EDITABLE_BG;
        } else
            return super.getBackground();
    }

    @Override
	public void setPreferredSize(Dimension dim) {
        m_preferredSize = dim;
    }

    @Override
	public void setPreferredSize(int width, int height) {
        // The stored size is cleared only when both sides are negative. A single negative side is
        // kept and calculated later in getPreferredSize.
        if ((0 > width) && (0 > height)) {
            m_preferredSize = null;
        } else {
            m_preferredSize = new Dimension(width, height);
        }
    }

    @Override
	public Dimension getPreferredSize() {
        if (m_preferredSize != null) {
            if ((0 <= m_preferredSize.width) && (0 <= m_preferredSize.height)) {
                return m_preferredSize;
            } else {
                // Negative sides are replaced by calculated ones. For example, (-1, 30) gives the
                // text width and a height of 30.
                Dimension d = calcPreferredSize();
                if (0 <= m_preferredSize.width) {
                    d.width = m_preferredSize.width;
                }
                if (0 <= m_preferredSize.height) {
                    d.height = m_preferredSize.height;
                }
                return d;
            }
        } else {
            return calcPreferredSize();
        }
    }

    /**
     * Calculates the preferred size base on the text contained by this component and
     * the current font settings.
     * 
     * @return Dimension the preferred size for this component.
     */
    private Dimension calcPreferredSize() {
        // The height is always DEF_FIELD_H. The width stays 0 when no font or metrics are
        // available.
        Dimension dimension = new Dimension(0, KvConstants.DEF_FIELD_H);
        Font font = getFont();
        if (font != null) {
            FontMetrics fontmetrics = getFontMetrics(font);
            if (fontmetrics != null) {
                dimension.width = fontmetrics.stringWidth(getText()) + (KvConstants.H_TEXT_OFFSET * 2);
            }
        }
        return dimension;
    }

    /**
     * Sets the given {@link Number} as new value to this input field.
     * <p>
     * 
     * @param value
     *            the new value to be displayed in this input field.
     */
    public void setValue(Number value) {
        // A null value changes neither m_value nor the text. This means resetFormat does nothing
        // visible before the first value has been set.
        if (value != null) {
            m_value = value;

            // check if locale changed
            if ((numberFormat == null) || (!(loc.equals(Locale.getDefault())))) {
                // locale changed, reinitialize numberFormat
                loc = Locale.getDefault();
                numberFormat = NumberFormat.getNumberInstance(loc);
            }

            // now set the correct number format based on the value type
            if (m_value instanceof Integer) {
                // The MODE_NUM numbers must equal the MODE_ constants: Integer is MODE_DINT, Byte
                // is MODE_SINT, Short is MODE_INT and Long is MODE_LINT. setModelValue,
                // getMinValue, getMaxValue and getFormatMode all rely on this mapping.
                MODE_NUM = 0;
                // This datatype has no decimal places
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);

                // Set the the min and max digits.
                numberFormat.setMinimumIntegerDigits(m_minPreComma);
                // One more integer digit than m_maxPreComma is allowed. NumberFormat drops the
                // most significant digits beyond this maximum.
                numberFormat.setMaximumIntegerDigits(m_maxPreComma + 1);

                setText(numberFormat.format(m_value));
            } else if (m_value instanceof Byte) {
                MODE_NUM = 1;
                // This datatype has no decimal places
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);

                // Set the the min and max digits.
                numberFormat.setMinimumIntegerDigits(m_minPreComma);
                numberFormat.setMaximumIntegerDigits(m_maxPreComma + 1);

                setText(numberFormat.format(m_value));
            } else if (m_value instanceof Short) {
                MODE_NUM = 3;
                // This datatype has no decimal places
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);

                // Set the the min and max digits.
                numberFormat.setMinimumIntegerDigits(m_minPreComma);
                numberFormat.setMaximumIntegerDigits(m_maxPreComma + 1);

                setText(numberFormat.format(m_value));
            } else if (m_value instanceof Long) {
                MODE_NUM = 2;
                // This datatype has no decimal places
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);

                // Set the the min and max digits.
                numberFormat.setMinimumIntegerDigits(m_minPreComma);
                numberFormat.setMaximumIntegerDigits(m_maxPreComma + 1);

                setText(numberFormat.format(m_value));
            } else if (m_value instanceof DWord) {
                MODE_NUM = 6;
                // This datatype has no decimal places
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);

                // Set the the min and max digits.
                numberFormat.setMinimumIntegerDigits(m_minPreComma);
                numberFormat.setMaximumIntegerDigits(m_maxPreComma + 1);

                // DWord text comes from its own toString, so the digit settings above do not
                // affect what is shown.
                setText(m_value.toString());
            } else if (m_value instanceof Float) {
                MODE_NUM = 4;
                // Set the the min and max digits.
                numberFormat.setMinimumFractionDigits(m_minPostComma);
                numberFormat.setMaximumFractionDigits(m_maxPostComma);
                numberFormat.setMinimumIntegerDigits(m_minPreComma);
                numberFormat.setMaximumIntegerDigits(m_maxPreComma + 1);
                float f = ((Float) m_value).floatValue();
                f = Math.abs(f);
                if (f < scientificMax) {
                    String text = numberFormat.format(m_value);

                    // CAUTION:
                    // Workaround: in some languages the number 0.01 is formatted
                    // as 0,00 (or 0.00). Show 0,01 (or 0.01) instead, so the value
                    // is not lost when the text is read back into the model.
                    if ("0.01".equals(m_value.toString().replace(',', '.'))) {
                        if ("0,00".equals(text)) {
                            text = "0,01";
                        } else if ("0.00".equals(text)) {
                            text = "0.01";
                        }
                    }

                    setText(text);
                } else {
                    // if locale changed reinitialize scientific format
                    if ((scientificFormat == null) || (!(sLoc.equals(Locale.getDefault())))) {
                        sLoc = Locale.getDefault();
                        scientificFormat = NumberFormat.getNumberInstance(sLoc);
                        if (scientificFormat instanceof DecimalFormat) {
                            ((DecimalFormat) scientificFormat).applyPattern("0.########E0");
                        }
                    }
                    setText(scientificFormat.format(m_value));
                }
            } else if (m_value instanceof Double) {
                MODE_NUM = 5;
                // Set the the min and max digits.
                numberFormat.setMinimumFractionDigits(m_minPostComma);
                numberFormat.setMaximumFractionDigits(m_maxPostComma);
                numberFormat.setMinimumIntegerDigits(m_minPreComma);
                numberFormat.setMaximumIntegerDigits(m_maxPreComma + 1);
                double d = ((Double) m_value).doubleValue();
                d = Math.abs(d);
                if (d < scientificMax) {
                    setText(numberFormat.format(m_value));
                } else {
                    // if locale changed reinitialize scientific format
                    if (scientificFormat == null || (!(sLoc.equals(Locale.getDefault())))) {
                        sLoc = Locale.getDefault();
                        scientificFormat = NumberFormat.getNumberInstance(sLoc);
                        if (scientificFormat instanceof DecimalFormat) {
                            ((DecimalFormat) scientificFormat).applyPattern("0.##########E0");
                        }
                    }
                    setText(scientificFormat.format(m_value));
                }
            } else {
                // For unsupported Number types the text is cleared, getMinValue and getMaxValue
                // return null, and getFormatMode returns 0.
                MODE_NUM = -1;
                setText("");
            }
            
            repaint();
        }
    }

    /**
     * Method to set the decrement value. A <code>null</code> value resets it to one.
     * <p>
     * 
     * @param value
     *            the decrement value to be set.
     */
	public void setDecrementValue(Number value) {
        m_decrement = (value != null) ? value : ONE;
    }

    /**
     * Method to set the increment value. A <code>null</code> value resets it to one.
     * <p>
     * 
     * @param value
     *            the increment value to be set.
     */
	public void setIncrementValue(Number value) {
        m_increment = (value != null) ? value : ONE;
    }

    /**
     * Method to set the highest limit for this input field.
     * <p>
     * 
     * @param range
     *            the highest limit possible.
     */
	public void setMaxValue(Number range) {
        m_upperRange = range;
    }

    /**
     * Method to set the lowest limit for this input field.
     * <p>
     * 
     * @param min
     *            the lowest limit possible.
     */
	public void setMinValue(Number min) {
        m_lowerRange = min;
    }

    // a mouse press either takes the focus or shows the numeric keyboard,
    // depending on the user input mode
    @Override
	protected void processMouseEvent(MouseEvent e) {
        // Only MOUSE_PRESSED is handled here, and it never reaches the superclass, even when the
        // field is disabled.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            if ((isEnabled() == true) && (isEditable() == true)) {
                // show keyboard depending on USER_INPUT_MODE
                if (KvConstants.USER_INPUT_MODE == 1) {
                    // hardware keyboard mode: request the focus
                    if (this.hasFocus() == false) {
                        // widget has focus management it will supply it's own focus
                        // management on mouse clicked
                        if ((this instanceof KvFocusManagedItemInterface) == false) {
                            KvFocusManagerInterface focusManager = (KvFocusManagerInterface) FocusManager
                                    .getManager();
                            // mouse click will set focus to this
                            focusManager.requestFocusOnComponent(this);
                        }

                        // do NOT use setSelectedByUser( false )
                        setSelected(false);
                    }

                } else {
                    // do NOT use setSelectedByUser( true )
                    setSelected(true);
                    // show numeric keyboard
                    KvKeyboardManager.showNumKeyboard(this);
                }

            }
        } else
            super.processMouseEvent(e);
    }
    
    /** Overwritten to support input of negative numbers. */
	@Override
	protected void processKeyEvent(KeyEvent event) {
		// return immediately if event is consumed.
		if (event.isConsumed()) {
			return;
		}

		// The separator is read from the default locale on every event, so a locale change applies
		// to the very next key.
		char decSep = ((DecimalFormat) NumberFormat
				.getNumberInstance(Locale.getDefault())).getDecimalFormatSymbols()
				.getDecimalSeparator();

		// With a hardware keyboard and no focus management yet, ignore the decimal
		// separator when no post comma values are expected.
		if (KvConstants.USER_INPUT_MODE == 1) {
			if (event.getID() == KeyEvent.KEY_TYPED) {
				// ignore decimal separator when no post comma values expected.
				if (!hasFocusManagement() && event.getKeyChar() == decSep && getPostComma() == 0) {
					return;
				}
			}
		}

		// Only arrow keys, Enter, Escape, Backspace, Delete, digits, '-' and the decimal separator
		// reach the superclass, and only in hardware keyboard mode. In any other input mode no key
		// event reaches the superclass at all.
		if (KvConstants.USER_INPUT_MODE == 1
				&& (event.getKeyCode() == KeyEvent.VK_LEFT
						|| event.getKeyCode() == KeyEvent.VK_UP
						|| event.getKeyCode() == KeyEvent.VK_RIGHT
						|| event.getKeyCode() == KeyEvent.VK_DOWN
						|| event.getKeyCode() == KeyEvent.VK_ENTER
						|| event.getKeyCode() == KeyEvent.VK_ESCAPE
						|| event.getKeyCode() == KeyEvent.VK_BACK_SPACE
						|| event.getKeyCode() == KeyEvent.VK_DELETE
						|| (event.getKeyChar() >= '0' && event.getKeyChar() <= '9')
						|| event.getKeyChar() == '-' 
						|| event.getKeyChar() == decSep)) {
			// Toggle the sign when '-' is pressed while this widget has focus
			// management.
			if (!event.isConsumed() && hasFocusManagement()
					&& event.getID() == KeyEvent.KEY_PRESSED) {
				// '-' on KEY_PRESSED toggles the sign instead of inserting a character, so "12,5"
				// becomes "-12,5" and back again. Returning early keeps this pressed event from
				// the superclass. With empty text the event falls through unchanged.
				if (event.getKeyChar() == '-') {
					if (getText().length() > 0) {
						boolean hasMinus = getText().indexOf('-') >= 0;
						String text = getText();
						if (hasMinus) {
							text = getText().substring(1);
						} else {
							text = "-" + text;
						}

						updateText(text);
						m_editor.cursorMoveLineEnd(false);
						return;
					}
				}
			}
			super.processKeyEvent(event);
		}
    }
    
    /** Overwritten to replace the text with the first typed characters. */
    @Override
	protected void insertFirstKeyInputPrefix(String firstChars) {
        // put the chars of the first keyEvent in the field and move the cursor
        // to the end
        if (firstChars != null && firstChars.length() > 0) {
            // Replaces the whole text instead of inserting at the cursor.
            updateText(firstChars);
            m_editor.cursorMoveLineEnd(false);
        }
    }
    
    /** Sets the text directly through the superclass. */
    protected void updateText(String s) {
        // Calls the superclass directly, so an override of setText in a subclass is not run.
        super.setText(s);
    }

    /**
     * Creates a new key input validator instance.
     */
    @Override
	protected KvKeyInputValidatorInterface createKeyInputValidator() {
        // The validator takes the post comma count from getPostComma, which depends on the type of
        // m_value. It is 6 for Float, 15 for Double and 0 otherwise.
        return new KvNumKeyInputValidator(getPreComma(), getPostComma());
    }

    /** Assigns focus management to this widget. */
    @Override
	public boolean assignFocusManagement() {
        // The current justification is saved before switching to left alignment, and
        // releaseFocusManagement restores it.
        setInputModeAlignment();
        setSelected(true);
        return super.assignFocusManagement();
    }

    /** Releases focus management from this widget. */
    @Override
	public boolean releaseFocusManagement() {
        restoreInputModeAlignment();
        setSelected(false);

        return super.releaseFocusManagement();
    }

    /**
     * Replaces the localized decimal separator with an english decimal separator.
     * 
     * @param value
     *            the String value containing a decimal separator.
     * 
     * @return the String value containing the english decimal separator.
     */
    protected String replaceDecimalSeperator(String value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        char decSep = symbols.getDecimalSeparator();

        // The English decimal separator is '.', so in a comma locale "12,5" becomes "12.5".
        // Grouping separators are left unchanged.
        char engDecSep = new DecimalFormatSymbols(Locale.ENGLISH).getDecimalSeparator();

        return value.replace(decSep, engDecSep);
    }

    /**
     * Stores the model value of this widget. Call this method just before editing
     * starts.
     */
    protected void backupValue() {
        // Store the actual data model value before changing its data during editing.
        // In some special cases this value is used to reset the data. (If e.g. the new
        // entered value is not in the correct range).

        backupNumber = getValue();
    }

    /**
     * Restores the model value of this widget. Call this method when an invalid input
     * value was made or an invalid value was entered and has to be reset.
     */
    protected void restoreValue() {
        m_editor.setLeftX(0);
        // Goes through setModelValue so the backup is converted to the current mode's type and
        // "NewValue" is fired. If backupNumber is null, only the scroll position is reset.
        setModelValue(backupNumber);
    }

    /**
     * Called when the key input was completed. Sets the entered number as model
     * value, or restores the stored value if the input is not valid.
     */
    @Override
    protected void keyInputFinished() {
        // Set the written value to the data model.
        // - If an invalid number is entered the old value will be restored.

        // notice:
        // We have to replace the localized decimal separator by an english separator in
        // the text-value of this widget, because Double.valueOf only accepts that
        // one.
        String newTextValue = replaceDecimalSeperator(getText());

        if (super.keyInputValidator.validateValue(newTextValue)) {
            try {

                // Input is always parsed as a Double. setModelValue then narrows it to the current
                // mode's type, which truncates and wraps: 12.7 becomes 12 in Integer mode, and 300
                // becomes 44 in Byte mode.
                Number value = Double.valueOf(newTextValue);
                setModelValue(value);
            } catch (NumberFormatException e) {
                // The new entered value is not a valid number => restore old value
                restoreValue();
            }
        } else {
            // The new entered number is not valid so we are restoring the old value of
            // the data model.
            restoreValue();
        }

        super.keyInputFinished();
    }

    private int m_tmpAlignment;

    // left-aligns the text while editing
    private void setInputModeAlignment() {
        m_tmpAlignment = getJustification();
        setJustification(0);
    }

    /**
     * Restores the alignment the component had before editing.
     */
    private void restoreInputModeAlignment() {
        setJustification(m_tmpAlignment);
    }

    /**
     * Evaluated once when the class is loaded.
     */
    private static boolean isNewRenderer = KvtSystem.isNewRendererToolkit();

    public boolean setModelValue(Object value) {
        if (value instanceof Number) {
            // With MODE_NUM still -1, the value keeps its own type, and setValue then picks the
            // mode from that type. A Double from keyInputFinished therefore switches the field to
            // MODE_DOUBLE.
            if (MODE_NUM == 1) {
                value = new Byte(((Number) value).byteValue());
            }
            if (MODE_NUM == 3) {
                value = new Short(((Number) value).shortValue());
            }
            if (MODE_NUM == 2) {
                value = new Long(((Number) value).longValue());
            }
            if (MODE_NUM == 0) {
                value = new Integer(((Number) value).intValue());
            }
            if (MODE_NUM == 4) {
                value = new Float(((Number) value).floatValue());
            }
            if (MODE_NUM == 5) {
                value = new Double(((Number) value).doubleValue());
            }

            if (MODE_NUM == MODE_DWORD) {
                value = new DWord(((Number) value).intValue());
            }

            setValue(((Number) value));
            // Fire the "NewValue" event for this widget.
            super.fireActionEvent("NewValue");
        }

        return true;
    }

    public Object getModelValue() {
        return m_value;
    }

    public String getTitle() {
        return null;
    }

    public String getHelpID() {
        return null;
    }

    public String getVarInfo() {
        return null;
    }

    public Rectangle getComponentBounds() {
        return new Rectangle(getLocationOnScreen(), getSize());
    }

    public boolean showKeyboardCentered() {
        return false;
    }

    public void deselectWidget() {
        setSelected(false);
    }

    /**
     * The result is the tighter of the configured lower bound and the type's lower bound. If no
     * bound is configured, the type bound alone is used.
     */
    public Number getMinValue() {
        Number min = m_lowerRange;
        switch (MODE_NUM) {
            case MODE_DINT: {
                return maximum(min, KvtNumRanges.LOWER_RANGE_INT);
            }
            case MODE_SINT: {
                return maximum(min, KvtNumRanges.LOWER_RANGE_BYTE);
            }
            case MODE_LINT: {
                return maximum(min, KvtNumRanges.LOWER_RANGE_LONG);
            }
            case MODE_INT: {
                return maximum(min, KvtNumRanges.LOWER_RANGE_SHORT);
            }
            case MODE_REAL: {
                return maximum(min, KvtNumRanges.LOWER_RANGE_FLOAT);
            }
            case MODE_DOUBLE: {
                return maximum(min, KvtNumRanges.LOWER_RANGE_DOUBLE);
            }
            case MODE_DWORD: {
                // DWord values are unsigned, so the lower bound is never below 0.
                return maximum(min, new Integer(0));
            }
            default: {
                return null;
            }
        }
    }

    public Number getMaxValue() {
        Number max = m_upperRange;
        switch (MODE_NUM) {
            case MODE_DINT: {
                return minimum(max, KvtNumRanges.UPPER_RANGE_INT);
            }
            case MODE_SINT: {
                return minimum(max, KvtNumRanges.UPPER_RANGE_BYTE);
            }
            case MODE_LINT: {
                return minimum(max, KvtNumRanges.UPPER_RANGE_LONG);
            }
            case MODE_INT: {
                return minimum(max, KvtNumRanges.UPPER_RANGE_SHORT);
            }
            case MODE_REAL: {
                return minimum(max, KvtNumRanges.UPPER_RANGE_FLOAT);
            }
            case MODE_DOUBLE: {
                return minimum(max, KvtNumRanges.UPPER_RANGE_DOUBLE);
            }
            case MODE_DWORD: {
                return minimum(max, new Long(DWord.MAX_VALUE));
            }
            default: {
                return null;
            }
        }
    }

    public Number getIncrementValue() {
        return m_increment;
    }

    public Number getDecrementValue() {
        return m_decrement;
    }

    public int getPreComma() {
        return m_maxPreComma;
    }

    public int getPostComma() {
        // These fixed counts are independent of m_maxPostComma.
        if (m_value instanceof Float) {
            return 6;
        } else if (m_value instanceof Double) {
            return 15;
        } else {
            return 0;
        }
    }

    public boolean isPlausChecked() {
        return true;
    }

    /**
     * The scientific threshold depends on m_maxPreComma, so it has to be recalculated here.
     */
    public void setMaxPreComma(int preComma) {
        m_maxPreComma = preComma;
        calculateScientificRange();
    }

    public void setMaxPostComma(int postComma) {
        m_maxPostComma = postComma;
    }

    public void setMinPreComma(int preComma) {
        m_minPreComma = preComma;
    }

    public void setMinPostComma(int postComma) {
        m_minPostComma = postComma;
    }

    public int getPlausState() {
        return 0;
    }

    /**
     * The returned values are the raw configured bounds, may be null and are not clipped to the
     * type range.
     */
    public Number[] getMultipleRanges() {
        Number[] range = new Number[2];
        range[0] = m_lowerRange;
        range[1] = m_upperRange;
        return range;
    }

    public String getMultipleRangesString() {
        if ((m_lowerRange == null) && (m_upperRange == null)) {
            return null;
        } else {
            // A bound that is not configured is filled with the type bound, for example "0-127"
            // for a Byte field with only a lower bound of 0. A negative lower bound gives text
            // such as "-5-10".
            return ((m_lowerRange != null) ? m_lowerRange : getMinValue()) + "-"
                    + ((m_upperRange != null) ? m_upperRange : getMaxValue());
        }
    }

    public boolean isSecurityRelatedValue() {
        return false;
    }

    private Number minimum(Number o1, Number o2) {
        if (o1 == null)
            return o2;
        if (o2 == null)
            return o1;
        // Comparison uses float precision. Long values that differ only beyond that precision
        // compare equal, and o2 is returned.
        if (o1.floatValue() < o2.floatValue())
            return o1;
        return o2;
    }

    private Number maximum(Number o1, Number o2) {
        if (o1 == null)
            return o2;
        if (o2 == null)
            return o1;
        if (o1.floatValue() > o2.floatValue())
            return o1;
        return o2;
    }

    @Override
    public int getFormatMode() {
        // 1 = DWord format, 0 = decimal format
        if(MODE_NUM == MODE_DWORD){
            return 1;
        }else{
            return 0;
        }
    }

    public String getUnitTxt() {
        return null;
    }

    public Component getForbbidenComponent() {
        return null;
    }

}
