package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryUser1;

/**
 * Entry of the second application class; the entry carries no data.
 */
public class KemroUser1Entry extends AbstractKemroEntry
{
	public KemroUser1Entry(ILogEntryUser1 entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		return getTextOrKey("user1");
	}
}
