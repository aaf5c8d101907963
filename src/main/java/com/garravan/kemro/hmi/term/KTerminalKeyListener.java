package com.garravan.kemro.hmi.term;

import java.util.EventListener;

/**
 * Listener of the KTerminalServer: a key pressed or released on a terminal (called by name).
 */
public interface KTerminalKeyListener extends EventListener
{
  void keyPressed(KTerminalKeyEvent e);

  void keyReleased(KTerminalKeyEvent e);
}
