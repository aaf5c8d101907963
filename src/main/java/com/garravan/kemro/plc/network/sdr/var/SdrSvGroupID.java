/*
 * Wraps a remote node id as a group identifier that compares by value; unlike SdrId, its equality
 * also compares the checksum.
 */
package com.garravan.kemro.plc.network.sdr.var;

import com.garravan.kemro.plc.network.SvGroupID;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NodeId;

public class SdrSvGroupID implements SvGroupID {

	
	private SDRVarSvr_NodeId m_id;

	public SdrSvGroupID(SDRVarSvr_NodeId id){
		m_id = id;
	}
		
	public SDRVarSvr_NodeId toRemote() {
		return m_id;
	}
	
	public boolean equals(Object other){
		if ( other==this)
			return true;
		if ( !(other instanceof SdrSvGroupID))
			return false;
		SdrSvGroupID otherId=(SdrSvGroupID)other;
		// Checksum, owner, type and count must match, and then the first handleData_count handle
		// entries must agree.
		boolean ret=(	(m_id.checksum==otherId.m_id.checksum)
										&& (m_id.nodeOwner==otherId.m_id.nodeOwner) && (m_id.nodeType==otherId.m_id.nodeType)
										&& (m_id.handleData_count==otherId.m_id.handleData_count)
					);
		if ( ret){
			for (int i = 0; i < m_id.handleData_count; i++ ){
				if ( m_id.handleData[i] != otherId.m_id.handleData[i]	){
					return false;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Uses only the handle entries, so ids that are equal under equals always hash alike. For
	 * example, {3} gives 17*59+3 = 1006.
	 */
	public int hashCode() {
		int ret=17;
		int hc=59;
		
		for (int i=0;i<m_id.handleData_count;i++) {
			ret  = ret*hc+m_id.handleData[i];
		}
		return ret;	
	}

}
