/*
 * Default scheme: its static initializer fills the inherited slots of KvAbstractRTKConstants with
 * black, white and three gray tones, and sets the sizes of scroll buttons and borders. It runs
 * once, when this class is first initialized, and overwrites any values another scheme stored
 * earlier.
 */
package com.garravan.kemro.kv.util;

import java.awt.Color;
import java.awt.Insets;

/**
 * class KvRTKConstants.
 * Defines the default color schema
 */
public class KvRTKConstants extends KvAbstractRTKConstants {

  /**
   * Gray tones shared by several slots, so changing one here recolors every slot that refers to
   * it.
   */
  private final static Color COL_LIGHTGRAY = new Color(204, 204, 204);
  private final static Color COL_MIDGRAY = new Color(115, 115, 115);
  private final static Color COL_DARKGRAY = new Color(102, 102, 102);

  private final static Color COL_RED = new Color(204, 51, 51);
  private final static Color COL_YELLOW = new Color(255, 204, 51);

  static {
    COL_BG_APP = Color.white;
    COL_BG_WIDGET = Color.white;
    COL_BG_DISABLED = COL_LIGHTGRAY;
    COL_BG_SELECTED = Color.black;
    COL_BG_CONTROL = COL_LIGHTGRAY;
    COL_BG_FEEDBACK = COL_DARKGRAY;
    COL_BG_STRUCTURED = COL_MIDGRAY;

    COL_FG = Color.black;
    COL_FG_SELECTED = Color.black;
    COL_FG_DISABLED = COL_MIDGRAY;

    COL_SEPARATOR = Color.white;
    COL_WIDGET_BORDER = Color.black;
    COL_WIDGET_BORDER_DISABLED = COL_MIDGRAY;
    COL_WIDGET_BORDER_SELECTED = Color.white;
    COL_SHADOW_DARK = COL_MIDGRAY;
    COL_SHADOW_LIGHT = Color.white;

    COL_FONT = Color.black;
    COL_FONT_FEEDBACK = Color.white;
    COL_FONT_SELECTED = Color.white;
    COL_FONT_STRUCTURING = Color.white;
    COL_FONT_CONTROL_DISABLED = COL_MIDGRAY;
    COL_FONT_TEXTFIELD_DISABLED = COL_LIGHTGRAY;

    SCROLL_BUTTON_PANEL = true;
    // Square 32 by 32 scroll buttons, with a scroll bar width of 7.
    SCROLL_BUT_W = 32;
    SCROLL_BUT_H = 32;
    SCROLL_BAR_W = 7;

    TITLED_BORDER_INNER = new Insets(2, 2, 2, 2);
    TITLED_BORDER_OUTER = new Insets(0, 0, 0, 0);

    FILL_TABLESPACE = false;

    USE_INVERSE_MCB_IMAGE = false;

    USE_BOOLKB_BOX_LABEL = false;

    COL_DATE_BUTTON_SELECTED = new Color(204, 204, 255);
    COL_LABEL_ALLIGN = 2;

    // Copies the COL_FONT reference assigned above, black here. If this line moved before that
    // assignment, it would copy the previous scheme's value or null.
    COL_DATE_BTN_FONT_FEEDBACK = COL_FONT;
  }
}
