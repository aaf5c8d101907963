// Stand-in for com.sun.util.DefaultPTimer of PersonalJava, which no registry serves: the default
// PTimer, going off on one background thread of a java.util.Timer.
package com.sun.util;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

class DefaultPTimer extends PTimer {
  private final Timer m_timer = new Timer("PTimer", true);
  /** The task of each scheduled PTimerSpec. */
  private final Hashtable m_tasks = new Hashtable();

  /** Schedules spec, in place of its earlier schedule if it has one. */
  public synchronized void schedule(final PTimerSpec spec) {
    deschedule(spec);
    TimerTask task = new TimerTask() {
      public void run() {
        if (!spec.isRepeat() || spec.isAbsolute()) {
          synchronized (DefaultPTimer.this) {
            if (m_tasks.get(spec) == this)
              m_tasks.remove(spec);
          }
        }
        spec.notifyListeners(DefaultPTimer.this);
      }
    };
    m_tasks.put(spec, task);
    if (spec.isAbsolute())
      m_timer.schedule(task, Math.max(0, spec.getTime() - System.currentTimeMillis()));
    else if (spec.isRepeat())
      m_timer.schedule(task, spec.getTime(), Math.max(1, spec.getTime()));
    else
      m_timer.schedule(task, spec.getTime());
  }

  public synchronized void deschedule(PTimerSpec spec) {
    TimerTask task = (TimerTask) m_tasks.remove(spec);
    if (task != null)
      task.cancel();
  }
}
