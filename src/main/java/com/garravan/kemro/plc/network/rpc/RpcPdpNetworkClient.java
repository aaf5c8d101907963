/*
 * Implements the PDP network client over RPC against a PDP server on a PLC host. connect gets a
 * server manager for the host, has it create a PDP server, opens an RPCPdpClient to that server's
 * program number and settles on a protocol version. The remote calls switch on that version:
 * version 1 is the only one served, and any other version makes a call log an error and return its
 * default (null, 0, -1 or -11111). In version 1, a call copies local values (profiles, SvIds,
 * measure settings, limits) into RPC structures and sends them. It then passes the returned result
 * code to checkResult, which throws NetworkException for anything but PD_OK, and converts the
 * reply back to local types. connect must run before any other call, and disconnect removes the
 * server and then disconnects the manager.
 */
package com.garravan.kemro.plc.network.rpc;

import com.ibm.log4j.Category;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.PdProfileMeasure;
import com.garravan.kemro.plc.network.PdProfiles;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.PdTriggerProfileMeasure;
import com.garravan.kemro.plc.network.PdpNetworkClient;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.MemoryErrorLogger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * connect sets up the state that every call shares: manager and serverDesc identify the server to
 * remove on disconnect, pdpClient carries every request, and version selects the protocol branch.
 */
public class RpcPdpNetworkClient
  extends PdpNetworkClient
{
	/**
	 * Obtained per host in connect; it stays null until then, which is why disconnect checks it
	 * before use.
	 */
	private RpcNetworkServerManager      manager         = null;
	private RpcNetworkServerDesc         serverDesc;
	/**
	 * Created in connect after the server exists; every remote operation and setSoTimeout
	 * dereference it, so connect must come first.
	 */
	private RPCPdpClient                 pdpClient       = null;
	/**
	 * Negotiated protocol version; it stays 0 until connect, and only the value 1 has a branch in
	 * the remote calls.
	 */
	private int                          version;
	private Category CAT = Category.getInstance ("RpcPdpNetworkClient");

	public void connect (String host, String userName)
	 	throws UnknownHostException, NetworkException, IOException
	{
		// The manager is fetched before the try block, so it is already set for disconnect even if
		// connecting to it fails.
		manager = RpcNetworkServerManager.getInstance (host);
		try {
			if (debugCalls)
				CAT.debug ("connect to:host  user:user  station:station");
			if (debugConnection)
				CAT.debug ("connect to server manager on host:" + host);
			// The manager connection must exist before it can create a PDP server on the PLC.
			manager.connect (host);
			if (debugConnection)
				CAT.debug ("create PdpServer on PLC with user:user  station:station");
			// The returned descriptor supplies the program number and server version used next,
			// and is kept so disconnect can remove this server.
			serverDesc = manager.createPdpServer ("user", userName, "station");
			// The client reaches the new server through its program number. version then becomes
			// the smaller of 1 and the server version: a server reporting 2 gives 1, while one
			// reporting 0 gives 0, which sends every versioned call into its unsupported branch.
			pdpClient = new RPCPdpClient (host, serverDesc.getProgramNumber (), 1);
			// use the lower of the client version (1) and the server version
			version = 1 > serverDesc.getVersion () ?
			 serverDesc.getVersion () : 1;
			if (debugConnection)
				CAT.debug ("created PdpClient: version:" + version + "  program number:" +
				 serverDesc.getProgramNumber ());
		} catch (RPCException e) {
			// Only RPCException is converted here; UnknownHostException and IOException leave the
			// method unchanged.
			throw convertToNetworkException (e);
		}
	}

	/**
	 * Tears down in reverse order of connect: the PDP server is removed first if one was created,
	 * then the manager is disconnected.
	 */
	public void disconnect ()
	 	throws NetworkException, IOException
	{
		if (debugCalls)
			CAT.debug ("disconnect");
		// serverDesc is null when connect never reached createPdpServer, so there is then no
		// server to remove.
		if (serverDesc != null) {
			try {
				if (debugConnection)
					CAT.debug ("remove SvServer on PLC with program number:" +
					 serverDesc.getProgramNumber ());
				// Every failure of the removal is absorbed, whether RPCException or any other
				// Throwable, so the manager is still disconnected below.
				manager.removeServer (serverDesc);
			} catch (RPCException e) {
			} catch (OutOfMemoryError e) {
    				// On OutOfMemoryError the static memBuffer reference is dropped and garbage
    				// collection is requested before the error is logged with the current thread's
    				// name.
    				MemoryErrorLogger.memBuffer = null;
				System.gc();
    				MemoryErrorLogger.logMemError(Thread.currentThread().getName());
			} catch (Throwable e) {}
		}
		if (debugConnection)
			CAT.debug ("disconnect server manager");
		// manager is null if connect was never called.
		if (manager != null)
			manager.disconnect ();
	}

	public void setSoTimeout (int timeout)
		throws IOException
	{
		// Applies the socket timeout to the RPC client, which exists only after connect.
		pdpClient.setSoTimeout (timeout);
	}

	NetworkException convertToNetworkException (RPCException e)
	{
		// An RPC error of kind 3 maps to NetworkException code 18 and every other kind to code 1;
		// the message is copied and the original exception is kept as the cause.
		return e.getKind () == 3 ?
		 new NetworkException (18, e.getMessage (), e) :
		 new NetworkException (1, e.getMessage (), e);
	}

	// maps the result codes of the PDP server to network exceptions
	private void checkResult (int result)
	 	throws NetworkException
	{
		// Maps each non-OK result to a NetworkException code: out of memory gives 10, variable
		// redefined 17, internal error 6, invalid type 9, and every other listed or unknown result
		// 1. The debug line is written only when debugNegativeResults is set, just before the
		// throw.
		switch (result) {
		// PD_OK is the only result for which the method returns normally.
		case RPCPdResult.PD_OK:
			return;
		case RPCPdResult.PD_OUT_OF_MEMORY:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp out of memory");
			throw new NetworkException (10, "plc out of memory");
		case RPCPdResult.PD_VAR_REDEFINED:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp variable redefined");
			throw new NetworkException (17, "pdp variable redefined");
		case RPCPdResult.PD_VAR_UNKNOWN:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp unknown variable");
			throw new NetworkException (1, "pdp unknown variable");
		case RPCPdResult.PD_INVALID_VALUE:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp invalid value error");
			throw new NetworkException (1, "pdp invalid value error");
		case RPCPdResult.PD_INVALID_PROFILE:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp invalid profile");
			throw new NetworkException (1, "pdp invalid profile");
		case RPCPdResult.PD_NOT_AVAILABLE:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp variable redefined");
			throw new NetworkException (1, "pdp not available");
		case RPCPdResult.PD_INTERNAL_ERROR:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp internal error");
			throw new NetworkException (6,
			 "plc internal error");
		case RPCPdResult.PD_SUBCALL_FAILED:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp variable redefined");
			throw new NetworkException (1, "pdp subcall failed");
		case RPCPdResult.PD_INVALID_TYPE:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp invalid type");
			throw new NetworkException (9, "pdp invalid type");
		case RPCPdResult.PD_PROFILE_CHANGED:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp profile changed");
			throw new NetworkException (1, "pdp profile changed");
		case RPCPdResult.PD_NOT_STARTED:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp not started");
			throw new NetworkException (1, "pdp not started");
		case RPCPdResult.PD_ALREADY_STARTED:
			if (debugNegativeResults)
				CAT.debug ("checkResult: pdp allready started");
			throw new NetworkException (1, "pdp allready started");
		// An unlisted result carries its number in the message, e.g. result 42 gives "plc general
		// error: result=42".
		default:
			if (debugNegativeResults)
				CAT.debug ("checkResult: plc general error: result=" + result);
			throw new NetworkException (1,
			 "plc general error: result=" + result);
		}
	}

	/**
	 * Copies the counter-based c fields, the time-based t fields and the measure type from a
	 * profile into a new RPCPdMeasure; setPdgProfile, setPdpProfile and setPdmProfile all build
	 * their measure part here.
	 */
	private RPCPdMeasure fillRPCMeasure (PdProfileData profData)
	{
		RPCPdMeasure measure = new RPCPdMeasure ();

		measure.cDelay = profData.getCDelay ();
		measure.cDuration = profData.getCDuration ();
		measure.cInterval = profData.getCInterval ();
		SvId cCounter = profData.getCounterId ();
		// Without a counter id, an empty remote id is sent with an empty derefOffset array and a
		// fresh main id. cInterval is then overwritten with 0 after being copied above, so a
		// profile with cInterval 5 and no counter sends cInterval 0.
		if (cCounter == null) {
			RPCSvId_1 counter = new RPCSvId_1 ();
			counter.derefOffset = new int[0];
			counter.mainId = new RPCSvMainId_1 ();
			measure.cCounter = counter;
			measure.cInterval = 0;
		} else {
			// The cast requires the counter id to be an RpcSvId1; any other SvId implementation
			// throws ClassCastException.
			measure.cCounter = ((RpcSvId1)cCounter).toRemote ();
		}
		RPCPdMeasType measType = new RPCPdMeasType ();
		measType.value = profData.getMeasType ();
		measure.measureType = measType;
		measure.tDelay = profData.getTDelay ();
		measure.tDuration = profData.getTDuration ();
		measure.tInterval = profData.getTInterval ();

		return measure;
	}

	/**
	 * Fetches all profile names and types in one call, then resolves each name's id with a
	 * separate getProfileId call, so n profiles cost n + 1 round trips.
	 */
	public PdProfiles getProfiles ()
	 	throws NetworkException, IOException
	{
		String[] names = null;
		int[] types = null;
		int[] ids = null;
		PdProfiles profiles = null;
		RPCProfilesRet_1 ret_1 = null;

		if (debugCalls)
			CAT.debug ("getProfiles: ID not shown" );
		switch (version) {
		case 1:
			try {
				ret_1 = pdpClient.getProfiles_1 ();
				// The result is checked before any name is read, so an error code means no
				// profiles are built.
				checkResult (ret_1.result.value);
				PdpObjectPool.releasePDResultObj ( ret_1.result );
				RPCString[] rpcNames = ret_1.names;
				// The three arrays are parallel and sized by the name count; types[i] and ids[i]
				// belong to names[i].
				names = new String[rpcNames.length];
				types = new int[rpcNames.length];
				ids = new int[rpcNames.length];
				for (int i = 0; i < rpcNames.length; i++) {
					names[i] = rpcNames[i].name;
					types[i] = ret_1.types[i].value;
					// Each id lookup is a remote call of its own and can throw, which abandons the
					// whole listing.
					ids[i] = getProfileId (names[i]);
				}
				profiles = new PdProfiles (names, types, ids);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getProfiles " + ne.getMessage ());
				throw ne;
			}
			break;
		// With any version other than 1 nothing is fetched and null is returned.
		default:
			CAT.error ("RPC version not supported: getItemId");
			break;
		}
		return profiles;
	}

	/**
	 * Sends the name in a pooled RPCString and returns the id the server reports, or 0 when the
	 * version is unsupported.
	 */
	public int getProfileId (String name)
	 	throws NetworkException, IOException
	{
		RPCString rName = null;
		RPCPdPIdRet_1 ret_1 = null;

		if (debugCalls)
			CAT.debug ("getProfileId: ID not shown" );
		switch (version) {
		case 1:
			try {
				rName = RpcObjectPool.getRPCStringObj ();
				rName.name = name;
				ret_1 = pdpClient.getProfileId_1 (rName);
				// The string object goes back to its pool right after the call and before the
				// result check, so an error result does not keep it borrowed.
				RpcObjectPool.releaseRPCStringObj ( rName ) ;
				checkResult (ret_1.result.value);
				PdpObjectPool.releasePDResultObj ( ret_1.result );
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getProfileId for name " + name + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getProfileId");
			break;
		}
		// ret_1 is null only in the unsupported-version branch, since a failed call or an error
		// result throws before this line.
		return ret_1 == null ? 0 : ret_1.id;
	}

	/**
	 * Returns the change-count array the server holds for one profile, or null when the version is
	 * unsupported.
	 */
	public int[] getPartChangeCounts (int profile)
	 	throws NetworkException, IOException
	{
		RPCPdIntsRet_1 ret_1 = null;
		int[] counts = null;

		if (debugCalls)
			CAT.debug ("getChangeCount: ID not shown" );
		switch (version) {
		case 1:
			try {
				ret_1 = pdpClient.getPdPartChangeCounts_1 (profile);
				checkResult (ret_1.result.value);
				// The array reference is taken before the reply object is handed back to its pool.
				counts = ret_1.vals;
				RpcPdIntsRetPool.releaseRpcPdIntsRetObj (ret_1);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getChangeCount for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getChangeCount");
			break;
		}
		return counts;
	}

	/**
	 * Sends the profile and element index together in one RPCPdInt_1 to increment that element's
	 * part change count on the server.
	 */
	public void incPartChangeCount (int profile, int element)
	 	throws NetworkException, IOException
	{
		RPCPdResult result = null;
		RPCPdInt_1 par = null;

		if (debugCalls)
			CAT.debug ("incChangeCount: ID not shown" );
		switch (version) {
		case 1:
			try {
				par = new RPCPdInt_1 ();
				par.profile = profile;
				par.val = element;
				result = pdpClient.incPdPartChangeCount_1 (par);
				checkResult (result.value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("incChangeCount for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: incChangeCount");
			break;
		}
	}

	/**
	 * Starts measuring for a profile; initMeasure is forwarded unchanged for the server to act on.
	 */
	public void startPdMeasure (int profile, boolean initMeasure)
	 	throws NetworkException, IOException
	{
		RPCPdResult result = null;
		RPCPdStartParam_1 ret_1 = null;

		if (debugCalls)
			CAT.debug ("startPdMeasure: ID not shown" );
		switch (version) {
		case 1:
			try {
				ret_1 = new RPCPdStartParam_1 ();
				ret_1.profile = profile;
				ret_1.initMeasure = initMeasure;
				result = pdpClient.startPdMeasure_1 ( ret_1);
				checkResult (result.value);
				PdpObjectPool.releasePDResultObj ( result ) ;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("StartpdmMeasure for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: startPdMeasure");
			break;
		}
	}

	/**
	 * Stops measuring for a profile; a non-OK result surfaces as NetworkException through
	 * checkResult.
	 */
	public void stopPdMeasure (int profile)
	 	throws NetworkException, IOException
	{
		RPCPdResult result = null;

		if (debugCalls)
			CAT.debug ("stopPdMeasure: ID not shown" );
		switch (version) {
		case 1:
			try {
				result = pdpClient.stopPdMeasure_1 (profile);
				checkResult (result.value);
				PdpObjectPool.releasePDResultObj ( result ) ;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("StoppdmMeasure for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: stopPdMeasure");
			break;
		}
	}

	/**
	 * Returns the server's measure status for a profile, or -1 when the version is unsupported.
	 */
	public int getPdMeasStatus (int profile)
	 	throws NetworkException, IOException
	{
		RPCPdMeasStatusRet_1 ret_1 = null;
		int status = -1;

		if (debugCalls)
			CAT.debug ("getPdMeasStatus: ID not shown" );
		switch (version) {
		case 1:
			try {
				ret_1 = pdpClient.getPdMeasStatus_1 (profile);
				checkResult (ret_1.result.value);
				PdpObjectPool.releasePDResultObj ( ret_1.result ) ;
				// The status is read after the result part is released but before the whole reply
				// goes back to its own pool.
				status = ret_1.status.value;
				RpcPdMeasStatusRetPool.releaseRpcSaAlarmObj (ret_1);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("GetPdmMeasstatus for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdMeasStatus");
			break;
		}
		return status;
	}

	/**
	 * Builds the remote PDG profile from the id, change counts, shared measure settings and one
	 * entry per variable, with each SvId converted by toRemote.
	 */
	public void setPdgProfile (PdProfileData profData)
	 	throws NetworkException, IOException
	{
		RPCPdgProfile_1 rProfile = null;
		RPCPdgVar_1[] rDgVars = null;
		RPCPdResult result = null;

		if (debugCalls) {
			CAT.debug ("setPdgProfile: ID not shown");
			CAT.debug (profData.toString ());
		}
		switch (version) {
		case 1:
			try {
				rProfile = new RPCPdgProfile_1 ();
				rProfile.profile = profData.getProfileId ();
				rProfile.changeCounts = profData.getChangeCounts ();
				rProfile.measure = fillRPCMeasure (profData);
				PdSvData[] dgVars = profData.getPdSvData ();
				// getPdSvData must return a non-null array here; its length fixes how many
				// variables are sent.
				rDgVars = new RPCPdgVar_1[dgVars.length];
				RPCPdgVar_1 rDgVar = null;
				for (int i = 0; i < rDgVars.length; i++) {
					rDgVar = new RPCPdgVar_1 ();
					rDgVar.var = ((RpcSvId1)dgVars[i].getSvId ()).toRemote ();
					rDgVars[i] = rDgVar;
				}
				rProfile.vars = rDgVars;
				result = pdpClient.setPdgProfile_1 (rProfile);
				checkResult (result.value);
				PdpObjectPool.releasePDResultObj ( result ) ;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("SetPdgProfile for id " + profData.getProfileId () +
				 " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: setPdmProfile");
			break;
		}
	}

	/**
	 * Reads a PDG profile and rebuilds it locally, taking each variable's IEC type from
	 * HmiVariableService. The PdProfileData is created before the version switch, so an
	 * unsupported version returns an object holding only the host.
	 */
	public PdProfileData getPdgProfile (int profile)
	 	throws NetworkException, IOException
	{
		RPCPdgProfileRet_1 ret_1 = null;
		PdProfileData profData = new PdProfileData (pdpClient.getHost ());

		if (debugCalls)
			CAT.debug ("PdProfileData: ID not shown");
		switch (version) {
		case 1:
			try {
				ret_1 = pdpClient.getPdgProfile_1 (profile);
				checkResult (ret_1.result.value);
				PdpObjectPool.releasePDResultObj ( ret_1.result ) ;
				profData.setChangeCounts (ret_1.prefs.changeCounts);
				profData.setProfileId (profile);
				profData.setCDelay (ret_1.prefs.measure.cDelay);
				profData.setCDuration (ret_1.prefs.measure.cDuration);
				profData.setCInterval (ret_1.prefs.measure.cInterval);
				// The counter id is always wrapped, even when the server returns the empty id that
				// fillRPCMeasure sends for a missing counter.
				profData.setCounterId (new RpcSvId1 (ret_1.prefs.measure.cCounter));
				profData.setMeasType (ret_1.prefs.measure.measureType.value);
				profData.setTDelay (ret_1.prefs.measure.tDelay);
				profData.setTDuration (ret_1.prefs.measure.tDuration);
				profData.setTInterval (ret_1.prefs.measure.tInterval);
				PdSvData[] pdSvData = new PdSvData[ret_1.prefs.vars.length];
				for (int i = 0; i < pdSvData.length; i++) {
					pdSvData[i] = new PdSvData (pdpClient.getHost ());
					pdSvData[i].setSvId (new RpcSvId1 (ret_1.prefs.vars[i].var));
					// A variable is first looked up by SvId in the service for this host. If that
					// gives null, its name is resolved and the variable fetched by name, and any
					// exception from that second lookup is ignored.
					KVariable kv = HmiVariableService.getService (pdpClient.getHost ()).get (
					 pdSvData[i].getSvId ());
					if (kv == null) {
						HmiVariableService hmiVar = HmiVariableService.getService (pdpClient.getHost ());
						try {
							kv = hmiVar.getVariable (hmiVar.getVarName (pdSvData[i].getSvId ()));
						} catch (Exception e) {
						}
						// A variable that neither lookup finds aborts the whole read with
						// NetworkException code 1. This is not an RPCException, so it passes the
						// catch below unlogged.
						if (kv == null)
							throw new NetworkException (1, "pdp unknown variable");
					}
					// The IEC type comes from the local variable description, not from the server
					// reply.
					pdSvData[i].setIecType (kv.getIecType ());
				}
				profData.setPdSvData (pdSvData);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdgProfile for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: PdProfileData");
			break;
		}
		return profData;
	}

	/**
	 * Sends a PDP profile built the same way as setPdgProfile, but with RPCPdpVar_1 entries.
	 */
	public void setPdpProfile (PdProfileData profData)
	 	throws NetworkException, IOException
	{
		RPCPdpProfile_1 pdpProfile = null;
		RPCPdpVar_1[] pdpVars = null;
		RPCPdResult result = null;

		if (debugCalls) {
			CAT.debug ("setPdpProfile: ID not shown");
			CAT.debug (profData.toString ());
		}
		switch (version) {
		case 1:
			try {
				pdpProfile = new RPCPdpProfile_1 ();
				pdpProfile.profile = profData.getProfileId ();
				pdpProfile.changeCounts = profData.getChangeCounts ();
				pdpProfile.measure = fillRPCMeasure (profData);
				PdSvData[] pdSvData = profData.getPdSvData ();
				// A null variable array is sent as an empty list: varCount stays 0 and a
				// zero-length vars array is sent.
				int varCount = 0;
				if (pdSvData != null)
					varCount = pdSvData.length;
				pdpVars = new RPCPdpVar_1[varCount];
				RPCPdpVar_1 pdpVar = null;
				for (int i = 0; i < varCount; i++) {
					pdpVar = new RPCPdpVar_1 ();
					pdpVar.var = ((RpcSvId1)pdSvData[i].getSvId ()).toRemote ();
					pdpVars[i] = pdpVar;
				}
				pdpProfile.vars = pdpVars;
				result = pdpClient.setPdpProfile_1 (pdpProfile);
				checkResult (result.value);
				PdpObjectPool.releasePDResultObj ( result ) ;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("SetPdpProfile for id " + profData.getProfileId () +
				 " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: setPdpProfile");
			break;
		}
	}

	/**
	 * Reads a PDP profile the way getPdgProfile reads a PDG one. It uses the same two-step
	 * variable lookup, which throws NetworkException code 1 for a variable that cannot be
	 * resolved.
	 */
	public PdProfileData getPdpProfile (int profile)
	 	throws NetworkException, IOException
	{
		RPCPdpProfileRet_1 ret_1 = null;
		PdProfileData profData = new PdProfileData (pdpClient.getHost ());

		if (debugCalls)
			CAT.debug ("getPdgProfile for id " + profile);
		switch (version) {
		case 1:
			try {
				ret_1 = pdpClient.getPdpProfile_1 (profile);
				checkResult (ret_1.result.value);
				PdpObjectPool.releasePDResultObj ( ret_1.result ) ;
				profData.setChangeCounts (ret_1.prefs.changeCounts);
				profData.setProfileId (profile);
				profData.setCDelay (ret_1.prefs.measure.cDelay);
				profData.setCDuration (ret_1.prefs.measure.cDuration);
				profData.setCInterval (ret_1.prefs.measure.cInterval);
				profData.setCounterId (new RpcSvId1 (ret_1.prefs.measure.cCounter));
				profData.setMeasType (ret_1.prefs.measure.measureType.value);
				profData.setTDelay (ret_1.prefs.measure.tDelay);
				profData.setTDuration (ret_1.prefs.measure.tDuration);
				profData.setTInterval (ret_1.prefs.measure.tInterval);
				PdSvData[] pdSvData = new PdSvData[ret_1.prefs.vars.length];
				for (int i = 0; i < pdSvData.length; i++) {
					pdSvData[i] = new PdSvData (pdpClient.getHost ());
					pdSvData[i].setSvId (new RpcSvId1 (ret_1.prefs.vars[i].var));
					KVariable kv = HmiVariableService.getService (pdpClient.getHost ()).get (
					 pdSvData[i].getSvId ());
					if (kv == null) {
						HmiVariableService hms = HmiVariableService.getService (pdpClient.getHost ());
						try {
							kv = hms.getVariable (hms.getVarName (pdSvData[i].getSvId ()));
						} catch (Exception e) {
						}
						if (kv == null)
							throw new NetworkException (1, "pdp unknown variable");
					}
					pdSvData[i].setIecType (kv.getIecType ());
				}
				profData.setPdSvData (pdSvData);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdgProfile for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdgProfile");
			break;
		}
		return profData;
	}

	/**
	 * One Date captured when the class is loaded and shared by every instance.
	 */
	public static final Date constDate = new Date ();

 	/**
 	 * Sends a PDM profile in which every variable gets the profile-level sample count and mean
 	 * sample count through createRPCPdmVar.
 	 */
 	public void setPdmProfile (PdProfileData profData)
	 	throws NetworkException, IOException
	{
		RPCPdResult result = null;
		RPCPdmProfile_1 rProfile = null;
		RPCPdmVar_1[] rVars = null;
		RPCPdmVar_1 rVar = null;

		if (debugCalls) {
			CAT.debug ("setPdmProfile: ID not shown");
			CAT.debug (profData.toString ());
		}
		switch (version) {
		case 1:
			try {
				rProfile = new RPCPdmProfile_1 ();
				rProfile.profile = profData.getProfileId ();
				rProfile.changeCounts = profData.getChangeCounts ();
				rProfile.measure = fillRPCMeasure (profData);
				PdSvData[] pdSvData = profData.getPdSvData ();
				// getPdSvData must not be null here; each entry becomes one RPCPdmVar_1.
				rVars = new RPCPdmVar_1[pdSvData.length];
				rVar = null;
				for (int i = 0; i < rVars.length; i++) {
					rVar = createRPCPdmVar (pdSvData[i], profData.getSampleCnt (),
					 profData.getMeanSampleCnt ());
					rVars[i] = rVar;
				}
				rProfile.vars = rVars;
				result = pdpClient.setPdmProfile_1 (rProfile);
				checkResult (result.value);
				PdpObjectPool.releasePDResultObj ( result ) ;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdmProfile for id " + profData.getProfileId () +
				 " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: setPdmProfile");
			break;
		}
	}

	/**
	 * Converts one variable to its remote PDM form with limits, mean count and sample size. Any
	 * exception during conversion, including a NetworkException from value conversion, is printed,
	 * and the partly filled object is still returned.
	 */
	private RPCPdmVar_1 createRPCPdmVar (PdSvData svData, int sampleSize, int flMeanValCount)
	{
		RPCPdmVar_1 pdmVar = new RPCPdmVar_1 ();
		try{
			pdmVar.var = ((((RpcSvId1)svData.getSvId ()).toRemote ()));
			// IEC types 11, 12 and 13 get fixed placeholder limits
			if (svData.getIecType () == 13 ||
			   svData.getIecType () == 11 ||
			   svData.getIecType () == 12) {
				// The limit value and its basic-type holder come from pools, and this one instance
				// is assigned to all four limits below, so they share the same object.
				RPCIecValue limit = RpcIecValuePool.getIecValueObj ();
				RPCIecBasicTypes limitBasicType = RpcObjectPool.getRPCIecBasicTypes ();
				limit.type = (limitBasicType);
				// The three date-related fields are set to Integer.MAX_VALUE, and the basic type
				// is the remote form of the variable's IEC type.
				limit.dateAndTimeValue = 0x7fffffff;
				limit.dateValue = 0x7fffffff;
				limit.timeOfDayValue = 0x7fffffff;
				limit.type.value = (RpcIecConversion.toRemote (svData.getIecType ()));
				// For these types flMeanValCount is forced to 1 and sampleSize is left unassigned,
				// whatever the caller passed.
				pdmVar.flMeanValCount = 1;
				pdmVar.limits = new RPCPdmTolWarn_1 ();
				pdmVar.limits.lowerTol = (limit);
				pdmVar.limits.upperTol = (limit);
				pdmVar.limits.lowerWarn = (limit);
				pdmVar.limits.upperWarn = (limit);
			} else {
				// For every other type, each of the four limits is converted from the local value
				// using the variable's IEC type, and the caller's mean count and sample size are
				// sent.
				pdmVar.limits = new RPCPdmTolWarn_1 ();
				pdmVar.limits.lowerTol =
				 RpcIecConversion.toRemoteValue (svData.getLowerTol (), svData.getIecType ());
				pdmVar.limits.upperTol =
				 RpcIecConversion.toRemoteValue (svData.getUpperTol (), svData.getIecType ());
				pdmVar.limits.lowerWarn =
				 RpcIecConversion.toRemoteValue (svData.getLowerWarn (), svData.getIecType ());
				pdmVar.limits.upperWarn =
				 RpcIecConversion.toRemoteValue (svData.getUpperWarn (), svData.getIecType ());
				pdmVar.flMeanValCount = flMeanValCount;
				pdmVar.sampleSize = sampleSize;
			}
		}
		catch(Exception e){
		       System.out.println("RPC PDP Info");
		       e.printStackTrace();
		 }
		return pdmVar;
	}

	/**
	 * Reads a PDM profile; createPdmSvData turns each remote variable back into PdSvData with its
	 * limits, mean count and sample size.
	 */
	public PdProfileData getPdmProfile (int profile)
	 	throws NetworkException, IOException
	{
		RPCPdmProfileRet_1 ret_1 = null;
		PdProfileData rRet = new PdProfileData (pdpClient.getHost ());

		if (debugCalls)
			CAT.debug ("getPdmProfile: ID not shown");
		switch (version) {
		case 1:
			try {
				ret_1 = pdpClient.getPdmProfile_1 (profile);
				checkResult (ret_1.result.value);
				PdpObjectPool.releasePDResultObj ( ret_1.result ) ;
				rRet.setChangeCounts (ret_1.prefs.changeCounts);
				rRet.setProfileId (profile);
				rRet.setCDelay (ret_1.prefs.measure.cDelay);
				rRet.setCDuration (ret_1.prefs.measure.cDuration);
				rRet.setCInterval (ret_1.prefs.measure.cInterval);
				rRet.setCounterId (new RpcSvId1 (ret_1.prefs.measure.cCounter));
				rRet.setMeasType (ret_1.prefs.measure.measureType.value);
				rRet.setTDelay (ret_1.prefs.measure.tDelay);
				rRet.setTDuration (ret_1.prefs.measure.tDuration);
				rRet.setTInterval (ret_1.prefs.measure.tInterval);
				PdSvData[] pdSvData = new PdSvData[ret_1.prefs.vars.length];
				for (int i = 0; i < pdSvData.length; i++) {
					pdSvData[i] = createPdmSvData (ret_1.prefs.vars[i]);
				}
				rRet.setPdSvData (pdSvData);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdmProfile for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdmProfile");
			break;
		}
		return rRet;
	}

	/**
	 * Rebuilds local variable data from a remote PDM variable. It converts the four limits to
	 * local values, copies mean count and sample size, and takes the IEC type from the variable
	 * service after the same two-step lookup the profile readers use. Exceptions are printed and
	 * the partly filled object is returned.
	 */
	private PdSvData createPdmSvData (RPCPdmVar_1 pdmSv)
	{
		PdSvData pdData = new PdSvData (pdpClient.getHost ());
		try{
			pdData.setSvId (new RpcSvId1 (pdmSv.var));
			pdData.setLowerTol (RpcIecConversion.toLocalValue (pdmSv.limits.lowerTol));
			pdData.setUpperTol (RpcIecConversion.toLocalValue (pdmSv.limits.upperTol));
			pdData.setLowerWarn (RpcIecConversion.toLocalValue (pdmSv.limits.lowerWarn));
			pdData.setUpperWarn (RpcIecConversion.toLocalValue (pdmSv.limits.upperWarn));
			pdData.setFlMeanValCount (pdmSv.flMeanValCount);
			pdData.setSampleCnt (pdmSv.sampleSize);
			KVariable kv = (HmiVariableService.getService (pdpClient.getHost ())).get (
			 pdData.getSvId ());
			if (kv == null) {
				HmiVariableService hms = HmiVariableService.getService (pdpClient.getHost ());
				try {
					kv = hms.getVariable (hms.getVarName (pdData.getSvId ()));
				} catch (Exception e) {
				}
			}
			// An unresolved variable does not raise NetworkException here as it does in the
			// profile readers; the failure reaches the catch below, and the data comes back
			// without an IEC type.
			pdData.setIecType (kv.getIecType ());
		}
		catch(Exception e){
		       System.out.println("RPC-PDP Info");
		       e.printStackTrace();
		 }


		return pdData;
	}

	/**
	 * Asks the server for the data index of one variable in a profile; returns 0 when the version
	 * is unsupported.
	 */
	public int getPdVarDataIndex (int profile, SvId svId)
	 	throws NetworkException, IOException
	{
		RPCPdVarParam_1 varPara = null;
		RPCPdIntRet_1 ret_1 = null;
		int index = 0;

		if (debugCalls)
			CAT.debug ("getPdVarDataCount: ID not shown" );
		switch (version) {
		case 1:
			try {
				varPara = RpcPdVarParamPool.getRpcPdVarParamObj ();
				varPara.profile = profile;
				varPara.var = ((RpcSvId1)svId).toRemote ();
				ret_1 = pdpClient.getPdVarDataIndex_1 (varPara);
				// The pooled parameter object is returned right after the call, before the result
				// check.
				RpcPdVarParamPool.releaseRpcPdVarParamObj (varPara);
				checkResult (ret_1.result.value);
				PdpObjectPool.releasePDResultObj ( ret_1.result ) ;
				index = ret_1.val;
				RpcPdIntRetPool.releaseRpcPdIntRetObj (ret_1);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdVarDataCount for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdVarDataCount");
			break;
		}
		return index;
	}

	/**
	 * Works like getPdVarData, but the reply also carries a standard deviation, which is copied
	 * onto the result when conversion succeeded.
	 */
	public PdMessData getPdVarDataExt (int profile, SvId svId, int iecType, int minIdx, int maxIdx)
	 	throws NetworkException, IOException
	{
		RPCPdVarInt2Param_1 param = null;
		RPCPdVarDataRetExt_1 ret_1 = null;
		PdMessData msgData = null;

		if (debugCalls)
			CAT.debug ("getPdVarData: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = RpcPdVarInt2ParamPool.getRpcPdVarDataRetObj ();
				param.profile = profile;
				// minIdx is sent in the index field and maxIdx in the count field of the request.
				param.index = minIdx;
				param.count = maxIdx;
				param.var = ((RpcSvId1)svId).toRemote ();
				ret_1 = pdpClient.getPdVarDataExt_1 (param);
				RpcPdVarInt2ParamPool.releaseRpcPdVarDataRetObj (param);
				// In this reply the result code sits inside the nested varData, not at the top
				// level.
				checkResult (ret_1.varData.result.value);
				msgData = createMeasureData (iecType, (RpcSvId1)svId, ret_1.varData);
				// createMeasureData returns null for an unknown RPC value type, so the standard
				// deviation is set only on a built result.
				if (msgData != null)
					msgData.setStdDeviation (ret_1.stdDeviation);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdVarDataExt for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdVarDataExt");
			break;
		}
		return msgData;
	}

	/**
	 * Fetches the recorded values of one variable between the given indices and converts them with
	 * createMeasureData. It returns null when the version is unsupported or the value type is
	 * unknown.
	 */
	public PdMessData getPdVarData (int profile, SvId svId, int iecType, int minIdx, int maxIdx)
	 	throws NetworkException, IOException
	{
		RPCPdVarInt2Param_1 param = null;
		RPCPdVarDataRet_1 ret_1 = null;
		PdMessData msgData = null;

		if (debugCalls)
			CAT.debug ("getPdVarData: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = RpcPdVarInt2ParamPool.getRpcPdVarDataRetObj ();
				param.profile = profile;
				param.index = minIdx;
				param.count = maxIdx;
				param.var = ((RpcSvId1)svId).toRemote ();
				ret_1 = pdpClient.getPdVarData_1 (param);
				RpcPdVarInt2ParamPool.releaseRpcPdVarDataRetObj (param);
				checkResult (ret_1.result.value);
				PdpObjectPool.releasePDResultObj ( ret_1.result ) ;
				msgData = createMeasureData (iecType, (RpcSvId1)svId, ret_1);
				// The reply goes back to its pool only after createMeasureData has read its values
				// and released each of them.
				RpcPdVarDataRetPool.releaseRpcPdVarDataRetObj (ret_1);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdVarData for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdVarData");
			break;
		}
		return msgData;
	}

	/**
	 * Copies the statistics and count, then converts each remote value to a boxed Java value. Each
	 * remote value object goes back to its pool as soon as it has been converted.
	 */
	private PdMessData createMeasureData (int iecType, RpcSvId1 svId, RPCPdVarDataRet_1 rData)
	{
		PdMessData msgData = new PdMessData ();
		Object[] data;
		int type=0;

		msgData.setStat (rData.statAvailable);
		msgData.setXq (rData.statXq);
		msgData.setXqq (rData.statXqq);
		msgData.setStatS(rData.statS);
		msgData.setCount (rData.count);
		data=null;
		// The first value's basic type is used for the whole array, so all values are expected to
		// share it. With no values, type stays 0 and data stays null, and the switch below decides
		// on type 0; if no case matches, null is returned.
		if(rData.data.length>0){
		type = rData.data[0].type.value;
		data=new Object[rData.data.length];
		}else{
		type=0;
		}
		// the transferred RPC basic type selects the value field, the IEC type the Java type
		switch (type) {
		// DInt values are narrowed or widened to the Java type the IEC type calls for. Narrowing
		// keeps only the low bits, so 300 read as IECBYTE becomes the byte 44 (300 - 256).
		case RPCIecBasicTypes.eIecDInt:
			switch (iecType) {
			case IecType.IECSINT:
			case IecType.IECBYTE:
				for (int i = 0; i < rData.data.length; i++) {
					data[i] = new Byte ((byte)rData.data[i].dIntValue);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			case IecType.IECINT:
			case IecType.IECUSINT:
			case IecType.IECWORD:
				for (int i = 0; i < rData.data.length; i++) {
					data[i] = new Short ((short)rData.data[i].dIntValue);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			case IecType.IECDINT:
			case IecType.IECUINT:
			case IecType.IECDWORD:
			case IecType.IECENUM:
				for (int i = 0; i < rData.data.length; i++) {
					data[i] = new Integer (rData.data[i].dIntValue);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			case IecType.IECLINT:
			case IecType.IECUDINT:
			case IecType.IECULINT:
			case IecType.IECTIME:
				for (int i = 0; i < rData.data.length; i++) {
					data[i] = new Long ((long)rData.data[i].dIntValue);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			case IecType.IECBOOL:
			case IecType.IECBOOLFEDGE:
			case IecType.IECBOOLREDGE:
				for (int i = 0; i < rData.data.length; i++) {
					// Only the lowest bit counts, so 2 gives false and 3 gives true.
					data[i] = new Boolean ((rData.data[i].dIntValue & 0x01) == 1 ? true : false);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			// An unmatched IEC type only logs: data stays an array of nulls and the message is
			// still returned.
			default:
				CAT.error ("getPdVarData: missing IECType: " + iecType);
				break;
			}
			break;
		// The LInt branch also handles LWORD and the date and time types, which the DInt branch
		// has no case for.
		case RPCIecBasicTypes.eIecLInt:
			switch (iecType) {
			case IecType.IECSINT:
			case IecType.IECBYTE:
				for (int i = 0; i < rData.data.length; i++) {
					data[i] = new Byte ((byte)rData.data[i].lIntValue);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			case IecType.IECINT:
			case IecType.IECUSINT:
			case IecType.IECWORD:
				for (int i = 0; i < rData.data.length; i++) {
					data[i] = new Short ((short)rData.data[i].lIntValue);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			case IecType.IECDINT:
			case IecType.IECUINT:
			case IecType.IECDWORD:
			case IecType.IECENUM:
				for (int i = 0; i < rData.data.length; i++) {
					data[i] = new Integer ((int)rData.data[i].lIntValue);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			case IecType.IECLINT:
			case IecType.IECUDINT:
			case IecType.IECULINT:
			case IecType.IECLWORD:
			case IecType.IECTIME:
				for (int i = 0; i < rData.data.length; i++) {
					data[i] = new Long (rData.data[i].lIntValue);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			case IecType.IECDATE:
			case IecType.IECTIMEOFDAY:
			case IecType.IECDATEANDTIME:
				for (int i = 0; i < rData.data.length; i++) {
					// The value is divided by 1000 before use as Date milliseconds, so 1,500,000
					// becomes 1,500 ms after the epoch; integer division drops any remainder.
					data[i] = new Date (rData.data[i].lIntValue / 1000);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			case IecType.IECBOOL:
			case IecType.IECBOOLFEDGE:
			case IecType.IECBOOLREDGE:
				for (int i = 0; i < rData.data.length; i++) {
					data[i] = new Boolean ((rData.data[i].lIntValue & 0x01) == 1 ? true : false);
					RpcIecValuePool.releaseIecValueObj (rData.data[i]);
				}
				break;
			default:
				CAT.error ("getPdVarData: missing IECType: " + iecType);
				break;
			}
			break;
		// Real and LReal values ignore the IEC type and always become Float and Double.
		case RPCIecBasicTypes.eIecReal:
			for (int i = 0; i < rData.data.length; i++) {
				data[i] = new Float (rData.data[i].realValue);
				RpcIecValuePool.releaseIecValueObj (rData.data[i]);
			}
			break;
		case RPCIecBasicTypes.eIecLReal:
			for (int i = 0; i < rData.data.length; i++) {
				data[i] = new Double (rData.data[i].lRealValue);
				RpcIecValuePool.releaseIecValueObj (rData.data[i]);
			}
			break;
		// An unknown basic type logs and returns null, so the caller gets no PdMessData at all.
		default:
			CAT.error ("getPdVarData: missing RPCType: " + type);
			return null;
		}
		msgData.setData (data);
		msgData.setChangeCounters (rData.changeCounts);
		msgData.setSvId (svId);
		// The IEC type is recorded only when the server reported a count above zero.
		if (rData.count>0)
			msgData.setIecType (iecType);
		return msgData;
	}

	/**
	 * Deletes the stored data of one variable in a profile; the request is built fresh rather than
	 * taken from a pool.
	 */
	public void deletePdVarData (int profile, SvId svId)
	 	throws NetworkException, IOException
	{
		RPCPdVarParam_1 param = null;
		RPCPdResult result = null;

		if (debugCalls)
			CAT.debug ("deletePdVarData: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdVarParam_1 ();
				param.profile = profile;
				param.var = ((RpcSvId1)svId).toRemote ();
				result = pdpClient.deletePdVarData_1 (param);
				checkResult (result.value);
				PdpObjectPool.releasePDResultObj ( result ) ;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("deletePdVarData for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: deletePdVarData");
			break;
		}
	}

	/**
	 * Returns the server's floating mean for one variable, or -11111 when the version is
	 * unsupported.
	 */
	public double getPdmVarFloatMean (int profile, SvId svId)
	 	throws NetworkException, IOException
	{
		RPCPdDoubleRet_1 ret_1 = null;
		RPCPdVarParam_1 varPara = null;
		double dbl = -11111;

		if (debugCalls)
			CAT.debug ("getPdmVarFlMeans: ID not shown" );
		switch (version) {
		case 1:
			try {
				varPara = RpcPdVarParamPool.getRpcPdVarParamObj ();
				varPara.profile = profile;
				varPara.var = ((RpcSvId1)svId).toRemote ();
				ret_1 = pdpClient.getPdmVarFloatMean_1 (varPara);
				RpcPdVarParamPool.releaseRpcPdVarParamObj (varPara);
				checkResult (ret_1.result.value);
				PdpObjectPool.releasePDResultObj ( ret_1.result ) ;
				dbl = ret_1.val;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdmVarFlMeans for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdmVarFlMeans");
			break;
		}
		return dbl;
	}

	/**
	 * Returns the same -11111 as getPdmVarFloatMean when the version is unsupported, detected here
	 * by ret_1 still being null.
	 */
	public double getPdmVarOverallMean (int profile, SvId svId)
	 	throws NetworkException, IOException
	{
		RPCPdDoubleRet_1 ret_1 = null;
		RPCPdVarParam_1 varPara = null;

		if (debugCalls)
			CAT.debug ("getPdmVarOverallFlMean: ID not shown" );
		switch (version) {
		case 1:
			try {
				varPara = RpcPdVarParamPool.getRpcPdVarParamObj ();
				varPara.profile = profile;
				varPara.var = ((RpcSvId1)svId).toRemote ();
				ret_1 = pdpClient.getPdmVarOverallMean_1 (varPara);
				RpcPdVarParamPool.releaseRpcPdVarParamObj (varPara);
				checkResult (ret_1.result.value);
				PdpObjectPool.releasePDResultObj ( ret_1.result ) ;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdmVarOverallFlMeant for id "
				 + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdmVarOverallFlMean");
			break;
		}
		return ret_1 == null ? -11111 : ret_1.val;
	}

	/**
	 * Sends measure settings for a profile, and unlike fillRPCMeasure it fills only one group.
	 * Without a counter id the time fields are set and the counter fields keep their defaults;
	 * with one, only the counter fields are set. The measure type and min/max value count are
	 * always sent.
	 */
	public void setPdMeasure (int profile, PdProfileMeasure measure)
	 	throws NetworkException, IOException
	{
		RPCPdMeasureParam_1 param = null;
		RPCPdResult ret_1 = null;
		RPCPdMeasure rMeasure = null;

		if (debugCalls)
			CAT.debug ("setPdMeasure: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdMeasureParam_1 ();
				param.profile = profile;
				rMeasure = new RPCPdMeasure ();
				if (measure.getCounterId () == null) {
					RPCSvId_1 counter = new RPCSvId_1 ();
					counter.derefOffset = new int[0];
					counter.mainId = new RPCSvMainId_1 ();
					rMeasure.cCounter = counter;
					rMeasure.tDelay = measure.getTDelay ();
					rMeasure.tDuration = measure.getTDuration ();
					rMeasure.tInterval = measure.getTInterval ();
				} else {
					rMeasure.cCounter = ((RpcSvId1)measure.getCounterId ()).toRemote ();
					rMeasure.cDelay = measure.getCDelay ();
					rMeasure.cDuration = measure.getCDuration ();
					rMeasure.cInterval = measure.getCInterval ();
				}
				RPCPdMeasType measType = new RPCPdMeasType ();
				measType.value = measure.getMeasType ();
				rMeasure.measureType = measType;
				rMeasure.minMaxValCnt = measure.getMinMaxValCount ();
				param.measure = rMeasure;
				ret_1 = pdpClient.setPdMeasure_1 (param);
				checkResult (ret_1.value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("setPdMeasure for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: setPdMeasure");
			break;
		}
	}

	/**
	 * Reads measure settings and copies every counter and time field into a new PdProfileMeasure,
	 * wrapping the counter id even when it is empty. It returns null when the version is
	 * unsupported.
	 */
	public PdProfileMeasure getPdMeasure (int profile)
	 	throws NetworkException, IOException
	{
		RPCPdMeasureRet_1 ret_1 = null;
		PdProfileMeasure measure = null;

		if (debugCalls)
			CAT.debug ("getPdMeasure: ID not shown" );
		switch (version) {
		case 1:
			try {
				ret_1 = pdpClient.getPdMeasure_1 (profile);
				checkResult (ret_1.result.value);
				measure = new PdProfileMeasure (pdpClient.getHost ());
				measure.setCDelay (ret_1.measure.cDelay);
				measure.setCDuration (ret_1.measure.cDuration);
				measure.setCInterval (ret_1.measure.cInterval);
				measure.setCounterId (new RpcSvId1 (ret_1.measure.cCounter));
				measure.setMeasType (ret_1.measure.measureType.value);
				measure.setMinMaxValCount (ret_1.measure.minMaxValCnt);
				measure.setTDelay (ret_1.measure.tDelay);
				measure.setTDuration (ret_1.measure.tDuration);
				measure.setTInterval (ret_1.measure.tInterval);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdMeasure for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdMeasure");
			break;
		}
		return measure;
	}

	/**
	 * Removes the listed variables from a profile in one call; the array must not be null and each
	 * SvId must be an RpcSvId1.
	 */
	public void removePdCurves (int profile, SvId[] svId)
	 	throws NetworkException, IOException
	{
		RPCPdVarsParam_1 param = null;
		RPCPdResult result = null;

		if (debugCalls)
			CAT.debug ("removePdCurves: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdVarsParam_1 ();
				param.profile = profile;
				param.vars = new RPCSvId_1[svId.length];
				for (int i = 0; i < svId.length; i++) {
					param.vars[i] = ((RpcSvId1)svId[i]).toRemote ();
				}
				result = pdpClient.removePdCurves_1 (param);
				checkResult (result.value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("removePdCurves for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: deletePdVarData");
			break;
		}
	}

	/**
	 * Adds variables to a PDP profile, wrapping each converted id in its own RPCPdpVar_1.
	 */
	public void addPdpCurves (int profile, SvId[] svId)
	 	throws NetworkException, IOException
	{
		RPCPdpVars_1 param = null;
		RPCPdResult result = null;

		if (debugCalls)
			CAT.debug ("addPdpCurves: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdpVars_1 ();
				param.profile = profile;
				param.vars = new RPCPdpVar_1[svId.length];
				for (int i = 0; i < param.vars.length; i++) {
					param.vars[i] = new RPCPdpVar_1 ();
					param.vars[i].var = ((RpcSvId1)svId[i]).toRemote ();
				}
				result = pdpClient.addPdpCurves_1 (param);
				checkResult (result.value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("addPdpCurves for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: addPdpCurves");
			break;
		}
	}

	/**
	 * Lists a PDP profile's variables as RpcSvId1 objects, or returns null when the version is
	 * unsupported.
	 */
	public SvId[] getPdpCurves (int profile)
	 	throws NetworkException, IOException
	{
		RPCPdpVarsRet_1 ret_1 = null;
		SvId[] svId = null;

		if (debugCalls)
			CAT.debug ("getPdpCurves: ID not shown" );
		switch (version) {
		case 1:
			try {
				ret_1 = pdpClient.getPdpCurves_1 (profile);
				checkResult (ret_1.result.value);
				svId = new SvId[ret_1.vars.length];
				for (int i = 0; i < svId.length; i++) {
					svId[i] = new RpcSvId1 (ret_1.vars[i].var);
				}
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("pid for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdpCurves");
			break;
		}
		return svId;
	}

	/**
	 * Adds variables to a PDG profile the same way addPdpCurves does, but with RPCPdgVar_1
	 * entries.
	 */
	public void addPdgCurves (int profile, SvId[] svId)
	 	throws NetworkException, IOException
	{
		RPCPdgVars_1 param = null;
		RPCPdResult result = null;

		if (debugCalls)
			CAT.debug ("addPdgCurves: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdgVars_1 ();
				param.profile = profile;
				param.vars = new RPCPdgVar_1[svId.length];
				for (int i = 0; i < svId.length; i++) {
					param.vars[i] = new RPCPdgVar_1 ();
					param.vars[i].var = ((RpcSvId1)svId[i]).toRemote ();
				}
				result = pdpClient.addPdgCurves_1 (param);
				checkResult (result.value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("addPdgCurves for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: addPdgCurves");
			break;
		}
	}

	/**
	 * Lists a PDG profile's variables, or returns null for an unsupported version.
	 */
	public SvId[] getPdgCurves (int profile)
	 	throws NetworkException, IOException
	{
		RPCPdgVarsRet_1 ret_1 = null;
		SvId[] svId = null;

		if (debugCalls)
			CAT.debug ("getPdgCurves: ID not shown" );
		switch (version) {
		case 1:
			try {
				ret_1 = pdpClient.getPdgCurves_1 (profile);
				checkResult (ret_1.result.value);
				svId = new SvId[ret_1.vars.length];
				for (int i = 0; i < svId.length; i++) {
					svId[i] = new RpcSvId1 (ret_1.vars[i].var);
				}
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdgCurves for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdgCurves");
			break;
		}
		return svId;
	}

	/**
	 * Adds PDM variables, each with its own sample count and mean count, whereas setPdmProfile
	 * applies the profile-wide counts to all of them.
	 */
	public void addPdmCurves (int profile, PdSvData[] svData)
	 	throws NetworkException, IOException
	{
		RPCPdmVars_1 param = null;
		RPCPdResult result = null;

		if (debugCalls)
			CAT.debug ("addPdmCurves: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdmVars_1 ();
				param.profile = profile;
				param.vars = new RPCPdmVar_1[svData.length];
				for (int i = 0; i < svData.length; i++) {
					param.vars[i] = createRPCPdmVar (svData[i], svData[i].getSampleCnt (),
					 svData[i].getFlMeanValCount ());
				}
				result = pdpClient.addPdmCurves_1 (param);
				checkResult (result.value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("addPdmCurves for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: addPdmCurves");
			break;
		}
	}

	/**
	 * Lists a PDM profile's variables, with limits and counts rebuilt by createPdmSvData.
	 */
	public PdSvData[] getPdmCurves (int profile)
	 	throws NetworkException, IOException
	{
		RPCPdmVarsRet_1 ret_1 = null;
		PdSvData[] svData = null;

		if (debugCalls)
			CAT.debug ("getPdmCurves: ID not shown" );
		switch (version) {
		case 1:
			try {
				ret_1 = pdpClient.getPdmCurves_1 (profile);
				checkResult (ret_1.result.value);
				svData = new PdSvData[ret_1.vars.length];
				for (int i = 0; i < svData.length; i++) {
					svData[i] = createPdmSvData (ret_1.vars[i]);
				}
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdmCurves for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdmCurves");
			break;
		}
		return svData;
	}

	/**
	 * Converts the four limit objects with the given IEC type and sends them. A NetworkException
	 * from a conversion leaves the method before any remote call is made.
	 */
	public void setPdmTolWarnLimits (int profile, SvId svId, int iecType,
	 Object lowerTol, Object upperTol, Object lowerWarn, Object upperWarn)
	 	throws NetworkException, IOException
	{
		RPCPdmTolWarnParam_1 param = null;

		if (debugCalls)
			CAT.debug ("setPdmTolWarnLimits: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdmTolWarnParam_1 ();
				param.profile = profile;
				param.var = ((RpcSvId1)svId).toRemote ();
				param.limits = new RPCPdmTolWarn_1 ();
				param.limits.lowerTol = RpcIecConversion.toRemoteValue (lowerTol, iecType);
				param.limits.upperTol = RpcIecConversion.toRemoteValue (upperTol, iecType);
				param.limits.lowerWarn = RpcIecConversion.toRemoteValue (lowerWarn, iecType);
				param.limits.upperWarn = RpcIecConversion.toRemoteValue (upperWarn, iecType);
				checkResult (pdpClient.setPdmTolWarnLimits_1 (param).value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("setPdmTolWarnLimits for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: setPdmTolWarnLimits");
			break;
		}
	}

	/**
	 * Returns a new PdSvData with the four limits converted to local values and the caller's SvId;
	 * the IEC type and counts stay unset. The four remote values go back to their pool only after
	 * conversion has read them.
	 */
	public PdSvData getPdmTolWarnLimits (int profile, SvId svId)
	 	throws NetworkException, IOException
	{
		RPCPdmTolWarnRet_1 ret_1 = null;
		RPCPdVarParam_1 param = null;
		PdSvData svData = null;

		if (debugCalls)
			CAT.debug ("getPdmTolWarnLimits: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdVarParam_1 ();
				param.profile = profile;
				param.var = ((RpcSvId1)svId).toRemote ();
				ret_1 = pdpClient.getPdmTolWarnLimits_1 (param);
				checkResult (ret_1.result.value);
				svData = new PdSvData (pdpClient.getHost ());
				svData.setLowerTol (RpcIecConversion.toLocalValue (ret_1.limits.lowerTol));
				svData.setUpperTol (RpcIecConversion.toLocalValue (ret_1.limits.upperTol));
				svData.setLowerWarn (RpcIecConversion.toLocalValue (ret_1.limits.lowerWarn));
				svData.setUpperWarn (RpcIecConversion.toLocalValue (ret_1.limits.upperWarn));
				svData.setSvId (svId);
				RpcIecValuePool.releaseIecValueObj (ret_1.limits.lowerTol);
                        	RpcIecValuePool.releaseIecValueObj (ret_1.limits.upperTol);
                        	RpcIecValuePool.releaseIecValueObj (ret_1.limits.lowerWarn);
                        	RpcIecValuePool.releaseIecValueObj (ret_1.limits.upperWarn);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdmTolWarnLimits for id "
				 + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdmTolWarnLimits");
			break;
		}
		return svData;
	}

	/**
	 * Sets the floating-mean value count of one variable in a profile.
	 */
	public void setPdmFlMeanValCount (int profile, SvId svId, int count)
	 	throws NetworkException, IOException
	{
		RPCPdResult result = null;
		RPCPdVarIntParam_1 param = null;

		if (debugCalls)
			CAT.debug ("setPdmFlMeanValCount: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdVarIntParam_1 ();
				param.profile = profile;
				param.val = count;
				param.var = ((RpcSvId1)svId).toRemote ();
				result = pdpClient.setPdmFlMeanValCount_1 (param);
				checkResult (result.value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("setPdmFlMeanValCount for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: setPdmFlMeanValCount");
			break;
		}
	}

	/**
	 * Reads the floating-mean value count of one variable; returns 0 when the version is
	 * unsupported.
	 */
	public int getPdmFlMeanValCount (int profile, SvId svId)
	 	throws NetworkException, IOException
	{
		RPCPdIntRet_1 ret_1 = null;
		RPCPdVarParam_1 param = null;
		int cnt = 0;

		if (debugCalls)
			CAT.debug ("getPdmFlMeanValCount: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = RpcPdVarParamPool.getRpcPdVarParamObj ();
				param.profile = profile;
				param.var = ((RpcSvId1)svId).toRemote ();
				ret_1 = pdpClient.getPdmFlMeanValCount_1 (param);
				RpcPdVarParamPool.releaseRpcPdVarParamObj (param);
				checkResult (ret_1.result.value);
				cnt = ret_1.val;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdmFlMeanValCount for id "
				 + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdmFlMeanValCount");
			break;
		}
		return cnt;
	}

	/**
	 * Sets the sample size of one variable; the parameters come in the order profile, size, then
	 * SvId.
	 */
	public void setPdmSampleSize (int profile, int size, SvId svId)
	 	throws NetworkException, IOException
	{
		RPCPdResult result = null;
		RPCPdVarIntParam_1 param = null;

		if (debugCalls)
			CAT.debug ("setPdmSampleSize: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdVarIntParam_1 ();
				param.profile = profile;
				param.val = size;
				param.var = ((RpcSvId1)svId).toRemote ();
				result = pdpClient.setPdmSampleSize_1 (param);
				checkResult (result.value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("setPdmSampleSize for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: setPdmSampleSize");
			break;
		}
	}

	/**
	 * Reads the sample size of one variable; returns 0 for an unsupported version.
	 */
	public int getPdmSamplesize (int profile, SvId svId)
	 	throws NetworkException, IOException
	{
		RPCPdIntRet_1 ret_1 = null;
		RPCPdVarParam_1 param = null;
		int cnt = 0;

		if (debugCalls)
			CAT.debug ("getPdmSamplesize: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdVarParam_1 ();
				param.profile = profile;
				param.var = ((RpcSvId1)svId).toRemote ();
				ret_1 = pdpClient.getPdmSampleSize_1 (param);
				checkResult (ret_1.result.value);
				cnt = ret_1.val;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdmSamplesize for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
                default:
			CAT.error ("RPC version not supported: getPdmSamplesize");
			break;
		}
		return cnt;
	}

 	/**
 	 * Builds the trigger settings with fillRPCTriggerMeasure, checks them and sends them for the
 	 * profile.
 	 */
 	public void setPdTriggerMeasure (int profile, PdTriggerProfileMeasure measure)
	 	throws NetworkException, IOException
      	{
		RPCPdpMeasureParam_1 param = null;
		RPCPdResult result = null;

		if (debugCalls)
			CAT.debug ("setPdTriggerMeasure: ID not shown" );
		switch (version) {
		case 1:
			try {
				param = new RPCPdpMeasureParam_1 ();
				param.profile = profile;
				fillRPCTriggerMeasure (measure, param);
				// fillRPCTriggerMeasure ignores a failed threshold conversion and leaves threshold
				// null, and this check turns that case into NetworkException code 1 before
				// anything is sent. Event and alarm triggers have no valueCond and pass.
				if (param.trigger.valueCond != null && param.trigger.valueCond.threshold == null)
					throw new NetworkException (1, "pdp invalid value error");
				result = pdpClient.setPdpTriggerMeasure_1 (param);
				checkResult (result.value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("setPdTriggerMeasure for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: setPdTriggerMeasure");
			break;
		}
	}

        /**
         * Fills the given parameter object in place: the interval, the post-trigger time and one
         * condition chosen by the trigger mode.
         */
        private void fillRPCTriggerMeasure (PdTriggerProfileMeasure measure, RPCPdpMeasureParam_1 parm)
        {
		parm.tInterval = measure.getInterval ();
		// The post-trigger time sent includes one interval, so an interval of 10 and a
		// post-trigger of 100 give 110.
		parm.tPostTrigger = measure.getPostTrigger () + parm.tInterval;
        	parm.trigger = new RPCPdpTrigCond ();
	 	parm.trigger.kind = new RPCPdpTrigCondKind ();
		// The remote kind is the local mode plus one, so mode 0 selects the value condition.
		parm.trigger.kind.value = measure.getTriggerMode () + 1;
		// trigger kinds: 1 = value condition, 2 = event, 3 = alarm
		switch (parm.trigger.kind.value) {
		case RPCPdpTrigCondKind.PD_TRIG_COND_VALUE:
			parm.trigger.valueCond = new RPCPdpTrigCondValue ();
			// isEdge sets overshoot, and the threshold is converted with the trigger variable's
			// IEC type.
			parm.trigger.valueCond.overshoot = measure.isEdge ();
			try {
				parm.trigger.valueCond.threshold = RpcIecConversion.toRemoteValue (
				 measure.getTriggerLimit (), measure.getVarIecType ());
			} catch (NetworkException e) {}
			parm.trigger.valueCond.var = ((RpcSvId1)measure.getTriggerVarId ()).toRemote ();
			break;
		case RPCPdpTrigCondKind.PD_TRIG_COND_EVENT:
			parm.trigger.eventCond = new RPCPdpTrigCondEvent ();
			parm.trigger.eventCond.event = ((RpcSvId1)measure.getEventId ()).toRemote ();
			break;
		case RPCPdpTrigCondKind.PD_TRIG_COND_ALARM:
			parm.trigger.alarmCond = new RPCPdpTrigCondAlarm ();
			parm.trigger.alarmCond.action = new RPCPdpTrigCondAlarmAction ();
			// The alarm action sent is always PD_TRIG_COND_ALARM_SET.
			parm.trigger.alarmCond.action.value = RPCPdpTrigCondAlarmAction.PD_TRIG_COND_ALARM_SET;
			parm.trigger.alarmCond.alarm = ((RpcSvId1)measure.getAlarmId ()).toRemote ();
			int[] allSID = measure.getAlarmSubIds ();
			// With no sub-id array, all four sub-ids are sent as 0 and marked unused.
			if (allSID == null) {
				parm.trigger.alarmCond.subId1 = 0;
				parm.trigger.alarmCond.subId1Used = false;
				parm.trigger.alarmCond.subId2 = 0;
				parm.trigger.alarmCond.subId2Used = false;
				parm.trigger.alarmCond.subId3 = 0;
				parm.trigger.alarmCond.subId3Used = false;
				parm.trigger.alarmCond.subId4 = 0;
				parm.trigger.alarmCond.subId4Used = false;
			} else {
				// Otherwise the first four entries of both arrays are read by position, so each
				// array needs at least four entries and the enable array must be present.
				boolean[] usedSIDs = measure.getEnablealarmSubIds ();
				parm.trigger.alarmCond.subId1 = allSID[0];
				parm.trigger.alarmCond.subId1Used = usedSIDs[0];
				parm.trigger.alarmCond.subId2 = allSID[1];
				parm.trigger.alarmCond.subId2Used = usedSIDs[1];
				parm.trigger.alarmCond.subId3 = allSID[2];
				parm.trigger.alarmCond.subId3Used = usedSIDs[2];
				parm.trigger.alarmCond.subId4 = allSID[3];
				parm.trigger.alarmCond.subId4Used = usedSIDs[3];
			}
			break;
		// Any other kind leaves all three condition objects null.
		default:
			break;
		}
        }

        public PdTriggerProfileMeasure getPdTriggerMeasure (int profile)
        {
        	return null;
        }

	/**
	 * Returns the server's trigger index for a profile, or 0 when the version is unsupported.
	 */
	public int getPdTriggerIndex (int profile)
		throws NetworkException, IOException
	{
		int index=0;
		RPCPdIntRet_1 ret = null;

		if (debugCalls)
			CAT.debug ("getPdTriggerIndex: ID not shown" );
		switch (version) {
		case 1:
			try {
				ret = pdpClient.getPdpTriggerIndex_1 (profile);
				checkResult (ret.result.value);
				index = ret.val;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdTriggerIndex for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdTriggerIndex");
			break;
		}
		return index;
	}

	/**
	 * Returns the maximum value count the server reports for a profile, or 0 when the version is
	 * unsupported.
	 */
	public int getPdMaxValueCnt (int profile)
		throws NetworkException, IOException
	{
		int index=0;
		RPCPdIntRet_1 ret = null;

		if (debugCalls)
			CAT.debug ("getPdMaxValueCnt: ID not shown" );
		switch (version) {
		case 1:
			try {
				ret = pdpClient.getPdMaxValueCount_1 (profile);
				checkResult (ret.result.value);
				index = ret.val;
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("getPdMaxValueCnt for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: getPdMaxValueCnt");
			break;
		}
		return index;
	}

	/**
	 * Resets the measure count of a profile on the server; a non-OK result throws through
	 * checkResult.
	 */
	public void resetMeasureCnt (int profile)
		throws NetworkException, IOException
	{
		RPCPdResult result = null;

		if (debugCalls)
			CAT.debug ("resetMeasureCnt: ID not shown" );
		switch (version) {
		case 1:
			try {
				result = pdpClient.resetMeasureCount_1 (profile);
				checkResult (result.value);
			} catch (RPCException e) {
				NetworkException ne = convertToNetworkException (e);
				CAT.error ("resetMeasureCnt for id " + profile + " message " + ne.getMessage ());
				throw ne;
			}
			break;
		default:
			CAT.error ("RPC version not supported: resetMeasureCnt");
			break;
		}
	}
}
