/*
 * A mutable configuration change event. The source recorder is fixed at construction, while the
 * kind of change and the optional element id are set afterwards through setters. The type codes
 * are distinct ints from 0 to 6, and a fresh event has type 0 (IDEALCURVE_CHANGED) and a null
 * element until they are set.
 */
package com.garravan.kemro.kvs.recorder.event;

import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.util.KChangeEvent;

/**
 * <code>RecorderConfigEvent</code> is fired as soon as the configuration of an
 * <code>IDataRecorder</code> is changed.
 */
public class RecorderConfigEvent extends KChangeEvent {

  public final static int IDEALCURVE_CHANGED = 0;

  public final static int RECORDED_ELEMENT_CHANGED = 1;

  public final static int MEASURE_CONFIG_CHANGED = 2;

  public final static int TUBE_CHANGED = 3;

  public final static int RECORDED_ELEMENT_REMOVED = 4;

  public final static int RECORDED_ELEMENT_ADDED = 5;

  public final static int TREND_CHANGED = 6;

  private int m_type;

  /**
   * Null when the change names no single element. ListenerAdapter treats a null element on a
   * pending added or removed event as matching any incoming event of the same type.
   */
  private IRecorderElemId m_id;

  /**
   * Creates a config event.
   */
  public RecorderConfigEvent(IDataRecorder source) {
    super(source);
  }

  public void setType(int type) {
    m_type = type;
  }

  public int getType() {
    return m_type;
  }

  public void setElement(IRecorderElemId elemId) {
    m_id = elemId;
  }

  public IRecorderElemId getElement() {
    return m_id;
  }

}
