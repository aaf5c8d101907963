/*
 * Client-side stubs for a remote catalog service reached through the inherited RPCClient
 * connection. Each public method wraps its argument in a one-element XDR array and calls the
 * inherited call with the program number held in prog. It then returns the reply object it handed
 * to call, so whatever call decodes into that object is the method's result. The constructors set
 * up the connection in one of two ways: by program and version through the superclass, or by an
 * explicit port. In both cases the program number is stored in prog, which every later call reads.
 * The methods share no state in this class besides prog and the inherited connection.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.jrpc.rpc.XDRBool;
import com.garravan.jrpc.rpc.XDRInt;

import java.io.IOException;
import java.net.UnknownHostException;

public class RPCCatalogClient extends RPCClient {

    /**
     * Default program number, used by the host-only and the host/port constructors.
     */
    public static final int CAT_PROG = 8989;
    /**
     * Passed to the superclass only by the host-only constructor. Every stub passes the literal 1
     * as the second argument to call, whatever version was used to connect.
     */
    public static final int CAT_VERS = 1;
    /**
     * Program number sent with every call. It is public and not final, so assigning it redirects
     * all later calls on this instance. The port-based constructors give the program number only
     * to this field, never to the superclass.
     */
    public int prog;


    /**
     * Program and version both go to the superclass to open the connection, and prog is kept for
     * the per-call argument. A vers other than 1 does not change what the stubs send as their
     * second call argument.
     */
    public RPCCatalogClient(final String host, final int prog, final int vers) throws RPCException, UnknownHostException, IOException {
        super(host, prog, vers);
        this.prog = prog;
    }

    /**
     * Same as the three-argument form called with CAT_PROG and CAT_VERS.
     */
    public RPCCatalogClient(final String host) throws RPCException, UnknownHostException, IOException {
        super(host, CAT_PROG, CAT_VERS);
        this.prog = CAT_PROG;
    }

    // Connects via an explicit port; vers is not used
    public RPCCatalogClient(final String host, final int port, final int prog, final int vers) throws RPCException, UnknownHostException, IOException {
        // The superclass sees only host and port, so prog reaches the server only through each
        // call's arguments.
        super(host, port);
        this.prog = prog;
    }
    // Connects via an explicit port using the default catalog program
    public RPCCatalogClient(final String host, final int port) throws RPCException, UnknownHostException, IOException {
        super(host, port);
        this.prog = CAT_PROG;
    }


    /**
     * Every stub follows this pattern: allocate the reply type, pass it to call with the single
     * argument, and return it. The third call argument, 100 here, is different in every method and
     * selects the remote operation. A copied stub whose number is not changed therefore calls the
     * wrong operation without any compile error.
     */
    public RPCCatPosRet_1 catSeekByName_1(final RPCCatSeekNameParam_1 param_) throws RPCException, IOException {
        final RPCCatPosRet_1 ret_ = new RPCCatPosRet_1();
        call(prog, 1, 100, ret_, new XDR[] { param_ });
        return ret_;
    }

    /**
     * Returns the same RPCCatPosRet_1 as the name-based seeks, so callers can handle all three
     * seek results alike.
     */
    public RPCCatPosRet_1 catSeekByDirection_1(final RPCCatSeekDirParam_1 param_) throws RPCException, IOException {
        final RPCCatPosRet_1 ret_ = new RPCCatPosRet_1();
        call(prog, 1, 101, ret_, new XDR[] { param_ });
        return ret_;
    }

    /**
     * Has the same parameter and reply types as catSeekByName_1. Only the number, 113 instead of
     * 100, tells the two apart, so swapping them still compiles.
     */
    public RPCCatPosRet_1 catSeekByMappingName_1(final RPCCatSeekNameParam_1 param_) throws RPCException, IOException {
        final RPCCatPosRet_1 ret_ = new RPCCatPosRet_1();
        call(prog, 1, 113, ret_, new XDR[] { param_ });
        return ret_;
    }

    /**
     * The node queries numbered 102 to 107 all take RPCCatPosParam and differ only in reply type
     * and number.
     */
    public RPCCatInfoRet_1 catGetNodeInfo_1(final RPCCatPosParam param) throws RPCException, IOException {
        final RPCCatInfoRet_1 ret_ = new RPCCatInfoRet_1();
        call(prog, 1, 102, ret_, new XDR[] { param });
        return ret_;
    }

    public RPCStringRet catGetNodeName_1(final RPCCatPosParam param) throws RPCException, IOException {
        final RPCStringRet ret = new RPCStringRet();
        call(prog, 1, 103, ret, new XDR[] { param });
        return ret;
    }

    public RPCCatIntRet_1 catGetNodeSize_1(final RPCCatPosParam param) throws RPCException, IOException {
        final RPCCatIntRet_1 ret_ = new RPCCatIntRet_1();
        call(prog, 1, 104, ret_, new XDR[] { param });
        return ret_;
    }

    /**
     * Size (104) and type (105) share both parameter and reply types. Mixing up the two numbers
     * would compile and silently return the other value.
     */
    public RPCCatIntRet_1 catGetNodeType_1(final RPCCatPosParam param) throws RPCException, IOException {
        final RPCCatIntRet_1 ret_ = new RPCCatIntRet_1();
        call(prog, 1, 105, ret_, new XDR[] { param });
        return ret_;
    }

    public RPCCatIntRet_1 catGetSubNodeCount_1(final RPCCatPosParam param) throws RPCException, IOException {
        final RPCCatIntRet_1 ret_ = new RPCCatIntRet_1();
        call(prog, 1, 106, ret_, new XDR[] { param });
        return ret_;
    }

    public RPCCatInfosRet_1 catGetSubNodes_1(final RPCCatPosParam param) throws RPCException, IOException {
        final RPCCatInfosRet_1 ret_ = new RPCCatInfosRet_1();
        call(prog, 1, 107, ret_, new XDR[] { param });
        return ret_;
    }

    /**
     * Numbered 112 although it is declared after 107. The numbers do not follow source order, so
     * when adding a stub, check for unused numbers across the whole class rather than by position.
     */
    public RPCCatInfoTreeRet_1 catGetNodeInfoRecursive_FilterTypes_1(
    		final RPCCatFilterTypesParam_1 param_)
    throws RPCException, IOException {
        final RPCCatInfoTreeRet_1 ret_ = new RPCCatInfoTreeRet_1();
        call(prog, 1, 112, ret_, new XDR[] { param_ });
        return ret_;
    }

    /**
     * The single raw read (108) pairs with the writes 109 and 111. Number 110 is the batch read,
     * which takes RPCCatPosReadParams and returns RPCCatRawValueRets_1.
     */
    public RPCCatRawValueRet_1 catGetNodeValue_1(final RPCCatPosReadParam param) throws RPCException, IOException {
        final RPCCatRawValueRet_1 ret_ = new RPCCatRawValueRet_1();
        call(prog, 1, 108, ret_, new XDR[] { param });
        return ret_;
    }

    /**
     * Differs from catSetAndSaveNodeValue_1 only by number, 109 against 111. Both send the same
     * RPCCatRawValue_1 and read back an RPCCatResult.
     */
    public RPCCatResult catSetNodeValue_1(final RPCCatRawValue_1 value_) throws RPCException, IOException {
        final RPCCatResult result = new RPCCatResult();
        call(prog, 1, 109, result, new XDR[] { value_ });
        return result;
    }

    public RPCCatRawValueRets_1 catGetNodeValues_1(final RPCCatPosReadParams params) throws RPCException, IOException {
        final RPCCatRawValueRets_1 rets_ = new RPCCatRawValueRets_1();
        call(prog, 1, 110, rets_, new XDR[] { params });
        return rets_;
    }

    public RPCCatResult catSetAndSaveNodeValue_1(final RPCCatRawValue_1 value_) throws RPCException, IOException {
        final RPCCatResult result = new RPCCatResult();
        call(prog, 1, 111, result, new XDR[] { value_ });
        return result;
    }

    /**
     * Unlike every other stub, this one takes its reply object from RpcCatStructValueRetPool
     * instead of constructing it. The returned object's lifetime therefore follows whatever rules
     * that pool applies.
     */
    public RPCCatStructValueRet_1 catGetStructNodeValue_1(final RPCCatPosReadParam param) throws RPCException, IOException {
        final RPCCatStructValueRet_1 ret_ = RpcCatStructValueRetPool.getRpcCatStructValueRetObj();
        call(prog, 1, 114, ret_, new XDR[] { param });
        return ret_;
    }

    public RPCCatResult catSetStructNodeValue_1(final RPCCatStructValue_1 value_) throws RPCException, IOException {
        final RPCCatResult result = new RPCCatResult();
        call(prog, 1, 115, result, new XDR[] { value_ });
        return result;
    }

    /**
     * The batch struct read allocates a fresh container, even though the single struct read uses
     * the pool.
     */
    public RPCCatStructValueRets_1 catGetStructNodeValues_1(final RPCCatPosReadParams params) throws RPCException, IOException {
        final RPCCatStructValueRets_1 rets_ = new RPCCatStructValueRets_1();
        call(prog, 1, 116, rets_, new XDR[] { params });
        return rets_;
    }

    /**
     * Same argument and reply types as catSetStructNodeValue_1. Only 117 against 115 separates the
     * save variant from the plain write.
     */
    public RPCCatResult catSetAndSaveStructNodeValue_1(final RPCCatStructValue_1 value_) throws RPCException, IOException {
        final RPCCatResult result = new RPCCatResult();
        call(prog, 1, 117, result, new XDR[] { value_ });
        return result;
    }

    /**
     * The moving-axis stubs 118 to 120 mirror the struct group: a single read, a write returning
     * RPCCatResult, and a batch read with its own plural types.
     */
    public RPCCatMovAxisValueRet_1 catGetMovAxisParamNodeValue_1(final RPCCatPosMovAxisReadParam_1 param_) throws RPCException, IOException {
        final RPCCatMovAxisValueRet_1 ret_ = new RPCCatMovAxisValueRet_1();
        call(prog, 1, 118, ret_, new XDR[] { param_ });
        return ret_;
    }

    public RPCCatResult catSetMovAxisParamNodeValue_1(final RPCCatMovAxisParam_1 param_) throws RPCException, IOException {
        final RPCCatResult result = new RPCCatResult();
        call(prog, 1, 119, result, new XDR[] { param_ });
        return result;
    }

    public RPCCatMovAxisValueRets_1 catGetMovAxisParamNodeValues_1(final RPCCatPosMovAxisReadParams_1 params_) throws RPCException, IOException {
        final RPCCatMovAxisValueRets_1 rets_ = new RPCCatMovAxisValueRets_1();
        call(prog, 1, 120, rets_, new XDR[] { params_ });
        return rets_;
    }

    /**
     * Returns the status as an RPCCatIntRet_1 wrapper rather than unpacking it into a plain int.
     */
    public RPCCatIntRet_1 catPerformSyncIoOperation(final RPCCatPosIoOperation_1 operation_) throws RPCException, IOException {
        final RPCCatIntRet_1 ret_ = new RPCCatIntRet_1();
        call(prog, 1, 140, ret_, new XDR[] { operation_ });
        return ret_;
    }

    /**
     * The stubs numbered 200 to 205 take plain ints and wrap them in XDRInt before the call. All
     * except getSioData_1 unwrap the XDRBool or XDRInt reply and return its primitive value field,
     * so callers never handle an XDR wrapper.
     */
    public boolean setSioCPU_1(final int cpu) throws RPCException, IOException {
        final XDRBool bool = new XDRBool();
        call(prog, 1, 200, bool, new XDR[] { new XDRInt(cpu) });
        return bool.value;
    }

    public boolean startSioMonitoring_1(final RPCSioParam_1 param_) throws RPCException, IOException {
        final XDRBool bool = new XDRBool();
        call(prog, 1, 201, bool, new XDR[] { param_ });
        return bool.value;
    }

    public boolean stopSioMonitoring_1(final int id) throws RPCException, IOException {
        final XDRBool bool = new XDRBool();
        call(prog, 1, 202, bool, new XDR[] { new XDRInt(id) });
        return bool.value;
    }

    /**
     * Same round trip as the boolean stubs, but it returns the int read into the XDRInt reply.
     */
    public int getSioMonitoredId_1(final int id) throws RPCException, IOException {
        final XDRInt xdri = new XDRInt();
        call(prog, 1, 203, xdri, new XDR[] { new XDRInt(id) });
        return xdri.value;
    }

    public boolean resetSioBuffer_1(final int id) throws RPCException, IOException {
        final XDRBool bool = new XDRBool();
        call(prog, 1, 204, bool, new XDR[] { new XDRInt(id) });
        return bool.value;
    }

    /**
     * Unlike its neighbours in this group, it returns the whole reply object instead of a
     * primitive.
     */
    public RPCSioDataRet_1 getSioData_1(final int id) throws RPCException, IOException {
        final RPCSioDataRet_1 ret_ = new RPCSioDataRet_1();
        call(prog, 1, 205, ret_, new XDR[] { new XDRInt(id) });
        return ret_;
    }

    /**
     * The only stub that passes null for both the reply object and the argument array, and it
     * returns nothing.
     */
    public void catFinishSubComm_1() throws RPCException, IOException {
        call(prog, 1, 999, null, null);
    }

    /**
     * Reads (130) and writes (131) of the moving-axis parameter set use identical types, so only
     * the number distinguishes a read from a write.
     */
    public RPCCatMovAxisRWParamRet_1 catReadMovAxisParamSet_1(final RPCCatMovAxisRWParam_1 param_)
            throws RPCException, IOException {
        final RPCCatMovAxisRWParamRet_1 ret_ = new RPCCatMovAxisRWParamRet_1();
        call(prog, 1, 130, ret_, new XDR[] { param_ });
        return ret_;
    }

    public RPCCatMovAxisRWParamRet_1 catWriteMovAxisParamSet_1(final RPCCatMovAxisRWParam_1 param_)
            throws RPCException, IOException {
        final RPCCatMovAxisRWParamRet_1 ret_ = new RPCCatMovAxisRWParamRet_1();
        call(prog, 1, 131, ret_, new XDR[] { param_ });
        return ret_;
    }
    
    
    
    /**
     * Same int-status reply shape as catPerformSyncIoOperation, but numbered 150.
     */
    public RPCCatIntRet_1 catPerformSyncFwuOperation_1(final RPCCatFwuOperation_1 operation_)
    						throws RPCException, IOException {
        final RPCCatIntRet_1 ret_ = new RPCCatIntRet_1();
        call(prog, 1, 150, ret_, new XDR[] { operation_ });
        return ret_;
    }
    
    /**
     * The drive-parameter stubs 300 to 304 have separate input and output types for single and
     * multiple reads. The set read (303) and set write (304) share both types, so only the number
     * separates them.
     */
    public RPCCatReadDriveParamOut_1 catReadDriveParam_1(final RPCCatReadDriveParamIn_1 in_)
    		throws RPCException, IOException {
    	final RPCCatReadDriveParamOut_1 out_ = new RPCCatReadDriveParamOut_1();
    	call( prog, 1, 300, out_, new XDR[] { in_ });
    	return out_;
    }

    public RPCCatReadDriveParamOuts_1 catReadDriveParams_1(final RPCCatReadDriveParamsIn_1 in_)
    		throws RPCException, IOException {
    	final RPCCatReadDriveParamOuts_1 outs_ = new RPCCatReadDriveParamOuts_1();
    	call( prog, 1, 301, outs_, new XDR[] { in_ });
    	return outs_;
    }

    public RPCCatWriteDriveParamOut_1 catWriteDriveParam_1(final RPCCatWriteDriveParamIn_1 in_)
    		throws RPCException, IOException {
    	final RPCCatWriteDriveParamOut_1 out_ = new RPCCatWriteDriveParamOut_1();
    	call( prog, 1, 302, out_, new XDR[] { in_ });
    	return out_;
    }

    public RPCCatRWDriveParamSetOut_1 catReadDriveParamSet_1(final RPCCatRWDriveParamSetIn_1 in_)
    		throws RPCException, IOException {
    	final RPCCatRWDriveParamSetOut_1 out_ = new RPCCatRWDriveParamSetOut_1();
    	call( prog, 1, 303, out_, new XDR[] { in_ });
    	return out_;
    }

    public RPCCatRWDriveParamSetOut_1 catWriteDriveParamSet_1(final RPCCatRWDriveParamSetIn_1 in_)
    		throws RPCException, IOException {
    	final RPCCatRWDriveParamSetOut_1 out_ = new RPCCatRWDriveParamSetOut_1();
    	call( prog, 1, 304, out_, new XDR[] { in_ });
    	return out_;
    }
}
