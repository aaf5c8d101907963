package com.garravan.kemro.plc.network;

/**
 * Writeable user message (info log class 1048576).
 */
public interface ILogWriteableUserMessage extends ILogWriteableUser {
    public String getMessage();
}
