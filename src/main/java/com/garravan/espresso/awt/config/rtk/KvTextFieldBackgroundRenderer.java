/*
 * Paints a text field's border, background and selection fill in component coordinates. Each
 * method sizes from the component's current size and sets the Graphics color itself.
 */
package com.garravan.espresso.awt.config.rtk;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class KvTextFieldBackgroundRenderer implements KvTextFieldBackgroundRendererInterface {

	public KvTextFieldBackgroundRenderer() {

	}

	public void drawFieldBorder(Component c, Graphics g, Color borderColor) {
		int width = c.getSize().width;
		int height = c.getSize().height;
		g.setColor(borderColor);// border render

		g.drawLine(0, 0, width - 2, 0); // top
		g.drawLine(0, 1, 0, height - 2); // left
		// The right and bottom lines start 2 px in, leaving one-pixel notches at two corners; for
		// example, a 100 by 30 field gets a right line at x 98 running from y 2 to 28.
		g.drawLine(width - 2, 2, width - 2, height - 2);// right
		g.drawLine(2, height - 2, width - 2, height - 2);// bottom
	}

	/**
	 * The fill reaches the last column and row, over where drawFieldBorder draws, so paint the
	 * background before the border.
	 */
	public void drawFieldBackground(Component c, Graphics g, Color backgroundColor) {
		int width = c.getSize().width;
		int height = c.getSize().height;

		g.setColor(backgroundColor);// background render
		g.fillRect(1, 1, width - 1, height - 1);
	}

	public void drawSelectedFieldBackground(Component c, Graphics g, Color drawColor) {
		int width = c.getSize().width;
		int height = c.getSize().height;

		g.setColor(drawColor); // background
		g.fillRect(3, 3, width - 7, height - 6);
	}

}
