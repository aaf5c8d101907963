/*
 * Exposes one shared recorder through a protected static field; getInstance returns null until
 * that field is assigned.
 */
package com.garravan.kemro.kv.dialog;

import java.awt.AWTEvent;

public abstract class KvDialogRecorderInterface {

    protected static KvDialogRecorderInterface m_instance = null;

    public static KvDialogRecorderInterface getInstance(){
        return m_instance;
    }

    public abstract void recordEvent(AWTEvent event);
    protected abstract void setRecorder();
}
