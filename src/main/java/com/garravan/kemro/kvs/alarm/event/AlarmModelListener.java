package com.garravan.kemro.kvs.alarm.event;

import com.garravan.kemro.plc.alarm.AbstractAlarm;

/**
 * Alarm Model Listener – Benachrichtigungsschnittstelle für Alarme
 *
 * Ähnlich wie Event-Listener (z.B. MouseListener), aber speziell für Alarm-Ereignisse.
 * Bei Änderungen am Alarm-Modell werden registrierte Listener über diese Methode
 * benachrichtigt.
 */
public interface AlarmModelListener {
  /**
   * Wird aufgerufen wenn sich Alarme ändern.
   *
   * @param alarmChanged Das aktualisierte Alarm-Array.
   */
  public void alarmModelChanged(AbstractAlarm[] alarmChanged);
} // end of interface AlarmModelListener
