/*
 * Holds a user's free text message, with user, host and host type inherited from ILogEntryUser.
 * Through ILogWriteableUserMessage it is one of the writeable classes.
 */
package com.garravan.kemro.plc.network;

/**
 * Free text message of a user.
 */
public class ILogEntryUserMessage extends ILogEntryUser implements ILogWriteableUserMessage {

    private String m_message;

    public String getMessage() {
        return m_message;
    }

    public void setMessage(String message) {
        m_message = message;
    }

    public int getInfoLogClass() {
        return 1048576;
    }
}
