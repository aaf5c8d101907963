/*
 * Builds the info log text of a user's file operation. It looks up the operation's label by its
 * number, then adds the quoted file name and, when there is one, the variable group in brackets.
 */
package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryFileOperation;

/**
 * File operation of a user: the operation, the file and the variable group.
 */
public class KemroFileOperationEntry extends KemroUserEntry
{
	public KemroFileOperationEntry(ILogEntryFileOperation entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		ILogEntryFileOperation e = (ILogEntryFileOperation)entry;
		StringBuffer b = new StringBuffer();
		b.append(getTextOrKey("fileOperation" + e.getOperation()));
		b.append(" \"").append(e.getFileName()).append('"');
		// A null or empty group name adds nothing, so the text ends at the quoted file name.
		if (e.getVarGroupName() != null && e.getVarGroupName().length() > 0)
		{
			b.append(" (").append(e.getVarGroupName()).append(')');
		}
		return b.toString();
	}
}
