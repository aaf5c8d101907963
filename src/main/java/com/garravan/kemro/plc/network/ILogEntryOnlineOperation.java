package com.garravan.kemro.plc.network;

/**
 * Online operation on the controller.
 */
public class ILogEntryOnlineOperation extends ILogEntry {

    public int getInfoLogClass() {
        return 131072;
    }
}
