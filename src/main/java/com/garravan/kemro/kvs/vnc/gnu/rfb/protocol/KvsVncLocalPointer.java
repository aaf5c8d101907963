package com.garravan.kemro.kvs.vnc.gnu.rfb.protocol;

/**
 * How the local (soft) cursor is shown over the remote screen.
 */
public class KvsVncLocalPointer
{
  /** the soft cursor follows the pointer */
  public static final int ON = 0;

  /** no soft cursor */
  public static final int HIDE = 1;
}
