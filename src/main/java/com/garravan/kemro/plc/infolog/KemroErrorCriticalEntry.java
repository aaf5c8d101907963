package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryErrorCritical;

/**
 * Error message of the severity critical.
 */
public class KemroErrorCriticalEntry extends KemroErrorEntry
{
	public KemroErrorCriticalEntry(ILogEntryErrorCritical entry)
	{
		super(entry);
	}
}
