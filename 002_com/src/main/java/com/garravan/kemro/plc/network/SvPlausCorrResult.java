package com.garravan.kemro.plc.network;

/**
 * Result of a plausibility correction: whether it has finished, and the values that were corrected
 * and that could not be corrected.
 */
public class SvPlausCorrResult {
    private boolean m_finished;
    private Object[] m_correctedValues;
    private Object[] m_incorrectValues;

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
}
