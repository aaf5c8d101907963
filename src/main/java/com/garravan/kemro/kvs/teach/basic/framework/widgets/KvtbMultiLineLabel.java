package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.config.rtk.KvRenderingToolkitInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtMultiLineLabel;

import rentaria.awt.config.RenderingToolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * The KvtbMultiLineLabel widget class
 *
 */
public class KvtbMultiLineLabel extends KvtMultiLineLabel {
	/**
	 * The character width for a label in eg
	 */
	private static final int CHAR_WIDTH = 8;

	/**
	 * The character height for a label in eg
	 */
	private static final int CHAR_HEIGHT = 16;

	/**
	 * Always uses the default label font, the given font is ignored.
	 */
	public void setFont(Font f) {
		super.setFont(KvConstants.DEF_LABEL_FONT);
	}

	/**
	 * Rounds the preferred size down to whole characters.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (d.width > 0) {
			// Integer division rounds down to whole 8-pixel cells, e.g. 70 becomes 64. Zero and
			// negative widths are returned unchanged.
			d.width = d.width / CHAR_WIDTH * CHAR_WIDTH;
		}
		if (d.height > 0) {
			// Rounds down to whole 16-pixel lines, e.g. 40 becomes 32.
			d.height = d.height / CHAR_HEIGHT * CHAR_HEIGHT;
		}
		return d;
	}

	
	/**
	 * @return the width rounded down to whole characters
	 */
	protected int getPreferredVisItemWidth() {
		int width = super.getPreferredVisItemWidth();
		if(width > 0) {
			return width / CHAR_WIDTH * CHAR_WIDTH;
		}
		return width;
	}
	
	/**
	 * @return the height rounded down to whole characters
	 */
	protected int getPreferredVisItemHeight() {
		int height = super.getPreferredVisItemHeight();
		if(height > 0) {
			return height / CHAR_HEIGHT * CHAR_HEIGHT;
		}	
		return height;
	}
	
	/**
	 * Sets the preferred size rounded down to whole characters.
	 */
	public void setPreferredSize(int width, int height) {
		width = width / CHAR_WIDTH * CHAR_WIDTH;
		height = height / CHAR_HEIGHT * CHAR_HEIGHT;
		super.setPreferredSize(width, height);	
	}
	
	/**
	 * Sets the preferred size rounded down to whole characters.
	 */
	public void setPreferredSize(Dimension dim) {
		dim.width = dim.width / CHAR_WIDTH * CHAR_WIDTH;
		dim.height = dim.height / CHAR_HEIGHT * CHAR_HEIGHT;
		super.setPreferredSize(dim);	
	}
	

	
	 /**
	 * Paints the label.
	 * @param 	g The current graphics context.
     * @see 	java.awt.Component
     *
     */
	public void paint(Graphics g) {
		
			/*
			 * Paint the background color
			 */
			Color background = this.getBackground();
			if (background != null) {
				Rectangle bounds = this.getBounds();
				Color oldColor = g.getColor();
				g.setColor(background);
				// The fill starts at 0,0 because painting is in component coordinates; the bounds
				// only give the size.
				g.fillRect(0, 0, bounds.width, bounds.height);
				// Restores the caller's colour so the background fill does not change the graphics
				// state.
				g.setColor(oldColor);
			}
			KvRenderingToolkitInterface renderer = KvToolkit.getRenderingToolkit();
			// Only whole cells count, e.g. a width of 100 gives 12 characters.
			int maxChars  = this.getBounds().width/(CHAR_WIDTH);
			int maxLines = this.getBounds().height/(CHAR_HEIGHT);
			int posY = 0;
			int posX = 0;
			
			/*
			 * vertical alignment
			 */
			if(lines.size() < maxLines) {
				// Centres by whole lines: 5 lines fit and 2 are shown, so (5-2)/2 = 1 and the text
				// starts 16 pixels down.
				posY = (maxLines - lines.size())/2 * CHAR_HEIGHT;
			}			
			Enumeration e = lines.elements();
			while(e.hasMoreElements()) {
				String elem = (String)e.nextElement();
				posX = 0;
				
				/*
				 * horizontal alignment (2.0 = center, 1.0 = right)
				 */
				if(this.getAlignmentX() == 2.0F) {
					// A line longer than maxChars gives a negative offset.
					posX += (maxChars - elem.length())/2 * CHAR_WIDTH;
				} else if(this.getAlignmentX() == 1.0F) {
					posX += (maxChars - elem.length()) * CHAR_WIDTH;
				}
				// The text rectangle is sized from the string length, one cell per character.
				Rectangle dest = new Rectangle(posX, posY, (elem.length()*CHAR_WIDTH), CHAR_HEIGHT);
				((RenderingToolkit)renderer).getLabelRenderer().drawText(g, elem, dest, 0L);
				posY += CHAR_HEIGHT;
			}
			
	}
	
		

}
