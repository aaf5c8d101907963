package com.garravan.kemro.kvs.chart;

import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Keeps the grid, rulers and scroll container sized to a zoom. After each zoom, it scrolls the
 * view to the stored point on the next grid resize.
 */
public class KvsChartZoomController implements ComponentListener
{
  /**
   * Set by moveViewTo and cleared in componentResized, so only the first grid resize after a zoom
   * scrolls the view.
   */
  protected boolean      m_move          = false;
  protected double       m_x, m_y;
  protected KvsGrid      m_grid;
  protected KvsRuler     m_rulerXDown;
  protected KvsRuler     m_rulerXUp;
  protected KvsRuler     m_rulerYLeft;
  protected KvsRuler     m_rulerYRight;
  protected ChartScrollPane m_scrollPane;
  protected Dimension    m_oldViewSize;
  
  /**
   * When set, calculateHeight acts as if that axis had a factor above 1. calculateWidth never
   * reads these flags.
   */
  protected boolean forceX = false;
  protected boolean forceY = false;

  public KvsChartZoomController()
  {
    super();
  }

  /**
   * This method has to be called so that the Controller has a reference (and
   * updates position of the grid)
   * 
   * @param grid
   *          associated grid object
   */
  public void setGrid(KvsGrid grid)
  {
    m_grid = grid;
    // Lets componentResized run on every grid resize, which is where the pending scroll is
    // applied.
    m_grid.addComponentListener(this);
  }

  /**
   * This method has to be called so that the Controller has a reference (and
   * updates position of the lower horizontal ruler)
   * 
   * @param rulerXDown
   *          the lower horizontal ruler
   */
  public void setRulerXDown(KvsRuler rulerXDown)
  {
    m_rulerXDown = rulerXDown;
  }

  /**
   * This method has to be called so that the Controller has a reference (and
   * updates position of the upper horizontal ruler)
   * 
   * @param rulerXUp
   *          the upper horizontal ruler
   */
  public void setRulerXUp(KvsRuler rulerXUp)
  {
    m_rulerXUp = rulerXUp;
  }

  /**
   * This method has to be called so that the Controller has a reference (and
   * updates position of the left vertical ruler)
   * 
   * @param rulerYLeft
   *          the left vertical ruler
   */
  public void setRulerYLeft(KvsRuler rulerYLeft)
  {
    m_rulerYLeft = rulerYLeft;
  }

  /**
   * This method has to be called so that the Controller has a reference (and
   * updates position of the right vertical ruler)
   * 
   * @param rulerYRight
   *          the right vertical ruler
   */
  public void setRulerYRight(KvsRuler rulerYRight)
  {
    m_rulerYRight = rulerYRight;
  }

  public KvsGrid getGrid()
  {
    return m_grid;
  }

  public KvsRuler getRulerXDown()
  {
    return m_rulerXDown;
  }

  public KvsRuler getRulerXUp()
  {
    return m_rulerXUp;
  }

  public KvsRuler getRulerYLeft()
  {
    return m_rulerYLeft;
  }

  public KvsRuler getRulerYRight()
  {
    return m_rulerYRight;
  }

  /**
   * 
   * @param scrollPane
   *          reference to scrollPane
   */
  public void setScrollPane(ChartScrollPane scrollPane)
  {
    m_scrollPane = scrollPane;
    // Starts at zero so the first resize of the scroll pane always records a new size.
    m_oldViewSize = new Dimension(0, 0);
    m_scrollPane.addComponentListener(new ComponentListener() {
      public void componentHidden(ComponentEvent e)
      {
      }

      public void componentMoved(ComponentEvent e)
      {
      }

      public void componentResized(ComponentEvent e)
      {
        if (!m_oldViewSize.equals(m_scrollPane.getSize()))
        {
          m_oldViewSize = m_scrollPane.getSize();
        }
      }

      public void componentShown(ComponentEvent e)
      {
      }
    });
  }

  /**
   * Zooms the chart to the given Values. Autoscrolls the chart after
   * completition
   * 
   * @param LeftX
   *          the new leftmost X-value of the chart
   * @param RightX
   *          the new rightmost X-value of the chart
   * @param Bottom
   *          the new bottom Y-value of the chart
   * @param Top
   *          the new top Y-value of the chart
   * @param maxTickSpaceX
   *          the maximum space between two ticks for the new axis where no more
   *          rounding problems exits
   * @param maxTickSpaceY
   *          the maximum space between two ticks for the new axis where no more
   *          rounding problems exits
   */
  public void zoom(int LeftX, int RightX, int Bottom, int Top,
      int maxTickSpaceX, int maxTickSpaceY)
  {
    // Without a grid nothing is done. The scroll pane must already be set, because it is used
    // below without a check.
    if (m_grid == null)
      return;

    Dimension viewPortSize = m_scrollPane.getViewPortSize();

    KvsScale scaleY = m_grid.getScaleY();
    KvsScale scaleX = m_grid.getScaleX();

    // Factor of grid resolution to requested range. For example, resolution 101 over 0..50 gives
    // 100/50 = 2. Math.abs allows reversed bounds. Equal bounds give an infinite factor, which the
    // cap below reduces to maxTickSpaceX.
    double zoomX = Math.abs((double) (scaleX.getResolution() - 1)
        / (double) (RightX - LeftX));
    double zoomY = Math.abs((double) (scaleY.getResolution() - 1)
        / (double) (Top - Bottom));

    // A zero X limit would cap zoomX to 0 and make the tick space below 0/0. Raising it to 1
    // prevents this.
    if (maxTickSpaceX == 0)
      maxTickSpaceX = 1;
    if (maxTickSpaceY == 0)
      maxTickSpaceY = 1;
    // The cap keeps the tick space at line 219 at 1 or more. For example, limit 4 with factor 8
    // gives factor 4 and tick space 1.
    if (maxTickSpaceX < zoomX)
      zoomX = maxTickSpaceX;
    if (maxTickSpaceY < zoomY)
      zoomY = maxTickSpaceY;

    int newWidth = 0;
    int newHeight = 0;

    Insets insets = m_grid.getParent().getInsets();
    int hInsets = insets.left + insets.right;
    int vInsets = insets.top + insets.bottom;

    // calculate new grid width
    newWidth = calculateWidth(viewPortSize, zoomX, zoomY, m_scrollPane
            .getVScrollbar(), hInsets);

    // calculate new grid height
    newHeight = calculateHeight(viewPortSize, zoomX, zoomY, vInsets, m_scrollPane
        .getHScrollbar(), m_scrollPane.getScrollButtonPanel()
        .getPreferredSize().height);

    // setting the size of all rulers
    setRulerSize(m_rulerYLeft, newWidth, newHeight);
    setRulerSize(m_rulerXDown, newWidth, newHeight);
    if (m_rulerXUp != null)
    {
      setRulerSize(m_rulerXUp, newWidth, newHeight);
    }
    if (m_rulerYRight != null)
    {
      setRulerSize(m_rulerYRight, newWidth, newHeight);
    }

    // Tick space is the limit divided by the factor. For example, limit 10 with factor 2 gives 5.
    scaleX.setTickSpace(maxTickSpaceX / zoomX);
    scaleY.setTickSpace(maxTickSpaceY / zoomY);

    KvsChartContainer container = (KvsChartContainer) m_scrollPane
        .getCenterView();

    // The container's preferred size drives the scroll pane layout. Invalidating both and
    // validating the parent lays it out now.
    container.setPreferredSize(new Dimension(newWidth, newHeight));

    container.invalidate();
    m_scrollPane.invalidate();
    m_scrollPane.getParent().validate();

    // Only stores the target. The scroll happens in componentResized when the grid's resize event
    // is handled.
    moveViewTo(LeftX, Top);
  }
  
  /**
   * Eight cases, keyed on whether each axis is zoomed in (or forced) and whether the horizontal
   * bar is visible. For example, height 200, both factors 2, bar visible, inset 4, button 20 gives
   * (int)(400 + 4 - 20) - 1 = 383.
   */
  protected int calculateHeight(Dimension viewPortSize, double zoomX, double zoomY, int inset, KvScrollbar hscroll, int button){
    int newHeight = 0;
    int hs = hscroll.getPreferredSize().height;
    
     if(zoomY > 1 | forceY)
     {
       if(zoomX > 1 | forceX)
       {
         if(hscroll.isVisible())
           newHeight = (int)(viewPortSize.height * zoomY + inset - button) - 1 ;
         else
           newHeight = (int)((viewPortSize.height - hs - button) * zoomY + inset) - 1 ;
       }
       else
       {
         if(hscroll.isVisible())
           newHeight = (int)((viewPortSize.height + hs) * zoomY + inset) - 1 ;
         else
           newHeight = (int)(viewPortSize.height * zoomY + inset) - 1 ;
       }
     }
     else
     {
       if((zoomX > 1) | forceX)
       {
         if(hscroll.isVisible())
           newHeight = (int)(viewPortSize.height * zoomY) - 1 - button;
         else
           newHeight = (int)((viewPortSize.height - hs) * zoomY) - 1 - button;
       }
       else
       {
         if(hscroll.isVisible())
           newHeight = (int)((viewPortSize.height - hs) * zoomY - 5) - button;  
         else
           newHeight = (int)(viewPortSize.height * zoomY - 1) - button;
       }
     }
     return newHeight;
    }
  
  /**
   * Mirrors calculateHeight. The vertical bar's width is taken away or added back depending on
   * zoomY and its visibility. For example, width 300, both factors 1, bar visible, vs 15 gives
   * (int)(315 * 1) - 1 = 314.
   */
  protected int calculateWidth(Dimension viewPortSize, double zoomX, double zoomY, KvScrollbar vscroll, int inset){
   int newWidth = 0;
   int vs = vscroll.getPreferredSize().width;
    
    if(zoomX > 1)
    {
      if(zoomY > 1)
      {
        if(vscroll.isVisible())
          newWidth = (int)(viewPortSize.width * zoomX + inset) - 1;
        else
          newWidth = (int)((viewPortSize.width - vs) * zoomX + inset) - 1;
      }
      else
      {
        if (vscroll.isVisible() )
          newWidth = (int)((viewPortSize.width + vs) * zoomX + inset) - 1;
        else
          newWidth = (int)(viewPortSize.width * zoomX + inset) - 1;
      }
    }
    else
    {
      if(zoomY > 1)
      {
        if(vscroll.isVisible())
          newWidth = (int)(viewPortSize.width * zoomX) - 1;
        else
          newWidth = (int)((viewPortSize.width - vs) * zoomX) - 1;
      }
      else
      {
        if(vscroll.isVisible())
          newWidth = (int)((viewPortSize.width + vs) * zoomX) - 1;
        else
          newWidth = (int)(viewPortSize.width * zoomX) - 1;
      }
    }
    return newWidth;
  }
  
  /**
   * Zooms the chart to the given Values. Autoscrolls the chart after
   * completition
   * 
   * @param LeftX
   *          the new leftmost X-value of the chart
   * @param RightX
   *          the new rightmost X-value of the chart
   * @param Bottom
   *          the new bottom Y-value of the chart
   * @param Top
   *          the new top Y-value of the chart
   * @param maxTickSpaceX
   *          the maximum space between two ticks for the new axis where no more
   *          rounding problems exits
   * @param maxTickSpaceY
   *          the maximum space between two ticks for the new axis where no more
   *          rounding problems exits
   */
  public void zoom2(int LeftX, int RightX, int Bottom, int Top,
      int maxTickSpaceX, int maxTickSpaceY)
  {
    // Unlike zoom, the factors are not capped, the tick spaces are fitted to the resolution, and
    // the grid is resized directly.
    if (m_grid == null)
      return;

    Dimension viewPortSize = m_scrollPane.getViewPortSize();

    KvsScale scaleY = m_grid.getScaleY();
    KvsScale scaleX = m_grid.getScaleX();

    double zoomX = Math.abs((double) (scaleX.getResolution() - 1)
        / (double) (RightX - LeftX));
    double zoomY = Math.abs((double) (scaleY.getResolution() - 1)
        / (double) (Top - Bottom));

    // adapt maxTicksPace for x-axis
    int newMaxTickSpaceX = Math.max(1, (int)(maxTickSpaceX / zoomX));
    // Rounded up to even. For example, resolution 100 gives 99, then 100. The start value
    // (maxTickSpaceX / zoomX) is raised to at least 1, so % never divides by zero.
    int divisor = scaleX.getResolution() - 1;
    
    if(divisor % 2 != 0)
      ++divisor;
    
    // Grows the tick space until it divides the divisor with an even quotient, and falls back to
    // the start value once it passes the divisor. For example, divisor 100 with start 15: 20 gives
    // quotient 5 (odd), so the loop continues to 25, which gives quotient 4.
    boolean divty = true;
    do
    {
      if((divisor % newMaxTickSpaceX) == 0)
      {
        if(((divisor/newMaxTickSpaceX) % 2) == 0) // means odd number of ticks
          divty = false;
        else
        {
          newMaxTickSpaceX++;
          if(newMaxTickSpaceX > divisor)
          {
            newMaxTickSpaceX = Math.max(1, (int)(maxTickSpaceX / zoomX));
            divty = false;
          }
        }
      }
      else
        newMaxTickSpaceX++;
    }
    while(divty);
    
    scaleX.setTickSpace(newMaxTickSpaceX);
    
    // adapt maxTicksPace for Y-axis
    int newMaxTickSpaceY = Math.max(1, (int)(maxTickSpaceY / zoomY));
    // For Y only divisibility is required, with no even rounding or parity test. For example,
    // divisor 100 with start 30 ends at 50.
    divisor = scaleY.getResolution() - 1;
    
    divty = true;
    do
    {
      if(divisor % newMaxTickSpaceY != 0)
      {
        newMaxTickSpaceY++;
      }
      else
        divty = false;
    }
    while(divty);
    
    scaleY.setTickSpace(newMaxTickSpaceY);
    
    Insets insets = m_grid.getParent().getInsets();

    // calculate new grid height and width
    int newWidth;
    int newHeight;

    newWidth = calculateWidth(viewPortSize, zoomX, zoomY,m_scrollPane
        .getVScrollbar(), insets.left + insets.right);
    
    newHeight = calculateHeight(viewPortSize, zoomX, zoomY, insets.top + insets.bottom, m_scrollPane
            .getHScrollbar(), m_scrollPane.getScrollButtonPanel()
            .getPreferredSize().height);
    // setting the size of all rulers
    setRulerSize(m_rulerYLeft, newWidth, newHeight);
    setRulerSize(m_rulerXDown, newWidth, newHeight);
    
    // set new grid size
    m_grid.setSize(new Dimension(newWidth, newHeight));
    
    if (m_rulerXUp != null)
    {
      setRulerSize(m_rulerXUp, newWidth, newHeight);
    }
    if (m_rulerYRight != null)
    {
      setRulerSize(m_rulerYRight, newWidth, newHeight);
    }

    KvsChartContainer container = (KvsChartContainer) m_scrollPane
        .getCenterView();

    container.setPreferredSize(new Dimension(newWidth, newHeight));

    container.invalidate();
    m_scrollPane.invalidate();
    m_scrollPane.getParent().validate();

    moveViewTo(LeftX, Top);
  }

  public void componentResized(ComponentEvent e)
  {
    if (m_move)
    {
      if (m_scrollPane == null)
        return;
      KvsScale scaleX = m_grid.getScaleX();
      KvsScale scaleY = m_grid.getScaleY();

      // Converts the stored target values into grid pixels.
      int scrollToX = scaleX.convertValueToGridValue(m_x, scaleX
          .getStartValue(), scaleX.getEndValue(), 0);
      int scrollToY = scaleY.convertValueToGridValue(m_y, scaleY
          .getStartValue(), scaleY.getEndValue(), 0);

      // Flips Y, since grid pixels grow downward. For example, grid height 400 with value pixel
      // 100 gives 300.
      scrollToY = m_grid.getGridHeight() - scrollToY;

      Insets insets = m_grid.getParent().getInsets();

      // if grid is not as large as viewport then dont shift down
      if (m_scrollPane.getViewPortSize().height >= m_grid.getGridHeight())
        scrollToY = -insets.top;

      // When the whole grid fits the viewport, the view goes to the origin and the pending move is
      // dropped.
      if ((m_scrollPane.getViewPortSize().width >= m_grid.getGridWidth())
          && (m_scrollPane.getViewPortSize().height >= m_grid.getGridHeight()))
      {
        m_move = false;
        m_scrollPane.setScrollPosition(0, 0);
        return;
      }

      // Insets are added so the position is in container coordinates.
      m_scrollPane.setScrollPosition(scrollToX + insets.left, scrollToY
          + insets.top);
      /* setting autoscroll to the given values ( move grid to this values) */

      m_move = false;
    }
  }

  public void componentHidden(ComponentEvent e)
  {
  }

  public void componentMoved(ComponentEvent e)
  {

  }

  public void componentShown(ComponentEvent e)
  {
  }

  /**
   * 
   * @param ruler
   *          the ruler to maintain
   * @param length
   *          the new grid width
   * @param offset
   *          the new grid height
   */
  protected void setRulerSize(KvsRuler ruler, int length, int offset)
  {
    // A null ruler is ignored, so optional rulers can be passed in directly.
    if (ruler == null)
    {
      return;
    }
    Insets insets = ruler.getInset();
    int hins = 0;
    int vins = 0;
    // Null insets count as zero.
    if (insets != null)
    {
      vins = offset + insets.top + insets.bottom;
      hins = length + insets.left + insets.right;
    }
    else
    {
      vins = offset;
      hins = length;
    }

    // types 0 and 1 follow the grid width, types 2 and 3 the grid height
    switch (ruler.getType())
    {
    case 0:
      ruler.setPreferredWidth(hins);
      break;
    case 1:
      ruler.setPreferredWidth(hins);
      break;
    case 2:
      ruler.setPreferredHeight(vins);
      break;
    case 3:
      ruler.setPreferredHeight(vins);
      break;
    }
    // Any other type changes no size, but the ruler is still invalidated and repainted.
    ruler.invalidate();
    ruler.repaint();
  }

  /**
   * Stores the target for componentResized. zoom passes its int bounds here.
   */
  protected void moveViewTo(double x, double y)
  {
    m_x = x;
    m_y = y;
    m_move = true;
  }
  
  /**
   * Only calculateHeight reads this flag.
   */
  public void setForceX(boolean force)
  {
    forceX = force;
  }
  
  public void setForceY(boolean force)
  {
    forceY = force;
  }
}
