/*
 * Test user-message log entry holding the user, host, host type and message text given to the
 * constructor; nothing changes them afterward.
 */
package com.garravan.kemro.plc.network;

public class TestILogEntryUserMessage implements ILogWriteableUserMessage {

    private String userName;
    private String host;
    private int hostType;
    private String message;

    public TestILogEntryUserMessage(String userName, String host, int hostType,
                                    String message) {
        this.userName = userName;
        this.host = host;
        this.hostType = hostType;
        this.message = message;
    }

    public String getUserName() { return userName; }
    public String getHost() { return host; }
    public int getHostType() { return hostType; }
    public String getMessage() { return message; }
    /**
     * Fixed at 1048576, which is 2 to the 20th.
     */
    public int getInfoLogClass() { return 1048576; }

}
