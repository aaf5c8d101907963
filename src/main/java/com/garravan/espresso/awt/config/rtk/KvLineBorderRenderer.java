/*
 * Draws one-pixel line borders in a given color on the sides whose BORDER_SIDE flags are set in
 * the attribute bits, and reports a line thickness of 1. The top side can leave a gap for a
 * caption. The color-less overload and the bevel and groove methods draw nothing, and bevel and
 * groove report thickness 0.
 */
package com.garravan.espresso.awt.config.rtk;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import rentaria.awt.config.Renderer;

/**
 * Renderer that draws single pixel line borders on the sides selected by the attributes.
 */
public class KvLineBorderRenderer
    implements KvLineBorderRendererInterface {

  public KvLineBorderRenderer() {
  }

  public int getLineBorderThickness() {
    return 1;
  }

  public void drawLineBorder(Graphics g, Rectangle rect, Color color,
                             long attr, int direction) {
    boolean left = (attr & Renderer.BORDER_SIDE_LEFT) == Renderer.BORDER_SIDE_LEFT;
    boolean right = (attr & Renderer.BORDER_SIDE_RIGHT) == Renderer.BORDER_SIDE_RIGHT;
    boolean top = (attr & Renderer.BORDER_SIDE_TOP) == Renderer.BORDER_SIDE_TOP;
    boolean bottom = (attr & Renderer.BORDER_SIDE_BOTTOM) == Renderer.BORDER_SIDE_BOTTOM;

    // The color is set on g and not restored afterwards.
    g.setColor(color);

    // Bottom and right lines sit on the last pixel row and column, so the border stays within
    // rect's width and height.
    if(bottom) {
      g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1,
                 rect.y + rect.height - 1);
    }
    if(right) {
      g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1,
                 rect.y + rect.height - 1);
    }
    if(left) {
      g.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 1);
    }
    if(top) {
      // a positive value leaves a gap of that width in the top line
      if(direction > 0) {
        // The first segment runs 11 pixels from rect.x; for direction 40 the line resumes at
        // rect.x + 50 and runs to the right edge.
        g.drawLine(rect.x, rect.y, rect.x + 10, rect.y);
        g.drawLine(rect.x + 10 + direction, rect.y, rect.x + rect.width - 1,
                   rect.y);
      } else {
        g.drawLine(rect.x, rect.y, rect.x + rect.width - 1, rect.y);
      }
    }
  }

  public void drawLineBorder(Graphics g, Rectangle rect, long attr,
                             int direction) {
  }


  public int getBevelBorderThickness() {
    return 0;
  }

  public void drawBevelBorder(Graphics g, Rectangle rect, long attr,
                              int direction) {

  }

  public int getGrooveBorderThickness() {
    return 0;
  }

  public void drawGrooveBorder(Graphics g, Rectangle rect, long attr,
                               int direction) {

  }

}
