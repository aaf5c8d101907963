package com.garravan.kemro.plc.network;

/**
 * Error message of the severity warning.
 */
public class ILogEntryErrorWarning extends ILogEntryError {

    public int getInfoLogClass() {
        return 8;
    }
}
