/*
 * Declares the shared static slots of a color and layout scheme, most left unset until a
 * subclass's static initializer fills them. The fields belong to this class, so every scheme
 * subclass writes the same storage, and the values in effect come from whichever scheme class was
 * initialized last. Under Java rules, reading a field through a subclass name does not run that
 * subclass's initializer, so the scheme class must be initialized on its own first.
 */
package com.garravan.kemro.kv.util;

import java.awt.Color;
import java.awt.Insets;

public abstract class KvAbstractRTKConstants {

  protected static Color COL_DATE_BUTTON_SELECTED;

  protected static Color COL_BG_APP;
  protected static Color COL_BG_WIDGET;
  protected static Color COL_BG_WIDGET_DARK;
  protected static Color COL_BG_DISABLED;
  protected static Color COL_BG_DISABLED_DARK;
  protected static Color COL_BG_SELECTED;
  protected static Color COL_BG_CONTROL;
  protected static Color COL_BG_FEEDBACK;
  protected static Color COL_BG_STRUCTURED;

  protected static Color COL_FG;
  protected static Color COL_FG_SELECTED;
  protected static Color COL_FG_DISABLED;

  protected static Color COL_SEPARATOR;
  protected static Color COL_WIDGET_BORDER;
  protected static Color COL_WIDGET_BORDER_DISABLED;
  protected static Color COL_WIDGET_BORDER_SELECTED;
  protected static Color COL_SHADOW_DARK;
  protected static Color COL_SHADOW_LIGHT;

  protected static Color COL_FONT;
  protected static Color COL_FONT_FEEDBACK;
  protected static Color COL_FONT_SELECTED;
  protected static Color COL_FONT_STRUCTURING;
  protected static Color COL_FONT_CONTROL_DISABLED;
  protected static Color COL_FONT_TEXTFIELD_DISABLED;
  protected static Color COL_INFO_CHRONO;

  protected static boolean SCROLL_BUTTON_PANEL;
  protected static int SCROLL_BUT_W;
  protected static int SCROLL_BUT_H;
  protected static int SCROLL_BAR_W;

  /**
   * These are shared mutable Insets objects, so a caller that changes one alters it for every
   * reader.
   */
  public static Insets TITLED_BORDER_INNER;
  public static Insets TITLED_BORDER_OUTER;

  public static boolean FILL_TABLESPACE;

  /**
   * Only these two have initializers here, so they stay false until a scheme assigns them.
   */
  public static boolean USE_INVERSE_MCB_IMAGE = false;
  public static boolean KEEP_PRESSED_MCB = false;

  public static boolean USE_BOOLKB_BOX_LABEL;

  /** Kind of text field watermark; the text screen's toolkit sets 0. */
  public static int TEXTFIELD_WATERMARK_TYPE;

  protected static int COL_LABEL_ALLIGN;

  protected static Color COL_DATE_BTN_FONT_FEEDBACK;
}
