/*
 * Draws and drives a scrollbar whose range, visible amount and step sizes live in AdjustableDef,
 * with its minus, plus and slider boxes laid out by a ScrollbarRenderer. setBounds asks the
 * renderer for those boxes, and every change to the value, range or visible amount then recomputes
 * the thumb box from the slider box. A press on a button or the track steps the value at once and
 * starts a 500 ms timer, which hands over to a 100 ms repeating timer until release. Dragging the
 * thumb sets the value directly, and a third timer reports one TRACK adjustment afterwards. Steps
 * from the mouse, the timers, scroll and scrollTo are clamped to the minimum and to the maximum
 * minus the visible amount.
 */
package com.garravan.kemro.kv.widgets.scroll;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.util.KTimer;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.ScrollbarRenderer;
import rentaria.awt.guidef.AdjustableDef;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A Scrollbar that supports horizontal and vertical scrolling.
 */
public class KvScrollbar extends AdjustableDef {
	/**
	 * With the button panel on and mouse drag off, mousePressed does no hit testing, so a press
	 * never moves the value.
	 */
	private static final boolean ENABLE_MOUSE_DRAG = KvConstants.SCROLL_BAR_MOUSE_DRAG;
	private static final boolean SCROLL_BUTTON_PANEL = KvConstants.SCROLL_BUT_PANEL;
	/**
	 * Scroll codes for adjustment events, matching the AdjustmentEvent constants; the methods
	 * below use the same numbers as literals.
	 */
	private static final byte UNIT_INCREMENT = 1;
	private static final byte UNIT_DECREMENT = 2;
	private static final byte BLOCK_DECREMENT = 3;
	private static final byte BLOCK_INCREMENT = 4;
	private static final byte TRACK = 5;

	public KvScrollbar(int orientation, int value, int visibleAmount,
			int minimum, int maximum, int unitIncrement, int blockIncrement) {
		super(orientation, value, visibleAmount, minimum, maximum, unitIncrement,
				blockIncrement);

		this.m_minusBox = new Rectangle();

		this.m_plusBox = new Rectangle();

		this.m_sliderBox = new Rectangle();

		this.m_thumbBox = new Rectangle();
		this.m_thumbPressInset = 0;

		this.m_pressState = 0;

		this.m_pressPoint = new Point();

		TimerListener timerListener = new TimerListener();

		// initial delay before auto-repeat starts
		this.m_timer1 = new KTimer(500, timerListener);
		this.m_timer1.setRepeats(false);

		// auto-repeat while a button or the track is held
		this.m_timer2 = new KTimer(100, timerListener);
		this.m_timer2.setRepeats(true);

		// delayed track event after dragging the thumb
		this.m_timer3 = new KTimer(200, timerListener);
		this.m_timer3.setRepeats(true);

		// mouse and mouse motion events
		enableEvents(48L);

		// The slider box is still empty here, so the thumb gets a usable size only once setBounds
		// has laid out the boxes.
		computeThumbBox();
	}

	public KvScrollbar(int orientation, int value, int visibleAmount,
			int minimum, int maximum) {
		this(orientation, value, visibleAmount, minimum, maximum, 1, 1);
	}

	public KvScrollbar(int orientation) {
		// Defaults are value 0, visible amount 1 over the range 0..1, unit step 1 and block step
		// 20.
		this(orientation, 0, 1, 0, 1, 1, 20);
	}

	public KvScrollbar() {
		this(1, 0, 1, 0, 1, 1, 20);
	}

	public final void setScrollbarRenderer(
			ScrollbarRenderer scrollbarRenderer) {
		if (this.m_scrollrenderer != scrollbarRenderer)
			this.m_scrollrenderer = scrollbarRenderer;
	}

	/**
	 * When none has been set, the renderer is fetched from the global rendering toolkit on first
	 * use and kept.
	 */
	public final ScrollbarRenderer getScrollbarRenderer() {
		if (m_scrollrenderer == null)
			m_scrollrenderer = KEConfig.getRenderingToolkit()
					.getScrollbarRenderer();
		return m_scrollrenderer;
	}

	/**
	 * The thumb box is derived from the slider box and the value range, and is left unchanged
	 * while the range is empty or negative.
	 */
	private void computeThumbBox() {
		if (this.m_sliderBox == null)
			return;

		int offsetX = 0;
		int offsetY = 0;

		int width = this.m_sliderBox.width;
		int height = this.m_sliderBox.height;

		// Orientation 1 runs the track along the height. The thumb is inset one pixel on each side
		// across the track, and with the button panel also one pixel at each end along it.
		if (this.m_dir == 1) {
			offsetX++;
			width -= 2;
		} else {
			offsetY++;
			height -= 2;
		}
		if (SCROLL_BUTTON_PANEL) {
			if (this.m_dir == 1) {
				offsetY++;
				height -= 2;
			} else {
				offsetX++;
				width -= 2;
			}
		}

		float range = this.m_max - this.m_min;

		if (range <= 0.0F) {
			return;
		}
		// The position is the value relative to the minimum, capped so that the thumb cannot start
		// beyond the range minus the visible amount.
		float position = Math.max(this.m_value - this.m_min, 0);
		position = Math.min(position, range - this.m_visamount);

		int minThumbLength = KvConstants.SCROLL_BAR_SLIDER_MIN_H;

		int trackLength = this.m_dir == 1 ? height : width;
		// The thumb length is the visible share of the track, held between the minimum slider size
		// and the whole track.
		int thumbLength = (int) (trackLength * this.m_visamount / range);

		if (thumbLength < minThumbLength) {
			thumbLength = minThumbLength;
		}
		if (thumbLength > trackLength) {
			thumbLength = trackLength;
		}

		// Example: a track of 100, range 100, visible 20 and value 40 give a thumb length of 20
		// and an offset of (100-20)*40/80 = 40.
		float thumbPosition = (trackLength - thumbLength) * position
				/ (range - this.m_visamount);
		int thumbOffset = (int) thumbPosition;

		if (this.m_dir == 1)
			this.m_thumbBox.setBounds(0, thumbOffset, width, thumbLength);
		else {
			this.m_thumbBox.setBounds(thumbOffset, 0, thumbLength, height);
		}
		this.m_thumbBox.translate(offsetX, offsetY);
	}

	public Color getBackground() {
		return null;
	}

	/**
	 * The bar is SCROLL_BAR_W thick and twice that long, with the long side along the track.
	 */
	public Dimension getPreferredSize() {
		int size = KvConstants.SCROLL_BAR_W;
		if (this.m_dir == 1) {
			return new Dimension(size, 2 * size);
		}
		return new Dimension(2 * size, size);
	}

	public void setBounds(int x, int y, int width,
			int height) {
		// The boxes are recomputed from the new size first, because the thumb is derived from the
		// slider box.
		getScrollbarRenderer().computeScrollbarBoxes(width, height,
				this.m_dir, this.m_minusBox, this.m_plusBox, this.m_sliderBox);

		computeThumbBox();
		super.setBounds(x, y, width, height);
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);

		// One rectangle is reused on every paint instead of being allocated, and it is reset
		// before each renderer call.
		Rectangle paintRect = this.m_paintTempR;
		ScrollbarRenderer scrollbarRenderer = getScrollbarRenderer();
		long renderFlags = getRenderFlags();

		// Nothing is drawn until setBounds has given the slider a positive size.
		if ((this.m_sliderBox.width <= 0) || (this.m_sliderBox.height <= 0)) {
			return;
		}
		long baseFlags = renderFlags;

		// While the thumb is held (state 3), the base gets flag bit 2. The thumb is then drawn
		// over the base with the unmodified flags.
		if (this.m_pressState == 3) {
			baseFlags |= 2L;
		}

		paintRect.setBounds(this.m_sliderBox);

		scrollbarRenderer.drawScrollbarBase(graphics, paintRect,
				baseFlags, this);

		paintRect.setBounds(this.m_thumbBox);

		scrollbarRenderer.drawScrollbarThumb(graphics, paintRect,
				renderFlags, this);
	}

	protected void processEvent(AWTEvent event) {
		if (isEnabled()) {
			if ((event instanceof MouseEvent)) {
				MouseEvent mouseEvent = (MouseEvent) event;

				// Every mouse event records the pointer here, so the repeat timers test its latest
				// position rather than the press position.
				this.m_pressPoint.x = mouseEvent.getX();
				this.m_pressPoint.y = mouseEvent.getY();

				int id = mouseEvent.getID();
				// 501 is MOUSE_PRESSED, 504 MOUSE_ENTERED, 502 MOUSE_RELEASED, 505 MOUSE_EXITED
				// and 506 MOUSE_DRAGGED.
				if (id == 501) {
					mousePressed(mouseEvent);
				} else if (id == 504) {
					this.m_mouseover = true;
					repaint();
				} else if (id == 502) {
					// Release cancels auto-repeat but leaves m_timer3 running, so a TRACK event
					// still pending after a drag still fires.
					this.m_timer2.stop();
					this.m_timer1.stop();
					this.m_pressState = 0;
					this.m_minusPressed = (this.m_plusPressed = false);
					repaint();
				} else if (id == 505) {
					this.m_mouseover = false;
					repaint();
				} else if (id == 506) {
					mouseDragged(mouseEvent);
				}
			}
		}
		super.processEvent(event);
	}

	/**
	 * The press is tested against the minus, plus, thumb and track boxes in that order. It applies
	 * one unit or block step and arms m_timer1, except on the thumb, where it only records the
	 * drag state.
	 */
	private void mousePressed(MouseEvent event) {
		int value = this.m_value;
		int scrollCode = 5;

		if (!SCROLL_BUTTON_PANEL || ENABLE_MOUSE_DRAG) {
			int x = event.getX();
			int y = event.getY();
			// Example: with maximum 100 and visible amount 20, increments stop at 80.
			int maxValue = this.m_max - this.m_visamount;

			if (this.m_minusBox.contains(x, y)) {
				this.m_minusPressed = true;
				value = Math.max(this.m_min, this.m_value - this.m_unitinc);
				scrollCode = 2;
				this.m_pressState = 1;
				this.m_timer1.start();
				repaint(this.m_minusBox.x, this.m_minusBox.y,
						this.m_minusBox.width, this.m_minusBox.height);
			} else if (this.m_plusBox.contains(x, y)) {
				this.m_plusPressed = true;
				value = Math.min(maxValue, this.m_value + this.m_unitinc);
				scrollCode = 1;
				this.m_pressState = 2;
				this.m_timer1.start();
				repaint(this.m_plusBox.x, this.m_plusBox.y,
						this.m_plusBox.width, this.m_plusBox.height);
			} else if (this.m_thumbBox.contains(x, y)) {
				value = this.m_value;
				this.m_pressState = 3;
				if (this.m_dir == 1) {
					// This inset keeps the same point of the thumb under the pointer while
					// dragging.
					this.m_thumbPressInset = (y - this.m_thumbBox.y);
				} else {
					this.m_thumbPressInset = (x - this.m_thumbBox.x);
				}
			} else {
				// pressed on the track before or after the thumb
				int beforeThumb = this.m_dir == 1 ? y < this.m_thumbBox.y ? 1
						: 0
						: x < this.m_thumbBox.x ? 1 : 0;

				if (beforeThumb != 0) {
					value = Math.max(this.m_min, this.m_value - this.m_blkinc);

					scrollCode = 3;
					this.m_pressState = 4;
				} else {
					value = Math.min(maxValue, this.m_value + this.m_blkinc);

					scrollCode = 4;
					this.m_pressState = 5;
				}
				this.m_timer1.start();
			}
		}
		fireScrolling(value, scrollCode);
	}

	/**
	 * Directions 0 and 3 decrease the value and 1 and 2 increase it, by a block with the button
	 * panel and by a unit otherwise; any other direction fires nothing.
	 */
	public void scroll(int direction) {
		int value;
		int scrollCode;

		value = m_value;
		scrollCode = 5;
		int maxValue = m_max - m_visamount;

		switch (direction) {
		case 0:
		case 3:
			if (SCROLL_BUTTON_PANEL) {
				value = Math.max(m_min, m_value - m_blkinc);
				scrollCode = 3;
			} else {
				value = Math.max(m_min, m_value - m_unitinc);
				scrollCode = 2;
			}
			break;
		case 1:
		case 2:
			if (SCROLL_BUTTON_PANEL) {
				value = Math.min(maxValue, m_value + m_blkinc);
				scrollCode = 4;
			} else {
				value = Math.min(maxValue, m_value + m_unitinc);
				scrollCode = 1;
			}
			break;
		}
		fireScrolling(value, scrollCode);
	}

	/**
	 * Example: value 10, target 95, maximum 100 and visible amount 20 give the value 80 with code
	 * 1.
	 */
	public void scrollTo(int target) {
		int value;
		int scrollCode;

		value = m_value;
		scrollCode = 5;
		int maxValue = m_max - m_visamount;
		if (m_value < target) {
			value = Math.min(maxValue, target);
			scrollCode = 1;
		} else if (m_value > target) {
			value = Math.max(m_min, target);
			scrollCode = 2;
		}
		fireScrolling(value, scrollCode);
	}

	/**
	 * Negative values are dropped, and an unchanged value fires no event.
	 */
	public void fireScrolling(int value, int scrollCode) {
		if (value < 0) {
			return;
		}
		if (value != m_value) {
			setValue(value);
			repaint();
			fireAdjustmentEvent(scrollCode);
		}
	}

	/**
	 * Example: a vertical slider at y 0, height 100, range 0..100, inset 5 and pointer y 45 give
	 * an offset of 40 and a value of 40, then clamped.
	 */
	private void mouseDragged(MouseEvent event) {
		int value;
		if (this.m_pressState == 3) {
			if ((this.m_sliderBox.width <= 0)
					|| (this.m_sliderBox.height <= 0)) {
				return;
			}
			// The drag sets the value without an event; m_timer3 reports TRACK 200 ms later, and
			// its listener stops it after that one firing.
			this.m_timer3.start();
			int maxValue = this.m_max - this.m_visamount;
			int range = this.m_max - this.m_min;
			int x = event.getX();
			int y = event.getY();
			value = this.m_value;
			if (this.m_dir == 1) {
				int offset = y - (this.m_sliderBox.y + this.m_thumbPressInset);

				value = Math.min(maxValue, Math.max(this.m_min, this.m_min
						+ offset * range / this.m_sliderBox.height));
			} else {
				int offset = x - (this.m_sliderBox.x + this.m_thumbPressInset);

				value = Math.min(maxValue, Math.max(this.m_min, this.m_min
						+ offset * range / this.m_sliderBox.width));
			}

			if (value != this.m_value) {
				setValue(value);
				repaint();
			}
		} else if (this.m_pressState == 1) {
			// Dragging off a held button only changes how it is drawn; the repeat timer checks
			// containment by itself.
			boolean wasPressed = this.m_minusPressed;

			this.m_minusPressed = this.m_minusBox.contains(
					event.getX(), event.getY());

			if (wasPressed != this.m_minusPressed)
				repaint(this.m_minusBox.x, this.m_minusBox.y,
						this.m_minusBox.width, this.m_minusBox.height);
		} else if (this.m_pressState == 2) {
			boolean wasPressed = this.m_plusPressed;

			this.m_plusPressed = this.m_plusBox.contains(
					event.getX(), event.getY());
			if (wasPressed != this.m_plusPressed)
				repaint(this.m_plusBox.x, this.m_plusBox.y,
						this.m_plusBox.width, this.m_plusBox.height);
		}
	}

	/**
	 * Each range setter recomputes the thumb after the superclass has stored the new value.
	 */
	public void setMinimum(int minimum) {
		super.setMinimum(minimum);

		computeThumbBox();
	}

	public void setMaximum(int maximum) {
		super.setMaximum(maximum);

		computeThumbBox();
	}

	public void setVisibleAmount(int visibleAmount) {
		super.setVisibleAmount(visibleAmount);

		computeThumbBox();
	}

	/**
	 * The thumb is recomputed only when the stored value actually changed.
	 */
	public void setValue(int value) {
		int oldValue = this.m_value;
		super.setValue(value);

		if (this.m_value != oldValue)
			computeThumbBox();
	}

	/**
	 * Example: a stored 90 with maximum 100 and visible amount 20 reads as 80.
	 */
	public int getValue() {
		int value;

		value = super.getValue();

		if (value > (m_max - m_visamount)) {
			value = (m_max - m_visamount);
		}
		return value;
	}

	/**
	 * An empty or inverted range becomes min..min+1, the visible amount is held between 1 and the
	 * range, and the value between min and max, so getValue may still cap it. The superclass
	 * setters are called directly, so the thumb is computed once.
	 */
	public void setValues(int value, int visibleAmount, int minimum,
			int maximum) {
		if (maximum <= minimum) {
			maximum = minimum + 1;
		}
		if (visibleAmount > maximum - minimum) {
			visibleAmount = maximum - minimum;
		}

		if (visibleAmount < 1) {
			visibleAmount = 1;
		}
		if (value < minimum) {
			value = minimum;
		}
		if (value > maximum) {
			value = maximum;
		}
		super.setMinimum(minimum);
		super.setMaximum(maximum);
		super.setValue(value);
		super.setVisibleAmount(visibleAmount);

		computeThumbBox();
	}

	/**
	 * The renderer receives these bits for mouse-over, orientation 1 and the two optional
	 * features.
	 */
	protected long getRenderFlags() {
		long flags = super.getRenderFlags();
		if (this.m_mouseover) {
			flags |= 1L;
		}
		if (this.m_dir == 1) {
			flags |= 256L;
		}
		if (this.scrollThumbScrollable) {
			flags |= 0x100000000L;
		}
		if (this.scrollbarSelectable) {
			flags |= 0x200000000L;
		}
		return flags;
	}

	public boolean isScrollThumbScrollable() {
		return this.scrollThumbScrollable;
	}

	public void setScrollThumbScrollable(boolean scrollThumbScrollable) {
		this.scrollThumbScrollable = scrollThumbScrollable;
	}

	public boolean isScrollbarSelectable() {
		return this.scrollbarSelectable;
	}

	public void setScrollbarSelectable(boolean scrollbarSelectable) {
		this.scrollbarSelectable = scrollbarSelectable;
	}

	/**
	 * In this class these two flags are read only by getRenderFlags.
	 */
	protected boolean scrollbarSelectable = false;
	protected boolean scrollThumbScrollable = false;

	/**
	 * These are the values of m_pressState; the methods use the numbers directly.
	 */
	static final int IN_NONE = 0;

	static final int IN_MINUS = 1;

	static final int IN_PLUS = 2;

	static final int IN_THUMB = 3;

	static final int IN_SLIDERMINUS = 4;

	static final int IN_SLIDERPLUS = 5;
	Rectangle m_minusBox;
	Rectangle m_plusBox;
	Rectangle m_sliderBox;
	Rectangle m_thumbBox;
	boolean m_minusPressed;
	boolean m_plusPressed;
	int m_thumbPressInset;
	int m_pressState;
	Point m_pressPoint;
	/**
	 * All three timers share one TimerListener, which tells them apart by the event source.
	 */
	KTimer m_timer1;
	KTimer m_timer2;
	KTimer m_timer3;
	static final int DIM = 10;
	private ScrollbarRenderer m_scrollrenderer;
	Rectangle m_paintTempR = new Rectangle();

	private transient boolean m_mouseover = false;

	class TimerListener implements ActionListener {
		TimerListener() {
		}

		public void actionPerformed(ActionEvent event) {
			KTimer source = (KTimer) event.getSource();
			if (source == m_timer3) {
				m_timer3.stop();
				fireAdjustmentEventFromAWT(5);
				return;
			}

			int x = m_pressPoint.x;
			int y = m_pressPoint.y;
			int value = m_value;
			int scrollCode = 5;
			int maxValue = m_max - m_visamount;

			// With no press, or with the thumb held, nothing steps; a button steps only while the
			// pointer is over it.
			switch (m_pressState) {
			case 0:
			case 3:
			default:
				return;
			case 1:
				if (m_minusBox.contains(x, y)) {
					value = Math.max(m_min, m_value - m_unitinc);
					scrollCode = 2;
				}
				break;
			case 2:
				if (m_plusBox.contains(x, y)) {
					value = Math.min(maxValue, m_value + m_unitinc);
					scrollCode = 1;
				}
				break;
			case 4:
			case 5:
				// Track repeats continue only while the pointer stays on the pressed side of the
				// thumb, so paging stops once the thumb reaches it.
				if (!m_thumbBox.contains(m_pressPoint.x, m_pressPoint.y)) {
					boolean beforeThumb = m_dir == 1 ? m_pressPoint.y < m_thumbBox.y ? true
							: false
							: m_pressPoint.x < m_thumbBox.x ? true : false;

					if ((beforeThumb) && (m_pressState == 4)) {
						value = Math.max(m_min, m_value - m_blkinc);
						scrollCode = 3;
					} else if ((!beforeThumb) && (m_pressState == 5)) {
						value = Math.min(maxValue, m_value + m_blkinc);
						scrollCode = 4;
					}
				}
				break;
			}
			if (value != m_value) {
				setValue(value);
				repaint();
				fireAdjustmentEventFromAWT(scrollCode);
			}
			// When the initial delay expires it starts the repeating timer, which runs until a
			// mouse release stops it.
			if (source == m_timer1)
				m_timer2.start();
		}
	}
}
