package com.garravan.kemro.kvs.base.chart;

import com.garravan.kemro.kvs.chart.KvsChartRectangle;

/**
 * Background rectangle whose width follows the x scale resolution instead of a stored width value.
 */
public class ChartBackRectangle extends KvsChartRectangle
{

/**************************************************************************************************
 * The width always spans the resolution of the x scale.
 *************************************************************************************************/
public double getWidthAbs()
{
  return m_scaleX.getResolution();
}
}
