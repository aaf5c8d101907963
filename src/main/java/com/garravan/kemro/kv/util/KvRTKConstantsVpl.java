/*
 * VPL scheme: its static initializer overwrites the same inherited slots as the default scheme. It
 * uses a green tone for selection instead of black, turns off the scroll button panel, widens the
 * borders and turns on several behavior flags. Whichever of the two scheme classes is initialized
 * later decides the values in effect.
 */
package com.garravan.kemro.kv.util;

import java.awt.Color;
import java.awt.Insets;

/**
 * class KvRTKConstantsVpl.
 * Defines the VPL color schema
 *
 */
public class KvRTKConstantsVpl extends KvAbstractRTKConstants {

  private final static Color VPL_COL_GREEN = new Color(94, 151, 24);

  private final static Color VPL_COL_LIGHTGRAY = new Color(204, 204, 204);
  private final static Color VPL_COL_MIDGRAY = new Color(115, 115, 115);
  private final static Color VPL_COL_DARKGRAY = new Color(102, 102, 102);

  private final static Color VPL_COL_RED = new Color(204, 51, 51);
  private final static Color VPL_COL_YELLOW = new Color(255, 204, 51);

  static {
    COL_BG_APP = Color.white;
    COL_BG_WIDGET = Color.white;
    COL_BG_DISABLED = VPL_COL_LIGHTGRAY;
    COL_BG_SELECTED = VPL_COL_GREEN;
    COL_BG_CONTROL = VPL_COL_LIGHTGRAY;
    COL_BG_FEEDBACK = VPL_COL_DARKGRAY;
    COL_BG_STRUCTURED = VPL_COL_MIDGRAY;

    COL_FG = Color.black;
    COL_FG_SELECTED = VPL_COL_GREEN;
    COL_FG_DISABLED = VPL_COL_MIDGRAY;

    COL_SEPARATOR = Color.white;
    COL_WIDGET_BORDER = Color.black;
    COL_WIDGET_BORDER_DISABLED = VPL_COL_DARKGRAY;
    COL_WIDGET_BORDER_SELECTED = Color.white;
    COL_SHADOW_DARK = VPL_COL_MIDGRAY;
    COL_SHADOW_LIGHT = Color.white;

    COL_FONT = Color.black;
    COL_FONT_FEEDBACK = Color.white;
    COL_FONT_SELECTED = Color.white;
    COL_FONT_STRUCTURING = Color.white;
    COL_FONT_CONTROL_DISABLED = VPL_COL_MIDGRAY;
    COL_FONT_TEXTFIELD_DISABLED = VPL_COL_MIDGRAY;

    SCROLL_BUTTON_PANEL = false;
    SCROLL_BUT_W = 30;
    SCROLL_BUT_H = 28;
    SCROLL_BAR_W = 32;

    // Insets take top, left, bottom, right, so the inner border has no left gap and the outer one
    // gains 2 at each side and 5 at the bottom.
    TITLED_BORDER_INNER = new Insets(2, 0, 2, 2);
    TITLED_BORDER_OUTER = new Insets(0, 2, 5, 2);

    FILL_TABLESPACE = true;

    USE_INVERSE_MCB_IMAGE = true;
    KEEP_PRESSED_MCB = true;

    USE_BOOLKB_BOX_LABEL = true;

    // Copies the green just assigned to COL_FG_SELECTED, so this line must stay after that
    // assignment.
    COL_DATE_BUTTON_SELECTED = COL_FG_SELECTED;
    COL_LABEL_ALLIGN = 1;
    COL_DATE_BTN_FONT_FEEDBACK = COL_FONT_SELECTED;
  }
}
