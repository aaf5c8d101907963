package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntrySpsOperation;

/**
 * Operation on the PLC program, as the controller wrote it.
 */
public class KemroPLCOperationEntry extends AbstractKemroEntry
{
	public KemroPLCOperationEntry(ILogEntrySpsOperation entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		return getTextOrKey("plcOperation") + ": " + ((ILogEntrySpsOperation)entry).getOperation();
	}
}
