/*
 * Pairs one element configuration from each of two recorders under a CombinedRecorderElemId built
 * from both halves' ids. Display properties are read from the first half, setColor writes both,
 * and assignDataFrom, clone and updateInternal act on each half in turn.
 */
package com.garravan.kemro.kvs.recorder.combinedrecorder;

import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;

import java.awt.Color;

public class CombinedRecorderElemConfig implements IRecorderElemConfig {

	protected IRecorderElemConfig m_cfgElemRec1;
	
	protected IRecorderElemConfig m_cfgElemRec2;
	
	protected IRecorderElemId m_id;
	
	public CombinedRecorderElemConfig(final IRecorderElemConfig cfg1, final IRecorderElemConfig cfg2) {
		// Both configs must be non-null because their ids are read here; the id is not rebuilt
		// later by assignDataFrom, clone or updateInternal.
		m_id = new CombinedRecorderElemId(cfg1.getId(), cfg2.getId());
		m_cfgElemRec1 = cfg1;
		m_cfgElemRec2 = cfg2;
	}
	
	public IRecorderElemConfig getCfgElem1() {
		return m_cfgElemRec1;
	}
	
	public IRecorderElemConfig getCfgElem2() {
		return m_cfgElemRec2;
	}
	
	public void assignDataFrom(final IRecorderElemConfig recElemCfg) {
		final CombinedRecorderElemConfig comRecElemCfg = (CombinedRecorderElemConfig) recElemCfg;
		
		m_cfgElemRec1.assignDataFrom(comRecElemCfg.m_cfgElemRec1);
		m_cfgElemRec2.assignDataFrom(comRecElemCfg.m_cfgElemRec2);
	}

	public Color getColor() {
		return m_cfgElemRec1.getColor();
	}

	public KFormat getFormat() {
		return m_cfgElemRec1.getFormat();
	}

	public IRecorderElemId getId() {
		return m_id;
	}

	public String getLongDescription() {
		return m_cfgElemRec1.getLongDescription();
	}

	public KUnit getUnit() {
		return m_cfgElemRec1.getUnit();
	}

	public Object clone() throws CloneNotSupportedException {
		final CombinedRecorderElemConfig recElemCfg = (CombinedRecorderElemConfig) super.clone();
		
		// The halves are replaced by their own clones, while the id object from super.clone stays
		// shared.
		recElemCfg.m_cfgElemRec1 = (IRecorderElemConfig) m_cfgElemRec1.clone();
		recElemCfg.m_cfgElemRec2 = (IRecorderElemConfig) m_cfgElemRec2.clone();
		
		return recElemCfg;
	}

	public void setColor(final Color color) {
		m_cfgElemRec1.setColor(color);
		m_cfgElemRec2.setColor(color);
	}

	public String getShortDescription() {
		return m_cfgElemRec1.getShortDescription();
	}
	
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		} else {
			if (obj instanceof CombinedRecorderElemConfig) {
				return m_cfgElemRec1.equals(((CombinedRecorderElemConfig)obj).m_cfgElemRec1) &&
				       m_cfgElemRec2.equals(((CombinedRecorderElemConfig)obj).m_cfgElemRec2);
			} else {
				// Other types fall back to Object.equals, which compares identity; identity was
				// already ruled out above, so the result is false.
				return super.equals(obj);
			}
		}
	}

	public int hashCode() {
		// Uses only the first half, which is consistent with equals because equal entries have
		// equal first halves.
		return m_cfgElemRec1.hashCode();
	}

	public void updateInternal(final IDataRecorder rec1, final IDataRecorder rec2) {
		// Asks each recorder for the element config of its half's id, passing the existing half
		// object as the second argument.
		rec1.getRecorderElemConfig(this.m_cfgElemRec1.getId(), this.m_cfgElemRec1);
		rec2.getRecorderElemConfig(this.m_cfgElemRec2.getId(), this.m_cfgElemRec2);
	}
}
