/*
 * Carries one key event of a terminal: the key code and the terminal number, both fixed at
 * construction and only read afterwards.
 */
package com.garravan.kemro.hmi.term;

import java.util.EventObject;

/**
 * A key pressed or released on a terminal.
 */
public class KTerminalKeyEvent extends EventObject
{
  private int m_key;

  private int m_terminal;

  public KTerminalKeyEvent(Object source, int key, int terminal)
  {
    super(source);
    m_key = key;
    m_terminal = terminal;
  }

  public int getKey()
  {
    return m_key;
  }

  public int getTerminal()
  {
    return m_terminal;
  }
}
