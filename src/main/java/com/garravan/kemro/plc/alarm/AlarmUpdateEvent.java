package com.garravan.kemro.plc.alarm;

import com.garravan.util.KChangeEvent;

/**
 * The pending alarms; the array of alarms is the source of the event.
 */
public class AlarmUpdateEvent extends KChangeEvent
{
	public AlarmUpdateEvent(HmiAlarm[] alarms)
	{
		super(alarms);
	}
}
