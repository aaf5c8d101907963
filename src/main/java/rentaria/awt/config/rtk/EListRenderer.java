/*
 * Paints list row backgrounds in fixed RTKUtils colors. It leaves the graphics color white for the
 * text drawn afterward, which matches getSelectedTextColor.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.ListRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class EListRenderer implements ListRenderer {

	public EListRenderer() {
	}

	public void drawSelectionBar(Graphics g, Rectangle bounds,
			boolean selected, Component component) {
		// A selected row fills its full bounds in black. An unselected row fills in grey, leaving
		// a one-pixel strip unpainted at the top and bottom.
		if (selected) {
			g.setColor(RTKUtils.black);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g.setColor(RTKUtils.white);
		} else {
			g.setColor(RTKUtils.grey60);
			g.fillRect(bounds.x, bounds.y + 1, bounds.width,
					bounds.height - 2);
			g.setColor(RTKUtils.white);
		}
	}

	public Color getSelectedTextColor(boolean selected, Component c) {
		return RTKUtils.white;
	}
}
