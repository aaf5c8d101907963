// Stand-in for com.sun.util.PTimerWentOffEvent of PersonalJava, which no registry serves: a
// PTimerSpec went off on the PTimer that is its source.
package com.sun.util;

import java.util.EventObject;

public class PTimerWentOffEvent extends EventObject {
  private final PTimerSpec m_spec;

  public PTimerWentOffEvent(PTimer source, PTimerSpec spec) {
    super(source);
    m_spec = spec;
  }

  public PTimerSpec getTimerSpec() {
    return m_spec;
  }
}
