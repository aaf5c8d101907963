/*
 * Line model contract that adds batches of per-line x and y sample arrays.
 */
package com.garravan.kemro.kvs.base.chart.xy;

import com.garravan.kemro.kvs.base.chart.ILineModel;

public interface IXYLineModel extends ILineModel{

	public void addSamples(double[][] xSamples, double[][] ySamples);

}
