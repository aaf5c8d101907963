package com.garravan.kemro.serviceclient.network;

/**
 * The event source is the host name string, and getHost() casts it back.
 */
public class UosConnectionEvent extends java.util.EventObject
{
  /**
  * constant for connection lost event
  */
  public static final int CONNECTION_LOST = 0;
  /**
  * constant for connection ok event (after connection lost)
  */
  public static final int CONNECTION_ESTABLISHED = 1;

  /**
   * The type is stored as given, and no check limits it to the two constants.
   */
  private int m_type;

  /**
  * constructs a UosConnectionEvent
  * @param host is the host of created event
  * @param type can be CONNECTION_LOST or CONNECTION_ESTABLISHED
  */
  public UosConnectionEvent(String host, int type)
  {
    super(host);
    m_type = type;
  }

  /**
  * @return the host name of this event
  */
  public String getHost()
  {
    return (String)source;
  }

  /**
  * @return the event type
  */
  public int getType()
  {
    return m_type;
  }

} // end of UosConnectionEvent
