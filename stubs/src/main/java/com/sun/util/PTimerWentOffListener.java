// Stand-in for com.sun.util.PTimerWentOffListener of PersonalJava, which no registry serves: told
// when a PTimerSpec it listens to goes off.
package com.sun.util;

import java.util.EventListener;

public interface PTimerWentOffListener extends EventListener {
  void timerWentOff(PTimerWentOffEvent e);
}
