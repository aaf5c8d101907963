package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntry;
import com.garravan.kemro.plc.network.ILogEntryHmiOperation;

/**
 * Change of a variable at the HMI: "variable" old value -> new value. Subclasses may map the
 * accessors to other entries of the same form.
 */
public class KemroHMIOperationEntry extends KemroUserEntry
{
	public KemroHMIOperationEntry(ILogEntryHmiOperation entry)
	{
		super(entry);
	}

	protected KemroHMIOperationEntry(ILogEntry entry)
	{
		super(entry);
	}

	public String getSvName()
	{
		return ((ILogEntryHmiOperation)entry).getSvName();
	}

	public String getDescription()
	{
		return ((ILogEntryHmiOperation)entry).getDescription();
	}

	public Object getOldValue()
	{
		return ((ILogEntryHmiOperation)entry).getOldValue();
	}

	public Object getNewValue()
	{
		return ((ILogEntryHmiOperation)entry).getNewValue();
	}

	public int getIecType()
	{
		return ((ILogEntryHmiOperation)entry).getIecType();
	}

	/**
	 * The text naming the variable: its description, else its name.
	 */
	protected String getVariableText()
	{
		String description = getDescription();
		return description != null ? description : getSvName();
	}

	protected String buildText()
	{
		return " \"" + getVariableText() + "\" " + getOldValue() + " -> " + getNewValue();
	}
}
