package com.garravan.kemro.kvs.base.chart.ty;

import java.awt.Graphics;

/**
 * Base class for t y lines.<br>
 * Can buffer more than one trend line.
 * 
 *
 */
public class TYBufferedLines extends TYBaseLine
{
    /**
     * Ring of stored sample arrays. insertIndex is the next slot to write, and currentBufferdLines
     * counts the filled slots, capped at m_trendBuffersize.
     */
    protected Object[] lineBufferObj = new Object[20];
    protected int insertIndex = 0;
    protected int currentBufferdLines = 0;
    protected int m_trendBuffersize = 20;
    protected boolean bufferVisible = false;

    /**
     * Sets whether the buffered lines are visible.
     * 
     */
    public void setBufferVisible(boolean bufferVisible)
    {
        this.bufferVisible = bufferVisible;
    }

    /**
     * Sets the number of buffered trend lines and resets the buffer.
     */
    public void setTrendBufferSize(int bufferSize)
    {
        this.m_trendBuffersize = bufferSize;
        // The array only grows. Old entries stay in it but are hidden by the count reset.
        if(lineBufferObj.length < m_trendBuffersize)
            lineBufferObj = new Object[m_trendBuffersize];

        this.insertIndex = 0;
        this.currentBufferdLines = 0;
    }
    
    /**
     * Returns the current number of buffered measurement.
     */
    public int getTrendLineCnt()
    {

        return currentBufferdLines;
    }

    /**
     * Resets the buffer; if the line is not imported, a new sample buffer is created.
     */
    public void setImportState(boolean imported)
    {
        insertIndex = 0;
        currentBufferdLines = 0;
        if(!imported)
            buffer = new double[m_trendBuffersize];
    }

    /**
     * Paints all buffered lines.
     */
    public void paintLine(Graphics g)
    {
    	if(isVisible())
    	{
    		for(int i = 0; i < currentBufferdLines; i++)
    		{
    			// The inherited buffer and index are overwritten for each stored line, so
    			// afterwards they refer to the last one drawn.
    			buffer = (double [])lineBufferObj[i];
    			index = buffer.length - 1;
    			super.paintLine(g);
    		}
                }
    }

    /**
     * Does nothing; the buffered lines are cleared with clearBuffer().
     */
    public void clear()
    {
    }
    /**
     * Clears all buffered, the next measure is ready to write.
     */
    public void clearBuffer()
    {
        currentBufferdLines = 0;
        insertIndex = 0;
    }
    
    public Object[] getTrendData(int index)
    {
        Object[] values = null;
        int stIndex = 0;
        if(currentBufferdLines == m_trendBuffersize)
        	stIndex = insertIndex;
        else
        	stIndex = insertIndex - currentBufferdLines;
        
        // At least one line must be buffered, otherwise the modulo divides by zero.
        int tmpIndex = (stIndex + index) % (currentBufferdLines);
        double[] line = (double[])lineBufferObj[tmpIndex];
        values = new Object[line.length];
        for(int i = 0; i < line.length; i++)
            values[i] = Double.valueOf(line[i]);

        return values;
    }

    public void addLineSamples(double[] samples)
    {
        int size = m_trendBuffersize;

        // The samples are copied, so the caller may reuse its array.
        double[] smpls = new double[samples.length];
        System.arraycopy(samples, 0, smpls, 0, smpls.length);

        lineBufferObj[insertIndex] = smpls;
        insertIndex++;
        // Once full, the oldest slot is overwritten. With size 3, the fourth add goes to slot 0
        // and the count stays 3.
        insertIndex %= size;
        if(currentBufferdLines < m_trendBuffersize)
            currentBufferdLines++;
    }
}
