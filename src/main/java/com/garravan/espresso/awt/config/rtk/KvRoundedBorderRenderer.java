/*
 * Draws a one-pixel black outline with rounded corners inside the given rectangle, ignoring the
 * attribute flags and int argument, and reports a rounded border thickness of 1. The line, bevel
 * and groove methods draw nothing and report thickness 0.
 */
package com.garravan.espresso.awt.config.rtk;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Renderer that draws a black border with rounded corners.
 */
public class KvRoundedBorderRenderer
    implements KvRoundedBorderRendererInterface {

  public KvRoundedBorderRenderer() {
  }

  public void drawRoundedBorder(Graphics g, Rectangle rect, long attr,
                                int direction) {
    g.setColor(Color.black);

    // Width and height are reduced by one so the right and bottom edges land on the rectangle's
    // last pixels; arc width and height are both 20.
    g.drawRoundRect(rect.x,rect.y,
                    rect.width -1,
                    rect.height -1,
                    20,
                    20);

  }

  public int getRoundedBorderThickness() {
    return 1;
  }

  public int getLineBorderThickness() {
    return 0;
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
