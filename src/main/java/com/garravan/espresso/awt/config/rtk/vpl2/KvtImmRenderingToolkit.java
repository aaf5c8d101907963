/*
 * Rendering toolkit that builds on the TV toolkit and swaps in this look's button and
 * titled-border renderers, each created on first request and then reused. Tool buttons get their
 * own renderer in toggle mode, also created once. A static helper paints a rounded frame header
 * with light and dark edge lines, and the titled-border renderer calls it for its header.
 */
package com.garravan.espresso.awt.config.rtk.vpl2;

import com.garravan.espresso.awt.config.rtk.KvTitledBorderRendererInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.LinearGradientPainter;

import rentaria.awt.config.ButtonRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvtImmRenderingToolkit extends KvtTvRenderingToolkit
{

	public KvtImmRenderingToolkit()
	{
		super();
	}

	public ButtonRenderer getButtonRenderer()
	{
		if (this.buttonRenderer == null)
		{
			this.buttonRenderer = new KvtImmButtonRenderer(this);
		}
		return this.buttonRenderer;
	}

	public static void drawFrameHeader(Graphics g,
									   int x,
									   int y,
									   int w,
									   int h,
									   boolean focused,
									   LinearGradientPainter p)
	{
		if (focused)
		{
			g.setColor(KvConstants.COL_FG_DISABLED);
		}
		// When not focused no color is set here, so the fill uses whatever color the Graphics
		// already holds; the rectangle from y + 5 down squares off the lower corners, leaving only
		// the top corners rounded.
		g.fillRoundRect(x, y,w, h, 4, 4);
		g.fillRect(x, y + 5, w, h - 5);

		g.setColor(Color.white);
		g.drawLine(x, y + 2, x + w, y + 2);

		g.setColor(Color.gray);
		g.drawLine(x, y + h - 3, x + w, y + h - 3);
		g.drawLine(x, y + h - 2, x + w, y + h - 2);
	}
    
    public KvTitledBorderRendererInterface getTitledBorderRenderer() {
        if (this.titledBorderRenderer == null) {
            this.titledBorderRenderer = new KvtImmTitledBorderRenderer();
        }
        return this.titledBorderRenderer;
    }

    public void drawToolButton(Graphics g,
                               Rectangle r,
                               long flags,
                               Component owner) {

        if (toolButtonRenderer == null) {
            toolButtonRenderer = new KvtImmButtonRenderer(this, true);
        }
        toolButtonRenderer.drawButton(g, r, flags, owner);
    }
    
}
