package com.garravan.kemro.kvs.chart;

import java.awt.Graphics;
import java.awt.Rectangle;

public class KvsChartVerticalLine extends KvsChartComponent 
{
	// member variables
	protected int m_lineWidth = 1;

	// constructors
	public KvsChartVerticalLine() 
	{
		removeMouseListener(this); //a fixed line must not be moved
		removeMouseMotionListener(this); //must not be dragged
	}

	public void setBounds(int x, int y, int width, int height) 
	{
		// set the bound of the vertical line
		super.setBounds(x, y, m_lineWidth, height);
	}

	public void setLineWidth(int width) 
	{
		m_lineWidth = width;
	}

	public double getWidthAbs() 
	{
		// A zero width makes the x range clamping in KvsChartMouseController treat the line as a
		// point.
		return 0.0;
	}

	public void paint(Graphics g) 
	{
		if(!isVisible()) {
			return;
		}

		g.setColor(getForeground());
		Rectangle r = getBounds();
		if(m_lineWidth > 1) {
			g.fillRect(0, 0, m_lineWidth, r.height);
		}
		else {
			g.drawLine(0, 0, 0, r.height);
		}
	}
}
