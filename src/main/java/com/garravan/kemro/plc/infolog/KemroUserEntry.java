package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntry;
import com.garravan.kemro.plc.network.ILogEntryUser;

/**
 * Info log entry made by a user; the user columns stay empty for an entry without user.
 */
public abstract class KemroUserEntry extends AbstractKemroEntry
{
	protected KemroUserEntry(ILogEntry entry)
	{
		super(entry);
	}

	public String getUserName()
	{
		return entry instanceof ILogEntryUser ? ((ILogEntryUser)entry).getUserName() : null;
	}

	public String getHost()
	{
		return entry instanceof ILogEntryUser ? ((ILogEntryUser)entry).getHost() : null;
	}

	public int getHostType()
	{
		return entry instanceof ILogEntryUser ? ((ILogEntryUser)entry).getHostType() : 0;
	}
}
