/*
 * Paints buttons for this look: a KvButton larger than 30 pixels in either dimension gets white
 * text, a light gray fill, the button image clipped one pixel inside its edges and a rounded
 * outline, while every other component is handed to the inherited renderer.
 */
package com.garravan.espresso.awt.config.rtk.vpl2;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.util.ImageLoader;

import rentaria.awt.config.ButtonRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class KvtImmButtonRenderer extends KvButtonRendererVpl2 {

	/**
	 * Image loaded once in the constructor and painted at the top-left inside each large button.
	 */
	private Image button;
	
	public KvtImmButtonRenderer(ButtonRenderer defaultRenderer) {
		this(defaultRenderer, false);
	}

	public KvtImmButtonRenderer(ButtonRenderer defaultRenderer, boolean toggleButton) {
		super(defaultRenderer, toggleButton);

		button = ImageLoader.loadIcon("button.gif");
	}

	public void drawButton(Graphics g, Rectangle rectangle, long flags, Component c) {

		int w = rectangle.width;
		int h = rectangle.height;

		// Example: a 40x20 button qualifies because its width exceeds 30, while a 30x30 one falls
		// through to super.
		if(c instanceof KvButton && (w > 30 || h > 30)) {
			c.setForeground(Color.white);
			g.setColor(Color.lightGray);

			g.fillRect(0, 0, rectangle.width, rectangle.height);

			g.setClip(1, 1, rectangle.width - 2, rectangle.height - 2);
			g.drawImage(button, 1, 1, c);
			g.setClip(0, 0, rectangle.width, rectangle.height);
			g.drawRoundRect(1, 1, rectangle.width - 2, rectangle.height - 2, 6, 6);
		} else {
			super.drawButton(g, rectangle, flags, c);
		}
	}

}
