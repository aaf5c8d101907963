package com.garravan.kemro.plc.variable;

/**
Display format for displaying strings.
 */
public class KTextFormat extends KFormat {
  private int maxTextLen;

  /**
  The constructor.
  @param name name of the format
  @param maxTextLen the maximal length of a string
     */
  public KTextFormat(String name, int maxTextLen) {
    super(name);
    this.maxTextLen = maxTextLen;
  }

  public String formatValue(Object varValue, DecimalFormat2[] patterns){
    if (varValue == null)
      return SysVarTextObject.NOVALUE;
    String strValue= varValue.toString();
    // Strings longer than maxTextLen are cut to their first maxTextLen characters, e.g. maxTextLen
    // 5 turns "Position" into "Posit".
    return (strValue.length() <= maxTextLen) ? strValue : strValue.substring(0,maxTextLen);

  }

  /**
   * Text needs no parsing, so the input string is returned unchanged as the value.
   */
  public Object stringToValue(String varValue, DecimalFormat2[] patterns) {
    return varValue;
  }


  /**
  returns the maximal length of a string
   */
  public int getMaxStringLen() {
    return maxTextLen;
  }

  /**
  returns a string representation of the KTextFormat
   */
  public String toString() {
    if (name != null) {
      StringBuffer buf = new StringBuffer();

      buf.append(name).append(": ").append(maxTextLen);

      return buf.toString();
    }
    else
      return "";
  }
}
