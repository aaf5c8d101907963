package com.garravan.kemro.kvs.base.chart.ty;

import com.garravan.kemro.kvs.base.chart.ILineModel;

/**
 * Provides methods to handle a Model containing TLine or TYLines added to chart.
 *
 */
public interface ITYLineModel extends ILineModel
{    
    /**
     * Adds samples to each line.
     */
    public void addSamples(double[][] samples);  
}
