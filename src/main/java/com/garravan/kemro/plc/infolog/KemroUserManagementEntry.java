package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryUserManagement;

/**
 * Change of the user administration: the action and the user it concerns.
 */
public class KemroUserManagementEntry extends AbstractKemroEntry
{
	public KemroUserManagementEntry(ILogEntryUserManagement entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		ILogEntryUserManagement e = (ILogEntryUserManagement)entry;
		return getTextOrKey("userAction" + e.getUserAction()) + " \"" + e.getUserName() + '"';
	}
}
