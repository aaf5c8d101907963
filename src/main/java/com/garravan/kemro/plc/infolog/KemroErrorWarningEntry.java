package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryErrorWarning;

/**
 * Error message of the severity warning.
 */
public class KemroErrorWarningEntry extends KemroErrorEntry
{
	public KemroErrorWarningEntry(ILogEntryErrorWarning entry)
	{
		super(entry);
	}
}
