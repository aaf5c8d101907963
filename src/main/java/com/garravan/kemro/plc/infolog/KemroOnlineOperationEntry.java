package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryOnlineOperation;

/**
 * Online operation on the controller; the entry carries no data.
 */
public class KemroOnlineOperationEntry extends AbstractKemroEntry
{
	public KemroOnlineOperationEntry(ILogEntryOnlineOperation entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		return getTextOrKey("onlineOperation");
	}
}
