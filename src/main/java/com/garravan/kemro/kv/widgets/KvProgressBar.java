/*
 * Wraps EProgressMeter so callers can work in their own value range: setValue maps a raw value
 * between min and max to the 0 to 100 progress the base meter keeps, while getValue returns the
 * raw value.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.EProgressMeter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvProgressBar extends EProgressMeter
{

	private int m_max;
	private int m_min;
	/**
	 * -1 means no length is set, so getPreferredSize falls back to the base class.
	 */
	private int progressBarLength = -1;
	private int m_value;
	private Dimension m_prefSize;

	public KvProgressBar()
	{
		this(0);
		setBackground(KvConstants.PROGRESS_METER_BACKGROUND);
		setForeground(KvConstants.PROGRESS_METER_FOREGROUND);
	}

	public KvProgressBar(int progress)
	{
		super(progress);
		m_value=progress;
		m_min=0;
		m_max=100;
	}

	public KvProgressBar(int min, int max)
	{
		this();
		m_min=min;
		m_max=max;
	}
		
	public KvProgressBar(int progress, int min, int max)
	{
		this(progress);
		m_min=min;
		m_max=max;
	}
	
	public Dimension getPreferredSize() 
	{
		// An explicit preferred size wins and is returned as a new Dimension, so callers cannot
		// change the stored one.
		if (m_prefSize != null)
			return new Dimension(m_prefSize);
			
	    int progressBarSpan = getProgressRenderer().getProgressMeterSpan();
	    if(progressBarLength == -1)
	    	return super.getPreferredSize();
	    	
		// With orientation 1 the length runs along the height and the renderer's span along the
		// width; otherwise the other way round.
		if (getOrientation() == 1) {
	        return new Dimension(progressBarSpan, progressBarLength);
		}
		else {
	        return new Dimension(progressBarLength, progressBarSpan);
		}
	}
	
	public void setProgressBarLength(int inLength){
		progressBarLength = inLength;
	}
	
	public int getProgressBarLength() {
		return progressBarLength;
	}
	
	public void setValue (int value)
	{
		m_value = value;
		// The two clamps also guard the division, which is reached only when min < value < max, so
		// range is positive; e.g. min 20, max 70, value 45 gives (25*100)/50 = 50 percent, and
		// integer division truncates, so value 21 gives 2.
		if (value >= m_max)
		{
			setProgress(100); // 100%
			return;
		}
		
		if (value <= m_min)
		{
			setProgress(0);
			return;
		}
	
		value = value - m_min;
		int range = m_max - m_min;
		int percent = (value*100)/range;
		
		setProgress(percent);
	    
		repaint();
	}

	public int getMax()
	{
		return m_max;
	}

	public void setMax(int max)
	{
		m_max = max;
	}

	public int getMin()
	{
		return m_min;
	}

	public void setMin(int min)
	{
		m_min = min;
	}

	public int getValue()
	{
		return m_value;
	}

	public void paint(Graphics g)
	{
	
		super.paint(g);
	
		if (isVisible())
		{
			Rectangle bounds = getBounds();
			// getBounds is relative to the parent, so the origin is reset to draw in the
			// component's own coordinates.
			bounds.y = 0;
			bounds.x = 0;
			
			getProgressRenderer().drawProgressMeter(g, bounds, getProgress(), getOrientation(), this);
		}
	}
	
	public void setPreferredSize(Dimension preferredSize)
	{
		m_prefSize = preferredSize;
	}

}
