/*
 * Line that keeps copies of past x/y sample arrays in two parallel ring buffers. When buffer
 * display is on and the line is visible, it paints each stored line through the inherited painting
 * code. addLineSamples writes at insertIndex, wraps at m_trendBuffersize and counts stored lines
 * up to that size. clear is empty, so stored lines survive it; clearBuffer, setTrendBufferSize and
 * setImportState reset the counters instead.
 */
package com.garravan.kemro.kvs.base.chart.xy;

import com.garravan.kemro.kvs.chart.BasicLineRenderer;

import java.awt.Graphics;

/**
 * Class XYBufferedLines extends XYBaseLine
 * and keeps a ring buffer of previous lines.
 */
public class XYBufferedLines extends XYBaseLine
{

	protected Object[] lineBufferObj = new Object[20];
	protected Object[] xLineBufferObj = new Object[20];

	protected int insertIndex = 0;
	protected int currentBufferdLines = 0;
	protected int m_trendBuffersize = 20;
	protected boolean bufferVisible = false;
	
    /**
     * Constructor of XYBufferedLines
     */
    public XYBufferedLines()
    {
		super();
        BasicLineRenderer renderer = new BasicLineRenderer();
        
        renderer.setPaintError(false);
        this.setLineRenderer(renderer);
    }


	public void setBufferVisible(boolean b)
	{
		bufferVisible = b;
	}


	/**
	 * The arrays only ever grow: a smaller size keeps the old arrays but wraps insertion at the
	 * new size, and resetting the counters drops all stored lines.
	 */
	public void setTrendBufferSize(int aTrendSize)
	{
		m_trendBuffersize = aTrendSize;
		if(lineBufferObj.length < m_trendBuffersize)
		{			
			lineBufferObj = new Object[m_trendBuffersize];
			xLineBufferObj = new Object[m_trendBuffersize];
		}
		insertIndex = 0;
		currentBufferdLines = 0;
	}

	public int getTrendLineCnt() {
		return currentBufferdLines;
	}
	
	public void setImportState(boolean clear)
	{
		insertIndex = 0;
		currentBufferdLines = 0;		

		if(!clear)
			buffer = new double[m_trendBuffersize];
	}

	
    public void paintLine( Graphics g)
    {
    
		if(bufferVisible && isVisible())
		{    
			for(int count=0; count<currentBufferdLines; count++)
			{
				
				// Each stored line is loaded into the inherited buffer, xBuffer and index fields
				// before super.paintLine draws it, so those fields hold the last stored line
				// afterwards.
				buffer = (double[]) lineBufferObj[count];
				xBuffer = (double[]) xLineBufferObj[count];
				index = xBuffer.length - 1;
				
				super.paintLine(g);
			}
		}
    }

	public void clear() {}

	public void clearBuffer() {
		currentBufferdLines = 0;
		insertIndex = 0;
	}

	public void addLineSamples( double[] xData, double[] yData) {
		double[] myBuffer = new double[yData.length];
		System.arraycopy(yData, 0, myBuffer, 0, myBuffer.length);
		lineBufferObj[insertIndex] = myBuffer;

		myBuffer = new double[xData.length];
		System.arraycopy(xData, 0, myBuffer, 0, myBuffer.length);
		xLineBufferObj[insertIndex] = myBuffer;

		insertIndex++;
		// With a size of 20, the 21st line wraps to slot 0 and overwrites the oldest line while
		// the count stays at 20.
		insertIndex %= m_trendBuffersize;

		if(currentBufferdLines < m_trendBuffersize)
			currentBufferdLines++;
	}
}
