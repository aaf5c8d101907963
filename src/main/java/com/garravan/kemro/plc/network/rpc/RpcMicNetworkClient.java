/*
 * Adapts the abstract MicNetworkClient operations to a remote procedure interface. MIC requests
 * name one variable per curve; AP requests name an x/y variable pair. connect must run first: it
 * obtains the server manager, the client stub and the server description, and it fixes the version
 * that every other method switches on. Each operation copies its arguments into a request object,
 * converts SvId values with RpcSvId1.toRemote(), calls micClient and hands the status code to
 * checkResult, which throws NetworkException for any nonzero code. RPCException is rethrown
 * through convertToNetworkException; an unhandled version only logs and returns a fallback.
 */
package com.garravan.kemro.plc.network.rpc;

import com.ibm.log4j.Category;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.plc.network.ApCurveData;
import com.garravan.kemro.plc.network.ApProfile;
import com.garravan.kemro.plc.network.ApSvData;
import com.garravan.kemro.plc.network.MicCurveData;
import com.garravan.kemro.plc.network.MicNetworkClient;
import com.garravan.kemro.plc.network.MicProfile;
import com.garravan.kemro.plc.network.MicSvData;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.util.MemoryErrorLogger;

import java.awt.Color;
import java.io.IOException;
import java.net.UnknownHostException;

/**
 * All methods share the state set up by connect. Before connect, version is still 0, so every
 * switch takes its default branch and logs without touching the null micClient. setSoTimeout is
 * the one method that uses micClient without a version check.
 */
public class RpcMicNetworkClient extends MicNetworkClient {
    /**
     * Server manager for the connected host, looked up by host name in connect. It is passed to
     * the factory both when the client stub is obtained and when the server instance is released,
     * and disconnect closes it last.
     */
    private RpcNetworkServerManager manager = null;

    /**
     * Server description returned by the factory during connect. It supplies the version and the
     * program number shown in debug output, and disconnect releases the server instance only when
     * this field is non-null.
     */
    private RpcNetworkServerDesc serverDesc;

    /**
     * Client stub that carries every MIC and AP request of this class. It is assigned in connect,
     * and each operation except setSoTimeout reaches it only inside a case 1 branch.
     */
    private RPCMicClient micClient = null;

    /**
     * Protocol version agreed in connect; only the value 1 has an implementation in any switch.
     * Its initial value of 0 sends every call made before connect to the logging default branch.
     */
    private int version;

    /**
     * log4j category for debug traces and for the error logged when a version is unsupported. The
     * traces are gated by the inherited flags debugCalls, debugConnection and
     * debugNegativeResults.
     */
    private Category CAT = Category.getInstance("RpcMicNetworkClient");

    /**
     * Passes the socket read timeout in milliseconds straight to the stub, with no version switch.
     * It therefore works only after connect has assigned micClient; before that it throws
     * NullPointerException.
     */
    public void setSoTimeout(int millis) throws IOException {
        micClient.setSoTimeout(millis);
    }

    /**
     * Sends a whole MIC profile in one request: the header values of mic_profile plus one variable
     * entry per element of its SvData array, in array order. Every entry's profile field comes
     * from the profileId argument rather than from the profile object, so the argument decides
     * which profile the variables are bound to. An empty SvData array sends an empty variable
     * list.
     */
    public void micSetProfile(int profileId, MicProfile mic_profile) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetProfile for ID :" + profileId);
        switch (version) {
            case 1:
                try {
                    RPCMicProfile_1 profile = new RPCMicProfile_1();

                    profile.profileId = profileId;
                    profile.changeCount = mic_profile.getChangeCount();
                    profile.delay = mic_profile.getDelay();
                    // The measure time is sent in the wire field named duration. micGetProfile
                    // reads it back from the same field through setMeasureTime, so the two methods
                    // round-trip the value.
                    profile.duration = mic_profile.getMeasureTime();
                    profile.interval = mic_profile.getInterval();

                    MicSvData[] sv_data = mic_profile.getSvData();
                    // The request array is sized from the SvData array, so the number of variables
                    // sent equals the number held in the profile, e.g. three SvData entries give
                    // three RPCMicVar_1 entries.
                    profile.vars = new RPCMicVar_1[sv_data.length];

                    for (int i = 0; i < sv_data.length; i++) {
                        profile.vars[i] = new RPCMicVar_1();
                        // Every SvId in the profile must be an RpcSvId1. Any other implementation
                        // raises ClassCastException, which is not caught here and reaches the
                        // caller unwrapped, not as NetworkException.
                        profile.vars[i].id = ((RpcSvId1) sv_data[i].getSvId()).toRemote();
                        profile.vars[i].profile = profileId;
                    }

                    // A normal return means the server answered with status 0; any other code
                    // makes checkResult throw NetworkException before the method returns.
                    checkResult(micClient.micSetProfile_1(profile).value);
                } catch (RPCException e) {
                    // Transport failures reach callers as NetworkException with code 1 and the
                    // RPCException as cause, so callers need not import the RPC library's
                    // exception type.
                    throw convertToNetworkException(e);
                }
                break;
            // Every version other than 1 ends here: nothing is sent and the method returns
            // normally after logging, so a void setter gives the caller no sign that nothing
            // happened. The same default branch closes every operation below.
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Sets the start delay of one profile. pidID goes into the profile field and delay into val of
     * the generic profile/int request that the other single-value setters share.
     */
    public void micSetStartDelay(int pidID, int delay) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetStartDelay pidID: " + pidID + "  delay: " + delay);
        switch (version) {
            case 1:
                try {
                    RPCMicApInt_1 in = new RPCMicApInt_1();
                    in.val = delay;
                    in.profile = pidID;
                    // The status is taken from the reply's value field. Void setters read value,
                    // while getters read a field named result; both go through checkResult.
                    checkResult(micClient.micSetStartDelay_1(in).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Same profile/int request as micSetStartDelay, sent through micSetMeasureTime_1; id is the
     * profile number and measTime travels in val.
     */
    public void micSetMeasureTime(int id, int measTime) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetMeasureTime: id: " + id + "  time: " + measTime);
        switch (version) {
            case 1:
                try {
                    RPCMicApInt_1 in = new RPCMicApInt_1();
                    in.profile = id;
                    in.val = measTime;
                    checkResult(micClient.micSetMeasureTime_1(in).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Sets the sampling interval of a profile through micSetInterval_1, using the same profile/int
     * request layout as the other single-value setters.
     */
    public void micSetInterval(int pid, int interval) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetInterval pid: " + pid + "   interval: " + interval);
        switch (version) {
            case 1:
                try {
                    RPCMicApInt_1 in = new RPCMicApInt_1();
                    in.profile = pid;
                    in.val = interval;
                    checkResult(micClient.micSetInterval_1(in).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Writes two check ranges for one curve variable. checkRanges needs at least two rows of at
     * least two ints. Row 0 gives start1/end1 and row 1 gives start2/end2, so [[10, 20], [30, 40]]
     * sends start1=10, end1=20, start2=30, end2=40. A smaller array throws
     * ArrayIndexOutOfBoundsException before anything is sent.
     */
    public void micSetCheckRanges(int profile, SvId id, int[][] checkRanges) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetCheckRanges: pid:" + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicCheckRangesParam_1 ranges = new RPCMicCheckRangesParam_1();
                    ranges.profile = profile;

                    ranges.var = new RPCMicVar_1();
                    // Only the variable id is filled in the nested var; the profile number travels
                    // in the outer ranges.profile field.
                    ranges.var.id = ((RpcSvId1) id).toRemote();
                    ranges.ranges = new RPCMicCheckRanges_1();

                    // Only the first two entries of each row are read, so extra columns or rows in
                    // checkRanges are ignored.
                    ranges.ranges.start1 = checkRanges[0][0];
                    ranges.ranges.end1 = checkRanges[0][1];
                    ranges.ranges.start2 = checkRanges[1][0];
                    ranges.ranges.end2 = checkRanges[1][1];
                    checkResult(micClient.micSetCheckRanges_1(ranges).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Asks the server to set the ideal curve of one variable. Only the profile number and the
     * variable id are sent; unlike micSetLowerIdealCurve and micSetUpperIdealCurve, no curve
     * values go out from here.
     */
    public void micSetIdealCurve(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetIdealCurve: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    checkResult(micClient.micSetIdealCurve_1(var).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Sends one double, the upper limit, for one curve. The profile number is written both in the
     * outer request and in the nested variable, and the other single-double setters below use the
     * same layout.
     */
    public void micSetCurveUpperLimit(int profile, SvId id, double upper) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetCurveUpperLimit: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVarDouble_1 value = new RPCMicVarDouble_1();
                    value.value = upper;
                    value.profile = profile;
                    value.var = new RPCMicVar_1();
                    value.var.profile = profile;
                    value.var.id = ((RpcSvId1) id).toRemote();
                    checkResult(micClient.micSetCurveUpperLimit_1(value).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Counterpart of micSetCurveUpperLimit through micSetCurveLowerLimit_1. The fields are filled
     * in a different order, but the request carries the same items: profile, nested variable and
     * one double.
     */
    public void micSetCurveLowerLimit(int profile, SvId id, double lower) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetCurveLowerLimit: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVarDouble_1 value = new RPCMicVarDouble_1();
                    value.profile = profile;
                    value.var = new RPCMicVar_1();
                    value.var.profile = profile;
                    value.var.id = ((RpcSvId1) id).toRemote();
                    value.value = lower;
                    checkResult(micClient.micSetCurveLowerLimit_1(value).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Sets upper and lower in one round trip with the two-double request. The parameters come as
     * upper then lower, the same order micGetCurveLimits uses for indexes 0 and 1 of its result.
     */
    public void micSetCurveLimits(int profile, SvId id, double upper, double lower) throws NetworkException,
            IOException {
        if (debugCalls)
            CAT.debug("micSetCurveLimits: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVarDouble2_1 limits = new RPCMicVarDouble2_1();
                    limits.profile = profile;
                    limits.var = new RPCMicVar_1();
                    limits.var.profile = profile;
                    limits.var.id = ((RpcSvId1) id).toRemote();
                    limits.lower = lower;
                    limits.upper = upper;
                    checkResult(micClient.micSetCurveLimits_1(limits).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Sends the same single-double request as micSetCurveUpperLimit but through the separate
     * procedure micSetCurveUpperLimitValue_1, so the server receives it as a distinct call.
     */
    public void micSetCurveUpperLimitValue(int profile, SvId id, double val) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetCurveUpperLimitValue: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVarDouble_1 value = new RPCMicVarDouble_1();
                    value.value = val;
                    value.profile = profile;
                    value.var = new RPCMicVar_1();
                    value.var.profile = profile;
                    value.var.id = ((RpcSvId1) id).toRemote();
                    checkResult(micClient.micSetCurveUpperLimitValue_1(value).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Lower-side counterpart of micSetCurveUpperLimitValue, sent through
     * micSetCurveLowerLimitValue_1 with the same profile, nested variable and double value.
     */
    public void micSetCurveLowerLimitValue(int profile, SvId id, double val) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetCurveLowerLimitValue: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVarDouble_1 value = new RPCMicVarDouble_1();
                    value.profile = profile;
                    value.var = new RPCMicVar_1();
                    value.var.profile = profile;
                    value.var.id = ((RpcSvId1) id).toRemote();
                    value.value = val;
                    checkResult(micClient.micSetCurveLowerLimitValue_1(value).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Sends an upper and a lower integral bound for one curve in a single two-double request;
     * micGetCurveIntegrals returns them in the same order, upper at index 0.
     */
    public void micSetCurveIntegrals(int profile, SvId id, double upper, double lower) throws NetworkException,
            IOException {
        if (debugCalls)
            CAT.debug("micSetCurveIntegrals: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVarDouble2_1 integrals = new RPCMicVarDouble2_1();
                    integrals.profile = profile;
                    integrals.var = new RPCMicVar_1();
                    integrals.var.profile = profile;
                    integrals.var.id = ((RpcSvId1) id).toRemote();
                    integrals.upper = upper;
                    integrals.lower = lower;
                    checkResult(micClient.micSetCurveIntegrals_1(integrals).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Same profile and variable request as micSetIdealCurve, routed to
     * micSetIdealCurveFromGroup_1; micIsIdealCurveFromGroup queries the flag of the same name for
     * a variable.
     */
    public void micSetIdealCurveFromGroup(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetIdealCurveFromGroup: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    checkResult(micClient.micSetIdealCurveFromGroup_1(var).value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Returns the profile names held by the server, one per reply entry and in reply order. An
     * empty reply gives an empty array; null comes back only when the version is unsupported.
     */
    public String[] micGetProfiles() throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetProfiles: ID not shown");
        switch (version) {
            case 1:
                try {
                    // This call takes no arguments, so the debug trace above has no id to show.
                    RPCStringArrayRet ret = micClient.micGetProfiles_1();
                    checkResult(ret.result);
                    String[] returnValues = new String[ret.field.length];

                    for (int i = 0; i < ret.field.length; i++) {
                        returnValues[i] = ret.field[i].name;
                    }

                    return returnValues;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return null;
    }

    /**
     * Reads the change counter of a profile. The counter is copied into a local before the reply
     * object is handed to RpcMicApIntRetPool, so the returned int is read while the object is
     * still owned here. An unsupported version returns -1.
     */
    public int micGetChangeCount(int profileId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetChangeCount for profile: " + profileId);
        switch (version) {
            case 1:
                try {
                    RPCMicApIntRet_1 ret = micClient.micGetChangeCount_1(profileId);
                    checkResult(ret.result);
                    int result = ret.val;
                    RpcMicApIntRetPool.releaseRpcMicApIntRetObj(ret);
                    return result;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return -1;
    }

    /**
     * Resolves a profile name to its numeric id by wrapping the name in an RPCString. An unknown
     * name shows up as whatever nonzero status the server sends, via checkResult; -1 is returned
     * only for an unsupported version.
     */
    public int micGetProfileId(String name) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetProfileId: " + name);
        switch (version) {
            case 1:
                try {
                    RPCString rpcString = new RPCString();
                    rpcString.name = name;

                    RPCMicApIntRet_1 ret = micClient.micGetProfileId_1(rpcString);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
        }
        return -1;
    }

    /**
     * Builds a MicProfile from the server's copy of a profile. The profile id is set from the
     * argument, not from the reply. Only variable ids come back, so each MicSvData gets a null
     * color and zero for both numeric fields. The result is null when the version is unsupported.
     */
    public MicProfile micGetProfile(int profileId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetProfile for id: " + profileId);
        MicProfile profile = null;
        switch (version) {
            case 1:
                try {
                    RPCMicProfileRet_1 ret = micClient.micGetProfile_1(profileId);
                    checkResult(ret.result);

                    profile = new MicProfile();

                    profile.setChangeCount(ret.profile.changeCount);
                    profile.setDelay(ret.profile.delay);
                    // The wire field duration fills the measure time, mirroring micSetProfile,
                    // which writes getMeasureTime into duration.
                    profile.setMeasureTime(ret.profile.duration);
                    profile.setInterval(ret.profile.interval);
                    profile.setProfileId(profileId);

                    RPCMicVar_1[] svData = ret.profile.vars;

                    MicSvData[] vars = new MicSvData[svData.length];

                    for (int i = 0; i < svData.length; i++) {
                        RPCMicVar_1 rpcMicVar_obj = svData[i];
                        // Each remote id is wrapped as an RpcSvId1, so the ids returned here can
                        // be passed back into any method of this class, all of which cast to
                        // RpcSvId1.
                        SvId svObjId = new RpcSvId1(rpcMicVar_obj.id);
                        vars[i] = new MicSvData(svObjId, null, 0, 0);
                    }

                    profile.setSvData(vars);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return profile;
    }

    /**
     * Reads back the start delay that micSetStartDelay writes, from the val field of an int reply;
     * -1 means the version is unsupported.
     */
    public int micGetStartDelay(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetStartDelay: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCMicApIntRet_1 ret = micClient.micGetStartDelay_1(pidID);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return -1;
    }

    /**
     * Reads the measure time of a profile through micGetMeasureTime_1; like the other int getters,
     * it returns -1 when the version is unsupported.
     */
    public int micGetMeasureTime(int id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetMeasureTime: ID " + id);
        switch (version) {
            case 1:
                try {
                    RPCMicApIntRet_1 ret = micClient.micGetMeasureTime_1(id);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return -1;
    }

    /**
     * Returns a three-element array: index 0 holds startCount, 1 status and 2 ksStatus. The values
     * are copied before the reply goes back to RpcMicApMeasStatusRetPool. apGetMeasureState uses
     * the same layout; null is returned for an unsupported version.
     */
    public int[] micGetMeasureState(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetMeasureState: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCMicApMeasStatusRet_1 ret = micClient.micGetMeasStatus_1(pidID);

                    checkResult(ret.result);
                    int[] mm = new int[3];
                    mm[0] = ret.startCount;
                    mm[1] = ret.status;
                    mm[2] = ret.ksStatus;
                    RpcMicApMeasStatusRetPool.releaseRpcMicApMeasStatusRetObj(ret);
                    return mm;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return null;
    }

    /**
     * Reads the sampling interval of a profile through micGetInterval_1; returns -1 when the
     * version is unsupported.
     */
    public int micGetInterval(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetInterval: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCMicApIntRet_1 ret = micClient.micGetInterval_1(pidID);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return -1;
    }

    /**
     * Calls the procedure named micGetMaxValueCount_1 and returns its val unchanged; -1 for an
     * unsupported version.
     */
    public int micGetMaxPointCount(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetMaxPointCount: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCMicApIntRet_1 ret = micClient.micGetMaxValueCount_1(pidID);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return -1;
    }

    /**
     * Lists the curve variables of a profile, wrapping each remote id in a new RpcSvId1 in reply
     * order. An empty reply gives an empty array; an unsupported version gives null.
     */
    public SvId[] micGetCurveIds(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetCurveIds: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCMicVarsRet_1 ret = micClient.micGetCurveIds_1(pidID);
                    checkResult(ret.result);
                    SvId[] ids = new SvId[ret.vars.length];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = new RpcSvId1(ret.vars[i].id);
                    }
                    return ids;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return null;
    }

    /**
     * Reads count values of one curve, starting at startIdx. The request object is borrowed from
     * RpcMicVarInt2Pool and may still hold values from an earlier call, so every field sent is
     * overwritten here. After the MicCurveData is built from the reply's value array, the reply
     * and the request go back to their pools. The result is null when the version is unsupported.
     */
    public MicCurveData micGetCurveData(int pidID, SvId svId, int startIdx, int count) throws NetworkException,
            IOException {
        if (debugCalls)
            CAT.debug("micGetCurveData: pid " + pidID + "  startIdx: " + startIdx + "   count: " + count
                    + "  curveid " + svId);
        MicCurveData micCurveData = null;
        switch (version) {
            case 1:
                try {
                    RPCMicVarInt2_1 curve = RpcMicVarInt2Pool.getMicVarInt2Obj();
                    curve.profile = pidID;
                    // A borrowed object may come without a nested variable, so one is created only
                    // then; an existing one is reused, with its id and profile replaced on the
                    // next lines.
                    if (curve.var == null)
                        curve.var = new RPCMicVar_1();
                    curve.var.id = ((RpcSvId1) svId).toRemote();
                    curve.var.profile = pidID;
                    curve.index = startIdx;
                    curve.count = count;
                    RPCMicCurveRet_1 ret = micClient.micGetCurveValues_1(curve);
                    checkResult(ret.result);
                    // The MicCurveData is built before either release call, so it is filled while
                    // the reply is still owned by this method.
                    micCurveData = new MicCurveData(0, ret.data.data);
                    RpcMicCurveRetPool.releaseRpcMicCurveRetObj(ret);
                    RpcMicVarInt2Pool.releaseMicVarInt2Obj(curve);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        // Traces the number of values actually received. This can be set against the requested
        // count when the server returns fewer, e.g. count 500 with 320 received.
        if (debugCalls && micCurveData != null)
            CAT.debug("getCurve: startIdx: " + startIdx + " readLength: " + micCurveData.getYData().length);
        return micCurveData;
    }

    /**
     * Reads the server's current value index for one curve. The request comes from RpcMicVarPool,
     * and both request and reply are released once the index sits in a local. If checkResult
     * throws, it does so before either release call runs. The result is -1 for an unsupported
     * version.
     */
    public int micGetDataIndex(int pidID, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micetDataIndex: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 mic = RpcMicVarPool.getRpcMicVarObj();
                    // Both fields of the pooled object are overwritten, so values left over from
                    // earlier users are never sent.
                    mic.profile = pidID;
                    mic.id = ((RpcSvId1) id).toRemote();

                    RPCMicApIntRet_1 ret = micClient.micGetCurveValueIndex_1(mic);
                    checkResult(ret.result);
                    RpcMicVarPool.releaseRpcMicVarObj(mic);
                    int cur_index = ret.val;
                    RpcMicApIntRetPool.releaseRpcMicApIntRetObj(ret);
                    return cur_index;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return -1;
    }

    /**
     * Returns the two check ranges as a 2x2 array in the layout micSetCheckRanges accepts: row 0
     * holds start1/end1 and row 1 holds start2/end2. The array is allocated before the switch, so
     * an unsupported version returns all zeros rather than null.
     */
    public int[][] micGetCheckRanges(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getCheckRanges: pid: " + profile);
        int[][] ranges = new int[2][2];
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicCheckRangesRet_1 ret = micClient.micGetCheckRanges_1(var);
                    checkResult(ret.result);
                    ranges[0][0] = ret.ranges.start1;
                    ranges[0][1] = ret.ranges.end1;
                    ranges[1][0] = ret.ranges.start2;
                    ranges[1][1] = ret.ranges.end2;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return ranges;
    }

    /**
     * Returns the upper limit as a double. The fallback for an unsupported version is -1, while
     * micGetCurveLowerLimit falls back to 0, so the two getters do not share one sentinel.
     */
    public double micGetCurveUpperLimit(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getCurveUpperLimit: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApDoubleRet_1 ret = micClient.micGetCurveUpperLimit_1(var);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return -1;
    }

    /**
     * Lower-limit counterpart of micGetCurveUpperLimit. Its unsupported-version result is 0, which
     * is also a legal limit value.
     */
    public double micGetCurveLowerLimit(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getCurveLowerLimit: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApDoubleRet_1 ret = micClient.micGetCurveLowerLimit_1(var);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return 0;
    }

    /**
     * Returns two doubles with upper at index 0 and lower at index 1. This is the reverse of
     * apGetCurveTols, apGetCurveIntegrals and micGetIdealCurveIntegral, which put lower first. An
     * unsupported version yields {0.0, 0.0}, since the array exists before the switch.
     */
    public double[] micGetCurveLimits(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getCurveLimits: pid: " + profile);
        double[] limits = new double[2];
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApDouble2Ret_1 ret = micClient.micGetCurveLimits_1(var);
                    checkResult(ret.result);
                    limits[0] = ret.upper;
                    limits[1] = ret.lower;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return limits;
    }

    /**
     * Returns the integral bounds with upper at index 0 and lower at index 1, the same order in
     * which micSetCurveIntegrals takes them; {0.0, 0.0} for an unsupported version.
     */
    public double[] micGetCurveIntegrals(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getCurveIntegrals: pid: " + profile);
        double[] integrals = new double[2];
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApDouble2Ret_1 ret = micClient.micGetCurveIntegrals_1(var);
                    checkResult(ret.result);
                    integrals[0] = ret.upper;
                    integrals[1] = ret.lower;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return integrals;
    }

    /**
     * Fetches the whole lower limit curve of one variable as a single MicCurveData built from the
     * reply's value array; null when the version is unsupported.
     */
    public MicCurveData micGetLowerLimitCurve(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getLowerLimitCurve: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicCurveRet_1 ret = micClient.micGetLowerLimitCurve_1(var);
                    checkResult(ret.result);
                    return new MicCurveData(0, ret.data.data);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return null;
    }

    /**
     * Upper-limit counterpart of micGetLowerLimitCurve through micGetUpperLimitCurve_1. Its debug
     * text is the same as that of the lower variant.
     */
    public MicCurveData micGetUpperLimitCurve(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getLowerLimitCurve: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicCurveRet_1 ret = micClient.micGetUpperLimitCurve_1(var);
                    checkResult(ret.result);
                    return new MicCurveData(0, ret.data.data);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return null;
    }

    /**
     * Fetches both limit curves of a variable in one call. The reply must hold at least two
     * curves: entries 0 and 1 are copied in reply order and any further entries are ignored. A
     * shorter reply throws ArrayIndexOutOfBoundsException.
     */
    public MicCurveData[] micGetLimitCurves(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getLowerLimitCurve: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    // This trace is written whenever the category's debug level is on, regardless
                    // of the debugCalls flag.
                    CAT.debug("micGetLimitCurves svid " + id);
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicCurveArrayRet_1 ret = micClient.micGetLimitCurves_1(var);
                    checkResult(ret.result);
                    MicCurveData[] data = new MicCurveData[2];
                    data[0] = new MicCurveData(0, ret.data[0].data);
                    data[1] = new MicCurveData(0, ret.data[1].data);
                    return data;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return null;
    }

    /**
     * Returns every curve of the group for one variable, one MicCurveData per reply entry in reply
     * order. An empty group gives an empty array; an unsupported version gives null.
     */
    public MicCurveData[] micGetCurveGroupValues(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getCurveGroupValues ID " + profile);
        MicCurveData[] micCurveData = null;
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicCurveArrayRet_1 ret = micClient.micGetCurveGroupValues_1(var);
                    checkResult(ret.result);
                    micCurveData = new MicCurveData[ret.data.length];
                    for (int i = 0; i < ret.data.length; i++) {
                        micCurveData[i] = new MicCurveData(0, ret.data[i].data);
                    }
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return micCurveData;
    }

    /**
     * Returns how many curves the server holds for one variable, read through micGetCurveCount_1;
     * -1 when the version is unsupported.
     */
    public int micGetCurveCount(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getCurveCount: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApIntRet_1 ret = micClient.micGetCurveCount_1(var);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return -1;
    }

    /**
     * Reads the group's start id through micGetStartID_1. startIndex starts at -1, which is
     * therefore the result for an unsupported version.
     */
    public int micGetStartIndexGroupCurve(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getStartIndex: pid: " + profile);
        int startIndex = -1;
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApIntRet_1 ret = micClient.micGetStartID_1(var);
                    checkResult(ret.result);
                    startIndex = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return startIndex;
    }

    /**
     * Lists the variables in the curve group of a profile. Each reply variable is wrapped in a new
     * RpcSvId1 before that same object goes to RpcMicVarPool. micDeleteBufferdCurves uses this
     * list to decide which variables to clear.
     */
    public SvId[] micGetCurveGroupIds(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getCurveGroupIds: pid: " + pidID);

        SvId[] svI = null;
        switch (version) {
            case 1:
                try {
                    RPCMicVarsRet_1 ret = micClient.micGetCurveGroupIds_1(pidID);
                    checkResult(ret.result);
                    int len = ret.vars.length;
                    svI = new SvId[len];

                    for (int i = 0; i < len; i++) {
                        svI[i] = new RpcSvId1(ret.vars[i].id);
                        RpcMicVarPool.releaseRpcMicVarObj(ret.vars[i]);
                    }
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return svI;
    }

    /**
     * Sets up the session in a fixed order: the server manager for the host, then the client stub,
     * then the server description from which the version is derived. User and station are fixed
     * literals; only host and password come from the caller. RPCException from any step becomes
     * NetworkException, while UnknownHostException and IOException pass through unchanged.
     */
    public void connect(String host, String password) throws UnknownHostException, NetworkException, IOException {
        // The manager is assigned before the try block, so disconnect can close it even if a later
        // step of connect throws.
        manager = RpcNetworkServerManager.getInstance(host);
        try {
            if (debugCalls)
                CAT.debug("connect to:host  user:" + "user" + "  station:" + "station");
            if (debugConnection)
                CAT.debug("connect to server manager on host:" + host);
            // The factory needs the manager obtained above, which is why the manager lookup comes
            // first.
            micClient = RpcNetworkClientFactory.getMicApInstance(manager, host, "user", password, "station");
            // get server description to get host's capabilities and version
            serverDesc = RpcNetworkClientFactory.getMicApDesc(host);
            if (debugConnection)
                CAT.debug("create MICServer on PLC with user:" + "user" + "  station:" + "station");
            // determine if the server's version is older than the
            // implemented one
            if (1 > serverDesc.getVersion()) {
                // Reached when the server reports a version below 1. That lower value is stored,
                // so with 0 every operation takes its default branch and only logs.
                version = serverDesc.getVersion();
            } else {
                // A server reporting 1 or more, e.g. 3, is spoken to as version 1, the only
                // version any operation implements.
                version = 1;
            }

            if (debugConnection)
                CAT.debug("created MICClient: version:" + version + "  program number:" + serverDesc.getProgramNumber());

        } catch (RPCException rpe) {
            throw convertToNetworkException(rpe);
        }
    }

    /**
     * Releases the server instance, but only when connect got as far as fetching a description,
     * and then disconnects the manager. Failures while releasing are swallowed, so the manager
     * disconnect still runs.
     */
    public void disconnect() throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("disconnect");
        if (serverDesc != null) {
            try {
                if (debugConnection)
                    CAT.debug("remove MicServer on PLC with program number:" + serverDesc.getProgramNumber());
                // The release needs both the manager and the description obtained in connect; any
                // RPCException or other Throwable here is ignored so the manager step below is not
                // skipped.
                RpcNetworkClientFactory.releaseMicApInstance(manager, serverDesc);
            } catch (RPCException rpe) {
                // ignore
            } catch (OutOfMemoryError oome) {
                // On OutOfMemoryError, MemoryErrorLogger.memBuffer is cleared and a garbage
                // collection requested before logging, so the logging call has memory to work
                // with.
                MemoryErrorLogger.memBuffer = null;
                System.gc();
                MemoryErrorLogger.logMemError(Thread.currentThread().getName());
            } catch (Throwable t) {
                // ignore
            }
        }
        if (debugConnection)
            CAT.debug("disconnect server manager");
        // manager is null only if connect was never called. A connect that failed after the lookup
        // still leaves it set, so that connection is closed here too.
        if (manager != null)
            manager.disconnect();
    }

    /**
     * Adds one curve variable to a profile. Of the MicSvData, only the SvId is sent; color and
     * scale values are not transmitted.
     */
    public void micAddCurve(int profile, MicSvData curve) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("addCurve: ID " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) curve.getSvId()).toRemote();
                    RPCMicApResult ret = micClient.micAddCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Removes one curve variable from a profile through micRemoveCurve_1; the batch form is
     * micRemoveCurves.
     */
    public void micRemoveCurve(int pActID, SvId svId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("removeCurve: pid " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = pActID;
                    var.id = ((RpcSvId1) svId).toRemote();

                    RPCMicApResult ret = micClient.micRemoveCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Asks the server to compute the upper limit curve of one variable. Only a status code comes
     * back; no curve data is returned by this call.
     */
    public void micCalculateUpperLimitCurve(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("calculateUpperLimitCurve: pid: " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 svar = new RPCMicVar_1();
                    svar.profile = profile;
                    svar.id = ((RpcSvId1) id).toRemote();
                    RPCMicApResult ret = micClient.micCalcUpperLimitCurve_1(svar);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Asks the server to compute the lower limit curve of one variable; only the status is
     * checked.
     */
    public void micCalculateLowerLimitCurve(int pActID, SvId svId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("calculateLowerLimitCurve: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 svar = new RPCMicVar_1();
                    svar.profile = pActID;
                    svar.id = ((RpcSvId1) svId).toRemote();
                    RPCMicApResult ret = micClient.micCalcLowerLimitCurve_1(svar);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Computes both limit curves of one variable in a single request through micCalcLimitCurves_1.
     */
    public void micCalculateLimitCurves(int pActID, SvId svId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("calculateLimitCurves: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 svar = new RPCMicVar_1();
                    svar.profile = pActID;
                    svar.id = ((RpcSvId1) svId).toRemote();
                    RPCMicApResult ret = micClient.micCalcLimitCurves_1(svar);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Deletes the lower limit curve of one variable on the server; only the status is checked.
     */
    public void micDeleteLowerLimitCurve(int pActID, SvId svId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("deleteLowerLimitCurve: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = pActID;
                    var.id = ((RpcSvId1) svId).toRemote();
                    RPCMicApResult ret = micClient.micDeleteLowerLimitCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Deletes both limit curves of one variable through micDeleteLimitCurves_1; the debug text is
     * the same as for the lower-only delete.
     */
    public void micDeleteLimitCurves(int pActID, SvId svId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("deleteLowerLimitCurve: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = pActID;
                    var.id = ((RpcSvId1) svId).toRemote();
                    RPCMicApResult ret = micClient.micDeleteLimitCurves_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Deletes the upper limit curve of one variable on the server through
     * micDeleteUpperLimitCurve_1.
     */
    public void micDeleteUpperLimitCurve(int pActID, SvId svId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("deleteUpperLimitCurve: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = pActID;
                    var.id = ((RpcSvId1) svId).toRemote();
                    RPCMicApResult ret = micClient.micDeleteUpperLimitCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Adds one variable to the profile's curve group; micGetCurveGroupIds lists the group
     * afterwards.
     */
    public void micAddCurveToGroup(int pActID, SvId svId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("addCurveToGroup: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = pActID;
                    var.id = ((RpcSvId1) svId).toRemote();
                    RPCMicApResult ret = micClient.micAddCurveToGroup_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Removes one variable from the profile's curve group through micRemoveCurveFromGroup_1.
     */
    public void micRemoveCurveFromGroup(int pActID, SvId svId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("removeCurveFromGroup: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = pActID;
                    var.id = ((RpcSvId1) svId).toRemote();
                    RPCMicApResult ret = micClient.micRemoveCurveFromGroup_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * AP counterpart of micRemoveCurveFromGroup. The curve is named by an x/y pair, with svId as
     * the x variable and yId as the y variable.
     */
    public void apRemoveCurveFromGroup(int pActID, SvId svId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("removeCurveFromGroup: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pActID;
                    var.xId = ((RpcSvId1) svId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apRemoveCurveFromGroup_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Starts the curve group of a whole profile by profile number alone; the overload below limits
     * this to one variable.
     */
    public void micStartCurveGroup(int pActID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("startCurveGroup: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicApResult ret = micClient.micStartCurveGroup_1(pActID);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Per-variable overload that sends the profile and variable through micStartCurveGroupForSv_1.
     */
    public void micStartCurveGroup(int pActID, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("startCurveGroup: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = pActID;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApResult ret = micClient.micStartCurveGroupForSv_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Stops the curve group of a whole profile; the overload below limits this to one variable.
     */
    public void micStopCurveGroup(int pActID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("stopCurveGroup: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicApResult ret = micClient.micStopCurveGroup_1(pActID);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Per-variable overload of micStopCurveGroup through micStopCurveGroupForSv_1.
     */
    public void micStopCurveGroup(int pActID, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("stopCurveGroup: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = pActID;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApResult ret = micClient.micStopCurveGroupForSv_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Clears the buffered curves of every variable in the profile's curve group. It first fetches
     * the group list with micGetCurveGroupIds, a separate round trip whose own errors pass
     * straight through, then sends one delete per variable.
     */
    public void micDeleteBufferdCurves(int pActID, boolean clear) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("deleteBufferdCurves: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    SvId[] id = micGetCurveGroupIds(pActID);
                    RPCMicVarInt_1 var = new RPCMicVarInt_1();
                    var.profile = pActID;
                    // The boolean is sent as an int: 1 for true and 0 for false.
                    var.value = ((clear == true) ? 1 : 0);

                    // One remote call per group variable, e.g. three calls for a group of three.
                    // The first nonzero status stops the loop with a NetworkException, and
                    // deletions already done stay done. An empty group sends nothing.
                    for (int i = 0; i < id.length; i++) {
                        // A fresh nested variable is built for each request, and only the outer
                        // profile and flag are shared between iterations.
                        var.var = new RPCMicVar_1();
                        var.var.id = ((RpcSvId1) id[i]).toRemote();
                        var.var.profile = pActID;
                        RPCMicApResult ret = micClient.micDeleteBufferedCurve_1(var);
                        checkResult(ret.value);
                    }
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Returns the server's boolean for one variable. false is also what an unsupported version
     * yields, so false alone does not show that the call reached the server.
     */
    public boolean micIsIdealCurveFromGroup(int pActID, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("deleteBufferdCurves: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.id = ((RpcSvId1) id).toRemote();
                    var.profile = pActID;
                    RPCMicApBoolRet_1 ret = micClient.micIsIdealCurveFromGroup_1(var);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPCVersion not supported");
                break;
        }
        return false;
    }

    /**
     * Deletes the ideal curve of one variable through micDeleteIdealCurve_1.
     */
    public void micDeleteIdealCurve(int pActID, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micDeleteIdealCurve: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.id = ((RpcSvId1) id).toRemote();
                    var.profile = pActID;
                    RPCMicApResult ret = micClient.micDeleteIdealCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPCVersion not supported");
                break;
        }
    }

    /**
     * Returns one integral value for a curve straight from the reply. The -1 held in integrall is
     * what an unsupported version returns.
     */
    public double micGetCurveIntegral(int pActID, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetCurveIntegral: pid: " + pActID);
        double integrall = (double) -1;
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.id = ((RpcSvId1) id).toRemote();
                    var.profile = pActID;
                    RPCMicApDoubleRet_1 ret = micClient.micGetCurveIntegral_1(var);
                    checkResult(ret.result);
                    integrall = ret.val;
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPCVersion not supported");
                break;
        }
        return integrall;
    }

    /**
     * AP counterpart of micGetProfiles: one name per reply entry, in reply order, and null only
     * for an unsupported version.
     */
    public String[] apGetProfiles() throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetProfiles");
        switch (version) {
            case 1:
                try {
                    RPCStringArrayRet ret = micClient.apGetProfiles_1();
                    checkResult(ret.result);
                    String[] returnValues = new String[ret.field.length];

                    for (int i = 0; i < returnValues.length; i++) {
                        returnValues[i] = ret.field[i].name;
                    }

                    return returnValues;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return null;
    }

    /**
     * Reads an AP profile's change counter. Its unsupported-version fallback is 0, whereas
     * micGetChangeCount returns -1.
     */
    public int apGetChangeCount(int profileId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetChangeCount: ID " + profileId);
        switch (version) {
            case 1:
                try {
                    RPCMicApIntRet_1 ret = micClient.apGetChangeCount_1(profileId);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return 0;
    }

    /**
     * Resolves an AP profile name to its id through apGetProfileId_1; -1 for an unsupported
     * version.
     */
    public int apGetProfileId(String name) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetProfile: Name " + name);
        switch (version) {
            case 1:
                try {
                    RPCString string = new RPCString();
                    string.name = name;
                    RPCMicApIntRet_1 ret = micClient.apGetProfileId_1(string);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return -1;
    }

    /**
     * Builds an ApProfile from the server's copy. Each curve becomes an ApSvData, first created
     * with nulls, zero and false, whose x and y parts are then set to MicSvData holding only the
     * ids, with null color and zeroed numbers. The profile id comes from the argument.
     */
    public ApProfile apGetProfile(int profileId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetProfile: ID " + profileId);
        ApProfile profile = null;
        switch (version) {
            case 1:
                try {
                    RPCApProfileRet_1 ret = micClient.apGetProfile_1(profileId);
                    checkResult(ret.result);
                    profile = new ApProfile();
                    profile.setChangeCount(ret.profile.changeCount);
                    profile.setDelay(ret.profile.delay);
                    profile.setInterval(ret.profile.interval);
                    profile.setMeasureTime(ret.profile.duration);

                    ApSvData[] vars = new ApSvData[ret.profile.vars.length];

                    for (int i = 0; i < vars.length; i++) {
                        vars[i] = new ApSvData(null, null, 0, false);
                        MicSvData xData = new MicSvData(new RpcSvId1(ret.profile.vars[i].xId), null, 0, 0);
                        vars[i].setXSvData(xData);
                        MicSvData yData = new MicSvData(new RpcSvId1(ret.profile.vars[i].yId), null, 0, 0);
                        vars[i].setYSvData(yData);
                    }
                    profile.setProfileId(profileId);
                    profile.setSvData(vars);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return profile;
    }

    /**
     * Sends a whole AP profile. The header profileId is read from profile.getProfileId(), while
     * each variable entry takes the profileId argument, so the two can differ when the argument
     * and the object disagree.
     */
    public void apSetProfile(int profileId, ApProfile profile) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apSetProfile: ID " + profileId);
        switch (version) {
            case 1:
                try {
                    RPCApProfile_1 rpcManager = new RPCApProfile_1();
                    rpcManager.changeCount = profile.getChangeCount();
                    rpcManager.delay = profile.getDelay();
                    rpcManager.duration = profile.getMeasureTime();
                    rpcManager.interval = profile.getInterval();
                    rpcManager.profileId = profile.getProfileId();

                    ApSvData[] vars = profile.getSvData();

                    rpcManager.vars = new RPCApVar_1[vars.length];

                    for (int i = 0; i < vars.length; i++) {
                        rpcManager.vars[i] = new RPCApVar_1();
                        rpcManager.vars[i].profile = profileId;
                        // Each pair needs non-null x and y SvData whose ids are RpcSvId1, or a
                        // NullPointerException or ClassCastException escapes before anything is
                        // sent.
                        rpcManager.vars[i].xId = ((RpcSvId1) vars[i].getXSvData().getSvId()).toRemote();
                        rpcManager.vars[i].yId = ((RpcSvId1) vars[i].getYSvData().getSvId()).toRemote();
                    }
                    RPCMicApResult ret = micClient.apSetProfile_1(rpcManager);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Sets an AP profile's start delay through the shared profile/int request.
     */
    public void apSetStartDelay(int profileId, int delay) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apSetStartDelay: ID " + profileId);
        switch (version) {
            case 1:
                try {
                    RPCMicApInt_1 rpcManager = new RPCMicApInt_1();
                    rpcManager.profile = profileId;
                    rpcManager.val = delay;
                    RPCMicApResult ret = micClient.apSetStartDelay_1(rpcManager);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * The parameter named interval holds the measure time here; it travels as val to
     * apSetMeasureTime_1.
     */
    public void apSetMeasureTime(int id, int interval) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + id);
        switch (version) {
            case 1:
                try {
                    RPCMicApInt_1 rpcManager = new RPCMicApInt_1();
                    rpcManager.profile = id;
                    rpcManager.val = interval;
                    RPCMicApResult ret = micClient.apSetMeasureTime_1(rpcManager);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Sets an AP profile's sampling interval through apSetInterval_1.
     */
    public void apSetInterval(int id, int interval) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apSetInterval: ID " + id);
        switch (version) {
            case 1:
                try {
                    RPCMicApInt_1 rpcManager = new RPCMicApInt_1();
                    rpcManager.profile = id;
                    rpcManager.val = interval;
                    RPCMicApResult ret = micClient.apSetInterval_1(rpcManager);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Reads an AP profile's start delay; StartDelay begins at 0, which is the result for an
     * unsupported version.
     */
    public int apGetStartDelay(int profilId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetStartDelay: ID " + profilId);
        int StartDelay = 0;
        switch (version) {
            case 1:
                try {
                    RPCMicApIntRet_1 ret = micClient.apGetStartDelay_1(profilId);
                    checkResult(ret.result);
                    StartDelay = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return StartDelay;
    }

    /**
     * Reads the start id of the curve group for one x/y pair through apGetStartID_1. The fallback
     * is 0, unlike the -1 of micGetStartIndexGroupCurve.
     */
    public int apGetStartIdCurveGroup(int profilId, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetStartDelay: ID " + profilId);
        int StartId = 0;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = profilId;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApIntRet_1 ret = micClient.apGetStartID_1(var);
                    checkResult(ret.result);
                    StartId = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return StartId;
    }

    /**
     * Reads an AP profile's measure time; 0 for an unsupported version.
     */
    public int apGetMeasureTime(int profileId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetMeasureTime: ID " + profileId);
        int MeasureTime = 0;
        switch (version) {
            case 1:
                try {
                    RPCMicApIntRet_1 ret = micClient.apGetMeasureTime_1(profileId);
                    checkResult(ret.result);
                    MeasureTime = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return MeasureTime;
    }

    /**
     * Reads an AP profile's sampling interval; 0 for an unsupported version.
     */
    public int apGetInterval(int profileId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetInterval: ID " + profileId);
        int Interval = 0;
        switch (version) {
            case 1:
                try {
                    RPCMicApIntRet_1 ret = micClient.apGetInterval_1(profileId);
                    checkResult(ret.result);
                    Interval = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return Interval;
    }

    /**
     * Returns the lower limit curve of an x/y pair as ApCurveData carrying both the x and the y
     * value arrays of the reply; null for an unsupported version.
     */
    public ApCurveData apGetLowerLimitCurve(int profile, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getLowerLimitCurve: pid: " + profile);
        ApCurveData curveData = null;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = profile;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCApCurveRet_1 ret = micClient.apGetLowerLimitCurve_1(var);
                    checkResult(ret.result);
                    curveData = new ApCurveData(0, ret.data.xData, ret.data.yData);
                    curveData = new ApCurveData(0, ret.data.xData, ret.data.yData);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return curveData;
    }

    /**
     * Upper-limit counterpart of apGetLowerLimitCurve through apGetUpperLimitCurve_1. Its debug
     * text is the same as that of the lower variant.
     */
    public ApCurveData apGetUpperLimitCurve(int profile, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getLowerLimitCurve: pid: " + profile);
        ApCurveData micCurveObj = null;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = profile;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCApCurveRet_1 ret = micClient.apGetUpperLimitCurve_1(var);
                    checkResult(ret.result);
                    micCurveObj = new ApCurveData(0, ret.data.xData, ret.data.yData);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return micCurveObj;
    }

    /**
     * Returns the server's boolean for an x/y pair; false is also the result for an unsupported
     * version.
     */
    public boolean apIsIdealCurveFromGroup(int pActID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("deleteBufferdCurves: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    var.profile = pActID;
                    RPCMicApBoolRet_1 ret = micClient.apIsIdealCurveFromGroup_1(var);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPCVersion not supported");
                break;
        }
        return false;
    }

    /**
     * Reads the maximum number of group curves for an x/y pair; 0 for an unsupported version.
     */
    public int apGetMaxGroupCurveCount(int profile, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getLowerLimitCurve: pid: " + profile);
        int MaxGroupCurveCount = 0;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = profile;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApIntRet_1 ret = micClient.apGetMaxGroupCurveCount_1(var);
                    checkResult(ret.result);
                    MaxGroupCurveCount = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return MaxGroupCurveCount;
    }

    /**
     * MIC counterpart of apGetMaxGroupCurveCount for a single variable; micSetMaxGroupCurveCount
     * writes the same setting.
     */
    public int micGetMaxGroupCurveCount(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getLowerLimitCurve: pid: " + profile);
        int MaxGroupCurveCount = 0;
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApIntRet_1 ret = micClient.micGetMaxGroupCurveCount_1(var);
                    checkResult(ret.result);
                    MaxGroupCurveCount = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return MaxGroupCurveCount;
    }

    /**
     * Calls apGetMaxValueCount_1 and returns its val; 0 for an unsupported version, where the MIC
     * variant returns -1.
     */
    public int apGetMaxPointCount(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetMaxPointCount: ID " + pidID);
        int MaxpointCount = 0;
        switch (version) {
            case 1:
                try {
                    RPCMicApIntRet_1 ret = micClient.apGetMaxValueCount_1(pidID);
                    checkResult(ret.result);
                    MaxpointCount = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return MaxpointCount;
    }

    /**
     * Adds one x/y curve to an AP profile. Only the two ids of the ApSvData are sent.
     */
    public void apAddCurve(int pidID, ApSvData curveId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apAddCurve: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 rpcApVar = new RPCApVar_1();
                    rpcApVar.profile = pidID;
                    rpcApVar.xId = ((RpcSvId1) curveId.getXSvData().getSvId()).toRemote();
                    rpcApVar.yId = ((RpcSvId1) curveId.getYSvData().getSvId()).toRemote();
                    RPCMicApResult ret = micClient.apAddCurve_1(rpcApVar);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Adds an x/y pair to the AP curve group; apGetCurveGroupIds lists the group afterwards.
     */
    public void apAddCurveToGroup(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apAddCurveToGroup: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 rpcApVar = new RPCApVar_1();
                    rpcApVar.profile = pidID;
                    rpcApVar.xId = ((RpcSvId1) xId).toRemote();
                    rpcApVar.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apAddCurveToGroup_1(rpcApVar);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Removes one x/y curve from an AP profile; svId is the x variable.
     */
    public void apRemoveCurve(int pidID, SvId svId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apRemoveCurve ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) svId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apRemoveCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Returns an n-by-2 array with one row per curve: column 0 holds the x id and column 1 the y
     * id, each a new RpcSvId1. apGetCurveGroupIds returns the same layout.
     */
    public SvId[][] apGetCurveIds(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + pidID);
        SvId[][] svids = null;
        switch (version) {
            case 1:
                try {
                    RPCApVarsRet_1 ret = micClient.apGetCurveIds_1(pidID);
                    checkResult(ret.result);
                    svids = new SvId[ret.vars.length][2];

                    for (int i = 0; i < svids.length; i++) {
                        svids[i][0] = new RpcSvId1(ret.vars[i].xId);
                        svids[i][1] = new RpcSvId1(ret.vars[i].yId);
                    }
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return svids;
    }

    /**
     * Same three-element layout as micGetMeasureState (startCount, status, ksStatus), read through
     * apGetMeasStatus_1, with the reply released to the same pool after copying.
     */
    public int[] apGetMeasureState(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetMeasureState: ID " + pidID);
        int[] returnState = null;
        switch (version) {
            case 1:
                try {
                    RPCMicApMeasStatusRet_1 ret = micClient.apGetMeasStatus_1(pidID);
                    checkResult(ret.result);
                    returnState = new int[3];
                    returnState[0] = ret.startCount;
                    returnState[1] = ret.status;
                    returnState[2] = ret.ksStatus;
                    RpcMicApMeasStatusRetPool.releaseRpcMicApMeasStatusRetObj(ret);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnState;
    }

    /**
     * Reads count points of one x/y curve starting at start_Index. Both value arrays of the reply
     * go into a single ApCurveData.
     */
    public ApCurveData apGetCurve(int profileID, SvId curveid, SvId y_Id, int start_Index, int count)
            throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurve: ID " + profileID);
        ApCurveData apCurveObj = null;
        switch (version) {
            case 1:
                try {
                    RPCApVarInt2_1 rpcVar = new RPCApVarInt2_1();
                    rpcVar.count = count;
                    rpcVar.index = start_Index;
                    rpcVar.profile = profileID;
                    rpcVar.var = new RPCApVar_1();
                    rpcVar.var.profile = profileID;
                    rpcVar.var.xId = ((RpcSvId1) curveid).toRemote();
                    rpcVar.var.yId = ((RpcSvId1) y_Id).toRemote();
                    RPCApCurveRet_1 ret = micClient.apGetCurveValues_1(rpcVar);
                    checkResult(ret.result);
                    apCurveObj = new ApCurveData(0, ret.data.xData, ret.data.yData);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return apCurveObj;
    }

    /**
     * Returns the number of curves held for an x/y pair; -1 for an unsupported version.
     */
    public int apGetCurveCount(int pActID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getCurveCount: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pActID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApIntRet_1 ret = micClient.apGetCurveCount_1(var);
                    checkResult(ret.result);
                    return ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return -1;
    }

    /**
     * Reads the server's current value index for an x/y pair; 0 for an unsupported version, where
     * micGetDataIndex returns -1.
     */
    public int apGetDataIndex(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + pidID);
        int returnValue = 0;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApIntRet_1 ret = micClient.apGetCurveValueIndex_1(var);
                    checkResult(ret.result);
                    returnValue = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnValue;
    }

    /**
     * Sends a double for an x/y pair through apSetDeltaX_1. The AP form takes a double, while
     * micSetUpperDeltaX and micSetLowerDeltaX take ints.
     */
    public void apSetDeltaX(int pidID, SvId xId, SvId yId, double value) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apSetCurveUpperTol: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVarDouble_1 var = new RPCApVarDouble_1();
                    var.profile = pidID;
                    var.value = value;
                    var.var = new RPCApVar_1();
                    var.var.profile = pidID;
                    var.var.xId = ((RpcSvId1) xId).toRemote();
                    var.var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apSetDeltaX_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Reads the double written by apSetDeltaX; returnValue starts at -1, the result for an
     * unsupported version.
     */
    public double apGetDeltaX(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apSetCurveUpperTol: ID " + pidID);
        double returnValue = (double) -1;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApDoubleRet_1 ret = micClient.apGetDeltaX_1(var);
                    checkResult(ret.result);
                    returnValue = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnValue;
    }

    /**
     * Sets the upper tolerance of an x/y curve with the single-double request; the profile appears
     * in both the outer and the nested variable.
     */
    public void apSetCurveUpperTol(int pidID, SvId xId, SvId yId, double value) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apSetCurveUpperTol: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVarDouble_1 var = new RPCApVarDouble_1();
                    var.profile = pidID;
                    var.value = value;
                    var.var = new RPCApVar_1();
                    var.var.profile = pidID;
                    var.var.xId = ((RpcSvId1) xId).toRemote();
                    var.var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apSetCurveUpperTol_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Lower-tolerance counterpart of apSetCurveUpperTol through apSetCurveLowerTol_1.
     */
    public void apSetCurveLowerTol(int pidID, SvId xId, SvId yId, double value) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apSetCurveLowerTol: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVarDouble_1 var = new RPCApVarDouble_1();
                    var.profile = pidID;
                    var.value = value;
                    var.var = new RPCApVar_1();
                    var.var.profile = pidID;
                    var.var.xId = ((RpcSvId1) xId).toRemote();
                    var.var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apSetCurveLowerTol_1(var);

                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Reads the upper tolerance of an x/y curve; 0 for an unsupported version.
     */
    public double apGetCurveUpperTol(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + pidID);
        double returnValue = 0;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApDoubleRet_1 ret = micClient.apGetCurveUpperTol_1(var);
                    checkResult(ret.result);
                    returnValue = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnValue;
    }

    /**
     * Reads the lower tolerance of an x/y curve; 0 for an unsupported version.
     */
    public double apGetCurveLowerTol(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + pidID);
        double returnValue = 0;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApDoubleRet_1 ret = micClient.apGetCurveLowerTol_1(var);
                    checkResult(ret.result);
                    returnValue = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnValue;
    }

    /**
     * Sets both tolerances in one request; the parameters come as upper then lower. Only the two
     * ids are written into the nested variable.
     */
    public void apSetCurveTols(int pidID, SvId xId, SvId yId, double upper, double lower) throws NetworkException,
            IOException {
        if (debugCalls)
            CAT.debug("apSetCurveTol: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVarDouble2_1 var = new RPCApVarDouble2_1();
                    var.profile = pidID;
                    var.lower = lower;
                    var.upper = upper;
                    var.var = new RPCApVar_1();
                    var.var.xId = ((RpcSvId1) xId).toRemote();
                    var.var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apSetCurveTols_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Returns the tolerances with lower at index 0 and upper at index 1, the reverse of
     * apSetCurveTols' parameter order; null for an unsupported version.
     */
    public double[] apGetCurveTols(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + pidID);
        double[] returnValues = null;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApDouble2Ret_1 ret = micClient.apGetCurveTols_1(var);
                    checkResult(ret.result);
                    returnValues = new double[2];
                    returnValues[0] = ret.lower;
                    returnValues[1] = ret.upper;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnValues;
    }

    /**
     * Sets a maximum upper limit for an x/y curve through apSetMaxUpperLimit_1.
     */
    public void apSetMaxUpperLimit(int pidID, SvId xId, SvId yId, double value) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVarDouble_1 variable = new RPCApVarDouble_1();
                    variable.profile = pidID;
                    variable.var = new RPCApVar_1();

                    variable.var.xId = ((RpcSvId1) xId).toRemote();
                    variable.var.yId = ((RpcSvId1) yId).toRemote();
                    variable.value = value;
                    RPCMicApResult ret = micClient.apSetMaxUpperLimit_1(variable);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Sets a minimum lower limit for an x/y curve through apSetMinLowerLimit_1.
     */
    public void apSetMinLowerLimit(int pidID, SvId xId, SvId yId, double value) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVarDouble_1 variable = new RPCApVarDouble_1();
                    variable.profile = pidID;
                    variable.value = value;
                    variable.var = new RPCApVar_1();
                    variable.var.xId = ((RpcSvId1) xId).toRemote();
                    variable.var.yId = ((RpcSvId1) yId).toRemote();

                    RPCMicApResult ret = micClient.apSetMinLowerLimit_1(variable);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Reads back the value set by apSetMaxUpperLimit; 0 for an unsupported version.
     */
    public double apGetMaxUpperLimit(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetMAxUpperLimit: ID " + pidID);
        double returnValue = 0;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApDoubleRet_1 ret = micClient.apGetMaxUpperLimit_1(var);
                    checkResult(ret.result);
                    returnValue = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnValue;
    }

    /**
     * Reads back the value set by apSetMinLowerLimit; 0 for an unsupported version.
     */
    public double apGetMinLowerLimit(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetMinLowerLimit: ID " + pidID);
        double returnValue = 0;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApDoubleRet_1 ret = micClient.apGetMinLowerLimit_1(var);
                    checkResult(ret.result);
                    returnValue = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnValue;
    }

    /**
     * Asks the server to compute the upper limit curve of an x/y pair; only the status comes back.
     */
    public void apCalculateUpperLimitCurve(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apCalculateUpperLimitCurve: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apCalcUpperLimitCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Asks the server to compute the lower limit curve of an x/y pair.
     */
    public void apCalculateLowerLimitCurve(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apCalculateLowerLimitCurve: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apCalcLowerLimitCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Computes both limit curves of an x/y pair in one request through apCalcLimitCurves_1.
     */
    public void apCalculateLimitCurves(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apCalculateLimitCurves: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apCalcLimitCurves_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Returns the integrals with lower at index 0 and upper at index 1, unlike
     * micGetCurveIntegrals, which puts upper first; null for an unsupported version.
     */
    public double[] apGetCurveIntegrals(int pActID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + pActID);
        double[] returnValue = null;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pActID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApDouble2Ret_1 ret = micClient.apGetCurveIntegrals_1(var);
                    checkResult(ret.result);
                    returnValue = new double[2];
                    returnValue[0] = ret.lower;
                    returnValue[1] = ret.upper;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnValue;
    }

    /**
     * Starts the AP curve group of a whole profile; apStartCurveGroupForSv limits this to one
     * pair.
     */
    public void apStartCurveGroup(int pActID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apStartCurveGroup: ID " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicApResult ret = micClient.apStartCurveGroup_1(pActID);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Stops the AP curve group of a whole profile through apStopCurveGroup_1.
     */
    public void apStopCurveGroup(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCMicApResult ret = micClient.apStopCurveGroup_1(pidID);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Returns every curve of the group for an x/y pair, one ApCurveData per reply entry with its x
     * and y arrays; null for an unsupported version.
     */
    public ApCurveData[] apGetCurveGroupValues(int profile, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("getCurveGroupValues ID " + profile);
        ApCurveData[] returnValue = null;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = profile;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCApCurveArrayRet_1 ret = micClient.apGetCurveGroupValues_1(var);
                    checkResult(ret.result);
                    returnValue = new ApCurveData[ret.data.length];
                    for (int i = 0; i < ret.data.length; i++) {
                        returnValue[i] = new ApCurveData(0, ret.data[i].xData, ret.data[i].yData);
                    }
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnValue;
    }

    /**
     * Lists the AP curve group as an n-by-2 array: column 0 holds the x id, column 1 the y id.
     * apDeleteBufferdCurves(int, boolean) walks this list.
     */
    public SvId[][] apGetCurveGroupIds(int pidID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveGroupIds: ID " + pidID);
        SvId[][] returnValue = null;
        switch (version) {
            case 1:
                try {
                    RPCApVarsRet_1 ret = micClient.apGetCurveGroupIds_1(pidID);
                    checkResult(ret.result);
                    returnValue = new SvId[ret.vars.length][2];

                    for (int i = 0; i < returnValue.length; i++) {
                        returnValue[i][0] = new RpcSvId1(ret.vars[i].xId);
                        returnValue[i][1] = new RpcSvId1(ret.vars[i].yId);
                    }
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return returnValue;
    }

    /**
     * Starts the curve group for one x/y pair only.
     */
    public void apStartCurveGroupForSv(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apStartCurveGroupForSv: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apStartCurveGroupForSv_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Stops the curve group for one x/y pair only.
     */
    public void apStopCurveGroupForSv(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apStropCurveForSv: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apStopCurveGroupForSv_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Asks the server to set the ideal curve of an x/y pair; no curve values are sent.
     */
    public void apSetIdealCurve(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetCurveIds: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apSetIdealCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Same request as apSetIdealCurve, routed to apSetIdealCurveFromGroup_1.
     */
    public void apSetIdealCurveFromGroup(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetIdealCurveFromGroup: pid: " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apSetIdealCurveFromGroup_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Deletes the ideal curve of an x/y pair through apDeleteIdealCurve_1.
     */
    public void apDeleteIdealCurve(int pidID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apDeleteIdealCurve: ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = pidID;
                    var.xId = ((RpcSvId1) xId).toRemote();
                    var.yId = ((RpcSvId1) yId).toRemote();
                    RPCMicApResult ret = micClient.apDeleteIdealCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Clears the buffered curves of one x/y pair; deleteImmediately is sent as 1 or 0.
     */
    public void apDeleteBufferdCurves(int pActID, SvId xId, SvId yId, boolean deleteImmediately) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("deleteBufferdCurves: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCApVarInt_1 var = new RPCApVarInt_1();
                    var.profile = pActID;
                    var.value = ((deleteImmediately == true) ? 1 : 0);
                    var.var = new RPCApVar_1();
                    var.var.xId = ((RpcSvId1) xId).toRemote();
                    var.var.yId = ((RpcSvId1) yId).toRemote();
                    var.var.profile = pActID;
                    RPCMicApResult ret = micClient.apDeleteBufferedCurve_1(var);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Clears the buffered curves of every pair in the AP curve group. apGetCurveGroupIds supplies
     * the list, then one delete is sent per row, x from column 0 and y from column 1. The first
     * failing status stops the loop; an empty group sends nothing.
     */
    public void apDeleteBufferdCurves(int pActID, boolean deleteImmediately) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("deleteBufferdCurves: pid: " + pActID);
        switch (version) {
            case 1:
                try {
                    SvId[][] svId = apGetCurveGroupIds(pActID);
                    RPCApVarInt_1 var = new RPCApVarInt_1();
                    var.profile = pActID;
                    var.value = ((deleteImmediately == true) ? 1 : 0);

                    for (int i = 0; i < svId.length; i++) {
                        var.var = new RPCApVar_1();
                        var.var.xId = ((RpcSvId1) svId[i][0]).toRemote();
                        var.var.yId = ((RpcSvId1) svId[i][1]).toRemote();
                        var.var.profile = pActID;
                        RPCMicApResult ret = micClient.apDeleteBufferedCurve_1(var);
                        checkResult(ret.value);
                    }
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
    }

    /**
     * Erzeugt aus einem jrpc.rpc.RPCException eine NetworkException und
     * fuellt diese mit Werten eines Exception
     * 
     * @param rpce
     *            jrpc.rpc.RPCException
     */
    NetworkException convertToNetworkException(RPCException rpce) {
        // Code 1 is used for every transport failure. The RPCException stays attached as the
        // cause, so its stack trace is still available.
        return new NetworkException(1, rpce.getMessage(), rpce);
    }

    /**
     * Maps a server status code to an exception. 0 returns normally, and codes 1 to 6 each get a
     * fixed message with code 1. -1 gets code 6 and -2 gets code 10. Any other value gets code 1
     * with the number in the message, so a status of 7 throws "plc general error: result=7".
     * debugNegativeResults only controls the trace, never the throw.
     */
    private void checkResult(int result) throws NetworkException {
        switch (result) {
            case 0:
                // all is well
                return;
            case 2:
                if (debugNegativeResults)
                    CAT.debug("checkResult: mic profile changed");
                throw new NetworkException(1, "mic profile changed");
            case 1:
                if (debugNegativeResults)
                    CAT.debug("checkResult: mic invalid value error");
                throw new NetworkException(1, "mic invalid value error");

            case 6:
                if (debugNegativeResults)
                    CAT.debug("checkResult: mic no config");
                throw new NetworkException(1, "mic no config");

            case 3:
                if (debugNegativeResults)
                    CAT.debug("checkResult: mic invalid profile");
                throw new NetworkException(1, "plc invalid mic profile");

            case 4:
                if (debugNegativeResults)
                    CAT.debug("checkResult: mic var redefined");
                throw new NetworkException(1, "mic var redefined");

            case 5:
                if (debugNegativeResults)
                    CAT.debug("checkResult: mic var unkonown");
                throw new NetworkException(1, "mic var unknown");

            case -1:
                if (debugNegativeResults)
                    CAT.debug("checkResult: mic internal error");
                throw new NetworkException(6, "plc internal error");

            case -2:
                if (debugNegativeResults)
                    CAT.debug("checkResult: mic out of memory");
                throw new NetworkException(10, "plc out of memory");

            default:
                if (debugNegativeResults)
                    CAT.debug("checkResult: plc general error: result=" + result);
                throw new NetworkException(1, "plc general error: result=" + result);
        }
    }

    /**
     * Packs a MicSvData into the wire variable-data form, turning the Color into its packed int
     * via getRGB. The SvData's color must be non-null and its id an RpcSvId1.
     */
    private RPCMicVarData_1 convertSvParamToRPC(MicSvData svParam) {
        RPCMicVarData_1 dataObj = new RPCMicVarData_1();
        dataObj.color = (svParam.getColor()).getRGB();
        dataObj.lowerScale = svParam.getLowerScale();
        dataObj.upperScale = svParam.getUpperScale();
        dataObj.svId = ((RpcSvId1) svParam.getSvId()).toRemote();
        return dataObj;
    }

    /**
     * Inverse of convertSvParamToRPC. new Color(int) rebuilds an opaque color from the low 24
     * bits, so alpha taken from getRGB is dropped, and upperScale is passed before lowerScale.
     */
    private MicSvData convertRPCToSvParam(RPCMicVarData_1 startParam) {
        return new MicSvData(new RpcSvId1(startParam.svId), new Color(startParam.color), startParam.upperScale,
                startParam.lowerScale);
    }

    /**
     * Uploads the y values of curve as the lower ideal curve of the variable given by
     * curve.getYSvId(); no x data is sent for MIC curves.
     */
    public void micSetLowerIdealCurve(int pActID, MicCurveData curve) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetLowerIdealCurve: ID " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVarCurve_1 rpcVar = new RPCMicVarCurve_1();
                    rpcVar.var = new RPCMicVar_1();
                    rpcVar.var.profile = pActID;
                    rpcVar.var.id = ((RpcSvId1) curve.getYSvId()).toRemote();
                    rpcVar.curve = new RPCMicCurve_1();
                    rpcVar.curve.data = curve.getYData();
                    RPCMicApResult ret = micClient.micSetLowerIdealCurve_1(rpcVar);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetLowerIdealCurve");
                break;
        }
    }

    /**
     * Fetches the lower ideal curve of one variable as MicCurveData; null for an unsupported
     * version.
     */
    public MicCurveData micGetLowerIdealCurve(int pActID, SvId svId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetLowerIdealCurve: ID " + pActID);
        MicCurveData Curveobj = null;
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 rpcVar = new RPCMicVar_1();
                    rpcVar.profile = pActID;
                    rpcVar.id = ((RpcSvId1) svId).toRemote();
                    RPCMicCurveRet_1 ret = micClient.micGetLowerIdealCurve_1(rpcVar);
                    checkResult(ret.result);
                    Curveobj = new MicCurveData(0, ret.data.data);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micGetLowerIdealCurve");
                break;
        }
        return Curveobj;
    }

    /**
     * Uploads the y values of curve as the upper ideal curve of its y variable, mirroring
     * micSetLowerIdealCurve.
     */
    public void micSetUpperIdealCurve(int pActID, MicCurveData curve) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetUpperIdealCurve: ID " + pActID);
        int i;
        switch (version) {
            case 1:
                try {
                    RPCMicVarCurve_1 rpcVar = new RPCMicVarCurve_1();
                    rpcVar.var = new RPCMicVar_1();
                    rpcVar.var.profile = pActID;
                    rpcVar.var.id = ((RpcSvId1) curve.getYSvId()).toRemote();
                    rpcVar.curve = new RPCMicCurve_1();
                    rpcVar.curve.data = curve.getYData();
                    RPCMicApResult ret = micClient.micSetUpperIdealCurve_1(rpcVar);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetUpperIdealCurve");
                break;
        }
    }

    /**
     * Fetches the upper ideal curve of one variable through micGetUpperIdealCurve_1; null for an
     * unsupported version.
     */
    public MicCurveData micGetUpperIdealCurve(int pActID, SvId svId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetChangeCount: ID " + pActID);
        MicCurveData Curveobj = null;
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 rpcVar = new RPCMicVar_1();
                    rpcVar.profile = pActID;
                    rpcVar.id = ((RpcSvId1) svId).toRemote();
                    RPCMicCurveRet_1 ret = micClient.micGetUpperIdealCurve_1(rpcVar);
                    checkResult(ret.result);
                    Curveobj = new MicCurveData(0, ret.data.data);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: getCurveGroupValues");
                break;
        }
        return Curveobj;
    }

    /**
     * Uploads an AP lower ideal curve. The ids come from the curve's x and y SvIds and both value
     * arrays are sent.
     */
    public void apSetLowerIdealCurve(int pActID, ApCurveData curve) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apSetLowerIdealCurve: ID " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCApVarCurve_1 rpcVar = new RPCApVarCurve_1();
                    rpcVar.var = new RPCApVar_1();
                    rpcVar.var.profile = pActID;
                    rpcVar.var.xId = ((RpcSvId1) curve.getXSvId()).toRemote();
                    rpcVar.var.yId = ((RpcSvId1) curve.getYSvId()).toRemote();
                    rpcVar.curve = new RPCApCurve_1();
                    rpcVar.curve.yData = curve.getYData();
                    rpcVar.curve.xData = curve.getXData();
                    RPCMicApResult ret = micClient.apSetLowerIdealCurve_1(rpcVar);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: apSetLowerIdealCurve");
                break;
        }
    }

    /**
     * Fetches the lower ideal curve of an x/y pair with both value arrays; null for an unsupported
     * version.
     */
    public ApCurveData apGetLowerIdealCurve(int pActID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetLowerIdealCurve: ID " + pActID);
        ApCurveData Curveobj = null;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 rpcVar = new RPCApVar_1();
                    rpcVar.profile = pActID;
                    rpcVar.xId = ((RpcSvId1) xId).toRemote();
                    rpcVar.yId = ((RpcSvId1) yId).toRemote();
                    RPCApCurveRet_1 ret = micClient.apGetLowerIdealCurve_1(rpcVar);
                    checkResult(ret.result);
                    Curveobj = new ApCurveData(0, ret.data.xData, ret.data.yData);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: apGetLowerIdealCurve");
                break;
        }
        return Curveobj;
    }

    /**
     * Uploads an AP upper ideal curve with both value arrays, mirroring apSetLowerIdealCurve.
     */
    public void apSetUpperIdealCurve(int pActID, ApCurveData curve) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apSetUpperIdealCurve: ID " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCApVarCurve_1 rpcVar = new RPCApVarCurve_1();
                    rpcVar.var = new RPCApVar_1();
                    rpcVar.var.profile = pActID;
                    rpcVar.var.yId = ((RpcSvId1) curve.getYSvId()).toRemote();
                    rpcVar.var.xId = ((RpcSvId1) curve.getXSvId()).toRemote();
                    rpcVar.curve = new RPCApCurve_1();
                    rpcVar.curve.yData = curve.getYData();
                    rpcVar.curve.xData = curve.getXData();
                    RPCMicApResult ret = micClient.apSetUpperIdealCurve_1(rpcVar);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: apSetUpperIdealCurve");
                break;
        }
    }

    /**
     * Fetches the upper ideal curve of an x/y pair; null for an unsupported version.
     */
    public ApCurveData apGetUpperIdealCurve(int pActID, SvId xId, SvId yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apGetUpperIdealCurve: ID " + pActID);
        ApCurveData Curveobj = null;
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 rpcVar = new RPCApVar_1();
                    rpcVar.profile = pActID;
                    rpcVar.xId = ((RpcSvId1) xId).toRemote();
                    rpcVar.yId = ((RpcSvId1) yId).toRemote();
                    RPCApCurveRet_1 ret = micClient.apGetUpperIdealCurve_1(rpcVar);
                    checkResult(ret.result);
                    Curveobj = new ApCurveData(0, ret.data.xData, ret.data.yData);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: apGetUpperIdealCurve");
                break;
        }
        return Curveobj;
    }

    /**
     * Asks the server to raise a MIC profile's change counter, which micGetChangeCount reads.
     */
    public void micIncChangeCount(int pActID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micIncChangeCount: ID " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicApResult ret = micClient.micIncChangeCount_1(pActID);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micIncChangeCount");
                break;
        }
    }

    /**
     * AP counterpart through apIncChangeCount_1, read back with apGetChangeCount.
     */
    public void apIncChangeCount(int pActID) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micIncChangeCount: ID " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicApResult ret = micClient.apIncChangeCount_1(pActID);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micIncChangeCount");
                break;
        }
    }

    /**
     * Uploads the y values of data as the lower limit curve of data's y variable.
     */
    public void micSetLowerLimitCurve(int profile, MicCurveData data) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetLowerLimitCurve");
        switch (version) {
            case 1:
                try {
                    RPCMicVarCurve_1 param = new RPCMicVarCurve_1();
                    param.curve = new RPCMicCurve_1();
                    param.curve.data = data.getYData();
                    param.var = new RPCMicVar_1();
                    param.var.profile = profile;
                    param.var.id = ((RpcSvId1) data.getYSvId()).toRemote();
                    RPCMicApResult ret = micClient.micSetLowerLimitCurve_1(param);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetLowerLimitCurve");
                break;
        }
    }

    /**
     * Uploads the y values of data as the upper limit curve of data's y variable through
     * micSetUpperLimitCurve_1.
     */
    public void micSetUpperLimitCurve(int profile, MicCurveData data) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetUpperLimitCurve");

        switch (version) {
            case 1:
                try {
                    RPCMicVarCurve_1 param = new RPCMicVarCurve_1();
                    param.curve = new RPCMicCurve_1();

                    param.curve.data = data.getYData();
                    param.var = new RPCMicVar_1();
                    param.var.profile = profile;
                    param.var.id = ((RpcSvId1) data.getYSvId()).toRemote();
                    RPCMicApResult ret = micClient.micSetUpperLimitCurve_1(param);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetUpperLimitCurve");
                break;
        }
    }

    /**
     * Uploads an AP lower limit curve; the ids come from data's x and y SvIds and both arrays are
     * sent.
     */
    public void apSetLowerLimitCurve(int profile, ApCurveData data) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetLowerLimitCurve");
        switch (version) {
            case 1:
                try {
                    RPCApVarCurve_1 param = new RPCApVarCurve_1();
                    param.curve = new RPCApCurve_1();
                    param.curve.yData = data.getYData();
                    param.curve.xData = data.getXData();
                    param.var = new RPCApVar_1();
                    param.var.profile = profile;
                    param.var.xId = ((RpcSvId1) data.getXSvId()).toRemote();
                    param.var.yId = ((RpcSvId1) data.getYSvId()).toRemote();
                    RPCMicApResult ret = micClient.apSetLowerLimitCurve_1(param);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetLowerLimitCurve");
                break;
        }
    }

    /**
     * Uploads an AP upper limit curve with both value arrays, mirroring apSetLowerLimitCurve.
     */
    public void apSetUpperLimitCurve(int profile, ApCurveData data) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetUpperLimitCurve");

        switch (version) {
            case 1:
                try {
                    RPCApVarCurve_1 param = new RPCApVarCurve_1();
                    param.curve = new RPCApCurve_1();
                    param.curve.yData = data.getYData();
                    param.curve.xData = data.getXData();
                    param.var = new RPCApVar_1();
                    param.var.profile = profile;
                    param.var.xId = ((RpcSvId1) data.getXSvId()).toRemote();
                    param.var.yId = ((RpcSvId1) data.getYSvId()).toRemote();
                    RPCMicApResult ret = micClient.apSetUpperLimitCurve_1(param);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetUpperLimitCurve");
                break;
        }
    }

    /**
     * Deletes the stored values of one curve variable. No debug trace is written for this call.
     */
    public void micDeleteCurveValues(int profile, SvId id) throws NetworkException, IOException {
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 param = new RPCMicVar_1();
                    param.id = ((RpcSvId1) id).toRemote();
                    param.profile = profile;
                    RPCMicApResult ret = micClient.micDeleteCurveValues_1(param);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetUpperLimitCurve");
                break;
        }
    }

    /**
     * Returns the ideal-curve integrals with lower at index 0 and upper at index 1; {0.0, 0.0} for
     * an unsupported version, since the array exists before the switch.
     */
    public double[] micGetIdealCurveIntegral(int profile, SvId id) throws NetworkException, IOException {

        double[] value = new double[2];
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 param = new RPCMicVar_1();
                    param.id = ((RpcSvId1) id).toRemote();
                    param.profile = profile;
                    RPCMicApDouble2Ret_1 ret = micClient.micGetIdealCurveIntegral_1(param);
                    checkResult(ret.result);
                    value[0] = ret.lower;
                    value[1] = ret.upper;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetUpperLimitCurve");
                break;
        }
        return value;
    }

    /**
     * Sets the maximum number of group curves for one variable; the count travels in the value
     * field beside the nested variable.
     */
    public void micSetMaxGroupCurveCount(int profile, SvId id, int groupCurveCount) throws NetworkException,
            IOException {
        switch (version) {
            case 1:
                try {
                    RPCMicVarInt_1 param = new RPCMicVarInt_1();
                    param.profile = profile;
                    param.value = groupCurveCount;
                    param.var = new RPCMicVar_1();
                    param.var.id = ((RpcSvId1) id).toRemote();
                    param.var.profile = profile;
                    RPCMicApResult ret = micClient.micSetMaxGroupCurveCount_1(param);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetUpperLimitCurve");
                break;
        }
    }

    /**
     * Sends partID as val to micIncPartChangeCount_1 for the given profile.
     */
    public void micIncPartCounter(int pActID, int partID) throws NetworkException, IOException {
        switch (version) {
            case 1:
                try {
                    RPCMicApInt_1 param = new RPCMicApInt_1();
                    param.profile = pActID;
                    param.val = partID;
                    RPCMicApResult ret = micClient.micIncPartChangeCount_1(param);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micIncPartCounter");
                break;
        }
    }

    /**
     * Returns the reply's own vals array rather than a new one; null for an unsupported version.
     */
    public int[] micGetIncPartCounter(int pActID) throws NetworkException, IOException {
        switch (version) {
            case 1:
                try {
                    RPCMicApIntsRet_1 ret = micClient.micGetPartChangeCounts_1(pActID);
                    checkResult(ret.result);
                    return ret.vals;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
            default:
                CAT.error("RPC version not supported: micIncPartCounter");
                break;
        }
        return null;
    }

    /**
     * The boolean passed to the shared helper selects the lower procedure when true and the upper
     * one when false.
     */
    public void micLowerLimitCurveOn(int profile, SvId svid) throws NetworkException, IOException {
        micXXXLimitCurveOn(profile, svid, true);
    }

    public void micUpperLimitCurveOn(int profile, SvId svid) throws NetworkException, IOException {
        micXXXLimitCurveOn(profile, svid, false);
    }

    public void micLowerLimitCurveOff(int profile, SvId svid) throws NetworkException, IOException {
        micXXXLimitCurveOff(profile, svid, true);
    }

    public void micUpperLimitCurveOff(int profile, SvId svid) throws NetworkException, IOException {
        micXXXLimitCurveOff(profile, svid, false);
    }

    /**
     * Shared body of the two MIC Off wrappers. It builds one variable request and picks the
     * procedure by the lower flag; each branch assigns ret before checkResult reads it.
     */
    private void micXXXLimitCurveOff(int profile, SvId svid, boolean lower) throws NetworkException, IOException {
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) svid).toRemote();
                    RPCMicApResult ret = null;
                    if (lower) {
                        ret = micClient.micLowerLimitCurveOff_1(var);
                    } else {
                        ret = micClient.micUpperLimitCurveOff_1(var);
                    }

                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micXXXLimitCurveOff");
                break;
        }
    }

    /**
     * Shared body of the two MIC On wrappers, choosing micLowerLimitCurveOn_1 or
     * micUpperLimitCurveOn_1 by the lower flag.
     */
    private void micXXXLimitCurveOn(int profile, SvId svid, boolean lower) throws NetworkException, IOException {
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 var = new RPCMicVar_1();
                    var.profile = profile;
                    var.id = ((RpcSvId1) svid).toRemote();
                    RPCMicApResult ret = null;
                    if (lower) {
                        ret = micClient.micLowerLimitCurveOn_1(var);
                    } else {
                        ret = micClient.micUpperLimitCurveOn_1(var);
                    }

                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micXXXLimitCurveOn");
                break;
        }
    }

    /**
     * AP wrappers follow the same scheme: true means the lower limit curve and false the upper.
     */
    public void apLowerLimitCurveOn(int profile, SvId xid, SvId yid) throws NetworkException, IOException {
        apXXXLimitCurveOn(profile, xid, yid, true);
    }

    public void apUpperLimitCurveOn(int profile, SvId xid, SvId yid) throws NetworkException, IOException {
        apXXXLimitCurveOn(profile, xid, yid, false);
    }

    public void apLowerLimitCurveOff(int profile, SvId xid, SvId yid) throws NetworkException, IOException {
        apXXXLimitCurveOff(profile, xid, yid, true);
    }

    public void apUpperLimitCurveOff(int profile, SvId xid, SvId yid) throws NetworkException, IOException {
        apXXXLimitCurveOff(profile, xid, yid, false);
    }

    /**
     * Shared body of the two AP Off wrappers, sending the x/y pair to the lower or upper
     * procedure.
     */
    private void apXXXLimitCurveOff(int profile, SvId xid, SvId yid, boolean lower) throws NetworkException,
            IOException {
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = profile;
                    var.xId = ((RpcSvId1) xid).toRemote();
                    var.yId = ((RpcSvId1) yid).toRemote();
                    RPCMicApResult ret = null;
                    if (lower) {
                        ret = micClient.apLowerLimitCurveOff_1(var);
                    } else {
                        ret = micClient.apUpperLimitCurveOff_1(var);
                    }

                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: apXXXLimitCurveOff");
                break;
        }
    }

    /**
     * Shared body of the two AP On wrappers, chosen by the lower flag.
     */
    private void apXXXLimitCurveOn(int profile, SvId xid, SvId yid, boolean lower) throws NetworkException, IOException {
        switch (version) {
            case 1:
                try {
                    RPCApVar_1 var = new RPCApVar_1();
                    var.profile = profile;
                    var.xId = ((RpcSvId1) xid).toRemote();
                    var.yId = ((RpcSvId1) yid).toRemote();
                    RPCMicApResult ret = null;
                    if (lower) {
                        ret = micClient.apLowerLimitCurveOn_1(var);
                    } else {
                        ret = micClient.apUpperLimitCurveOn_1(var);
                    }

                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: apXXXLimitCurveOn");
                break;
        }
    }

    /**
     * Sets an int for one variable through micSetUpperDeltaX_1, using the variable/int request;
     * apSetDeltaX takes a double instead.
     */
    public void micSetUpperDeltaX(int profile, SvId id, int val) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetUpperDeltaX: ID " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVarInt_1 param = new RPCMicVarInt_1();
                    param.profile = profile;
                    param.value = val;
                    param.var = new RPCMicVar_1();
                    param.var.profile = profile;
                    param.var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApResult ret = micClient.micSetUpperDeltaX_1(param);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetUpperDeltaX");
                break;
        }
    }

    /**
     * Reads back the int written by micSetUpperDeltaX; value starts at -1, the result for an
     * unsupported version.
     */
    public int micGetUpperDeltaX(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetUpperDeltaX: ID " + profile);
        int value = -1;
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 param = new RPCMicVar_1();
                    param.profile = profile;
                    param.id = ((RpcSvId1) id).toRemote();
                    RPCMicApIntRet_1 ret = micClient.micGetUpperDeltaX_1(param);
                    checkResult(ret.result);
                    value = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micGetUpperDeltaX");
                break;
        }
        return value;
    }

    /**
     * Lower counterpart of micSetUpperDeltaX through micSetLowerDeltaX_1.
     */
    public void micSetLowerDeltaX(int profile, SvId id, int val) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micSetLowerDeltaX: ID " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVarInt_1 param = new RPCMicVarInt_1();
                    param.profile = profile;
                    param.value = val;
                    param.var = new RPCMicVar_1();
                    param.var.profile = profile;
                    param.var.id = ((RpcSvId1) id).toRemote();
                    RPCMicApResult ret = micClient.micSetLowerDeltaX_1(param);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micSetLowerDeltaX");
                break;
        }
    }

    /**
     * Reads back the int written by micSetLowerDeltaX; -1 for an unsupported version.
     */
    public int micGetLowerDeltaX(int profile, SvId id) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micGetLowerDeltaX: ID " + profile);
        int value = -1;
        switch (version) {
            case 1:
                try {
                    RPCMicVar_1 param = new RPCMicVar_1();
                    param.profile = profile;
                    param.id = ((RpcSvId1) id).toRemote();
                    RPCMicApIntRet_1 ret = micClient.micGetLowerDeltaX_1(param);
                    checkResult(ret.result);

                    value = ret.val;
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micGetLowerDeltaX");
                break;
        }
        return value;
    }

    /**
     * Adds many variables in one request, ids in array order. Only the reply's masterResult status
     * is passed to checkResult. An empty array sends an empty id list.
     */
    public void micAddCurves(int profile, MicSvData[] curve) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("addCurves: ID " + profile);
        switch (version) {
            case 1:
                try {
                    RPCMicVars_1 micVars = new RPCMicVars_1();
                    micVars.profile = profile;
                    int iLen = curve.length;
                    micVars.ids = new RPCSvId_1[iLen];
                    for (int i = 0; i < iLen; i++) {
                        micVars.ids[i] = ((RpcSvId1) curve[i].getSvId()).toRemote();
                    }
                    checkResult(micClient.micAddCurves_1(micVars).masterResult.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micAddCurves");
                break;
        }
    }

    /**
     * Batch form of micRemoveCurve. Every element must be an RpcSvId1, and only masterResult is
     * checked.
     */
    public void micRemoveCurves(int pActID, SvId[] curve) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("micRemoveCurves: pid " + pActID);
        switch (version) {
            case 1:
                try {
                    RPCMicVars_1 micVars = new RPCMicVars_1();
                    micVars.profile = pActID;
                    int iLen = curve.length;
                    micVars.ids = new RPCSvId_1[iLen];
                    for (int i = 0; i < iLen; i++) {
                        micVars.ids[i] = ((RpcSvId1) curve[i]).toRemote();
                    }
                    checkResult(micClient.micRemoveCurves_1(micVars).masterResult.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: micRemoveCurves");
                break;
        }
    }

    /**
     * Batch form of apAddCurve. xIds and yIds are parallel arrays, so index i of both describes
     * the same curve.
     */
    public void apAddCurves(int profile, ApSvData[] curveId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apAddCurves: ID " + profile);
        switch (version) {
            case 1:
                try {
                    RPCApVars_1 rpcApVars = new RPCApVars_1();
                    rpcApVars.profile = profile;
                    int len = curveId.length;
                    rpcApVars.xIds = new RPCSvId_1[len];
                    rpcApVars.yIds = new RPCSvId_1[len];
                    for (int i = 0; i < curveId.length; i++) {
                        rpcApVars.xIds[i] = ((RpcSvId1) curveId[i].getXSvData().getSvId()).toRemote();
                        rpcApVars.yIds[i] = ((RpcSvId1) curveId[i].getYSvData().getSvId()).toRemote();
                    }
                    checkResult(micClient.apAddCurves_1(rpcApVars).masterResult.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: apAddCurves");
                break;
        }
    }

    /**
     * svId and yId are parallel arrays indexed together. The length comes from svId, so yId must
     * be at least as long, or ArrayIndexOutOfBoundsException is thrown before sending.
     */
    public void apRemoveCurves(int pidID, SvId[] svId, SvId[] yId) throws NetworkException, IOException {
        if (debugCalls)
            CAT.debug("apRemoveCurves ID " + pidID);
        switch (version) {
            case 1:
                try {
                    RPCApVars_1 var = new RPCApVars_1();
                    var.profile = pidID;
                    int len = svId.length;
                    var.xIds = new RPCSvId_1[len];
                    var.yIds = new RPCSvId_1[len];
                    for (int i = 0; i < len; i++) {
                        var.xIds[i] = ((RpcSvId1) svId[i]).toRemote();
                        var.yIds[i] = ((RpcSvId1) yId[i]).toRemote();
                    }
                    checkResult(micClient.apRemoveCurves_1(var).masterResult.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: apRemoveCurves");
                break;
        }
    }

    /**
     * Sets the maximum number of group curves for an x/y pair; the count travels in value and the
     * pair in the nested variable.
     */
    public void apSetMaxGroupCurveCount(int profile, SvId xId, SvId yId, int groupCurveCount) throws NetworkException,
            IOException {
        if (debugCalls)
            CAT.debug("apRemoveCurves ID " + profile);
        switch (version) {
            case 1:
                try {
                    RPCApVarInt_1 rpcApVele = new RPCApVarInt_1();
                    rpcApVele.profile = profile;
                    rpcApVele.value = groupCurveCount;
                    rpcApVele.var = new RPCApVar_1();
                    rpcApVele.var = new RPCApVar_1();
                    rpcApVele.var.xId = ((RpcSvId1) xId).toRemote();
                    rpcApVele.var.yId = ((RpcSvId1) yId).toRemote();
                    rpcApVele.var.profile = profile;
                    RPCMicApResult ret = micClient.apSetMaxGroupCurveCount_1(rpcApVele);
                    checkResult(ret.value);
                } catch (RPCException e) {
                    throw convertToNetworkException(e);
                }
                break;
            default:
                CAT.error("RPC version not supported: apRemoveCurves");
                break;
        }
    }
}
