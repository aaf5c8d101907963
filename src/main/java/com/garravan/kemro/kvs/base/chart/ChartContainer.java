/*
 * Chart container tied to one pair of scales: the constructor stores an x and a y scale, and
 * addLine attaches both to every incoming line before the inherited addLine handles it.
 */
package com.garravan.kemro.kvs.base.chart;

import com.garravan.kemro.kvs.chart.KvsChartContainer;
import com.garravan.kemro.kvs.chart.KvsScale;
import com.garravan.kemro.kvs.chart.event.LineModelEvent;

public class ChartContainer extends KvsChartContainer
{
  protected KvsScale m_xScale;
  protected KvsScale m_yScale;

/**************************************************************************************************
 * The constructor.
 *************************************************************************************************/
public ChartContainer(KvsScale xScale,KvsScale yScale)
{
  m_xScale = xScale;
  m_yScale = yScale;
}

/**************************************************************************************************
* Assigns the scales of this container to the new line before adding it.
*************************************************************************************************/
protected void addLine(LineModelEvent event)
{
  // The scales are set before super.addLine, so the superclass never sees the line without them,
  // and all lines in the container share these same scale objects.
  event.getLine().setScaleX(m_xScale);
  event.getLine().setScaleY(m_yScale);
  super.addLine(event);        
}
}
