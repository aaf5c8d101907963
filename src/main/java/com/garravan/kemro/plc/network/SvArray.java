/*
 * Describes an array entry of the variable tree by its number of dimensions and a lower and an
 * upper bound array. The setters keep the arrays they are given, and the getters return those same
 * arrays.
 */
package com.garravan.kemro.plc.network;

/**
 * An array with up to ten dimensions and their bounds.
 */
public class SvArray extends SvItem {
    private int m_dimension;
    private int[] m_lowerBound;
    private int[] m_upperBound;

    public int getDimension() {
        return m_dimension;
    }

    public void setDimension(int dimension) {
        m_dimension = dimension;
    }

    public int[] getLowerBound() {
        return m_lowerBound;
    }

    public void setLowerBound(int[] lowerBound) {
        m_lowerBound = lowerBound;
    }

    public int[] getUpperBound() {
        return m_upperBound;
    }

    public void setUpperBound(int[] upperBound) {
        m_upperBound = upperBound;
    }

    /**
     * Reports ARRAY, that is 3.
     */
    public int getItemType() {
        return ARRAY;
    }
}
