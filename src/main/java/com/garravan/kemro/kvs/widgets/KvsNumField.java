package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.input.touch.KvNumRange;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.InputPanelTitle;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.event.PlausibilityChangedEvent;
import com.garravan.kemro.kv.widgets.event.ValueChangedEvent;
import com.garravan.kemro.kv.widgets.event.ValueNotPlausibleEvent;
import com.garravan.kemro.kv.widgets.event.VirtualKeypadModelListener;
import com.garravan.kemro.kv.widgets.std.InputValidationHook;
import com.garravan.kemro.kv.widgets.std.KvAbstractDelegator;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kv.widgets.std.KvAbstractNumField;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.BigDecimal;
import com.garravan.util.Utilities;
import com.garravan.util.Worker;

import rentaria.awt.FocusManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import com.garravan.kemro.plc.variable.KNumber;

public class KvsNumField extends com.garravan.kemro.kv.widgets.std.KvAbstractNumField {
	protected static final Category CAT = Category.getInstance(
			KvsNumField.class.getName());
	protected Worker worker = null;
	protected Delegator delegator;

	// ///////////////////////////
	// Class constructors
	// ///////////////////////////
	
	public KvsNumField() {
		super();
		// cw is static and shared by all fields. It must be set before setPreferredColumns below,
		// which uses it to choose how the width is computed.
		KvAbstractField.cw = getColumnWidth();
		setJustification(33);
		setPreferredColumns(getMinColumns());
		// The delegator must exist before getStringValue reads it. Without a variable that call
		// yields "???".
		delegator = new Delegator();
		setText(getStringValue());
		// The field stays disabled until a variable is bound successfully.
		setEnabled(false);
	}

	protected void init() {
		delegator.init();
	}

	public void setVariable(String variableName) {
		try {
			delegator.setVariable(HmiVariableService.getService().getVariable(variableName));
		}
		catch (Exception ex) {
			CAT.debug(null, ex);
			KvMessageDialog.showException(ex,false,null);
			setText("0");
		}
	}

	public void setVariable(KVariable variable) {
		delegator.setVariable(variable);
	}

	public String getVariable() {
		if (delegator.variable != null) {
			return delegator.variable.getName();
		}
		return null;
	}

	public KVariable getKVariable() {
		return delegator.getKVariable();
	}

	public void setPlausibilityRanges(SvPlaus pRanges) {
		delegator.ranges = pRanges;
	}

	public void setValue(String value) {
		if (delegator.variable != null) {
			try {
				// The model write runs first. If it is refused, the variable's string value is not
				// set. init then refreshes the formatter and text in every case.
				if (delegator.setModelValue(new Double(value))) {
					delegator.variable.setValue(value);
				}
			} 
			catch (Exception ex) {
				CAT.debug(null, ex);
				KvMessageDialog.showInfoMessage(
					delegator.variable.getShortName() + ": " + ex.toString(), 
					delegator.variable.getShortName(), 
					false, 
					null
				);
			}			
		}
		else {
			setText(value);
		}
		
		init();
	}
	
	/**
	 * Gets invoked when the keyInputPanel is closed. Overrides the base class
	 * and adds a check if keyInputPanel returned a illegal value.
	 */
	protected void keyInputFinished() {
		String value = getText();
		String parsedValue = replaceDecimalSeperator(value);
		
		Double numValue = null;
		
		try {
			numValue = Double.valueOf(parsedValue);
		}
		catch (NumberFormatException ex) {
			CAT.debug(ex.getMessage());
		}
		
		boolean valid = false;
		String info = "";
		
		// A parse failure or a missing validator leaves valid false, so the value is rejected and
		// restored.
		if (numValue != null && keyInputValidator != null) {
			valid = keyInputValidator.validateValue(numValue);
			// Several ranges take priority in the message. Otherwise the cast relies on
			// createKeyInputValidator returning a KvNumRange.
			String rangeString = delegator.getMultipleRangesString(); 
			if (rangeString != null) {
				info = rangeString;
			}
			else {
				info = ((KvNumRange) keyInputValidator).getRangeString();
			}
		}
		
		if (valid) {
			setValue(numValue.toString());
		}
		else {
			KvMessageDialog.showInfoMessage("Illegal value: " + value + ";Possible range: " + info, delegator.variable.getShortName(),false,null);
			restoreValue();
		}

		// The base class is notified after both the accepted and the rejected path.
		super.keyInputFinished();
	}	
	
	public String getStringValue() {
		String out;

		if (delegator.variable != null) {
			out = delegator.variable.getStringValue(delegator.mFormatter);
		}
		else{
			out = "???";
		}
 
		return out;
	}

	/**
	 * Returns the length of the longer table(Vl or Imp) from the arrays of
	 * DecimalFormat2[]
	 *
	 * @param formats
	 *            list of DecimalFormat2
	 * @return length value
	 */
	
	private int calcLongestFormat(DecimalFormat2[] formats) {
		int length = 0;
		int preLength;
		int postLength;

		// Without formatters the current column count is kept. Otherwise index 0 is ISO and index
		// 1 imperial, and the larger one wins, e.g. 7 and 9 give 9.
		if (formats == null) {
			return getPreferredColumns();
		}
		//iso format
		preLength = formats[0].getMaxStringLen();
		//imperial format
		postLength = formats[1].getMaxStringLen();
		if (preLength > postLength) {
			length = preLength;
		}
		else {
			length = postLength;
		}
		return length;
	}

	/**
	 * Sets the length of the textField
	 *
	 * @param lenght
	 *            of the textfield
	 */
	
	public void setPreferredColumns(int lenght) {
		super.setPreferredColumns(lenght);
		Dimension dim = new Dimension();
		// Width is columns times column width, e.g. 8 columns at 12 pixels give 96. Without a
		// column width the current preferred width is kept. Height is always kept.
		if (KvAbstractField.cw != 0) {
			dim.width = lenght * getColumnWidth();
		}
		else {
			dim.width = getPreferredSize().width;
		}
		dim.height = getPreferredSize().height;
		setPreferredSize(dim);
	}

	/**
	 * Sets the maximum of digits before the decimal point in the ISO format
	 *
	 * @param i
	 *            digits to set
	 */
	
	public void setPreCommaISO(int i) {
		delegator.setPreCommaISO(i);
	}

	/**
	 * Gets the number of digits set before the decimal point in the ISO format,
	 * this value is set by the setPreCommaISO function
	 */
	
	public int getPreCommaISO() {
		return delegator.getPreCommaISO();
	}

	/**
	 * Sets the maximum of digits after the decimal point in the ISO format
	 *
	 * @param i
	 *            digits to set
	 */
	
	public void setPostCommaISO(int i) {
		delegator.setPostCommaISO(i);
	}

	/**
	 * Gets the number of digits set after the decimal point in the ISO format,
	 * this value is set by the setPostCommaISO function
	 */
	
	public int getPostCommaISO() {
		return delegator.getPostCommaISO();
	}

	/**
	 * Sets the maximum of digits before the decimal point in the Imparial
	 * format
	 *
	 * @param i
	 *            digits to set
	 */
	
	public void setPreCommaImp(int i) {
		delegator.setPreCommaImp(i);
	}

	/**
	 * Gets the number of digits set before the decimal point in the Imp format,
	 * this value is set by the setPreCommaImp function
	 */
	
	public int getPreCommaImp() {
		return delegator.getPreCommaImp();
	}

	/**
	 * Sets the maximum of digits after the decimal point in the Imparial
	 * format
	 *
	 * @param i
	 *            digits to set
	 */
	
	public void setPostCommaImp(int i) {
		delegator.setPostCommaImp(i);
	}

	/**
	 * Gets the number of digits set after the decimal point in the Imp format,
	 * this value is set by the setPostCommaImp function
	 */
	
	public int getPostCommaImp() {
		return delegator.getPostCommaImp();
	}
	
	/**
	 * Listener
	 * 
	 */
	public void addVirtualKeypadModelListener(VirtualKeypadModelListener l) {
		delegator.getEventListenerList().add(VirtualKeypadModelListener.class,
				l
		);
	}

	public void removeVirtualKeypadModelListener(VirtualKeypadModelListener l) {
		delegator.getEventListenerList().remove(VirtualKeypadModelListener.class,
				l
		);
	}	
	
	protected void processMouseEvent(java.awt.event.MouseEvent evt) {
		// pressed
		if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
			// ignore readonly and disabled fields
			if (isEnabled() && isEditable()) {
				// Focus is requested directly only for fields that are not focus-managed items.
				final boolean focusonly = !(this instanceof KvFocusManagedItemInterface);
				if (focusonly) {				
					((KvFocusManagerInterface) FocusManager.getManager()).requestFocusOnComponent(this);
				}
				// show the keyboard later on the event thread
				Utilities.invokeLater(new Runnable() {
						public void run() {
							setSelected(true);
							delegator.showKeyboard();
						}
				});
			}
		}
		else {
			super.processMouseEvent(evt);
		}

	}
	
	/*
	•nicht erlaubte Eingabezeichen abweisen
	*/
	protected void processKeyEvent(KeyEvent e) {
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		char decSep = format.getDecimalFormatSymbols().getDecimalSeparator();
		// Only in input mode 1 is the locale's decimal separator dropped, and only for fields that
		// take no decimals.
		if(KvConstants.USER_INPUT_MODE == 1) {
			// Felder ohne Keyboard
			if(e.getID() == KeyEvent.KEY_TYPED && !hasFocusManagement() && e.getKeyChar() == decSep && delegator.getFractionDigits() == 0){
				// do not pass invalid Input to Base Class
				return;
			}
		}
		super.processKeyEvent(e);		
	}


	protected KvKeyInputValidatorInterface createKeyInputValidator() {
		KvNumRange krange = new KvNumRange();
		// The key input takes the plausibility ranges set now, as the keyboard does when it is
		// shown, so a typed value outside them is refused.
		delegator.updatePlaus();
		krange.init(
			delegator.getMinValue(),
			delegator.getMaxValue(),
			delegator.getPlausState(),
			delegator.getPreComma(),
			delegator.getPostComma(),
			delegator.getMultipleRangesString()
		);
		return krange;
	}

	protected void showKeyboard() {
			delegator.showKeyboard();
	}
	
	/*
	 	backup Hook
	*/
	protected void backupValue() {
		super.backupValue();
		// The backup is taken in display units, matching what setModelValue expects on restore.
		backupNumber = delegator.getValue(); 
	}
	
	/*
	 	restore Hook
	*/
	protected void restoreValue() {
		m_editor.setLeftX(0);
		// Restoring writes the backup number back through the model, not only the text. Scrolling
		// resets to the start first.
		delegator.setModelValue(backupNumber);
		updateText(getStringValue());
	}
	
	/*
	 	event hook with the bounds of the item
	*/
	public void sendEvent(AWTEvent e, Rectangle bounds){
		// The bounds stay in place until the next call and replace the field's own bounds in
		// getComponentBounds.
		delegator.setItemBounds(bounds);
		processEvent(e);
	}

	/*
	  Hotkey Support Listeners, kept in the listener list of the delegator
	*/
	public void addVirtualKeyboardListener(KvVirtualKeyboardListener l) {
		delegator.getEventListenerList().add(KvVirtualKeyboardListener.class,
				l
		);
	}

	public void removeVirtualKeyboardListener(KvVirtualKeyboardListener l) {
		delegator.getEventListenerList().remove(KvVirtualKeyboardListener.class,
				l
		);
	}	

	public void setText(String text) {
		// text is only set directly while no variable is bound
		if (!Beans.isDesignTime() && getVariable() == null) {
			super.setText(text);
		}
	}

	public void setTextString(String text) {
		super.setText(text);
	}

	public void setEditable(boolean editable) {
		super.setEditable(editable);
	}

	public void setValidator(InputValidationHook hook) {
		delegator.setValidator(hook);
	}

	
	  //KvsNumFiledKeyboardModelInterface Implementierung, verhindert das access auf die Member Variable ausserhalb
	
	protected class Delegator extends KvAbstractDelegator implements ValueChangedListener, KvNumKeyboardModelInterface {
		// reference to PLC variable
		private KVariable variable = null;
		// the reference variable for the plausibility ranges (if missing, use 'variable')
		KVariable plausibilityVariable = null;
		// ranges for automatic plausibility checks (not for user defined checks)
		private SvPlaus ranges = null;
		private String title = null;
		// preComma for display
		private int preComma[] = {-1, -1};
		// postComma for display
		private int postComma[] = {-1, -1};
		// decimal formatter
		private DecimalFormat2[] mFormatter = null;
		//override standard fraction digits in ISO format
		protected int fractionDigitsISO = -1;
		//override standard integer digits in ISO format 
		protected int integerDigitsISO = -1;
		//override standard fraction digits in Imperial format
		protected int fractionDigitsIMP = -1;
		//override standard integer digits in Imperial format 
		protected int integerDigitsIMP = -1;
		protected String decimalPointDigit;
		// flag to know if a status variable for plausibility check has been assigned
		protected boolean plauscheck = false;
		// save current min value
		private Number plausMin = null;
		// save current max value
		private Number plausMax = null;
		// save multiple ranges
		private Number pRanges[] = null;
		
		private Rectangle itemBounds;

		private Delegator() {
		}

		protected void init() {
		
			if (variable != null) {
				mFormatter = variable.createFormatter(preComma, postComma);
				KvsNumField.this.setPreferredColumns(calcLongestFormat(mFormatter));
			}
			updateValue(variable);
		
		}
		
		public String getTitle() {
			if (variable != null) {
				title = InputPanelTitle.createInputPanelTitle(variable);
			}
			else {
				title = KvsNumField.this.description;
			}
			return title;
		}
		
		public void setVariable(KVariable input) {
			try {
			
				// register variable at HmiVariableService
				HmiVariableService.registerVariable(
					input,
					variable,
					KvsNumField.this.delegator,
					KNumber.class
				);
				setModelVariable(input);
				variable = input;
				KvsNumField.this.setEnabled(true);

				if (variable != null) {
					KvsNumField.this.setHelpID(variable.getHelpId());
					KvsNumField.this.getVisiController().init(variable);
					// resolve symbolic information
					title = null;
				}
			} 
			catch (Exception ex) {
				// setting the plcVariable is unsuccessful
				CAT.debug(null, ex);
				// A failed binding disables the field. init still runs so the text reflects the
				// current state.
				if (!Beans.isDesignTime())
					KvMessageDialog.showException(ex,true,null);
				KvsNumField.this.setEnabled(false);
			}
			
			// Update the formatter & show new value

			init();
		}

		/*
		 * sets the KVariable without test on security ect. 
		 * Avoid connection to plc test
		 */
		public void setModelVariable(KVariable input) {
			// Binding resets the explicit-plausibility flag. A null input leaves the current
			// variable unchanged.
			plauscheck = false;
			if (input != null) {
				variable = input;
				plausibilityVariable = input;
			}
		}

		public KVariable getKVariable() {
			return variable;
		}

		public String formatNumber(Number number) {
			return variable.getFormat().formatValue(number,null);
		}
		
		public void  setPlausibilityRanges(SvPlaus pRanges) {
			ranges = pRanges;
		}
		
		public void setPlausibilityVariable(KVariable input) {
			plausibilityVariable = input;
			if (input != null) {
				// plauscheck is true exactly while an explicit plausibility variable is set.
				plauscheck = true;
			}
			else {
				plauscheck = false;
			}
		}

		public void requestPlausibilityRanges() {
			if (plausibilityVariable == null) {
				plausibilityVariable = variable;
			}
			
			// check if there are pre-defined ranges
			if (ranges != null) {
				firePlausibilityRangesChanged(ranges);
			}
			else {	
			
				// The service query runs in a Worker instead of the calling thread. The worker is
				// kept on the field so stopRangeThread can interrupt it, and only the most recent
				// one is kept. On failure finished() fires the event with null.
				KvsNumField.this.worker = new Worker() {
					public Object construct() {
						try {
							return HmiVariableService.getService().getPlaus(plausibilityVariable);
						}
						catch(Exception ex) {
							CAT.debug(null, ex);
							return null;
						}
					}
					
					public void finished() {
						firePlausibilityRangesChanged((SvPlaus)getValue());
					}
				};
				KvsNumField.this.worker.start();	
			}	
		}

		private void firePlausibilityRangesChanged(SvPlaus svPlaus){
			PlausibilityChangedEvent pe;
			// No limits or a single pair are sent as numeric bounds. Several pairs are sent as the
			// text from convertPlausToString.
			if (svPlaus == null || svPlaus.getLimit().length <= 1) {
				pe = new PlausibilityChangedEvent(this, convertRanges(svPlaus));
			}
			else {
				pe = new PlausibilityChangedEvent(this, plausibilityVariable.convertPlausToString(svPlaus));
			}
			firePlausibilityRangesChanged(pe);
		}
		
		public Number[] getPlausibilityRanges() {
			KVariable plausVar = plausibilityVariable;
			if(plausVar == null) {
				plausVar = variable;
			}
			
			if (ranges != null) {
				// use pre-defined ranges
				Number limit[][] = ranges.getLimit();
				// Limits are flattened into min/max pairs, e.g. {{0,10},{20,30}} becomes
				// {0,10,20,30}. They are converted through plausVar, but the precision comes from
				// variable.
				Number values[] = new Number[limit.length*2];
				for (int i = 0; i < values.length; i += 2) {
					values[i] = plausVar.convertPlcValueToDisplayedValue(limit[i/2][0]);
					values[i + 1] = plausVar.convertPlcValueToDisplayedValue(limit[i/2][1]);
				}
				return convertRanges(values, variable.getPostKomma());
			}
			else {
				try {
					// This query runs on the calling thread and blocks until the service answers.
					// Any failure yields null.
					return convertRanges(HmiVariableService.getService().getPlaus(plausVar));
				}
				catch(Exception ex) {
					CAT.debug(null, ex);
					return null;
				}
			}
		}

		private Number[] convertRanges(SvPlaus input) {
			if (input != null) {
				Number limit[][] = input.getLimit();
				if(limit != null) {
					KVariable plausVar = plausibilityVariable != null ? plausibilityVariable : variable;
					Number values[] = new Number[limit.length*2];
					for (int i = 0; i < values.length; i += 2) {
						values[i] = plausVar.convertPlcValueToDisplayedValue(limit[i/2][0]);
						values[i + 1] = plausVar.convertPlcValueToDisplayedValue(limit[i/2][1]);
					}
					return convertRanges(values, variable.getPostKomma());
				}
				else{
					return null;
				}
			}
			else {
				return null;
			}
		}

		public boolean isPlausChecked(){
			// True when plausibility ranges exist or an explicit plausibility variable was set.
			// This may query the service.
			return getPlausibilityRanges() == null && plauscheck == false ? false : true;
		}

		public boolean isSecurityRelatedValue(){
			if (variable != null) {
				return variable.getSecurityCheck();
			}
			return false;
		}

		public Number getMinValue(){
			Number min = variable.getMinValue();
			// A plausibility minimum only narrows the variable's own minimum and never widens it.
			// A bound variable is required.
			if (plausMin != null && plausMin.doubleValue() > min.doubleValue()) {
				min = plausMin;
			}
			return min;
		}

		public Number getMaxValue(){
			Number max = variable.getMaxValue();
			// A plausibility maximum only narrows the variable's own maximum.
			if (plausMax != null && plausMax.doubleValue() < max.doubleValue()) {
				max = plausMax;
			}
			return max;
		}

		public int getPlausState(){
			// 0: min and max known, 1: neither known, 2: only max known, 3: only min known
			int state = 0;
			if (plausMin == null && plausMax == null) {
				state = 1;
			} else if (plausMin == null) {
				state = 2;
			} else if (plausMax == null) {
				state = 3;
			}
			return state;
		}

		public Number[] getMultipleRanges(){
			return pRanges;
		}

		public String getMultipleRangesString(){
			String output = null;
			SvPlaus msg = null;
			KVariable plausVar = plausibilityVariable;
			if(plausVar == null) {
				plausVar = variable;
			}

			if (ranges == null) {
				try {
					msg = HmiVariableService.getService().getPlaus(plausVar);
					// A single range returns null so the caller falls back to the validator's own
					// range string. A null result or a service error is only logged, and output
					// then stays null.
					if (msg.getLimit().length == 1) {
						return null;
					}
				}
				catch(Exception ex) {
					CAT.debug(null, ex);
				}
			}
			else {
				msg = ranges;
				if (msg.getLimit().length == 1) {
					return null;
				}
			}
			
			// The string is built only when plausibilityVariable is set. The fallback to variable
			// above serves only the lookup.
			if (msg != null && plausibilityVariable != null) {
				output = plausibilityVariable.convertPlausToString(msg);
			}
			
			return output;
		}

		public Number getIncrementValue(){
			// The step is one unit of the last shown digit, e.g. 2 fraction digits give 0.01 and 0
			// give 1.
			if (getFractionDigits() == 0) {
				return new Double(1);
			}
			else {	
				return new Double(Math.pow(10, ((getFractionDigits()) * -1)));
			}
		}

		public Number getDecrementValue(){
			if (getFractionDigits() == 0) {
				return new Double(1);
			}
			else {	
				return new Double(Math.pow(10, ((getFractionDigits()) * -1)));
			}
		}

		public int getFractionDigits(){
			int digits = variable.getPostKomma();
			variable.getUnit();
			// Unit mode 0 uses the ISO override and any other mode the imperial one. -1 means no
			// override.
			if (KUnit.getUnitMode() == 0) {
				if (fractionDigitsISO != -1) {
					digits = fractionDigitsISO;
				}
			}
			else {
				if (fractionDigitsIMP != -1){
					digits = fractionDigitsIMP;
				}
			}
			return digits;
		}

		public int getIntegerDigits(){
			int digits = variable.getPreKomma();
			variable.getUnit();
			if (KUnit.getUnitMode() == 0) {
				if (integerDigitsISO != -1) {
					digits = integerDigitsISO;
				}
			}
			else {
				if (integerDigitsIMP != -1){
					digits = integerDigitsIMP;
				}
			}
			return digits;
		}
	
		public void setfractionDigitsISO(int i){
			fractionDigitsISO = i;
		}

		public void setintegerDigitsISO(int i){
			integerDigitsISO = i;
		}

		public void setfractionDigitsIMP(int i){
			fractionDigitsIMP = i;
		}

		public void setintegerDigitsIMP(int i){
			integerDigitsIMP = i;
		}

		public void stopRangeThread() {
			if(KvsNumField.this.worker!=null){
				KvsNumField.this.worker.interrupt();
			}
		}

		/**
		 * Sets the maximum of digits before the decimal point in the ISO format
		 *
		 * @param i
		 *            digits to set
		 */
		
		public void setPreCommaISO(int i) {
			// Index 0 is ISO and index 1 imperial, and -1 keeps the variable's default. init
			// reapplies the formatter and width right away.
			preComma[0] = i;
			init();
		}

		/**
		 * Gets the number of digits set before the decimal point in the ISO format,
		 * this value is set by the setPreCommaISO function
		 */
		
		public int getPreCommaISO() {
			return preComma[0];
		}

		/**
		 * Sets the maximum of digits after the decimal point in the ISO format
		 *
		 * @param i
		 *            digits to set
		 */
		
		public void setPostCommaISO(int i) {
			postComma[0] = i;
			init();
		}

		/**
		 * Gets the number of digits set after the decimal point in the ISO format,
		 * this value is set by the setPostCommaISO function
		 */
		
		public int getPostCommaISO() {
			return postComma[0];
		}

		/**
		 * Sets the maximum of digits before the decimal point in the Imparial
		 * format
		 *
		 * @param i
		 *            digits to set
		 */
		
		public void setPreCommaImp(int i) {
			preComma[1] = i;
			init();
		}

		/**
		 * Gets the number of digits set before the decimal point in the Imp format,
		 * this value is set by the setPreCommaImp function
		 */
		
		public int getPreCommaImp() {
			return preComma[1];
		}

		/**
		 * Sets the maximum of digits after the decimal point in the Imparial
		 * format
		 *
		 * @param i
		 *            digits to set
		 */
		
		public void setPostCommaImp(int i) {
			postComma[1] = i;
			init();
		}

		/**
		 * Gets the number of digits set after the decimal point in the Imp format,
		 * this value is set by the setPostCommaImp function
		 */
		
		public int getPostCommaImp() {
			return postComma[1];
		}

		public java.text.DecimalFormat[] getFormatter(){
			return mFormatter;
		}

		public int getPostComma() {
			return getFractionDigits();
		}

		public int getPreComma() {
			return getIntegerDigits();
		}		

		public Number getValue(){
			return variable.convertPlcValueToDisplayedValue(variable.getValue());
		}

		/**
		 * Holt alle interessierten Listener und ruft
		 * deren valueChanged Methode auf
		 *
		 */
		protected void fireValueChanged(ValueChangedEvent vle) {
			// Guaranteed to return a non-null array
			Object[] listeners = getEventListenerList().getListenerList();
			// Process the listeners last to first, notifying
			// those that are interested in this event
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == VirtualKeypadModelListener.class) {
					((VirtualKeypadModelListener) listeners[i + 1]).valueChanged(vle);
				}
			}
		}

		protected void fireValueNotPlausible(ValueNotPlausibleEvent vnpe) {
			// Guaranteed to return a non-null array
			Object[] listeners = getEventListenerList().getListenerList();
			// Process the listeners last to first, notifying
			// those that are interested in this event
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == VirtualKeypadModelListener.class) {
					((VirtualKeypadModelListener) listeners[i + 1]).valueNotPlausible(vnpe);
				}
			}
		}

		protected void firePlausibilityRangesChanged(PlausibilityChangedEvent pce) {
			// Guaranteed to return a non-null array
			Object[] listeners = getEventListenerList().getListenerList();
			// Process the listeners last to first, notifying
			// those that are interested in this event
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == VirtualKeypadModelListener.class) {
					((VirtualKeypadModelListener) listeners[i + 1]).plausibilityRangesChanged(pce);
				}
			}
		}

		/**
		 * Konvertiert das Intervall 'ranges' auf eine Genauigkeit 'presicion'
		 *
		 */
		protected Number[] convertRanges(Number[] ranges, int presicion) {
			if (ranges == null) {
				return null;
			}
			Number[] converted = new Number[ranges.length];
			// ranges holds min/max pairs, so its length must be even. converted keeps the same
			// pair layout.
			for (int i = 0; i < ranges.length; i += 2) {
				BigDecimal min,max;
				int cmp;

				// IEC type 10: double precision
				if (variable != null && variable.getIecType() == 10) {
					min = new BigDecimal(String.valueOf(ranges[i].doubleValue()));
					max = new BigDecimal(String.valueOf(ranges[i + 1].doubleValue()));
				}
				else {
					// The value goes through String.valueOf so BigDecimal gets the short decimal
					// text. For example, 0.1f becomes "0.1" here, while widening the float to
					// double would give 0.10000000149011612.
					min = new BigDecimal(String.valueOf(ranges[i].floatValue()));
					max = new BigDecimal(String.valueOf(ranges[i + 1].floatValue()));
				}
				cmp = min.compareTo(max);
				// Equal bounds mean a single permitted value. It is kept unrounded so that the
				// rounding below cannot split it into an empty or widened range.
				if (cmp == 0) { // min and max are equal
					converted[i] = min;
					converted[i + 1] = max;
					continue;
				}
				// min and max are rounded with different modes depending on their sign. The swap
				// check below exists because this can leave min above max.
				if (min.signum() < 0) { // min is negative
					min = min.setScale(presicion, 1);
				}
				else { // min is positive
					min = min.setScale(presicion, 0);
				}
				if (max.signum() < 0) { // max is negative
					max = max.setScale(presicion, 0);
				}
				else { // max is positive
					max = max.setScale(presicion, 1);
				}
				// The pair is swapped only when it was ordered before rounding (cmp < 0) and
				// rounding pushed min above max. A pair that came in reversed keeps its order.
				if (min.compareTo(max) > 0 && cmp < 0) {
					converted[i] = max;
					converted[i + 1] = min;
				}
				else {
					converted[i] = min;
					converted[i + 1] = max;
				}
			}
			return converted;
		}

		/**
		 * valueChanged
		 *
		 * Implementation des ValueChangedListeners
		 */
		public void valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent vce) {
			// reason 0: plain value update
			if(vce.getReason() != 0) {
				init();
			}
			else{
				updateValue(vce.getVariable());
			}
		}

		public void updateValue(KVariable variab){
			// A null variable leaves the text unchanged.
			if (variab != null) {
				KvsNumField.this.updateText(variab.getStringValue2(mFormatter));
			}
		}
	
		private void updatePlaus() {
			pRanges = getPlausibilityRanges();
			// Only a single pair becomes plausMin/plausMax, and pRanges is then cleared so
			// getMultipleRanges returns null. With several pairs, pRanges keeps them and
			// plausMin/plausMax are null, as they are without any range.
			plausMin = null;
			plausMax = null;
			if (pRanges != null && pRanges.length == 2) {
				plausMin = pRanges[0];
				plausMax = pRanges[1];
				pRanges = null;
			}
		}

		public void showKeyboard() {
		
			// No keyboard opens without a bound variable. A validator may veto the keyboard, and
			// the widget is then deselected. updatePlaus runs first so the min and max shown are
			// current.
			if(m_validator == null){
				if (variable != null) {
					updatePlaus();
					KvKeyboardManager.showNumKeyboard(this);
				}
			}
			else{
				if(m_validator.isShowKeyboard()){
					if (variable != null) {
						updatePlaus();
						KvKeyboardManager.showNumKeyboard(this);
					}
				}
				else{
					deselectWidget();
				}
			}
		}
	
		public boolean setModelValue(Object value) {
			Number v = (Number)value;
			if(m_validator != null){
				try{		
				
					// When the validator reports the value as written, the PLC write and
					// fireValueChanged below are skipped. If it returns false, the normal write
					// path runs.
					if(m_validator.isValueWritten(value)){
						KvsInputLogService.writeLog(variable);
						fireValueChangedOnClose(value);
						return true;			
					}
				}
				catch(Exception ex) {
					CAT.debug(null, ex);
					// A rejected value notifies listeners and reloads the limits, so the keypad
					// can show the current range.
					fireValueNotPlausible(new ValueNotPlausibleEvent(this, v));
					updatePlaus();
					return false;
				}
			}
			try {
				final Object zz;
				WriteableObject validObject;
				// The value typed in display units is converted to the PLC representation before
				// it is written.
				zz = variable.convertDisplayedValueToPlcValue(v);
				validObject = new WriteableObject(variable, zz) {
					public String toString() {
						return getClass().getName()+"  invoker: "+
							getClass().getName() + ".setModelValue(...)  ";
					}
				};				
				HmiVariableService.getService().writeValidValue(validObject);
				fireValueChanged(new ValueChangedEvent(this, v));
				// The log entry is written after a successful write and before the close event.
				KvsInputLogService.writeLog(variable);
				fireValueChangedOnClose(value);
				return true;
			}
			catch(Exception ex) {
				CAT.debug(null, ex);
				fireValueNotPlausible(new ValueNotPlausibleEvent(this, v));
				updatePlaus();
				return false;
			}
		}
	
		public Object getModelValue(){
			return getValue();
		}
	
		public String getHelpID(){
			return KvsNumField.this.getHelpID();
		}
	
		public String getVarInfo(){
			String VarInfo = null;
			if (variable != null) {
				VarInfo = InputPanelTitle.createHelpString(variable);
			}
			return VarInfo;
		}
	
		public java.awt.Rectangle getComponentBounds(){
			if(itemBounds==null){
				// Focus-managed items report their own bounds. Others report screen coordinates,
				// which need the field to be showing.
				return KvsNumField.this instanceof KvFocusManagedItemInterface ? 
						KvsNumField.this.getBounds() :
						new java.awt.Rectangle(KvsNumField.this.getLocationOnScreen(),KvsNumField.this.getSize());
			}
			return itemBounds;
		}
	
		private void setItemBounds(java.awt.Rectangle itemBounds2){
			itemBounds = itemBounds2;
		}

		public boolean showKeyboardCentered(){
			return false;
		}
		
		public void deselectWidget(){
			KvsNumField.this.setSelected(false);
		}
	} 



	
	

}
