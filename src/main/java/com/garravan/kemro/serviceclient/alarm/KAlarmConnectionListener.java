/*
 * Declares two no-argument callbacks, connected and disconnected, for implementers.
 */
package com.garravan.kemro.serviceclient.alarm;

public interface KAlarmConnectionListener
{
  public void connected();
  public void disconnected();
}
