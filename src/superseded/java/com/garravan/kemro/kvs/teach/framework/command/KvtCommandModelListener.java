package com.garravan.kemro.kvs.teach.framework.command;

/**
 * Receives command state changes from KvtCommandModel, either model-wide or for one item, with
 * these constants naming which aspect changed.
 */
public interface KvtCommandModelListener {

  public final static int CMD_STATE_ALL = 0;
  public final static int CMD_STATE_ENABLED   = 1;
  public final static int CMD_STATE_TEXT      = 2;
  public final static int CMD_STATE_CHECKED   = 3;
  public final static int CMD_STATE_CHECKABLE = 4;
  public final static int CMD_STATE_VISIBLE   = 5;

  public void commandChanged(int iCmdState);
  public void commandChanged(KvtCommandItem command, int iCmdState);
}
