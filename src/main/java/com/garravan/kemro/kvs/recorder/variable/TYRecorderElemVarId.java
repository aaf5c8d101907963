/*
 * Identifies a recorded element by one PLC variable's SvId, and both equals and hashCode depend
 * only on that SvId.
 */
package com.garravan.kemro.kvs.recorder.variable;

import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.plc.network.SvId;

public class TYRecorderElemVarId implements IRecorderElemId {
	
	protected SvId m_id;
	
	public TYRecorderElemVarId(SvId id) {
		m_id = id;
	}
	
	/*
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object o) {
		// For an object that is not a TYRecorderElemVarId, the answer comes from that object's own
		// equals called with this; a null SvId makes both equals and hashCode throw
		// NullPointerException.
		if (o == null)
			return false;
		else if (o == this)
			return true;
		else if (o instanceof TYRecorderElemVarId)
			// VARIABLE - ID ist gleich
			if (m_id.equals(((TYRecorderElemVarId)o).getId()))
				return true;
			else
				return false;
		else
			return o.equals(this);
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return m_id.hashCode();
	}
	
	public SvId getId() {
		return m_id;
	}
}
