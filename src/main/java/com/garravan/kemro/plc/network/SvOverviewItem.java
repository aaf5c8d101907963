package com.garravan.kemro.plc.network;

/**
 * A short entry of the variable tree: id, name, depth and the item type as a number.
 */
public class SvOverviewItem extends SvAbstractItem {
    private int m_itemType;

    public int getItemType() {
        return m_itemType;
    }

    public void setItemType(int itemType) {
        m_itemType = itemType;
    }
}
