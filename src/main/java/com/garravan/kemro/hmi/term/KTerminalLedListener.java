package com.garravan.kemro.hmi.term;

import java.util.EventListener;

/**
 * Listener of the KTerminalServer: the state or the attribute of a terminal's LED changed
 * (called by name).
 */
public interface KTerminalLedListener extends EventListener
{
  void stateChanged(KTerminalLedEvent e);

  void attrChanged(KTerminalLedEvent e);
}
