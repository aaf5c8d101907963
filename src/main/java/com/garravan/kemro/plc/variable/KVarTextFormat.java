package com.garravan.kemro.plc.variable;

import com.ibm.log4j.Category;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
Display format for strings from a property file.
 */
public class KVarTextFormat extends KFormat {
  /**
   * Starts with the shared default list until a property file is loaded.
   */
  private String[] texts = KFormat.defaultTextList;
  private String propFileName;


	/**
	 * The constructor.
	 * @param name Name of the KVarTextFormat
	 * @param propertyName Name of the property file
	 */
  protected KVarTextFormat(String name, String propertyName) {
    super(name);
    this.propFileName = propertyName;
    try {
      changeLocale(null);
    } catch (MissingResourceException mre) {
      Category cat = Category.getInstance(this.getClass().getName());
      cat.kebaDebug("error in constructor", mre);
    }
  }

	/**
	 * Converts the value to the String from the property file to display.
	 * @param varValue Value of the variable
	 * @return  String to display
	 */
  public String valueToString(Object varValue, DecimalFormat2[] patterns, int varType) {
    return valueToString(varValue, patterns);
  }

	/**
	 * Converts the numeric or boolean value to the String from the property file to display.
	 * @param varValue Value of the variable
	 * @return  String to display
	 */
  public String valueToString(Object varValue, DecimalFormat2[] patterns) {
    try {
		if (varValue instanceof Number)
			return texts[((Number) varValue).intValue()];
		if (varValue instanceof Boolean) {
			// true maps to the second text, false to the first.
			if (((Boolean) varValue).booleanValue())
				return texts[1];
			return texts[0];
		}
    } catch (ArrayIndexOutOfBoundsException e) {
      Category cat = Category.getInstance(this.getClass().getName());
      cat.kebaDebug("error in valueTostring", e);
    }
    return super.valueToString(varValue, patterns);
  }



  public Object stringToValue(String strValue, DecimalFormat2[] patterns) throws NumberFormatException{
		// Searches from the end with a case-insensitive match; an unknown string yields -1 instead
		// of an exception, and among duplicate texts the highest index wins.
		int i=texts.length - 1;
		while(i>=0 && !strValue.equalsIgnoreCase(texts[i]))i--;
		return new Integer(i);
	}

	/**
	 * Changes format for the used langage.
	 * @param loc used locale
	 */
  protected void changeLocale(Locale loc) {
    if ((propFileName != null) &&
	((loc == null) || (locale != loc))) {
      try {
	ResourceBundle res = (loc == null) ? ResourceBundle.getBundle(propFileName)
	    : ResourceBundle.getBundle(propFileName, loc);
	StringTokenizer st = new StringTokenizer(res.getString(name), "|");
	// One entry per '|'-separated token in the property value named after this format.
	this.texts = new String[st.countTokens()];
	for (int i = 0; i < texts.length; i++) {
          try {
            texts[i] = st.nextToken();
          } catch (NoSuchElementException e) {
            Category cat = Category.getInstance(this.getClass().getName());
            cat.kebaDebug("error in changeLocale", e);
          }
        }
      } catch (MissingResourceException e) {
        Category cat = Category.getInstance(this.getClass().getName());
        cat.kebaDebug("error in changeLocal", e);
      }
    }
    super.changeLocale(loc);
  }

	/**
	 * returns a String array of the text list
	 * @return a String array of the text list
	 */
  public String[] getTextList() {
    return texts;
  }

	/**
	 * returns the name of the KVarTextFormat and the texts of the last used
	 * locale.
	 */
  public String toString() {
    // Each text is followed by '|', e.g. name "mode" with texts Off and On gives "mode: Off|On|".
    StringBuffer str = new StringBuffer(name + ": ");
    for (int i = 0; i < texts.length; i++) {
      str.append(texts[i]);
      str.append('|');
    }
    return str.toString();
  }


}
