/*
 * Maps each public method onto one remote procedure call made through the inherited call method.
 * The program number comes from the prog field, the version is the literal 1, and each method
 * supplies its own fixed procedure number, an XDR argument array and an XDR result holder. Integer
 * parameters are wrapped in XDRInt, while structured parameters are sent as the caller built them.
 * The result object handed to call is the same object the method returns. The only state the
 * methods share is prog: the constructors set it and every call reads it again. No method checks
 * its arguments or the result before returning.
 */
package com.garravan.kemro.plc.network.rpc;

// RPCPdpClient class
public class RPCPdpClient extends com.garravan.jrpc.rpc.RPCClient {

	/**
	 * Default program number. The (host) constructor passes it to the superclass, and both the
	 * (host) and (host, timeout) constructors store it in prog.
	 */
	public static final int PDP_PROG = 5555;
	/**
	 * Program number sent as the first argument of every call below. It is public and read on each
	 * call, so assigning it after construction changes the program number of all later calls made
	 * through this object.
	 */
	public int prog;
	/**
	 * Version the (host) constructor passes to the superclass. It equals the literal 1 that every
	 * method below passes to call.
	 */
	public static final int PDP_VERS = 1;

	// --- Constructor ---
	public RPCPdpClient(String host, int prog, int vers)
			throws com.garravan.jrpc.rpc.RPCException, java.net.UnknownHostException, java.io.IOException {
		// The vers given here reaches only the superclass constructor. The methods below still
		// pass the literal 1 as the version argument of call, so a different vers does not change
		// the version they send.
		super(host, prog, vers);
		// Without this assignment prog would stay 0, and every method would send program number 0
		// instead of the one given to the superclass.
		this.prog = prog;
	}

	/**
	 * This form gives the superclass only host and timeout. The program number is kept only in the
	 * prog field, which is what every later call sends.
	 */
	public RPCPdpClient(String host, int timeout, int prog, int debug)
			throws com.garravan.jrpc.rpc.RPCException, java.net.UnknownHostException, java.io.IOException {
		super(host, timeout);
		this.prog = prog;
	}

	public RPCPdpClient(String host) throws com.garravan.jrpc.rpc.RPCException, java.net.UnknownHostException,
			java.io.IOException {
		// The superclass gets the default program and version, and the same default program is
		// stored in prog so that the methods send it too.
		super(host, PDP_PROG, PDP_VERS);
		this.prog = PDP_PROG;
	}

	/**
	 * Same as the four-argument form with prog fixed to PDP_PROG: the superclass sees only host
	 * and timeout.
	 */
	public RPCPdpClient(String host, int timeout) throws com.garravan.jrpc.rpc.RPCException, java.net.UnknownHostException,
			java.io.IOException {
		super(host, timeout);
		this.prog = PDP_PROG;
	}

	// --- Method getProfiles ---
	public com.garravan.kemro.plc.network.rpc.RPCProfilesRet_1 getProfiles_1() throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		// Each method builds a new result holder of the reply type it expects, unless it takes one
		// from a pool as a few methods below do.
		com.garravan.kemro.plc.network.rpc.RPCProfilesRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCProfilesRet_1();
		// Procedure 100 carries no parameters, so call gets null instead of an argument array,
		// unlike every other method except pdpFinishSubComm_1.
		super.call(prog, 1, 100, ret_1, null);
		return ret_1;
	}

	// --- Method getProfileId ---
	public com.garravan.kemro.plc.network.rpc.RPCPdPIdRet_1 getProfileId_1(
			com.garravan.kemro.plc.network.rpc.RPCString profileTyp) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdPIdRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdPIdRet_1();
		// From here on each request has exactly one argument, so the XDR array always has length
		// one. Structured arguments such as profileTyp are put in as given, with no null check.
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = profileTyp;
		// Procedure 101; the reply is read into the RPCPdPIdRet_1 created above, and that object
		// is returned.
		super.call(prog, 1, 101, ret_1, args);
		return ret_1;
	}

	// --- Method startPdMeasure ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult startPdMeasure_1(
			com.garravan.kemro.plc.network.rpc.RPCPdStartParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		// Like every set, add, remove, delete, stop, reset and increment method in this class,
		// this one gets back only an RPCPdResult.
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 200, with the caller's RPCPdStartParam_1 as the only argument.
		super.call(prog, 1, 200, ret_1, args);
		return ret_1;
	}

	// --- Method stopPdMeasure ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult stopPdMeasure_1(int pid) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		// An int pid is wrapped in a new XDRInt so that it fits the XDR argument array. Every
		// method that takes a pid or designator does the same.
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		// Procedure 201, the same procedure block as startPdMeasure_1 at 200.
		super.call(prog, 1, 201, ret_1, args);
		return ret_1;
	}

	// --- Method getPdMeasStatus ---
	public com.garravan.kemro.plc.network.rpc.RPCPdMeasStatusRet_1 getPdMeasStatus_1(int pid)
			throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		// Unlike most methods, the result holder comes from
		// RpcPdMeasStatusRetPool.getRpcSaAlarmObj rather than from new. The object that pool hands
		// out is the one passed to call for procedure 202 and then returned.
		com.garravan.kemro.plc.network.rpc.RPCPdMeasStatusRet_1 ret_1 = RpcPdMeasStatusRetPool.getRpcSaAlarmObj();

		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		super.call(prog, 1, 202, ret_1, args);
		return ret_1;
	}

	// --- Method incPdPartChangeCount ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult incPdPartChangeCount_1(
			com.garravan.kemro.plc.network.rpc.RPCPdInt_1 param) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 203, with the caller's RPCPdInt_1 as the only argument.
		super.call(prog, 1, 203, ret_1, args);
		return ret_1;
	}

	// --- Method getPdPartChangeCounts ---
	public com.garravan.kemro.plc.network.rpc.RPCPdIntsRet_1 getPdPartChangeCounts_1(int pid)
			throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		// The result holder comes from RpcPdIntsRetPool instead of new, as in getPdMeasStatus_1.
		// It is passed to procedure 204 and returned.
		com.garravan.kemro.plc.network.rpc.RPCPdIntsRet_1 ret_1 = RpcPdIntsRetPool.getRpcPdIntsRetObj();

		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		super.call(prog, 1, 204, ret_1, args);
		return ret_1;
	}

	// --- Method setPdMeasure ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult setPdMeasure_1(
			com.garravan.kemro.plc.network.rpc.RPCPdMeasureParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 205. The next method, getPdMeasure_1, uses 206 and takes a pid instead of a
		// parameter struct.
		super.call(prog, 1, 205, ret_1, args);
		return ret_1;
	}

	// --- Method getPdMeasure ---
	public com.garravan.kemro.plc.network.rpc.RPCPdMeasureRet_1 getPdMeasure_1(int pid)
			throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdMeasureRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdMeasureRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		super.call(prog, 1, 206, ret_1, args);
		return ret_1;
	}

	// --- Method removePdCurves ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult removePdCurves_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarsParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		super.call(prog, 1, 207, ret_1, args);
		return ret_1;
	}

	// --- Method getPdMaxValueCount ---
	public com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1 getPdMaxValueCount_1(int pid)
			throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		// The result is a new RPCPdIntRet_1 here, although getPdVarDataIndex_1 takes the same type
		// from RpcPdIntRetPool.
		com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		// Procedure 208, with the pid as its only argument.
		super.call(prog, 1, 208, ret_1, args);
		return ret_1;
	}

	// --- Method resetMeasureCount ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult resetMeasureCount_1(int pid)
			throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		// Procedure 209, with the pid as its only argument and a plain RPCPdResult back.
		super.call(prog, 1, 209, ret_1, args);
		return ret_1;
	}

	// --- Method setPdpProfile ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult setPdpProfile_1(
			com.garravan.kemro.plc.network.rpc.RPCPdpProfile_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 210; param is encoded by RPCPdpProfile_1.write. That method writes exactly
		// three change counts, so changeCounts must hold at least three entries.
		super.call(prog, 1, 210, ret_1, args);
		return ret_1;
	}

	// --- Method getPdpProfile ---
	public com.garravan.kemro.plc.network.rpc.RPCPdpProfileRet_1 getPdpProfile_1(int pid)
			throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdpProfileRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdpProfileRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		// Procedure 211. RPCPdpProfileRet_1 reads an RPCPdResult followed by a full
		// RPCPdpProfile_1, so both fields are replaced on every reply.
		super.call(prog, 1, 211, ret_1, args);
		return ret_1;
	}

	// --- Method addPdpCurves ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult addPdpCurves_1(
			com.garravan.kemro.plc.network.rpc.RPCPdpVars_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 212; getPdpCurves_1 below uses 213 with a pid.
		super.call(prog, 1, 212, ret_1, args);
		return ret_1;
	}

	// --- Method getPdpCurves ---
	public com.garravan.kemro.plc.network.rpc.RPCPdpVarsRet_1 getPdpCurves_1(int pid) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdpVarsRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdpVarsRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		super.call(prog, 1, 213, ret_1, args);
		return ret_1;
	}

	// --- Method setPdpTriggerMeasure ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult setPdpTriggerMeasure_1(
			com.garravan.kemro.plc.network.rpc.RPCPdpMeasureParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 214; param is encoded by RPCPdpMeasureParam_1.write, which needs trigger to be
		// set, along with the branch object that matches trigger.kind.
		super.call(prog, 1, 214, ret_1, args);
		return ret_1;
	}

	// --- Method getPdpTriggerIndex ---
	public com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1 getPdpTriggerIndex_1(int pid)
			throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		// Procedure 215, the last number in the 200 block; the next method starts a new block at
		// 220.
		super.call(prog, 1, 215, ret_1, args);
		return ret_1;
	}

	// --- Method setPdgProfile ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult setPdgProfile_1(
			com.garravan.kemro.plc.network.rpc.RPCPdgProfile_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedures 220 to 223 follow the same pattern as 210 to 213: set profile, get profile by
		// pid, add curves, get curves by pid.
		super.call(prog, 1, 220, ret_1, args);
		return ret_1;
	}

	// --- Method getPdgProfile ---
	public com.garravan.kemro.plc.network.rpc.RPCPdgProfileRet_1 getPdgProfile_1(int pid)
			throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdgProfileRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdgProfileRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		super.call(prog, 1, 221, ret_1, args);
		return ret_1;
	}

	// --- Method addPdgCurves ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult addPdgCurves_1(
			com.garravan.kemro.plc.network.rpc.RPCPdgVars_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		super.call(prog, 1, 222, ret_1, args);
		return ret_1;
	}

	// --- Method getPdgCurves ---
	public com.garravan.kemro.plc.network.rpc.RPCPdgVarsRet_1 getPdgCurves_1(int pid) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdgVarsRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdgVarsRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		super.call(prog, 1, 223, ret_1, args);
		return ret_1;
	}

	// --- Method setPdmProfile ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult setPdmProfile_1(
			com.garravan.kemro.plc.network.rpc.RPCPdmProfile_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedures 230 to 233 again follow the set, get, add, get-curves pattern of the 220
		// block.
		super.call(prog, 1, 230, ret_1, args);
		return ret_1;
	}

	// --- Method getPdmProfile ---
	public com.garravan.kemro.plc.network.rpc.RPCPdmProfileRet_1 getPdmProfile_1(int pid)
			throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdmProfileRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdmProfileRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = new com.garravan.jrpc.rpc.XDRInt(pid);
		super.call(prog, 1, 231, ret_1, args);
		return ret_1;
	}

	// --- Method addPdmCurves ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult addPdmCurves_1(
			com.garravan.kemro.plc.network.rpc.RPCPdmVars_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		super.call(prog, 1, 232, ret_1, args);
		return ret_1;
	}

	// --- Method getPdmCurves ---
	public com.garravan.kemro.plc.network.rpc.RPCPdmVarsRet_1 getPdmCurves_1(int designator)
			throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdmVarsRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdmVarsRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		// The int is named designator here, but it is wrapped and sent exactly like the pid of the
		// other getters.
		args[0] = new com.garravan.jrpc.rpc.XDRInt(designator);
		super.call(prog, 1, 233, ret_1, args);
		return ret_1;
	}

	// --- Method getPdVarDataIndex ---
	public com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1 getPdVarDataIndex_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		// The result holder comes from RpcPdIntRetPool for procedure 300, while the other
		// RPCPdIntRet_1 getters create theirs with new.
		com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1 ret_1 = RpcPdIntRetPool.getRpcPdIntRetObj();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		super.call(prog, 1, 300, ret_1, args);
		return ret_1;
	}

	// --- Method getPdVarData ---
	public com.garravan.kemro.plc.network.rpc.RPCPdVarDataRet_1 getPdVarData_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarInt2Param_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		// The result holder comes from RpcPdVarDataRetPool. Procedure 301 takes an
		// RPCPdVarInt2Param_1, the same argument type as getPdVarDataExt_1.
		com.garravan.kemro.plc.network.rpc.RPCPdVarDataRet_1 ret_1 = RpcPdVarDataRetPool.getRpcPdVarDataRetObj();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		super.call(prog, 1, 301, ret_1, args);
		return ret_1;
	}

	// --- Method getPdVarDataExt ---
	public com.garravan.kemro.plc.network.rpc.RPCPdVarDataRetExt_1 getPdVarDataExt_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarInt2Param_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdVarDataRetExt_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdVarDataRetExt_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 303 uses the same argument type as getPdVarData_1 but reads into a newly
		// created RPCPdVarDataRetExt_1. Its number is above deletePdVarData_1's 302 below, so the
		// methods are not in procedure order.
		super.call(prog, 1, 303, ret_1, args);
		return ret_1;
	}

	// --- Method deletePdVarData ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult deletePdVarData_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 302, with the same RPCPdVarParam_1 argument type that getPdVarDataIndex_1
		// uses.
		super.call(prog, 1, 302, ret_1, args);
		return ret_1;
	}

	// --- Method getPdmVarFloatMean ---
	public com.garravan.kemro.plc.network.rpc.RPCPdDoubleRet_1 getPdmVarFloatMean_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdDoubleRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdDoubleRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedures 330 and 331 both take an RPCPdVarParam_1 and reply with an RPCPdDoubleRet_1.
		// Only the procedure number tells them apart.
		super.call(prog, 1, 330, ret_1, args);
		return ret_1;
	}

	// --- Method getPdmVarOverallMean ---
	public com.garravan.kemro.plc.network.rpc.RPCPdDoubleRet_1 getPdmVarOverallMean_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdDoubleRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdDoubleRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		super.call(prog, 1, 331, ret_1, args);
		return ret_1;
	}

	// --- Method setPdmTolWarnLimits ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult setPdmTolWarnLimits_1(
			com.garravan.kemro.plc.network.rpc.RPCPdmTolWarnParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 332. The setters in the 330 block take their own parameter types, while the
		// matching getters take the plain RPCPdVarParam_1.
		super.call(prog, 1, 332, ret_1, args);
		return ret_1;
	}

	// --- Method getPdmTolWarnLimits ---
	public com.garravan.kemro.plc.network.rpc.RPCPdmTolWarnRet_1 getPdmTolWarnLimits_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdmTolWarnRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdmTolWarnRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 333, replying with an RPCPdmTolWarnRet_1 rather than a plain int or double.
		super.call(prog, 1, 333, ret_1, args);
		return ret_1;
	}

	// --- Method setPdmFlMeanValCount ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult setPdmFlMeanValCount_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarIntParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedures 334 and 336 both take an RPCPdVarIntParam_1 and differ only in procedure
		// number.
		super.call(prog, 1, 334, ret_1, args);
		return ret_1;
	}

	// --- Method getPdmFlMeanValCount ---
	public com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1 getPdmFlMeanValCount_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 335; the reply is a newly created RPCPdIntRet_1.
		super.call(prog, 1, 335, ret_1, args);
		return ret_1;
	}

	// --- Method setPdmSampleSize ---
	public com.garravan.kemro.plc.network.rpc.RPCPdResult setPdmSampleSize_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarIntParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdResult ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdResult();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		super.call(prog, 1, 336, ret_1, args);
		return ret_1;
	}

	// --- Method getPdmSampleSize ---
	public com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1 getPdmSampleSize_1(
			com.garravan.kemro.plc.network.rpc.RPCPdVarParam_1 param) throws com.garravan.jrpc.rpc.RPCException,
			java.io.IOException {
		com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1 ret_1 = new com.garravan.kemro.plc.network.rpc.RPCPdIntRet_1();
		com.garravan.jrpc.rpc.XDR[] args = new com.garravan.jrpc.rpc.XDR[1];
		args[0] = param;
		// Procedure 337, the highest number in the 330 block.
		super.call(prog, 1, 337, ret_1, args);
		return ret_1;
	}

	// --- Method pdpFinishSubComm ---
	public void pdpFinishSubComm_1() throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		// Procedure 999 is called with no arguments and a null result holder. The method therefore
		// returns nothing, and there is no reply object for the caller to inspect.
		super.call(prog, 1, 999, null, null);
	}

}
