package com.garravan.kemro.plc.alarm;

import com.garravan.util.KChangeListener;

/**
 * Told by the alarm service of an AlarmUpdateEvent: the list of pending alarms changed.
 */
public interface AlarmUpdateListener extends KChangeListener
{
}
