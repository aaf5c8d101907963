package com.garravan.kemro.jni;

/**
 * The statistics of the PPP link as NativeModemControl reports them, with the link state
 * (see PPPState).
 */
public class PPPInfo
{
  private int m_state;

  public PPPInfo(int state)
  {
    m_state = state;
  }

  public int getState()
  {
    return m_state;
  }
}
