package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryOperatingModeChange;

/**
 * Change of the operating mode by a user: old mode -> new mode.
 */
public class KemroOperationModeEntry extends KemroUserEntry
{
	public KemroOperationModeEntry(ILogEntryOperatingModeChange entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		ILogEntryOperatingModeChange e = (ILogEntryOperatingModeChange)entry;
		return getTextOrKey("operatingMode") + ": " + getTextOrKey("operatingMode" + e.getOldState())
			+ " -> " + getTextOrKey("operatingMode" + e.getNewState());
	}
}
