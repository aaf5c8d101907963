/*
 * Holds while the card of a logged-in user is still inserted.
 */
package com.garravan.kemro.kvs.control.card;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.util.LanguageManager;

public class WaitForCardRemoveState extends CardState
{
	public WaitForCardRemoveState()
	{}

	/**
	 * @see CardState#cardRemoved(CardService, UserService)
	 */
	public CardState cardRemoved(CardService cardService, UserService userService)
	{
		// Removing the card ends the session: a pending login is cancelled and the current user is
		// logged out before waiting for a new card.
		userService.cancelLogin();
		userService.logoutCurrentUser();
		return CardState.waitForCardState;
	}

	/**
	 * @see CardState#saveUser(AbstractUser, CardService,
	 *      KvProgressMonitor, LanguageManager, boolean, Runnable, int)
	 */
	public CardState saveUser(AbstractUser user, CardService cardService, KvProgressMonitor ctl,
		LanguageManager languageManager, boolean close, Runnable runnable, int startAddress)
	{
		// A save request only moves to the second remove state; the card must come out before
		// anything is written.
		return CardState.waitForCardRemoveState2;
	}
}
