package com.garravan.kemro.plc.network;

/**
 * Message of the process data supervision: type 0 positive tolerance, 1 negative tolerance,
 * 2 positive warning, 3 negative warning; value is the measured value of the variable.
 */
public class ILogEntryPdp extends ILogEntry {

    private int m_type;
    private double m_value;
    private String m_varName;

    public int getType() {
        return m_type;
    }

    public void setType(int type) {
        m_type = type;
    }

    public double getValue() {
        return m_value;
    }

    public void setValue(double value) {
        m_value = value;
    }

    public String getVarName() {
        return m_varName;
    }

    public void setVarName(String varName) {
        m_varName = varName;
    }

    public int getInfoLogClass() {
        return 8388608;
    }
}
