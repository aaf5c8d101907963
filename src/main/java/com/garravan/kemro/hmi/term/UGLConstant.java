package com.garravan.kemro.hmi.term;

/**
 * <p>Title: UGLConstant </p>
 * <p>Description: class to hide the UGL-JNI constants</p>
 */

public class UGLConstant {
  /**
   * Font family names; UGLFontMetrics passes font.getName() as familyName to the native side.
   */
  public static final String COURIER = "Courier";
  public static final String HELVETICA = "Helvetica";
  public static final String LUCIDA_BRIGHT = "Lucida Bright";
  public static final String LUCIDA_SANS = "Lucida Sans";
  public static final String TIMES = "Times";
  public static final String TIMES_ROMAN = "Times Roman";
}
