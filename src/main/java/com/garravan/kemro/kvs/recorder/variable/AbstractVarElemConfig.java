/*
 * Holds the display settings of one recorded variable (color, visibility and scale bounds) and
 * answers descriptive queries such as name, format, unit and texts by reading them from a PLC
 * variable. Subclasses choose that variable through getVariable; each text or format getter passes
 * it with one of the index constants to getVariableAttrib, which calls the matching accessor.
 * assignDataFrom copies only display settings between configs and leaves the id alone.
 */
package com.garravan.kemro.kvs.recorder.variable;

import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.Color;

public abstract class AbstractVarElemConfig implements IVisRecorderElemConfig {
    
    // indices to list of attributes
    protected static final int FORMAT = 0;
    protected static final int LONG_TEXT = 1;
    protected static final int SHORT_TEXT = 2;
    protected static final int UNIT = 3;
    protected static final int NAME = 4;
    
    protected Color m_color;
    /**
     * Both scale bounds start at 0.0, Java's default for fields, until a setter or assignDataFrom
     * changes them.
     */
    protected double m_lowerScale;
    protected double m_upperScale;
    /**
     * Set once in the constructor; neither a setter nor assignDataFrom replaces it, and the
     * recorder looks the element up by it in updateElementConfigInternal.
     */
    protected IRecorderElemId m_id;
    protected boolean m_visible;

    
    protected AbstractVarElemConfig(final IRecorderElemId id) {
    	m_color = Color.white;
    	m_visible = true;

    	m_id = id;
    }

    /*
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getColor()
     */
    public Color getColor() {
        return m_color;
    }

    /*
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getLowerScale()
     */
    public double getLowerScale() {
        return m_lowerScale;
    }

    /*
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getUpperScale()
     */
    public double getUpperScale() {
        return m_upperScale;
    }

    /*
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#isVisible()
     */
    public boolean isVisible() {
        return m_visible;
    }

    public void setLowerScale(final double lowerScale) {
        m_lowerScale = lowerScale;
    }

    public void setUpperScale(final double upperScale) {
        m_upperScale = upperScale;
    }

    public void setVisible(boolean visible) {
        m_visible = visible;
    }

    /*
     * @see com.garravan.kemro.kvs.recorder.IRecorderElemConfig#getId()
     */
    public IRecorderElemId getId() {
        return m_id;
    }

    /*
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#setColor(Color)
     */
    public void setColor(final Color color) {
        m_color = color;
    }
    
	/**
	 * Each of these getters resolves the variable again on every call, so a variable swapped in
	 * through a subclass's assignDataFrom shows up at once.
	 */
	public String getTextId() {
		return (String)getVariableAttrib(NAME, getVariable(m_id));
	}
	
	public KFormat getFormat() {
	    return (KFormat) getVariableAttrib(FORMAT, getVariable(m_id));
	}
	
	public String getLongDescription() {
	    return (String) getVariableAttrib(LONG_TEXT, getVariable(m_id));
	}
	
	public String getShortDescription() {
		return (String) getVariableAttrib(SHORT_TEXT, getVariable(m_id));
	}
	
	public KUnit getUnit() {
	    return (KUnit) getVariableAttrib(UNIT, getVariable(m_id));
	}

	protected abstract KVariable getVariable(final IRecorderElemId id);
	
	/**
	 * Returns the attribute selected by which from the given variable,
	 * or null for an unknown index.
	 */
	protected Object getVariableAttrib(int which, KVariable v) {
	    // The caller's cast must match the index: the three text indices are cast to String,
	    // FORMAT to KFormat and UNIT to KUnit. An index outside 0 to 4 returns null without
	    // touching v, while a known index with a null v throws NullPointerException.
	    Object result = null;
	    
	    switch (which) {
			case FORMAT: result = v.getFormat(); break;
			case LONG_TEXT: result = v.getLangText(); break;
			case SHORT_TEXT: result = v.getKurzText(); break;
			case UNIT: result = v.getUnit(); break;
			case NAME: result = v.getName(); break;
	    }
	    
	    return result;
	}
	
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the copy shares the id and Color instances with
        // this config.
        return super.clone();
    }
    
	/*
	 * @see com.garravan.kemro.kvs.recorder.IRecorderElemConfig#assignDataFrom(IRecorderElemConfig)
	 */
	public void assignDataFrom(final IRecorderElemConfig from) {
		// A config of another kind is ignored silently and this one stays unchanged; the id is
		// never copied here.
		if (from instanceof AbstractVarElemConfig) {
			AbstractVarElemConfig aec = (AbstractVarElemConfig) from;
			m_color = aec.m_color;
			m_lowerScale = aec.m_lowerScale;
			m_upperScale = aec.m_upperScale;
			m_visible = aec.m_visible;

		}
	}
}
