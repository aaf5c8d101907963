package com.garravan.kemro.teach.dfl.edit;

/**
 * Hears that the program text an editor holds changed.
 */
public interface KEditModelListener
{
  public void changed();
}
