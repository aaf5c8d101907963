/*
 * Plain reference entry holding the expected version string and the catalog node passed to the
 * firmware update service.
 */
package com.garravan.kemro.plc.fwu;

import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;

import java.io.IOException;

/**
 * RefVersionEntry refers to a reference version node
 * and provides access to this information.
 */
public class RefVersionEntry extends AbstractRefVersionEntry
{
	private String m_value;
	private KCatBaseObj m_child;	
	
	public RefVersionEntry( KCatBaseObj item, String value )
	{
		m_child = item;
		// The value may be null when this entry is created by PostRefVersionEntry.
		m_value = value;
	}
	
	public String getValue()
	{
		return m_value;
	}
	
	int processUpdate( KCatHardwareObj hw ) throws NetworkException, IOException
	{
		// Returns the service result as is; FwUpdateableElement treats 0 as success and stops on
		// any other code.
		return HmiIOService.getService().performeFwUpdate( hw, m_child );
	}
}
