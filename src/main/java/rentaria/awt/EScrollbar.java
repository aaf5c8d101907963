/*
 * Implements a scroll bar whose layout and drawing come from a pluggable renderer, while the bar
 * keeps its own value model and mouse handling. setBounds has the renderer lay out the minus
 * button, plus button and slider track, and computeThumbBox derives the thumb from value, visible
 * amount and range; the minimum, maximum, visible-amount and value setters recompute it. A press
 * steps the value at once and starts a one-shot 500 ms timer that hands off to a repeating 100 ms
 * timer until release. Thumb drags map the pointer to a value, and a 200 ms timer reports TRACK.
 * Press state, the last pointer position and the boxes are shared by the event handlers and the
 * timer callback.
 */
package rentaria.awt;

import com.sun.util.PTimer;
import com.sun.util.PTimerSpec;
import com.sun.util.PTimerWentOffEvent;
import com.sun.util.PTimerWentOffListener;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;
import rentaria.awt.config.ScrollbarRenderer;
import rentaria.awt.guidef.AdjustableDef;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;

public class EScrollbar
extends AdjustableDef
implements PTimerWentOffListener
{
  /**
   * Press states kept in m_pressState, naming which part of the bar the current press began in;
   * IN_NONE means no press is active.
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
  /**
   * Distance along the sliding axis from the thumb's leading edge to the grab point, so a drag
   * keeps that point under the pointer.
   */
  int m_thumbPressInset;

  int m_pressState;
  /**
   * Despite the name, this is overwritten on every mouse event, so the timer callback sees the
   * latest pointer position, not only the press position.
   */
  Point m_pressPoint;

  PTimer m_timer;
  /**
   * spec1 gives the initial 500 ms delay before auto-repeat, spec2 the repeat rate, and spec3 the
   * delay before a TRACK event during a thumb drag.
   */
  PTimerSpec m_timerspec1;
  PTimerSpec m_timerspec2;
  PTimerSpec m_timerspec3; // for dragging.
  static final int DIM = 10;

  private ScrollbarRenderer m_scrollrenderer;

  Rectangle m_paintTempR = new Rectangle(); // scratch

  private transient boolean m_mouseover = false;

  /**
      * Constructs a new scroll bar with the specified orientation,
      * minimum value, maximum value, knob thickness, initial value, page
      * increment, and unit increment.
      */
  public EScrollbar(int orientation,
                    int minimum, int maximum,
                    int value, int visibleAmount,
                    int unitIncrement,
                    int blockIncrement)
  {
    super(orientation, minimum, maximum, value,
          visibleAmount, unitIncrement, blockIncrement);

    m_minusBox = new Rectangle();
    m_plusBox = new Rectangle();
    m_sliderBox = new Rectangle();
    m_thumbBox = new Rectangle();
    m_thumbPressInset = 0;
    m_pressState = IN_NONE;

    m_pressPoint = new Point();

    // All three specs share one timer and report back to this object, so timerWentOff tells them
    // apart by identity.
    m_timer = PTimer.getTimer();
    m_timerspec1 = new PTimerSpec();
    m_timerspec1.setAbsolute(
      false // relative
    );
    m_timerspec1.setTime(
      500 // relative ms
    );
    m_timerspec1.setRepeat(
      false // non repeating
    );


    m_timerspec2 = new PTimerSpec();
    m_timerspec2.setAbsolute(
      false // relative
    );
    m_timerspec2.setTime(
      100 // relative ms
    );
    m_timerspec2.setRepeat(
      true // repeating
    );

    m_timerspec3 = new PTimerSpec();
    m_timerspec3.setAbsolute(
      false // relative
    );

    m_timerspec3.setTime(
      200 // relative ms  -- 5 times a second should be enough.
    );
    m_timerspec3.setRepeat(
      true // repeating
    );

    m_timerspec1.addPTimerWentOffListener(this /* listener */);
    m_timerspec2.addPTimerWentOffListener(this /* listener */);
    m_timerspec3.addPTimerWentOffListener(this /* listener */);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    computeThumbBox();
  }

  /**
    * Constructs a new scroll bar with the specified orientation,
    * minimum, maximum, initial value and visible amount.
    */
  public EScrollbar(int orientation,
                    int minimum, int maximum,
                    int value, int visibleAmount) {
    this(orientation, minimum, maximum, value, visibleAmount, 1, 1);
  }

  /**
    * Constructs a new scroll bar with the specified orientation.
    */
  public EScrollbar(int orientation) {
    this (orientation, 0, 1, 1, 1, 1, 1);
  }

  /**
    * Constructs a new vertical scroll bar.
    */
  public EScrollbar() {
    // With min 0, max 1, visible 1 and value 1, the usable maximum (max - visible) is 0, so
    // getValue reports 0.
    this (VERTICAL, 0, 1, 1, 1, 1, 1);
  }

  // SCROLLBAR RENDERER INTERFACE...
  public final void setScrollbarRenderer(ScrollbarRenderer rend)
  {
    if(m_scrollrenderer != rend)
    {
      m_scrollrenderer = rend;
    }
  } // end setScrollbarRenderer

  public final ScrollbarRenderer getScrollbarRenderer()
  {
    // With no renderer set, the toolkit's renderer is looked up on every call, so setting null
    // restores the default.
    ScrollbarRenderer rend = m_scrollrenderer;
    if(rend == null)
      rend = KEConfig.getRenderingToolkit().getScrollbarRenderer();

    return rend;
  } // end method getScrollbarRenderer

  private void computeThumbBox()
  {
    // Guards against running before the constructor has assigned the rectangles, for example if an
    // overridden setter runs while the superclass is still constructing.
    if(m_sliderBox == null)
      return;

    float span = m_max - m_min;

    if(span > 0)
    {
      // Offset of the value from the minimum, clamped to [0, span - visible] so the thumb stays
      // inside the track.
      float start = Math.min(Math.max((m_value - m_min),0),
                             span - m_visamount);

      int minDim = getScrollbarRenderer().getMinScrollbarThumbSize(m_dir, this);

      int dim = m_dir==VERTICAL?m_sliderBox.height:m_sliderBox.width;

      int thumbdim = (int)(dim * m_visamount / span);

      if(thumbdim < minDim)
        thumbdim = minDim;

      if(thumbdim > dim) // the thumb can't be bigger than what it slides in
        thumbdim = dim;

      // Example: min 0, max 100, visible 20, value 40, track 200 px: thumbdim = 200*20/100 = 40,
      // thumbstart = (200-40)*40/80 = 80.
      int thumbstart = (int)((dim-thumbdim)*start/(span - m_visamount));

      if(m_dir==VERTICAL)
        m_thumbBox.setBounds(0,thumbstart,m_sliderBox.width,thumbdim);
      else
        m_thumbBox.setBounds(thumbstart,0,thumbdim,m_sliderBox.height);

      // Thumb geometry is computed relative to the track, then shifted into component coordinates.
      m_thumbBox.translate(m_sliderBox.x, m_sliderBox.y);
    }

  } // end computeThumbBox

  public Dimension getPreferredSize() {
    // The renderer's span is the bar's thickness; the long side is twice that, so a span of 16
    // gives 16x32 when vertical.
    int span = getScrollbarRenderer().getPreferredScrollbarSpan(this);

    if (m_dir == VERTICAL)
      return new Dimension(span, 2 * span);
    else
      return new Dimension(2 * span, span);
  }


  public void setBounds(int x, int y, int width, int height)
  {
    // Boxes depend only on width and height, so they are in component-local coordinates; the thumb
    // must be recomputed after them because it is sized from the new track.
    getScrollbarRenderer().computeScrollbarBoxes(width, height, m_dir, m_minusBox, m_plusBox, m_sliderBox);
    computeThumbBox();
    super.setBounds(x,y,width,height);
  } // end setBounds

  public void paint(Graphics g)
  {
    super.paint(g);
    // One rectangle is reused for every part and every paint instead of allocating new ones.
    Rectangle r = m_paintTempR;
    long state;


    ScrollbarRenderer rend = getScrollbarRenderer();
    long rflags = getRenderFlags();

    if((m_sliderBox.width > 0) && (m_sliderBox.height > 0)) // don't render if 0
    {
      // Render Slider (underneath thumb)
      state = rflags;

      // The clicked bit goes on the track while the thumb is held; the thumb itself is drawn with
      // the plain flags.
      if(m_pressState == IN_THUMB)
        state |= 2L; // clicked

      r.setBounds(m_sliderBox);
      rend.drawScrollbarBase(g, r, state, this);
      // Render Thumb

      r.setBounds(m_thumbBox);
      rend.drawScrollbarThumb(g, r, rflags, this);
    }

    // Render Minus Button
    state = rflags;

    if(m_minusPressed)
      state |= 2L; // clicked

    state |= Renderer.SCROLL_BUTTON_MINUS; // scroll up

    r.setBounds(m_minusBox);

    // The minus button shows as able to scroll only if one unit step stays at or above the
    // minimum: value 3, unit 5, min 0 does not qualify.
    if((m_value - m_unitinc) >= m_min)
      state |= Renderer.MINUS_CAN_SCROLL;

    rend.drawScrollbarButton(g, r, state, this);

    // Render Plus Button
    state = rflags;

    if(m_plusPressed)
      state |= 2L; // clicked

    r.setBounds(m_plusBox);

    // This extra bit is set only while one more unit step up stays at or below maximum minus visible amount.
    if((m_value + m_unitinc) <= m_max - m_visamount)
      state |= Renderer.PLUS_CAN_SCROLL;

    rend.drawScrollbarButton(g, r, state, this);
  } // end paint

  protected void processEvent(AWTEvent event)
  {
    // Events still reach super.processEvent below when the bar is disabled or the event is not a
    // mouse event; only the bar's own handling is skipped.
    if(!isEnabled())
    {
      // do nothing.
    }
    else if(!(event instanceof MouseEvent))
    {
      // do nothing.
    }
    else
    {
      MouseEvent me = (MouseEvent)event;

      // Recorded for every mouse event, moves and drags included, so timer repeats follow the
      // pointer.
      m_pressPoint.x = me.getX();
      m_pressPoint.y = me.getY();

      int id = me.getID();

      if(id == MouseEvent.MOUSE_PRESSED)
        mousePressed(me);
      else if(id == MouseEvent.MOUSE_ENTERED)
      {
        m_mouseover = true;
        repaint();
      }
      else if(id == MouseEvent.MOUSE_RELEASED)
      {
        // Only the repeat timers are cancelled here; the drag timer deschedules itself when it
        // fires.
        m_timer.deschedule(m_timerspec2);
        m_timer.deschedule(m_timerspec1);
        m_pressState = IN_NONE;
        m_minusPressed = false;
        m_plusPressed = false;
        repaint();
      }

      else if(id == MouseEvent.MOUSE_EXITED)
      {
        m_mouseover = false;
        repaint();
      }
      else if(id == MouseEvent.MOUSE_DRAGGED)
        mouseDragged(me);

    } // end if enabled
    super.processEvent(event);
  } // end processEvent

  private void mousePressed(MouseEvent me)
  {
    int clickX = me.getX();
    int clickY = me.getY();

    int v = m_value;

    int adjid = AdjustmentEvent.TRACK;
    // Values are capped at max - visible, so the thumb's far edge can reach the maximum but not
    // pass it.
    int realmax = m_max - m_visamount;

    if(m_minusBox.contains(clickX, clickY))
    {
      m_minusPressed = true;
      v = Math.max(m_min, m_value - m_unitinc);
      adjid = AdjustmentEvent.UNIT_DECREMENT;
      m_pressState = IN_MINUS;
      m_timer.schedule(m_timerspec1);
      repaint(m_minusBox.x, m_minusBox.y, m_minusBox.width, m_minusBox.height);
    }

    else if(m_plusBox.contains(clickX, clickY))
    {
      m_plusPressed = true;
      v = Math.min(realmax, m_value + m_unitinc);
      adjid = AdjustmentEvent.UNIT_INCREMENT;
      m_pressState = IN_PLUS;
      m_timer.schedule(m_timerspec1);
      repaint(m_plusBox.x, m_plusBox.y, m_plusBox.width, m_plusBox.height);
    }
    else if(m_thumbBox.contains(clickX, clickY))
    {
      // A thumb press changes no value and schedules no timer; it only starts a drag.
      v = m_value;

      m_pressState = IN_THUMB;
      if(m_dir==VERTICAL)
        m_thumbPressInset = clickY - m_thumbBox.y;
      else
        m_thumbPressInset = clickX - m_thumbBox.x;

      // not a timer event.
    }
    else
    {
      boolean aboveThumb;
      // aboveThumb means before the thumb along the sliding axis: above it when vertical, left of
      // it when horizontal.
      if(m_dir==VERTICAL)
        aboveThumb = clickY >= m_thumbBox.y ? false : true;
      else
        aboveThumb = clickX >= m_thumbBox.x ? false : true;

      if(aboveThumb)
      {
        // Example: value 40, block 10, min 0 gives 30 and a BLOCK_DECREMENT.
        v = Math.max(m_min, m_value - m_blkinc);
        adjid = AdjustmentEvent.BLOCK_DECREMENT;
        m_pressState = IN_SLIDERMINUS;

      } else {
        v = Math.min(realmax, m_value + m_blkinc);
        adjid = AdjustmentEvent.BLOCK_INCREMENT;
        m_pressState = IN_SLIDERPLUS;
      }

    //we need a timer to process already pressed state...
    m_timer.schedule(m_timerspec1);
    }

    // fire a value changed...
    if(v != m_value)
    {
      setValue(v);
      repaint();
      fireAdjustmentEvent(adjid);
    }
  } // end mousePressed

  private void mouseDragged(MouseEvent me)
  {
    // track our interior button states for buttons.
    if(m_pressState == IN_THUMB)
    {
      // The position mapping below divides by the track size, so an empty track must return first.
      if((m_sliderBox.width <= 0) || (m_sliderBox.height <= 0))
        return; // nothing to drag in an empty slider

      // the TRACK event is fired from the timer.
      m_timer.schedule(m_timerspec3);

      int realmax = m_max - m_visamount;

      int span = m_max - m_min;

      int thebouncer = m_value;
      int clickX = me.getX();
      int clickY = me.getY();

      // Example: track y 10, height 200, inset 15, pointer at 105, range 0..100, visible 20:
      // (105-25)*100/200 = 40, then clamped to [0, 80]. Multiplying before dividing keeps integer
      // precision.
      if(m_dir==VERTICAL)
        thebouncer = Math.min(realmax, Math.max(m_min, m_min + ((clickY - (m_sliderBox.y + m_thumbPressInset)) * span / m_sliderBox.height)));
      else
        thebouncer = Math.min(realmax, Math.max(m_min, m_min + ((clickX - (m_sliderBox.x + m_thumbPressInset)) * span / m_sliderBox.width)));

      // fire a value changed
      if(thebouncer != m_value)
      {
        // No adjustment event is fired here; the scheduled spec3 timer reports TRACK.
        setValue(thebouncer);
        repaint();
        return;
      }
    }
    else if(m_pressState == IN_MINUS)
    {
      boolean minusPressed = m_minusPressed;
      // While dragging off a held button, only its pressed look toggles; whether it keeps stepping
      // is decided in timerWentOff from the stored pointer position.
      m_minusPressed = m_minusBox.contains(me.getX(), me.getY());

      if(minusPressed != m_minusPressed)
      {
        repaint(m_minusBox.x, m_minusBox.y, m_minusBox.width, m_minusBox.height);
        return;

      }
    }
    else if(m_pressState == IN_PLUS)
    {
      boolean plusPressed = m_plusPressed;
      m_plusPressed = m_plusBox.contains(me.getX(), me.getY());

      if(plusPressed != m_plusPressed)
      {
        repaint(m_plusBox.x, m_plusBox.y, m_plusBox.width, m_plusBox.height);
        return;
      }
    }

  } // end mouseDragged


  public void setMinimum( int min ) // override
  {
    super.setMinimum( min );
    computeThumbBox();
  }

  public void setMaximum( int max ) // override
  {
    super.setMaximum( max );
    computeThumbBox();
  }

  public void setVisibleAmount( int amount ) // override
  {
    super.setVisibleAmount( amount );
    computeThumbBox();
  }

  public void setValue( int newval ) // override
  {
    int oldval = m_value;
    super.setValue( newval );
    // Skips the thumb recomputation when the superclass left the value unchanged, such as when the
    // new value equals the old one.
    if( m_value != oldval )
      computeThumbBox();
  }

  public int getValue() // override
  {
    int newval = super.getValue();
    // Clamps to the usable maximum: with max 100 and visible 20, a stored 95 reads as 80.
    if( newval > m_max - m_visamount )
      newval = m_max - m_visamount;
    return newval;
  }


  /**
    * Called when a timer went off
    */
  public synchronized void timerWentOff(PTimerWentOffEvent ptwoe)
  {
    PTimerSpec spec = ptwoe.getTimerSpec();

    // A drag timer fire deschedules itself, so it reports one TRACK per schedule.
    if(spec == m_timerspec3)
    {
      m_timer.deschedule(ptwoe.getTimerSpec());
      fireAdjustmentEventFromAWT(AdjustmentEvent.TRACK);
      return;
    }

    int clickX = m_pressPoint.x;
    int clickY = m_pressPoint.y;

    int v = m_value;
    int adjid = AdjustmentEvent.TRACK;
    int realmax = m_max - m_visamount;

    switch(m_pressState)
    {
      case IN_MINUS:
        // A held button steps only while the pointer is still inside it; dragging out pauses
        // stepping without ending the press.
        if(m_minusBox.contains(clickX, clickY))
        {
          v = Math.max(m_min, m_value - m_unitinc);
          adjid = AdjustmentEvent.UNIT_DECREMENT;
        }
        break;

      case IN_PLUS:
        if(m_plusBox.contains(clickX, clickY))
        {
          v = Math.min(realmax, (m_value + m_unitinc));
          adjid = AdjustmentEvent.UNIT_INCREMENT;
        }
        break;

      case IN_THUMB:
      default:
        // Thumb drags and IN_NONE (after release) do nothing here and also skip the hand-off to
        // spec2.
        return;

      case IN_SLIDERMINUS:
      case IN_SLIDERPLUS:
        if(!(m_thumbBox.contains(m_pressPoint.x, m_pressPoint.y)))
        {
          boolean aboveThumb;
          if(m_dir==VERTICAL)
            aboveThumb = m_pressPoint.y >= m_thumbBox.y ? false : true;
          else
            aboveThumb = m_pressPoint.x >= m_thumbBox.x ? false : true;

          // Track repeats continue only while the pointer stays on the side it was first pressed
          // on, so stepping stops once the thumb reaches the pointer.
          if(aboveThumb && (m_pressState == IN_SLIDERMINUS))
          {
            v = Math.max(m_min, m_value - m_blkinc);
            adjid = AdjustmentEvent.BLOCK_DECREMENT;
          } else
          if(!aboveThumb && (m_pressState == IN_SLIDERPLUS))
          {
            v = Math.min(realmax, m_value + m_blkinc);
            adjid = AdjustmentEvent.BLOCK_INCREMENT;
          }
        } // end if not in thumb
        break;
    } // end switch

    if(v != m_value)
    {
      setValue(v);
      repaint();
      fireAdjustmentEventFromAWT(adjid);
    }
    // After the initial 500 ms delay, the 100 ms repeating spec takes over; spec2 fires repeatedly
    // on its own and is not rescheduled here.
    if(spec == m_timerspec1)
    {
      m_timer.schedule(m_timerspec2); // keep repeating at the faster rate
    }
  } // end timerWentOff

  protected long getRenderFlags()
  {
    long flags = super.getRenderFlags();
    // Bit 1 marks hover; together with bit 2 (clicked, set in paint), the renderer receives the
    // full state in one word.
    if(m_mouseover)
       flags |= 1L; // mouse hover
    if(m_dir == VERTICAL)
       flags |= Renderer.ALIGN_VERTICAL; // vertical
    return flags;
  }

}
