package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.chart.KvsAbstractChartLabelModel;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;

import java.text.DecimalFormat;

/**
 * Tick labels for a linear axis from m_min to m_max, split into m_labelCount steps.
 */
public class LabelModel extends KvsAbstractChartLabelModel
{
	protected double m_min, m_max;
	private int m_labelCount;
	
	private KFormat m_format;
	private KUnit m_unit;

	
	public double getMin ()
	{
		return m_min;
	}

	public void setMin (double min)
	{
		m_min = min;
	}
	
	public double getMax ()
	{
		return m_max;
	}

	public void setMax (double max)
	{
		m_max = max;
	}

	public int getLabelCount ()
	{
		return m_labelCount;
	}
	
	public void setLabelCount (int labelCount)
	{
		m_labelCount = labelCount;
	}

	
	/**
	 * Returns 1 by default as we only have one line of tick labels.
	 * 
	 * @see com.garravan.kemro.kvs.chart.KvsAbstractChartLabelModel#getLineCount()
	 */
	public int getLineCount ()
	{
		return 1;
	}
	
	
	/**
	 * Shifting does not make any sense for this label model so it does nothing.
	 * 
	 * @see com.garravan.kemro.kvs.chart.KvsAbstractChartLabelModel#shift(int)
	 */
	public void shift (int count)
	{
	}

    
	/**
	 * Clears any internal data. As there is none here, it does nothing.
	 * 
	 * @see com.garravan.kemro.kvs.chart.KvsAbstractChartLabelModel#clear()
	 */
	public void clear ()
	{
	}

	
	/**
	 * Returns the label with the given line number <code>nr</code> and at position <code>pos</code>.
	 * The result is a simple decimal representation of the offset value.
	 * For other behaviour <code>setFormat</code> should be called.
	 * 
	 * @param nr the line number for the label
	 * @param pos the position where the label is to be displayed
	 * @return the label at the given position
	 * 
	 * @see com.garravan.kemro.kvs.chart.KvsAbstractChartLabelModel#getLabelAt(int, double)
	 */
	public String getLabelAt (int nr, double pos)
	{
		// Positions count from the max end: pos 0 gives m_max and pos m_labelCount gives m_min.
		// Example: min 0, max 10, count 5, pos 2 gives 10 - 10 * 2 / 5 = 6. With a count of 0, the
		// double division gives infinity or NaN rather than an exception.
		Number nextLabel = new Double (m_max - (m_max - m_min) * pos / m_labelCount);
		// The value is converted before it is formatted, so the label shows the converted number.
		if (m_unit != null)
			nextLabel = m_unit.convertIsoToImperial (nextLabel);
		// Without a format or its digits, at most one decimal is shown, e.g. 6.0 becomes "6" and
		// 6.27 becomes "6.3".
		if (m_format == null || m_format.getPreComma() < 0 || m_format.getPostComma() < 0)
			return new DecimalFormat ("#.#").format (nextLabel);
		else
			return m_format.formatValue (nextLabel, null);
	}

	public void setFormat (KFormat format)
	{
		m_format = format;
	}
	
	public void setUnit (KUnit unit)
	{
		m_unit = unit;
	}
}
