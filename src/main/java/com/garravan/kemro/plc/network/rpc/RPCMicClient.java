/*
 * Wraps the remote procedures of an RPC program as Java methods, one per procedure. Each stub
 * creates an empty result object and passes it to the inherited call together with the program
 * number from prog, the literal version 1, a procedure number and at most one XDR-encodable
 * argument, then returns that result object. Stubs named mic use procedure numbers from 100 to 196
 * and RPCMic* argument types; stubs named ap use 200 to 296 and RPCAp* argument types, while
 * sharing the RPCMicAp* result types; micApFinishSubComm_1 uses 999. The constructors set prog,
 * and every later stub reads it; no other state is kept here, and nothing in this class enforces
 * an order between calls.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.jrpc.rpc.XDRInt;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Client stubs for the remote procedures of the MIC program.
 */
public class RPCMicClient extends RPCClient {

   /**
    * Version handed to the superclass only by the host-only constructor; the stubs do not read
    * this constant and pass the literal 1 as the version to call.
    */
   public final static int MIC_VERS 	= 1;

   /**
    * Program number used when a constructor is not given one, both for the superclass and for the
    * prog field that every stub sends.
    */
   public final static int MIC_PROG 	= 3333; 	
	
   /**
    * Program number read by every stub on each call; because it is public and not final, assigning
    * it after construction redirects all later calls from this client to another program number.
    */
   public int prog;
 
   /**
    * Connects by host alone, so the superclass receives the program and version it needs to find
    * the service; prog is then set to the same MIC_PROG so the stubs address that program.
    */
   public RPCMicClient(String host)
		throws RPCException, UnknownHostException, IOException {
	super(host, MIC_PROG, MIC_VERS);
	prog = MIC_PROG;
   }

   /**
    * Connects to an explicit port, so the superclass receives no program or version; the stubs
    * still need a program number, which is why prog is set to MIC_PROG here.
    */
   public RPCMicClient(String host, int port)
		throws RPCException, UnknownHostException, IOException {
	super(host, port);
	prog = MIC_PROG;
   }
	
   /**
    * Lets a caller address a different program and version; copying prog keeps the number the
    * stubs send equal to the one given to the superclass.
    */
   public RPCMicClient(String host, int prog, int vers)
   		throws RPCException, UnknownHostException, IOException {
	super(host, prog, vers);	
	this.prog = prog;
   }
	
   /**
    * Connects to an explicit port like the two-argument form, but the program number the stubs
    * send comes from the caller instead of MIC_PROG.
    */
   public RPCMicClient(String host, int port, int prog, int vers)
   		throws RPCException, UnknownHostException, IOException {
	super(host, port);
    this.prog = prog;
   }  
	
   /**
    * Procedure 100 takes no argument and returns the profile names as a string array; the ap
    * counterpart at procedure 200 has the same shape.
    */
   public RPCStringArrayRet micGetProfiles_1() throws RPCException, IOException {
      RPCStringArrayRet ret = new RPCStringArrayRet();

      // The cast to XDR[] makes null bind as the argument array itself, so no argument is encoded;
      // without it a bare null would be ambiguous or would be taken as one null argument.
      super.call (prog, 1, 100, ret, (XDR[]) null);	
	
      return ret;
   }
	
    /**
     * Looks up a profile by name with procedure 101; the returned integer result holds what the
     * remote side reports for that name, and the same request shape is reused by apGetProfileId_1
     * with procedure 201.
     */
    public RPCMicApIntRet_1 micGetProfileId_1(RPCString name)
		throws RPCException, IOException {

      RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

      super.call (prog, 1, 101, ret, name);	
	
      return ret;
   }

    /**
     * The plain int id is wrapped in XDRInt because call takes XDR arguments; every stub that
     * accepts an int uses the same wrapping.
     */
    public RPCMicProfileRet_1 micGetProfile_1(int id)
		throws RPCException, IOException {

      RPCMicProfileRet_1 ret = new RPCMicProfileRet_1();

      super.call (prog, 1, 102, ret, new XDRInt(id));	
	
      return ret;
   }	
	
    /**
     * Sends the whole profile object with procedure 103, the write counterpart of procedure 102,
     * and returns only a result status rather than the profile.
     */
    public RPCMicApResult micSetProfile_1(RPCMicProfile_1 p)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 103, ret, p);	
	
      return ret;
   }
	
    /**
     * Procedure 104 takes the same kind of profile id as micGetProfile_1 and answers with a single
     * integer result.
     */
    public RPCMicApIntRet_1 micGetMaxValueCount_1(int id)
		throws RPCException, IOException {

      RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

      super.call (prog, 1, 104, ret, new XDRInt(id));	
	
      return ret;
   }

    /**
     * Single-curve add and remove use procedures 105 and 106 with one RPCMicVar_1 and return a
     * plain result; the batch forms below use other numbers and a different result type.
     */
    public RPCMicApResult micAddCurve_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 105, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micRemoveCurve_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 106, ret, varid);	
	
      return ret;
   }

    public RPCMicVarsRet_1 micGetCurveIds_1(int profid)
		throws RPCException, IOException {

      RPCMicVarsRet_1 ret = new RPCMicVarsRet_1();

      super.call (prog, 1, 107, ret, new XDRInt(profid));	
	
      return ret;
   }
	
    /**
     * Batch add at procedure 195 takes a collection of variables and returns
     * RPCMicApAddRemCurvesRet_1 instead of the plain result used by the single-curve form; removal
     * pairs with it at 196.
     */
    public RPCMicApAddRemCurvesRet_1 micAddCurves_1(RPCMicVars_1 varids)
            throws RPCException, IOException {

        RPCMicApAddRemCurvesRet_1 ret = new RPCMicApAddRemCurvesRet_1();

        super.call(prog, 1, 195, ret, varids);

        return ret;
    }
	
    public RPCMicApAddRemCurvesRet_1 micRemoveCurves_1(RPCMicVars_1 varids)
		throws RPCException, IOException {

      RPCMicApAddRemCurvesRet_1 ret = new RPCMicApAddRemCurvesRet_1();

      super.call (prog, 1, 196, ret, varids);	
	
      return ret;
   }
	
    /**
     * Setters 108 to 110 take an RPCMicApInt_1 value object, while the matching getters 111 to 113
     * take only a bare profile id wrapped in XDRInt, so setters and getters use different argument
     * types.
     */
    public RPCMicApResult micSetStartDelay_1(RPCMicApInt_1 value)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 108, ret, value);	
	
      return ret;
   }

    public RPCMicApResult micSetInterval_1(RPCMicApInt_1 value)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 109, ret, value);	
	
      return ret;
   }

    public RPCMicApResult micSetMeasureTime_1(RPCMicApInt_1 value)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 110, ret, value);	
	
      return ret;
   }
	
    /**
     * Read counterpart of micSetStartDelay_1; 111 is the setter's 108 plus three, and the same
     * offset pairs 109 with 112 and 110 with 113.
     */
    public RPCMicApIntRet_1 micGetStartDelay_1(int profid)
		throws RPCException, IOException {

      RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

      super.call (prog, 1, 111, ret, new XDRInt(profid));	
	
      return ret;
   }

    public RPCMicApIntRet_1 micGetInterval_1(int profid)
		throws RPCException, IOException {

      RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

      super.call (prog, 1, 112, ret, new XDRInt(profid));	
	
      return ret;
   }

    public RPCMicApIntRet_1 micGetMeasureTime_1(int profid)
		throws RPCException, IOException {

      RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

      super.call (prog, 1, 113, ret, new XDRInt(profid));	
	
      return ret;
   }
	
    /**
     * Unlike most stubs, the result object comes from RpcMicApMeasStatusRetPool instead of being
     * constructed here, so the instance handed back is whatever that pool provides;
     * apGetMeasStatus_1 uses the same pool.
     */
    public RPCMicApMeasStatusRet_1 micGetMeasStatus_1(int profid)
        throws RPCException, IOException {

      RPCMicApMeasStatusRet_1 ret = RpcMicApMeasStatusRetPool.getRpcMicApMeasStatusRetObj();

      super.call (prog, 1, 114, ret, new XDRInt(profid));

      return ret;
   }		
	
    /**
     * Takes its result object from RpcMicApIntRetPool, while the ap counterpart apGetChangeCount_1
     * constructs a new RPCMicApIntRet_1; code that changes how results are reused has to treat the
     * two paths differently.
     */
    public RPCMicApIntRet_1 micGetChangeCount_1(int profid)
        throws RPCException, IOException {

      RPCMicApIntRet_1 ret = RpcMicApIntRetPool.getRpcRpcMicApIntRetObj();

      super.call (prog, 1, 115, ret, new XDRInt(profid));

      return ret;
   }
	
	/**
	 * Procedure 119 sits after the group-control numbers 116 to 118 rather than next to 115, so
	 * procedure numbers cannot be inferred from member order; the ap form uses 219.
	 */
	public RPCMicApResult micIncChangeCount_1(int profid)
			throws RPCException, IOException {

		RPCMicApResult ret = new RPCMicApResult();

		super.call(prog, 1, 119, ret, new XDRInt(profid));

		return ret;
	}

   /**
    * Part change counts use 181 and 182; the read takes a profile id and returns several integers,
    * while the increment takes an RPCMicApInt_1 value object like the interval setters.
    */
   public RPCMicApIntsRet_1 micGetPartChangeCounts_1(int profid)
        throws RPCException, IOException {

      RPCMicApIntsRet_1 ret = new RPCMicApIntsRet_1();

      super.call (prog, 1, 181, ret, new XDRInt(profid));

      return ret;
   }

   public RPCMicApResult micIncPartChangeCount_1(RPCMicApInt_1 value)
        throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 182, ret, value);

      return ret;
   }

    /**
     * Starting and stopping a curve group use 116 and 117 with a profile id; the ForSv variants
     * further down use 132 and 133 and take an RPCMicVar_1 instead.
     */
    public RPCMicApResult micStartCurveGroup_1(int profid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 116, ret, new XDRInt(profid));	
	
      return ret;
   }

    public RPCMicApResult micStopCurveGroup_1(int profid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 117, ret, new XDRInt(profid));	
	
      return ret;
   }

    /**
     * Procedure 118 returns the variables of the curve group for a profile in the same
     * RPCMicVarsRet_1 type that micGetCurveIds_1 returns from procedure 107.
     */
    public RPCMicVarsRet_1 micGetCurveGroupIds_1(int profid)
		throws RPCException, IOException {

      RPCMicVarsRet_1 ret = new RPCMicVarsRet_1();

      super.call (prog, 1, 118, ret, new XDRInt(profid));	
	
      return ret;
   }
	
    /**
     * Reads curve values with procedure 130, passing an RPCMicVarInt2_1 pair, and fills a result
     * object from RpcMicCurveRetPool; the ap form constructs its RPCApCurveRet_1 with new instead.
     */
    public RPCMicCurveRet_1 micGetCurveValues_1(RPCMicVarInt2_1 intpair)
        throws RPCException, IOException {

      RPCMicCurveRet_1 ret = RpcMicCurveRetPool.getRpcMicCurveRetObj();

      super.call (prog, 1, 130, ret, intpair);

      return ret;
   }

    /**
     * Also fills a pooled RPCMicApIntRet_1, the second stub that uses RpcMicApIntRetPool;
     * procedure 131 sits next to 130 used for the values themselves.
     */
    public RPCMicApIntRet_1 micGetCurveValueIndex_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

      RPCMicApIntRet_1 ret = RpcMicApIntRetPool.getRpcRpcMicApIntRetObj();

      super.call (prog, 1, 131, ret, varid);

      return ret;
   }

    /**
     * Procedure 145 sits after the ideal-curve range 141 to 144, and this is the only mic stub in
     * this class that deletes curve values; no ap counterpart is defined here.
     */
    public RPCMicApResult micDeleteCurveValues_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 145, ret, varid);	
	
      return ret;
   }
	
    /**
     * ForSv start and stop use 132 and 133 and take a single RPCMicVar_1, in contrast to the
     * profile-wide 116 and 117 above.
     */
    public RPCMicApResult micStartCurveGroupForSv_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 132, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micStopCurveGroupForSv_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 133, ret, varid);	
	
      return ret;
   }
	
    /**
     * Setting and deleting the ideal curve use 134 and 139 with only a variable id, so no curve
     * data travels with either request.
     */
    public RPCMicApResult micSetIdealCurve_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 134, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micDeleteIdealCurve_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 139, ret, varid);	
	
      return ret;
   }

    /**
     * Lower and upper ideal curves are written with RPCMicVarCurve_1, which carries the curve
     * data, via 141 and 143, and read back via 142 and 144 into RPCMicCurveRet_1.
     */
    public RPCMicApResult micSetLowerIdealCurve_1(RPCMicVarCurve_1 curve)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 141, ret, curve);	
	
      return ret;
   }

    public RPCMicCurveRet_1 micGetLowerIdealCurve_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicCurveRet_1 ret = new RPCMicCurveRet_1();

      super.call (prog, 1, 142, ret, varid);

      return ret;
   }

    public RPCMicApResult micSetUpperIdealCurve_1(RPCMicVarCurve_1 curve)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 143, ret, curve);	
	
      return ret;
   }

    public RPCMicCurveRet_1 micGetUpperIdealCurve_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicCurveRet_1 ret = new RPCMicCurveRet_1();

      super.call (prog, 1, 144, ret, varid);

      return ret;
   }

    /**
     * Check ranges use 135 to write and 136 to read; the write sends an RPCMicCheckRangesParam_1
     * while the read needs only the variable id.
     */
    public RPCMicApResult micSetCheckRanges_1(RPCMicCheckRangesParam_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 135, ret, param);	
	
      return ret;
}

    public RPCMicCheckRangesRet_1 micGetCheckRanges_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicCheckRangesRet_1 ret = new RPCMicCheckRangesRet_1();

      super.call (prog, 1, 136, ret, varid);

      return ret;
   }

    /**
     * Integrals are written as an RPCMicVarDouble2_1 pair with 137 and read back as a pair with
     * 138; procedure 140 returns a single double and 179 returns a pair for the ideal curve.
     */
    public RPCMicApResult micSetCurveIntegrals_1(RPCMicVarDouble2_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 137, ret, param);	
	
      return ret;
}

    public RPCMicApDouble2Ret_1 micGetCurveIntegrals_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApDouble2Ret_1 ret = new RPCMicApDouble2Ret_1();

      super.call (prog, 1, 138, ret, varid);

      return ret;
   }

    public RPCMicApDoubleRet_1 micGetCurveIntegral_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApDoubleRet_1 ret = new RPCMicApDoubleRet_1();

      super.call (prog, 1, 140, ret, varid);

      return ret;
   }
  
    public RPCMicApDouble2Ret_1 micGetIdealCurveIntegral_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApDouble2Ret_1 ret = new RPCMicApDouble2Ret_1();

      super.call (prog, 1, 179, ret, varid);

      return ret;
   }
  
    /**
     * Delta x for the mic side is split into upper and lower values sent as integers through
     * RPCMicVarInt_1 with 187 to 190; the ap side has one delta x sent as a double.
     */
    public RPCMicApResult micSetUpperDeltaX_1(RPCMicVarInt_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 187, ret, param);	
	
      return ret;
   }

    public RPCMicApIntRet_1 micGetUpperDeltaX_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

      super.call (prog, 1, 188, ret, varid);

      return ret;
   }

    public RPCMicApResult micSetLowerDeltaX_1(RPCMicVarInt_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 189, ret, param);	
	
      return ret;
   }

    public RPCMicApIntRet_1 micGetLowerDeltaX_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

      super.call (prog, 1, 190, ret, varid);

      return ret;
   }   
	
    /**
     * Limit setters 150 to 154 come in single, pair and Value forms, all returning a plain result;
     * the getters 155 to 157 read them back as one double or a pair.
     */
    public RPCMicApResult micSetCurveLowerLimit_1(RPCMicVarDouble_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 150, ret, param);	
	
      return ret;
   }

    public RPCMicApResult micSetCurveUpperLimit_1(RPCMicVarDouble_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 151, ret, param);	
	
      return ret;
   }

    public RPCMicApResult micSetCurveLimits_1(RPCMicVarDouble2_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 152, ret, param);	
	
      return ret;
   }

    public RPCMicApResult micSetCurveUpperLimitValue_1(RPCMicVarDouble_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 153, ret, param);	
	
      return ret;
   }

    public RPCMicApResult micSetCurveLowerLimitValue_1(RPCMicVarDouble_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 154, ret, param);	
	
      return ret;
   }

    public RPCMicApDoubleRet_1 micGetCurveLowerLimit_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApDoubleRet_1 ret = new RPCMicApDoubleRet_1();

      super.call (prog, 1, 155, ret, varid);

      return ret;
   }

    public RPCMicApDoubleRet_1 micGetCurveUpperLimit_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApDoubleRet_1 ret = new RPCMicApDoubleRet_1();

      super.call (prog, 1, 156, ret, varid);

      return ret;
   }
	
    public RPCMicApDouble2Ret_1 micGetCurveLimits_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApDouble2Ret_1 ret = new RPCMicApDouble2Ret_1();

      super.call (prog, 1, 157, ret, varid);

      return ret;
   }
	
    /**
     * Calculation requests 158 to 160 return only a result status; the curves they produce are
     * read separately through 161 to 163, with 161 returning both curves in one array result.
     */
    public RPCMicApResult micCalcLimitCurves_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 158, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micCalcLowerLimitCurve_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 159, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micCalcUpperLimitCurve_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 160, ret, varid);	
	
      return ret;
   }
	
    public RPCMicCurveArrayRet_1 micGetLimitCurves_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicCurveArrayRet_1 ret = new RPCMicCurveArrayRet_1();

      super.call (prog, 1, 161, ret, varid);

      return ret;
   }	
	
    public RPCMicCurveRet_1 micGetLowerLimitCurve_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicCurveRet_1 ret = new RPCMicCurveRet_1();

      super.call (prog, 1, 162, ret, varid);

      return ret;
   }	
	
    public RPCMicCurveRet_1 micGetUpperLimitCurve_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicCurveRet_1 ret = new RPCMicCurveRet_1();

      super.call (prog, 1, 163, ret, varid);

      return ret;
   }	
	
    /**
     * Explicit limit curves are written with 167 and 168, outside the 161 to 166 block of reads
     * and deletes, so these numbers do not follow member order.
     */
    public RPCMicApResult micSetLowerLimitCurve_1(RPCMicVarCurve_1 curve)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 167, ret, curve);	
	
      return ret;
   }

    public RPCMicApResult micSetUpperLimitCurve_1(RPCMicVarCurve_1 curve)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 168, ret, curve);	
	
      return ret;
   }
  
    /**
     * Deletes both limit curves with 164, or one side with 165 and 166; all three take only the
     * variable id.
     */
    public RPCMicApResult micDeleteLimitCurves_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 164, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micDeleteLowerLimitCurve_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 165, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micDeleteUpperLimitCurve_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 166, ret, varid);	
	
      return ret;
   }

    /**
     * Lower and upper limit curves are switched on and off with 183 to 186, each taking only the
     * variable id and returning a plain result.
     */
    public RPCMicApResult micLowerLimitCurveOn_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 183, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micLowerLimitCurveOff_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 184, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micUpperLimitCurveOn_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 185, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micUpperLimitCurveOff_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 186, ret, varid);	
	
      return ret;
   }	
	
    /**
     * Reads the maximum group curve count with 170, while the matching setter below uses 180 and
     * an RPCMicVarInt_1 that carries the new count.
     */
    public RPCMicApIntRet_1 micGetMaxGroupCurveCount_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

      super.call (prog, 1, 170, ret, varid);

      return ret;
   } 
	
    public RPCMicApResult micSetMaxGroupCurveCount_1(RPCMicVarInt_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 180, ret, param);	
	
      return ret;
   }	
	
    /**
     * Adding a curve to or removing one from the group uses 171 and 172 with the variable id only.
     */
    public RPCMicApResult micAddCurveToGroup_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 171, ret, varid);	
	
      return ret;
   }

    public RPCMicApResult micRemoveCurveFromGroup_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 172, ret, varid);	
	
      return ret;
   }	
	
    /**
     * Procedure 173 takes an RPCMicVarInt_1, the variable plus an integer, to delete one buffered
     * curve.
     */
    public RPCMicApResult micDeleteBufferedCurve_1(RPCMicVarInt_1 param)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 173, ret, param);	
	
      return ret;
   }	
	
    /**
     * Group values come back from 174 as an RPCMicCurveArrayRet_1, the same array result type used
     * by micGetLimitCurves_1.
     */
    public RPCMicCurveArrayRet_1 micGetCurveGroupValues_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicCurveArrayRet_1 ret = new RPCMicCurveArrayRet_1();

      super.call (prog, 1, 174, ret, varid);

      return ret;
   }	
	
    /**
     * Procedure 175 sets the ideal curve from the group, and 176 returns a boolean result
     * reporting whether the ideal curve came from the group.
     */
    public RPCMicApResult micSetIdealCurveFromGroup_1(RPCMicVar_1 varid)
		throws RPCException, IOException {

      RPCMicApResult ret = new RPCMicApResult();

      super.call (prog, 1, 175, ret, varid);	
	
      return ret;
   }
	
    public RPCMicApBoolRet_1 micIsIdealCurveFromGroup_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApBoolRet_1 ret = new RPCMicApBoolRet_1();

      super.call (prog, 1, 176, ret, varid);

      return ret;
   }
	
   /**
    * Curve count and start id use 177 and 178 and both answer with an RPCMicApIntRet_1 for the
    * given variable.
    */
   public RPCMicApIntRet_1 micGetCurveCount_1(RPCMicVar_1 varid)
           throws RPCException, IOException {

      RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

      super.call (prog, 1, 177, ret, varid);

      return ret;
   }
	
    public RPCMicApIntRet_1 micGetStartID_1(RPCMicVar_1 varid)
        throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

      super.call (prog, 1, 178, ret, varid);

      return ret;
   }

    /**
     * The ap stubs start here; profile, curve-list, timing and group procedures 200 to 219 and the
     * batch forms 295 and 296 are each their mic counterpart plus 100, but from apGetCurveValues_1
     * onward the numbering no longer follows that offset.
     */
    public RPCStringArrayRet apGetProfiles_1() throws RPCException, IOException {
        RPCStringArrayRet ret = new RPCStringArrayRet();

        super.call(prog, 1, 200, ret, (XDR[]) null);

        return ret;
    }

    public RPCMicApIntRet_1 apGetProfileId_1(RPCString name)
            throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

        super.call(prog, 1, 201, ret, name);

        return ret;
    }

    public RPCApProfileRet_1 apGetProfile_1(int id)
            throws RPCException, IOException {

        RPCApProfileRet_1 ret = new RPCApProfileRet_1();

        super.call(prog, 1, 202, ret, new XDRInt(id));

        return ret;
    }

    public RPCMicApResult apSetProfile_1(RPCApProfile_1 p)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 203, ret, p);

        return ret;
    }

    public RPCMicApIntRet_1 apGetMaxValueCount_1(int id)
            throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

        super.call(prog, 1, 204, ret, new XDRInt(id));

        return ret;
    }

    /**
     * The ap stubs identify curves with RPCApVar_1 rather than RPCMicVar_1, yet return the shared
     * RPCMicApResult, so result handling can be common to both families.
     */
    public RPCMicApResult apAddCurve_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 205, ret, varid);

        return ret;
    }

    public RPCMicApResult apRemoveCurve_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 206, ret, varid);

        return ret;
    }

    public RPCApVarsRet_1 apGetCurveIds_1(int profid)
            throws RPCException, IOException {

        RPCApVarsRet_1 ret = new RPCApVarsRet_1();

        super.call(prog, 1, 207, ret, new XDRInt(profid));

        return ret;
    }

    public RPCMicApAddRemCurvesRet_1 apAddCurves_1(RPCApVars_1 varids)
            throws RPCException, IOException {

        RPCMicApAddRemCurvesRet_1 ret = new RPCMicApAddRemCurvesRet_1();

        super.call(prog, 1, 295, ret, varids);

        return ret;
    }

    public RPCMicApAddRemCurvesRet_1 apRemoveCurves_1(RPCApVars_1 varids)
            throws RPCException, IOException {

        RPCMicApAddRemCurvesRet_1 ret = new RPCMicApAddRemCurvesRet_1();

        super.call(prog, 1, 296, ret, varids);

        return ret;
    }    
    
    public RPCMicApResult apSetStartDelay_1(RPCMicApInt_1 value)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 208, ret, value);

        return ret;
    }

    public RPCMicApResult apSetInterval_1(RPCMicApInt_1 value)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 209, ret, value);

        return ret;
    }

    public RPCMicApResult apSetMeasureTime_1(RPCMicApInt_1 value)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 210, ret, value);

        return ret;
    }

    public RPCMicApIntRet_1 apGetStartDelay_1(int profid)
            throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

        super.call(prog, 1, 211, ret, new XDRInt(profid));

        return ret;
    }

    public RPCMicApIntRet_1 apGetInterval_1(int profid)
            throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

        super.call(prog, 1, 212, ret, new XDRInt(profid));

        return ret;
    }

    public RPCMicApIntRet_1 apGetMeasureTime_1(int profid)
            throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

        super.call(prog, 1, 213, ret, new XDRInt(profid));

        return ret;
    }

    /**
     * Shares RpcMicApMeasStatusRetPool with micGetMeasStatus_1, so both families receive their
     * measurement status in objects supplied by the same pool.
     */
    public RPCMicApMeasStatusRet_1 apGetMeasStatus_1(int profid)
            throws RPCException, IOException {

        RPCMicApMeasStatusRet_1 ret = RpcMicApMeasStatusRetPool.getRpcMicApMeasStatusRetObj();

        super.call(prog, 1, 214, ret, new XDRInt(profid));

        return ret;
    }

    /**
     * Unlike micGetChangeCount_1, this stub constructs a fresh RPCMicApIntRet_1 for each call
     * instead of taking one from RpcMicApIntRetPool.
     */
    public RPCMicApIntRet_1 apGetChangeCount_1(int profid)
            throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

        super.call(prog, 1, 215, ret, new XDRInt(profid));

        return ret;
    }
    
    public RPCMicApResult apIncChangeCount_1(int profid)
			throws RPCException, IOException {

		RPCMicApResult ret = new RPCMicApResult();

		super.call(prog, 1, 219, ret, new XDRInt(profid));

		return ret;
	}

    public RPCMicApResult apStartCurveGroup_1(int profid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 216, ret, new XDRInt(profid));

        return ret;
    }

    public RPCMicApResult apStopCurveGroup_1(int profid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 217, ret, new XDRInt(profid));

        return ret;
    }

    public RPCApVarsRet_1 apGetCurveGroupIds_1(int profid)
            throws RPCException, IOException {

        RPCApVarsRet_1 ret = new RPCApVarsRet_1();

        super.call(prog, 1, 218, ret, new XDRInt(profid));

        return ret;
    }

    /**
     * Uses procedure 250 where the mic form uses 130, and constructs a new RPCApCurveRet_1 instead
     * of drawing from the curve result pool.
     */
    public RPCApCurveRet_1 apGetCurveValues_1(RPCApVarInt2_1 intpair)
            throws RPCException, IOException {

        RPCApCurveRet_1 ret = new RPCApCurveRet_1();

        super.call(prog, 1, 250, ret, intpair);

        return ret;
    }

    public RPCMicApIntRet_1 apGetCurveValueIndex_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

        super.call(prog, 1, 251, ret, varid);

        return ret;
    }

    /**
     * ForSv start and stop and ideal set and delete use 280 to 283, where the mic side uses 132,
     * 133, 134 and 139.
     */
    public RPCMicApResult apStartCurveGroupForSv_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 280, ret, varid);

        return ret;
    }

    public RPCMicApResult apStopCurveGroupForSv_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 281, ret, varid);

        return ret;
    }

    public RPCMicApResult apSetIdealCurve_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 282, ret, varid);

        return ret;
    }

    public RPCMicApResult apDeleteIdealCurve_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 283, ret, varid);

        return ret;
    }

    /**
     * Lower and upper ideal curves use 284 to 287, alternating set and get, with RPCApVarCurve_1
     * carrying the curve data on writes.
     */
    public RPCMicApResult apSetLowerIdealCurve_1(RPCApVarCurve_1 curve)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 284, ret, curve);

        return ret;
    }

    public RPCApCurveRet_1 apGetLowerIdealCurve_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCApCurveRet_1 ret = new RPCApCurveRet_1();

        super.call(prog, 1, 285, ret, varid);

        return ret;
    }

    public RPCMicApResult apSetUpperIdealCurve_1(RPCApVarCurve_1 curve)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 286, ret, curve);

        return ret;
    }

    public RPCApCurveRet_1 apGetUpperIdealCurve_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCApCurveRet_1 ret = new RPCApCurveRet_1();

        super.call(prog, 1, 287, ret, varid);

        return ret;
    }

    /**
     * A single delta x per variable, sent as a double through RPCApVarDouble_1 with 252 and read
     * with 253, unlike the integer upper and lower delta x of the mic side.
     */
    public RPCMicApResult apSetDeltaX_1(RPCApVarDouble_1 param)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 252, ret, param);

        return ret;
    }

    public RPCMicApDoubleRet_1 apGetDeltaX_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApDoubleRet_1 ret = new RPCMicApDoubleRet_1();

        super.call(prog, 1, 253, ret, varid);

        return ret;
    }

    /**
     * Tolerances use 254 to 259 in the same single, single, pair order for setters and getters,
     * which lets each getter's number be found as the setter's plus three.
     */
    public RPCMicApResult apSetCurveLowerTol_1(RPCApVarDouble_1 param)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 254, ret, param);

        return ret;
    }

    public RPCMicApResult apSetCurveUpperTol_1(RPCApVarDouble_1 param)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 255, ret, param);

        return ret;
    }

    public RPCMicApResult apSetCurveTols_1(RPCApVarDouble2_1 param)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 256, ret, param);

        return ret;
    }

    public RPCMicApDoubleRet_1 apGetCurveLowerTol_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApDoubleRet_1 ret = new RPCMicApDoubleRet_1();

        super.call(prog, 1, 257, ret, varid);

        return ret;
    }

    public RPCMicApDoubleRet_1 apGetCurveUpperTol_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApDoubleRet_1 ret = new RPCMicApDoubleRet_1();

        super.call(prog, 1, 258, ret, varid);

        return ret;
    }

    public RPCMicApDouble2Ret_1 apGetCurveTols_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApDouble2Ret_1 ret = new RPCMicApDouble2Ret_1();

        super.call(prog, 1, 259, ret, varid);

        return ret;
    }

    /**
     * Procedures 260 and 261 set the maximum upper and minimum lower limits, and 262 and 263 read
     * them back in the same order.
     */
    public RPCMicApResult apSetMaxUpperLimit_1(RPCApVarDouble_1 param)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 260, ret, param);

        return ret;
    }

    public RPCMicApResult apSetMinLowerLimit_1(RPCApVarDouble_1 param)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 261, ret, param);

        return ret;
    }

    public RPCMicApDoubleRet_1 apGetMaxUpperLimit_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApDoubleRet_1 ret = new RPCMicApDoubleRet_1();

        super.call(prog, 1, 262, ret, varid);

        return ret;
    }

    public RPCMicApDoubleRet_1 apGetMinLowerLimit_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApDoubleRet_1 ret = new RPCMicApDoubleRet_1();

        super.call(prog, 1, 263, ret, varid);

        return ret;
    }

    /**
     * Calculation uses 264 to 266 and the resulting curves are read with 267 and 268; there is no
     * combined read like micGetLimitCurves_1 on the ap side.
     */
    public RPCMicApResult apCalcLimitCurves_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 264, ret, varid);

        return ret;
    }

    public RPCMicApResult apCalcLowerLimitCurve_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 265, ret, varid);

        return ret;
    }

    public RPCMicApResult apCalcUpperLimitCurve_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 266, ret, varid);

        return ret;
    }

    public RPCApCurveRet_1 apGetLowerLimitCurve_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCApCurveRet_1 ret = new RPCApCurveRet_1();

        super.call(prog, 1, 267, ret, varid);

        return ret;
    }

    public RPCApCurveRet_1 apGetUpperLimitCurve_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCApCurveRet_1 ret = new RPCApCurveRet_1();

        super.call(prog, 1, 268, ret, varid);

        return ret;
    }

    /**
     * Explicit limit curves are written with 279 and 288, numbers that lie among the ForSv and
     * on/off blocks, not next to the reads at 267 and 268.
     */
    public RPCMicApResult apSetLowerLimitCurve_1(RPCApVarCurve_1 curve)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 279, ret, curve);

        return ret;
    }
    
    public RPCMicApResult apSetUpperLimitCurve_1(RPCApVarCurve_1 curve)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 288, ret, curve);

        return ret;
    }

    /**
     * Procedure 269 returns the integral pair for a variable; the ap side defines no setter for
     * integrals here.
     */
    public RPCMicApDouble2Ret_1 apGetCurveIntegrals_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApDouble2Ret_1 ret = new RPCMicApDouble2Ret_1();

        super.call(prog, 1, 269, ret, varid);

        return ret;
    }

    /**
     * On and off switches for the ap limit curves use 289 to 292, taking only the variable id like
     * their mic counterparts at 183 to 186.
     */
    public RPCMicApResult apLowerLimitCurveOn_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 289, ret, varid);

        return ret;
    }

    public RPCMicApResult apLowerLimitCurveOff_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 290, ret, varid);

        return ret;
    }

    public RPCMicApResult apUpperLimitCurveOn_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 291, ret, varid);

        return ret;
    }

    public RPCMicApResult apUpperLimitCurveOff_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 292, ret, varid);

        return ret;
    }

    /**
     * Reads the maximum group curve count with 270; its setter is apSetMaxGroupCurveCount_1 at 293
     * near the end of the class.
     */
    public RPCMicApIntRet_1 apGetMaxGroupCurveCount_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

        super.call(prog, 1, 270, ret, varid);

        return ret;
    }

    public RPCMicApResult apAddCurveToGroup_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 271, ret, varid);

        return ret;
    }

    public RPCMicApResult apRemoveCurveFromGroup_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 272, ret, varid);

        return ret;
    }

    /**
     * Procedure 273 takes an RPCApVarInt_1, the variable plus an integer, matching
     * micDeleteBufferedCurve_1 at 173.
     */
    public RPCMicApResult apDeleteBufferedCurve_1(RPCApVarInt_1 param)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 273, ret, param);

        return ret;
    }

    /**
     * Group values for the ap side come from 274 as an RPCApCurveArrayRet_1, and the group-related
     * procedures that follow use 275 to 278.
     */
    public RPCApCurveArrayRet_1 apGetCurveGroupValues_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCApCurveArrayRet_1 ret = new RPCApCurveArrayRet_1();

        super.call(prog, 1, 274, ret, varid);

        return ret;
    }

    public RPCMicApResult apSetIdealCurveFromGroup_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 275, ret, varid);

        return ret;
    }

    public RPCMicApBoolRet_1 apIsIdealCurveFromGroup_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApBoolRet_1 ret = new RPCMicApBoolRet_1();

        super.call(prog, 1, 276, ret, varid);

        return ret;
    }

    public RPCMicApIntRet_1 apGetCurveCount_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

        super.call(prog, 1, 277, ret, varid);

        return ret;
    }

    public RPCMicApIntRet_1 apGetStartID_1(RPCApVar_1 varid)
            throws RPCException, IOException {

        RPCMicApIntRet_1 ret = new RPCMicApIntRet_1();

        super.call(prog, 1, 278, ret, varid);

        return ret;
    }

    public RPCMicApResult apSetMaxGroupCurveCount_1(RPCApVarInt_1 param)
            throws RPCException, IOException {

        RPCMicApResult ret = new RPCMicApResult();

        super.call(prog, 1, 293, ret, param);

        return ret;
    }

    /**
     * Procedure 999 is sent with no argument and a null result object, so no reply content is kept
     * and the method returns nothing; the only failure a caller sees is an RPCException or
     * IOException thrown by call.
     */
    public void micApFinishSubComm_1() throws RPCException, IOException {

        super.call(prog, 1, 999, (XDR) null, (XDR[]) null);
    }
}
