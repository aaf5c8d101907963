package com.garravan.kemro.kvs.recorder.tubemonitoring.tyrecorder;

import com.garravan.kemro.kvs.recorder.tubemonitoring.AbstractTubeRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.variable.TYRecorderElemVarId;
import com.garravan.kemro.plc.network.MicSvData;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;

/**
 * <code>TYTubeRecorderElemConfig</code> is container for recorder element
 * configuration.
 * 
 */
public class TYTubeRecorderElemConfig extends AbstractTubeRecorderElemConfig {
	
	/**
	 * Colour and both scales come from the live data.
	 */
	public TYTubeRecorderElemConfig(MicSvData micSvData) {
		super(new TYRecorderElemVarId( micSvData.getSvId()));
		m_color = micSvData.getColor();
		m_lowerScale = micSvData.getLowerScale();
		m_upperScale = micSvData.getUpperScale();
	}

	/**
	 * Creates a new <code>TYTubeRecorderElemConfig</code> instance.
	 * 
	 * @param varId
	 *            <code>TYRecorderElemVarId</code> a variable id for recorder
	 *            element
	 */
	public TYTubeRecorderElemConfig(TYRecorderElemVarId varId) {
		// Colour and scales stay at their defaults until set. FormatBinary's import sets them
		// right after construction.
		super(varId);
	}

    /**
     * Gets the text id for recorder element of recorder.
     * 
     * @return <code>String</code> the text id
     */
    public String getTextId() {
        // The attribute indexes used by this class are 0 format, 1 long description, 2 short
        // description, 3 unit and 4 text id. FormatBinary writes the text id and resolves it back
        // to a variable id on import.
        return (String) getVariableAttrib(4, ((TYRecorderElemVarId)m_id).getId());
    }

	public KFormat getFormat() {
		return (KFormat) getVariableAttrib(0,
				((TYRecorderElemVarId)m_id).getId());
	}

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getLongDescription()
     */
    public String getLongDescription() {
        return (String) getVariableAttrib(1, 
                                          ((TYRecorderElemVarId)m_id).getId());
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getShortDescription()
     */
    public String getShortDescription() {
        return (String) getVariableAttrib(2, 
                                          ((TYRecorderElemVarId)m_id).getId());
    }

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getUnit()
	 */
	public KUnit getUnit() {
		return (KUnit) getVariableAttrib(3,
				((TYRecorderElemVarId)m_id).getId());
	}

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getLowerXScale()
     */
    public double getLowerXScale() {
        // This element has no X scale: the getters always return 0 and the setters ignore their
        // argument.
        return 0.0d; // TODO: throw here an UnsupportedOperationException?
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#getUpperXScale()
     */
    public double getUpperXScale() {
        return 0.0d; // TODO: throw here an UnsupportedOperationException?
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#setLowerXScale(double)
     */
    public void setLowerXScale(double lower) {
        // TODO: throw here an UnsupportedOperationException?
        return;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig#setUpperXScale(double)
     */
    public void setUpperXScale(double upper) {
        // TODO: throw here an UnsupportedOperationException?
        return;
    }

}
