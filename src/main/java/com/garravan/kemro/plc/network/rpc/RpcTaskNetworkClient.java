/*
 * Fetches task statistics of a controller over RPC. connect asks the server manager of the host to
 * create a task monitor server and builds an RPCTaskClient on the program number that server gets.
 * Every query then goes through that client, and disconnect closes it and removes the server
 * again. Each query checks the result code of its reply and turns both a nonzero code and an
 * RPCException into a NetworkException, so callers see only NetworkException or IOException.
 */
package com.garravan.kemro.plc.network.rpc;

import com.ibm.log4j.Category;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.plc.network.KApplicationTask;
import com.garravan.kemro.plc.network.KSystemTask;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.TaskNetworkClient;

import java.io.IOException;

/**
 * Implements the TaskNetworkClient for Remote Procedure Calls, on the task monitor program
 * (RPCTaskClient) the server manager hands out. SdrRpcTaskNetworkClient loads it by name.
 */
public class RpcTaskNetworkClient extends TaskNetworkClient {

    /**
     * Debug output is written only while the inherited flags debugConnection, debugCalls or
     * debugNegativeResults are set.
     */
    private Category CAT = Category.getInstance("RpcTaskNetworkClient");

    /**
     * manager, serverDesc and taskClient are set by connect; the queries and setSoTimeout use
     * taskClient without a check, so connect must have run first.
     */
    private RpcNetworkServerManager manager = null;
    private RpcNetworkServerDesc serverDesc;
    private RPCTaskClient taskClient = null;

    public void connect(String host, String info) throws Throwable {
        manager = RpcNetworkServerManager.getInstance(host);
        try {
            if (debugConnection)
                CAT.debug("connect to server manager on host:" + host);
            // The manager must be connected before it can create the task server on the next line.
            manager.connect(host);
            serverDesc = manager.createServer(RPCServerType.eTaskMon, "user", info, "station");
            // The client talks to the program number of the server just created, not to the
            // manager itself.
            taskClient = new RPCTaskClient(host, serverDesc.getProgramNumber(), 1);
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public void disconnect() throws NetworkException, IOException {
        // serverDesc is set only after createServer has returned, so after a connect that failed
        // earlier the removal is skipped and only the manager is disconnected.
        if (serverDesc != null) {
            try {
                // Errors on close are swallowed so the server is still removed; a failed removal
                // is only logged, so the manager disconnect below still runs.
                try { taskClient.close(); } catch (Exception e) {}
                manager.removeServer(serverDesc);
            } catch (Throwable t) {
                CAT.debug("remove of the task server failed", t);
            }
        }
        if (manager != null)
            manager.disconnect();
    }

    public void setSoTimeout(int timeoutInMs) throws IOException {
        taskClient.setSoTimeout(timeoutInMs);
    }

    public KApplicationTask[] getApplTasks(int controllerId) throws NetworkException, IOException {
        if (debugCalls) CAT.debug("getApplTasks");
        try {
            RPCApplTaskRet_1 res = taskClient.getApplicationTasks_1(controllerId);
            checkResult(res.result);
            // One KApplicationTask per entry, in the order of the reply; setInfo fills the fields
            // shared with system tasks and the runtime figures are set here.
            KApplicationTask[] tasks = new KApplicationTask[res.tasks.length];
            for (int i = 0; i < tasks.length; i++) {
                tasks[i] = new KApplicationTask();
                setInfo(tasks[i], res.tasks[i].info);
                tasks[i].setActivations(res.tasks[i].activations);
                tasks[i].setCodeRuntime(res.tasks[i].avgCodeRuntime);
                tasks[i].setCycletime(res.tasks[i].cycleTime);
                tasks[i].setMaxCodeRuntime(res.tasks[i].maxCodeRuntime);
                tasks[i].setMaxTaskRuntime(res.tasks[i].maxTaskRuntime);
            }
            return tasks;
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public KSystemTask[] getSystemTasks(int controllerId) throws NetworkException, IOException {
        if (debugCalls) CAT.debug("getSystemTasks");
        try {
            RPCSystemTaskRet_1 res = taskClient.getSystemTasks_1(controllerId);
            checkResult(res.result);
            // System tasks carry only the shared info, so setInfo fills all of each entry.
            KSystemTask[] tasks = new KSystemTask[res.infos.length];
            for (int i = 0; i < tasks.length; i++) {
                tasks[i] = new KSystemTask();
                setInfo(tasks[i], res.infos[i]);
            }
            return tasks;
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public void resetApplTasks(int controllerId) throws NetworkException, IOException {
        try {
            // The reset calls return only a result code, which is checked like the replies of the
            // queries.
            checkResult(taskClient.resetApplicationTasks_1(controllerId).value);
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public void resetSystemTasks(int controllerId) throws NetworkException, IOException {
        try {
            checkResult(taskClient.resetSystemTasks_1(controllerId).value);
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public int getCpuTime(int controllerId) throws NetworkException, IOException {
        try {
            RPCTaskIntRet_1 ret = taskClient.getCpuUsage_1(controllerId);
            checkResult(ret.result);
            // The value is returned only after checkResult has passed; a nonzero result throws
            // before it is read.
            return ret.value;
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public int getCpuCount() throws NetworkException, IOException {
        try {
            RPCTaskIntRet_1 ret = taskClient.getCpuCount_1();
            checkResult(ret.result);
            return ret.value;
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    public String getCpuName(int controllerId) throws NetworkException, IOException {
        try {
            RPCStringRet ret = taskClient.getCpuName_1(controllerId);
            checkResult(ret.result);
            return ret.name;
        } catch (RPCException e) {
            throw convertToNetworkException(e);
        }
    }

    /**
     * The status flags of the controller (0, 1, 2, 4, 8) become the task states 0 to 4, as the
     * SdrTaskNetworkClient maps them.
     */
    private void setInfo(KSystemTask task, RPCTaskInfo_1 info) {
        task.setPriority(info.priority);
        task.setRuntime(info.runtime);
        task.setStacksize(info.stackSize);
        task.setStackusage(info.stackUsage);
        // A status that matches none of the cases leaves the status of the task untouched.
        switch (info.status) {
            case RPCTaskStatus.TASK_READY:   task.setStatus(TASK_READY);   break;
            case RPCTaskStatus.TASK_SUSPEND: task.setStatus(TASK_SUSPEND); break;
            case RPCTaskStatus.TASK_PEND:    task.setStatus(TASK_PEND);    break;
            case RPCTaskStatus.TASK_DELAY:   task.setStatus(TASK_DELAY);   break;
            case RPCTaskStatus.TASK_DEAD:    task.setStatus(TASK_DEAD);    break;
        }
        task.setTaskname(info.name.name);
    }

    /**
     * 0 is clean; every other result is an error of the task server.
     */
    private void checkResult(int result) throws NetworkException {
        if (result != RPCTaskResult.TASK_OK) {
            if (debugNegativeResults)
                CAT.debug("checkResult: task server error: result=" + result);
            // The result code is put into the message, so the cause can be read from the exception
            // without debug output.
            throw new NetworkException(1, "task server error: result=" + result);
        }
    }

    NetworkException convertToNetworkException(RPCException ex) {
        // The RPC message is kept as the message and the RPCException as the cause.
        return new NetworkException(1, ex.getMessage(), ex);
    }
}
