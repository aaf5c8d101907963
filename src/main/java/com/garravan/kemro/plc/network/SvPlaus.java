/*
 * Stores plausibility ranges as rows of two Numbers, with the lower limit at index 0 and the upper
 * at index 1; each constructor fills these rows from two parallel arrays of limits.
 */
package com.garravan.kemro.plc.network;

/**
 * Plausibility ranges of a variable: getLimit()[i] holds the lower and the upper limit of range i.
 */
public class SvPlaus {
    private Number[][] m_limit;

    public SvPlaus(Number[] lowerLimits, Number[] upperLimits) {
        // The shorter array sets the count: 3 lower and 2 upper limits give 2 ranges, and the
        // third lower limit is dropped.
        int n = Math.min(lowerLimits.length, upperLimits.length);
        m_limit = new Number[n][2];
        for (int i = 0; i < n; i++) {
            m_limit[i][0] = lowerLimits[i];
            m_limit[i][1] = upperLimits[i];
        }
    }

    public SvPlaus(long[] lowerLimits, long[] upperLimits) {
        int n = Math.min(lowerLimits.length, upperLimits.length);
        m_limit = new Number[n][2];
        for (int i = 0; i < n; i++) {
            // Primitive limits are boxed, so every constructor yields the same Number pairs.
            m_limit[i][0] = new Long(lowerLimits[i]);
            m_limit[i][1] = new Long(upperLimits[i]);
        }
    }

    public SvPlaus(double[] lowerLimits, double[] upperLimits) {
        int n = Math.min(lowerLimits.length, upperLimits.length);
        m_limit = new Number[n][2];
        for (int i = 0; i < n; i++) {
            m_limit[i][0] = new Double(lowerLimits[i]);
            m_limit[i][1] = new Double(upperLimits[i]);
        }
    }

    public Number[][] getLimit() {
        return m_limit;
    }
}
