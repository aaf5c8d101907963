package com.garravan.kemro.plc.network;

/**
 * Writeable file operation (info log class 32768).
 */
public interface ILogWriteableFileOperation extends ILogWriteableUser {
    public String getFileName();
    public String getVarGroupName();
    public int getOperation();
    public int getMedium();
}
