package com.garravan.kemro.plc.network;

/**
 * Writeable change of the operating mode (info log class 262144).
 */
public interface ILogWriteableOperatingModeChange extends ILogWriteableUser {
    public int getOldState();
    public int getNewState();
}
