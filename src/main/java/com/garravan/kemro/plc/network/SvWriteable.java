package com.garravan.kemro.plc.network;

/**
 * A value to be written or checked: the variable, the IEC type of the value and the value.
 */
public interface SvWriteable {
    SvId getId();
    int getIecType();
    Object getValue();
}
