/*
 * Implements the task network client over two SDR service clients, one for system tasks and one
 * for application tasks, both opened with the same connection settings. setSessionId must run
 * before connect, because connect and every query send the stored session ID. connect registers
 * that session with both services; disconnect unregisters it and closes both clients. The query
 * methods wrap each SDR call, pass every status code through checkResult, build KSystemTask or
 * KApplicationTask objects from the reply, and turn SDRException into NetworkException. The cpuNo
 * parameters are not used, and one CPU is reported.
 */
package com.garravan.kemro.plc.network.sdr;

import com.ibm.log4j.Category;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.network.KApplicationTask;
import com.garravan.kemro.plc.network.KSystemTask;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.TaskNetworkClient;
import com.garravan.kemro.plc.network.sdr.ApplTaskInfoServer.ApplTaskInfoServer;
import com.garravan.kemro.plc.network.sdr.SysTaskInfoServer.SysTaskInfoServer;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrApplTaskRet;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrSessionId;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrSystemTaskRet;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrTaskIntRet;
import com.garravan.kemro.plc.network.sdr.TaskInfoTypes.TSdrTaskResult;

import java.io.IOException;

/**
 * @see TaskNetworkClient
 */
public class SdrTaskNetworkClient extends TaskNetworkClient
{
    /**
     * Both clients are null until connect creates them; setSoTimeout skips whichever is still
     * null.
     */
    private SysTaskInfoServer sysTaskClient = null;
    private ApplTaskInfoServer applTaskClient = null;
    
    private Category CAT = Category.getInstance("SdrTaskNetworkClient");
    
    /**
     * Session ID sent in every request. It is zero until setSessionId is called.
     */
    private int m_sessionId;
    
    public void connect(String ip, String pass) throws Throwable {
        // Each reference holds a client only while connect is still in progress, so the finally
        // block knows which clients to close after a failure.
        SysTaskInfoServer openedSys = null;
        ApplTaskInfoServer openedAppl = null;
        try
        {
            SdrConnection conn = new SdrConnection() ;
            conn.ip          = ip ;
            // The address comes from the caller, while the timeout and station values are the same
            // for every connection.
            conn.timeOut     = 0x1770 ;
            conn.station     = -1 ;
            
            sysTaskClient = createSysTaskClient(conn);
            sysTaskClient.connect();
            // Set only after connect has returned, so a client whose own connect threw is not
            // closed by the finally block.
            openedSys = sysTaskClient;

            TSdrSessionId sSessId = new TSdrSessionId();
            sSessId.sessionId = m_sessionId;
            
            SDRInt result2 = sysTaskClient.connectTaskInfoService(sSessId, new SDRInt());
            
            // A nonzero result throws NetworkException. openedSys is still set at that point, so
            // the system client is closed on the way out and the application client is never
            // created.
            checkConnectionResult(result2.m_value);            
            
            applTaskClient = createApplTaskClient(conn);
            applTaskClient.connect();
            openedAppl = applTaskClient;

            TSdrSessionId aSessId = new TSdrSessionId();
            aSessId.sessionId = m_sessionId;

            SDRInt result = applTaskClient.connectApplTaskInfoService(aSessId, new SDRInt());

            checkConnectionResult( result.m_value );            
            // Clearing both references marks success, so the finally block leaves the open clients
            // in place.
            openedSys = null;
            openedAppl = null;
        } catch (SDRException ex) {
            // Only SDRException is converted. IOException, NetworkException and other throwables
            // pass through unchanged after the cleanup.
            throw convertToNetworkException(ex);
        } finally {
            // Clients opened by a connect() that did not complete are closed again.
            if (openedAppl != null) {
                try { openedAppl.close(); } catch (Exception e) { }
            }
            if (openedSys != null) {
                try { openedSys.close(); } catch (Exception e) { }
            }
        }
    }

    
    public void disconnect() throws NetworkException, IOException
    {
        try
        {
            TSdrSessionId sSId = new TSdrSessionId();
            sSId.sessionId = m_sessionId;
            // The system service is unregistered first. If that step throws, the application
            // service is not unregistered, but both clients are still closed in finally.
            SDRInt result = sysTaskClient.disconnectTaskInfoService(sSId, new SDRInt());
            checkConnectionResult(result.m_value);
            
            sSId.sessionId = m_sessionId;
            SDRInt appResult = applTaskClient.disconnectApplTaskInfoService(sSId, new SDRInt());
            checkConnectionResult(appResult.m_value);
        }
        catch (SDRException ex) {
            throw convertToNetworkException(ex);
        } finally {
        	// Both clients are closed whether or not the disconnect calls succeeded, so connect
        	// must run again before any further query.
        	sysTaskClient.close();
        	applTaskClient.close();
        }
    }

    /**
     * Factory hooks that a subclass can override to supply its own clients. connect calls each one
     * once per connection attempt.
     */
    protected SysTaskInfoServer createSysTaskClient(SdrConnection conn) {
        return new SysTaskInfoServer(conn);
    }

    protected ApplTaskInfoServer createApplTaskClient(SdrConnection conn) {
        return new ApplTaskInfoServer(conn);
    }

    
    /**
     * The timeout applies only to clients that already exist, so a call made before connect has no
     * effect. Clients created by a later connect are not given this value.
     */
    public void setSoTimeout(int timeout) throws IOException {
    	if (sysTaskClient != null)
    		sysTaskClient.setTimeout(timeout);
    	if (applTaskClient != null)
    		applTaskClient.setTimeout(timeout);
    }
    
    /**
     * @see TaskNetworkClient#setSessionId
     */
    public void setSessionId(int sessionId) {
        this.m_sessionId = sessionId;
    }

    /**
     * @see TaskNetworkClient#getApplTasks
     */
    public KApplicationTask[] getApplTasks(int cpuNo) throws NetworkException, IOException {
        if(debugCalls) CAT.debug("getApplTasks");
        KApplicationTask tasks[] = null;
        
        try {
            TSdrSessionId sSId = new TSdrSessionId();
            sSId.sessionId = m_sessionId;
            TSdrApplTaskRet res = applTaskClient.getApplicationTasks(sSId, new TSdrApplTaskRet());
            // The result is checked before the array is built. A result of 1 can pass, and the
            // array is then still built from tasks_count.
            checkResult(res.result);
            // The array size comes from tasks_count, not from the length of res.tasks, so the
            // count in the reply decides how many entries are read.
            tasks = new KApplicationTask[ res.tasks_count ];

            for(int i=0, size=res.tasks_count; i < size; i++) {
                tasks[i] = new KApplicationTask();
                tasks[i].setPriority( res.tasks[i].info.priority);
                tasks[i].setRuntime( res.tasks[i].info.runtime );
                tasks[i].setStacksize( res.tasks[i].info.stackSize );                
                tasks[i].setStackusage( res.tasks[i].info.stackUsage );
                // map the PLC status flags to the task status values
                switch(res.tasks[i].info.status) {
                case 0:
                    tasks[i].setStatus( 0 );
                    break;
                case 1:
                    tasks[i].setStatus( 1 );
                    break;
                case 2:
                    tasks[i].setStatus( 2 );
                    break;
                case 4:
                    tasks[i].setStatus( 3 );
                    break;
                case 8:
                    tasks[i].setStatus( 4 );
                    break;
                }
                tasks[i].setTaskname( res.tasks[i].info.name.toString() );
                tasks[i].setActivations( res.tasks[i].activations );
                tasks[i].setCodeRuntime( res.tasks[i].avgCodeRuntime );
                tasks[i].setCycletime( res.tasks[i].cycleTime );
                tasks[i].setMaxCodeRuntime( res.tasks[i].maxCodeRuntime );
                tasks[i].setMaxTaskRuntime( res.tasks[i].maxTaskRuntime );                
            }
            return tasks;
        } catch (SDRException ex) {
            throw convertToNetworkException(ex);
        }
    }

    /**
     * @see TaskNetworkClient#getCpuCount
     */
    public int getCpuCount() throws NetworkException, IOException {
        // Reports a single CPU, consistent with the other methods ignoring their cpuNo argument.
        return 1;
    }

    /**
     * @see TaskNetworkClient#getCpuName
     */
    public String getCpuName(int cpuNo) throws NetworkException, IOException {
        // Returns a fixed name whatever cpuNo is passed.
        return "cpu1";
    }

    /**
     * @see TaskNetworkClient#getCpuTime
     */
    public int getCpuTime(int cpuNo) throws NetworkException, IOException {
        int load = -1;
        try {
            TSdrSessionId sSId = new TSdrSessionId();
            sSId.sessionId = m_sessionId;
            // CPU usage comes from the system-task service. Once checkResult accepts the result,
            // value is returned unchanged.
            TSdrTaskIntRet ret = sysTaskClient.getCpuUsage(sSId, new TSdrTaskIntRet());
            checkResult(ret.result);                
            return ret.value;
        } catch (SDRException ex) {
            // Unlike the task-list methods, this method logs a failure at error level before
            // rethrowing it.
            NetworkException nei = convertToNetworkException(ex);
            CAT.error("getCpuTime " + nei.getMessage());
            throw nei;
        }
    }

    /**
     * @see TaskNetworkClient#getSystemTasks
     */
    public KSystemTask[] getSystemTasks(int cpuNo) throws NetworkException, IOException {
        if(debugCalls) CAT.debug("getSystemTasks");
        KSystemTask tasks[] = null;

        try {
            TSdrSessionId sSId = new TSdrSessionId();
            sSId.sessionId = m_sessionId;
            TSdrSystemTaskRet res = sysTaskClient.getSystemTasks(sSId, new TSdrSystemTaskRet());
            checkResult(res.result);
            // Follows the same order as getApplTasks: the result is checked first, then
            // infos_count sizes the array.
            tasks = new KSystemTask[ res.infos_count ];

            for(int i=0, size=res.infos_count; i<size; i++) {
                tasks[i] = new KSystemTask();
                tasks[i].setPriority( res.infos[i].priority);
                tasks[i].setRuntime( res.infos[i].runtime );
                tasks[i].setStacksize( res.infos[i].stackSize );
                tasks[i].setStackusage( res.infos[i].stackUsage );
                // map the PLC status flags to the task status values
                switch(res.infos[i].status) {
                case 0:
                    tasks[i].setStatus( 0 );
                    break;
                case 1:
                    tasks[i].setStatus( 1 );
                    break;
                case 2:
                    tasks[i].setStatus( 2 );
                    break;
                case 4:
                    tasks[i].setStatus( 3 );
                    break;
                case 8:
                    tasks[i].setStatus( 4 );
                    break;
                }
                tasks[i].setTaskname( res.infos[i].name.toString() );
            }
            return tasks;
        } catch (SDRException ex) {
            throw convertToNetworkException(ex);
        }
    }


    /**
     * @see TaskNetworkClient#resetApplTasks(int)
     */
    public void resetApplTasks(int cpuNo) throws NetworkException, IOException {        
        try {
            TSdrSessionId sSId = new TSdrSessionId();
            sSId.sessionId = m_sessionId;
            // Reset replies carry their status in value rather than in result, and it is checked
            // with the same rules as the queries.
            TSdrTaskResult res = applTaskClient.resetApplicationTasks(sSId, new TSdrTaskResult());
            checkResult(res.value);
        } catch (SDRException ex) {
            NetworkException nei = convertToNetworkException(ex);
            CAT.error("resetApplTasks " + nei.getMessage());
            throw nei;
        }
    }

    /**
     * @see TaskNetworkClient#resetSystemTasks(int)
     */
    public void resetSystemTasks(int cpuNo) throws NetworkException, IOException {        
        try {
            TSdrSessionId sSId = new TSdrSessionId();
            sSId.sessionId = m_sessionId;
            TSdrTaskResult res = sysTaskClient.resetSystemTasks(sSId, new TSdrTaskResult());
            checkResult(res.value);
        } catch (SDRException ex) {
            NetworkException nei = convertToNetworkException(ex);
            CAT.error("resetSystemTasks " + nei.getMessage());
            throw nei;
        }
    }


    /**
     * Every SDR failure becomes NetworkException code 1, keeping the original message and the
     * SDRException as its cause.
     */
    NetworkException convertToNetworkException(SDRException ex) {
        return new NetworkException(1, ex.getMessage(), ex);
    }

    /**
     * Only 0 counts as success when registering or unregistering a session. Any other value throws
     * code 1 with the number in the message.
     */
    private void checkConnectionResult( int result ) throws NetworkException {
        switch( result ) {
        case 0:
            break;
        default:
            throw new NetworkException(1, "TaskInfoServer connection error: result="+result);
        }
    }
    
    /**
     * The field is static, so the count of consecutive result-1 replies is shared by every
     * instance and by both services.
     */
    private static int counter = 0;

    /**
     * checks the result of an delivered action
     * @param result delivered value
     */
    private void checkResult( int result ) throws NetworkException {
        // Ten results of 1 in a row raise counter to 10 and still pass; the eleventh makes it 11,
        // resets counter to 0 and throws code 9. A result of 0 in between also resets the count.
        // Negative codes throw immediately: -1 and -3 give code 6, -2 gives code 10, and any other
        // value gives code 1.
        switch( result ) {
        case 0:
            counter=0;
            break;
        case 1:
            counter++;
            if(counter > 10) {
                if(debugNegativeResults) CAT.debug("checkResult: task not available error");
                counter = 0 ;
                throw new NetworkException(9, "task not available error");
            }                
            break;
        case -1:
            if(debugNegativeResults) CAT.debug("checkResult: task internal error");
            throw new NetworkException(6, "plc internal error");
        case -2:
            if(debugNegativeResults) CAT.debug("checkResult: task out of memory");
            throw new NetworkException(10, "plc out of memory");
        case -3:
            if(debugNegativeResults) CAT.debug("checkResult: subcall failed");
            throw new NetworkException(6, "subcall failed");
        default:
            if(debugNegativeResults) CAT.debug("checkResult: plc general error: result="+result);
            throw new NetworkException(1, "plc general error: result="+result);
        }
    }
}
