package com.garravan.kemro.plc.network;

/**
 * Error message of the severity error.
 */
public class ILogEntryErrorError extends ILogEntryError {

    public int getInfoLogClass() {
        return 16;
    }
}
