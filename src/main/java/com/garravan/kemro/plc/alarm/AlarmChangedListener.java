package com.garravan.kemro.plc.alarm;

import com.garravan.util.KChangeListener;

/**
 * Told by the alarm service of an AlarmChangedEvent: the latest alarm or the number of pending
 * alarms changed.
 */
public interface AlarmChangedListener extends KChangeListener
{
}
