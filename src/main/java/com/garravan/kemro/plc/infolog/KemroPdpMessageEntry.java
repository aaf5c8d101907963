package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryPdp;

/**
 * Message of the process data supervision: the variable, its value and which tolerance or
 * warning limit it passed (type 0 positive tolerance, 1 negative tolerance, 2 positive warning,
 * 3 negative warning).
 */
public class KemroPdpMessageEntry extends AbstractKemroEntry
{
	private static final String[] TYPE_KEYS = { "postol", "negtol", "poswarn", "negwarn" };

	public KemroPdpMessageEntry(ILogEntryPdp entry)
	{
		super(entry);
	}

	public int getType()
	{
		return ((ILogEntryPdp)entry).getType();
	}

	public double getValue()
	{
		return ((ILogEntryPdp)entry).getValue();
	}

	public String getVarName()
	{
		return ((ILogEntryPdp)entry).getVarName();
	}

	protected String getVariableText()
	{
		return getVarName();
	}

	protected String buildText()
	{
		int type = getType();
		String limit = type >= 0 && type < TYPE_KEYS.length ? getTextOrKey(TYPE_KEYS[type]) : String.valueOf(type);
		return getVariableText() + ": " + getValue() + " || " + limit;
	}
}
