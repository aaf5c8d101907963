package com.garravan.kemro.plc.network.opc;

import com.garravan.os.com.dtsvc.DTServer;

/**
 * The properties of several items fetched in one call, named relative to the browse position of
 * the server rather than by their full item IDs.
 */
public class OpcItemPropertiesXRel extends OpcItemPropertiesX
{
	public OpcItemPropertiesXRel(DTServer dtServer, String[] itemNames, LogFile log) throws ItemError, DataChanged
	{
		super(dtServer, itemNames, log);
	}
}
