/*
 * Draws text-mode frames and backgrounds for input fields on top of the inherited drawing. It
 * writes into the text layer of a KvtbGraphics using 8x16 character cells, and each method
 * restores the caller's colour when it finishes.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRenderer;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphicsText;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws a KvTextField background for KVT.
 *
 */
public class KvtbInputFieldBackgroundRenderer extends KvTextFieldBackgroundRenderer {

  public void drawFieldBorder(Component c, Graphics g, Color brdCol) {
    super.drawFieldBorder(c, g, brdCol);

    Rectangle  rectangle = c.getBounds();
    Color      memCol    = g.getColor();
    KvtbGraphicsText gText = ((KvtbGraphics)g).gText;
    int    cWidth    = 8;
    int    cHeight   = 16;

    int      x1   = 0;
    int      y1   = 0;
    // x2 and y2 are the origins of the last character cell. For example, an 80x16 field gives x2 =
    // 72, so the closing bracket lands in the tenth cell.
    int      x2   = rectangle.width - cWidth;
    int      y2   = rectangle.height - cHeight;

    g.setColor(KvtbConstants.COLOR_FOREGROUND);

    // Only a field exactly one cell high gets bracket characters: square when enabled, round when
    // disabled.
    if (rectangle.height == cHeight)
    {
      if (c.isEnabled())
      {
        gText.drawString("[", x1, y1);
        gText.drawString("]", x2, y1);
      }
      else
      {
        gText.drawString("(", x1, y1);
        gText.drawString(")", x2, y1);
      }
    }
    else
    {
      // The full outline is drawn twice, each time through a one-cell-wide clip, so only its
      // leftmost and rightmost columns appear. The clip is reset between and after the two passes
      // so later drawing is not confined.
      Rectangle clip = g.getClipBounds();
      g.clipRect(x1,y1,cWidth,rectangle.height);
      gText.drawRect(x1, y1, x2-x1+cWidth, y2-y1+cHeight);
      g.setClip(clip.x,clip.y,clip.width,clip.height);
      g.clipRect(x2,y1,cWidth,rectangle.height);
      gText.drawRect(x1, y1, x2-x1+cWidth, y2-y1+cHeight);
      g.setClip(clip.x,clip.y,clip.width,clip.height);
    }

    g.setColor(memCol);
  }

  public void drawFieldBackground(Component c, Graphics g, Color bgCol) {
    super.drawFieldBackground(c, g, bgCol);

    Rectangle  rectangle = c.getBounds();
    Color      memCol    = g.getColor();

    // The fill colour depends on focus, and the fill is inset by the offsets on every side.
    if (c.hasFocus())
    {
      g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
    }
    else
    {
      g.setColor(KvtbConstants.COLOR_BACKGROUND);
    }

    ((KvtbGraphics)g).gText.fillRect(getBackgroundHorizontalOffset(), getBackgroundVerticalOffset(), rectangle.width - 2*getBackgroundHorizontalOffset(), rectangle.height - 2 * getBackgroundVerticalOffset());


    g.setColor(memCol);
  }

  public void drawSelectedFieldBackground(Component c, Graphics g, Color bgCol) {
    super.drawSelectedFieldBackground(c, g, bgCol);

    Rectangle  rectangle = c.getBounds();
    Color      memCol    = g.getColor();

    // The selected colour shows only while focused; without focus, a selection uses the focus
    // colour.
    if (c.hasFocus())
    {
      g.setColor(KvtbConstants.COLOR_SELECTED_BACKGROUND);
    }
    else
    {
      g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
    }

    ((KvtbGraphics)g).gText.fillRect(getBackgroundHorizontalOffset(), getBackgroundVerticalOffset(), rectangle.width - 2*getBackgroundHorizontalOffset(), rectangle.height - 2 * getBackgroundVerticalOffset());


    g.setColor(memCol);
  }

  /**
   * These offsets are subtracted twice from the width and height, once for each side.
   */
  protected int getBackgroundHorizontalOffset()
  {
    return KvConstants.H_TEXT_OFFSET;
  }

  protected int getBackgroundVerticalOffset()
  {
    return KvConstants.V_TEXT_OFFSET;
  }
}
