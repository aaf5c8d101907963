package com.sun.util;

public abstract class PTimer {
    private static volatile PTimer defaultTimer;

    public abstract void schedule(PTimerSpec sched);
    public abstract void deschedule(PTimerSpec sched);

    public static PTimer getTimer() {
	if (defaultTimer != null)
	    return defaultTimer;
	// Locks on the PTimer Class object; rechecking inside the lock keeps a
	// single default timer.
	synchronized (PTimer.class) {
	    if (defaultTimer == null)
		defaultTimer = new DefaultPTimer();
	    return defaultTimer;
	}
    }
}
