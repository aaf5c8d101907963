package rentaria.awt.guidef;

import rentaria.awt.EComponent;
import rentaria.util.FromAWT;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Definition part of a class that wants to pass itself off
 * in the AWT as an Adjustable.
 */

public abstract class AdjustableDef extends EComponent
              implements Adjustable {

  /**
   * Orientation, bounds, value, steps and visible amount are plain fields; only setValues() and
   * setValue() enforce any range.
   */
  protected int m_dir;
  protected int m_min;
  protected int m_max;
  protected int m_value;
  protected int m_blkinc;
  protected int m_unitinc;
  protected int m_visamount;

  AdjustmentListener m_adjListener;

  /**
   * The increments are stored as given, but the range, value and visible amount go through
   * setValues() so they are clamped.
   */
  public AdjustableDef(int newdir, int newval, int visamount, 
		       int min, int max, int newunit, int newblock) {
    m_blkinc = newblock;
    m_unitinc = newunit;
    m_dir = newdir;
    setValues(newval, visamount, min, max);	    
  }
  /**
   * Set the parameters for the Adjustable in one lump lean and mean
   */
  public void setValues(int value, int visible, int minimum, int maximum) {
    if(maximum <= minimum) maximum = minimum + 1;
    if(visible > maximum - minimum) visible = maximum - minimum;
    if(visible < 1) visible = 1;
    if(value < minimum) value = minimum;
    if(value > maximum) value = maximum;
    // Bounds are set before the value because setValue() ignores values outside the current
    // m_min..m_max.
    setMinimum(minimum);
    setMaximum(maximum);
    setValue(value);
    setVisibleAmount(visible);
  }
  /**
   * Utility to send an adjustment event after alteration of the Adjustable
   */
  protected synchronized void fireAdjustmentEvent(int type) {
    AdjustmentEvent evt;
    if(m_adjListener != null) {
      evt= new AdjustmentEvent(this,
			AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
			type, getValue());
      if (m_adjListener != null) {
	m_adjListener.adjustmentValueChanged(evt);
      }
    }
  }

  /**
   * An implementation provided to fire the event on the AWT thread
   */
  final static private AdjustableDispatcher ONE_DISP = new AdjustableDispatcher();

  /**
   * Utility to send an adjustment event after alteration of the Adjustable
   * Runs event on the AWT thread
   */
  protected synchronized void fireAdjustmentEventFromAWT(int type) {
    AdjustmentEvent evt;
    if(m_adjListener != null) {
      evt= new AdjustmentEvent(this, 
          AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, getValue());
      FromAWT.runLater(ONE_DISP, evt);
    }
  }

  /**
   * Flag whether it is horizontal or vertical
   */
  public void setOrientation(int newdir) {
    // Any other value is ignored, leaving the current orientation.
    if(newdir == Adjustable.HORIZONTAL ||
       newdir == Adjustable.VERTICAL)
      m_dir = newdir;
  }

  public int getOrientation() {
    return m_dir;
  }

  /**
   * Low limit for adjustment
   */
  public void setMinimum(int newv) {
    m_min = newv;
  }

  public int getMinimum() {
    return m_min;
  }

  /**
   * High limit for adjustment
   */
  public void setMaximum(int newv) {
    m_max = newv;
  }

  public int getMaximum() {
    return m_max;
  }

  /**
   * Small step
   */
  public void setUnitIncrement(int newv) {
    m_unitinc = newv;
  }

  /**
   * Small step
   */
  public int getUnitIncrement() {
    return m_unitinc;
  }

  /**
   * Large step
   */
  public void setBlockIncrement(int newv) {
    m_blkinc = newv;
  }

  /**
   * Large step
   */
  public int getBlockIncrement() {
    return m_blkinc;
  }

  public void setVisibleAmount(int newv) {
    m_visamount = newv;
  }

  public int getVisibleAmount() {
    return m_visamount;
  }

  public void setValue(int newv) {
    // Values outside m_min..m_max are dropped silently rather than clamped.
    if(newv >= m_min && newv <= m_max && newv != m_value)
    m_value = newv;
  }

  public int getValue() {
    return m_value;
  }

  public void addAdjustmentListener(AdjustmentListener l) {
    // AWTEventMulticaster chains several listeners into the one field.
    m_adjListener = AWTEventMulticaster.add(m_adjListener, l);
    enableEvents(AWTEvent.ADJUSTMENT_EVENT_MASK);
  }

  public void removeAdjustmentListener(AdjustmentListener l) {
    m_adjListener = AWTEventMulticaster.remove(m_adjListener, l);
  }
}
