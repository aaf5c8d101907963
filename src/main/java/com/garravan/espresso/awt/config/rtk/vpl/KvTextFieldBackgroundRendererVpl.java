/*
 * Paints text-field chrome in component-local coordinates, sized from the component's current
 * size: a one-pixel outline or a full fill in the given colour, or a full fill in the shared
 * selection colour.
 */
package com.garravan.espresso.awt.config.rtk.vpl;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRenderer;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class KvTextFieldBackgroundRendererVpl extends KvTextFieldBackgroundRenderer
{
	
	public void drawFieldBorder(Component cmp, Graphics g, Color col)
	{
		int width = cmp.getSize().width;
		int height = cmp.getSize().height;
		g.setColor(col);
		// drawRect covers width+1 by height+1 pixels, so width-1 and height-1 keep the outline
		// inside the component; a 100x20 field gets its right edge at x=99 and its bottom edge at
		// y=19.
		g.drawRect(0,0,width-1,height-1);
	}


	public void drawFieldBackground(Component cmp, Graphics g, Color col)
	{
		int width = cmp.getSize().width;
		int height = cmp.getSize().height;
		g.setColor(col);
		g.fillRect(0,0,width,height);

	}


	public void drawSelectedFieldBackground(Component cmp, Graphics g, Color col)
	{
		int width = cmp.getSize().width;
		int height = cmp.getSize().height;
		g.setColor(KvConstants.COL_BG_SELECTED);
		g.fillRect(0,0,width,height);

	}
	
}
