package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.chart.KvsChartLegendPane;
import com.garravan.kemro.kvs.chart.KvsGraphLegend;

/**
 * Legend display of the chart widgets, whose entries are BaseGraphLegends showing the recorder
 * element configurations.
 */
public class BaseLegendPane extends KvsChartLegendPane {

	/**
	 * @param alignment where the tab titles are, 0 top, 1 bottom
	 */
	public BaseLegendPane(int rows, int cols, int alignment) {
		super(rows, cols, alignment);
	}

	protected KvsGraphLegend createLegend() {
		return new BaseGraphLegend();
	}
}
