/*
 * Holds the element data type name and dimension count of an open array entry; until they are set
 * they stay null and 0.
 */
package com.garravan.kemro.plc.network;

/**
 * An array whose bounds are fixed only at run time.
 */
public class SvOpenArray extends SvItem {
    private String m_dataType;
    private int m_dimension;

    public String getDataType() {
        return m_dataType;
    }

    public void setDataType(String dataType) {
        m_dataType = dataType;
    }

    public int getDimension() {
        return m_dimension;
    }

    public void setDimension(int dimension) {
        m_dimension = dimension;
    }

    /**
     * Reports the OPEN_ARRAY item kind.
     */
    public int getItemType() {
        return OPEN_ARRAY;
    }
}
