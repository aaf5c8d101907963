package com.garravan.kemro.plc.network;

/**
 * Result of a plausibility correction: whether it has finished, and the values that were corrected
 * and that could not be corrected.
 */
public class SvPlausCorrResult {
    private boolean m_finished;
    private Object[] m_correctedValues;
    private Object[] m_incorrectValues;
    private SvId[] m_correctedIds;
    private SvId[] m_incorrectIds;

    public SvPlausCorrResult(boolean finished) {
        m_finished = finished;
    }

    public boolean isFinished() {
        return m_finished;
    }

    public Object[] getCorrectedValues() {
        return m_correctedValues;
    }

    public void setCorrectedValues(Object[] correctedValues) {
        m_correctedValues = correctedValues;
    }

    public Object[] getIncorrectValues() {
        return m_incorrectValues;
    }

    public void setIncorrectValues(Object[] incorrectValues) {
        m_incorrectValues = incorrectValues;
    }

    /**
     * The variables whose values were corrected, in the order of getCorrectedValues.
     */
    public SvId[] getCorrectedIds() {
        return m_correctedIds;
    }

    public void setCorrectedIds(SvId[] correctedIds) {
        m_correctedIds = correctedIds;
    }

    /**
     * The variables that could not be corrected, in the order of getIncorrectValues.
     */
    public SvId[] getIncorrectIds() {
        return m_incorrectIds;
    }

    public void setIncorrectIds(SvId[] incorrectIds) {
        m_incorrectIds = incorrectIds;
    }
}
