/*
 * Writes the pending user onto the inserted card, then asks the operator to remove it and moves to
 * the written state.
 */
package com.garravan.kemro.kvs.control.card;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.kvs.control.CardServiceDataUnit;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.util.LanguageManager;

import java.io.IOException;

public class CardWriteState extends CardState
{
	public CardWriteState()
	{}

	/**
	 * @see CardState#saveUser(AbstractUser, CardService,
	 *      KvProgressMonitor, LanguageManager, boolean, Runnable, int)
	 */
	public synchronized CardState saveUser(
		AbstractUser user, 
		CardService cardService, 
		KvProgressMonitor ctl,
		LanguageManager languageManager, 
		boolean close, 
		Runnable returnDispatcher, 
		int startAddress) throws IOException
	{

		// The method is synchronized on the shared write state, the same lock the card service
		// holds while reading a newly inserted card, so writing and reading never overlap.
		CardServiceDataUnit userInfo = cardService.getUserInfoDataUnit();
		if (userInfo == null)
		{
			throw new IOException();
		}
		try
		{
			// Zero means no safety key; any other value, such as 5 or -5, is set on the data unit
			// before it is opened.
			if ((startAddress > 0) || (startAddress < 0))
			{
				userInfo.setSafetyKey(startAddress);
			}
			userInfo.open();
			userInfo.store(user, close);
		} 
		finally
		{
			// Runs even if open or store throws, so the device is released before the exception
			// reaches the caller and the state stays unchanged.
			userInfo.close();
		}
		ctl.setNote(languageManager.getStringResource(
				"usrRemoveCard"));
		
		return CardState.cardWasWrittenState;
	}
}
