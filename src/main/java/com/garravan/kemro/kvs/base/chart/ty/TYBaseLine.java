package com.garravan.kemro.kvs.base.chart.ty;

import com.garravan.kemro.kvs.chart.KvsLine;

import java.awt.event.ComponentEvent;

/**
 * Base class to paint TY- data in a certain area.
 *
 */
public class TYBaseLine extends KvsLine 
{
    /**
    * On resize the sample step for the line is set to 1.
    */
    public void componentResized(ComponentEvent e) 
    {
        // After any resize, every sample is drawn again.
        sampleStep = 1;
    }
}
