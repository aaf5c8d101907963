package com.garravan.kemro.jni;

/**
 * The state of the PPP link as NativeModemControl reports it: -1 no link, above 0 a phase of
 * the link (9: the link is up).
 */
public class PPPState
{
  private int m_state;

  public PPPState(int state)
  {
    m_state = state;
  }

  public int getState()
  {
    return m_state;
  }
}
