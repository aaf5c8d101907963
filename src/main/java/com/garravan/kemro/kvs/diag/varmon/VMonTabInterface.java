/*
 * Contract for a tab that reacts to being shown, hidden, or sent a text command.
 */
package com.garravan.kemro.kvs.diag.varmon;

public interface VMonTabInterface
{
	public void tabOnShow();
	public void tabOnHide();
	public void processCmd(String command);
}
