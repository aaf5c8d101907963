package com.garravan.kemro.serviceclient.network.message;

/**
 * <code>MsgParam</code> is a single message parameter.
 * 
 */
public class MsgParam {

    private int m_kind;
    private Object m_value;

    /**
     * Constructor for MsgParam.
     * 
     * @param kind
     * @param value
     */
    public MsgParam(int kind, Object value) {
        // kind is stored as given. MsgParamList passes raw codes 0 to 7, and value is null for
        // kinds it does not convert.
        m_kind = kind;
        m_value = value;
    }

    /**
     * Method getKind.
     * 
     * @return the parameter kind
     */
    public int getKind() {
        return m_kind;
    }

    /**
     * Method getValue.
     * 
     * @return Object
     */
    public Object getValue() {
        return m_value;
    }

    /**
     * Method toString.
     * 
     * @return String
     */
    public String toString() {
       return new StringBuffer()
          .append("kind ")
          .append(m_kind)
          .append("\nvalue ")
          .append(m_value)
          .toString();
    }
}
