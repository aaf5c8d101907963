package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.input.KvNumKeyInputValidator;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Panel that shows a number either as a progress bar between a lower and an upper limit, with the
 * limits as text beside it, or as one bracketed multi-range string. Key checks are passed to a
 * KvKeyInputValidatorInterface delegate.
 */
public class KvNumRange extends KvPanel implements KvKeyInputValidatorInterface {

	boolean illegalValue = false;
	Number lowerLimit = new Integer(0);
	Number upperLimit = new Integer(10);
	int maxIntegerDigits;
	int maxFractionDigits;
	StringBuffer pattern;
	Number value;
	NumberFormat numberFormat;
	Font fontNumRange;
	Dimension pSize = new Dimension((int)KvNumKeybButtonPanel.NUM_SIZE.getWidth()-10,20);
	Color foregroundNumRange = Color.black;
	Color backgroundNumRange = KvConstants.COL_BG_CONTROL;
	Color illegalBackground = Color.red;
	Color illegalForeground = Color.yellow;
	private boolean multiRange = false;
	private String multiStr = null;
	private KvFocusManagedInterface focusManagedInterface;
	private KvKeyInputValidatorInterface validator;
	
	public KvNumRange() {
		super();
		numberFormat = NumberFormat.getNumberInstance();
		setBackground(backgroundNumRange);
	}

	public KvNumRange(KvFocusManagedInterface focusManagedInterface) {
		this();
		this.focusManagedInterface = focusManagedInterface;
		
	}
	
	public void setNumberFormat(NumberFormat nf) {	
		this.numberFormat = nf;
	}
		
	public void setFont(Font f) {
		super.setFont(f);
		this.fontNumRange = f;
	}

	public Dimension getPreferredSize(){
		return pSize;
	}
	
	/**
	 * Only the first call creates the validator, so a later call keeps the first digit counts for
	 * key checks. A non-null multiRange skips the whole limit calculation, and the limits keep
	 * their previous values.
	 */
	public void init(Number lowerLimit, Number upperLimit, int changeStep, int maxIntegerDigits, int maxFractionDigits, String multiRange) {
		
		this.maxIntegerDigits = maxIntegerDigits;
		this.maxFractionDigits = maxFractionDigits;
		
		if(this.validator == null) {
			validator = new KvNumKeyInputValidator(maxIntegerDigits,maxFractionDigits);
		}
		// Multirange falls im descriptor gesetzt
		if(multiRange != null)  {		
			// For example "1,3,5" is stored as "[1,3,5]" and drawn as is.
			this.multiStr = "["+multiRange+"]";	
			this.multiRange = true;
		} else {
		this.multiRange = false;
		
		/*****************************
		 * "Factory Policy"
		 * IF both limits NULL -> absolutely <low limit> to <high limit>
		 * IF one limit NULL   -> one reaches the limit of the set format and is then evaluated against the value matching this format
		 *****************************/
		if(lowerLimit == null || upperLimit == null) {
			if(lowerLimit == null && upperLimit == null) {	//Absolute limits
				
				// Both limits stay null. paint and getRangeString then build the labels from the
				// digit counts instead.
				this.lowerLimit = lowerLimit;
				this.upperLimit = upperLimit;
			} else {	//Set only limit, as a default set the other limit to the maximum number that fits in the range of the set format
				
				//set given limit
				this.lowerLimit = lowerLimit;
				this.upperLimit = upperLimit;
				
				//Compute the limit of the format and assign values accordingly
				Number limitNumberPositive = new Long((long) java.lang.Math.pow(10,maxIntegerDigits));
				if(lowerLimit == null) {
					this.lowerLimit = new Double(	( limitNumberPositive.doubleValue() - 1 ) * (-1)); //substract 1, otherwise error in setValue method (case: negativ fraction)
				}
				if(upperLimit == null) {
					this.upperLimit = new Double((limitNumberPositive.doubleValue() - 1)); //substract 1, otherwise error in setValue method (case: negativ fraction)
				}
			}
		} else {	//Regular limits
			//Compute the limit of the format and assign values accordingly
			numberFormat.setMaximumIntegerDigits(maxIntegerDigits);
			numberFormat.setMaximumFractionDigits(maxFractionDigits);
			Number limitNumberPositive = new Long((long) java.lang.Math.pow(10,maxIntegerDigits));
			// A limit at or beyond ±Float.MAX_VALUE counts as unbounded and is replaced by ±(10^n
			// − 1) below.
			if( (	(lowerLimit.doubleValue() <= -Float.MAX_VALUE)		//required, because "Float.MIN_VALUE" is a POSITIVE number (!)
							||  (upperLimit.doubleValue() >= Float.MAX_VALUE) ) ) {
				
				//Limit reaches the float range -> pattern derived from the integer digits only

				StringBuffer tempStr = new StringBuffer(limitNumberPositive.toString().substring(1) );
				// For example, 3 integer digits give "1000" minus its first char, which is "000".
				// That pattern forces three integer digits and shows no fraction.
				pattern = tempStr;			

			} else {
				
				//User has no limitation which will reach the format of the field -> specify format
				/*
				 * Set pattern based on fraction digits
				 */
				if (maxFractionDigits > 0) {
					pattern = new StringBuffer("#0.0"); //both, the integer and the fraction digit might contain >1 length
				} else {
					pattern = new StringBuffer("#0");	//only integer digit might contain >1 length -> leading 0 highlightens that fact
				}
				/*
				 * Add further fraction digits to pattern if required
				 */
				if(maxFractionDigits < 2) {
					//do nothing, already added fraction digits to pattern
				}else {
					// For example, 3 fraction digits give "1000", and substring(2) is "00".
					// Appended to "#0.0" this makes "#0.000", which always shows three fraction
					// digits.
					Number limitNumberDecimalFraction = new Long((long) java.lang.Math.pow(10, maxFractionDigits));
					String tempStr2 = limitNumberDecimalFraction.toString().substring(2); //remove first char(s) to get pattern
					pattern.append(tempStr2);
				}
			}
			// A NumberFormat that is not a DecimalFormat keeps its own pattern and gets only the
			// digit limits.
			if(this.numberFormat instanceof DecimalFormat) {
				((DecimalFormat)this.numberFormat).applyPattern(pattern.toString());
			}
			/*
			 * Compare absolute values, if limit would be out of number format range:
			 * e.g.  "-9.999" would  be giving zeros in fraction digit, so adjust to "-9.998", which won't give "-10.0"
			 */
			if(lowerLimit.doubleValue() <= -Float.MAX_VALUE) {
				this.lowerLimit = new Double(	(limitNumberPositive.doubleValue() - 1 ) * (-1));	//substract 1, otherwise error in setValue method (case: negative fraction)
			}else {
				this.lowerLimit = lowerLimit;
			}
			if(upperLimit.doubleValue() >= Float.MAX_VALUE) {
				this.upperLimit = new Double(limitNumberPositive.doubleValue() - 1); //substract 1, otherwise error in setValue method (case: negative fraction)
			}else {
				this.upperLimit = upperLimit;
			}
			
			// A limit beyond ±10^n is pulled inside by one fraction step. For example, with 2
			// integer and 1 fraction digit, 150 becomes 99.9 and -150 becomes -99.9. A limit of
			// exactly ±10^n is left as it is, and zero takes the negative branch without change.
			if(maxIntegerDigits <= 10) {	// Limit of double check withstand to avoid exceeding limits of double -> no further checks required
				/*
				 * numberFormat might adjust value, show only limits that can be entered
				 * further the smallest fraction step is applied BUT CAUTION, ONLY up to 10 Integer digits, since no double values can be constructed with more Integer digits!!!
				 */
				
				boolean positiveUp = this.upperLimit.doubleValue() > 0 ? true: false ;		//ist upperLimit positiv
				boolean positiveLo = this.lowerLimit.doubleValue() > 0 ? true: false ; 		// ist lowerLimit positiv
				
				// The step is 10^-maxFractionDigits. For example, 2 fraction digits give 0.01, and
				// 0 digits give 1.0.
				double decimalStep = 1.0f;
					for(int v=0; v<maxFractionDigits; v++ ) {
						decimalStep = decimalStep / 10.0f;
					}
				
				if(positiveUp == true) {	//Positive upper limit
					if(this.upperLimit.doubleValue() > limitNumberPositive.doubleValue()) {
						this.upperLimit =  new Double(limitNumberPositive.doubleValue() - decimalStep); //substract, otherwise error in setValue method (case: negative fraction)
					}
				}else{	//Negative upper limit
					double limitNumberNegative = limitNumberPositive.doubleValue() * -1;
					if(this.upperLimit.doubleValue() < limitNumberNegative) {
						this.upperLimit =  new Double(limitNumberNegative + decimalStep); //add the smallest fraction step
					}
				}
				if(positiveLo == true) {	//Positive lower limit
					if(this.lowerLimit.doubleValue() > limitNumberPositive.doubleValue()) {
						this.lowerLimit =  new Double(limitNumberPositive.doubleValue() - decimalStep); //substract, otherwise error in setValue method (case: negative fraction)
					}
				}else{	//Negative lower limit
					double limitNumberNegative = limitNumberPositive.doubleValue() * -1;
					if(this.lowerLimit.doubleValue() < limitNumberNegative) {
						this.lowerLimit =  new Double(limitNumberNegative + decimalStep); //add the smallest fraction step
					}
				}
			}
		}		
		}
	}
	

	/**
	 * Single range: limit labels left and right, with the bar between them. Multi range: only the
	 * bracketed string on a plain or red background.
	 */
	public void paint(Graphics swingGraphics) {
		int spaceFromLeft = 0;
		int spaceFromRight = 0;
		int spaceFromTop = 2;
		int spaceFromBottom = 2;
		
		Dimension progressMeterSize = getSize();
		int compWidth = progressMeterSize.width;
		int compHeight = progressMeterSize.height;

		// Define the drawn bounds first
		int x = spaceFromLeft;
		int y = spaceFromTop;
		int width = compWidth - spaceFromLeft - spaceFromRight-1;
		int height = compHeight - spaceFromTop - spaceFromBottom;

		swingGraphics.setColor(foregroundNumRange);

	    // The labels use the default locale's separator, not the one from numberFormat.
	    char decimalSeperator = ((DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault())).getDecimalFormatSymbols().getDecimalSeparator();

	    if(!this.multiRange ) {
	    	/*
	    	 * Set display of upper and lowerLimit
	    	 */
	    	String lowerValueStr = "";
	    	String upperValueStr = "";
	    	boolean limitStrNeeded = true;	// Hide limits next to progress meter, if not enough space

	    	if(this.lowerLimit != null && this.upperLimit != null) {
	    		upperValueStr = getStringForNumber(this.upperLimit);
	    		lowerValueStr = getStringForNumber(this.lowerLimit);
	    	}else if(this.lowerLimit == null && this.upperLimit == null){	//absolutely -X to +X
	    	    // For example, 3 integer and 2 fraction digits give "999.99" (with the locale
	    	    // separator) and "-999.99".
	    	    String limitNumberStr = Long.toString(((long)java.lang.Math.pow(10, maxIntegerDigits))-1);
	    	    if(maxFractionDigits > 0)	// adopt Fraction digits
	    	    {	
	    	    	limitNumberStr = limitNumberStr+(decimalSeperator)+Long.toString(((long)java.lang.Math.pow(10, maxFractionDigits))-1);
	    	    }

	    		upperValueStr = limitNumberStr;	//value
	    		lowerValueStr = "-"+(limitNumberStr);	//value
	    	}
	    	/*
	    	 * Calculate required pixel to show limit strings
	    	 */
	        int lowerValueWidth = swingGraphics.getFontMetrics().stringWidth(lowerValueStr);
	        int lowerValueHeight = swingGraphics.getFontMetrics().getHeight();
	        int lowerValueX = spaceFromLeft;
	        int lowerValueY = (lowerValueHeight) + (height - lowerValueHeight) / 2 - 1;
	        int upperValueWidth = swingGraphics.getFontMetrics().stringWidth(upperValueStr);
	        int upperValueHeight = swingGraphics.getFontMetrics().getHeight();
	        int upperValueY = (upperValueHeight) + (height - upperValueHeight) / 2 - 1;   

	        //Check if there is enough space to show limits next to the progress bar
	        int spaceFromText = 5;
	        // If both labels together would fill the width, they are hidden and the bar takes the
	        // full width.
	        if(lowerValueWidth + upperValueWidth >= width) {
	        	lowerValueWidth = 0;
	        	upperValueWidth = 0;
	        	spaceFromText = 0;
	        	limitStrNeeded = false;
	        }
	        
	        int progressMeterWidth = width - lowerValueWidth-upperValueWidth - 2*spaceFromText;
	        //Make sure to get the layout correctly
	        int progressMeterX = (spaceFromLeft);
	        int progressMeterY = (spaceFromTop);
	        
	        double progressValue;	//Progress meter value (<0.0 to 1.0> for <lower limit to upper> limit)
	        /************************************
	         * Draw components, progress components
			 ***********************************/
	        /*
	         * If validation failed, avoid further processing
	         */
			if (illegalValue == true) {
			    swingGraphics.setColor(illegalBackground);
			    swingGraphics.fillRect(x, y, width, height+1);
			    swingGraphics.setColor(illegalForeground);
			}else{
			    swingGraphics.setColor(foregroundNumRange);
			}
			/*
			 * Get max and min values of provided limits (values for progress bar)
			 */
			double upperLimitD;
			double lowerLimitD;

			// init leaves lowerLimit null only when both limits are null, so upperLimit is
			// non-null here.
			if(this.lowerLimit != null) {		//Regular limit
	        	upperLimitD = this.upperLimit.doubleValue();
	        	lowerLimitD = this.lowerLimit.doubleValue();
	        }else{	//Generate limits from the displayed limit strings
				// The labels hold the locale separator, and Double parsing needs '.'. For example,
				// "999,99" becomes "999.99".
				String lowerValueStrCopy = lowerValueStr.replace(decimalSeperator, '.');
				String upperValueStrCopy = upperValueStr.replace(decimalSeperator, '.');
				
				try {
					lowerLimitD = (new Double(lowerValueStrCopy)).doubleValue();
					upperLimitD = (new Double(upperValueStrCopy)).doubleValue();
				}catch(NumberFormatException lnfe) {	//Fall back to values, which will NOT be indicated on the progress bar correctly
					lowerLimitD = 0;
					upperLimitD = 0;
				}
	        }
			/*
			 * Get the value to be shown in the progress bar, normalize the value to the progress bar scale
			 * Normalize value to a scale of 0.0 to 1.0
			 * Either <x-min, 0, x-max>
			 * Or <x-min, --> 0 ,x-max>, since the scale's x-axis aligns to the middle, but with x-min>0 otherwise the bar would get filled backwards (!)
			 */
			
			if(illegalValue) {
				progressValue = 0;		//No progress bar displayed
				
			}else{
				// The value is mapped to 0.0..1.0 across the range. For example, limits 10..20 and
				// value 15 give 0.5, and limits -50..50 and value 0 give (0+50)/100 = 0.5.
				if( lowerLimitD >= 0) {
					progressValue = (value.doubleValue() - lowerLimitD) / Math.abs((upperLimitD - lowerLimitD));
				}else {
					progressValue = (value.doubleValue() + Math.abs(lowerLimitD)) / Math.abs(upperLimitD - lowerLimitD);
				}
			}
			

	        if(limitStrNeeded == true) {
	        	swingGraphics.setColor(KvConstants.COL_FONT);
	        	// Draw lower limit next to progress meter
	        	swingGraphics.drawString(lowerValueStr, lowerValueX, lowerValueY);
	        	// Draw upper limit next to progress meter
	        	swingGraphics.drawString(upperValueStr,  lowerValueX+spaceFromText*2+progressMeterWidth+lowerValueWidth, upperValueY);
			}
	        //Paint progress bar
	        Rectangle progrNumRangeSize = new Rectangle(progressMeterX+lowerValueWidth+spaceFromText, progressMeterY, progressMeterWidth, height);	//Differs from the pre-calculated progressMeterSize
	        
	        // The fraction is passed as a percent and truncated, so 0.567 becomes 56.
	        KvToolkit.getRenderingToolkit().getProgressRenderer().drawProgressMeter(swingGraphics, progrNumRangeSize, (int)(progressValue*100), 0, this);
	    	
	    }else if(this.multiRange) {

	    	if(illegalValue) {
	        	swingGraphics.setColor(illegalBackground);
	        	// The fill is inset by one pixel on the top and left.
	        	swingGraphics.fillRect(x+1, y+1, width-1, height-1);

	        	swingGraphics.setColor(illegalForeground);
	           }else{
	        	swingGraphics.setColor(backgroundNumRange);
	        	swingGraphics.fillRect(x+1, y+1, width-1, height-1);

	           		swingGraphics.setColor(foregroundNumRange);
	           }
	        //Nur die ausgewaehlte Option soll angezeigt werden
	        swingGraphics.drawString(this.multiStr, x+2, y+15);
	    	
 	    	
 	    	}
	}
	
	/**
	 * Get the number representation (string) respecting decimal format
	 */
	private String getStringForNumber(Number number) {
		if(number != null) {
			// Values beyond the int range bypass numberFormat and print as Double.toString, which
			// can be in exponent form, for example "1.0E10".
			if(Math.abs(number.doubleValue()) > Integer.MAX_VALUE) {	//Plain double representation for large values
				return Double.toString(number.doubleValue());
			}else {
				return numberFormat.format(number); 	//Numerical representation for paint method
			}
		}else {
			return "";
		}
	}
	
	/**
	 * Repaints so the red illegal background shows or clears at once.
	 */
	void setIllegalValue(boolean illegalValue) {
	   this.illegalValue = illegalValue;
	   repaint();
	}
	
	/**
	 * Returns true when the value lies in the closed range [lower, upper]. The value is stored and
	 * shown even when it is illegal. With either limit null, every value is legal. With both
	 * limits set, value must be non-null.
	 */
	public boolean setValue(Number value) {
		
		if( (this.lowerLimit != null) && (this.upperLimit != null) ) {
			
			if ((value.doubleValue() < lowerLimit.doubleValue()) || (value.doubleValue() > upperLimit.doubleValue())) {
				illegalValue = true;
			}else {
				illegalValue = false;
			}
		
			}else {			//Either both limits NULL (absolutely) or only one limit given
				//Value is in format -X<...<X and therefore within format range
				illegalValue = false;	//cancel what has been set until now
			}

		this.value = value;
		repaint();

		return !illegalValue;
	}
	
	Number getValue() {
		return value;
	}

	/**
	 * Returns "lower...upper", or the bracketed multi-range string.
	 */
	public String getRangeString(){
		String result = "";
		if(multiRange ){
			result = multiStr ;
		}else{
			//Range From.. To..	
			result = this.getLowerLimit()+"..."+this.getUpperLimit();
		}
		return result;
	}

	/**
	 * Get the string of the lower limit of the range
	 * @return	Lower limit as a string representation
	 */
	private String getLowerLimit() {
		String result = "";
		if(this.lowerLimit != null){
			result = this.getStringForNumber(this.lowerLimit); 	//Numerical representation for info event
		}else if(this.lowerLimit == null) {	//Absolute limits assigned (<-X) = <-X,0000 possible ('empty' assigned values are not treated as limit!)
    		// Same label as paint builds for absolute limits, for example "-999.99" for 3 integer
    		// and 2 fraction digits.
    		String limitNumberStr = Long.toString(((long)java.lang.Math.pow(10, maxIntegerDigits))-1);
    	    if(maxFractionDigits > 0)	// adopt Fraction digits
    	    {	
    	    	limitNumberStr = limitNumberStr+(getDecimalSeparator())+Long.toString(((long)java.lang.Math.pow(10, maxFractionDigits))-1);
    	    }
    	    result = "-"+limitNumberStr;
    	}

		return result;
	}
	
	/**
	 * Get the string of the upper limit of the range
	 * @return	Upper limit as a string representation
	 */
	private String getUpperLimit() {
		String result = "";
		if(this.upperLimit != null){
			result = this.getStringForNumber(this.upperLimit); 	//Numerical representation for info event
		}else if(this.upperLimit == null) {	//Absolute limits assigned (<-X> +<X+1> = <-X,0000..X,9999> possible ('empty' assigned values are not treated as limit!)
    		String limitNumberStr = Long.toString(((long)java.lang.Math.pow(10, maxIntegerDigits))-1);
    	    if(maxFractionDigits > 0)	// adopt Fraction digits
    	    {	
    	    	limitNumberStr = limitNumberStr+(getDecimalSeparator())+Long.toString(((long)java.lang.Math.pow(10, maxFractionDigits))-1);
    	    }
    	    result = limitNumberStr;
    	}
		return result;
	}
	
	/**
	 * Decimal separator of the default locale
	 */
	private char getDecimalSeparator() {
		return ((DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault()))
				.getDecimalFormatSymbols().getDecimalSeparator();
	}

	/**
	 * Without a validator (before init), every key is accepted.
	 */
	public boolean validateKeyInput(char c, int pos, String nextValue) {
		if (validator != null) {
			return validator.validateKeyInput(c, pos, nextValue);
		}
		return true;
	}

	/**
	 * The validator runs first, then the range check through setValue. Strings are parsed with
	 * Double.valueOf, so they need '.' as separator whatever the locale. Any type other than
	 * String or Number gives false.
	 */
	public boolean validateValue(Object value) {
		if (validator != null) {
			if (!validator.validateValue(value)) {
				return false;
			}
		}
		try {
			if (value instanceof String) {
				Double d = Double.valueOf( (String)value); 
				return setValue(d);
			} else if (value instanceof Number) {
				return setValue((Number) value);
			}
		} catch (NumberFormatException n) {
			return false;
		}
		return false;
	}

	/**
	 * Returns null when no validator is set.
	 */
	public String validateFirstChar(char c) {
		if (validator != null) {
			return validator.validateFirstChar(c);
		}
		return null;
	}
	

}
