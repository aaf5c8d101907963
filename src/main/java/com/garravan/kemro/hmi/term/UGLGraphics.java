/*
 * Implements java.awt.Graphics for one terminal by keeping the translation, colour, XOR flag, font
 * and clip in Java and passing each primitive, with the terminal number, to the shared
 * UGLNativeGraphics. That device holds one current colour, font and clip for all Graphics of the
 * terminal. So every drawing call first runs select() to push this object's state, then adds the
 * translation to its coordinates. Images are rendered into an ARGB buffer and sent as runs of
 * non-transparent pixels.
 */
package com.garravan.kemro.hmi.term;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;

/**
 * The java.awt.Graphics of a terminal's display, drawing through its UGLNativeGraphics. Keeps
 * the translation, colour, font and clip of this Graphics and hands each primitive on in device
 * coordinates.
 */
public class UGLGraphics extends Graphics
{
  /**
   * Shared with every Graphics made by create(), so its current colour, font and clip may belong
   * to another object until select() runs.
   */
  private UGLNativeGraphics m_device;

  private int m_term;

  /**
   * Accumulated origin offset, added to every coordinate before it reaches the device.
   */
  private int m_tx, m_ty;

  private Color m_color = Color.black;

  /**
   * Non-null means XOR mode; only whether it is null reaches the device.
   */
  private Color m_xorColor = null;

  private Font m_font = new Font(UGLConstant.HELVETICA, Font.PLAIN, 12);

  /** the clip in user coordinates, null for none */
  private Rectangle m_clip = null;

  public UGLGraphics(UGLNativeGraphics device)
  {
    m_device = device;
    m_term = device.getTermNr();
  }

  public Graphics create()
  {
    UGLGraphics g = new UGLGraphics(m_device);
    g.m_tx = m_tx;
    g.m_ty = m_ty;
    g.m_color = m_color;
    g.m_xorColor = m_xorColor;
    g.m_font = m_font;
    // The copy gets its own clip rectangle because translate changes it in place; Color and Font
    // are immutable and can be shared.
    g.m_clip = m_clip == null ? null : new Rectangle(m_clip);
    return g;
  }

  /**
   * Sets this Graphics' colour, font and clip on the device, which all Graphics of the terminal
   * share.
   */
  private void select()
  {
    // The mask drops the alpha byte, so a translucent colour is drawn fully opaque.
    m_device.setColor(m_term, m_color.getRGB() & 0xFFFFFF);
    m_device.setXORMode(m_term, m_xorColor != null);
    m_device.setFont(m_term, fontString(m_font));
    if (m_clip == null) {
      // Without a clip the whole display is allowed, replacing any clip another Graphics left on
      // the device.
      DisplayInfo d = m_device.getDisplayInfo();
      m_device.setClip(m_term, 0, 0, d.getWidth(), d.getHeight());
    }
    else {
      // The clip is stored in user coordinates, so the translation is added here; width and height
      // stay as they are.
      m_device.setClip(m_term, m_clip.x + m_tx, m_clip.y + m_ty, m_clip.width, m_clip.height);
    }
  }

  static String fontString(Font font)
  {
    // For example a plain 12-pixel font named Dialog gives "familyName = Dialog; pixelSize = 12",
    // and a bold italic one appends ";italic;bold".
    return "familyName = " + font.getName() + "; pixelSize = " + font.getSize()
        + (font.isItalic() ? ";italic" : "") + (font.isBold() ? ";bold" : "");
  }

  public void translate(int x, int y)
  {
    m_tx += x;
    m_ty += y;
    if (m_clip != null) {
      // Moving the clip opposite to the origin keeps it on the same device pixels: a clip at 0,0
      // after translate(5, 5) becomes -5,-5, and select() adds the 5 back.
      m_clip.translate(-x, -y);
    }
  }

  public Color getColor()
  {
    return m_color;
  }

  public void setColor(Color c)
  {
    if (c != null) {
      m_color = c;
    }
  }

  public void setPaintMode()
  {
    m_xorColor = null;
  }

  public void setXORMode(Color c)
  {
    m_xorColor = c;
  }

  public Font getFont()
  {
    return m_font;
  }

  public void setFont(Font font)
  {
    if (font != null) {
      m_font = font;
    }
  }

  public FontMetrics getFontMetrics(Font f)
  {
    return new UGLFontMetrics(m_term, f);
  }

  public Rectangle getClipBounds()
  {
    // Returns a copy, so callers cannot change this object's clip through it.
    return m_clip == null ? null : new Rectangle(m_clip);
  }

  public void clipRect(int x, int y, int width, int height)
  {
    Rectangle r = new Rectangle(x, y, width, height);
    // The first clipRect sets the clip; later calls can only shrink it by intersection.
    m_clip = m_clip == null ? r : m_clip.intersection(r);
  }

  public void setClip(int x, int y, int width, int height)
  {
    m_clip = new Rectangle(x, y, width, height);
  }

  public Shape getClip()
  {
    return getClipBounds();
  }

  public void setClip(Shape clip)
  {
    // A non-rectangular shape is reduced to its bounding rectangle.
    m_clip = clip == null ? null : clip.getBounds();
  }

  public void copyArea(int x, int y, int width, int height, int dx, int dy)
  {
    select();
    // Only the source corner is translated; dx and dy are relative offsets.
    m_device.copyArea(m_term, x + m_tx, y + m_ty, width, height, dx, dy);
  }

  public void drawLine(int x1, int y1, int x2, int y2)
  {
    select();
    m_device.drawLine(m_term, x1 + m_tx, y1 + m_ty, x2 + m_tx, y2 + m_ty);
  }

  public void fillRect(int x, int y, int width, int height)
  {
    select();
    m_device.fillRect(m_term, x + m_tx, y + m_ty, width, height);
  }

  /**
   * Fills the rectangle with white, the background of the terminal's display.
   */
  public void clearRect(int x, int y, int width, int height)
  {
    Color c = m_color;
    // The colour is swapped only for this call, because fillRect's select() reads m_color at that
    // moment.
    m_color = Color.white;
    fillRect(x, y, width, height);
    m_color = c;
  }

  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    drawRect(x, y, width, height);
  }

  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    fillRect(x, y, width, height);
  }

  public void drawOval(int x, int y, int width, int height)
  {
    select();
    m_device.drawOval(m_term, x + m_tx, y + m_ty, width, height, false);
  }

  public void fillOval(int x, int y, int width, int height)
  {
    select();
    m_device.drawOval(m_term, x + m_tx, y + m_ty, width, height, true);
  }

  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    select();
    m_device.drawArc(m_term, x + m_tx, y + m_ty, width, height, startAngle, arcAngle, false);
  }

  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    select();
    m_device.drawArc(m_term, x + m_tx, y + m_ty, width, height, startAngle, arcAngle, true);
  }

  public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
  {
    polygon(xPoints, yPoints, nPoints, false, false);
  }

  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
  {
    polygon(xPoints, yPoints, nPoints, true, false);
  }

  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
  {
    polygon(xPoints, yPoints, nPoints, true, true);
  }

  private void polygon(int[] xPoints, int[] yPoints, int nPoints, boolean closed, boolean fill)
  {
    // Translated copies leave the caller's arrays unchanged; nPoints must not exceed the length of
    // either array.
    int[] xs = new int[nPoints];
    int[] ys = new int[nPoints];
    for (int i = 0; i < nPoints; i++) {
      xs[i] = xPoints[i] + m_tx;
      ys[i] = yPoints[i] + m_ty;
    }
    select();
    m_device.drawPolygon(m_term, xs, ys, nPoints, closed, fill);
  }

  public void drawString(String str, int x, int y)
  {
    select();
    m_device.drawString(m_term, str, x + m_tx, y + m_ty);
  }

  public void drawString(AttributedCharacterIterator iterator, int x, int y)
  {
    StringBuffer sb = new StringBuffer();
    // Only the characters are kept; the text attributes are dropped and the text is drawn in the
    // current font.
    for (char c = iterator.first(); c != CharacterIterator.DONE; c = iterator.next()) {
      sb.append(c);
    }
    drawString(sb.toString(), x, y);
  }

  public boolean drawImage(Image img, int x, int y, ImageObserver observer)
  {
    return drawImage(img, x, y, -1, -1, null, observer);
  }

  public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
  {
    return drawImage(img, x, y, width, height, null, observer);
  }

  public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
  {
    return drawImage(img, x, y, -1, -1, bgcolor, observer);
  }

  /**
   * Draws the image scaled to width x height (its own size where these are negative), its
   * transparent pixels in bgcolor or left out.
   */
  public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
  {
    int w = width < 0 ? img.getWidth(observer) : width;
    int h = height < 0 ? img.getHeight(observer) : height;
    // An image still loading reports a size of -1, so nothing is drawn and false is returned.
    if (w <= 0 || h <= 0) {
      return false;
    }
    BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics g = b.getGraphics();
    // With a bgcolor, AWT fills transparent pixels with it, so the whole rectangle becomes opaque;
    // false means the image was not yet fully available.
    if (!g.drawImage(img, 0, 0, w, h, bgcolor, observer)) {
      g.dispose();
      return false;
    }
    g.dispose();
    int[] rgb = b.getRGB(0, 0, w, h, null, 0, w);
    select();
    for (int j = 0; j < h; j++) {
      int start = -1;
      // i runs one past the row end and counts as transparent there, so a run reaching the right
      // edge is still flushed; any non-zero alpha counts as opaque.
      for (int i = 0; i <= w; i++) {
        boolean opaque = i < w && (rgb[j * w + i] >>> 24) != 0;
        if (opaque && start < 0) {
          start = i;
        }
        else if (!opaque && start >= 0) {
          // Example: a row with alpha 0, 255, 255, 0 starts a run at i = 1 and ends it at i = 3,
          // sending two pixels at x + 1.
          int[] run = new int[i - start];
          System.arraycopy(rgb, j * w + start, run, 0, run.length);
          m_device.drawPixels(m_term, run, x + m_tx + start, y + m_ty + j, run.length, 1);
          start = -1;
        }
      }
    }
    return true;
  }

  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
  {
    return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
  }

  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
  {
    int w = Math.abs(dx2 - dx1);
    int h = Math.abs(dy2 - dy1);
    // A zero-width or zero-height destination has nothing to draw and counts as done.
    if (w == 0 || h == 0) {
      return true;
    }
    BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics g = b.getGraphics();
    // Swapping the buffer's corners when a destination pair is reversed mirrors the image: dx1 =
    // 10, dx2 = 0 draws from x 10 down to 0 inside a 10-wide buffer.
    boolean done = g.drawImage(img, dx1 < dx2 ? 0 : w, dy1 < dy2 ? 0 : h, dx1 < dx2 ? w : 0, dy1 < dy2 ? h : 0, sx1, sy1, sx2, sy2, bgcolor, observer);
    g.dispose();
    // The buffer is placed at the smaller destination corner through the unscaled path, and is
    // only drawn when the scaling step finished.
    return done && drawImage(b, Math.min(dx1, dx2), Math.min(dy1, dy2), observer);
  }

  /**
   * Nothing to free: the device stays open while the terminal is connected.
   */
  public void dispose()
  {
  }
}
