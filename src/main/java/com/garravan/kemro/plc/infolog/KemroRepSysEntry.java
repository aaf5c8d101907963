package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryRepSys;

/**
 * Entry of the report system; the entry builds its text itself from the report system texts.
 */
public class KemroRepSysEntry extends AbstractKemroEntry
{
	public KemroRepSysEntry(ILogEntryRepSys entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		// the report system entries take their texts from the shared RepSys bundle
		return ((ILogEntryRepSys)entry).buildText(null);
	}
}
