/*
 * Entered after a successful write; removing the card brings the machine back to waiting for the
 * next card.
 */
package com.garravan.kemro.kvs.control.card;

import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.plc.service.UserService;

public class CardWasWrittenState extends CardState
{
	public CardWasWrittenState()
	{}

	/**
	 * @see CardState#cardRemoved(CardService, UserService)
	 */
	public CardState cardRemoved(CardService cardService, UserService userService)
	{
		return CardState.waitForCardState;
	}
}
