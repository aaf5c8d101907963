package com.garravan.kemro.plc.network;

/**
 * Error message of the severity fatal error.
 */
public class ILogEntryErrorFatal extends ILogEntryError {

    public int getInfoLogClass() {
        return 64;
    }
}
