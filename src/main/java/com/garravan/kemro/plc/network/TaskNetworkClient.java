/*
 * Declares the task-level operations of a network client: resetting and listing application and
 * system tasks, CPU time and name per controller id, a CPU count, plus disconnect and a socket
 * timeout. All calls but setSoTimeout declare NetworkException as well as IOException. setDebug
 * copies five switches, including one for SV items that the system and user clients lack, into
 * protected fields that start false.
 */
package com.garravan.kemro.plc.network;

import java.io.IOException;

public abstract class TaskNetworkClient extends NetworkClient {

    protected boolean debugConnection = false;
    protected boolean debugCalls = false;
    protected boolean debugNegativeResults = false;
    protected boolean debugSvItems = false;
    protected boolean debugPropFile = false;

    /* Task States */
    public static final int TASK_READY      = 0;    // Task is ready for execution
    /**
     * The states are plain int codes 0 to 4, so nothing in this type restricts a state value to
     * these five.
     */
    public static final int TASK_SUSPEND    = 1;    // Task is suspended
    public static final int TASK_PEND       = 2;    // Task waits for an event
    public static final int TASK_DELAY      = 3;    // Task is delayed
    public static final int TASK_DEAD       = 4;    // Task is dead


    /* TasksInfo */
    public abstract void resetApplTasks(int controllerId) throws NetworkException, IOException;
    public abstract void resetSystemTasks(int controllerId) throws NetworkException, IOException;
    /**
     * Most calls take a controllerId, but getCpuCount takes none.
     */
    public abstract int getCpuTime(int controllerId) throws NetworkException, IOException;
    public abstract KApplicationTask[] getApplTasks(int controllerId) throws NetworkException, IOException;
    public abstract KSystemTask[] getSystemTasks(int controllerId) throws NetworkException, IOException;
    public abstract int getCpuCount() throws NetworkException, IOException;
    public abstract String getCpuName(int controllerId) throws NetworkException, IOException;

    /* ConnectionInfo */
    public abstract void disconnect() throws NetworkException, IOException;
    public abstract void setSoTimeout(int timeoutInMs) throws IOException;


    /**
     * Flags are copied once per call, as in the other clients.
     */
    public void setDebug(final NetworkClientDebug debug) {
        this.debugConnection = debug.connectionEnabled();
        this.debugCalls = debug.callsEnabled();
        this.debugNegativeResults = debug.negativeResultsEnabled();
        this.debugSvItems = debug.svItemsEnabled();
        this.debugPropFile = debug.propertiesFileEnabled();
    }

}
