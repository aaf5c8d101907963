/*
 * Paints scrollbar parts in the KvConstants scroll bar colors, and draws the thumb and the buttons
 * through the button renderer of the current rendering toolkit. The thumb gets a slider fill, a
 * frame one pixel outside its rectangle, the toolkit button, and a grip marker of two short lines
 * with shadow lines. Sizing answers are fixed: a minimum thumb size of 12 and a preferred depth of
 * 7 pixels.
 */
package com.garravan.espresso.awt.config.rtk;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.config.ScrollbarRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Scrollbar renderer using the scroll bar colors of KvConstants.
 */
public class KvScrollbarRenderer
    implements ScrollbarRenderer {

  protected static final Color SCROLL_BAR_BG = KvConstants.SCROLL_BAR_BG;

  protected static final Color SCROLL_BAR_BORDER_COL = KvConstants.SCROLL_BAR_BORDER_COL;

  protected static final Color SCROLL_BAR_SLIDER_BG = KvConstants.
      SCROLL_BAR_SLIDER_BG;

  protected static final Color SCROLL_BAR_MARKER_COL = KvConstants.
      SCROLL_BAR_MARKER_COL;

  protected static final Color SCROLL_BAR_MARKER_SHADOW_COL = KvConstants.
      SCROLL_BAR_MARKER_SHADOW_COL;

  protected static final int BAR_WIDTH = 7;

  protected static final int WIDTH = 12;

  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  /** Computes the bounds for parts of the scrollbar.
        @param width width of scrollbar.
        @param height height of scrollbar.
        @param attr attribute flag constants.
        @param upperRect new bounds of upper button.
        @param viewSpan new bounds of slider.
        @param lowerRect new bounds of lower button.
   */
  public void computeScrollbarBoxes(int width, int height, int attr,
                                    Rectangle upperRect, Rectangle viewSpan,
                                    Rectangle lowerRect) {
    // Both branches give lowerRect the full width and height and leave upperRect and viewSpan as
    // they were.
    if(attr == 1) {
      lowerRect.setBounds(0, 0, width, height);
    } else {
      lowerRect.setBounds(0, 0, width, height);
    }
  }

  public int getMinScrollbarThumbSize(int width, Component c) {
    return WIDTH;
  }

  public void drawScrollbarThumb(Graphics g, Rectangle r, long attr,
                                 Component c) {
    g.setColor(SCROLL_BAR_SLIDER_BG);
    g.fillRect(r.x, r.y, r.width, r.height);
    g.setColor(SCROLL_BAR_BORDER_COL);
    // The frame is drawn one pixel outside r, so it overlaps the pixels next to the thumb; the
    // button renderer then paints over the fill.
    g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
    KvToolkit.getRenderingToolkit().getButtonRenderer().drawButton(g, r, attr,
        c);

    drawScrollbarThumMarker(g, r, attr, c);
  }

  protected void drawScrollbarThumMarker(Graphics g, Rectangle r, long attr,
                                         Component c) {
    Rectangle bou = new Rectangle(r);
    boolean horizontal = (attr & 0x100L) == 0x100L;

    if(horizontal) {
      bou.x += 1;
      bou.width -= 2;
    } else {
      bou.y += 1;
      bou.height -= 2;
    }

    g.setColor(SCROLL_BAR_MARKER_COL);
    if(horizontal) {
      // The marker is skipped on thumbs 6 pixels or less across; for a 40 by 12 thumb at 0,0 the
      // origin is 15,2, giving lines from x 17 to 21 at y 4 and 7 and shadows from 18 to 21 at y 5
      // and 8.
      if(bou.height > 6) {
        bou.x = r.x + r.width / 2 - 2 - 3;
        bou.y = r.y + (r.height - 7) / 2;

        g.drawLine(bou.x + 2, bou.y + 2, bou.x + 6, bou.y + 2);
        g.drawLine(bou.x + 2, bou.y + 5, bou.x + 6, bou.y + 5);
        g.setColor(SCROLL_BAR_MARKER_SHADOW_COL);
        g.drawLine(bou.x + 3, bou.y + 3, bou.x + 6, bou.y + 3);
        g.drawLine(bou.x + 3, bou.y + 6, bou.x + 6, bou.y + 6);
      }
    } else {
      // For a 12 by 40 thumb at 0,0 the origin is 2,15, giving lines at x 4 and 7 from y 17 to 22
      // and shadows at x 5 and 8 from 17 to 21.
      if(bou.width > 6) {
        bou.y = r.y + r.height / 2 - 2 - 3;
        bou.x = r.x + (r.width - 7) / 2;

        g.drawLine(bou.x + 2, bou.y + 2, bou.x + 2, bou.y + 7);
        g.drawLine(bou.x + 5, bou.y + 2, bou.x + 5, bou.y + 7);
        g.setColor(SCROLL_BAR_MARKER_SHADOW_COL);
        g.drawLine(bou.x + 3, bou.y + 2, bou.x + 3, bou.y + 6);
        g.drawLine(bou.x + 6, bou.y + 2, bou.x + 6, bou.y + 6);
      }
    }
  }

  public void drawScrollbarBase(Graphics g, Rectangle r, long attr,
                                Component c) {
    g.setColor(SCROLL_BAR_BORDER_COL);
    g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    g.setColor(KvConstants.COL_BG_CONTROL);
    // With SCROLL_BUT_PANEL the fill stays inside the frame on all sides; otherwise it covers the
    // frame at both ends of the scrolling axis, leaving only the two long sides.
    if(KvConstants.SCROLL_BUT_PANEL) {
      g.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
    } else {
      if((attr & ALIGN_VERTICAL) == ALIGN_VERTICAL) {
        g.fillRect(r.x + 1, r.y, r.width - 2, r.height);
      } else {
        g.fillRect(r.x, r.y + 1, r.width, r.height - 2);
      }
    }
  }

  public void drawScrollbarButton(Graphics g, Rectangle r, long attr,
                                  Component c) {
    g.setColor(SCROLL_BAR_BORDER_COL);
    g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    // r is shrunk by one for the button renderer and grown back after, since the caller's
    // rectangle is changed in place.
    r.grow( -1, -1);
    KvToolkit.getRenderingToolkit().getButtonRenderer().drawButton(g, r, attr,
        c);
    r.grow(1, 1);
  }

  /** Returns preferred depth (width or height) for simple scrollbars.
   * @return Always BAR_WIDTH
   */
  public int getPreferredScrollbarSpan(Component c) {
    return BAR_WIDTH;
  }

  public boolean indentWhenPressed() {
    return true;
  }

}
