package com.garravan.kemro.plc.alarm;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.SaAlarm;
import com.garravan.kemro.plc.service.HmiAlarmService;
import com.garravan.util.LanguageChangedEvent;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An alarm of the controller read by the alarm service. Its text comes from the text factory of
 * the service, for an alarm of the report system from the RepSys texts, else from the alarm
 * properties file the controller names for it: the text stored under the alarm name, with the
 * two parameters put in for {0} and {1}.
 */
public class HmiAlarm extends AbstractAlarm
{
	private static final Category CAT = Category.getInstance(HmiAlarm.class.getName());

	/**
	 * The package of the alarm properties files named without one.
	 */
	private static final String TEXT_PACKAGE = "com.garravan.kemro.plc.alarm.text.";

	private static Locale s_locale = Locale.getDefault();

	private SaAlarm m_saAlarm;
	private HmiAlarmService m_service;
	private IAlarmTextData m_textData;
	private String m_text;

	public HmiAlarm(SaAlarm saAlarm, HmiAlarmService service)
	{
		m_saAlarm = saAlarm;
		m_service = service;
		setAlarmTxtFactory(service != null ? service.getAlarmTextFactory() : null);
	}

	public SaAlarm getSaAlarm()
	{
		return m_saAlarm;
	}

	/**
	 * Takes the text of the alarm from the factory; without factory, or if it makes none, from
	 * the RepSys texts or the properties file.
	 */
	public void setAlarmTxtFactory(AlarmTextFactory factory)
	{
		m_textData = null;
		if (factory != null)
		{
			m_textData = factory.createAlarmTextData(m_saAlarm, m_service);
		}
		if (m_textData == null && m_saAlarm.isRepSysEntry())
		{
			m_textData = createRepSysTextData();
		}
		m_text = null;
	}

	/**
	 * The text data of a RepSys alarm, made by the SDR layer, which is only present when the
	 * controller is reached by SDR.
	 */
	private IAlarmTextData createRepSysTextData()
	{
		try
		{
			Class c = Class.forName("com.garravan.kemro.plc.network.sdr.RepSysAlarmTextData");
			return (IAlarmTextData)c.getConstructor(new Class[] {SaAlarm.class, HmiAlarmService.class})
				.newInstance(new Object[] {m_saAlarm, m_service});
		}
		catch (Exception e)
		{
			CAT.debug("no RepSys alarm texts", e);
			return null;
		}
	}

	public int getState()
	{
		return m_saAlarm.getState();
	}

	public Date getTimeStamp()
	{
		return m_saAlarm.getTimeStamp();
	}

	public Integer getAlarmClass()
	{
		return new Integer(m_saAlarm.getAlarmClass());
	}

	public int getMainId()
	{
		return m_saAlarm.getMainId();
	}

	/**
	 * The alarm name; for an alarm of the report system, which all share one name, its class,
	 * component, instance and message number.
	 */
	public String getHelpID()
	{
		if (m_saAlarm.isRepSysEntry())
		{
			return m_saAlarm.getMainId() + "." + m_saAlarm.getSubId1() + "." + m_saAlarm.getSubId2()
				+ "." + m_saAlarm.getSubId3();
		}
		return m_saAlarm.getName();
	}

	public void confirmAlarm()
	{
		m_service.ackAlarm(m_saAlarm);
	}

	public synchronized void languageChanged(LanguageChangedEvent event)
	{
		if (event != null && event.getLocale() != null)
		{
			s_locale = event.getLocale();
		}
		if (m_textData != null)
		{
			m_textData.languageChanged(event);
		}
		m_text = null;
	}

	public synchronized String getAlarmText()
	{
		if (m_text == null)
		{
			m_text = loadText();
		}
		return m_text;
	}

	private String loadText()
	{
		if (m_textData != null)
		{
			try
			{
				if (m_textData.getAlarmText() == null)
				{
					m_textData.loadText();
				}
				return m_textData.getAlarmText();
			}
			catch (MissingResourceException e)
			{
				CAT.debug("no text for alarm " + m_textData.getName(), e);
				return m_saAlarm.getName();
			}
		}
		Object[] params = {m_saAlarm.getParam1(), m_saAlarm.getParam2()};
		String file = m_service != null ? m_service.getPropertiesFilename(m_saAlarm) : null;
		if (file != null && m_saAlarm.getName() != null)
		{
			try
			{
				String bundle = file.indexOf('.') < 0 ? TEXT_PACKAGE + file : file;
				String pattern = ResourceBundle.getBundle(bundle, s_locale).getString(m_saAlarm.getName());
				return MessageFormat.format(pattern, params);
			}
			catch (MissingResourceException e)
			{
				CAT.debug("no text for alarm " + m_saAlarm.getName() + " in " + file);
			}
		}
		StringBuffer b = new StringBuffer(String.valueOf(m_saAlarm.getName()));
		for (int i = 0; i < params.length; i++)
		{
			if (params[i] != null) b.append(' ').append(params[i]);
		}
		return b.toString();
	}
}
