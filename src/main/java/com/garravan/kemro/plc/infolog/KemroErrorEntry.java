package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryError;

/**
 * Error message of the controller: its error text.
 */
public abstract class KemroErrorEntry extends AbstractKemroEntry
{
	protected KemroErrorEntry(ILogEntryError entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		return ((ILogEntryError)entry).getErrorText();
	}
}
