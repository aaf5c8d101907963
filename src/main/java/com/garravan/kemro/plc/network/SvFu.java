package com.garravan.kemro.plc.network;

/**
 * A function unit of the variable tree.
 */
public class SvFu extends SvItem {
    public int getItemType() {
        return FU;
    }
}
