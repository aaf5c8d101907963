/*
 * Measures fonts for text drawn on a terminal by turning an AWT Font into a text spec and asking
 * native code for widths and metrics. Each constructor builds the spec from family name, pixel
 * size and the italic and bold flags, then passes it with the terminal id to initNativeFields. The
 * height, leading, ascent, descent and advance getters return fields that no Java code here
 * assigns.
 */
package com.garravan.kemro.hmi.term;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * <p>Title: UGLFontMetrics </p>
 * <p>Description: calculates size of fonts (for UGL)</p>
 */

public class UGLFontMetrics  extends FontMetrics{

  private int m_termId;
  private int m_maxDescent;
  private int m_maxAscent;
  private int m_leading;
  private int m_height;
  private int m_maxAdvance;
  private String fontString;

  protected UGLFontMetrics(Font font){
    super(font);
    StringBuffer fontStringBuffer = new StringBuffer();
    fontStringBuffer.append("familyName = ");
    fontStringBuffer.append(font.getName());
    fontStringBuffer.append("; pixelSize = ");
    fontStringBuffer.append(font.getSize());
    // For a bold italic 12-pixel Courier font the spec becomes "familyName = Courier; pixelSize =
    // 12;italic;bold".
    fontStringBuffer.append((font.isItalic())?";italic":"");
    fontStringBuffer.append((font.isBold())?";bold":"");
    fontString = fontStringBuffer.toString();
    // m_termId has not been set by this constructor, so it is still its default 0 here.
    initNativeFields(m_termId,fontString);
  }

  protected UGLFontMetrics(int termId, Font font) {
    super(font);
    StringBuffer fontStringBuffer = new StringBuffer();
    fontStringBuffer.append("familyName = ");
    fontStringBuffer.append(font.getName());
    fontStringBuffer.append("; pixelSize = ");
    fontStringBuffer.append(font.getSize());
    fontStringBuffer.append((font.isItalic())?";italic":"");
    fontStringBuffer.append((font.isBold())?";bold":"");
    fontString = fontStringBuffer.toString();
    // Set before initNativeFields so the native side receives this terminal's id.
    m_termId = termId;
    initNativeFields(m_termId,fontString);
  }


  native void initNativeFields(int termId,String fontString);

  /**
   * Uses the FontMetrics default rather than a native field.
   */
  public int getAscent() {
    return super.getAscent();
  }

  public int getLeading() {
    return m_leading;
  }

  public int charWidth(char ch){
    char[]str={ch};
    return charsWidth(str,0,1);
  }

  public int getMaxAdvance() {
    return m_maxAdvance;
  }

  native int nativeCharsWidth(int termId, String fontString, char[] chars, int from, int len);

  public int charsWidth(char[]chars,int from,int len){
    // Returns 0 without a native call for null, empty or zero-length input; from and len are not
    // range-checked here.
    if(chars==null || chars.length==0 || len==0) return 0;
    return nativeCharsWidth(m_termId,fontString,chars,from,len);
  }

  public int getHeight() {
    return m_height;
  }

  public int getMaxAscent() {
    return m_maxAscent;
  }

  public int getMaxDescent() {
    return m_maxDescent;
  }

  /**
   * Measures the whole string in one native call; null or empty gives 0.
   */
  public int stringWidth(String stringString){
    int countOfAscentChars;
    if(stringString==null || stringString.length()==0) return 0;
    char[] charArray = stringString.toCharArray();
    countOfAscentChars = charsWidth(charArray,0,charArray.length);
    return countOfAscentChars;
  }


}
