package com.sun.util;

public abstract class PTimer {
    private static volatile PTimer defaultTimer;
    static Class pTimerClass;

    public abstract void schedule(PTimerSpec sched);
    public abstract void deschedule(PTimerSpec sched);

    public static PTimer getTimer() {
	if (defaultTimer != null)
	    return defaultTimer;
	// Locks on the PTimer Class object, loaded once and cached; rechecking inside the lock keeps a
	// single default timer.
	synchronized ((pTimerClass != null) ? pTimerClass : (pTimerClass = classForName("com.sun.util.PTimer"))) {
	    if (defaultTimer == null)
		defaultTimer = new DefaultPTimer();
	    return defaultTimer;
	}
    }

    static Class classForName(String className)
        {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // A missing class surfaces as an Error, not a checked exception.
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
