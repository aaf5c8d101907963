/*
 * Keeps only the newest sample of a line, with a buffer of size one, and draws it as a filled bar
 * rising from the bottom of the grid in the line's color.
 */
package com.garravan.kemro.kvs.chart;

import java.awt.Graphics;

public class KvsGraphicBar extends KvsAbstractLine{

    
    int  barWidth = 10;
    int barPos    = 0;

    
    /**
     * The bar registers itself as its own mouse listener, so it handles its own mouse events.
     */
    public KvsGraphicBar() {
        super();
        super.setBufferSize(1);        
        addMouseListener(this);
    }

    public void setBarWidht(int width){
        barWidth = width;
    }
    public void setBarPosition(int pos){
        barPos = pos;
    }
   
    /**
     * One sample to repaint
     * @param g
     * @param index horizontal position
     */
    public void paintSample(Graphics g, int index){

        if (!isVisible()){
            return;
        }
        //first item don't paint
        if (index == 0 || this.index <= 0)
            return;

        g.setColor(color);
        // The stored value is scaled between min and max to the grid height, and the bar fills
        // from gridHeight - y down to the bottom edge.
        int y = m_scaleY.convertValueToGridValue(buffer[0],min,max,m_grid.getGridHeight());     
        g.fillRect(0,m_grid.getGridHeight()-y,barWidth,y);        
    }   


    /**
     * Samples to repaint
     * @param g
     * @param startIndex
     * @param endIndex
     */
    public void paintSamples(Graphics g, int startIndex, int endIndex){

        // Each call draws the same single bar, so any range with an index above 0 paints it.
        for (int i=startIndex;i<=endIndex;i++){
            paintSample(g,i);
        }               
    }   
    
    /**
     * adds a new sample
     * @param sample new sample
     */
    public void addSample(Graphics g,double sample) {        
        buffer[0] = sample;
        index++;
        // Whatever index was before, it ends at 1, marking that one sample is stored.
        index=1;        
    }

    public void addSamples(Graphics g,double[] samples){
        // Only the last sample of the batch is kept; an empty array has no last element and
        // throws.
        buffer[0] = samples[samples.length-1];
        index=1;        

    }   
    public double getXPos(){
        return m_xPos;
    }
    public double getWidthAbs(){
        // Converts the bar width in pixels into x-axis units over the scale's start and end
        // values.
        return m_scaleX.convertGridValueToValue(barWidth,m_scaleX.getStartValue(),m_scaleX.getEndValue(),0);        
    }
}
