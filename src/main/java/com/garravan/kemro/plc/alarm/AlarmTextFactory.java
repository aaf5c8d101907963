package com.garravan.kemro.plc.alarm;

import com.garravan.kemro.plc.network.SaAlarm;
import com.garravan.kemro.plc.service.HmiAlarmService;

/**
 * Makes the texts of the alarms in place of the alarm properties files. The alarm service
 * gives it to every alarm it holds.
 */
public interface AlarmTextFactory
{
	/**
	 * The text data of the alarm, or null to keep the text of the properties file.
	 */
	public IAlarmTextData createAlarmTextData(SaAlarm alarm, HmiAlarmService alarmService);
}
