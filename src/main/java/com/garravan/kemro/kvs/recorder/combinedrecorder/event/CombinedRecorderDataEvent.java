/*
 * A data event that also carries whether its data came from the first underlying recorder.
 * ListenerAdapter sets this flag by comparing the original source with recorder1, because the new
 * event's source is the combined recorder.
 */
package com.garravan.kemro.kvs.recorder.combinedrecorder.event;

import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.event.RecorderDataEvent;

public class CombinedRecorderDataEvent extends RecorderDataEvent {

  private boolean m_isRecorder1;

  public CombinedRecorderDataEvent(IDataRecorder recorder, IRecordedData[] data, boolean isRecorder1) {
    super(recorder, data);
    m_isRecorder1 = isRecorder1;
  }

  public boolean isRecorder1() {
    return m_isRecorder1;
  }

}
