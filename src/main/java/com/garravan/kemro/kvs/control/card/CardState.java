/*
 * Base of a state machine for a user card: each subclass answers card events (insert, remove,
 * save, format, cancel) by returning the state to move to, and the defaults here keep the current
 * state. States are shared instances held in static fields. waitForCardState and
 * waitForCardRemoveState stay null until the card service's initStates assigns them, so
 * transitions into them need that call first.
 */
package com.garravan.kemro.kvs.control.card;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kvs.control.CardEvent;
import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.util.LanguageManager;

import java.io.IOException;

public abstract class CardState
{
	public static CardState waitForCardState;
	public static CardState waitForCardRemoveState;
	public static CardState waitForCardRemoveState2 = new WaitForCardRemoveState2();
	public static CardState waitForCardToWriteState = new WaitForCardToWriteState();
	public static CardState cardWriteState = new CardWriteState(); // it is saving
													// content to card
	public static CardState cardWasWrittenState = new CardWasWrittenState();

	public CardState()
	{}

	public CardState cardInserted(CardService cardService, UserService userService) throws IOException
	{
		return this;
	}

	public CardState cardRemoved(CardService cardService, UserService userService)
	{
		return this;
	}

	public CardState saveUser(
		AbstractUser user, 
		CardService cardService,
		KvProgressMonitor ctl, 
		LanguageManager languageManager,
		boolean close, 
		Runnable runnable,
		int startAddress) throws IOException
	{
		return this;
	}

	/**
	 * By default a card that needs formatting must not be formatted; a state that overrides this
	 * can leave the event as it is.
	 */
	public CardState cardNeedsFormatting(CardEvent event)
	{
		event.prohibitFormatting();
		return this;
	}

	/** Aborts a waiting card operation. */
	public CardState cancelCardOperation(CardService cardService)
	{
		return waitForCardState;
	}
	
	
	/**
	 * Compares against the shared waiting instance, so this is true only while the machine is
	 * idle, waiting for a card.
	 */
	public final boolean waitForCard() {
		return this.equals(waitForCardState);
	}
}
