package com.garravan.kemro.plc.alarm;

import com.garravan.util.LanguageChangedEvent;

import java.util.MissingResourceException;

/**
 * The text of an alarm in the current language. loadText makes the text; getAlarmText gives the
 * text last made.
 */
public interface IAlarmTextData
{
	public String getAlarmText() throws MissingResourceException;

	public String getName();

	public void languageChanged(LanguageChangedEvent e);

	public void loadText() throws MissingResourceException;
}
