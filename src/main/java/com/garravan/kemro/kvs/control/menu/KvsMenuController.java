package com.garravan.kemro.kvs.control.menu;

/**
 * The command model of the command menu uses the menu controller to
 * execute a command.
 */

public interface KvsMenuController
{
	/**
	 * The command model calls this to run the command with the given name.
	 */
	void executeCommand(String commandName);
}
