package com.garravan.kemro.plc.network;

/**
 * Error message of the severity information.
 */
public class ILogEntryErrorInfo extends ILogEntryError {

    public int getInfoLogClass() {
        return 4;
    }
}
