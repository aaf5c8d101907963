package com.garravan.jsdr.sdr;

/**
 * An SDR protocol error. The reason is either one the controller answered a call with (for example
 * 5, the service is not available) or the client's own 51: the body did not match the value, it
 * ended before the value was complete or held bytes the value did not take.
 */
public class SDRException extends Exception
{
   private int m_reason;

   public SDRException(int reason)
   {
      super(reason == 51 ? "SDR error 51: message body does not match its value"
                         : "SDR error " + reason);
      m_reason = reason;
   }

   public int getReason()
   {
      return m_reason;
   }
}
