/*
 * Records a change of a teach control variable under info log class 16777216: its name, the old
 * and new values as text, and an int type kind.
 */
package com.garravan.kemro.plc.network;

/**
 * Change of a teach control variable; the values come as texts, the type kind is the IEC type.
 */
public class ILogEntryTcOperation extends ILogEntry {

    private String m_tcVarName;
    private String m_tcVarOldValue;
    private String m_tcVarNewValue;
    /**
     * A plain int. Nothing here maps it to a type or checks its range.
     */
    private int m_tcVarTypeKind;

    public String getTcVarName() {
        return m_tcVarName;
    }

    public void setTcVarName(String tcVarName) {
        m_tcVarName = tcVarName;
    }

    public String getTcVarOldValue() {
        return m_tcVarOldValue;
    }

    public void setTcVarOldValue(String tcVarOldValue) {
        m_tcVarOldValue = tcVarOldValue;
    }

    public String getTcVarNewValue() {
        return m_tcVarNewValue;
    }

    public void setTcVarNewValue(String tcVarNewValue) {
        m_tcVarNewValue = tcVarNewValue;
    }

    public int getTcVarTypeKind() {
        return m_tcVarTypeKind;
    }

    public void setTcVarTypeKind(int tcVarTypeKind) {
        m_tcVarTypeKind = tcVarTypeKind;
    }

    /**
     * 16777216 is 1 << 24, a single bit, so this entry can be picked out by the class mask filter
     * of ILogNetworkClient.
     */
    public int getInfoLogClass() {
        return 16777216;
    }
}
