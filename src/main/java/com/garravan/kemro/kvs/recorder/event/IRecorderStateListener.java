package com.garravan.kemro.kvs.recorder.event;

import java.util.EventListener;

/**
 * <code>IRecorderStateListener</code>.
 */
public interface IRecorderStateListener extends EventListener {

  /** State of the recorder has changed. */
  public void recorderStateChanged(RecorderStateChangedEvent rse);

}
