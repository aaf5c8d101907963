package com.garravan.kemro.hmi.term;

import java.util.EventObject;

/**
 * A terminal connected to or disconnected from the KTerminalServer.
 */
public class KTerminalConnectionEv extends EventObject
{
  private int m_terminal;

  public KTerminalConnectionEv(Object source, int terminal)
  {
    super(source);
    m_terminal = terminal;
  }

  public int getTerminal()
  {
    return m_terminal;
  }
}
