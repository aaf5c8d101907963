package com.garravan.espresso.awt.config.rtk;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Draws etched borders: a gray line with a white line one pixel inside, on the sides selected by
 * the attributes (0x800 top, 0x1000 left, 0x2000 bottom, 0x4000 right).
 */
public class KvEtchedBorderRenderer extends KvLineBorderRenderer implements KvEtchedBorderRendererInterface
{
  public Insets getEtchedBorderThicknessAsInsets()
  {
    return new Insets( 2, 2, 2, 2 );
  }

  /**
   * @param gap a positive value leaves a gap of that width in the top line (see KvLineBorderRenderer)
   */
  public void drawEtchedBorder( Graphics g, Rectangle r, long attributes, int gap )
  {
    drawLineBorder( g, new Rectangle( r.x + 1, r.y + 1, r.width - 1, r.height - 1 ), Color.white, attributes, gap );
    drawLineBorder( g, new Rectangle( r.x, r.y, r.width - 1, r.height - 1 ), Color.gray, attributes, gap );
  }
}
