package com.garravan.kemro.kvs.control.menu;

/**
 * This is a listener to update changes of the model of the commandmenu.
 *
 */

public interface KvsCommandModelListener
{
	/**
	 * Values passed as changeType to commandChanged, telling listeners which aspect of a command
	 * changed; CMD_STATE_ALL means every aspect.
	 */
	static final public int CMD_STATE_ALL       = 0;
	static final public int CMD_STATE_ENABLED   = 1;
	static final public int CMD_STATE_TEXT      = 2;
	static final public int CMD_STATE_CHECKED   = 3;
	static final public int CMD_STATE_CHECKABLE = 4;
	
	/**
	 * A command has been changed in such a way, that the other commands
	 * need updating.
	 */
	void commandChanged(int changeType);
	
	/**
	 * This specific command has been changed.
	 */
	void commandChanged(KvsCommandItem command, int changeType);
}
