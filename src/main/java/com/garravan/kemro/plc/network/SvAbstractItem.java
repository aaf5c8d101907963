/*
 * Base of the variable tree entries, holding the id, name and depth every entry shares. Subclasses
 * report which kind of entry they are through getItemType, returning one of the twelve codes
 * below. toString prints that code with the name and depth.
 */
package com.garravan.kemro.plc.network;

/**
 * An entry of the variable tree: its id on the controller and its name. The item type says which
 * kind of entry it is.
 */
public abstract class SvAbstractItem {
    /**
     * Item type codes 1 to 12, each distinct; each subclass's getItemType returns one of them.
     */
    public static final int FU = 1;
    public static final int STRUCT = 2;
    public static final int ARRAY = 3;
    public static final int REF_TO = 4;
    public static final int EVENT = 5;
    public static final int ALARM = 6;
    public static final int RENAMED = 7;
    public static final int BASIC = 8;
    public static final int BASIC_ENUM = 9;
    public static final int BASIC_RENAMED = 10;
    public static final int BASIC_SUB_RANGE = 11;
    public static final int OPEN_ARRAY = 12;

    private SvId m_id;
    private String m_name;
    /**
     * Depth starts at 0 and changes only through setDepth.
     */
    private int m_depth;

    public SvId getId() {
        return m_id;
    }

    public void setId(SvId id) {
        m_id = id;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public int getDepth() {
        return m_depth;
    }

    public void setDepth(int depth) {
        m_depth = depth;
    }

    public abstract int getItemType();

    /**
     * Uses the runtime class, so an SvBasic named speed at depth 2 prints as
     * com.garravan.kemro.plc.network.SvBasic[speed, type 8, depth 2].
     */
    public String toString() {
        return getClass().getName() + "[" + m_name + ", type " + getItemType() + ", depth " + m_depth + "]";
    }
}
