/*
 * Paints a 100-pixel color strip from a gradient built once in the constructor, with optional
 * start and end labels below it. The array is filled from index 99 downward, so index 0 holds the
 * last color computed. getColor(int) returns the final entry for any index above 99.
 */
package com.garravan.kemro.kvs.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * simple color preview area
 *
 */
public class ColorPanel extends Component {
	protected Color[] color = new Color[100];
	protected String startLabel;
	protected String endLabel;
	protected Dimension preferredSize = null;
	
	/**
	 * The width of the component will correct
	 * corespond to the size of the color array.
	 *
	 */
	public ColorPanel() {
		super();
		int red = 0;
		int green = 0;
		int blue = 0;
		int index = 0;

		// every fourth step fills the color array from the end
		for (int j = 0; j < 400; j++) {

			// Up to j=254 only green rises; after that green stays at 255 and red climbs. So j=0
			// gives color[99]=(0,1,0), and j=396 gives color[0]=(142,255,0). Blue stays 0.
			if ( j > 254 ) {
				green = 255;
				red++;
			} else {
				green++;
			}

			if ( j % 4 == 0 ) {
				color[99-index] = new Color(red % 256, green % 256, blue % 256);
				index++;
			}
		}
	}

	public void setStartLabel(String start) {
		startLabel = start;
	}

	public void setEndLabel(String end) {
		endLabel = end;
		repaint();
	}

	public Color getColor(int idx) {
		if ( idx > 99 ) {
			return color[99]; 
		} else {
			return color[idx];
		}
	}

	public Color[] getColor() {
		return color;
	}

	public String getStartLabel() {
		return startLabel;
	}

	public String getEndLabel() {
		return endLabel;
	}

	public void paint(Graphics g) {
		// The strip is 10 pixels tall and ends at the vertical center; label baselines sit 10
		// pixels below it.
		int height = getBounds().height / 2 - 10;
		for (int i = 0; i < color.length; i++) {
			g.setColor(color[i]);
			g.fillRect(i, height, 1, 10);
		}
		g.setColor(Color.black);
		FontMetrics fm = g.getFontMetrics();
		if (startLabel != null)
			g.drawString(startLabel, 0, height + 20);
		// The end label is right-aligned to the 100-pixel strip.
		if (endLabel != null)
			g.drawString(
				endLabel,
				100 - fm.stringWidth(endLabel),
				height + 20);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		if ( preferredSize == null ) {
			preferredSize = new Dimension(100, 20);
		}
		return preferredSize;
	}

}
