package com.garravan.kemro.kvs.vnc.gnu;

import com.garravan.kemro.kvs.vnc.gnu.rfb.protocol.KvsVncPixelFormat;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * The client's copy of the remote framebuffer, which the decoders draw into and KvsVncControl
 * paints.
 */
public class KvsVncRenderer
{
  private int m_width;

  private int m_height;

  private KvsVncPixelFormat m_format;

  private BufferedImage m_image;

  /** the image's pixels, 0xRRGGBB, row by row */
  private int[] m_pixels;

  /** the colours of a colour-mapped pixel format */
  private int[] m_colourMap = new int[256];

  private KvsVncSoftCursor m_cursor = new KvsVncSoftCursor();

  public KvsVncRenderer(int width, int height, KvsVncPixelFormat format)
  {
    m_width = width;
    m_height = height;
    m_format = format;
    m_image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
    m_pixels = ((DataBufferInt)m_image.getRaster().getDataBuffer()).getData();
  }

  public int getWidth()
  {
    return m_width;
  }

  public int getHeight()
  {
    return m_height;
  }

  public KvsVncPixelFormat getPixelFormat()
  {
    return m_format;
  }

  public KvsVncSoftCursor getCursor()
  {
    return m_cursor;
  }

  /**
   * The colour of the pixel coded at offset in b.
   */
  public int toRGB(byte[] b, int offset)
  {
    int pixel = m_format.pixelAt(b, offset);
    return m_format.trueColour ? m_format.toRGB(pixel) : m_colourMap[pixel & 0xFF];
  }

  public synchronized void setColourMapEntry(int index, int rgb)
  {
    if (index >= 0 && index < m_colourMap.length) {
      m_colourMap[index] = rgb;
    }
  }

  /**
   * Sets the pixels of the rectangle from rgb, row by row.
   */
  public synchronized void setPixels(int x, int y, int width, int height, int[] rgb)
  {
    for (int j = 0; j < height; j++) {
      System.arraycopy(rgb, j * width, m_pixels, (y + j) * m_width + x, width);
    }
  }

  public synchronized void copyRect(int srcX, int srcY, int x, int y, int width, int height)
  {
    int[] copy = new int[width * height];
    for (int j = 0; j < height; j++) {
      System.arraycopy(m_pixels, (srcY + j) * m_width + srcX, copy, j * width, width);
    }
    setPixels(x, y, width, height, copy);
  }

  /**
   * The colour of one pixel, 0xRRGGBB.
   */
  public synchronized int getRGB(int x, int y)
  {
    return m_pixels[y * m_width + x];
  }

  public synchronized void paint(Graphics g)
  {
    g.drawImage(m_image, 0, 0, null);
  }

  /**
   * Paints the framebuffer scaled to width x height.
   */
  public synchronized void paint(Graphics g, int width, int height)
  {
    g.drawImage(m_image, 0, 0, width, height, null);
  }
}
