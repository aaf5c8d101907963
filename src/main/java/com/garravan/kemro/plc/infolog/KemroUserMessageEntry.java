/*
 * Uses the free text the user wrote as the entry's message, unchanged and with no lookup in the
 * text bundle.
 */
package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryUserMessage;

/**
 * Free text message of a user.
 */
public class KemroUserMessageEntry extends KemroUserEntry
{
	public KemroUserMessageEntry(ILogEntryUserMessage entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		return ((ILogEntryUserMessage)entry).getMessage();
	}
}
