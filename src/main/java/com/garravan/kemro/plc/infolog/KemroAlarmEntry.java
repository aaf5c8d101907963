package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.alarm.HmiAlarm;
import com.garravan.kemro.plc.network.ILogEntryAlarm;
import com.garravan.util.LanguageChangedEvent;

/**
 * Alarm written into the info log; the text is the alarm text in the current language.
 */
public class KemroAlarmEntry extends AbstractKemroEntry
{
	private HmiAlarm m_alarm;

	public KemroAlarmEntry(ILogEntryAlarm entry, HmiAlarm alarm)
	{
		super(entry);
		m_alarm = alarm;
	}

	public HmiAlarm getAlarm()
	{
		return m_alarm;
	}

	public void languageChanged(LanguageChangedEvent event)
	{
		m_alarm.languageChanged(event);
	}

	protected String buildText()
	{
		return m_alarm.getAlarmText();
	}
}
