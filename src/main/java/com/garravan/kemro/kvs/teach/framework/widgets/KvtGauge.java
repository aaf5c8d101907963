/*
 * Draws a semicircular dial that shows one analog value against limit bands, fed from a bound vis
 * item. setVisItem and visItemChanged copy the model bounds and the current value into the *Orig
 * fields. recalc turns those into degree positions on a 0..180 scale plus label strings, and paint
 * reads only the derived fields. Any change to an Orig value must be followed by recalc before a
 * repaint; visItemChanged does this after every event.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtGaugeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLimitAnalogItemModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class KvtGauge extends KvPanel implements KvtVisItemControl
{
  public static final double PI = 3.141592653589793;

  /**
   * Raw values in model units, read from the model and the data item; these defaults apply until a
   * vis item is set.
   */
  private double zeroOrig = 0.0, minOrig = 0.0,
      maxOrig = 100.0, valueOrig, limit1Orig = 66.0, limit2Orig = 83.0,
      neglimit1Orig = 66.0, neglimit2Orig = 83.0;

  /**
   * Positions in degrees along the dial, set by recalc: 0 is the left end (minimum) and 180 the
   * right end (maximum).
   */
  private double zero = 0.0;
  private int min = 0, max = 100,
      limit1 = 66, limit2 = 83,
      neglimit1 = 66, neglimit2 = 83;

  private int value;
  /**
   * Indexes 0 to 4 hold the scale labels at left, lower-left, top, upper-right and right; index 5
   * holds the current value.
   */
  private String texts[] = new String[6];

  /**
   * Strong colors fill the arc up to the value; the pale Back variants below tint the whole limit
   * zones behind it.
   */
  private Color colorUnderLimit1 = Color.green;
  private Color colorAboveLimit1 = Color.yellow;
  private Color colorAboveLimit2 = Color.red;
  private Color colorBackUnderLimit1 = new Color(235, 255, 235);
  private Color colorBackAboveLimit1 = new Color(255, 255, 235);
  private Color colorBackAboveLimit2 = new Color(255, 235, 235);

  private KvtGaugeVisItem m_visItem;

  public void free()
  {
  }

  public KvtVisItem getVisItem()
  {
    return m_visItem;
  }

  public void setVisItem(KvtVisItem visItem)
  {
    // The cast requires a KvtGaugeVisItem; null only clears the binding and leaves the last
    // computed values in place.
    m_visItem = (KvtGaugeVisItem) visItem;
    if (m_visItem != null)
    {
      // The item's model must be a KvtLimitAnalogItemModel or this cast throws.
      setModel((KvtLimitAnalogItemModel) m_visItem.getModel());
      setActValue(m_visItem.getData());
      recalc();
    }
  }

  protected void setModel(KvtLimitAnalogItemModel model)
  {
    maxOrig = model.getMaximum();
    minOrig = model.getMinimum();
    zeroOrig = model.getZero();
    limit1Orig = model.getLimit1();
    limit2Orig = model.getLimit2();
    neglimit1Orig = model.getNegLimit1();
    neglimit2Orig = model.getNegLimit2();
  }

  private void setActValue(Object val)
  {
    // Null or non-numeric data is shown as 0.
    if (val instanceof Number)
      valueOrig = ( (Number) val).doubleValue();
    else
      valueOrig = 0.0;
  }

  private void recalc()
  {
    // The dial spans 180 degrees, so each model unit becomes 180/total degrees. For example, min 0
    // and max 100 give fact ≈ 0.556, so value 50 maps to 90 (straight up) and limit1 66 maps to
    // round(118.8) = 119.
    int size = 180;

    double total = maxOrig - minOrig;
    double fact = total / (double) size;

    // Label steps are truncated to int; for a range of 0..100 the labels read 0, 25, 50, 75 and
    // 100.
    int half = (int) (total / 2);
    int quart = (int) (total / 4);

    texts[0] = "" + (int) minOrig;
    texts[1] = "" + ( (int) minOrig + quart);
    texts[2] = "" + (int) (maxOrig - half);
    texts[3] = "" + (int) (maxOrig - quart);
    texts[4] = "" + (int) maxOrig;
    texts[5] = "" + (int) valueOrig;

    // Only the needle position is clamped to 0..180, so out-of-range values pin to an end while
    // limit positions may fall outside the dial.
    value = (int) Math.round(
        Math.max(0, Math.min(size, (valueOrig - minOrig) / fact)));
    min = (int) Math.round( (min - minOrig) / fact);
    max = (int) Math.round( (max - minOrig) / fact);
    limit1 = (int) Math.round( (limit1Orig - minOrig) / fact);
    limit2 = (int) Math.round( (limit2Orig - minOrig) / fact);
    zero = (int) Math.round( (zeroOrig - minOrig) / fact);
    neglimit1 = (int) Math.round( (neglimit1Orig - minOrig) / fact);
    neglimit2 = (int) Math.round( (neglimit2Orig - minOrig) / fact);

  }

  public void visItemChanged(KvtChangedEvent ev)
  {
    if (m_visItem != null)
    {
      // Code 0 rebinds the whole item, 1 reloads only the value, 2, 3 and 6 reload the model
      // bounds, and 4 copies the enabled and visible state; other codes still lead to recalc and
      // repaint.
      switch (ev.getEventType())
      {
        case 0:
          setVisItem(m_visItem);
          break;
        case 1:
          setActValue(m_visItem.getData());
          break;
        case 2:
        case 3:
        case 6:
          setModel((KvtLimitAnalogItemModel) m_visItem.getModel());
          break;
        case 4:
          this.setEnabled(m_visItem.isEnabled());
          this.setVisible(m_visItem.isVisible());
          break;

      }
    }
    this.recalc();
    repaint();
  }

  public void paint(Graphics g)
  {
    int arcSize, text;
    int height, width;

    // Margin kept on each side for the wider end label plus 5 px, so the labels fit outside the
    // ring.
    text = 5 + Math.max(g.getFontMetrics().stringWidth(texts[0]),
                        g.getFontMetrics().stringWidth(texts[4]));

    g.setColor(KvConstants.APP_BG);
    Dimension dim = this.getSize();
    width = dim.width;
    height = dim.height;
    g.fillRect(0, 0, width, height);

    // A semicircle is half as tall as it is wide, so the diameter is capped at twice the height
    // minus 5 px. The centre sits 10 px above the bottom edge.
    arcSize = Math.min(width, height * 2 - 5);
    int x1 = (width - arcSize) / 2 + arcSize / 2;
    int y1 = height - 10;
    int r = arcSize / 2 - text;
    int x1s = x1 - r;
    int y1s = y1 - r;
    int d = 2 * r;

    // The value is clipped against each limit so the filled arc splits into red, yellow and green
    // pieces; the startVal pair does the same for the negative limits.
    int endValRed = Math.min(value, 180);
    int endValYellow = Math.min(value, limit2);
    int endValGreen = Math.max(neglimit1,
                               Math.min(value, limit1));
    int startValYellow = Math.max(value, neglimit1);
    int startValRed = Math.max(value, neglimit2);

    // AWT arcs start at 3 o'clock and run counterclockwise, so 180 minus a position puts position
    // 0 at the left end, and negative extents sweep clockwise toward the right. The pale zones are
    // drawn first and the value bands over them.
    g.setColor(colorBackAboveLimit2);
    g.fillArc(x1s, y1s, d, d, 180 - limit2, limit2 - 180);
    g.fillArc(x1s, y1s, d, d, 180 - neglimit2, neglimit2);
    g.setColor(colorBackAboveLimit1);
    g.fillArc(x1s, y1s, d, d, 180 - limit1, limit1 - limit2 -
              1);
    g.fillArc(x1s, y1s, d, d, 180 - neglimit1, neglimit1 -
              neglimit2);
    g.setColor(colorBackUnderLimit1);
    g.fillArc(x1s, y1s, d, d, 180 - neglimit1, neglimit1 -
              limit1);

    if (endValRed > endValYellow)
    {
      g.setColor(colorAboveLimit2);
      g.fillArc(x1s, y1s, d, d, 180 - endValYellow, endValYellow - value);
    }
    if (endValYellow > endValGreen)
    {
      g.setColor(colorAboveLimit1);
      g.fillArc(x1s, y1s, d, d, 180 - endValGreen, endValGreen - endValYellow);
    }
    if (startValYellow > value)
    {
      g.setColor(colorAboveLimit1);
      g.fillArc(x1s, y1s, d, d, 180 - neglimit1, neglimit1 -
                Math.max(value, neglimit2));
    }
    if (startValRed > value)
    {
      g.setColor(colorAboveLimit2);
      g.fillArc(x1s, y1s, d, d, 180 - neglimit2, neglimit2 - value);
    }

    // Green runs from the zero position to endValGreen and is drawn last, so it lies over the
    // other bands.
    g.setColor(colorUnderLimit1);
    g.fillArc(x1s, y1s, d, d, (int) (180 - zero), (int) zero - endValGreen);

    // Clear the inner part so that only a ring remains
    int scalewidth = r / 4; // Breite der Massstäbe
    g.setColor(KvConstants.APP_BG);
    g.fillArc(x1s + scalewidth, y1s + scalewidth, d - 2 * scalewidth,
              d -
              2 * scalewidth, 180, -180);

    // Scale
    int scalewidth2 = scalewidth / 3 * 2;
    int scalewidth3 = scalewidth / 3;
    g.setColor(Color.black);
    // Major ticks at screen angles 180, 270 and 360 degrees; because screen y grows downward, 270
    // points straight up.
    for (int i = 0; i < 3; i++)
    {
      drawLine(g,
               x1 + (int) ( (double) (r - scalewidth) *
                           Math.cos(toRadians(180 + 90 * i))),
               y1 + (int) ( (double) (r - scalewidth) *
                           Math.sin(toRadians(180 + 90 * i))),
               x1 + (int) ( (double) r * Math.cos(toRadians(180 + 90 * i))),
               y1 + (int) ( (double) r * Math.sin(toRadians(180 + 90 * i))),
               2);
    }
    // Medium ticks at 225, 270 and 315 degrees, reaching two thirds as deep as the major ticks.
    for (int i = 5; i < 8; i++)
    {
      drawLine(g,
               x1 + (int) ( (double) (r - scalewidth2) *
                           Math.cos(toRadians(45 * i))),
               y1 + (int) ( (double) (r - scalewidth2) *
                           Math.sin(toRadians(45 * i))),
               x1 + (int) ( (double) r * Math.cos(toRadians(45 * i))),
               y1 + (int) ( (double) r * Math.sin(toRadians(45 * i))),
               1);
    }
    // Minor ticks every 5 degrees from 180 to 355.
    for (int i = 36; i < 72; i++)
    {
      drawLine(g,
               x1 + (int) ( (double) (r - scalewidth3) *
                           Math.cos(toRadians(5 * i))),
               y1 + (int) ( (double) (r - scalewidth3) *
                           Math.sin(toRadians(5 * i))),
               x1 + (int) ( (double) r * Math.cos(toRadians(5 * i))),
               y1 + (int) ( (double) r * Math.sin(toRadians(5 * i))),
               1);
    }

    //Tickertext
    g.setColor(Color.black);
    g.setFont(KvConstants.DEF_LIST_FONT);

    int sw = g.getFontMetrics().stringWidth(texts[0]);
    g.drawString(texts[0], x1 - (r + sw + 5), y1 + 5);

    sw = g.getFontMetrics().stringWidth(texts[1]);
    g.drawString(texts[1], x1 - (r / 2 + sw + r / 4), y1 - (r / 2 + r / 4));

    sw = g.getFontMetrics().stringWidth(texts[2]);
    g.drawString(texts[2], x1 - sw / 2, y1 - (r + 10));

    sw = g.getFontMetrics().stringWidth(texts[3]);
    g.drawString(texts[3], x1 + (r / 2 + r / 4), y1 - (r / 2 + r / 4));

    g.drawString(texts[4], x1 + (r + 5), y1 + 5);

    // Zeigernadel
    if (valueOrig > maxOrig || valueOrig < minOrig)
      g.setColor(colorAboveLimit2);
    else
      g.setColor(Color.black);
    // The needle end is found by subtracting cos and sin from the centre, so value 0 points left
    // and 180 points right. Value 90 is drawn straight up to the top of the circle, one pixel left
    // of the centre.
    if (value != 90)
    {
      int x2 = (int) (x1 - r * Math.cos(toRadians(value)));
      int y2 = (int) (y1 - r * Math.sin(toRadians(value)));

      drawLine(g, x1, y1, x2, y2, 3);
    }
    else
    {
      drawLine(g, x1, y1, x1 - 1, y1s, 3);
    }

    // Befestigung Zeigernadel
    g.fillArc(x1 - 5, y1 - 5, 10, 10, 0, 360);

    // Ausgabewert der Nadel als String
    int vwidth = g.getFontMetrics().stringWidth(texts[5]);
    // The value label sits in a white rounded box just above the hub.
    g.setColor(Color.white);
    int fh = g.getFontMetrics().getHeight();
    g.fillRoundRect(x1 - vwidth / 2 - 2, y1 - fh + 4, vwidth + 4, fh, 5, 5);
    g.setColor(Color.black);
    g.drawRoundRect(x1 - vwidth / 2 - 2, y1 - fh + 4, vwidth + 4, fh, 5, 5);
    g.drawString(texts[5], x1 - vwidth / 2 + 1, y1);
  }

  public void drawLine(Graphics g, int x1, int y1, int x2, int y2,
                       int lineWidth)
  {
    // One-pixel lines use plain drawLine; wider lines become a filled quadrilateral offset by half
    // the width on each side.
    if (lineWidth == 1)
    {
      g.drawLine(x1, y1, x2, y2);
    }
    else
    {
      double halfWidth = lineWidth / 2.0; // Linienbreite/2
      double deltaX = x2 - x1;
      double deltaY = y2 - y1;
      double angle;
      // A vertical line would divide by zero in atan, so angle PI gives a purely horizontal
      // offset. For example, a width of 3 on a horizontal line gives angle PI/2, and the offset
      // truncates to (0, 1).
      if (x1 == x2)
      {
        angle = PI;
      }
      else
      {
        angle = Math.atan(deltaY / deltaX);
        angle = angle + PI / 2.0;
      }
      // offset perpendicular to the line
      int xOffset = (int) (halfWidth * Math.cos(angle));
      int yOffset = (int) (halfWidth * Math.sin(angle));
      int ax = x1 - xOffset; // Mitte links
      int ay = y1 - yOffset;
      int bx = x2 - xOffset; // Mitte rechts
      int by = y2 - yOffset;
      int cx = x2 + xOffset; // Mitte rechts
      int cy = y2 + yOffset;
      int dx = x1 + xOffset; // Mitte links
      int dy = y1 + yOffset;
      // The +1 on some corners widens the polygon by one pixel on those sides.
      int[] xCorners = { ax, bx + 1, cx + 1, dx };
      int[] yCorners = { ay, by, cy + 1, dy + 1 };
      g.fillPolygon(xCorners, yCorners, 4);
    }
  }

  /**
   * Example: 90 degrees gives 0.5 × PI.
   */
  public static double toRadians(double angdeg)
  {
    return (angdeg / 180.0) * PI;
  }
}
