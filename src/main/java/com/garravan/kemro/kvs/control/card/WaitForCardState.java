/*
 * Idle state: on insertion it reads the user from the card, merges it with the attributes the user
 * service holds under that name, and logs that user in. A save request instead switches to waiting
 * for a card to write to.
 */
package com.garravan.kemro.kvs.control.card;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.kvs.control.CardServiceDataUnit;
import com.garravan.kemro.plc.infolog.InfoLogFilter;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;

import java.io.IOException;

public class WaitForCardState extends CardState
{

	protected static InfoLogFilter defaultUserFilter;

	/**
	 * Builds the filter given to card users the user service does not know, from the
	 * ILogDefaultFilter hex setting; any parse error leaves it null, and those users then keep
	 * their own filter.
	 */
	static
	{
		// Get default filter from config
		try
		{
			String defaultFilterStr = Config
					.getStringProperty("ILogDefaultFilter", "0xFFFFFFFF");
			if (defaultFilterStr != null)
			{
				int defaultFilter = (int) Long.parseLong(defaultFilterStr.substring(
						defaultFilterStr.indexOf('x') + 1), 16);
				boolean[] cats = new boolean[24];
				int j = 0;
				// Only the low 24 bits count, most significant first: 0x800000 sets only cats[0],
				// and the default 0xFFFFFFFF sets all 24.
				for (int i = 23; 0 <= i; i--)
				{
					cats[j++] = ((defaultFilter >> i) & 1) == 1;
				}
				defaultUserFilter = new InfoLogFilter(cats, null, null);
			}
		} 
		catch (Throwable t)
		{}
	}

	public WaitForCardState()
	{}

	/** Load user info. */
	public CardState cardInserted(CardService cardService, UserService userService)
		throws IOException
	{
		CardServiceDataUnit userInfo = cardService.getUserInfoDataUnit();
		if (userInfo != null)
		{
			AbstractUser actualUser;
			actualUser = userInfo.load();
			// The card is closed right after loading, before the user service is called.
			userInfo.close();
			AbstractUser user = userService.getUserAttribs(actualUser.getName());
			if (user == null)
			{
				user = actualUser;
				if (defaultUserFilter != null)
					user.setInfoLogFilter(defaultUserFilter);
			} else
			{
				// A stored user with an empty password takes the password read from the card.
				if (user.getPasswordBytes().length == 0)
				{
					user.setPassword(actualUser.getPasswordBytes());
				}
			}
			userService.loginUser(user, true, false, true, null);
			return CardState.waitForCardRemoveState;
		}
		// No data unit means no card was read, so the state stays.
		return this;
	}
	
	public CardState saveUser(AbstractUser user, CardService cardService, KvProgressMonitor dialog,
		LanguageManager languageManager, boolean close, Runnable runnable,
		int startAddress)
	{
		return CardState.waitForCardToWriteState;
	}
}
