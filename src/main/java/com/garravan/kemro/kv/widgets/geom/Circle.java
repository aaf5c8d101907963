/*
 * Draws an oval, optionally background-filled, outlined in the foreground colour.
 */
package com.garravan.kemro.kv.widgets.geom;

import java.awt.Graphics;

public class Circle extends BaseShape {

	protected boolean m_fill = false;

	public void paint(Graphics g) {
		super.paint(g);
		java.awt.Rectangle bounds = getBounds();
		int border = 1;
		// Subtracting one keeps the outline's right and bottom edge inside the bounds, so 10x10
		// bounds give a 9x9 oval.
		int width = bounds.width - border;
		int height = bounds.height - border;
		if (m_fill) {
			g.setColor(getBackground());
			g.fillOval(0, 0, width, height);
		}
		g.setColor(getForeground());
		g.drawOval(0, 0, width, height);
	}

	public boolean isFill() {
		return m_fill;
	}

	public void setFill(boolean b) {
		m_fill = b;
	}
}
