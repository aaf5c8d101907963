package com.garravan.espresso.awt.config.rtk;

import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws a titled border as an etched border with a gap in the top line, where the title stands.
 */
public class KvTitledBorderRenderer extends KvEtchedBorderRenderer implements KvTitledBorderRendererInterface
{
  /** where the gap of the title starts, from the left edge (as in KvLineBorderRenderer) */
  private static final int TITLE_X = 10;

  /**
   * @param titleWidth the width of the gap for the title
   */
  public void drawTitledBorder( Graphics g, Rectangle r, long flags, int titleWidth )
  {
    drawEtchedBorder( g, r, flags, titleWidth );
  }

  public int getTitledBorderThickness()
  {
    return 2;
  }

  /**
   * No title bar: the title stands in the top line.
   */
  public int getTitleBarHeight()
  {
    return 0;
  }

  public void drawTitle( Graphics g, Rectangle clip, boolean hover, Item label, Component context )
  {
    if( label == null )
      return;
    Dimension size = label.getPreferredSize( context, false );
    label.drawItem( g, context, new Rectangle( clip.x + TITLE_X + 2, clip.y, size.width, size.height ), false );
  }
}
