package com.garravan.kemro.plc.network;

/**
 * Writeable change of a variable at the HMI (info log class 16384).
 */
public interface ILogWriteableHmiOperation extends ILogWriteableUser {
    public String getSvName();
    public Object getOldValue();
    public Object getNewValue();
    public int getIecType();
}
