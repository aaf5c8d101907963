package com.garravan.kemro.kvs.teach.framework.command;

/**
 * Listener interface to command changes. If the state of the command model has
 * changed, this interface is used to notify the subscriber. For instance, if
 * the enabled state of a command has changed.
 */
public interface KvtCommandModelListener
{

   /**
    * Codes passed as iCmdState. CMD_STATE_ALL asks for a refresh of every property.
    */
   public final static int CMD_STATE_ALL       = 0; // All states changed
   /**
    * The model also sends this code for user-level changes. With HIDE_DISABLED_MENUES set, an
    * item-level enabled change arrives as CMD_STATE_VISIBLE instead.
    */
   public final static int CMD_STATE_ENABLED   = 1; // New enabled state in
                                                      // bEnabled
   public final static int CMD_STATE_TEXT      = 2; // New text (men item)
   public final static int CMD_STATE_CHECKED   = 3; // New check state
   public final static int CMD_STATE_CHECKABLE = 4; // New checkable state
   /**
    * With packing on, a visibility change arrives as rebuildMenu rather than commandChanged,
    * because the list of visible menus may change.
    */
   public final static int CMD_STATE_VISIBLE   = 5; // New visible state in bVisible 

   /**
    * If the structure of the command model has changed (the list of visible menues have changed)
    * the whole menu must be build new. This is needed only when the menus are packed.
    */
   public void rebuildMenu();
   
   /**
    * The whole command model or a collection of command items has been changed
    * 
    * @param iCmdState state that has been changed. Following values are defined in KCommandModelListener:
    * 
    *           CMD_STATE_ALL
    *              Changed state (see KCommandModelListener.CMD_STATE_*)
    *           CMD_STATE_ENABLED
    *           CMD_STATE_TEXT
    *           CMD_STATE_CHECKED
    */
   public void commandChanged( int iCmdState );

   /**
    * A command item has been changed.
    * 
    * @param command Command item, which has been changed.
    * @param iCmdState state that has been changed. Following values are defined in KCommandModelListener:
    * 
    *           CMD_STATE_ALL
    *              Changed state (see KCommandModelListener.CMD_STATE_*)
    *           CMD_STATE_ENABLED
    *           CMD_STATE_TEXT
    *           CMD_STATE_CHECKED
    */
   public void commandChanged( KvtCommandItem command, int iCmdState );
}
