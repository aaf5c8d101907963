/*
 * A slider built on AdjustableDef whose thumb rectangle is recomputed from value, range and size
 * whenever any of these change. Painting is delegated to a SliderRenderer, either set explicitly
 * or taken from the rendering toolkit. A press inside the thumb starts a drag. Each drag maps the
 * pointer back to a value, clamps it into range, stores it and fires a TRACK adjustment event. Two
 * of the four directions run reversed.
 */
package rentaria.awt;

import com.sun.util.PTimerWentOffEvent;
import com.sun.util.PTimerWentOffListener;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.SliderRenderer;
import rentaria.awt.guidef.AdjustableDef;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;

/**
 * An adjustable slider with a draggable thumb.
 * An ESlider can be oriented horizontally or vertically.
 */

public class ESlider extends AdjustableDef 
	implements  PTimerWentOffListener {

	/**
	 * Press-state codes; only IN_NONE and IN_THUMB are ever assigned here.
	 */
	static final int IN_NONE = 0;
	static final int IN_THUMB = 3;
	static final int IN_SLIDERMINUS = 4;
	static final int IN_SLIDERPLUS = 5;
	/**
	 * Direction codes stored in m_dir; both vertical codes set render flag 0x100.
	 */
	public static final int VERTICAL_TOP_BOTTOM = 1;
	public static final int VERTICAL_BOTTOM_TOP = 10;
	public static final int HORIZONTAL_LEFT_RIGHT = 0;
	public static final int HORIZONTAL_RIGHT_LEFT = 11;
	Rectangle m_thumbBox;
	/**
	 * Pointer offset from the thumb's leading edge at press time, so a drag does not make the
	 * thumb jump. For the reversed directions it is measured from the trailing edge, so it is zero
	 * or negative.
	 */
	int m_thumbPressInset;
	int m_pressState;
	Point m_pressPoint;
    private SliderRenderer	m_sliderenderer;
	private transient boolean m_mouseover = false;

/**
 * Slider with the given orientation, value and range.
 */
public ESlider (int dir, int value, int min, int max) {
	super(dir, value, 0, min, max, 0, 0 );
    m_thumbBox = new Rectangle(0, 0, 20, 20);
    m_thumbPressInset = 0;
    m_pressState = IN_NONE;
    m_pressPoint = new Point();
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	// m_thumbBox is created first because computeThumbBox returns early while it is null, which
	// covers any call made before the field is assigned.
	computeThumbBox(m_thumbBox);
}
/**
 * Slider with the given orientation, a range of zero to 1
 * and a value of 0.
 */
public  ESlider (int dir) {
	this( dir, 0, 0, 1);
}
/**
 * Vertical slider, oriented top-to-bottom, with a range of zero to 1
 * and a value of 0.
 */
public ESlider()	{
	this(VERTICAL_TOP_BOTTOM, 0, 0, 1);
}
	public final void setSliderRenderer(SliderRenderer ebvr) {
		if (m_sliderenderer != ebvr) {
			m_sliderenderer = ebvr;
		}
	}

	/**
	 * Falls back to the toolkit on every call without caching, so setting null restores the
	 * default renderer.
	 */
	public final SliderRenderer getSliderRenderer() {
		SliderRenderer er = m_sliderenderer;
		if (er == null) {
			er = KEConfig.getRenderingToolkit().getSliderRenderer();
		}
		return er;
	}

	protected int getThumbWidth() {
		return getSliderRenderer().getSliderThumbWidth(m_dir, this);
	}
	protected int getThumbHeight() {
		return getSliderRenderer().getSliderThumbHeight(m_dir, this);
	}

/**
 * Maps value minus minimum linearly onto 0..(length minus thumb). With width 120, thumb 20, range
 * 0..10 and value 5, extradim is 100 and x is 50. Right-to-left with value 2 gives (10-2)*100/10 =
 * 80.
 */
private void computeThumbBox (Rectangle dest) {
    if (m_thumbBox == null)     return;

	Dimension sz = getSize();
    m_thumbBox.setSize(getThumbWidth(), getThumbHeight());

	int visible = m_max - m_min;
    int value = m_value - m_min;

	// A zero range (min equal to max) skips the division and leaves the previous position.
	if (visible > 0) {
        switch (m_dir) {
        case HORIZONTAL_LEFT_RIGHT: {
    	    int extradim = sz.width - m_thumbBox.width;
    		m_thumbBox.x = value * extradim / visible;
    		m_thumbBox.y = (sz.height - m_thumbBox.height) / 2;
			break; }

        case VERTICAL_TOP_BOTTOM: {
	        int extradim = sz.height - m_thumbBox.height;
    	   	m_thumbBox.x = (sz.width - m_thumbBox.width) / 2;
           	m_thumbBox.y =  value * extradim / visible;
			break; }

        case VERTICAL_BOTTOM_TOP: {
	        int extradim = sz.height - m_thumbBox.height;
    	   	m_thumbBox.x = (sz.width - m_thumbBox.width) / 2;
           	m_thumbBox.y = (visible - value) * extradim / visible;
			break; }

        case HORIZONTAL_RIGHT_LEFT: {
    	    int extradim = sz.width - m_thumbBox.width;
    		m_thumbBox.x = (visible - value) * extradim / visible;
    		m_thumbBox.y = (sz.height - m_thumbBox.height) / 2;
			break; }
       }
    }
}

/**
 * An unknown code is ignored, but the thumb is still recomputed and repainted.
 */
public void setOrientation(int orient)  {
    if (orient == VERTICAL_TOP_BOTTOM
    || orient == VERTICAL_BOTTOM_TOP
    || orient == HORIZONTAL_LEFT_RIGHT
    || orient == HORIZONTAL_RIGHT_LEFT)
        m_dir = orient;
    computeThumbBox(m_thumbBox);
    repaint();
}
public Dimension getPreferredSize() {
	return new Dimension(Math.max(getThumbWidth(), 10),Math.max(getThumbHeight(), 10));
}
/**
 * A new size moves the thumb, since its position scales with the free length.
 */
public synchronized void setBounds(int x, int y, int width, int height) {
    super.setBounds(x,y,width,height);
    computeThumbBox(m_thumbBox);
}

protected void paintThumb(Graphics g, Rectangle r) {
	SliderRenderer er = getSliderRenderer();
	er.drawSliderThumb(g, r, getRenderFlags(), this);
}
protected void paintBase(Graphics g, Rectangle r) {
	SliderRenderer er = getSliderRenderer();
	er.drawSliderBase(g, r, getRenderFlags(), this);
}
/**
 * The base is drawn over the whole component in local coordinates (the bounds origin is zeroed),
 * and the thumb is drawn at m_thumbBox.
 */
public final void paint(Graphics g) {
	Rectangle dest = getBounds();
	dest.y = 0;
	dest.x = 0;
	paintBase(g, dest);
	dest.setBounds(m_thumbBox);
	paintThumb(g, dest);
}

/**
 * m_pressPoint is overwritten by every mouse event, not only presses. A press outside the thumb
 * changes nothing.
 */
protected void processEvent (AWTEvent e) {

	if (isEnabled() && e instanceof MouseEvent) {
		MouseEvent me = (MouseEvent) e;
		int x = m_pressPoint.x = me.getX();
		int y = m_pressPoint.y = me.getY();
		int id = me.getID();
		if (id == MouseEvent.MOUSE_PRESSED) {
			if (m_thumbBox.contains(x,y)) {
				m_pressState = IN_THUMB;
				repaint();
				switch (m_dir) {
				case HORIZONTAL_LEFT_RIGHT:	m_thumbPressInset = x - m_thumbBox.x; break;
				case VERTICAL_TOP_BOTTOM:	m_thumbPressInset = y - m_thumbBox.y; break;
				case VERTICAL_BOTTOM_TOP:	m_thumbPressInset = y - m_thumbBox.y - m_thumbBox.height; break;
				case HORIZONTAL_RIGHT_LEFT:	m_thumbPressInset = x - m_thumbBox.x - m_thumbBox.width; break;
				}
			}
		} else if (id == MouseEvent.MOUSE_ENTERED) {
			m_mouseover = true;
			repaint();
		} else if (id == MouseEvent.MOUSE_RELEASED) {
			m_pressState = 0;
			repaint();
		} else if (id == MouseEvent.MOUSE_EXITED) {
			m_mouseover = false;
			repaint();
		} else if (id == MouseEvent.MOUSE_DRAGGED && m_pressState == IN_THUMB) {
			Dimension sz = getSize();
			int visible = m_max - m_min;
			int value = m_value - m_min;
			try {
			switch (m_dir) {
			case HORIZONTAL_LEFT_RIGHT: {
				int extradim = sz.width - m_thumbBox.width;
                value = (x - m_thumbPressInset) * visible / extradim;
					break; }
			case VERTICAL_TOP_BOTTOM: {
				int extradim = sz.height - m_thumbBox.height;
                value = (y - m_thumbPressInset) * visible / extradim;
					break; }
			case VERTICAL_BOTTOM_TOP: {
				int extradim = sz.height - m_thumbBox.height;
                int offset = y - m_thumbPressInset;
                value = (sz.height - offset) * visible / extradim;
					break; }
			case HORIZONTAL_RIGHT_LEFT: {
				int extradim = sz.width - m_thumbBox.width;
                int offset = x - m_thumbPressInset;
                value = (sz.width - offset) * visible / extradim;
					break; }
			}
            value = Math.min(visible, Math.max(0, value)) + m_min;

			// The value is stored, and an event fired, only when the value actually changed.
			if (value != m_value) {
				setValue(value);
				repaint();
				fireAdjustmentEvent(AdjustmentEvent.TRACK);
            }
			} catch (ArithmeticException ae) {
			}
		}
	}
	// Always passed on, so the normal mouse listeners still receive every event.
	super.processEvent(e);
}
public void setMinimum(int newMinimum ) {
    super.setMinimum(newMinimum);
    computeThumbBox(m_thumbBox);
}
public void setMaximum(int newMaximum ) {
    super.setMaximum(newMaximum);
    computeThumbBox(m_thumbBox);
}

/**
 * The thumb moves only if super.setValue actually changed m_value.
 */
public void setValue(int newValue ) {
	int oldValue = m_value;
    super.setValue(newValue);
	if (oldValue != m_value)
	    computeThumbBox(m_thumbBox);
}
/**
 * PTimerWentOffListener.timerWentOff implementation.
 */
public synchronized void timerWentOff (PTimerWentOffEvent e) {
	switch (m_pressState) {
	case IN_THUMB:
        fireAdjustmentEvent(AdjustmentEvent.TRACK);
		break;
	}
}
/**
 * Flags OR'ed onto the superclass flags: 1 means the pointer is over the slider, 2 means the thumb
 * is pressed, 0x100 means vertical.
 */
protected long getRenderFlags() {
	long rv = super.getRenderFlags();
	if (m_mouseover)
		rv |= 1;
	if (m_pressState == IN_THUMB)
		rv |= 2;
	if (m_dir == VERTICAL_TOP_BOTTOM || m_dir == VERTICAL_BOTTOM_TOP)
		rv |= 0x100;
	return rv;
}
}
