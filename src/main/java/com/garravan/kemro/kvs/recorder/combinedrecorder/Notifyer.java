/*
 * Declares one operation that delivers an event to listeners of a given interface through the
 * named method and its parameter class.
 */
package com.garravan.kemro.kvs.recorder.combinedrecorder;

import java.util.EventObject;

public interface Notifyer {
  public void fireEvent(EventObject e, java.lang.Class listenerClass,
      java.lang.String methodName, java.lang.Class paramClass);
}
