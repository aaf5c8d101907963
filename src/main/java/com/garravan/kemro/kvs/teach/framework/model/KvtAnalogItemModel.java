/*
 * Holds the range, display mode, scale and text options for an analog display, filled in by
 * parsing a "|"-separated parameter string. The constructor only stores the string and the
 * controller, and init must be called before the values are read. During init, tokens that parse
 * as integers become range values, and evaluateNumbers maps them onto minimum, zero and maximum.
 * Every other token goes to evaluateText, which sets the mode, flags, scale or translation key.
 * getTextForNumber then labels values, either through the controller's translation texts or as
 * plain integers.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.util.StringTokenizer;

public class KvtAnalogItemModel {
	protected double		minimum					= 0.0;
	protected double		maximum					= 100.0;
	protected double		zero					= 0.0;
	protected int			scale					= 4;
	protected int			mode					= FLAT;
	protected boolean		showText				= true;

	public final static int	FLAT					= 0x0;
	public final static int	ASC						= 0x1;
	public final static int	DESC					= 0x2;
	public final static int	ASC_RAMP				= 0x3;
	public final static int	DESC_RAMP				= 0x4;

	protected String		parameters;
	protected String		translationKey;
	/**
	 * Stays null when the controller passed in is not a KvtAbstractController, and
	 * getTextForNumber then falls back to plain numbers.
	 */
	protected KvtAbstractController controller;
	private boolean			stickToGrid;

	public KvtAnalogItemModel(String params, KvtControllerInterface control) {
		parameters = params;
		if (control instanceof KvtAbstractController)
			controller = (KvtAbstractController) control;
	}

	/**
	 * For example, "0|50|100|ASC|NOTEXT" gives minimum 0, zero 50, maximum 100, mode ASC and no
	 * text.
	 */
	public void init() {
		if (parameters != null) {
			try {
				StringTokenizer par = new StringTokenizer(parameters, "|");
				// Clearing the string makes any later init call do nothing, so the parameters are
				// parsed only once.
				parameters = null;
				boolean wasNumber;
				// At most seven numbers are collected, and any further numeric token is passed to
				// evaluateText, which ignores it.
				double ranges[] = new double[7];
				int count = 0;
				String t;
				while (par.hasMoreElements()) {
					wasNumber = false;
					t = ((String) par.nextElement()).trim();

					// A blank token, such as "| |", makes charAt throw, and the outer catch then
					// applies setBasicSettings.
					if (t.charAt(0) == '-' || (t.charAt(0) >= '0' && t.charAt(0) <= '9')) {
						if (count < ranges.length) {
							try {
								// Only integers are accepted here; "1.5" fails parseInt, is
								// treated as text, and then matches no keyword.
								ranges[count] = Integer.parseInt(t);
								count++;
								wasNumber = true;
							} catch (Exception e) {
							}
						}
					}

					if (!wasNumber)
						evaluateText(t);
				}
				evaluateNumbers(ranges, count);
			} catch (Exception e) {
				// Mode, text and scale values set before the failure are kept; only the range is
				// reset to 0..100.
				setBasicSettings();
			}
		}
	}

	protected void setBasicSettings()
	{
		minimum = 0;
		maximum = 100;

		zero = minimum;
	}

	/**
	 * With a controller and a translation key, the key is joined with the truncated number, so key
	 * "BAR" and 3.7 look up "BAR3", and a missing text gives "". Otherwise 3.7 gives "3".
	 */
	public String getTextForNumber(double number)
	{
		if (controller != null && translationKey != null)
		{
			if (controller.hasTranslationText(translationKey + (int) number))
				return controller.getTranslationText(translationKey + (int) number);
			else
				return "";
		}
		else
		{
			return (int) number + "";
		}
	}

	/**
	 * Only 1 to 3 numbers are mapped; zero numbers, or 4 to 7 numbers, reset the range to 0..100
	 * with zero at 0.
	 */
	protected void evaluateNumbers(double ranges[], int count)
	{
		if (count == 3)
		{
			maximum 			= ranges[2];
			zero 				= ranges[1];
			minimum				= ranges[0];
		}
		else if (count == 2)
		{
			maximum 			= ranges[1];
			minimum = zero 		= ranges[0];
		}
		else if (count == 1)
			maximum 			= ranges[0];
		else
		{
			maximum 			= 100;
			minimum = zero 		= 0;
		}
	}

	/**
	 * Keywords are matched without regard to case, but the SCALE= and TRANSLATION= prefixes must
	 * be upper case; unknown tokens are ignored.
	 */
	protected void evaluateText(String t)
	{
		if (t != null)
		{
			if ("NOTEXT".equalsIgnoreCase(t))
				showText = false;
			else if ("ASC".equalsIgnoreCase(t))
				mode = ASC;
			else if ("DESC".equalsIgnoreCase(t))
				mode = DESC;
			else if ("FLAT".equalsIgnoreCase(t))
				mode = FLAT;
			else if ("GRID".equalsIgnoreCase(t))
				stickToGrid = true;
			else if ("ASCRAMP".equalsIgnoreCase(t))
				mode = ASC_RAMP;
			else if ("DESCRAMP".equalsIgnoreCase(t))
				mode = DESC_RAMP;
			else if (t.startsWith("SCALE="))
			{
				try
				{
					// "SCALE=abc" fails to parse and falls back to the default scale of 4.
					scale = Integer.parseInt(t.substring(6));
				}
				catch (Exception e)
				{
					scale = 4;
				}
			}
			else if (t.startsWith("TRANSLATION="))
			{
				try
				{
					translationKey = t.substring(12).trim();
				}
				catch (Exception e)
				{
					translationKey = null;
				}
			}
		}
	}

	public boolean stickToGrid()
	{
		return stickToGrid;
	}

	public void stickToGrid(boolean stick)
	{
		stickToGrid = stick;
	}

	/**
	 * Sorts the first cnt entries of src in ascending order, in place; a cnt of 0 or 1 leaves the
	 * array unchanged.
	 */
	protected static void sort(double[] src, int cnt)
	{
		double temp;

		// Shell sort, halving the gap on each pass

		int r = cnt;
		for (int gap = (r / 2); gap > 0; gap = (gap / 2))
		{
			for (int counter = gap; counter < r; counter++)
			{
				int pointer = counter - gap;
				while (pointer >= 0)
				{
					if (src[pointer] > src[gap + pointer])
					{
						temp = src[pointer];
						src[pointer] = src[gap + pointer];
						src[gap + pointer] = temp;

						pointer = pointer - gap;
					}
					else
						pointer = -1;
				}
			}
		}
	}

	public void setMinimum(double min)
	{
		minimum = min;
	}

	public double getMinimum()
	{
		return minimum;
	}

	public double getZero()
	{
		return zero;
	}

	public void setMaximum(double max)
	{
		maximum = max;
	}

	public void setZero(double z)
	{
		zero = z;
	}

	public double getMaximum()
	{
		return maximum;
	}

	public void setScale(int sc)
	{
		scale = sc;
	}

	public int getScale()
	{
		return scale;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int displayMode)
	{
		mode = displayMode;
	}

	public boolean showText()
	{
		return showText;
	}

	public void setShowText(boolean show)
	{
		showText = show;
	}
}
