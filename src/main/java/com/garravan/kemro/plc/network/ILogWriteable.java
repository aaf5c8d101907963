package com.garravan.kemro.plc.network;

/**
 * Info log entry that the HMI may write to the controller. Only the classes 16384 (HMI
 * operation), 32768 (file operation), 262144 (operating mode change) and 1048576 (user message)
 * can be written, each through its own interface.
 */
public interface ILogWriteable {
    public int getInfoLogClass();
}
