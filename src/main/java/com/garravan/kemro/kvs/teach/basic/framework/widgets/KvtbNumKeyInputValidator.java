package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.input.KvNumKeyInputValidator;

/**
 * validates number input 
 */
public class KvtbNumKeyInputValidator extends KvNumKeyInputValidator {

	//The maximum number of digits before the comma
	private int m_maxPreComma;
	
	//The maximum number of digits after the comma
	private int m_maxPostComma;
	
	/*
	 * The value validation component
	 */
	private KvtbNumField m_numField;
	
	/**
	 * creates a num key input validator with the provided digits.
	 * 
	 * @param maxIntegerDigits maxIntegerDigits
	 * @param maxFractionDigits maxFractionDigits
	 * @param validationComponent the num field whose input is validated
	 */
	public KvtbNumKeyInputValidator(int maxIntegerDigits,
			int maxFractionDigits, KvtbNumField validationComponent) {
		super(maxIntegerDigits, maxFractionDigits);
		// Kept here because checkFormat reads the limits.
		m_maxPreComma = maxIntegerDigits;
		m_maxPostComma = maxFractionDigits;	
		m_numField = validationComponent;
	}	
	
	/**
	 * called to validate an object value
	 */
	public boolean validateValue(Object value) {
		if (value instanceof String) {
			String newTextValue = (String) value;
			int length = newTextValue.length();

			// A leading minus does not count as a digit, e.g. "-123" counts as 3.
			if(length > 0 && newTextValue.charAt(0) == '-') length = length - 1;
			try {
				// Used only to reject text that is not a number, by catching the
				// NumberFormatException.
				Double.valueOf(newTextValue);

				// The integer digit limit applies only when the text has no '.', and only when it is
				// not negative.
				int index = newTextValue.indexOf(".");
				
				if (index == -1 && m_maxPreComma >= 0 && length > m_maxPreComma) {
					return false;					
				}
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}
		// Values that are not Strings, including null, always pass.
		return true;
	}
	
	/**
	 * checks if the provided format is accepted or not
	 * 
	 * @param txt the text to be used
	 * @param ch	 the char to be used
	 * @param cursorPosition	 the cursor position
	 * 
	 * @return boolean accepted ... true else false 	 
	 */
	protected boolean checkFormat(String txt, char ch, int cursorPosition) {		
		char decSep = getDecimalSeparator();

		// Only digits are checked; every other character is accepted here.
		if ('0' <= ch && ch <= '9') {	//Check only digits
			String selection = m_numField.getSelectedText();

			int decSepPos = txt.indexOf(decSep);         
			boolean containsDecSep = decSepPos >= 0;           
			
			//After decimal sep ?     
			if (containsDecSep) {         
				int len = txt.length() - 1;         
				// The substring spans the separator up to the last character, so its length equals
				// the fraction digits. For example, "1.2" gives "." (1) and "1.25" gives ".2" (2).
				String tmp = txt.substring(decSepPos, len);        
				
				// With a selection, the digit replaces it, so the limit is not applied.
				if (cursorPosition > decSepPos && tmp.length() >= m_maxPostComma && selection == null) {
					return false;
				}
			}					
			
			int preComma = m_maxPreComma;         

			//Less than max digits before decimal sep?         
			if (preComma >= 0 && (cursorPosition <= decSepPos || !containsDecSep)) {             
				int len = txt.length();             
				boolean containsMinus = len > 0 && txt.charAt(0) == '-';             

				if (containsMinus) len--;

				if (containsDecSep) {                 //Any text before on left side ?                 
					if (decSepPos > 0){                     
						String tmp = txt.substring(containsMinus ? 1 : 0, decSepPos);                     
						if (tmp.length() >= preComma && selection == null) {
							return false;
						}
					}                 
				}                 
				else if (len >= preComma && selection == null) {
					return false;
				}             
			}        
		}     
		return true; 
	}	
}
