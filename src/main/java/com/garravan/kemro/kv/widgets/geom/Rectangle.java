/*
 * Draws an optionally filled, outlined rectangle over the bounds.
 */
package com.garravan.kemro.kv.widgets.geom;

import java.awt.Graphics;

public class Rectangle extends BaseShape {

	protected boolean m_fill = false;

	public void paint(Graphics g) {
		super.paint(g);
		java.awt.Rectangle bounds = getBounds();
		// drawRect spans width plus one pixels, so minus one keeps the outline inside the bounds.
		if (m_fill) {
			g.setColor(getBackground());
			g.fillRect(0, 0, bounds.width - 1, bounds.height - 1);
		}
		g.setColor(getForeground());
		g.drawRect(0, 0, bounds.width - 1, bounds.height - 1);
	}

	public boolean isFill() {
		return m_fill;
	}

	public void setFill(boolean b) {
		m_fill = b;
	}
	
	

}
