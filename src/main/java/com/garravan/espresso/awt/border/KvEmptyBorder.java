/*
 * Border whose only setup is its inner insets, taken as top, left, bottom, right, or zero.
 */
package com.garravan.espresso.awt.border;

import rentaria.awt.borders.BaseBorder;

public class KvEmptyBorder extends BaseBorder
{
	public KvEmptyBorder()
	{
		this(0, 0, 0, 0);
	}

	public KvEmptyBorder(int top, int left, int bottom, int right)
	{
		super();

		// initialize the insets
		setInnerInsets(top, left, bottom, right);
	}
}
