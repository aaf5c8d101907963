package com.garravan.kemro.kv.widgets.std;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.input.touch.KvNumRange;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.event.PlausibilityChangedEvent;
import com.garravan.kemro.kv.widgets.event.ValueChangedEvent;
import com.garravan.kemro.kv.widgets.event.ValueNotPlausibleEvent;
import com.garravan.kemro.kv.widgets.event.VirtualKeypadModelListener;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.BigDecimal;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Std version of <code>KvNumField</code> widget.
 */
public class KvNumFieldStd extends KvAbstractNumField {
	/** Logger instance. */
	private static Category CAT = Category.getInstance(KvNumFieldStd.class.getName());
	/** KvNumFieldStd implementations of NumKeyboardModel interface. */
	private Delegator delegator = new Delegator();
	/**
	 * Flag whether the widget is used to differentiate between Real and LReal / Real64.
	 */
	private boolean m_isFloatType;

	/**
	 * Standard constructor.
	 */
	public KvNumFieldStd() {
		super();
		// cw must be set before setPreferredColumns so the preferred width is computed from the
		// column width.
		cw = getColumnWidth();
		setJustification(33);
		setPreferredColumns(getMinColumns());
	}

	/**
	 * @see KvAbstractField#setValue(Number)
	 */
	public void setValue(double value) {
		setValue(new Double(value));
	}

	/**
	 * @see KvAbstractField#setValue(Number)
	 */
	private void setValue(Number value) {
		// The value is rounded first, so the model, listeners and display all see the same number.
		value = formatNumber(value);
		delegator.setValue(value);
		setText(getStringValue());
		super.setText(getStringValue());
	}

	/**
	 * The argument is ignored, and the field always shows the formatted model value. Use
	 * setTextString to show arbitrary text.
	 */
	public void setText(String text) {
		super.setText(getStringValue());
	}

	public void setTextString(String text) {
		super.setText(text);
	}

	/**
	 * Rounds the value to the pre and post comma digits by formatting and reparsing it. English
	 * symbols make the decimal separator '.', which Double.valueOf needs in any default locale.
	 * Text it cannot parse becomes 0.
	 */
	private Number formatNumber(Number value) {
		DecimalFormat2 df = null;
		df = new DecimalFormat2(getPreComma(), getPostComma()) {
			public String trimText(String originalS) {
				return originalS;
			}
		};
		df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
		String s = df.formatValue2(value);
		Double d = null;
		try {
			d = Double.valueOf(s);
		}
		catch (NumberFormatException e) {
			CAT.debug(e.getMessage());
			d = new Double(0);
		}
		return d;
	}

	/**
	 * @see KvAbstractField#setValue(Number)
	 */
	public void setValue(String s) {
		try {
			setValue(Double.valueOf(s));
		}
		catch (NumberFormatException e) {
			CAT.debug(e.getMessage());
		}
	}

	// interface KvNumFieldInterface

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#setStringValue(String)
	 */
	public void setStringValue(String s) {
		try
		{
			setValue(s);
		}
		catch (NumberFormatException e)
		{
			CAT.kebaDebug("", e);
		}
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#setPlausibilityRanges(Number[] ranges)
	 */
	public void setPlausibilityRanges(Number[] ranges) {
		delegator.setPlausibilityRanges(ranges);
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#setPlausibilityRangesString(String ranges)
	 */
	public void setPlausibilityRangesString(String ranges) {
		delegator.setPlausibilityRangesString(ranges);
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#getPlausibilityRangesString()
	 */
	public String getPlausibilityRangesString() {
		return delegator.getPlausibilityRangesString();
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#setMinValue(Double value)
	 */
	public void setMinValue(Double value) {
		delegator.setMinValue(value);
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#getMinValue()
	 */
	public Double getMinValue() {
		Number n = delegator.getMinValue();
		return n == null ? null : new Double(n.doubleValue());
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#setMaxValue(Double value)
	 */
	public void setMaxValue(Double value) {
		delegator.setMaxValue(value);
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#getMaxValue()
	 */
	public Double getMaxValue() {
		Number n = delegator.getMaxValue();
		return n == null ? null : new Double(n.doubleValue());
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#setPreComma(int value)
	 */
	public void setPreComma(int value) {
		// Unchanged digit counts are skipped. Otherwise the current value is rounded again to the
		// new format.
		if (value != getPreComma()) {
			delegator.setPreComma(value);
			setValue(formatNumber(delegator.getValue()));
		}
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#getPreComma()
	 */
	public int getPreComma() {
		return delegator.getPreComma();
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#setPostComma(int value)
	 */
	public void setPostComma(int value) {
		// A new post comma also resets the increment and decrement step to 10^-digits, for example
		// 2 digits gives 0.01. Stored plausibility ranges keep their old rounding.
		if (value != getPostComma()) {
			delegator.setPostComma(value);
			setValue(formatNumber(delegator.getValue()));
		}
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#getPostComma()
	 */
	public int getPostComma() {
		return delegator.getPostComma();
	}

	/**
	 * Registers a listener for changes of the keypad model.
	 */
	public void addVirtualKeypadModelListener(VirtualKeypadModelListener listener) {
		delegator.getEventListenerList().add(VirtualKeypadModelListener.class, listener);
	}

	/**
	 * Removes a listener for changes of the keypad model.
	 */
	public void removeVirtualKeypadModelListener(VirtualKeypadModelListener listener) {
		delegator.getEventListenerList().remove(VirtualKeypadModelListener.class, listener);
	}

	/**
	 * @see KvNumFieldInterface#getDoubleValue()
	 */
	public double getDoubleValue() {
		return delegator.value.doubleValue();
	}


	/**
	 * @see KvNumFieldInterface#getStringValue()
	 */
	public String getStringValue()  {
		return delegator.formatNumber(delegator.value);
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.extended.KvNumFieldInterface#getText()
	 */
	public String getText() {
		String text = super.getText();
		int postComma = getPostComma();
		if (postComma > 0) {
			// After an optional leading '-', the first character that is not a digit, '*' or the
			// locale decimal separator is replaced by that separator. It is also written back into
			// the field. For example, with ',' as separator, "3.5" becomes "3,5". Only the first
			// such character is changed.
			char decimalSeparator = ((DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault())).getDecimalFormatSymbols().getDecimalSeparator();
			char[] textChars = text.toCharArray();
			if (textChars != null) {
				int offset = (textChars != null && textChars.length > 0 && textChars[0] == '-') ? 1 : 0;
				for (int i = offset; i < textChars.length; i++) {
					if (textChars[i] != decimalSeparator &&
							textChars[i] != '*' &&
							(textChars[i] < '0' || textChars[i] > '9')) {
						textChars[i] = decimalSeparator;
						text = new String(textChars);
						setTextForced(text);
						break;
					}
				}
			}
		}
		return text;
	}

	/**
	 * @see KvNumFieldInterface#setSecurityRelatedValue(boolean)
	 */
	public void setSecurityRelatedValue(boolean value) {
		delegator.setSecurityRelatedValue(value);
	}

	/**
	 * @see KvNumFieldInterface#isSecurityRelatedValue()
	 */
	public boolean isSecurityRelatedValue() {
		return delegator.isSecurityRelatedValue();
	}

	@Override
	public void setPreferredColumns(int columns) {
		super.setPreferredColumns(columns);
		Dimension d = new Dimension();
		// cw stays 0 until the constructor assigns it. Until then the current preferred width is
		// kept instead of the column width.
		if (cw != 0) {
			d.width = columns * getColumnWidth();
		} else {
			d.width = getPreferredSize().width;
		}
		d.height = getPreferredSize().height;
		setPreferredSize(d);
	}

    /**
     * Method for processing mouse events.
     *
     * @see KvAbstractField#processMouseEvent(java.awt.event.MouseEvent)
     */
    protected void processMouseEvent(MouseEvent e) {
		// Presses are handled here and never reach super, even on a disabled or read-only field.
		// Other mouse events go to super.
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			if (isEnabled() && isEditable()) {
				// show the focus of this widget
				setSelected(true);
				if (!(this instanceof KvFocusManagedItemInterface)) {
					((KvFocusManagerInterface) FocusManager.getManager())
							.requestFocusOnComponent(this);
				}
				// make sure the focus event has been processed
				Utilities.invokeLater(new Runnable() {
					public void run() {
						// show keyboard
						delegator.showKeyboard();
					}
				});
			}
		}
		else {
			super.processMouseEvent(e);
		}
    }



	/**
	 * @see java.awt.Component#processKeyEvent(java.awt.event.KeyEvent)
	 */
	@Override
	protected void processKeyEvent(KeyEvent e) {
		char decimalSeparator = ((DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault())).getDecimalFormatSymbols().getDecimalSeparator();
		if (KvConstants.USER_INPUT_MODE == 1 && e.getID() == KeyEvent.KEY_TYPED && !hasFocusManagement() && e.getKeyChar() == decimalSeparator && getPostComma() == 0) {
				// the decimal separator is ignored without focus management when no fraction digits are allowed
				return;
		}
		super.processKeyEvent(e);
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.std.KvAbstractField#backupValue()
	 */

	@Override
	protected void backupValue() {
		backupNumber = delegator.getValue();
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.std.KvAbstractField#restoreValue()
	 */
	@Override
	protected void restoreValue() {
		m_editor.setLeftX(0);
		setValue(backupNumber);
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.std.KvAbstractField#keyInputFinished()
	 */
	@Override
	protected void keyInputFinished() {
		// Text that fails validation restores the backed-up value. setValue(String) swallows
		// NumberFormatException, so text that passes validation but does not parse leaves the
		// value unchanged.
		String t = replaceDecimalSeperator(getText());
		if (keyInputValidator.validateValue(t)) {
			setValue(t);
		} else {
			restoreValue();
		}
		super.keyInputFinished();
	}

	/**
	 * Shows the num keyboard.
	 */
	protected void showKeyboard() {
		delegator.showKeyboard();
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.std.KvAbstractField#createKeyInputValidator().
	 */
	protected KvKeyInputValidatorInterface createKeyInputValidator() {
		KvNumRange nr = new KvNumRange();
		// The bounds and state come from the plausibility ranges set now, as the keyboard takes them
		// when it is shown, so a typed value outside them is refused.
		delegator.updatePlaus();
		nr.init(delegator.getMinValue(),delegator.getMaxValue(),delegator.getPlausState(),delegator.getPreComma(),delegator.getPostComma(),delegator.getMultipleRangesString());
		return nr;
	}

	/**
	 * Forwards the internaly handled mouseEvent to this class.
	 * @param bounds Bounds of this component. Used to show the component on the same location in the Keppad.
	 *
	 */
	public void sendEvent(AWTEvent event, Rectangle bounds) {
		// The bounds are stored before the event is processed, so the keyboard opened by the press
		// uses them. They stay in effect for later openings. Events other than mouse events are
		// ignored.
		delegator.setItemBounds(bounds);
		if (event instanceof MouseEvent) {
			processMouseEvent((MouseEvent) event);
		}
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.std.KvAbstractField#addVirtualKeyboardListener(com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener)
	 */
	public void addVirtualKeyboardListener(KvVirtualKeyboardListener l) {
		delegator.getEventListenerList().add(KvVirtualKeyboardListener.class, l);
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.std.KvAbstractField#removeVirtualKeyboardListener(com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener)
	 */
	public void removeVirtualKeyboardListener(KvVirtualKeyboardListener l) {
		delegator.getEventListenerList().remove(KvVirtualKeyboardListener.class, l);
	}

	/**
	 * Sets whether the widget holds a REAL value.
	 * Plausibility ranges are then converted with float precision.
	 * @param b true for a REAL value
	 */
	public void setFloatType(boolean b) {
		// Affects only ranges set after this call. Ranges that are already stored are not
		// converted again.
		m_isFloatType = b;
	}

	/**
	 * @see com.garravan.kemro.kv.widgets.std.KvAbstractField#setValidator(com.garravan.kemro.kv.widgets.event.InputValidationHook)
	 */
	@Override
	public void setValidator(InputValidationHook validator) {
		delegator.setValidator(validator);
	}

	// C L A S S E S
	private class Delegator extends KvAbstractDelegator implements KvNumKeyboardModelInterface {
		// begin KvNumFieldInterface
		private Rectangle itemBounds;
		private Number value          = new Double(0);
		protected Number ranges[];
		private Number plausMin       = null;
		private Number plausMax       = null;
		private Number reqMinValue    = null;
		private Number reqMaxValue    = null;
		private Number[] pRanges        = null ;
		protected int fractionDigits;
		protected int integerDigits;
		protected Number incrementValue;
		protected Number decrementValue;
		protected boolean securityRelatedValue;
		// end KvNumFieldInterface

		/**
		 * Standard constructor for the Delegator class.
		 */
		private Delegator() {
			// The step values set first are replaced at the end by 10^-fractionDigits. With the
			// default fraction digits, that gives the keypad step.
			Integer i          = new Integer(1);

			KvNumFieldStd.this.setDescription("");
			setIncrementValue(i);
			setDecrementValue(i);
			setPlausibilityRanges(null);
			setIntegerDigits(KvConstants.DEFAULT_INTEGER_DIGITS);
			setFractionDigits(KvConstants.DEFAULT_FRACTION_DIGITS);
			setSecurityRelatedValue(false);
			setIncrementValue(new Double(Math.pow(10, getFractionDigits() * (-1))));
			setDecrementValue(new Double(Math.pow(10, getFractionDigits() * (-1))));
		}

		// KvNumKeyboardInterface
		/**
		 * Returns the min Value.
		 * @return Number
		 */
		public Number getMinValue() {
			// The effective minimum is the larger of the requested minimum and the plausibility
			// minimum. Either one may be null. For example, a requested 0 and a plausibility 5
			// give 5. If both are null, the result is null.
			Number value = reqMinValue;
			if (reqMinValue != null) {
				if (plausMin != null) {
					if (plausMin.doubleValue() > reqMinValue.doubleValue()) {
						value = plausMin;
					}
				}
			} else {
				if (plausMin != null) {
					value = plausMin;
				}
			}
			return value;
		}

		/**
		 * Returns the max Value.
		 * @return Number
		 */
		public Number getMaxValue() {
			// The effective maximum is the smaller of the requested maximum and the plausibility
			// maximum, with the same null handling as getMinValue.
			Number value = reqMaxValue;
			if (reqMaxValue != null) {
				if (plausMax != null) {
					if (plausMax.doubleValue() < reqMaxValue.doubleValue()) {
						value = plausMax;
					}
				}
			} else {
				if (plausMax != null) {
					value = plausMax;
				}
			}
			return value;
		}

		/**
		 * Returns the plaus state.<br>
		 * 0 = min and max defined<br>
		 * 1 = neither min nor max defined<br>
		 * 2 = only max defined<br>
		 * 3 = only min defined<br>
		 * @return int
		 */
		public int getPlausState() {
			int value = 0;
			if (plausMin == null && plausMax == null) {
				value = 1;
			} else if (plausMin == null) {
				value = 2;
			} else if (plausMax == null) {
				value = 3;
			}
			return value;
		}

		/**
		 * Returns the multiple ranges or null if not defined.
		 * @return Number[]
		 */
		public Number[] getMultipleRanges() {
			return pRanges;
		}

		/**
		 * Returns the multiple ranges as string or null if not defined.
		 * @return String
		 */
		 public String getMultipleRangesString() {
			String value = null;
			if (pRanges != null) {
				 value = getPlausibilityRangesString();
			}
			return value;
		 }

		/**
		 * Sets the min Value.
		 * @param reqMinValue The reqMinValue to set
		 */
		 public void setMinValue(Number reqMinValue) {
			 this.reqMinValue = reqMinValue;
		 }

		/**
		 * Sets the max Value.
		 * @param reqMaxValue The reqMaxValue to set
		 */
		 public void setMaxValue(Number reqMaxValue) {
			 this.reqMaxValue = reqMaxValue;
		 }
		//End KvNumKeyboardInterface

		/**
		 * Formatting the double value into a given precision.
		 * @param value The value to format.
		 * @return The formated value.
		 */
		public String formatNumber(Number value) {
			// The format is built with one more integer digit than is configured.
			return DecimalFormat2.createFormat(integerDigits + 1, fractionDigits).formatValue2(value);
		}

		/**
		 * Sets the integerDigits.
		 * @param integerDigits The integerDigits to set.
		 */
		public void setIntegerDigits(int integerDigits) {
			this.integerDigits = integerDigits;
		}

		/**
		 * Returns the integerDigits.
		 * @return int
		 */
		public int getIntegerDigits() {
			return this.integerDigits;
		}

		/**
		 * Sets the fractionDigits.
		 * @param fractionDigits The fractionDigits to set.
		 */
		public void setFractionDigits(int fractionDigits) {
			this.fractionDigits = fractionDigits;
			double pow = Math.pow(10, getFractionDigits() * (-1));
			setIncrementValue(new Double(pow));
			setDecrementValue(new Double(pow));
		}

		public int getFractionDigits() {
			return this.fractionDigits;
		}

		/**
		 * Returns the increment value.
		 * @return Number
		 */
		public Number getIncrementValue() {
			return this.incrementValue;
		}

		/**
		 * Returns the decrement value.
		 * @return Number
		 */
		public Number getDecrementValue() {
			return this.decrementValue;
		}

		/**
		 * Sets the increment value.
		 * @param incrementValue The incrementValue to set
		 */
		public void setIncrementValue(Number incrementValue) {
			this.incrementValue = incrementValue;
		}

		/**
		 * Sets the decrement value.
		 * @param decrementValue The decrementValue to set
		 */
		public void setDecrementValue(Number decrementValue) {
			this.decrementValue = decrementValue;
		}

		/**
		 * Sets the preComma.
		 * @param preComma
		 */
		public void setPreComma(int preComma) {
			setIntegerDigits(preComma);
		}

		/**
		 * Returns the preComma.
		 * @return int
		 */
		public int getPreComma() {
			return getIntegerDigits();
		}

		/**
		 * Sets the postComma.
		 * @param postComma
		 */
		public void setPostComma(int postComma) {
			setFractionDigits(postComma);
		}

		/**
		 * Returns the postComma.
		 * @return int
		 */
		public int getPostComma() {
			return getFractionDigits();
		}

		/**
		 * Sets the plausibility ranges from a string.
		 * @param ranges
		 */
		public void setPlausibilityRangesString(String ranges) {
			// Tokens are separated by ';' and read in order as flat min,max values. A token
			// Double.valueOf rejects throws NumberFormatException. An empty string stores an empty
			// range list.
			StringTokenizer st = new StringTokenizer(ranges, ";");
			Number[] rangs = new Number[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				rangs[i++] = Double.valueOf(s);
			}
			setPlausibilityRanges(rangs);
		}

		/**
		 * Returns the plausibility ranges as string.
		 * @return String
		 */
		public String getPlausibilityRangesString() {
			// Requires ranges of even length, or none (""). Equal pairs print as one value, and other
			// pairs print as "min...max". Entries are joined by four spaces, and the trailing ones
			// are trimmed. For example, (1,1),(2,5) gives "1    2...5", with the numbers as
			// formatNumber renders them.
			StringBuffer sb = new StringBuffer();
			for(int i= 0; ranges != null && i<ranges.length; i++) {
				if (ranges[i].equals(ranges[i+1])) {
					sb.append(formatNumber(ranges[i]));
					sb.append("    ");
					i++;
				} else {
					sb.append(formatNumber(ranges[i]));
					sb.append("...");
					i++;
					sb.append(formatNumber(ranges[i]));
					sb.append("    ");
				}
			}
			return sb.toString().trim();
		}

		/**
		 * Sets the plausibility Ranges.
		 * @param ranges
		 */
		public void setPlausibilityRanges(Number[] ranges) {
			// Values are sorted ascending before pairing, so pairs are taken from sorted
			// positions. Rounding uses the fraction digits in force now. Later setPostComma calls
			// do not reconvert stored ranges, so set the post comma first.
			if (ranges != null && ranges.length > 0) {
				PlausSorter sorter = new PlausSorter();
				sorter.sort(ranges);
			}
			// The ranges change event is fired on every call, including null, which clears the
			// ranges.
			this.ranges = convertRanges(ranges, this.fractionDigits);

			/* event adaption */
			firePlausibilityRangesChanged(
				new PlausibilityChangedEvent(this, this.ranges));
		}

		/**
		 * Force sending the PlausibilityChangedEvent to the registerd PlausibilityChangedListener.
		 */
		public void requestPlausibilityRanges() {
			firePlausibilityRangesChanged(
				new PlausibilityChangedEvent(this, this.ranges));
		}

		/**
		 * Returns true, if plausibility ranges are defined.
		 * @return boolean
		 */
		public boolean isPlausChecked() {
			// Explicit minimum or maximum values also count as plausibility checking when no
			// ranges are set.
			boolean value = (this.ranges != null && this.ranges.length > 0);
			if (!value) {
				value = this.reqMinValue != null || this.reqMaxValue != null;
			}
			return value;
		}

		/**
		 * Sets the security related value flag.
		 * @param value
		 */
		public void setSecurityRelatedValue(boolean value) {
			this.securityRelatedValue = value;
		}

		/**
		 * Returns, true if the variable must be saved secured.
		 * @return boolean
		 */
		public boolean isSecurityRelatedValue(){
			return this.securityRelatedValue;
		}

		// begin -------- NumFieldModelInterface --------
		/**
		 * Return's the plausibility ranges. If several ranges are defined,
		 * the return value is an array of doubles with the following scheme :
		 * double[0] = minWert1
		 * double[1] = maxWert1
		 * double[2] = minWert2
		 * double[3] = maxWert2
		 * Return's null if no ranges are defined.
		 *
		 * @return double[]
		 */
		public Number[] getPlausibilityRanges() {
			return this.ranges;
		}

		/**
		 * Returns the current value.
		 *
		 * @return Number
		 */
		public Number getValue() {
			return this.value;
		}

		public void setValue(Number value) {
			this.value = value;
			fireValueChanged(
				new ValueChangedEvent(this, value) );
		}

		/**
		 * Notifies all registered VirtualKeypadModelListeners of a value change.
		 *
		 * @param evt the event object
		 */
		protected void fireValueChanged(ValueChangedEvent evt) {
			Object[] listeners = getEventListenerList().getListenerList();
			// The listener list holds class and listener pairs, so the loop steps by 2 from the
			// end. The most recently added listener is notified first. Only
			// VirtualKeypadModelListener entries are called.
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i]==VirtualKeypadModelListener.class) {
					((VirtualKeypadModelListener)listeners[i + 1]).valueChanged(evt);
				}
			}
		}

		protected void fireValueNotPlausible(ValueNotPlausibleEvent evt) {
			Object[] listeners = getEventListenerList().getListenerList();
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i]==VirtualKeypadModelListener.class) {
					((VirtualKeypadModelListener)listeners[i + 1]).valueNotPlausible(evt);
				}
			}
		}

		protected void firePlausibilityRangesChanged(PlausibilityChangedEvent evt) {
			Object[] listeners = getEventListenerList().getListenerList();
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i]==VirtualKeypadModelListener.class) {
					((VirtualKeypadModelListener)listeners[i + 1]).plausibilityRangesChanged(evt);
				}
			}
		}

		/**
		 * Converts each (min, max) pair to BigDecimal at the current fraction digits. The array
		 * must have an even length, because index i+1 is read for every even i. A null input gives
		 * null. The result is a new array of the same length.
		 */
		protected Number[] convertRanges(Number[] ranges, int fractionDigits) {
			if (ranges != null) {
				Number[] returnedRanges = new Number[ranges.length];
				for (int i = 0; i < ranges.length; i=i+2) {
					BigDecimal min = null;
					BigDecimal max = null;
					// For REAL values the bound goes through float before its string is taken.
					// Then the range matches what a float variable can hold, not the extra digits
					// a widened double would show.
					if (KvNumFieldStd.this.m_isFloatType) {
						min = new BigDecimal(String.valueOf(ranges[i].floatValue()));
						max = new BigDecimal(String.valueOf(ranges[i+1].floatValue()));
					}
					else {
						min = new BigDecimal(String.valueOf(ranges[i].doubleValue()));
						max = new BigDecimal(String.valueOf(ranges[i+1].doubleValue()));
					}
					int c = min.compareTo(max);
					// A pair with equal bounds stands for one allowed value. It is kept exactly as
					// given and is not rounded.
					if (c == 0) {
						returnedRanges[i] = min;
						returnedRanges[i + 1] = max;
					} else {
						// rounding modes: 0 = up, 1 = down
						if (min.signum() < 0) {
							min = min.setScale(fractionDigits, 1);
						} else {
							min = min.setScale(fractionDigits, 0);
						}
						if (max.signum() < 0) {
							max = max.setScale(fractionDigits, 0);
						} else {
							max = max.setScale(fractionDigits, 1);
						}
						// Inward rounding can cross a narrow range. For example, 0.21..0.29 at 1
						// digit gives min 0.3 and max 0.2. The bounds are swapped back only if the
						// original min was below max.
						if (min.compareTo(max) > 0 && c < 0) {
							returnedRanges[i] = max;
							returnedRanges[i + 1] = min;
						} else {
							returnedRanges[i] = min;
							returnedRanges[i + 1] = max;
						}
					}
				}
				return returnedRanges;
			} else {
				return null;
			}
		}

		private void updatePlaus() {
			// plausMin and plausMax change only here, and this runs from showKeyboard and
			// createKeyInputValidator. Until then getMinValue, getMaxValue and getPlausState see the
			// state from the last keyboard opening or key input. A single pair becomes plausMin and
			// plausMax and clears pRanges. With more pairs, the list stays in pRanges.
			pRanges = getPlausibilityRanges();
			plausMin = null;
			plausMax = null;
			if (pRanges != null) {
				if (pRanges.length == 2) {
					plausMin = pRanges[0];
					plausMax = pRanges[1];
					pRanges = null;
				}
			} else {
				plausMin = null;
				plausMax = null;
			}
		}

		/**
		 * Shows the keyboard.
		 */
		public void showKeyboard() {
			updatePlaus();
			// A validator can suppress the keyboard. The widget is then deselected, so the
			// highlight set on the mouse press does not remain.
			if (m_validator == null) {
				fireKeyboardOpened();
				KvKeyboardManager.showNumKeyboard(this);
			} else {
				if (m_validator.isShowKeyboard()) {
					fireKeyboardOpened();
					KvKeyboardManager.showNumKeyboard(this);
				} else {
					deselectWidget(); // remove the hilite
				}
			}
		}

		/**
		 * The keyboard's value is stored unrounded. The setText call displays getStringValue(),
		 * not its argument. This always reports success.
		 */
		public boolean setModelValue( Object obj ) {
			Number value = (Number)obj;
			setValue(value);
			KvNumFieldStd.this.setText(formatNumber(value));
			fireValueChangedOnClose(obj);
			return true;
		}

		/* (non-Javadoc)
		 * @see com.garravan.kemro.kv.widgets.extended.KvBaseModelInterface#getModelValue()
		 */
		public Object getModelValue() {
			return value;
		}

		/* (non-Javadoc)
		 * @see com.garravan.kemro.kv.widgets.extended.KvBaseModelInterface#getHelpID()
		 */
		public String getHelpID() {
			return KvNumFieldStd.this.getHelpID();
		}

		/* (non-Javadoc)
		 * @see com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener#getVarInfo()
		 */
		public String getVarInfo() {
			return null;
		}

		/* (non-Javadoc)
		 * @see com.garravan.kemro.kv.widgets.extended.KvBaseModelInterface#getTitle()
		 */
		public String getTitle() {
			return KvNumFieldStd.this.description;
		}

		/**
		 * Returns the bounds of this component.
		 * @return Rectangle
		 */
		public Rectangle getComponentBounds() {
			// Bounds set through sendEvent take precedence. Focus-managed items use getBounds.
			// Other components use their screen location, which requires the component to be
			// showing.
			if (itemBounds == null) {
				if (KvNumFieldStd.this instanceof KvFocusManagedItemInterface) {
					return KvNumFieldStd.this.getBounds();
				} else {
					return new Rectangle(KvNumFieldStd.this.getLocationOnScreen(), KvNumFieldStd.this.getSize());
				}
			}
			return itemBounds;
		}

		/**
		 * @see com.garravan.kemro.kv.widgets.extended.KvBaseModelInterface#showKeyboardCentered()
		 */
		public boolean showKeyboardCentered() {
			return false;
		}

		/**
		 * @see com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener#deselectWidget()
		 */
		public void deselectWidget() {
			KvNumFieldStd.this.setSelected(false);
			fireKeyboardClosed();
		}

		/**
		 * Sets the internally handled bounds.
		 * @param bounds
		 */
		private void setItemBounds(Rectangle bounds) {
			itemBounds = bounds;
		}

		// end KvNumKeyboardInterface

		// begin sort class
		class PlausSorter extends AbstractTreeSort {
			protected boolean compare(Object o1, Object o2) {
				double val1 = ((Number) o1).doubleValue();
				double val2 = ((Number) o2).doubleValue();
				return val1 < val2;
			}
		}
		// end sort class
	} // end inner class  Delegator

}
