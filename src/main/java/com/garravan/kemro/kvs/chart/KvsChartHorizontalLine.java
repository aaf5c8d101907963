package com.garravan.kemro.kvs.chart;

import java.awt.Graphics;

public class KvsChartHorizontalLine extends KvsChartComponent 
{
	// member variables
	protected int m_lineHeight = 1;

	// constructors
	public KvsChartHorizontalLine() 
	{
		removeMouseListener(this); //a fixed line must not be moved
		removeMouseMotionListener(this); //must not be dragged
	}

	public void setBounds(int x, int y, int width, int height) 
	{
		// The caller's height is ignored, so the line is always m_lineHeight pixels tall; a new
		// setLineHeight takes effect only on the next setBounds.
		super.setBounds(x, y, width, m_lineHeight);
	}

	public void setLineHeight(int height) 
	{
		m_lineHeight = height;
	}

	public void paint(Graphics g) 
	{
		g.setColor(getForeground());

		if(m_lineHeight > 1) {
			g.fillRect(0, 0, getSize().width, m_lineHeight);
		}
		else {
			g.drawLine(0, 0, getSize().width, 0);
		}
	}
}
