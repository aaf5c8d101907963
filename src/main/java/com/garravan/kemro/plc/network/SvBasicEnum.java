package com.garravan.kemro.plc.network;

/**
 * A variable of an enumeration type.
 */
public class SvBasicEnum extends SvBasic {
    public int getItemType() {
        return BASIC_ENUM;
    }
}
