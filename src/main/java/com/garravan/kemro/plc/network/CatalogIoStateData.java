/*
 * Holds one I/O node's state as plain fields: state bits and node type as ints, node key and
 * configuration name as strings, and two reserved ints, each with a getter and setter. The
 * constructor fixes the node value code.
 */
package com.garravan.kemro.plc.network;

/**
 * State of an I/O node (node value code 258): the state bits, node type and key and the
 * configuration name.
 */
public class CatalogIoStateData extends CatalogBaseObj {
    private int m_stateBit;
    private int m_nodeTyp;
    /**
     * Both strings are null in a new object until their setters run, and the setters accept null
     * and empty text alike.
     */
    private String m_nodeKey;
    private String m_configName;
    private int m_reserved1;
    private int m_reserved2;

    public CatalogIoStateData() {
        super(258);
    }

    public int getStateBit() {
        return m_stateBit;
    }

    public void setStateBit(int stateBit) {
        m_stateBit = stateBit;
    }

    public int getNodeTyp() {
        return m_nodeTyp;
    }

    public void setNodeTyp(int nodeTyp) {
        m_nodeTyp = nodeTyp;
    }

    public String getNodeKey() {
        return m_nodeKey;
    }

    public void setNodeKey(String nodeKey) {
        m_nodeKey = nodeKey;
    }

    public String getConfigName() {
        return m_configName;
    }

    public void setConfigName(String configName) {
        m_configName = configName;
    }

    public int getReserved1() {
        return m_reserved1;
    }

    public void setReserved1(int reserved1) {
        m_reserved1 = reserved1;
    }

    public int getReserved2() {
        return m_reserved2;
    }

    public void setReserved2(int reserved2) {
        m_reserved2 = reserved2;
    }
}
