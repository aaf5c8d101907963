/*
 * Configures one time-series element for a single PLC variable and derives its id from that
 * variable's SvId at construction. getVariable ignores its argument and returns the stored
 * variable, so every inherited description getter reads from it. assignDataFrom copies the
 * inherited display settings and, when the source is another TYVarElemConfig, the variable too.
 */
package com.garravan.kemro.kvs.recorder.variable;

import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.plc.variable.KVariable;

public class TYVarElemConfig extends AbstractVarElemConfig {

	protected KVariable m_variable;
        
	public TYVarElemConfig(KVariable variable) {
	    super(new TYRecorderElemVarId(variable.getId()));
	    m_variable = variable;
	}
	
	protected KVariable getVariable(IRecorderElemId id) {
		return m_variable;
	}
	
	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecorderElemConfig#assignDataFrom(IRecorderElemConfig)
	 */
	 public void assignDataFrom(final IRecorderElemConfig from) {
	    super.assignDataFrom(from);
	    
	    if (from instanceof TYVarElemConfig) {
	    	TYVarElemConfig ave = (TYVarElemConfig) from;
	    	m_variable = ave.m_variable;
	    }		
	}	


}
