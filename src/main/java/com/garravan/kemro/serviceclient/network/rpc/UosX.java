/*
 * Turns each procedure of a remote service into one Java method that hands its request to the
 * inherited call and returns the caller's result object. Most methods put their one input into
 * slot 0 of the static args array and set args_length to 1, then pass both to call. With them go
 * the instance's prog, the literal 1 and a fixed procedure number. A few methods take no input and
 * pass null for the array instead. Every method holds the static args lock for the whole call, so
 * calls from all UosX instances in the process run one at a time. Procedure numbers come in bands:
 * UosCat 10–11, UosDesc 20–24, UosDir 30–55, UosVarTab 60–68, UosTrace 80–85, UosSystem 90–94,
 * UosMsgLogger 100–103, UosMsgBuffer 110–116 and UosMsg 120–145.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.jrpc.rpc.XDRBool;
import com.garravan.jrpc.rpc.XDRDouble;
import com.garravan.jrpc.rpc.XDRFloat;
import com.garravan.jrpc.rpc.XDRHyper;
import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.jrpc.rpc.XDRString;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Extends RPCClient, so the connection and the call method come from the base class. This subclass
 * adds only the per-procedure wrappers and the prog number they send.
 */
public class UosX extends RPCClient
{
    /**
     * Default program number, used by the host-only and host-plus-port constructors when no
     * program is given.
     */
    public static final int UOS_RPC_PROG = 1484;
    /**
     * Default version, passed to the base constructor by UosX(String). Every wrapper passes the
     * literal 1 as the second argument to call, which equals this value.
     */
    public static final int UOS_RPC_VERS = 1;

    /**
     * Passes host, program and version to the base constructor. It also copies prog into this
     * class's field, because the wrappers read this.prog on every call.
     */
    public UosX(String host, int prog, int version) throws RPCException, UnknownHostException, IOException
    {
        super(host, prog, version);
        // Without this assignment the int field would keep its default of 0, and every wrapper
        // would send program 0.
        this.prog = prog;
    }

    /**
     * Shortest form, using both defaults: new UosX(host) sends every call with program 1484.
     */
    public UosX(String host) throws RPCException, UnknownHostException, IOException
    {
        super(host, UOS_RPC_PROG, UOS_RPC_VERS);
        // Mirrors the constant passed to super so the wrappers and the base class agree on the
        // program number.
        this.prog = UOS_RPC_PROG;
    }

    /**
     * Chooses the port directly through the base class's (host, port) constructor. The program is
     * carried into the calls only through the prog field set below.
     */
    public UosX(String host, int port, int prog, int version) throws RPCException, UnknownHostException, IOException
    {
        super(host, port);
        // The base constructor here receives no program number, so this field is the only place
        // the wrappers get it from.
        this.prog = prog;
    }

    /**
     * Port-based form that uses the default program 1484 for every call.
     */
    public UosX(String host, int port) throws RPCException, UnknownHostException, IOException
    {
        super(host, port);
        // With this form new UosX(host, port) makes every wrapper send program 1484 to the given
        // port.
        this.prog = UOS_RPC_PROG;
    }

    /**
     * Static, so one argument array is shared by every instance. Each wrapper here writes at most
     * slot 0, since each procedure takes at most one argument. This array's monitor is also the
     * lock every wrapper holds during its call.
     */
    public static final XDR[] args = new XDR[128];
    /**
     * Static count of how many entries of args call should send. The one-argument wrappers set it
     * to 1 just before call while holding the args lock, so the count and slot 0 always change
     * together.
     */
    public static       int   args_length;

    /**
     * Static result holders, one per XDR primitive type. Each is created once when the class loads
     * and is shared by all instances.
     */
    public static final XDRInt    retVal_Int    = new XDRInt();
    public static final XDRHyper  retVal_Hyper  = new XDRHyper();
    public static final XDRFloat  retVal_Float  = new XDRFloat();
    public static final XDRDouble retVal_Double = new XDRDouble();
    public static final XDRBool   retVal_Bool   = new XDRBool();
    public static final XDRString retVal_String = new XDRString();

    //vers1

    public rpc_UosCatGetRoot_out rpc_UosCatGetRoot_1(rpc_UosCatGetRoot_out retVal) throws RPCException, IOException
    {
        // Procedure 10. Holding the static args lock across the whole call means a slow request on
        // one connection delays requests on every other UosX instance.
        synchronized ( args )
        {
            // Takes no input, so null goes in place of the argument array. The caller's retVal is
            // handed to call and returned as the same reference.
            call(prog, 1, 10, retVal, args_length, null);
            return retVal;
        }
    }

    /**
     * Procedure 11, the second of the UosCat band. It has the same shape as every one-argument
     * wrapper below: lock, record one argument, call, return the caller's result object.
     */
    public rpc_UosCatGetDir_out rpc_UosCatGetDir_1(rpc_UosCatGetDir_in arg_1, rpc_UosCatGetDir_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            // Length and slot are set inside the lock so that no other thread can replace args[0]
            // between these assignments and the call. Otherwise this call could send another
            // thread's argument.
            args_length = 1;
            args[0] = arg_1;
            // An RPCException or IOException from call propagates unchanged and nothing is
            // returned. Leaving the synchronized block releases the lock either way.
            call(prog, 1, 11, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 20, the first of the UosDesc band 20–24. Input and output have their own types.
     */
    public rpc_UosDescGetType_out rpc_UosDescGetType_1(rpc_UosDescGetType_in arg_1, rpc_UosDescGetType_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 20, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 21. It differs from 20 only in its types and its number.
     */
    public rpc_UosDescGetDir_out rpc_UosDescGetDir_1(rpc_UosDescGetDir_in arg_1, rpc_UosDescGetDir_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 21, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 22. Its result type rpc_UosGetName_out is shared with rpc_UosDirGetName_1
     * (procedure 40), so one result object can be passed to either.
     */
    public rpc_UosGetName_out rpc_UosDescGetName_1(rpc_UosDescGetName_in arg_1, rpc_UosGetName_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 22, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 23. It shares both rpc_UosGetValue_in and rpc_UosGetValue_out with
     * rpc_UosDirGetValue_1, and the two wrappers differ only in the number 23 versus 42.
     */
    public rpc_UosGetValue_out rpc_UosDescGetValue_1(rpc_UosGetValue_in arg_1, rpc_UosGetValue_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 23, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 24, the last of the UosDesc band.
     */
    public rpc_UosDescLookUpHdl_out rpc_UosDescLookUpHdl_1(rpc_UosDescLookUpHdl_in arg_1, rpc_UosDescLookUpHdl_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 24, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 30, the start of the UosDir navigation group. Procedures 30 to 33 all take
     * rpc_UosDirGet_in and fill rpc_UosDirGet_out, so only the number passed to call tells them
     * apart. A wrong number still compiles and silently reaches a different procedure.
     */
    public rpc_UosDirGet_out rpc_UosDirGet_1(rpc_UosDirGet_in arg_1, rpc_UosDirGet_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 30, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 31. It has the same input and output types as 30, and only the procedure number
     * differs.
     */
    public rpc_UosDirGet_out rpc_UosDirGetParent_1(rpc_UosDirGet_in arg_1, rpc_UosDirGet_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 31, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 32, with the same types as 30 and 31.
     */
    public rpc_UosDirGet_out rpc_UosDirGetFirst_1(rpc_UosDirGet_in arg_1, rpc_UosDirGet_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 32, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 33, the last wrapper that takes rpc_UosDirGet_in for navigation.
     */
    public rpc_UosDirGet_out rpc_UosDirGetLast_1(rpc_UosDirGet_in arg_1, rpc_UosDirGet_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 33, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 34. Unlike 30–33 it takes rpc_UosDirGetNextPrev_in, but it still fills
     * rpc_UosDirGet_out, so one result object can be passed through a whole sequence of navigation
     * calls.
     */
    public rpc_UosDirGet_out rpc_UosDirGetNext_1(rpc_UosDirGetNextPrev_in arg_1, rpc_UosDirGet_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 34, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 35, the counterpart of 34 with the same input and output types.
     */
    public rpc_UosDirGet_out rpc_UosDirGetPrev_1(rpc_UosDirGetNextPrev_in arg_1, rpc_UosDirGet_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 35, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 40. Its result type is shared with rpc_UosDescGetName_1 (procedure 22), while its
     * input type rpc_UosDirGetName_in is its own.
     */
    public rpc_UosGetName_out rpc_UosDirGetName_1(rpc_UosDirGetName_in arg_1, rpc_UosGetName_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 40, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 41. It reuses rpc_UosDirGet_in, the input of procedures 30–33, 50 and 52.
     */
    public rpc_UosDirGetFile_out rpc_UosDirGetFile_1(rpc_UosDirGet_in arg_1, rpc_UosDirGetFile_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 41, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 42. It has the same types as rpc_UosDescGetValue_1, so passing the right wrapper
     * is the only thing that selects 42 over 23.
     */
    public rpc_UosGetValue_out rpc_UosDirGetValue_1(rpc_UosGetValue_in arg_1, rpc_UosGetValue_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 42, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 43, with its own rpc_UosSetValue_in and rpc_UosSetValue_out.
     */
    public rpc_UosSetValue_out rpc_UosDirSetValue_1(rpc_UosSetValue_in arg_1, rpc_UosSetValue_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 43, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 50. The integer and real reads (50, 52) take rpc_UosDirGet_in, while the string
     * read (54) takes rpc_UosDirReadString_in.
     */
    public rpc_UosDirReadInt_out rpc_UosDirReadInt_1(rpc_UosDirGet_in arg_1, rpc_UosDirReadInt_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 50, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 51. The write wrappers 51, 53 and 55 each take their own input type but all fill
     * rpc_UosDirWrite_out.
     */
    public rpc_UosDirWrite_out rpc_UosDirWriteInt_1(rpc_UosDirWriteInt_in arg_1, rpc_UosDirWrite_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 51, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 52. It has the same input type as 50 but its own result type,
     * rpc_UosDirReadReal_out.
     */
    public rpc_UosDirReadReal_out rpc_UosDirReadReal_1(rpc_UosDirGet_in arg_1, rpc_UosDirReadReal_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 52, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 53, the real-valued write. Its result is again rpc_UosDirWrite_out.
     */
    public rpc_UosDirWrite_out rpc_UosDirWriteReal_1(rpc_UosDirWriteReal_in arg_1, rpc_UosDirWrite_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 53, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 54, the only read in 50–55 with a dedicated input type.
     */
    public rpc_UosDirReadString_out rpc_UosDirReadString_1(rpc_UosDirReadString_in arg_1, rpc_UosDirReadString_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 54, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 55, the last of the UosDir band.
     */
    public rpc_UosDirWrite_out rpc_UosDirWriteString_1(rpc_UosDirWriteString_in arg_1, rpc_UosDirWrite_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 55, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 60, the start of the UosVarTab band 60–68. In this band each procedure has its own
     * distinct input and output types.
     */
    public rpc_UosVarTabGetNode_out rpc_UosVarTabGetNode_1(rpc_UosVarTabGetNode_in arg_1, rpc_UosVarTabGetNode_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 60, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 61.
     */
    public rpc_UosVarTabGetFirstNode_out rpc_UosVarTabGetFirstNode_1(rpc_UosVarTabGetFirstNode_in arg_1, rpc_UosVarTabGetFirstNode_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 61, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 62. It has the same wrapper shape as 61 but different types.
     */
    public rpc_UosVarTabGetNextNode_out rpc_UosVarTabGetNextNode_1(rpc_UosVarTabGetNextNode_in arg_1, rpc_UosVarTabGetNextNode_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 62, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 63.
     */
    public rpc_UosVarTabGetVar_out rpc_UosVarTabGetVar_1(rpc_UosVarTabGetVar_in arg_1, rpc_UosVarTabGetVar_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 63, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 64. The method name says VarValue, while its types are rpc_UosVarTabGetValue_in
     * and rpc_UosVarTabGetValue_out.
     */
    public rpc_UosVarTabGetValue_out rpc_UosVarTabGetVarValue_1(rpc_UosVarTabGetValue_in arg_1, rpc_UosVarTabGetValue_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 64, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 65. As with 64, the method name says VarValue while the types are
     * rpc_UosVarTabSetValue_in and rpc_UosVarTabSetValue_out.
     */
    public rpc_UosVarTabSetValue_out rpc_UosVarTabSetVarValue_1(rpc_UosVarTabSetValue_in arg_1, rpc_UosVarTabSetValue_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 65, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 66.
     */
    public rpc_UosVarTabGetType_out rpc_UosVarTabGetType_1(rpc_UosVarTabGetType_in arg_1, rpc_UosVarTabGetType_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 66, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 67.
     */
    public rpc_UosVarTabGetEnumValue_out rpc_UosVarTabGetEnumValue_1(rpc_UosVarTabGetEnumValue_in arg_1, rpc_UosVarTabGetEnumValue_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 67, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 68, the last of the UosVarTab band.
     */
    public rpc_UosVarTabGetArrayBounds_out rpc_UosVarTabGetArrayBounds_1(rpc_UosVarTabGetArrayBounds_in arg_1, rpc_UosVarTabGetArrayBounds_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 68, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 80, the start of the UosTrace band 80–85, where every procedure again has its own
     * input and output types.
     */
    public rpc_UosTraceGetEventHdl_out rpc_UosTraceGetEventHdl_1(rpc_UosTraceGetEventHdl_in arg_1, rpc_UosTraceGetEventHdl_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 80, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 81.
     */
    public rpc_UosTraceGetFirstEventHdl_out rpc_UosTraceGetFirstEventHdl_1(rpc_UosTraceGetFirstEventHdl_in arg_1, rpc_UosTraceGetFirstEventHdl_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 81, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 82.
     */
    public rpc_UosTraceGetNextEventHdl_out rpc_UosTraceGetNextEventHdl_1(rpc_UosTraceGetNextEventHdl_in arg_1, rpc_UosTraceGetNextEventHdl_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 82, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 83.
     */
    public rpc_UosTraceGetEventName_out rpc_UosTraceGetEventName_1(rpc_UosTraceGetEventName_in arg_1, rpc_UosTraceGetEventName_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 83, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 84.
     */
    public rpc_UosTraceGetEventHdlName_out rpc_UosTraceGetEventHdlName_1(rpc_UosTraceGetEventHdlName_in arg_1, rpc_UosTraceGetEventHdlName_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 84, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 85, the last of the UosTrace band.
     */
    public rpc_UosTraceGetEventHdlInfo_out rpc_UosTraceGetEventHdlInfo_1(rpc_UosTraceGetEventHdlInfo_in arg_1, rpc_UosTraceGetEventHdlInfo_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 85, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 90, the only wrapper here without a result. It returns void and takes no retVal
     * parameter.
     */
    public void rpc_UosSystemSetTime_1(rpc_UosSystemSetTime_in arg_1) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            // null is passed where the other wrappers pass retVal, so the caller gets nothing back
            // apart from a possible exception.
            call(prog, 1, 90, null, args_length, args);
        }
    }

    /**
     * Procedure 91. It is the only one of 91–94 that takes an input.
     */
    public rpc_UosSystemGetTime_out rpc_UosSystemGetTime_1(rpc_UosSystemGetTime_in arg_1, rpc_UosSystemGetTime_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 91, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 92. It takes no input and passes null as the argument array, as procedure 10 does.
     */
    public rpc_UosSystemGetStartTime_out rpc_UosSystemGetStartTime_1(rpc_UosSystemGetStartTime_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            call(prog, 1, 92, retVal, args_length, null);
            return retVal;
        }
    }

    /**
     * Procedure 93. It takes no input, with the same call shape as 92.
     */
    public rpc_UosSystemGetCounter_out rpc_UosSystemGetCounter_1(rpc_UosSystemGetCounter_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            call(prog, 1, 93, retVal, args_length, null);
            return retVal;
        }
    }

    /**
     * Procedure 94, the last of the UosSystem band. It also takes no input.
     */
    public rpc_UosSystemGetClockRate_out rpc_UosSystemGetClockRate_1(rpc_UosSystemGetClockRate_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            call(prog, 1, 94, retVal, args_length, null);
            return retVal;
        }
    }

    /**
     * Procedure 100, the start of the UosMsgLogger band 100–103.
     */
    public rpc_UosMsgLoggerGetFirst_out rpc_UosMsgLoggerGetFirst_1(rpc_UosMsgLoggerGetFirst_in arg_1, rpc_UosMsgLoggerGetFirst_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 100, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 101.
     */
    public rpc_UosMsgLoggerGetNext_out rpc_UosMsgLoggerGetNext_1(rpc_UosMsgLoggerGetNext_in arg_1, rpc_UosMsgLoggerGetNext_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 101, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 102.
     */
    public rpc_UosMsgLoggerGetSize_out rpc_UosMsgLoggerGetSize_1(rpc_UosMsgLoggerGetSize_in arg_1, rpc_UosMsgLoggerGetSize_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 102, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 103, the last of the UosMsgLogger band.
     */
    public rpc_UosMsgLoggerGetMaxSize_out rpc_UosMsgLoggerGetMaxSize_1(rpc_UosMsgLoggerGetMaxSize_in arg_1, rpc_UosMsgLoggerGetMaxSize_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 103, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 110, the start of the UosMsgBuffer band 110–116.
     */
    public rpc_UosMsgBufferGetTime_out rpc_UosMsgBufferGetTime_1(rpc_UosMsgBufferGetTime_in arg_1, rpc_UosMsgBufferGetTime_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 110, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 111.
     */
    public rpc_UosMsgBufferGetNumber_out rpc_UosMsgBufferGetNumber_1(rpc_UosMsgBufferGetNumber_in arg_1, rpc_UosMsgBufferGetNumber_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 111, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 112.
     */
    public rpc_UosMsgBufferRemoveTime_out rpc_UosMsgBufferRemoveTime_1(rpc_UosMsgBufferRemoveTime_in arg_1, rpc_UosMsgBufferRemoveTime_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 112, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 113.
     */
    public rpc_UosMsgBufferRemoveNumber_out rpc_UosMsgBufferRemoveNumber_1(rpc_UosMsgBufferRemoveNumber_in arg_1, rpc_UosMsgBufferRemoveNumber_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 113, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 114.
     */
    public rpc_UosMsgBufferRemoveAll_out rpc_UosMsgBufferRemoveAll_1(rpc_UosMsgBufferRemoveAll_in arg_1, rpc_UosMsgBufferRemoveAll_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 114, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 115.
     */
    public rpc_UosMsgBufferGetSize_out rpc_UosMsgBufferGetSize_1(rpc_UosMsgBufferGetSize_in arg_1, rpc_UosMsgBufferGetSize_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 115, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 116, the last of the UosMsgBuffer band.
     */
    public rpc_UosMsgBufferGetMaxSize_out rpc_UosMsgBufferGetMaxSize_1(rpc_UosMsgBufferGetMaxSize_in arg_1, rpc_UosMsgBufferGetMaxSize_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 116, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 120, the start of the UosMsg band, which runs without gaps up to 145.
     */
    public rpc_UosMsgGetText_out rpc_UosMsgGetText_1(rpc_UosMsgGetText_in arg_1, rpc_UosMsgGetText_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 120, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 121.
     */
    public rpc_UosMsgGetString_out rpc_UosMsgGetString_1(rpc_UosMsgGetString_in arg_1, rpc_UosMsgGetString_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 121, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 122.
     */
    public rpc_UosMsgGetFirst_out rpc_UosMsgGetFirst_1(rpc_UosMsgGetFirst_in arg_1, rpc_UosMsgGetFirst_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 122, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 123.
     */
    public rpc_UosMsgGetLast_out rpc_UosMsgGetLast_1(rpc_UosMsgGetLast_in arg_1, rpc_UosMsgGetLast_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 123, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 124.
     */
    public rpc_UosMsgGetNext_out rpc_UosMsgGetNext_1(rpc_UosMsgGetNext_in arg_1, rpc_UosMsgGetNext_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 124, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 125.
     */
    public rpc_UosMsgGetPrev_out rpc_UosMsgGetPrev_1(rpc_UosMsgGetPrev_in arg_1, rpc_UosMsgGetPrev_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 125, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 126, the first of the four Multi wrappers, 126–129.
     */
    public rpc_UosMsgGetFirstMulti_out rpc_UosMsgGetFirstMulti_1(rpc_UosMsgGetFirstMulti_in arg_1, rpc_UosMsgGetFirstMulti_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 126, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 127.
     */
    public rpc_UosMsgGetLastMulti_out rpc_UosMsgGetLastMulti_1(rpc_UosMsgGetLastMulti_in arg_1, rpc_UosMsgGetLastMulti_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 127, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 128.
     */
    public rpc_UosMsgGetNextMulti_out rpc_UosMsgGetNextMulti_1(rpc_UosMsgGetNextMulti_in arg_1, rpc_UosMsgGetNextMulti_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 128, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 129, the last of the Multi wrappers.
     */
    public rpc_UosMsgGetPrevMulti_out rpc_UosMsgGetPrevMulti_1(rpc_UosMsgGetPrevMulti_in arg_1, rpc_UosMsgGetPrevMulti_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 129, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 130, the only UosMsg wrapper with no input. It passes null for the argument array,
     * as procedures 10 and 92–94 do.
     */
    public rpc_UosMsgGetProtocolHdl_out rpc_UosMsgGetProtocolHdl_1(rpc_UosMsgGetProtocolHdl_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            call(prog, 1, 130, retVal, args_length, null);
            return retVal;
        }
    }

    /**
     * Procedure 131.
     */
    public rpc_UosMsgGetBufferHdl_out rpc_UosMsgGetBufferHdl_1(rpc_UosMsgGetBufferHdl_in arg_1, rpc_UosMsgGetBufferHdl_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 131, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 132.
     */
    public rpc_UosMsgGetBufHdlByName_out rpc_UosMsgGetBufHdlByName_1(rpc_UosMsgGetBufHdlByName_in arg_1, rpc_UosMsgGetBufHdlByName_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 132, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 133.
     */
    public rpc_UosMsgGetMessage_out rpc_UosMsgGetMessage_1(rpc_UosMsgGetMessage_in arg_1, rpc_UosMsgGetMessage_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 133, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 134.
     */
    public rpc_UosMsgGetNrNewProtEntry_out rpc_UosMsgGetNrNewProtEntry_1(rpc_UosMsgGetNrNewProtEntry_in arg_1, rpc_UosMsgGetNrNewProtEntry_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 134, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 135.
     */
    public rpc_UosMsgResetMessage_out rpc_UosMsgResetMessage_1(rpc_UosMsgResetMessage_in arg_1, rpc_UosMsgResetMessage_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 135, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 136.
     */
    public rpc_UosMsgQuitMessage_out rpc_UosMsgQuitMessage_1(rpc_UosMsgQuitMessage_in arg_1, rpc_UosMsgQuitMessage_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 136, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 137.
     */
    public rpc_UosMsgGetSize_out rpc_UosMsgGetSize_1(rpc_UosMsgGetSize_in arg_1, rpc_UosMsgGetSize_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 137, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 138.
     */
    public rpc_UosMsgGetMaxSize_out rpc_UosMsgGetMaxSize_1(rpc_UosMsgGetMaxSize_in arg_1, rpc_UosMsgGetMaxSize_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 138, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 139.
     */
    public rpc_UosMsgGetMsgClassIdByHdl_out rpc_UosMsgGetMsgClassIdByHdl_1(rpc_UosMsgGetMsgClassIdByHdl_in arg_1, rpc_UosMsgGetMsgClassIdByHdl_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 139, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 140.
     */
    public rpc_UosMsgGetMsgString_out rpc_UosMsgGetMsgString_1(rpc_UosMsgGetMsgString_in arg_1, rpc_UosMsgGetMsgString_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 140, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 141.
     */
    public rpc_UosMsgGetNrNewBufEntry_out rpc_UosMsgGetNrNewBufEntry_1(rpc_UosMsgGetNrNewBufEntry_in arg_1, rpc_UosMsgGetNrNewBufEntry_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 141, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 142.
     */
    public rpc_UosMsgGetLanguage_out rpc_UosMsgGetLanguage_1(rpc_UosMsgGetLanguage_in arg_1, rpc_UosMsgGetLanguage_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 142, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 143.
     */
    public rpc_UosMsgSetLanguage_out rpc_UosMsgSetLanguage_1(rpc_UosMsgSetLanguage_in arg_1, rpc_UosMsgSetLanguage_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 143, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 144.
     */
    public rpc_UosMsgCreateSnapShot_out rpc_UosMsgCreateSnapShot_1(rpc_UosMsgCreateSnapShot_in arg_1, rpc_UosMsgCreateSnapShot_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 144, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Procedure 145, the highest procedure number used by this class.
     */
    public rpc_UosMsgFreeSnapShot_out rpc_UosMsgFreeSnapShot_1(rpc_UosMsgFreeSnapShot_in arg_1, rpc_UosMsgFreeSnapShot_out retVal) throws RPCException, IOException
    {
        synchronized ( args )
        {
            args_length = 1;
            args[0] = arg_1;
            call(prog, 1, 145, retVal, args_length, args);
            return retVal;
        }
    }

    /**
     * Program number sent with every call. Each constructor sets it, and each wrapper reads it
     * when it calls. Because it is public and mutable, assigning it redirects all later calls on
     * this instance, but not on other instances.
     */
    public int prog;
}
