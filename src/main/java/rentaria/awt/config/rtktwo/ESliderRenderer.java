package rentaria.awt.config.rtktwo;

import rentaria.awt.config.SliderRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * A class that implements the
 * <code>SliderRenderer</code> interface by painting sliders with a
 * boxed track and a boxed thumb carrying grip dots.
 *
 */
public class ESliderRenderer extends RTKBase implements SliderRenderer {

    /**
     * The focus insets.
     *
     */
    Insets m_finsets         = new Insets(2, 2, 2, 2);

    public final static int NONE                    = 0;
    public final static int LEFT                    = 1;
    public final static int RIGHT                   = 2;

    /**
      * Show or hide the grip dots
      *
      * @see #setGripVisibility
      * @see #getGripVisibility
      *
     */
     boolean m_gripdots       = true;

    /**
     * if true, the track and fill are drawn at half their
     * thickness;
     *
     */
    boolean m_smallTrackMode = false;

    /**
     * The thickness of the track and the thumb across the slider;
     *
     */
    int     m_sliderSpan             = 6;

    /**
     * The length of the thumb along the slider;
     *
     */
    int     m_sliderThumbSpan        = 16;



    /**
     * m_baseLength is the full track length recorded by drawSliderBase and read when painting a
     * RIGHT fill, so the base must be painted before the thumb. It stays 0 until then.
     */
    int       m_baseLength, m_fill = NONE;


    /**
     * Determines which portion of the track, if any, to paint
     * as filled; Legal values
     * are <code>ESliderRenderer.NONE</code>, <code>ESliderRenderer.LEFT</code>,
     * and <code>ESliderRenderer.RIGHT</code>;  Hint: For a horizontal
     * slider, <code>ESliderRenderer.LEFT</code> refers to the part
     * of the track before the slider's thumb.
     *
     *
     */
    public final void setFillMode(int which) {
	m_fill = which;
    }

    /**
     * Get which portion of the track, if any, is painted as filled;
     *
     *
     */
    public final int getFillMode() {
	return m_fill;
    }

    /**
     * Set the track width for wide sliders.
     *
     *
     * @param v  If true, slider track width is 1/2 the normal size.
     * @see #getSmallTrackMode
     */
    public final void setSmallTrackMode(boolean v) {
	m_smallTrackMode = v;
    }

    /**
     * Get if the track width for wide sliders is 1/2 the normal size.
     *
     * @see #setSmallTrackMode
     */
    public final boolean getSmallTrackMode() {
	return m_smallTrackMode;
    }

    /**
     * Change the visibility of the thumbs grip dots.
     *
     * @see #getGripVisibility
     *
     * @param v set to false to make the grip dots disappear in the
     *        slider's thumb
     */
    public final void setGripVisibility(boolean  v) {
	m_gripdots = v;
    }

    /**
     * Ask if the thumbs grip dots are visible.
     *
     * @see #setGripVisibility
     *
     */
    public final boolean getGripVisibility() {
	return m_gripdots;
    }



    /**
     * Set the length of the slider thumb along the slider.
     *
     * @see #getSliderThumbSpan
     */
    public final void setSliderThumbSpan(int th) {
	m_sliderThumbSpan = th;
    }

    /**
     * Get a copy of the focus insets.
     *
     * @see #setFocusInsets
     *
     *
     */
    public final Insets getFocusInsets() {
	// A copy, so changing the returned insets does not alter this renderer.
	return (Insets)m_finsets.clone();
    }

    public final void setFocusInsets(Insets newBorder) {
	// Null is ignored, and the fields are copied so the caller's object is not kept.
	if (newBorder != null) {
	    this.m_finsets.top = newBorder.top;
	    this.m_finsets.right= newBorder.right;
	    this.m_finsets.bottom = newBorder.bottom;
	    this.m_finsets.left = newBorder.left;
	}
    }

    /**
     * Set the thickness of the track and thumb; doubled in small
     * track mode.
     *
     *
     * @see  #getSliderThumbSpan
     *
     */
    public void setSliderSpan(int bs) {
	// Doubled in small track mode because drawing halves the thickness again: setSliderSpan(6)
	// stores 12 and draws a 6-pixel track. Switching the mode later does not rescale the stored
	// value.
	m_sliderSpan = bs;
	if (m_smallTrackMode)
	    m_sliderSpan *= 2;
    }

    public int getSliderSpan() {
	return m_sliderSpan;
    }


    /**
     * Get the length of a slider thumb;
     *
     */
    public int getSliderThumbSpan() {
	return m_sliderThumbSpan;
    }


    /**
     * Draw the slider's thumb along the bounding box that is supplied,
     * together with the filled part of the track, if any.
     *
     *
     * @param g          An AWT Graphics object;
     * @param b          A Rectangle describing the areas we are painting
     *
     * @see #drawSliderBase
     * @see #getSliderThumbWidth
     * @see #getSliderThumbHeight
     *
     */
    public void drawSliderThumb(Graphics g, Rectangle b, long state, Component context) {
	boolean isvt = (state & ALIGN_VERTICAL) == ALIGN_VERTICAL;
	boolean pressed = (state & 0x40L) == 0x40L;

	if (m_fill != NONE) {
	    boolean isGood = true;
	    Rectangle c = new Rectangle(b);

	    // A LEFT fill runs from 0 to two pixels into the thumb, so the thumb covers its end; a
	    // thumb at x 10 gives a fill 12 wide. Fills under 3 pixels are skipped.
	    if (m_fill == LEFT) {
		if (isvt) {
		    c.y = 0;
		    c.height = b.y + 2;
		    isGood = c.height >= 3;
		} else {
		    c.x = 0;
		    c.width = b.x + 2;
		    isGood = c.width >= 3;
		}
	    } else if (m_fill == RIGHT) {
		if (isvt) {
		    // A RIGHT fill starts two pixels before the thumb's end and runs to m_baseLength.
		    // Example: length 100 with the thumb at x 40, width 16, gives a fill at x 54, width
		    // 46.
		    c.y = b.y + b.height - 2;
		    c.height = m_baseLength - c.y;
		    isGood = c.height >= 3;
		} else {
		    c.x = b.x + b.width - 2;
		    c.width = m_baseLength - c.x;
		    isGood = c.width >= 3;
		}
	    }

	    // Halve the thickness and shift by half the new size; thickness 6 becomes 3 at offset 1.
	    if (m_smallTrackMode) {
		if (isvt) {
		    c.width /= 2;
		    c.x += c.width/2;
		} else {
		    c.height /= 2;
		    c.y += c.height/2;
		}
	    }
	    if (isGood)
		drawBox(g, c, false, false, true, pressed);
	}
	// The thumb is drawn after the fill so it paints over the overlap.
	drawBox(g, b, false, false, true, pressed);
	if (m_gripdots && !pressed) {
	    // Dots are 2 pixels wide on a 4-pixel pitch, centred along the thumb. Example: span 16
	    // gives delta 10, 3 dots and offset 3, with dots at 3, 7 and 11. Spans of 6 or less draw
	    // none.
	    int delta = m_sliderThumbSpan - 6;
	    int dots = (int)Math.ceil(delta/4.0);
	    int offset = 3 + (delta - (dots*4-2))/2;
	    int x=0, y=0;

	    if (isvt) {
		// Across the slider the dot is centred; span 6 puts it at offset 2.
		x = b.x + (m_sliderSpan - 2)/2;
	    } else {
		y = b.y + (m_sliderSpan - 2)/2;
	    }
	    for (int i=0;i<dots;i++) {
		if (isvt) {
		    y = b.y+offset+i*4;
		} else {
		    x = b.x+offset+i*4;
		}
		this.drawDot(g, x, y);
	    }
	}
    }

    /**
     * Draw a dot;
     *
     *
     */
    private void drawDot(Graphics g, int x, int y) {
	// A 2x2 dot: black top-left, grey60 on the two other corners, white bottom-right.
	g.setColor(RTKUtils.black);
	g.drawLine(x, y, x, y);
	g.setColor(RTKUtils.grey60);
	g.drawLine(x+1, y, x+1, y);
	g.drawLine(x, y+1, x, y+1);
	g.setColor(RTKUtils.white);
	g.drawLine(x+1, y+1, x+1, y+1);
    }

    /**
     * Draw the track for a horizontal or vertical slider, centred
     * across the supplied area.
     *
     *
     */
    public void drawSliderBase(Graphics g, Rectangle b, long state, Component context) {
	boolean isvt = (state & ALIGN_VERTICAL) == ALIGN_VERTICAL;

	// Record the full length before the rectangle is narrowed.
	if (isvt)  m_baseLength = b.height;
	else       m_baseLength = b.width;
	if (isvt) {
	    // Centre a track of m_sliderSpan thickness in a wider area; width 20 with span 6 gives x +
	    // 7 and width 6. This changes the caller's rectangle.
	    if (b.width > m_sliderSpan) {
		b.x += (b.width - m_sliderSpan)/2;
		b.width = m_sliderSpan;
	    }
	} else {
	    if (b.height > m_sliderSpan) {
		b.y += (b.height - m_sliderSpan)/2;
		b.height = m_sliderSpan;
	    }
	}

	if (m_smallTrackMode) {
	    if (isvt) {
		b.width /= 2;
		b.x += b.width/2;
	    } else {
		b.height /= 2;
		b.y += b.height/2;
	    }
	}
	drawBox(g, b, true, false, true, ((state & COMP_DISABLED) == COMP_DISABLED));
    }

    /**
     * Get the width of the slider thumb for the given orientation.
     *
     *
     * @param orientation  the slider's orientation; 1 is vertical
     * @see #drawSliderBase
     * @see #drawSliderThumb
     *
     */
    public int getSliderThumbWidth(int orientation, Component context) {
	if (orientation == 1) {
	    return m_sliderSpan;
	} else {
	    return m_sliderThumbSpan;
	}
    }

    /**
     * Get the height of the slider thumb for the given orientation.
     *
     *
     * @param orientation  the slider's orientation; 1 is vertical
     * @see #drawSliderBase
     * @see #drawSliderThumb
     *
     */
    public int getSliderThumbHeight(int orientation, Component context) {
	if (orientation == 1) {
	    return m_sliderThumbSpan;
	} else {
	    return m_sliderSpan;
	}
    }
}
