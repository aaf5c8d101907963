/*
 * Background renderer that the date, number and text item fields return; it sets both background
 * offsets to zero and draws no field border.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets.item;

import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbInputFieldBackgroundRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class KvtbInputFieldItemBackgroundRenderer extends KvtbInputFieldBackgroundRenderer
{
	protected int getBackgroundVerticalOffset()
	{
	    return 0;
	}
	
	protected int getBackgroundHorizontalOffset()
	{
		return 0;
	}
	
	/**
	 * The empty body ignores the given border color.
	 */
	public void drawFieldBorder(Component component, Graphics g, Color borderColor)
	{
		// do not set border color on input fields		
	}
}
