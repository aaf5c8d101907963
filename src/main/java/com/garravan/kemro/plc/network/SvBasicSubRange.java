package com.garravan.kemro.plc.network;

/**
 * A variable whose value must lie between the lower and the upper limit.
 */
public class SvBasicSubRange extends SvBasic {
    private long m_lowerLimit;
    private long m_upperLimit;

    public long getLowerLimit() {
        return m_lowerLimit;
    }

    public void setLowerLimit(long lowerLimit) {
        m_lowerLimit = lowerLimit;
    }

    public long getUpperLimit() {
        return m_upperLimit;
    }

    public void setUpperLimit(long upperLimit) {
        m_upperLimit = upperLimit;
    }

    public int getItemType() {
        return BASIC_SUB_RANGE;
    }
}
