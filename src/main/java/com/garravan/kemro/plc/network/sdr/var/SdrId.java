/*
 * Wraps a remote node id as an SvId that compares by value, so it can serve as a key in hashed
 * collections.
 */
package com.garravan.kemro.plc.network.sdr.var;

import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NodeId;

public class SdrId extends SvId
{

	private SDRVarSvr_NodeId m_id;

	public SdrId(SDRVarSvr_NodeId id)
	{
		m_id = id;
	}

	public boolean equals(Object other)
	{
		if ( other==this)
			return true;
		if ( !(other instanceof SdrId))
			return false;
		SdrId otherId=(SdrId)other;
		// Two ids are equal when owner, type and count match and the first handleData_count handle
		// entries agree.
		boolean ret=(	(m_id.nodeOwner==otherId.m_id.nodeOwner) && (m_id.nodeType==otherId.m_id.nodeType)
								&& (m_id.handleData_count==otherId.m_id.handleData_count)
			 					);
		if ( ret)
		{
			for (int i = 0; i < m_id.handleData_count; i++ )
			{
				if ( m_id.handleData[i] != otherId.m_id.handleData[i]	)
				{
					return false;
				}
			}
		}				
		return ret;
	}

	/**
	 * Hashes only the handle entries, so {1, 2} gives (17*59+1)*59+2 = 59238. Ids that differ only
	 * in owner or type share a hash but stay unequal.
	 */
	public int hashCode()
	{
		int ret=17;
		int hc=59;

		for (int i=0;i<m_id.handleData_count;i++) {
			ret  = ret*hc+m_id.handleData[i];
		}
		return ret;
	}

	public SDRVarSvr_NodeId getId()
	{
		return m_id;
	}

}
