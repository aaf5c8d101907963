/*
 * Test implementation of a file-operation log entry: the constructor stores user, host, host type,
 * file name, variable group, operation and medium, and the getters return them unchanged, since
 * there are no setters.
 */
package com.garravan.kemro.plc.network;

public class TestILogEntryFileOperation implements ILogWriteableFileOperation {

    private String userName;
    private String host;
    private int hostType;

    private String fileName;
    private String varGroupName;
    private int operation;
    private int medium;

    public TestILogEntryFileOperation(String userName, String host,
                                      int hostType, String fileName,
                                      String varGroupName, int operation,
                                      int medium) {
        this.userName = userName;
        this.host = host;
        this.hostType = hostType;
        this.fileName = fileName;
        this.varGroupName = varGroupName;
        this.operation = operation;
        this.medium = medium;
    }

    public String getUserName() { return userName; }
    public String getHost() { return host; }
    public int getHostType() { return hostType; }
    public String getFileName() { return fileName; }
    public String getVarGroupName() { return varGroupName; }
    public int getOperation() { return operation; }
    public int getMedium() { return medium; }
    /**
     * The log class is fixed at 32768, which is 2 to the 15th, whatever the constructor was given;
     * the other two test entry classes return different single-bit values.
     */
    public int getInfoLogClass() { return 32768; }
}
