package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryErrorInfo;

/**
 * Error message of the severity info.
 */
public class KemroErrorInfoEntry extends KemroErrorEntry
{
	public KemroErrorInfoEntry(ILogEntryErrorInfo entry)
	{
		super(entry);
	}
}
