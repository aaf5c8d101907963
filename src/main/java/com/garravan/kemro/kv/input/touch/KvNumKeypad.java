/*
 * Provides the on-screen numeric keypad of a virtual keyboard dialog, used to edit a numeric model
 * value in decimal, hexadecimal or binary form. setModel binds the editing widget's number model
 * and copies its digit counts, limits and plausibility settings into the range display and the
 * DecimalFormat. show then loads the model value into the text field in the current mode. Typed
 * characters and keypad buttons all feed addChar, back_pressed, changeSign, increase or decrease,
 * which append or remove at the end of the text and refresh the range check and button states.
 * ok_pressed validates the text, writes it back to the widget and, on success, remembers it as the
 * clipboard value.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.input.KvMulitFormatNumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvKeyboardTextField;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

import rentaria.awt.KeyFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

/**
 * Keypad bound to a numeric model; the mode constants below are also the values a multi-format
 * model reports from getFormatMode.
 */
public class KvNumKeypad extends KvVirtualKeyboard implements ActionListener{
  public static final int DEC_MODE = 0;
  public static final int HEX_MODE = 1;
  public static final int BIN_MODE = 2;

  protected final static Category CAT = Category.getInstance(KvNumKeypad.class.getName());
  /**
   * Read once at class load; true selects the multi-format button panel and drops the clipboard
   * row, so clipboardLabel stays null.
   */
  protected final static boolean useMultiFormat = Config.getBooleanProperty("useMultiFormatKeyboard", false);

  protected boolean m_enableComma;
  /**
   * When true, the next typed digit first clears the text, so the value shown by show or left by a
   * rejected ok replaces rather than extends.
   */
  protected boolean m_clearAfterTyped;

  protected KvLabel clipboardLabel;
  protected KvLabel clipboardValueLabel;
  /**
   * Text of the last value committed by ok_pressed, shown in brackets and pasted by
   * pasteClipboard; starts as "0".
   */
  protected String clipboardValue = "0";

	protected java.lang.Number decValue = new Integer(1);
	protected java.lang.Number incValue = new Integer(1);

  protected DecimalFormat numberFormat;

	/**
	 * Shows the limits and is told the current value to flag illegal input; it also serves as the
	 * key input validator.
	 */
	protected KvNumRange range;   //defines the lower/upper limit in the top of the keyboard

  //displays the actual value
  protected KvTextField textField = new KvKeyboardTextField();

  protected KvNumKeyboardModelInterface model = null;
  /**
   * Integer and fraction digit counts copied from the model in setModel, and again in ok_pressed
   * when the model rejects a value.
   */
  protected int preComma;
  protected int postComma;

  /**
   * When set, every edit pushes the current value into range at once instead of only on ok.
   */
  protected final static boolean contRangeChk = KvConstants.VIRT_KEYB_CONTINOUS_RANGE_CHECK;

 /**
   * Multiple ranges of the model, or null if it has none.
   */
  protected Number[] multiRanges = null;
  protected KvPlausibilityVerifier verifier = null;
  protected boolean plausibilityCheckingEnabled = false;

  //text field alignment of the value (output)
  protected static final int ALIGNMENT = 1;

  protected Image securityRelatedIcon;

  /**
   * label to display the security related Icon
   */
  protected KvLabel securityLabel;

  protected KvKeyInputValidatorInterface keyInputValidator;

  protected KvPanel numpadPanel;
  protected KvPanel inputPanel;
  protected KvPanel clipP;
  protected KvPanel southPanel;

  //current input mode: DEC_MODE, HEX_MODE or BIN_MODE
  private int m_mode = DEC_MODE;

  /**
   * createUI must run before the listener setup, because initLanguageListeners only registers when
   * createUI has built clipboardLabel.
   */
  public KvNumKeypad(KvKeybDialog parentDialog) {
    super(parentDialog);
    setFont(KvConstants.VIRT_NUM_KEYB_FONT);
    createUI();
    initTextFieldListeners();
    initLanguageListeners();
  }
  
  
  public void initLanguageListeners(){
    if(clipboardLabel != null)
      LanguageManager.sharedInstance().addLanguageChangedListener(new LanguageChangedListener() {
        public void languageChanged(LanguageChangedEvent e) { 
          // Rebuilds the clipboard caption from the button label table so it follows the active
          // language.
          String label = new StringBuffer().append(KvKeybButtonText.specialButtonLabels[43]).append(": ").toString();
          clipboardLabel.setLabel(label);
        }
      });
  }

  public void createUI(){
    // Grouping is turned off so the text never holds separators that addChar's digit count would
    // treat as digits.
    numberFormat= (DecimalFormat)DecimalFormat.getNumberInstance(java.util.Locale.getDefault());
    numberFormat.setGroupingUsed(false);

    //Keyboard is divided in an input area (numpadPanel) and the keypad (buttonCanvas)
    numpadPanel = new KvPanel();
    // Two rows: the input panel with the value, then the range display.
    numpadPanel.setLayout(new GridLayout(2,0, 5,5));

    inputPanel = new KvPanel();
    GridBagLayout gbl = new GridBagLayout();
    inputPanel.setLayout(gbl);

   	securityLabel = new KvLabel();
  	securityLabel.setVisible(false);

  	GridBagConstraints gc = new GridBagConstraints();
  	gc.anchor = GridBagConstraints.WEST;
  	gc.gridx = 1;
    gc.gridy = 1;
    gc.gridwidth = 1;
    gc.gridheight = 1;
    gc.weightx = 0;
    gc.weighty = 0;
  	gc.fill = GridBagConstraints.NONE;
    gc.insets = new Insets(1,1,1,1);
 	  gbl.setConstraints(securityLabel, gc);
	  inputPanel.add(securityLabel);

    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx = 1;
    gc.gridy = 1;
    gc.weightx = 1;
    gc.weighty = 1;
    gc.gridwidth = 4;
 	  gbl.setConstraints(textField, gc);
    inputPanel.add(textField);

  	
  	numpadPanel.add(inputPanel);

    // An empty icon name in the resource bundle leaves the security icon unset.
    String securityRelatedIconFilename = ResourceBundle.getBundle("com.garravan.kemro.kv.input.touch.text.inputPanelTx").getString("SECURITY_RELATED_ICON");
    if(securityRelatedIconFilename.length() > 0){
      setSecurityRelatedIcon(ImageLoader.loadStdIcon(securityRelatedIconFilename));
    }

  	textField.setFont(getFont());
  	textField.setJustification(ALIGNMENT);

  	range = new KvNumRange();
  	range.setFont(getFont());
    numpadPanel.add(range);

    // The range display doubles as the validator for key input.
    keyInputValidator = range;

    // The clipboard caption and value only exist on the plain keypad; later code checks
    // clipboardLabel for null before using them.
    if (!useMultiFormat) {
      clipP = new KvPanel();
      clipP.setLayout(new BorderLayout());
      clipboardLabel = new KvLabel();
      clipboardLabel.setLabel(new StringBuffer().append(KvKeybButtonText.specialButtonLabels[43]).append(": ").toString());
      clipboardLabel.setFont(getFont());
      clipP.add(clipboardLabel, "West");
      clipboardValueLabel = new KvLabel();
      clipboardValueLabel.setJustification(ALIGNMENT);
      setClipboardValueLabel(clipboardValue);
      clipboardValueLabel.setFont(getFont());
      clipP.add(clipboardValueLabel, "East");
      add(clipP, BorderLayout.CENTER);
    }
    add(numpadPanel, BorderLayout.NORTH);

    //keypad
    if (useMultiFormat) {
      buttonCanvas = new KvMultiNumKeybButtonPanel(this);
    } else {
      buttonCanvas = new KvNumKeybButtonPanel(this);
    }
    southPanel = new KvPanel(new FlowLayout());
    southPanel.add(buttonCanvas);
    add(southPanel, BorderLayout.SOUTH);
  }

  public void initTextFieldListeners(){
  	textField.addMouseListener(new MouseListener(){
  		public void mouseClicked(java.awt.event.MouseEvent e){
  		}

  		public void mousePressed(java.awt.event.MouseEvent e){
  		}

  		// All editing works at the end of the text, so a click that moves the cursor is undone on
  		// release.
  		public void mouseReleased(java.awt.event.MouseEvent e){
  			textField.getEditor().cursorMoveLineEnd(false);
  		}

  		public void mouseEntered(java.awt.event.MouseEvent e){
  		}

  		public void mouseExited(java.awt.event.MouseEvent e){
  		}
  	});

  	textField.addActionListener(this);

  	//KeyFilter, because the other button listener are not used. This listener can only be used for FunctionKey, all characters are consumed
	  textField.setKeyFilter(new KeyFilter() {
	    public boolean acceptable(KeyEvent ke) {
	      return false;
	    }
	    public boolean acceptable(char ch) {
	      return false;
	    }
	  });

	  textField.addKeyListener(new KeyAdapter(){
	  	public void keyTyped(KeyEvent ke){
    		char key = ke.getKeyChar();

    		if ((key >= '0') && (key <= '9')) {
    			addChar(key);
    		} else if (key==numberFormat.getDecimalFormatSymbols().getDecimalSeparator()) {
          addChar(key);
    		} else if (key=='-') {
    			changeSign();
    		}

	  	}

	    public void keyPressed(KeyEvent ke){
	      if(ke.getKeyCode()==KeyEvent.VK_BACK_SPACE){

	    	// Backspace is handled here and consumed so the editor does not delete a second
	    	// character.
	    	back_pressed();
	      	ke.consume();
	      } else if (ke.getKeyCode() == KeyEvent.VK_LEFT || ke.getKeyCode() == KeyEvent.VK_RIGHT){

	      	// Arrow keys are swallowed so the cursor cannot leave the end of the text.
	      	ke.consume();
	      }
	    }
	  });
  }

  /**
   * Wraps the value in brackets, for example "12.5" shown as "(12.5)".
   */
  private void setClipboardValueLabel(String value){
  	String s = new StringBuffer().append("(").append(value).toString();
  	s = new StringBuffer().append(s).append(")").toString();
    clipboardValueLabel.setLabel(s);
  }

  /**
   * Replaces the text with the formatted number and commits it at once through ok_pressed, with
   * the same checks as a user's ok.
   */
  public void setValue(java.lang.Number value){
  	//move cursor to the end of the text
  	textField.setText(formatNumber(value));
  	textField.getEditor().cursorMoveLineEnd(false);
  	ok_pressed();
  }

  /**
   * Appends one key at the end of the text after enforcing, in order, the 35-character limit, a
   * single separator only if commas are enabled, the fraction digit limit and the integer or
   * per-mode digit limit.
   */
  protected void addChar(char key){
  	if (m_clearAfterTyped){
        m_clearAfterTyped = false;
        textField.setText("");
    }

    String s = textField.getText();

	if(s.length() > 35)
        return;

	// The separator is the keypad's button label, not the locale symbol.
	char decSeparatorChar = KvKeybButtonText.specialButtonLabels[15].charAt(0);

    // default "0"
    if (key == decSeparatorChar && s.length() == 0) {
        textField.setText("0");
    }

    //check if comma is there
    int indexOfComma = s.indexOf(decSeparatorChar);

    boolean commaPresent = indexOfComma >= 0;

    //do not add more than one comma
    if (key == decSeparatorChar && (!m_enableComma || commaPresent)) {
    	return;
    }

    //do not add more then NumberFormat.getMaximumFractionDigits() after comma
    if (commaPresent) {
    	// Counts the digits already after the separator: for "1.23" the separator is at 1 and
    	// substring(1, 3) is ".2", length 2, so with two fraction digits allowed a third is
    	// rejected.
    	int maxFracDigits = s.substring(indexOfComma, s.length()-1).length();
    	if (maxFracDigits >= numberFormat.getMaximumFractionDigits()) {
    		return;
    	}
    }

    // In decimal mode this is preComma, set on the format by setModel.
    int maxTotalDigits = numberFormat.getMaximumIntegerDigits();

    // hex and bin mode use fixed digit limits
    if(m_mode == BIN_MODE) {
        maxTotalDigits = 35;
    } else if(m_mode == HEX_MODE) {
        maxTotalDigits = 8;
    }

    //not more numbers than it is possible to save
    if (maxTotalDigits >= 0 && key != decSeparatorChar) {


    	// Counts every character of the text, which in binary mode includes the grouping dots; a
    	// leading minus is excluded, so with a limit of 3, "-123" refuses a fourth digit.
    	int digitCount = s.length();
    	//do not count minus sign
    	if(digitCount > 0 && s.charAt(0) == '-') {
    	    digitCount--;
    	}

    	if (!commaPresent && digitCount >= maxTotalDigits) {
    		CAT.debug("No more input allowed...");
    		return;
    	}
    }

	textField.getEditor().cursorMoveLineEnd(false);
  	textField.getEditor().cursorInsert(key);

    //remove points from current format and reformat
  	if(m_mode == BIN_MODE) {
        s = removeDotFromBinStr(textField.getText());
        //reformat with dots
        s = formatBinary(s);
        textField.setText(s);
    }

    // Realigns the editor after the text changed length.
    textField.computeEditorLocation(ALIGNMENT);

    if(contRangeChk) { // Check limits
        range.setValue(getValue());
    }

    checkButtons(false);
  }

  /**
   * Returns the weight of the last digit: with the separator at index 2 in "12.34", exp is 3 and
   * the loop multiplies by 0.1 twice, giving 0.01; text without a separator gives 1.
   */
  private double getIncDecFactor() {
      String s = textField.getText();
      int charIndex = s.lastIndexOf(KvKeybButtonText.specialButtonLabels[15].charAt(0));
      if(charIndex < 0)
          return 1;
      int exp = s.length() - charIndex;
      double ret = 1;
      for(int i=1; i<exp; i++)
          ret =  ret * 0.1;
      return ret;
  }

  /**
   * Turns the text into a Number: an empty field counts as "0", hex and binary text are converted
   * to a decimal string first, then numberFormat parses it, as a Double when commas are enabled; a
   * parse failure yields Long 0.
   */
  private java.lang.Number getValue(){
    String s = textField.getText();
    if (s.length()<=0) s = "0";

    switch(m_mode){
        case HEX_MODE:
            s = String.valueOf(Long.parseLong(s,16));
            break;
        case BIN_MODE:
            //remove points
            s = removeDotFromBinStr(s);
            // Binary text is stripped of grouping dots before parsing, so "1.00000001" reads as
            // 257.
            s = String.valueOf(Long.parseLong(s,2));
            break;
    }

    try {
      if(m_enableComma) return new Double(numberFormat.parse(s).doubleValue());
      else return numberFormat.parse(s);
    } catch (Exception e) {
      CAT.debug(null, e);
      return new Long(0);
    }
  }

  /**
   * Same parsing as getValue but for a given string with no mode conversion; null or empty counts
   * as "0".
   */
  private java.lang.Number getValue(String valStr){
    String s = valStr;
    if (s == null || s.length()<=0) s = "0";
    try {
      if(m_enableComma) return new Double(numberFormat.parse(s).doubleValue());
      else return numberFormat.parse(s);
    } catch (Exception e) {
      CAT.debug(null, e);
      return new Long(0);
    }
  }

  /**
   * back_pressed is called on backspace
   */
  protected void back_pressed(){
  	// Backspace edits the shown value instead of clearing it on the next key.
  	m_clearAfterTyped = false;
  	textField.getEditor().cursorMoveLineEnd(false);
  	textField.getEditor().cursorDelete(true);

  	if(contRangeChk)
    	range.setValue(getValue());

    textField.computeEditorLocation(ALIGNMENT);
    checkButtons(false);
  }

  /**
   * check if buttons should be enabled or disabled
   * decrease, increase are always on
   * "-" can always toggle between positive/negative but could not be deleted if text in range.field
   * Comma can be disabled (if there is already a comma within the text input field)
   */
  protected void checkButtons(boolean enableBackspace){

    // Separator as shown on the keypad button.
    char decSeparatorChar = KvKeybButtonText.specialButtonLabels[15].charAt(0);

  	//Remove cursor to avoid problems
  	textField.getEditor().cursorMoveLineEnd(false);
    ((KvNumKeybButtonPanel)buttonCanvas).checkButtons(true, m_enableComma && (textField.getText().indexOf(decSeparatorChar)<0 || m_clearAfterTyped), true, enableBackspace);
  }


  /**
   * Toggles a leading minus: "12" becomes "-12" and "-12" becomes "12"; an empty field becomes
   * "-".
   */
  protected void changeSign(){
    String pinString = textField.getText();

    if (pinString.startsWith("-")) {
      pinString = pinString.substring(1);
      textField.setText(pinString);
    } else {
      textField.setText(new StringBuffer().append("-").append(pinString).toString());
    }

    if(contRangeChk){
    	range.setValue(getValue());
    }

    checkButtons(false);
  }

  /**
   * Subtracts the model's decrement from the current value, as a double when commas are enabled
   * and as a long otherwise, and only shows the result if it fits getMaxValueLength for the new
   * text. With no model nothing changes.
   */
  protected void decrease(){
    java.lang.Number n = getValue();
    if ((model != null)) {
      if(m_enableComma) {
        double d = n.doubleValue() - model.getDecrementValue().doubleValue();
        n = new Double(d);
      } else {
        long l = n.longValue() - model.getDecrementValue().intValue();
        n = new Long(l);
      }

      String s = formatNumber(n);
      if(s.length()<=getMaxValueLength(s)){
        textField.setText(s);
        if(contRangeChk){
          range.setValue(n);
        }
        // After a step the value counts as edited, so the clear-on-type flag is dropped and
        // buttons refreshed.
        if (m_clearAfterTyped) {
          checkButtons(false);
          m_clearAfterTyped = false;
        }
      }
    }
  }

  /**
   * Mirrors decrease with the model's increment, but measures the length limit against the text
   * shown before the step.
   */
  protected void increase(){
    java.lang.Number n = getValue();
    if ((model != null)){
      if(m_enableComma) {
        double d = n.doubleValue() + model.getIncrementValue().doubleValue();
        n = new Double(d);
      } else {
        long l = n.longValue() + model.getIncrementValue().intValue();
        n = new Long(l);
      }

      String s = formatNumber(n);
      if(s.length()<=getMaxValueLength()){
        textField.setText(s);
        if(contRangeChk){
          range.setValue(n);
        }
        if (m_clearAfterTyped) {
          checkButtons(false);
          m_clearAfterTyped = false;
        }
      }
    }
  }

  /**
   * Allowed text length: with preComma 3 and postComma 2 it is 3 + 2 + 1 for the separator = 6,
   * and 7 when the text starts with a minus.
   */
  protected int getMaxValueLength(){
    return getMaxValueLength(textField.getText());
  }

  private int getMaxValueLength(String text){
    int res = model.getPreComma();
    if(model.getPostComma()>0){
      res += model.getPostComma() + 1;
    }
    if(text.startsWith("-"))
      res++;
    return res;
  }

  /**
   * With trailing zeros enabled and a model bound, formatting goes through DecimalFormat2 built
   * from the model's digit counts; otherwise the ungrouped numberFormat is used.
   */
  protected String formatNumber(java.lang.Number n){
    if(KvConstants.VIRT_KEYB_SHOW_TRAILING_ZEROS && model!=null){
      DecimalFormat2 format = DecimalFormat2.createFormat(preComma + 1, postComma);
      return format.formatValue2(n);
    } else {
      return numberFormat.format(n);
    }
  }

  protected String formatNumber(double value){
    if(KvConstants.VIRT_KEYB_SHOW_TRAILING_ZEROS && model!=null){
      // Boxes the value so both variants share one formatting path.
      return formatNumber(new Double(value));
    } else {
      return numberFormat.format(value);
    }
  }

  protected void help_pressed(){
    // helpID and m_widget are inherited from the keyboard base class.
    KvHelpBroker.getInstance().showHelp(helpID, m_widget.getVarInfo());
  }

  /**
    * ok pressed
    * plausibility check if necessary
    * check minvalue and maxvalue
    **/
  protected void ok_pressed(){
  	// Plausibility is checked before the text tests below, against the multiple ranges when there
  	// are any, otherwise by range.setValue.
  	boolean valueOK = true;

  	if(plausibilityCheckingEnabled){
  		if(multiRanges != null){
  			KvPlausibilityVerifier verifier = getVerifier();
  			valueOK = verifier.isValuePlausible(getValue(), multiRanges);
  		} else {
  			valueOK = range.setValue(getValue()); //plausibility check performed in KvNumRange.setValue()
  		}
  	}

  	// An empty field closes the keyboard without writing to the model.
  	if(textField.getText().equals("")){
  		super.ok_pressed();
  		return;
  	}

  	// A lone minus is not a number and is treated as invalid input.
  	if(textField.getText().equals("-")){
  		textField.setText("");
  		valueOK = false;
  	}

  	if (valueOK) {
  		boolean setModelOK = true;
  		// Without a widget the value counts as accepted.
  		if(m_widget != null){
  			setModelOK = m_widget.setModelValue(getValue());
  		}

  		//limits check
  		if(!setModelOK){
  			preComma = model.getPreComma();
  			postComma = model.getPostComma();
  			range.upperLimit = model.getMaxValue();
  			range.lowerLimit = model.getMinValue();
  			range.setIllegalValue(true);
  			textField.setText("");
  		} else {
  			// Only an accepted value becomes the new clipboard value.
  			super.ok_pressed();
  			if(clipboardLabel != null){
  				clipboardLabel.setLabel(new StringBuffer().append(KvKeybButtonText.specialButtonLabels[43]).append(": ").toString());
  				clipboardValue = textField.getText();
  				setClipboardValueLabel(clipboardValue);
  			}
  		}
  	} else {
  		((KvNumKeybButtonPanel)buttonCanvas).checkButtons(false, m_enableComma, true, false);
  		// After a rejected value the keypad waits for fresh input, and the first digit starts a
  		// new number.
  		m_clearAfterTyped = true;

  		range.setIllegalValue(true);
  		textField.setText("");
  	}
  }

  /**
   * Puts the last committed text back into the field and rechecks it like a typed value.
   */
  protected void pasteClipboard(){
  	textField.setText(clipboardValue);
  	if(contRangeChk){
    	range.setValue(getValue());
  	}
  	checkButtons(false);
  }

  public void show(){
    // The model value must be a Number; its type decides whether a separator may be typed at all.
    Number value = (Number) m_widget.getModelValue();
    if ((value instanceof Float) || (value instanceof Double)){
      // A floating value only gets commas when the format allows fraction digits, which setModel
      // sets from postComma.
      if (numberFormat.getMaximumFractionDigits()==0) {
        numberFormat.setMinimumFractionDigits(0);
        m_enableComma=false;
      } else {
        numberFormat.setMinimumFractionDigits(0);
        m_enableComma=true;
      }
    } else {
      numberFormat.setMinimumFractionDigits(0);
      m_enableComma=false;
    }

    switch(m_mode){
        case DEC_MODE:
            textField.setText(formatNumber(value));
            break;
        case HEX_MODE:
            // Hex and binary displays use intValue, so any fraction is dropped.
            textField.setText(Integer.toHexString(value.intValue()).toUpperCase());
            break;
        case BIN_MODE:
            textField.setText(Integer.toBinaryString(value.intValue()));
            break;
    }

    if(plausibilityCheckingEnabled){
    	if(multiRanges != null){
    		KvPlausibilityVerifier verifier = getVerifier();
  			boolean isOk = verifier.isValuePlausible(getValue(), multiRanges);
  			range.setIllegalValue(!isOk);
  		} else {
        range.setValue(value);//plausibility check performed in KvNumRange.setValue()
    	}
    } else {
  		range.setIllegalValue(false);
    }

    // Set before showing so the first keystroke replaces the loaded value.
    m_clearAfterTyped = true;
    super.show();
    // Backspace is enabled here, unlike in later edits.
    checkButtons(true);
  }

  public void setModel(KvAbstractKeyboardModelInterface mod){
    super.setModel(mod);

    // The number model is taken from m_widget, set by the base setModel, not from the argument.
    if (m_widget instanceof KvNumKeyboardModelInterface){
      model = (KvNumKeyboardModelInterface) m_widget;

              // The security icon is only shown if one was loaded from the resource bundle.
              if (model.isSecurityRelatedValue()) {
                Image securityRelatedIcon = getSecurityRelatedIcon();
                if (securityRelatedIcon != null) {
                  securityLabel.setIcon(securityRelatedIcon);
                  securityLabel.setVisible(true);
                }
              } else {
                securityLabel.setVisible(false);
              }

      preComma = model.getPreComma();
      postComma = model.getPostComma();

	  	// The range display is initialised before the format limits are set; show relies on both
	  	// being done.
	  	setPlausibilityCheckingEnabled(model.isPlausChecked());

	  	String multiRangesStr = model.getMultipleRangesString();

      if (multiRangesStr != null) {
      	 multiRanges = model.getMultipleRanges();
      } else {
      	multiRanges = null;
      }

      range.init(model.getMinValue(), model.getMaxValue(), model.getPlausState(), preComma, postComma, multiRangesStr);
	  	java.lang.Number value = (java.lang.Number) model.getModelValue();
      range.setValue(value);
      // These limits drive addChar's digit checks and show's comma decision.
      numberFormat.setMaximumIntegerDigits(preComma);
      numberFormat.setMaximumFractionDigits(postComma);

      // A multi-format model sets the starting mode on both the button panel and the text
      // conversion.
      if (model instanceof KvMulitFormatNumKeyboardModelInterface && useMultiFormat) {
        int initialMode = ((KvMulitFormatNumKeyboardModelInterface) model).getFormatMode();
        ((KvMultiNumKeybButtonPanel) buttonCanvas).setMode(initialMode);
        switch (initialMode) {
          case DEC_MODE:
            setDecMode();
  	        break;
            case HEX_MODE:
            setHexMode();
            break;
          case BIN_MODE:
            setBinMode();
            break;
	      default:
          break;
        }
      }
	}
  }

  public void setPlausibilityCheckingEnabled(boolean value){
  	plausibilityCheckingEnabled = value;
  }

  public boolean isPlausibilityCheckingEnabled(){
  	return plausibilityCheckingEnabled;
  }

  public void actionPerformed(ActionEvent ae){
  	// The text field reports Escape and Enter through these action commands.
  	if(ae.getActionCommand().equals("txtFldEscape"))
   		cancel_pressed();
  	if(ae.getActionCommand().equals("txtFldEnter"))
   		ok_pressed_on_keyboard();
  }

  /**
   * Created on first use and reused afterwards.
   */
  protected KvPlausibilityVerifier getVerifier(){
  	if(verifier == null){
  		verifier = new KvPlausibilityVerifier();
  	}
  	return verifier;
  }

  public void setSecurityRelatedIcon(Image securityRelatedIcon) {
    // Setting a different icon also makes the label visible; setModel hides it again for values
    // that are not security related.
    if (this.securityRelatedIcon != securityRelatedIcon) {
      this.securityRelatedIcon = securityRelatedIcon;
      securityLabel.setVisible(true);
    }
  }

  public Image getSecurityRelatedIcon() {
    return securityRelatedIcon;
  }

  /**
   * The new format does not keep the digit limits from setModel; they are applied again on the
   * next setModel call.
   */
  public void changeLocale() {
    range.setNumberFormat(NumberFormat.getNumberInstance());
    numberFormat= (DecimalFormat)DecimalFormat.getNumberInstance(java.util.Locale.getDefault());
    numberFormat.setGroupingUsed(false);
  }

  /**
   * Switches to decimal input and converts the current text from hex or binary.
   */
  public void setDecMode(){
      // An empty field converts as "0"; text that cannot be parsed in the old base becomes "0".
      String value = textField.getText();
      if(value.length()==0) value = "0";

      if(m_mode== BIN_MODE) {
        String temp = removeDotFromBinStr(value);
        try {
                    textField.setText(String.valueOf(Long.parseLong(temp, 2)));
                } catch(NumberFormatException nfe) {
                    textField.setText("0");
                }
        } else if(m_mode == HEX_MODE) {
                try {
                  textField.setText(String.valueOf(Long.parseLong(value, 16)));
                } catch(NumberFormatException nfe) {
                    textField.setText("0");
                }
            }

        m_mode = DEC_MODE;
        // Limits are only shown in decimal mode.
        range.setVisible(true);
  }

  /**
   * Remove dots from binary string: ie 1001.1110 to 10011110
   */
  private String removeDotFromBinStr(String value) {
    // Copies the pieces between dots, so "1001.1110" gives "10011110"; text without dots is
    // returned unchanged.
    StringBuffer binSb = new StringBuffer(value.length());
      int curr = 0;
      int last = 0;
      while((curr=value.indexOf('.', last))!=-1) {
          binSb.append(value.substring(last, curr));
        last = curr+1;
      }
      if(binSb.length()!=0) {
          binSb.append(value.substring(last));
            value = binSb.toString();
          }
    return value;
  }

    /**
     * Switches to binary input. From decimal, a leading minus is dropped and the number is parsed
     * with numberFormat and truncated to a long, so "-12" shows as "1100"; from hex, "FF" becomes
     * "11111111". Failures show "0".
     */
    public void setBinMode(){
      String value = textField.getText();
      if(value.length()==0) value = "0";

        if(m_mode == DEC_MODE) {
                try {
                  if (value.indexOf('-') == 0 && value.length() > 1)
                        value = value.substring(1);
                  try {
                        textField.setText(formatBinary(Long.toBinaryString(numberFormat.parse(value).longValue())));
                  } catch(NumberFormatException nfe) {
                    textField.setText("0");
                }
              } catch(ParseException nfe) {
                  textField.setText("0");
              }
        } else if(m_mode == HEX_MODE) {
                try {
                  textField.setText(formatBinary(Long.toBinaryString(Long.parseLong(value, 16))));
                } catch(NumberFormatException nfe) {
                    textField.setText("0");
                }
            }

        m_mode = BIN_MODE;
        range.setVisible(false);
  }

    /**
     * Groups a binary string into blocks of 8 digits separated by dots.
     */
    private String formatBinary(String binValue) {
        if (binValue.length() > 8) {
            StringBuffer binSb = new StringBuffer(binValue.length() + (binValue.length()/8));
            int chunk = binValue.length() % 8;
            int start = 0;
            while (start < binValue.length()) {
                binSb.append(binValue.substring(start, start+chunk));
                // No dot follows an empty first chunk, and none is added after the last block.
                if (chunk != 0 && start+chunk < binValue.length()-1) binSb.append('.');
                start = start + chunk;
                chunk = 8;
            }
              binValue=binSb.toString();
            }
        return binValue;
    }

  /**
   * Switches to hex input with upper-case digits: binary "1.00000001" becomes "101", decimal "255"
   * becomes "FF" with any minus dropped. Failures show "0" and the range display is hidden.
   */
  public void setHexMode(){
      String value = textField.getText();
      if(value.length()==0) value = "0";

        if(m_mode== BIN_MODE) {
            String temp = removeDotFromBinStr(value);
                try {
                  textField.setText(Long.toHexString(Long.parseLong(temp, 2)).toUpperCase());
                } catch(NumberFormatException nfe) {
                    textField.setText("0");
                }
        } else if(m_mode == DEC_MODE) {
                try {
                  if (value.indexOf('-') == 0 && value.length() > 1)
                        value = value.substring(1);
                  try {
                        textField.setText(Long.toHexString(numberFormat.parse(value).longValue()).toUpperCase());
                    } catch(NumberFormatException nfe) {
                        textField.setText("0");
                    }
                } catch(ParseException pe) {
            CAT.debug(pe);
                    textField.setText("0");
                }
            }

        m_mode = HEX_MODE;
        range.setVisible(false);
  }

}
