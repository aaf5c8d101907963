/*
 * Reached when a save was asked for while a card was inserted; removal logs the user out, then
 * waits for a card to write to.
 */
package com.garravan.kemro.kvs.control.card;

import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.plc.service.UserService;

public class WaitForCardRemoveState2 extends CardState
{
	public WaitForCardRemoveState2()
	{}

	/**
	 * @see CardState#cardRemoved(CardService, UserService)
	 */
	public CardState cardRemoved(CardService cardService, UserService userService)
	{
		userService.cancelLogin();
		userService.logoutCurrentUser();
		return CardState.waitForCardToWriteState;
	}

	public CardState cancelCardOperation()
	{
		return CardState.waitForCardRemoveState;
	}
}
