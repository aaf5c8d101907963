package com.garravan.kemro.plc.network;

/**
 * Second class of entries written by the application; it carries no data.
 */
public class ILogEntryUser1 extends ILogEntry {

    public int getInfoLogClass() {
        return 4194304;
    }
}
