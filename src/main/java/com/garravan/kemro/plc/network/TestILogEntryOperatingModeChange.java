/*
 * Test implementation of an operating-mode-change log entry that stores user, host, host type and
 * old and new state from its constructor and returns them through getters, with no setters.
 */
package com.garravan.kemro.plc.network;

public class TestILogEntryOperatingModeChange implements ILogWriteableOperatingModeChange {

    private String userName;
    private String host;
    private int hostType;
    private int oldState;
    private int newState;

    public TestILogEntryOperatingModeChange(String userName, String host,
                                            int hostType, int oldState,
                                            int newState) {
        this.userName = userName;
        this.host = host;
        this.hostType = hostType;
        this.oldState = oldState;
        this.newState = newState;
    }

    public String getUserName() { return userName; }
    public String getHost() { return host; }
    public int getHostType() { return hostType; }
    public int getOldState() { return oldState; }
    public int getNewState() { return newState; }
    /**
     * Fixed at 262144, which is 2 to the 18th, independent of the stored fields.
     */
    public int getInfoLogClass() { return 262144; }

}
