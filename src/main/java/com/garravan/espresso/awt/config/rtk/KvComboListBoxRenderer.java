/*
 * Paints a combo box as a bordered button with an optional seven-pixel down arrow at its left or
 * right edge, and reports the insets that keep content clear of that arrow and of the focus
 * rectangle. drawComboBox paints the button through drawButton, then places a twelve-pixel arrow
 * column and hands it to drawSym, which centers a small glyph in whatever color the Graphics
 * holds. getComboBoxInsets and drawButton both read m_finsets, so changing it moves the focus
 * rectangle and the content margin together. The colors and flags are package-visible fields read
 * on every paint.
 */
package com.garravan.espresso.awt.config.rtk;

import rentaria.awt.Border;
import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.ComboBoxRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class KvComboListBoxRenderer implements ComboBoxRenderer {

  Insets m_insets = new Insets(10, 10, 10, 10);

  /**
   * Distance of the focus rectangle from the button edge, also added to the content insets when
   * the component can take focus.
   */
  Insets m_finsets = new Insets(10, 10, 10, 10);

  Color m_border = SystemColor.windowBorder;

  Color m_up_shadow_light = SystemColor.controlLtHighlight;

  Color m_up_shadow_dark = SystemColor.controlShadow;

  Color m_down_shadow_dark = SystemColor.controlDkShadow;

  Color m_down_shadow_light = SystemColor.controlLtHighlight;

  Color m_up_back = SystemColor.control;

  Color m_down_back = SystemColor.control;

  Color m_focusBorder = new Color(50, 50, 240);

  /**
   * When false, drawButton paints nothing at all: no border, fill, bevel or focus rectangle.
   */
  boolean m_drawBorder = true;

  Color m_arrow = SystemColor.controlText;

  boolean m_showOutline = true;

  boolean m_showArrow = true;

  public final static int ARROW_RIGHT = 0;

  public final static int ARROW_LEFT = 1;

  /**
   * Any value other than ARROW_LEFT places the arrow at the right edge.
   */
  int m_location = ARROW_LEFT;

  public Insets getComboBoxInsets(long state, Component c) {
    Insets ins;
    if (m_location == ARROW_LEFT) {
      // The arrow side gets 21 pixels, 11 for the arrow column plus the 10 pixel margin; with the
      // arrow hidden all four sides are 10.
      ins = new Insets(10, (m_showArrow ? 11 + 10 : 10), 10, 10);
    } else {
      ins = new Insets(10, 10, 10, (m_showArrow ? 11 + 10 : 10));
    }

    // Content also clears the focus rectangle when the component may take focus; for a left arrow
    // this gives top 20, left 31, bottom 20, right 20.
    if ((state & COMP_MAY_GAIN_FOCUS) == COMP_MAY_GAIN_FOCUS) {
      ins.top += m_finsets.top;
      ins.left += m_finsets.left;
      ins.bottom += m_finsets.bottom;
      ins.right += m_finsets.right;
    }
    return ins;
  }

  public void drawComboBox(Graphics g, Rectangle r, long state, Component c) {
    // The copy keeps the caller's rectangle unchanged while the arrow column is computed from it
    // below.
    Rectangle sR = new Rectangle(r);
    // Pressed needs both bits of 3 set; focus is shown when bit 1, bit 8 or the in-focus flag is
    // set, so a pressed box always shows its focus rectangle.
    drawButton(g, sR,
        (state & 3L) == 3L,
        ((state & 1L) == 1L) ||
                ((state & 8L) == 8L) ||
                ((state & COMP_IN_FOCUS) == COMP_IN_FOCUS),
        c);

    if (m_showArrow && (m_location == ARROW_LEFT)) {
      // The left arrow column is 12 pixels wide, starting 2 pixels inside r.x.
      sR.width = 11 + 1;
      sR.x = sR.x + 1 + 1;
    } else if (m_showArrow) {
      // For r.x 0 and width 100 the column starts at 85 and covers pixels 85 to 96, leaving 3
      // pixels before the right border.
      sR.x = sR.x + sR.width - 12 - 3;
      sR.width = 11 + 1;
    }

    if (m_showArrow) {
      // drawButton restores the caller's color, so the arrow color must be set after it returns.
      g.setColor(m_arrow);
      // down arrow
      KvComboListBoxRenderer.drawSym(g, sR, 1);
    }
  }

  public Border getPopupBorder() {
    return new LineBorder();
  }

  public Border getContentBorder() {
    return null;
  }

  /**
   * Paints a one-pixel border without its four corner pixels, fills the inside with the
   * component's background, then adds a one-pixel bevel and optionally the focus rectangle; c must
   * be non-null when m_drawBorder is true, and the Graphics color is restored at the end.
   */
  final void drawButton(Graphics g, Rectangle bounds, boolean pressed,
                        boolean focused, Component c) {
    Color beforecol = g.getColor();

    if(m_drawBorder) {
      g.setColor(m_border);
      g.drawLine(bounds.x + 1, bounds.y, bounds.x + bounds.width - 2, bounds.y); // top
      g.drawLine(bounds.x, bounds.y + 1, bounds.x, bounds.y + bounds.height - 2); // left
      g.drawLine(bounds.x + 1, bounds.y + bounds.height - 1,
                 bounds.x + bounds.width - 2, bounds.y + bounds.height - 1); // bottom
      g.drawLine(bounds.x + bounds.width - 1, bounds.y + 1,
                 bounds.x + bounds.width - 1, bounds.y + bounds.height - 2); // right
  
      // A pressed button uses a darker shade of the component background.
      Color interiorColor = c.getBackground();
      if(interiorColor != null) {
        if(pressed) {
          interiorColor = interiorColor.darker();
        }
        if(interiorColor != null)  {
          g.setColor(interiorColor);
          g.fillRect(bounds.x + 1, bounds.y + 1, bounds.width - 2,
                     bounds.height - 2);
        }
      }
  
      Color shadow, outline;
      // Pressed swaps light and dark so the bevel looks sunken, dark at top and left and light at
      // bottom and right; unpressed gives the raised opposite.
      if(pressed) {
        shadow = m_down_shadow_dark;
        outline = m_down_shadow_light;
      } else {
        shadow = m_up_shadow_light;
        outline = m_up_shadow_dark;
      }
  
      g.setColor(shadow);
      g.drawLine(bounds.x + 1, bounds.y + 1, bounds.x + bounds.width - 2,
                 bounds.y + 1); // top
      g.drawLine(bounds.x + 1, bounds.y + 1, bounds.x + 1,
                 bounds.y + bounds.height - 2); // left
  
      if(outline != null) {
        g.setColor(outline);
        g.drawLine(bounds.x + 1, bounds.y + bounds.height - 2,
                   bounds.x + bounds.width - 2, bounds.y + bounds.height - 2); // bottom
        g.drawLine(bounds.x + bounds.width - 2, bounds.y + 1,
                   bounds.x + bounds.width - 2, bounds.y + bounds.height - 2); // right
      }
  
      // For bounds 0,0,100,40 the focus rectangle spans pixels 10 to 89 across and 10 to 29 down.
      if(focused) {
        g.setColor(m_focusBorder);
        g.drawRect(bounds.x + m_finsets.left, bounds.y + m_finsets.top,
                   bounds.width - m_finsets.left - m_finsets.right - 1,
                   bounds.height - m_finsets.top - m_finsets.bottom - 1);
      }
    }

    g.setColor(beforecol);
  }


  /************************************************************************/
  /*                          Draw Symbols */
  /************************************************************************/
  // symbols: 0 up arrow, 1 down arrow, 2 left arrow, 3 right arrow,
  // 4 check mark, 5 cross, 6 bar, 7 window, 8 overlapping squares
  public static void drawSym(Graphics g, Rectangle bounds, int symbol) {
    // The first switch centers the glyph's pixel size inside bounds, and an unknown symbol returns
    // before anything is drawn.
    int x0 = 0, y0 = 0;
    // correct this in case of odd widths
    boolean correctOdd = ((bounds.width & 1) == 1);

    switch (symbol) {
      case 0:
      case 1:
        // Up and down arrows are 7 wide and 4 tall; in a 12 by 20 cell at 0,0 the origin is 2,8.
        x0 = bounds.x + (bounds.width - 7) / 2;
        y0 = bounds.y + (bounds.height - 4) / 2;
        break;
      case 2:
      case 3:
        x0 = bounds.x + (bounds.width - 4) / 2;
        y0 = bounds.y + (bounds.height - 7) / 2;
        break;
      case 4:
        x0 = bounds.x + (bounds.width - 8) / 2;
        y0 = bounds.y + (bounds.height - 5) / 2;
        // The check mark is 8 wide, so on odd widths the integer division leaves it a pixel left
        // of center; width 11 gives 1, shifted to 2.
        if (correctOdd) {
          x0++;
        }
        break;
      case 5:
      case 6:
      case 7:
      case 8:
        x0 = bounds.x + (bounds.width - 7) / 2;
        y0 = bounds.y + (bounds.height - 7) / 2;
        break;
      default:
        return;
    }
    // Each glyph is drawn in the Graphics' current color; the arrow rows or columns shrink by two
    // pixels per step to form a triangle.
    switch (symbol) {
      case 0:
        g.drawLine(x0, y0 + 3, x0 + 6, y0 + 3);
        g.drawLine(x0 + 1, y0 + 2, x0 + 1 + 4, y0 + 2);
        g.drawLine(x0 + 2, y0 + 1, x0 + 2 + 2, y0 + 1);
        g.drawLine(x0 + 3, y0, x0 + 3, y0);
        break;

      case 1:
        g.drawLine(x0, y0, x0 + 6, y0);
        g.drawLine(x0 + 1, y0 + 1, x0 + 1 + 4, y0 + 1);
        g.drawLine(x0 + 2, y0 + 2, x0 + 2 + 2, y0 + 2);
        g.drawLine(x0 + 3, y0 + 3, x0 + 3, y0 + 3);
        break;

      case 2:
        g.drawLine(x0 + 3, y0, x0 + 3, y0 + 6);
        g.drawLine(x0 + 2, y0 + 1, x0 + 2, y0 + 1 + 4);
        g.drawLine(x0 + 1, y0 + 2, x0 + 1, y0 + 2 + 2);
        g.drawLine(x0, y0 + 3, x0, y0 + 3);
        break;

      case 3:
        g.drawLine(x0, y0, x0, y0 + 6);
        g.drawLine(x0 + 1, y0 + 1, x0 + 1, y0 + 1 + 4);
        g.drawLine(x0 + 2, y0 + 2, x0 + 2, y0 + 2 + 2);
        g.drawLine(x0 + 3, y0 + 3, x0 + 3, y0 + 3);
        break;

      case 4:
        g.drawLine(x0, y0 + 3, x0 + 2, y0 + 5);
        g.drawLine(x0 + 1, y0 + 3, x0 + 3, y0 + 5);
        g.drawLine(x0 + 3, y0 + 4, x0 + 6, y0 + 1);
        g.drawLine(x0 + 4, y0 + 4, x0 + 7, y0 + 1);
        break;

      case 5:
        g.drawLine(x0, y0 + 1, x0 + 5, y0 + 6);
        g.drawLine(x0 + 1, y0 + 1, x0 + 5, y0 + 5);
        g.drawLine(x0 + 1, y0, x0 + 6, y0 + 5);
        g.drawLine(x0 + 5, y0, x0 + 0, y0 + 5);
        g.drawLine(x0 + 5, y0 + 1, x0 + 1, y0 + 5);
        g.drawLine(x0 + 6, y0 + 1, x0 + 1, y0 + 6);
        break;

      case 6:
        g.fillRect(x0, y0, 7, 2);
        break;

      case 7:
        g.drawLine(x0, y0 + 1, x0 + 6, y0 + 1);
        g.drawRect(x0, y0, 6, 6);
        break;

      case 8:
        g.drawLine(x0 + 2, y0, x0 + 6, y0);
        g.drawLine(x0 + 2, y0, x0 + 2, y0 + 2);
        g.drawLine(x0 + 6, y0, x0 + 6, y0 + 4);
        g.drawLine(x0 + 4, y0 + 4, x0 + 6, y0 + 4);
        g.drawRect(x0, y0 + 2, 4, 4);
        break;

      default:
    }
  }
}
