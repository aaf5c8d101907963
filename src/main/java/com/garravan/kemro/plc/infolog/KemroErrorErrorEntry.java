package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryErrorError;

/**
 * Error message of the severity error.
 */
public class KemroErrorErrorEntry extends KemroErrorEntry
{
	public KemroErrorErrorEntry(ILogEntryErrorError entry)
	{
		super(entry);
	}
}
