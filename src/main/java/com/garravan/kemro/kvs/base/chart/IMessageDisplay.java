/*
 * Sink for status text, such as the zoom controller's messages.
 */
package com.garravan.kemro.kvs.base.chart;

public interface IMessageDisplay
{
  public void setMessageText(String message);
  public void setMessageVisible(boolean visible);
}
