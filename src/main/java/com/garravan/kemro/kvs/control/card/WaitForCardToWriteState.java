/*
 * Waits for a card to be inserted so the pending user can be written; insertion moves to the write
 * state.
 */
package com.garravan.kemro.kvs.control.card;

import com.garravan.kemro.kvs.control.CardEvent;
import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.plc.service.UserService;

public class WaitForCardToWriteState extends CardState
{
	public WaitForCardToWriteState()
	{}

	/**
	 * @see CardState#cardInserted(CardService, UserService)
	 */
	public CardState cardInserted(CardService cardService, UserService userService)
	{
		return CardState.cardWriteState;
	}

	/**
	 * Unlike the base, this leaves the event as it is instead of prohibiting formatting.
	 */
	public CardState cardNeedsFormatting(CardEvent event)
	{
		// do nothing.
		return this;
	}
}
