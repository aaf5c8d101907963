package com.garravan.kemro.kvs.recorder.event;

import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.util.KChangeEvent;

/**
 * <code>RecorderDataEvent</code> is fired as soon as the recorded Data on an
 * <code>IDataRecorder</code> is changed.
 */
public class RecorderDataEvent extends KChangeEvent {

  private IRecordedData[] m_data;

  /**
   * Creates an data event.
   */
  public RecorderDataEvent(IDataRecorder source, IRecordedData[] data) {
    super(source);

    // The array is kept as passed, so later changes to it show through getData; null is accepted.
    m_data = data;

  }

  /**
   * Returns the changed data as <code>IRecordedData</code>.
   */
  public IRecordedData[] getData() {
    return m_data;
  }

}
