/*
 * Identifies an X/Y element by two SvIds, with Y in the inherited field and X in its own. Against
 * another XYRecorderElemVarId both ids must match; against a plain TYRecorderElemVarId only the Y
 * id is compared, so an X/Y id and a time-series id on the same Y variable are equal either way
 * round.
 */
package com.garravan.kemro.kvs.recorder.variable;

import com.garravan.kemro.plc.network.SvId;

public class XYRecorderElemVarId extends TYRecorderElemVarId {

	private SvId m_xSvId;
	
	public XYRecorderElemVarId(SvId xVar, SvId yVar) {
		super(yVar);
		m_xSvId = xVar;
	}

	/*
	 * @see com.garravan.kemro.kvs.recorder.TYRecorderElemVarId#equals(Object)
	 */
	public boolean equals(Object o) {
		// ist keine Referenz das Objekt
		if (o == null)
			return false;
		// ist diese Referenz
		else if (o == this)
			return true;
		// ist von meiner Sorte
		else if (o instanceof XYRecorderElemVarId) 
			if ((getId().equals(((XYRecorderElemVarId)o).getId())) &&
				(getXId().equals(((XYRecorderElemVarId)o).getXId())))
				return true;
			else
				return false;
		// ist alt ??? Y gleich
		else if (o instanceof TYRecorderElemVarId) 
			if (getId().equals(((TYRecorderElemVarId)o).getId()))
				return true;
			else
				return false;
		else
			return false;
	}

	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecorderElemId#hashCode()
	 */
	public int hashCode() {
		// Hashing only the Y id keeps equal objects hashing alike, since every equal case shares
		// the Y id; pairs that differ only in X share a hash but stay unequal.
		return super.hashCode();
	}

	public SvId getXId() {
		return m_xSvId;
	}
}
