package com.garravan.kemro.plc.network;

/**
 * A node of the catalog with the nodes below it, as read in one call. A leaf has no children
 * (null).
 */
public class NodeInfoTree {

    private NodeInfo m_info;
    private NodeInfoTree[] m_children;

    public NodeInfoTree(String name, int size, int type, int typePos) {
        m_info = new NodeInfo(name, size, type, typePos);
    }

    /**
     * @return the node itself, without its children
     */
    public NodeInfo getSimpleInfo() {
        return m_info;
    }

    public NodeInfoTree[] getChildren() {
        return m_children;
    }

    public void setChildren(NodeInfoTree[] children) {
        m_children = children;
    }
}
