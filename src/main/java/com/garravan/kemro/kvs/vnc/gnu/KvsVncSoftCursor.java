package com.garravan.kemro.kvs.vnc.gnu;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The local cursor drawn over the remote screen at the pointer position last sent, with the
 * rectangle it took before (to be repainted when it moves).
 */
public class KvsVncSoftCursor
{
  private static final int SIZE = 12;

  public int rX, rY, width = SIZE, height = SIZE;

  public int oldRX, oldRY, oldWidth = SIZE, oldHeight = SIZE;

  private Image m_image;

  public KvsVncSoftCursor()
  {
    BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    int[] xs = {0, 0, 3, 6, 8, 6, 10};
    int[] ys = {0, 11, 8, 12, 11, 7, 7};
    g.setColor(Color.white);
    g.fillPolygon(xs, ys, xs.length);
    g.setColor(Color.black);
    g.drawPolygon(xs, ys, xs.length);
    g.dispose();
    m_image = image;
  }

  public Image getImage()
  {
    return m_image;
  }

  public void updatePosition(short x, short y)
  {
    oldRX = rX;
    oldRY = rY;
    oldWidth = width;
    oldHeight = height;
    rX = x;
    rY = y;
  }
}
