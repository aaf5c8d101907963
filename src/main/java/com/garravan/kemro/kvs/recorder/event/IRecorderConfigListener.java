package com.garravan.kemro.kvs.recorder.event;

import java.util.EventListener;

/**
 * <code>IRecorderConfigListener</code>.
 */
public interface IRecorderConfigListener extends EventListener {

  /** Config of the recorder has changed. */
  public void configChanged(RecorderConfigEvent ce);

}
