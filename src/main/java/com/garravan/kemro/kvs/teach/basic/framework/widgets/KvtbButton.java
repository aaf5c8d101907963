/*
 * Button whose preferred size is the superclass size rounded down to whole 8 by 16 pixel cells;
 * for example 37 by 20 becomes 32 by 16.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kvs.teach.framework.widgets.KvtButton;

import java.awt.Dimension;

public class KvtbButton extends KvtButton
{
	public KvtbButton(String label)
	{
		super();
		setLabel(label);
	}
	
	public KvtbButton()
	{
		super();
	}
	
	public Dimension getPreferredSize()
	{
		final int WIDTH = 8;
		final int HEIGHT = 16;
		Dimension dim = super.getPreferredSize();
		dim.width = (dim.width/WIDTH * WIDTH);
		dim.height = (dim.height/HEIGHT * HEIGHT);
		return dim;
	}

}
