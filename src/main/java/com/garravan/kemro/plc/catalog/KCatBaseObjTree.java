package com.garravan.kemro.plc.catalog;

/**
 * A catalog object with the objects below it, as built by KCatalogFactory.createCatalogTree. A
 * leaf has no children (null). A tree set as child of another knows that one as its parent.
 */
public class KCatBaseObjTree {

    private KCatBaseObj m_data;
    private KCatBaseObjTree[] m_children;
    private KCatBaseObjTree m_parent;

    public KCatBaseObj getData() {
        return m_data;
    }

    public void setData(KCatBaseObj data) {
        m_data = data;
    }

    public KCatBaseObjTree[] getChildren() {
        return m_children;
    }

    /**
     * Makes this tree the parent of each child.
     */
    public void setChildren(KCatBaseObjTree[] children) {
        m_children = children;
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].m_parent = this;
            }
        }
    }

    /**
     * @return the trees from the root down to this one, this one last
     */
    public KCatBaseObjTree[] getPath() {
        int depth = 0;
        for (KCatBaseObjTree t = this; t != null; t = t.m_parent) {
            depth++;
        }
        KCatBaseObjTree[] path = new KCatBaseObjTree[depth];
        for (KCatBaseObjTree t = this; t != null; t = t.m_parent) {
            path[--depth] = t;
        }
        return path;
    }
}
