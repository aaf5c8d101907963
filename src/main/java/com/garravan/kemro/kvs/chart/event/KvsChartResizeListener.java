/*
 * Declares one callback that receives a KvsChartResizeEvent carrying its source and click count.
 */
package com.garravan.kemro.kvs.chart.event;

/**
 * KvsChartResizeListener.
 * 
 */
public interface KvsChartResizeListener {

	public void componentResize(KvsChartResizeEvent event);
}
