package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryErrorFatal;

/**
 * Error message of the severity fatal.
 */
public class KemroErrorFatalEntry extends KemroErrorEntry
{
	public KemroErrorFatalEntry(ILogEntryErrorFatal entry)
	{
		super(entry);
	}
}
