package com.garravan.kemro.plc.network;

/**
 * One parameter of a RepSys message: its type (0 float, 1 int, 6 text; 2 to 5 kinds whose value
 * is not carried, -1 unknown) and its value, or null where none is carried.
 */
public class RepSysParam {

    private int m_type;
    private Object m_value;

    public RepSysParam(int type, Object value) {
        m_type = type;
        m_value = value;
    }

    public int getType() { return m_type; }
    public Object getValue() { return m_value; }

    public String toString() {
        return String.valueOf(m_value);
    }
}
