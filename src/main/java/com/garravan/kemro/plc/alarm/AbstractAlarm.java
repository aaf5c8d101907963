package com.garravan.kemro.plc.alarm;

import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageChangedEvent;

import java.awt.Image;
import java.util.Date;

/**
 * An alarm as the alarm screens show it: state (0 deleted, 1 inactive, 2 acknowledged,
 * 3 active), time, class 1 to 7, text and help id, with the icons of its state and class.
 */
public abstract class AbstractAlarm
{
	public abstract int getState();

	public abstract Date getTimeStamp();

	public abstract Integer getAlarmClass();

	public abstract int getMainId();

	public abstract String getAlarmText();

	public abstract String getHelpID();

	/**
	 * Acknowledges the alarm at the controller.
	 */
	public abstract void confirmAlarm();

	public abstract void languageChanged(LanguageChangedEvent event);

	/**
	 * The icon of the alarm's state.
	 */
	public Image getIcon()
	{
		return ImageLoader.loadStdIcon("alarmstate" + getState() + ".gif");
	}

	/**
	 * The icon of the alarm's class, or null when there is none.
	 */
	public Image getClassIcon()
	{
		return getClassIcon(getAlarmClass().intValue());
	}

	/**
	 * The icon of the alarm class, or null when there is none.
	 */
	public static Image getClassIcon(int alarmClass)
	{
		Image img = ImageLoader.loadStdIcon("alarmclass" + alarmClass + ".gif");
		return img == ImageLoader.getDefaultIcon() ? null : img;
	}
}
