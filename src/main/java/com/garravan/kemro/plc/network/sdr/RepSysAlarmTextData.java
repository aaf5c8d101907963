/*
 * Produces the display text for an alarm by passing its main id, three sub ids, parameters and
 * default format to RepSysMsgUtil with the shared RepSys text bundle. The result is cached in
 * alarmText and rebuilt on every language change.
 */
package com.garravan.kemro.plc.network.sdr;

import com.garravan.kemro.plc.RepSysTxtBundle;
import com.garravan.kemro.plc.alarm.IAlarmTextData;
import com.garravan.kemro.plc.network.SaAlarm;
import com.garravan.kemro.plc.service.HmiAlarmService;
import com.garravan.util.LanguageChangedEvent;

import java.util.MissingResourceException;

/** Holds the data to the repsys code of an alarm
*/
public class RepSysAlarmTextData implements IAlarmTextData
{
  /**
   * Stays null until loadText has run once, because getAlarmText only returns this field and never
   * builds the text itself.
   */
  protected String alarmText;
  private SaAlarm saAlarm;

  public RepSysAlarmTextData(SaAlarm saAlarm, HmiAlarmService alarmService)
  {
    this.saAlarm = saAlarm;
  }

  public String getAlarmText() throws MissingResourceException
  {
    return alarmText;
  }

  public String getName()
  {
    return saAlarm.getName();
  }

  /**
   * Rebuilds the cached text through loadText with the current bundle instance, so the alarm text
   * follows a language switch.
   */
  public void languageChanged(LanguageChangedEvent e)
  {
    loadText();
  }

  public void loadText() throws MissingResourceException
  {
    alarmText = RepSysMsgUtil.buildMessageText(saAlarm.getMainId(),
                                          saAlarm.getSubId1(),
                                          saAlarm.getSubId2(),
                                          saAlarm.getSubId3(),
                                          saAlarm.getParams(),
                                          saAlarm.getDefaultFormat(),
                                          RepSysTxtBundle.getInstance());
  }
}
