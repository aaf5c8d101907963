/*
 * Configures one X/Y element from an X variable and a Y variable, with its id built from both
 * SvIds in that order. Inherited getters such as getTextId and getLongDescription read the Y
 * variable because getVariable returns it, while the getX getters pass the X variable straight to
 * getVariableAttrib. X scale bounds are kept here beside the inherited scale bounds.
 */
package com.garravan.kemro.kvs.recorder.variable;

import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;

public class XYVarElemConfig extends AbstractVarElemConfig {

	protected KVariable m_xVariable;
	protected KVariable m_yVariable;
	/**
	 * Both X bounds start at 0.0 until set or copied.
	 */
	private double m_lowerXScale;
	private double m_upperXScale;
	
	public XYVarElemConfig(KVariable xVariable, KVariable yVariable) {
	    super(new XYRecorderElemVarId(xVariable.getId(), yVariable.getId()));
		m_xVariable = xVariable;
	    m_yVariable = yVariable;
	}
	
	public String getXLongDescription() {
	    return (String) getVariableAttrib(LONG_TEXT, m_xVariable);
	}
	
	public String getXShortDescription() {
	    return (String) getVariableAttrib(SHORT_TEXT, m_xVariable);
	}
	
	public KUnit getXUnit() {
	    return (KUnit) getVariableAttrib(UNIT, m_xVariable);
	}
	
	public KFormat getXFormat() {
	    return (KFormat) getVariableAttrib(FORMAT, m_xVariable);
	}
	
    public double getUpperXScale() {
        return m_upperXScale;
    }
    
    public void setUpperXScale(final double upperXScale) {
        m_upperXScale = upperXScale;
    }
    
    public double getLowerXScale() {
        return m_lowerXScale;
    }
    
    public void setLowerXScale(final double lowerXScale) {
        m_lowerXScale = lowerXScale;
    }
	
	protected KVariable getVariable(IRecorderElemId id) {
		return m_yVariable;
	}
	
	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecorderElemConfig#assignDataFrom(IRecorderElemConfig)
	 */
	 public void assignDataFrom(final IRecorderElemConfig from) {
	    // Copies the display settings first and then, only when the source is another
	    // XYVarElemConfig, both variables and the X scale bounds; the id built at construction is
	    // kept.
	    super.assignDataFrom(from);
	    
	    if (from instanceof XYVarElemConfig) {
	    	XYVarElemConfig ave = (XYVarElemConfig) from;
	    	m_xVariable = ave.m_xVariable;
	    	m_yVariable = ave.m_yVariable;
	    	m_upperXScale = ave.m_upperXScale;
	    	m_lowerXScale = ave.m_lowerXScale;
	    }		
	}	


}
