package com.garravan.kemro.kvs.recorder.event;

import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.util.KChangeEvent;

/**
 * <code>RecorderStateChangedEvent</code> is fired as soon as the state of an
 * <code>IDataRecorder</code> is changed.
 */
public class RecorderStateChangedEvent extends KChangeEvent {

  /**
   * State codes run from 0 to 7. The MEASURE_ codes give the measuring state; the RECORDER_ codes
   * give activation.
   */
  public final static int MEASURE_ACTIVE = 0;

  public final static int MEASURE_INACTIVE = 1;

  public final static int MEASURE_DELAYED = 2;

  public final static int MEASURE_UNKNOWN = 3;

  public final static int MEASURE_IMPORT = 4;

  public final static int MEASURE_RESTORE = 5;

  public final static int RECORDER_ACTIVATED = 6;

  public final static int RECORDER_DEACTIVATED = 7;

  private int m_state;

  /**
   * Creates an state event.
   */
  public RecorderStateChangedEvent(IDataRecorder source, int state) {
    super(source);

    // Stored unchecked, so any int is accepted, not just the codes above.
    m_state = state;
  }

  /**
   * Returns the new state.
   * 
   * @return state of the <code>DataRecorder</code>
   */
  public int getState() {
    return m_state;
  }

}
