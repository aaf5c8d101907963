/*
 * A state change event with an extra flag, fixed at construction, telling whether it concerns the
 * tube recorder. The source and the state value are held by the superclass.
 */
package com.garravan.kemro.kvs.recorder.combinedrecorder.event;

import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.event.RecorderStateChangedEvent;

public class CombinedRecorderStateChangedEvent
    extends RecorderStateChangedEvent {
  private boolean m_isTubeRecorder;

  public CombinedRecorderStateChangedEvent(
      IDataRecorder recorder, int state, boolean isTubeRecorder) {
    super(recorder, state);
    m_isTubeRecorder = isTubeRecorder;
  }

  public boolean isTubeRecorder() {
    return m_isTubeRecorder;
  }
}
