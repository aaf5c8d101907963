/*
 * Carries one LED change of a terminal, holding either an on/off state or an attribute depending
 * on which constructor built it.
 */
package com.garravan.kemro.hmi.term;

import java.util.EventObject;

/**
 * The state (on/off) or the attribute of a terminal's LED changed.
 */
public class KTerminalLedEvent extends EventObject
{
  private int m_terminal;

  private int m_led;

  private boolean m_state;

  private int m_attribute;

  /**
   * Leaves m_attribute at 0, so getAttribute carries no meaning for an event built this way.
   */
  public KTerminalLedEvent(Object source, int terminal, int led, boolean state)
  {
    super(source);
    m_terminal = terminal;
    m_led = led;
    m_state = state;
  }

  /**
   * Leaves m_state false; the listener callback tells which of the two values applies.
   */
  public KTerminalLedEvent(Object source, int terminal, int led, int attribute)
  {
    super(source);
    m_terminal = terminal;
    m_led = led;
    m_attribute = attribute;
  }

  public int getTerminal()
  {
    return m_terminal;
  }

  public int getLed()
  {
    return m_led;
  }

  public boolean getState()
  {
    return m_state;
  }

  public int getAttribute()
  {
    return m_attribute;
  }
}
