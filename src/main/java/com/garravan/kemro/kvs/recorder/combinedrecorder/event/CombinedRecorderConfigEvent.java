/*
 * A config event that passes the recorder to its superclass as the source and adds no state or
 * behaviour of its own.
 */
package com.garravan.kemro.kvs.recorder.combinedrecorder.event;

import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.event.RecorderConfigEvent;

public class CombinedRecorderConfigEvent extends RecorderConfigEvent {

  public CombinedRecorderConfigEvent(IDataRecorder recorder, boolean isRecorder1) {
    super(recorder);
  }
  
}
