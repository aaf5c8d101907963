package rentaria.awt.config.rtktwo;

import rentaria.awt.config.ScrollbarRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A class that implements the <code>ScrollbarRenderer</code>
 * interface by painting scrollbars with boxed arrow buttons,
 * a boxed track and a thumb with grip marks.
 *
 */
public class EScrollbarRenderer extends RTKBase implements ScrollbarRenderer {

    /**
     * Arrow-style values select a case in computeScrollbarBoxes; any other value matches no case
     * and leaves the three rectangles as passed in.
     */
    public static final int ARROW_SEPARATE         = 0;
    public static final int ARROW_TOGETHER_BOTTOM  = 1;
    public static final int ARROW_TOGETHER_TOP     = 2;
    public static final int ARROW_NONE             = 4;
    public static final int GRAB_LINES             = 10; /* number of grip lines on the thumb */

    /**
     * Determines where the two scrollbar buttons are placed;
     * default is <code>ARROW_TOGETHER_BOTTOM</code>
     *
     */
    int     m_arrowStyle    = ARROW_TOGETHER_BOTTOM;

    /**
     * If true, the scrollbar shows grip marks on the thumb;
     * default is <code>true</code>;
     *
     */
    boolean m_highlight     = true;

    /**
     * If true, the scrollbar is "almost flat"; no boxes are drawn,
     * only a thin rail line and a thumb line.
     *
     */
    boolean m_superLightweight = false;

    /**
     * If true, buttons, track and thumb are drawn with full borders;
     * otherwise only some of their edges are outlined.
     *
     */
    boolean m_fullBorders   = true;

    /**
     * If true, an almost flat scrollbar draws its rail and thumb
     * lines; otherwise its track is hidden.
     *
     */
    boolean m_lightRail     = true;


    /**
     * If true, buttons, track and thumb are drawn with full borders.
     *
     */
    public final void setFullBorders(boolean b) {
	this.m_fullBorders = b;
    }

    /**
     * If true, buttons, track and thumb are drawn with full borders.
     *
     */
    public final boolean getFullBorders() {
	return m_fullBorders;
    }

    /**
     * If true, use the almost flat look &amp; feel.
     *
     */
    public final void setSuperLightweight(boolean b) {
	this.m_superLightweight = b;
    }


    /**
     * If true, use the almost flat look &amp; feel.
     *
     */
    public final boolean getSuperLightweight() {
	return m_superLightweight;
    }

    /**
     * If true, the thumb's grip marks are visible
     *
     */
    public final void setHighlight(boolean b) {
	m_highlight = b;
    }

    /**
     * True if the thumb's grip marks are visible
     *
     */
    public final boolean getHighlight() {
	return m_highlight;
    }

    /**
     * Change the placement of the arrow buttons;
     *
     *
     */
    public final void setArrowStyle(int t) {
	this.m_arrowStyle = t;
    }

    /**
     * Get the placement of the arrow buttons;
     *
     */
    public final int getArrowStyle() {
	return m_arrowStyle;
    }

    /**
     * Fill the Rectangles around a horizontal or vertical scrollbar.
     *
     *
     * @param width              the width of the entire scrollbar
     * @param height             the height of the entire scrollbar
     * @param orientation        the scrollbar's orientation; 1 lays the parts out vertically
     * @param startButton        upperLeft button
     * @param endButton          lowerRight button
     * @param track              area that surrounds the scroll thumb
     *
     * @see #drawScrollbarBase
     * @see #drawScrollbarButton
     *
     */
    public void computeScrollbarBoxes(int width, int height, int orientation,
				      Rectangle startButton,
				      Rectangle endButton,
				      Rectangle track) {
	boolean isvt = (orientation == 1);
	// Buttons are 13 pixels long, and each box shares a one-pixel border row with its neighbour,
	// hence the recurring 13 - 1 and + 2.
	switch (m_arrowStyle) {
	case ARROW_SEPARATE:
	    if (isvt) {
		startButton.setBounds(0, 0, width, 13);
		endButton.setBounds(0, height - 13, width, 13);
		// Example, height 100: buttons at 0..12 and 87..99, track at y 12 with height 76, covering
		// 12..87 and so overlapping both button edges.
		track.setBounds(0, 13 - 1, width,
				height - 2*13 + 2);
	    } else {
		startButton.setBounds(0, 0, 13, height);
		endButton.setBounds(width - 13, 0, 13, height);
		track.setBounds(13 - 1, 0, width - 2*13 + 2,
				height);
	    }

	    break;
	case ARROW_TOGETHER_TOP:
	    if (isvt) {
		startButton.setBounds(0, 0, width, 13);
		// The second button starts on the first button's last row (12); the track begins on the
		// second button's last row, 12 + 13 - 1 = 24.
		endButton.setBounds(0, 13 - 1, width, 13);
		track.setBounds(0, 24, width, height - 24);
	    } else {
		startButton.setBounds(0, 0, 13, height);
		endButton.setBounds(13 - 1, 0, 13, height);
		track.setBounds(24, 0, width - 24, height);
	    }
	    break;

	case ARROW_TOGETHER_BOTTOM:
	    if (isvt) {
		// The end button must be placed first because the start button's position is read from
		// endButton.y.
		endButton.setBounds(0, height - 13, width, 13);
		startButton.setBounds(0, endButton.y-13 + 1,
				      width, 13);
		// Example, height 100: end button 87..99, start button 75..87, track 0..75; height - 24
		// leaves one shared row with each neighbour.
		track.setBounds(0, 0, width, height - 2*13 + 1 + 1);
	    } else {
		endButton.setBounds(width - 13, 0, 13, height);
		startButton.setBounds(endButton.x-13 + 1, 0,
				      13, height);
		track.setBounds(0, 0, width - 2*13 + 1 + 1, height);
	    }
	    break;

	case ARROW_NONE:
	    if (isvt) {
		// No buttons: both get zero-sized rectangles and the track fills the whole bar.
		startButton.setBounds(0, 0, 0, 0);
		endButton.setBounds(0, 0, 0, 0);
		track.setBounds(0, 0, width, height);
	    } else {
		startButton.setBounds(0, 0, 0, 0);
		endButton.setBounds(0, 0, 0, 0);
		track.setBounds(0, 0, width, height);
	    }
	    break;
	}

	// The flat look adjusts the boxes already laid out for the arrow style, so it depends on the
	// switch above running first.
	if (m_superLightweight) {
	    if (isvt) {
		startButton.setBounds(startButton.x, startButton.y + 13,
				      startButton.width, startButton.height - 8);
		endButton.setBounds(endButton.x, endButton.y + 8,
				    endButton.width, endButton.height - 8);
		if (m_lightRail) {
		    track.setBounds(track.x, track.y, track.width, track.height + 7);
		}
	    } else {
		startButton.setBounds(startButton.x + 13, startButton.y,
				      startButton.width - 8, startButton.height);
		endButton.setBounds(endButton.x + 8, endButton.y,
				    endButton.width - 8, endButton.height);
		if (m_lightRail) {
		    track.setBounds(track.x, track.y, track.width + 7, track.height);
		}
	    }
	    // A hidden rail gets an empty rectangle placed outside the bar.
	    if (!m_lightRail) {
		track.setBounds(-1, -1, 0, 0);
	    }
	}
    }

    /**
     * Provide a hint about how to layout the thumb.
     *
     *
     */
    public int getMinScrollbarThumbSize(int orientation, Component context) {
	// Without full borders one shared edge is dropped, so the thumb can be one pixel shorter.
	if (m_fullBorders) {
	    return 13;
	} else {
	    return 13 - 1;
	}
    }

    /**
     * Provide a hint about how to layout the button box.
     *
     *
     */
    public int getPreferredScrollbarSpan(Component c) {
	// The flat look takes precedence over the border setting.
	if (m_superLightweight) return 7;
	if (m_fullBorders) return 13;
	return 13 - 1;
    }


    /**
     * Draw the background for a horizontal or vertical scrollbar;
     *
     *
     */
    public void drawScrollbarBase(Graphics g, Rectangle b, long state, Component context) {
	// State bits: 0x40 is pressed and 0x100 is vertical; every draw method here uses the same
	// masks.
	boolean pressed = (state & 0x40L) == 0x40L;
	if (!m_superLightweight) {
	    drawBox(g, b, true, true, m_fullBorders, pressed);
	    // With partial borders, only the left edge (vertical) or the top edge (horizontal) of the
	    // track is outlined.
	    if (!m_fullBorders) {
		boolean isvt = (state & ALIGN_VERTICAL) == ALIGN_VERTICAL;
		if (pressed) {
		    // Pressed look: a light line one pixel down and right, then the dark line on top,
		    // giving an etched edge; the translate is undone before the dark pass.
		    g.setColor(m_etchLight);
		    g.translate(1, 1);
		    if (isvt) {
			g.drawLine(b.x, b.y, b.x, b.y + b.height -1);
		    } else {
			g.drawLine(b.x, b.y, b.x + b.width-1, b.y);
		    }
		    g.translate(-1, -1);
		}
		g.setColor(pressed ? m_etchDark : m_border);
		if (isvt) {
		    g.drawLine(b.x, b.y, b.x, b.y + b.height -1);
		} else {
		    g.drawLine(b.x, b.y, b.x + b.width-1, b.y);
		}
	    }
	} else {
	    if (m_lightRail) {
		boolean isvt = (state & ALIGN_VERTICAL) == ALIGN_VERTICAL;
		g.setColor(pressed ? m_etchLight : m_down_back);
		if (isvt) {
		    // The rail is a single line through the middle of the bar; drawLine includes its end
		    // point, so the line runs one pixel past b.
		    int t = b.width/2 + b.x;
		    g.drawLine(t, b.y, t, b.y + b.height);
		} else {
		    int t = b.height/2 + b.y;
		    g.drawLine(b.x, t, b.x + b.width, t);
		}
	    }
	}
    }

    /**
     * Draw the thumb of a horizontal or vertical scrollbar;
     *
     *
     */
    public void drawScrollbarThumb(Graphics g, Rectangle b, long state, Component context) {
	boolean pressed = (state & 0x40L) == 0x40L;
	boolean isvt = (state & ALIGN_VERTICAL) == ALIGN_VERTICAL;
	if (m_superLightweight && m_lightRail) {
	    g.setColor(pressed ? m_etchDark : m_border);
	    if (isvt) {
		int t = b.width/2 + b.x;
		g.drawLine(t, b.y, t, b.y + b.height);
	    } else {
		int t = b.height/2 + b.y;
		g.drawLine(b.x, t, b.x + b.width, t);
	    }
	} else {
	    if (!m_fullBorders) {
		// With partial borders the thumb is stretched one pixel on the side away from the buttons:
		// up or left when they are at the bottom, down or right when they are at the top. This
		// changes the caller's rectangle.
		if (m_arrowStyle == ARROW_TOGETHER_BOTTOM) {
		    if (isvt) {
			b.y -= 1;
			b.height += 1;
		    } else {
			b.x -= 1;
			b.width += 1;
		    }
		} else if (m_arrowStyle == ARROW_TOGETHER_TOP) {
		    if (isvt) {
			b.height += 1;
		    } else {
			b.width += 1;
		    }
		}
	    }
	    drawBox(g, b, false, true, m_fullBorders, pressed);
	    if (!m_fullBorders) {
		if (pressed) {
		    g.setColor(m_etchLight);
		    g.translate(1, 1);
		    g.drawLine(b.x, b.y, b.x, b.y + b.height -1);
		    g.drawLine(b.x, b.y, b.x + b.width-1, b.y);
		    if (isvt) {
			g.drawLine(b.x, b.y + b.height-1,
				   b.x + b.width-1, b.y + b.height - 1);
		    } else {
			g.drawLine(b.x + b.width-1, b.y,
				   b.x + b.width-1, b.y + b.height - 1);
		    }
		    g.translate(-1, -1);
		}
		g.setColor(pressed ? m_etchDark : m_border);
		// Three edges are outlined: left and top, plus bottom for a vertical thumb or right for a
		// horizontal one.
		g.drawLine(b.x, b.y, b.x, b.y + b.height -1);
		g.drawLine(b.x, b.y, b.x + b.width-1, b.y);
		if (isvt) {
		    g.drawLine(b.x, b.y + b.height-1,
			       b.x + b.width-1, b.y + b.height - 1);
		} else {
		    g.drawLine(b.x + b.width-1, b.y,
			       b.x + b.width-1, b.y + b.height - 1);
		}
	    }
	    // c is the same object as b, so the insets below also shift the caller's rectangle.
	    Rectangle c = b;

	    if (m_highlight) {
		if (isvt) {
		    c.y += 2; c.height -= 2;
		    // The grip area is 2 * GRAB_LINES pixels long, cut to c.height - 2 when the thumb is
		    // too short. Example: c.height 30 gives hl 20 and gy = c.y + 5, which draws ten rows
		    // of four dots two pixels apart. A c.height of 2 or less gives no rows.
		    int hl = GRAB_LINES*2;
		    if (hl >= c.height) {
			int delta = hl - c.height;
			hl -= delta + 2;
		    }
		    int gy = c.y + c.height/2 - hl/2;
		    int gx = c.x + 3;

		    g.setColor(m_gripdots);
		    for (int i=0;i<(hl/2);i++) {
			g.drawLine(gx,   gy, gx,   gy);
			g.drawLine(gx+2, gy, gx+2, gy);
			g.drawLine(gx+4, gy, gx+4, gy);
			g.drawLine(gx+6, gy, gx+6, gy);
			gy += 2;
		    }
		} else {
		    c.x += 2; c.width -= 2;
		    // Same grip layout turned sideways: columns of four dots, starting 3 pixels below the
		    // top.
		    int hl = GRAB_LINES*2;
		    if (hl >= c.width) {
			int delta = hl - c.width;
			hl -= delta + 2;
		    }
		    int gy = c.y + 3;
		    int gx = c.x + c.width/2 - hl/2;

		    g.setColor(m_gripdots);
		    for (int i=0;i<(hl/2);i++) {
			g.drawLine(gx, gy,   gx, gy);
			g.drawLine(gx, gy+2, gx, gy+2);
			g.drawLine(gx, gy+4, gx, gy+4);
			g.drawLine(gx, gy+6, gx, gy+6);
			gx += 2;
		    }
		}
	    }
	}
    }

    /**
     * Draw the scrollbar buttons;
     *
     *
     */
    public void drawScrollbarButton(Graphics g, Rectangle b, long state, Component context) {
	// No buttons are drawn in this style, matching the zero-sized boxes from
	// computeScrollbarBoxes.
	if (m_arrowStyle == ARROW_NONE) {
	    return;
	}
	boolean isPos = (state & 0x80L) == 0x80L;
	// Armed only when both low state bits are set; 0x80 marks the positive-direction button.
	boolean armed = (state & 3L) == 3L;
	boolean isvt = (state & ALIGN_VERTICAL) == ALIGN_VERTICAL;
	boolean pressed = (state & 0x40L) == 0x40L;

	int     style           = m_arrowStyle;
	// Work on a copy so the arrow offsets below do not move the caller's rectangle.
	Rectangle hack          = new Rectangle(b);
	// These local copies shadow the fields for the rest of the method.
	boolean m_superLightweight    = this.m_superLightweight;
	boolean m_fullBorders = this.m_fullBorders;

	if (!m_superLightweight) {
	    drawBox(g, hack, armed, true, m_fullBorders, pressed);
	    if (!m_fullBorders) {
		if (pressed) {
		    g.setColor(m_etchLight);
		    g.translate(1, 1);
		    drawPartiallyBorderedArrowButtons(g, hack, style, isvt, isPos);
		    g.translate(-1, -1);
		}
		g.setColor(pressed ? m_etchDark : m_border);
		drawPartiallyBorderedArrowButtons(g, hack, style, isvt, isPos);
	    }
	}

	if (pressed) {
	    g.setColor(m_etchDark);
	} else {
	    g.setColor((m_superLightweight && armed) ? m_gripdots
		       : m_arrowcolor);
	}
	// The arrow is nudged one pixel across the bar to sit inside a partial border, and one pixel
	// along the bar whenever the button is boxed.
	if (!m_fullBorders && !m_superLightweight) {
	    if (isvt) hack.x += 1;
	    else      hack.y += 1;
	}
	if (!m_superLightweight) {
	    if (isvt) hack.y += 1;
	    else      hack.x += 1;
	}
	if (isPos) {
	    RTKUtils.drawSym(g, hack, isvt ? 0 : 2);
	} else {
	    RTKUtils.drawSym(g, hack, isvt ? 1 : 3);

	}
	if (!m_superLightweight) {
	    if (isvt) hack.y -= 1;
	    else      hack.x -= 1;
	}
    }

    public boolean indentWhenPressed() {
	return true;
    }

    private void drawPartiallyBorderedArrowButtons(Graphics g, Rectangle b,
					   int style, boolean isvt, boolean isPos) {
	// Outline only the edges this style and button need; the left edge (vertical) or top edge
	// (horizontal) is drawn for every style afterwards.
	if (style == ARROW_TOGETHER_TOP) {
	    if (isPos) {
		if (isvt) {
		    g.drawLine(b.x, b.y + b.height-1,
			       b.x + b.width-1, b.y + b.height - 1);
		} else {
		    g.drawLine(b.x + b.width-1, b.y,
			       b.x + b.width-1, b.y + b.height - 1);
		}
	    } else {
		if (isvt) {
		    g.drawLine(b.x, b.y,
			       b.x + b.width-1, b.y);
		    g.drawLine(b.x, b.y + b.height-1,
			       b.x + b.width-1, b.y + b.height - 1);
		} else {
		    g.drawLine(b.x, b.y, b.x, b.y + b.height-1);
		    g.drawLine(b.x + b.width-1, b.y,
			       b.x + b.width-1, b.y + b.height - 1);
		}
	    }
	} else if (style == ARROW_TOGETHER_BOTTOM) {
	    if (isPos) {
		if (isvt) {
		    g.drawLine(b.x, b.y,
			       b.x + b.width-1, b.y);
		    g.drawLine(b.x, b.y + b.height-1,
			       b.x + b.width-1, b.y + b.height - 1);
		} else {
		    g.drawLine(b.x, b.y, b.x, b.y + b.height-1);
		    g.drawLine(b.x + b.width-1, b.y,
			       b.x + b.width-1, b.y + b.height - 1);
		}
	    } else {
		if (isvt) {
		    g.drawLine(b.x, b.y,
			       b.x + b.width-1, b.y);
		} else {
		    g.drawLine(b.x, b.y, b.x, b.y + b.height-1);
		}
	    }
	} else if (style == ARROW_SEPARATE) {
	    if (isPos) {
		if (isvt) {
		    g.drawLine(b.x, b.y + b.height-1,
			       b.x + b.width-1, b.y + b.height - 1);
		} else {
		    g.drawLine(b.x + b.width-1, b.y,
			       b.x + b.width-1, b.y + b.height - 1);
		}
	    } else {
		if (isvt) {
		    g.drawLine(b.x, b.y,
			       b.x + b.width-1, b.y);
		} else {
		    g.drawLine(b.x, b.y, b.x, b.y + b.height-1);
		}
	    }
	}

	if (isvt) {
	    g.drawLine(b.x, b.y, b.x, b.y + b.height -1);
	} else {
	    g.drawLine(b.x, b.y, b.x + b.width-1, b.y);
	}
    }

}
