/*
 * Reference entry whose update first runs the normal firmware update for the reference node and
 * then a second update for the post node.
 */
package com.garravan.kemro.plc.fwu;

import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;

import java.io.IOException;

/**
 * PostRefVersionEntry refers to a reference version node
 * with an additional post-update operation.
 */
public class PostRefVersionEntry extends AbstractRefVersionEntry
{
	private String m_value;
	private RefVersionEntry m_refVersion;
	private KCatBaseObj m_postRefNode;
	
	public PostRefVersionEntry( KCatBaseObj refNode, KCatBaseObj postNode, String value )
	{
		// The wrapped entry gets a null value because getValue answers from the .Post.version
		// string stored here.
		m_refVersion = new RefVersionEntry( refNode, null );
		m_postRefNode = postNode;
		m_value = value;
	}
	
	int processUpdate( KCatHardwareObj hw ) throws NetworkException, IOException
	{
		int check = m_refVersion.processUpdate( hw );
		// The post update runs only after the main update returned 0; otherwise the main error
		// code is returned unchanged.
		if ( check == 0 )
			check = HmiIOService.getService().performeFwUpdate( hw, m_postRefNode );
		return check;
	}
	
	public String getValue()
	{
		return m_value;
	}
}
