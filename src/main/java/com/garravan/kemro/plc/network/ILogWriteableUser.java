package com.garravan.kemro.plc.network;

/**
 * Writeable entry made by a user on a host; host type 1 local, 2 remote, 3 other.
 */
public interface ILogWriteableUser extends ILogWriteable {
    public String getUserName();
    public String getHost();
    public int getHostType();
}
