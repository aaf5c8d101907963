package com.garravan.kemro.kv.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * Fills rectangles with a linear gradient between two colours. The angle gives the direction from
 * the first colour to the second in degrees, in screen coordinates: 0 runs left to right, 90 top
 * to bottom.
 */
public class LinearGradientPainter
{
  private Color m_startColor;
  private Color m_endColor;

  public LinearGradientPainter(Color startColor, Color endColor)
  {
    m_startColor = startColor;
    m_endColor = endColor;
  }

  /**
   * Fills the rectangle x, y, w, h; the gradient spans the rectangle along the angle, so its
   * corners in that direction take the pure colours. Example: angle 90 gives the first colour on
   * the top row and the second on the bottom row. The paint of g is kept.
   */
  public void paint(Graphics g, int x, int y, int w, int h, int angle)
  {
    if (w <= 0 || h <= 0)
      return;
    double rad = Math.toRadians(angle);
    double dx = Math.cos(rad);
    double dy = Math.sin(rad);
    // Half the extent of the rectangle along the direction, measured from its centre.
    double half = (Math.abs(dx) * (w - 1) + Math.abs(dy) * (h - 1)) / 2.0;
    double cx = x + (w - 1) / 2.0;
    double cy = y + (h - 1) / 2.0;
    Graphics2D g2 = (Graphics2D)g;
    Paint oldPaint = g2.getPaint();
    g2.setPaint(new GradientPaint((float)(cx - dx * half), (float)(cy - dy * half), m_startColor,
                                  (float)(cx + dx * half), (float)(cy + dy * half), m_endColor));
    g2.fillRect(x, y, w, h);
    g2.setPaint(oldPaint);
  }
}
