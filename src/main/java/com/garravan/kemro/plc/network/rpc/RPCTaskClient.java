/*
 * Client for a task-information RPC program: each public method hands a new reply record to the
 * inherited call and then returns that same record. Every call sends the prog field, the literal 1
 * and a fixed procedure number from 100 to 106. All but getCpuCount_1 pass the cpu number, wrapped
 * in an XDRInt, as the only argument. The reply types are the XDR records in this package, so
 * their read order has to match what the server sends.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.jrpc.rpc.XDRInt;

import java.io.IOException;
import java.net.UnknownHostException;

public class RPCTaskClient extends RPCClient
{
	/**
	 * Default program number for the host-only and host-plus-priority constructors; the methods
	 * send the prog field, not this constant.
	 */
	public static final int TASK_PROG = 1234;
	/**
	 * Program number sent with every call; it is public and not final, so changing it redirects
	 * all later calls made on this client.
	 */
	public int prog;
	public static final int TASK_Vers = 1;

    public RPCTaskClient( String host, int prog, int vers )
        throws RPCException, UnknownHostException, IOException
    {
        super( host, prog, vers );
        
        this.prog = prog;
    }

    public RPCTaskClient( String host )
        throws RPCException, UnknownHostException, IOException
    {
    	super( host, TASK_PROG, TASK_Vers );
    	
    	this.prog = TASK_PROG;
    }
    
    /**
     * Passes host and priority to the superclass and keeps the given prog for all calls.
     */
    public RPCTaskClient( String host, int priority, int prog, int localLocallyOnly )
        throws RPCException, UnknownHostException, IOException
    {
        super( host, priority );
        
        this.prog = prog;
    }

    public RPCTaskClient( String host, int priority )
        throws RPCException, UnknownHostException, IOException
    {
        super( host, priority );
        
        this.prog = TASK_PROG;
    }

    ////////////////////////////////////////////////////////////////////////////
    // synchron rpc routines
    ////////////////////////////////////////////////////////////////////////////

    public RPCApplTaskRet_1 getApplicationTasks_1( int cpu )
        throws RPCException, IOException
    {
        RPCApplTaskRet_1 ret = new RPCApplTaskRet_1();
        call( prog, 1, 100, ret, new XDR[] { new XDRInt( cpu ) } );
        return ret;
    }

    public RPCSystemTaskRet_1 getSystemTasks_1( int cpu )
        throws RPCException, IOException
    {
        RPCSystemTaskRet_1 ret = new RPCSystemTaskRet_1();
        call( prog, 1, 101, ret, new XDR[] { new XDRInt( cpu ) } );
        return ret;
    }

    public RPCTaskResult resetApplicationTasks_1( int cpu )
        throws RPCException, IOException
    {
        RPCTaskResult ret = new RPCTaskResult();
        call( prog, 1, 102, ret, new XDR[] { new XDRInt( cpu ) } );
        return ret;
    }

    public RPCTaskResult resetSystemTasks_1( int cpu )
        throws RPCException, IOException
    {
        RPCTaskResult ret = new RPCTaskResult();
        call( prog, 1, 103, ret, new XDR[] { new XDRInt( cpu ) } );
        return ret;
    }

    public RPCTaskIntRet_1 getCpuUsage_1( int cpu )
        throws RPCException, IOException
    {
        RPCTaskIntRet_1 ret = new RPCTaskIntRet_1();
        call( prog, 1, 104, ret, new XDR[] { new XDRInt( cpu ) } );
        return ret;
    }

    public RPCTaskIntRet_1 getCpuCount_1()
        throws RPCException, IOException
    {
        RPCTaskIntRet_1 ret = new RPCTaskIntRet_1();
        // Procedure 105 takes no cpu, so null is passed in place of an argument array.
        call( prog, 1, 105, ret, null );
        return ret;
    }

    public RPCStringRet getCpuName_1( int cpu )
        throws RPCException, IOException
    {
        RPCStringRet ret = new RPCStringRet();
        call( prog, 1, 106, ret, new XDR[] { new XDRInt( cpu ) } );
        return ret;
    }
}
