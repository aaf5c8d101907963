// Stand-in for com.sun.util.PTimerSpec of PersonalJava, which no registry serves: when a timer goes
// off (a time in ms, relative to scheduling or absolute, once or repeating) and whom it tells.
package com.sun.util;

import java.util.Vector;

public class PTimerSpec {
  private boolean m_absolute;
  private long m_time;
  private boolean m_repeat;
  private final Vector m_listeners = new Vector();

  /** True: the time is a point in time (System.currentTimeMillis); false: a delay from scheduling. */
  public void setAbsolute(boolean absolute) {
    m_absolute = absolute;
  }

  public boolean isAbsolute() {
    return m_absolute;
  }

  public void setTime(long time) {
    m_time = time;
  }

  public long getTime() {
    return m_time;
  }

  /** True: a relative timer goes off again every time ms until it is descheduled. */
  public void setRepeat(boolean repeat) {
    m_repeat = repeat;
  }

  public boolean isRepeat() {
    return m_repeat;
  }

  public void addPTimerWentOffListener(PTimerWentOffListener l) {
    if (!m_listeners.contains(l))
      m_listeners.addElement(l);
  }

  /** Tells the listeners that this spec went off on timer. */
  void notifyListeners(PTimer timer) {
    PTimerWentOffEvent e = new PTimerWentOffEvent(timer, this);
    Vector listeners = (Vector) m_listeners.clone();
    for (int i = 0; i < listeners.size(); i++)
      ((PTimerWentOffListener) listeners.elementAt(i)).timerWentOff(e);
  }
}
