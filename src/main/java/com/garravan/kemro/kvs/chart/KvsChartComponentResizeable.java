package com.garravan.kemro.kvs.chart;

/**
 * Implemented by chart components that can be switched into a resize mode, which starts from a
 * first click position.
 */
public interface KvsChartComponentResizeable
{
    /**
     * set the Mode 
     * @param resize false deactive resize Mode, true active resizeMode
     */
    public void setMode(boolean resize);
    
    /**
     * set the first Click position
     * @param xPos horizontal position as int
     * @param yPos vertical position as int
     */
    public void setFirstClickPos(int xPos,int yPos);
    
    
}
