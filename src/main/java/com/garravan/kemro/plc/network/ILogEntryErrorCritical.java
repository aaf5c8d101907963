package com.garravan.kemro.plc.network;

/**
 * Error message of the severity critical error.
 */
public class ILogEntryErrorCritical extends ILogEntryError {

    public int getInfoLogClass() {
        return 32;
    }
}
