package com.garravan.kemro.plc.alarm;

import com.garravan.util.KChangeEvent;

/**
 * The latest alarm (null: none) and the number of pending alarms.
 */
public class AlarmChangedEvent extends KChangeEvent
{
	private int m_pendingAlarmCount;
	private AbstractAlarm m_alarm;

	public AlarmChangedEvent(Object source, int pendingAlarmCount, AbstractAlarm alarm)
	{
		super(source);
		m_pendingAlarmCount = pendingAlarmCount;
		m_alarm = alarm;
	}

	public int getPendingAlarmCount()
	{
		return m_pendingAlarmCount;
	}

	public AbstractAlarm getAlarm()
	{
		return m_alarm;
	}
}
