package com.garravan.kemro.plc.network;

/**
 * What the catalog tells about a node: its name, the size of its value, its node type code (see
 * KCatalogTypes) and its position, the handle by which the node is read and written. The number
 * of sub nodes is set separately, since it takes a call of its own.
 */
public class NodeInfo {

    private String m_name;
    private int m_size;
    private int m_type;
    private int m_typePos;
    private int m_subNodeCount;

    public NodeInfo() {
    }

    public NodeInfo(String name, int size, int type, int typePos) {
        m_name = name;
        m_size = size;
        m_type = type;
        m_typePos = typePos;
    }

    public String getName() {
        return m_name;
    }

    public int getSize() {
        return m_size;
    }

    public int getType() {
        return m_type;
    }

    /**
     * @return the position (handle) of the node in the catalog
     */
    public int getTypePos() {
        return m_typePos;
    }

    public void setTypePos(int typePos) {
        m_typePos = typePos;
    }

    public int getSubNodeCount() {
        return m_subNodeCount;
    }

    public void setSubNodeCount(int subNodeCount) {
        m_subNodeCount = subNodeCount;
    }
}
