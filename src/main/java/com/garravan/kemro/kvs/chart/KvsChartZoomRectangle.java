/*
 * While zoom mode is on, paints a filled 5-by-5 marker at the stored first click position;
 * otherwise paints as the inherited rectangle. Callers toggle the mode and record the point
 * through the two setters.
 */
package com.garravan.kemro.kvs.chart;

import java.awt.Graphics;
import java.awt.Rectangle;

public class KvsChartZoomRectangle extends KvsChartRectangle implements KvsChartComponentResizeable
{

  public boolean	m_zoomMode 	= false;
  private int		m_clickX	= 0;
  private int		m_clickY	= 0;
  
  public KvsChartZoomRectangle()
  {
    super();
  }

  public void setMode(boolean zoom)
  {
  	m_zoomMode = zoom;
  }
  
  public void paint(Graphics g)
  {
    if (m_zoomMode)
    {
      g.setColor(this.getForeground());
      int tX = m_clickX;
      int tY = m_clickY;
      Rectangle rect = getBounds();
      int w = rect.width;
      int h = rect.height;
      // Keeps the marker inside the bounds: with width 100, a click at x 98 draws at x 95.
      if (tX + 5 >= w)
      {
        tX = w - 5;
      }
      if (tY + 5 >= h)
      {
        tY = h - 5;
      }
      g.fillRect(tX, tY, 5, 5);
    }
    else
    {
      super.paint(g);
    }
  }

  public void setFirstClickPos(int x, int y)
  {
    m_clickX = x;
    m_clickY = y;
  }

}
