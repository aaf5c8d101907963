package com.garravan.kemro.kvs.recorder.event;

import java.util.EventListener;

/**
 * <code>IRecorderDataListener</code>.
 */
public interface IRecorderDataListener extends EventListener {

  /**
   * Data of the recorder has changed.
   */
  public void dataChanged(RecorderDataEvent de);

}
