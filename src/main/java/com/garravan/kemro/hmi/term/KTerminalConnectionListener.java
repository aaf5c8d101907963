package com.garravan.kemro.hmi.term;

import java.util.EventListener;

/**
 * Listener of the KTerminalServer: a terminal connected to or disconnected from the KTerminalServer (called by name).
 */
public interface KTerminalConnectionListener extends EventListener
{
  void connected(KTerminalConnectionEv e);

  void disconnected(KTerminalConnectionEv e);
}
