/*
 * Chart line that installs a basic renderer with error painting switched off.
 */
package com.garravan.kemro.kvs.base.chart.xy;

import com.garravan.kemro.kvs.chart.BasicLineRenderer;
import com.garravan.kemro.kvs.chart.KvsXYLine;

import java.awt.event.ComponentEvent;

/**
 * Class BaseLine extends KvsXYLine
 * and define the default renderer.
 */

public class XYBaseLine extends KvsXYLine
{

    /**
     * Constructor of BaseLine
     */
    public XYBaseLine()
    {
        BasicLineRenderer renderer = new BasicLineRenderer();
        
        renderer.setPaintError(false);
        this.setLineRenderer(renderer);
    }
    
	/**
	 * A resize only resets the inherited sampleStep to 1 and leaves the stored samples alone.
	 */
	public void componentResized( ComponentEvent e) {
		sampleStep = 1;
	}

	public void clear() {
		super.clear();
	}
}
