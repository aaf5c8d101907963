package com.garravan.kemro.plc.network;

/**
 * An event of the controller.
 */
public class SvEvent extends SvItem {
    public int getItemType() {
        return EVENT;
    }
}
