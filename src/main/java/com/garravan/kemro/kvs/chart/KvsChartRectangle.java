package com.garravan.kemro.kvs.chart;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws a rectangle over its whole bounds in the foreground colour. It is either filled, outlined
 * with bars m_lineWidth pixels thick, or outlined one pixel wide.
 */
public class KvsChartRectangle extends KvsChartComponent 
{
	// member variables
	protected int m_lineWidth = 1;
	protected boolean m_fillArea = false;

	// constructors
	public KvsChartRectangle() {
		
	}

	// mutators
	public void setLineWidth(int width) 
	{
		m_lineWidth = width;
	}

	public int getLineWidth()
	{
		return m_lineWidth;
	}
	
	public boolean isFillRectangle() {
		return m_fillArea;
	}
	
	public void fillRectangle(boolean fill) {
		m_fillArea = fill;
	}
	
	public void paint(Graphics g) 
	{
		if(!isVisible()) {
			return;
		}

		g.setColor(getForeground());

		Rectangle r = getBounds();
		int width = r.width;
		int height = r.height;

		// Filling wins over line width. The one-pixel outline passes width - 1 and height - 1
		// because drawRect covers one pixel more than its arguments.
		if (m_fillArea) {
			g.fillRect(0, 0, width, height);
		}
		else if(m_lineWidth > 1)
		{
			// thick lines, draw 2 vertical and 2 horizontal line

			// left vertical
			g.fillRect(0, 0, m_lineWidth, height);

			// top horizontal
			g.fillRect(0, 0, width, m_lineWidth);

			// right vertical
			g.fillRect(width - m_lineWidth, 0, m_lineWidth, height);

			// bottom horizontal
			g.fillRect(0, height - m_lineWidth, width, m_lineWidth);
		}
		else g.drawRect(0, 0, width - 1, height - 1);
	}	
	

}
