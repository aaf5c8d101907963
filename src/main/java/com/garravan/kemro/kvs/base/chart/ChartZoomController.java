/*
 * Provides rectangle-based and fixed-ratio zooming for a chart. The constructor wires a red zoom
 * rectangle to a resize controller that reports back to componentResize, and zoom(int) dispatches
 * the CMD_ZOOM commands. The fixed zooms call the inherited six-argument zoom over the x
 * resolution. CMD_ZOOM_OK turns the rectangle's corners into grid values for zoom2, which picks
 * tick spacings, resizes the grid and rulers, and scrolls to the new origin. The scales, message
 * display and texts must be set before any command or resize event arrives, because these paths
 * use them without checks.
 */
package com.garravan.kemro.kvs.base.chart;

import com.garravan.kemro.kvs.chart.KvsChartContainer;
import com.garravan.kemro.kvs.chart.KvsChartRectangle;
import com.garravan.kemro.kvs.chart.KvsChartResizeController;
import com.garravan.kemro.kvs.chart.KvsChartZoomController;
import com.garravan.kemro.kvs.chart.KvsChartZoomRectangle;
import com.garravan.kemro.kvs.chart.KvsScale;
import com.garravan.kemro.kvs.chart.event.KvsChartResizeEvent;
import com.garravan.kemro.kvs.chart.event.KvsChartResizeListener;
import com.garravan.util.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

public class ChartZoomController extends KvsChartZoomController implements KvsChartResizeListener 
{
  public static final int CMD_ZOOM100           = 0;
  public static final int CMD_ZOOM50             = 1;
  public static final int CMD_ZOOM25             = 2;
  public static final int CMD_ZOOM_USER_DEFINED       = 3;
  public static final int CMD_ZOOM_OK           = 4;    
  public static final int CMD_ZOOM_CANCEL       = 5;
  public static final int CMD_ZOOM_SET           = 6;
  
  protected KvsScale                   m_xScale;  
  protected KvsScale                   m_yScale;
  protected KvsChartZoomRectangle      m_zoomRectangel;    
  protected KvsChartResizeController   m_resizeController;   
  private IMessageDisplay              m_msgDisplay;
  /**
   * Index 0 is shown when CMD_ZOOM_SET starts and index 1 after a single-click resize, so the
   * array needs at least two entries.
   */
  private String[]                     m_txt;
  
/**************************************************************************************************
* The contructor. 
*************************************************************************************************/
public ChartZoomController()
{
  // crete zoom rectangle
  m_zoomRectangel = new KvsChartZoomRectangle();    
  
  // create resize controller
  m_resizeController = new KvsChartResizeController();
  m_resizeController.setComponent(m_zoomRectangel);
  // The rectangle cannot be resized below 10 by 5 in the units of the ...Abs setters.
  m_resizeController.setMinimumWidthAbs(10);
  m_resizeController.setMinimumHeightAbs(5);
    
  m_zoomRectangel.setMouseController(m_resizeController);
  m_zoomRectangel.setForeground(Color.red);
  
  // This registration routes resize events to componentResize, which updates the message display.
  m_resizeController.addResizeListener(this);
}

/**************************************************************************************************
 * Sets the display that shows the zoom messages.
 *************************************************************************************************/
public void setZoomMsgDisplay(IMessageDisplay display)
{  
  m_msgDisplay = display;
}

/**************************************************************************************************
 * Executes one of the CMD_ZOOM commands.
 *************************************************************************************************/
public void zoom(int zoom_)
{
  switch (zoom_)
  {
    case CMD_ZOOM100 :   
      // Full view: x runs from 0 to resolution minus 1 and y from 0 to 100. With resolution 501
      // the x grid step is 500/5 = 100.
      zoom(0,m_xScale.getResolution()-1,0,100,(m_xScale.getResolution()-1)/5,20);
    break;
    case CMD_ZOOM50 :  
      // zoom(0) re-enters this method as CMD_ZOOM100, so this zoom starts from the full view. The
      // Runnable given to Utilities.invokeLater then narrows x to half the range, 0 to 250 for
      // resolution 501.
      zoom(0);
      Utilities.invokeLater(new Runnable()
      {
        public void run()
        {
          zoom(0,(m_xScale.getResolution()-1)/2,0,100,(m_xScale.getResolution()-1)/5,20);
        }
      });        
    break;
    case CMD_ZOOM25 :    
      // Same pattern as CMD_ZOOM50, with a quarter of the range: 0 to 125 for resolution 501.
      zoom(0);
      Utilities.invokeLater(new Runnable()
      {
        public void run()
        {
          zoom(0,(m_xScale.getResolution()-1)/4,0,100,(m_xScale.getResolution()-1)/5,20);
        }
      }); 
    break;
    case CMD_ZOOM_SET :
    {
      // If the display or the text array is unset, the exception is caught before the rectangle is
      // hidden and resize mode is enabled, so neither of those steps happens.
      try 
      {
          m_msgDisplay.setMessageText(m_txt[0]);                
          m_zoomRectangel.setVisible(false);
          m_resizeController.setResize(true);            
      }
      catch (Exception e) {}
    }     
    break;
    case CMD_ZOOM_USER_DEFINED :   
      m_zoomRectangel.setXPos(m_xScale.getStartValue());
      m_zoomRectangel.setYPos(100);
            
      m_zoomRectangel.setHeightAbs(50);     
            
      // The width is half the x span whichever way the scale runs: start 0 and end 500, or start
      // 500 and end 0, both give 250.
      if (m_xScale.getEndValue()<m_xScale.getStartValue())
      {
        m_zoomRectangel.setWidthAbs((m_xScale.getStartValue()-m_xScale.getEndValue())/2.0);           
      }
      else
      {
        m_zoomRectangel.setWidthAbs((m_xScale.getEndValue()-m_xScale.getStartValue())/2.0);       
      }
      m_zoomRectangel.setVisible(true);
      m_zoomRectangel.fillRectangle(true);
      m_zoomRectangel.getParent().validate();           
    break;
    case CMD_ZOOM_OK :   
    {
      int xStart = (int)(m_zoomRectangel.getXPos());
      int xEnd = 0;
      // On a descending x scale the rectangle extends toward smaller values, so its end lies at
      // xPos minus the width.
      if (m_xScale.getStartValue() > m_xScale.getEndValue())
        xEnd = (int)(m_zoomRectangel.getXPos()-m_zoomRectangel.getWidthAbs());        
      else
        xEnd = (int)(m_zoomRectangel.getXPos()+m_zoomRectangel.getWidthAbs());        
        
      // yPos is the rectangle's upper edge, so yPos 100 and height 50 give the range 50 to 100.
      // The int casts drop any fractions.
      int yStart = (int)(m_zoomRectangel.getYPos()-m_zoomRectangel.getHeightAbs());
      int yEnd = (int)(m_zoomRectangel.getYPos());
                  
      int xS = m_xScale.convertValueToGridValue(xStart,m_xScale.getStartValue(),m_xScale.getEndValue(),0);
      int xE = m_xScale.convertValueToGridValue(xEnd,m_xScale.getStartValue(),m_xScale.getEndValue(),0);
      int yS = m_yScale.convertValueToGridValue(yStart,m_yScale.getStartValue(),m_yScale.getEndValue(),0);
      int yE = m_yScale.convertValueToGridValue(yEnd,m_yScale.getStartValue(),m_yScale.getEndValue(),0);
      
      zoom2(xS,xE,yS,yE,(m_xScale.getResolution()-1)/5,20);
      m_zoomRectangel.setVisible(false);
    }
    break;
    
    // Cancel is the only command that turns resize mode off again.
    case CMD_ZOOM_CANCEL :        
      m_zoomRectangel.setVisible(false);
      m_resizeController.setResize(false);
    break;
  }  
}

public KvsChartRectangle getZoomRectangle()
{
  return m_zoomRectangel;
}

public KvsChartResizeController getResizeController()
{
  return m_resizeController;
}

/**************************************************************************************************
* see: KvsChartResizeListener
*************************************************************************************************/
public void componentResize(KvsChartResizeEvent cse)
{
  // A single click shows the second text, and any other click count clears the message.
  if (cse.getClickCnt()==1)
  {
    m_msgDisplay.setMessageText(m_txt[1]);        
  }
  else
  {
    m_msgDisplay.setMessageText("");
  }
}

public void setScaleX(KvsScale s)
{
  m_xScale = s;
}

public void setScaleY(KvsScale s)
{
  m_yScale = s;
}

public void setZoomTxt(String txt[])
{
  m_txt = txt;
}

public void forceHScrollbarVisible(boolean visible,boolean force)
{
  m_scrollPane.forceHScrollbarVisible(visible,force);
}

public void forceVScrollbarVisible(boolean visible,boolean force)
{
  m_scrollPane.forceVScrollbarVisible(visible,force);
}

/**************************************************************************************************
 * Zooms to the given grid range and adapts the tick spacing of both scales.
 *************************************************************************************************/
public void zoom2(int startX, int endX, int startY, int endY,int xGridStep, int yGridStep)
{  
  // Without a grid there is nothing to size, so the call does nothing.
  if (m_grid == null)
  {
    return;
  }
  
  Dimension visibleSize = m_scrollPane.getViewPortSize();        
  
  KvsScale scaleY = m_grid.getScaleY();
  KvsScale scaleX = m_grid.getScaleX();
                          
  // This is the full scale width in grid units, taken from the grid's own scales rather than from
  // m_xScale.
  int valueRangeX = (Math.abs(scaleX.convertValueToGridValue(scaleX.getEndValue(),scaleX.getStartValue(),scaleX.getEndValue(),0) - 
                                scaleX.convertValueToGridValue(scaleX.getStartValue(),scaleX.getStartValue(),scaleX.getEndValue(),0)));
                              
  int valueRangeY = (Math.abs(scaleY.convertValueToGridValue(scaleY.getEndValue(),scaleY.getStartValue(),scaleY.getEndValue(),0) - 
                                scaleY.convertValueToGridValue(scaleY.getStartValue(),scaleY.getStartValue(),scaleY.getEndValue(),0)));
  
  // Zoom factor = full range / requested span, so a range of 500 and a span of 250 give 2. An
  // equal start and end make it infinite, and the step below then falls to 1.
  double oldZoomX = Math.abs(valueRangeX/(double)(endX - startX));
  double oldZoomY = Math.abs(valueRangeY/(double)(endY - startY));
        
  int xTickSpace = Math.max(1,(int)(xGridStep/oldZoomX)); // divide by the current zoom
            
  // x is the resolution minus 1, rounded up to an even number: both 501 and 500 give 500.
  int x = (scaleX.getResolution()-1);
  
  if (x%2!=0)
  {
    x++;
  }
  
  // find a tick space that divides the x range into an even number of ticks
  while (true)
  {
    // The spacing rises until it divides x into an even count. With x 500 and a start of 30, none
    // of 31 to 49 divides 500, and 50 gives 10 ticks. If no spacing up to x qualifies, the first
    // guess is restored.
    if (x%xTickSpace!=0)
    {
      xTickSpace++;
      continue;
    }
    else if (x/xTickSpace%2!=0)
    {
      xTickSpace++;
      if (xTickSpace>x)
      {
        xTickSpace = Math.max(1,(int)(xGridStep/oldZoomX));
        break;  
      } 
      else 
      {
        continue;
      }
    }      
    break;
  }
    
  scaleX.setTickSpace(xTickSpace);
    
  // The x variable is reused for the y spacing, which rises until it divides resolution minus 1.
  // With resolution 101, a start of 20 stays 20, while a start of 30 ends at 50.
  xTickSpace = Math.max(1,(int)(yGridStep/oldZoomY)); // divide by the current zoom
  
  int remainder = (scaleY.getResolution() - 1) % xTickSpace;
  
  while (remainder!=0)
  {
    xTickSpace++;    
    remainder = (scaleY.getResolution() - 1) % xTickSpace;        
  }
  
  scaleY.setTickSpace(xTickSpace);
  
  Insets insets = m_grid.getParent().getInsets();
  int hBorder = insets.left+ insets.right;
  int vBorder = insets.top + insets.bottom;
  
  int x2 = calculateWidth(visibleSize,oldZoomX,oldZoomY,m_scrollPane.getVScrollbar(),hBorder);
  int y2 = calculateHeight(visibleSize,oldZoomX,oldZoomY,vBorder,m_scrollPane.getHScrollbar(),m_scrollPane.getScrollButtonPanel().getPreferredSize().height);

  setRulerSize(m_rulerYLeft,x2,y2);
  setRulerSize(m_rulerXDown,x2,y2);
  m_grid.setSize(new Dimension(x2,y2));
  if (m_rulerXUp!=null)
  {
    setRulerSize(m_rulerXUp,x2,y2);
  }
 
  if (m_rulerYRight!=null)
  {
    setRulerSize(m_rulerYRight,x2,y2);    
  }
  // The new origin is the requested x start and the upper y bound endY, which is converted over a
  // fixed 0 to 100 range instead of scaleY's own range.
  double newXStartValue = scaleX.convertGridValueToValue(startX,scaleX.getStartValue(),scaleX.getEndValue(),0);
  double newYStartValue = scaleY.convertGridValueToValue(endY,0,100,0);      
  
  KvsChartContainer chartContainer = (KvsChartContainer)m_scrollPane.getCenterView();
  
  chartContainer.setPreferredSize(new Dimension(x2,y2));
  
  chartContainer.invalidate();             
  m_scrollPane.invalidate();  
  // Validation runs before moveViewTo, so the enlarged preferred size is already laid out when the
  // view moves.
  m_scrollPane.getParent().validate(); 
    
  moveViewTo(newXStartValue,newYStartValue);   
}
}
