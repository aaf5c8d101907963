/*
 * Client stub for a block of remote operations with request ids 3500 to 3568. Each method is one
 * call to the inherited SDRClient.call with a fixed id, a fixed boolean flag, an input object and
 * a caller-supplied output object. All methods except PdpFinishSubComm return the out object they
 * were given, so the caller owns the reply instance and can reuse it across calls. The ids are
 * grouped by tens: 3500–3513 for profiles and measurement control; 3520–3525, 3530–3533 and
 * 3540–3543 for the Pdp, Pdg and Pdm profile and curve sets; 3550–3552 for variable data; and
 * 3560–3568 for Pdm statistics and limits.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;

public class MsPdpClient extends SDRClient {

    /** Union definition for "boolean" */
    public static final int FALSE = 0;

    public static final int TRUE = 1;

    public static final int cMsSovMaxDerefOffset = 128;

    public static final int cMsProfileName = 80;

    public MsPdpClient(SdrConnection con) {
        super(con);
    }

    /*****************************************************************************/
    public TMsProfilesResp GetProfiles(TMsProfilesResp out)
            throws SDRException, java.io.IOException {
        // Of the methods that return a reply, this is the only one sending no input: null goes as
        // the request object, with id 3500 and flag true.
        call(3500, true, null, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdPIdResp GetProfileId(final TMsProfileName in,
            TMsPdPIdResp out) throws SDRException, java.io.IOException {
        call(3501, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult StartPdMeasure(final TMsStartPdMeasureRequ in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        // Starting takes its own TMsStartPdMeasureRequ, while stopping (3506) and most getters
        // identify their target only by a TMsPdpId.
        call(3505, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult StopPdMeasure(final TMsPdpId in, TMsPdResult out)
            throws SDRException, java.io.IOException {
        call(3506, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdMeasStatusResp GetPdMeasStatus(
            final TMsPdpId in,
            TMsPdMeasStatusResp out) throws SDRException, java.io.IOException {
        call(3507, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult IncPdPartChangeCount(final TMsPdIntRequ in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        // Id 3508 sends a TMsPdIntRequ. The getter of the matching name, GetPdPartChangeCounts on
        // id 3509, replies with the plural TMsPdIntsResp.
        call(3508, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdIntsResp GetPdPartChangeCounts(final TMsPdpId in,
            TMsPdIntsResp out) throws SDRException, java.io.IOException {
        call(3509, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult SetPdMeasure(final TMsPdMeasureParamRequ in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        call(3510, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdMeasureResp GetPdMeasure(final TMsPdpId in,
            TMsPdMeasureResp out) throws SDRException, java.io.IOException {
        call(3511, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult RemovePdCurves(final TMsPdVarsParamRequ in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        // Among the ids 3505 to 3513 this is the only call that passes true; all the others in
        // that range pass false.
        call(3512, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdIntResp GetPdMaxValueCount(final TMsPdpId in,
            TMsPdIntResp out) throws SDRException, java.io.IOException {
        call(3513, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult SetPdpProfile(final TMsPdpProfile_1 in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        // The Pdp, Pdg and Pdm sets repeat one layout at offsets 0 to 3 of their tens: set
        // profile, get profile, add curves and get curves (here 3520 to 3523). All four calls in
        // each set pass true.
        call(3520, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdpProfileResp GetPdpProfile(final TMsPdpId in,
            TMsPdpProfileResp out) throws SDRException, java.io.IOException {
        call(3521, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult AddPdpCurves(final TMsPdpVarsRequ in, TMsPdResult out)
            throws SDRException, java.io.IOException {
        call(3522, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdpVarsResp GetPdpCurves(final TMsPdpId in, TMsPdpVarsResp out)
            throws SDRException, java.io.IOException {
        call(3523, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult SetPdpTriggerMeasure(
            final TMsPdpMeasureParamRequ in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        // The two trigger operations, 3524 and 3525, exist only in the Pdp set and pass false,
        // unlike that set's profile and curve calls.
        call(3524, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdIntResp GetPdpTriggerIndex(final TMsPdpId in,
            TMsPdIntResp out) throws SDRException, java.io.IOException {
        // Replies with TMsPdIntResp, the single-int response type also used by ids 3513, 3550,
        // 3565 and 3567.
        call(3525, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult SetPdgProfile(final TMsPdgProfile_1 in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        // Setting a profile takes the TMsPdgProfile_1 type, while reading it back with
        // GetPdgProfile (3531) yields TMsPdgProfileResp, so the two directions use different
        // types.
        call(3530, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdgProfileResp GetPdgProfile(final TMsPdpId in,
            TMsPdgProfileResp out) throws SDRException, java.io.IOException {
        call(3531, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult AddPdgCurves(final TMsPdgVarsRequ in, TMsPdResult out)
            throws SDRException, java.io.IOException {
        call(3532, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdgVarsResp GetPdgCurves(final TMsPdpId in, TMsPdgVarsResp out)
            throws SDRException, java.io.IOException {
        call(3533, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult SetPdmProfile(final TMsPdmProfile_1 in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        call(3540, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdmProfileResp GetPdmProfile(final TMsPdpId in,
            TMsPdmProfileResp out) throws SDRException, java.io.IOException {
        call(3541, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult AddPdmCurves(final TMsPdmVarsRequ in, TMsPdResult out)
            throws SDRException, java.io.IOException {
        call(3542, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdmVarsResp GetPdmCurves(final TMsPdpId in, TMsPdmVarsResp out)
            throws SDRException, java.io.IOException {
        call(3543, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdIntResp GetPdVarDataIndex(final TMsPdVarParamRequ in,
            TMsPdIntResp out) throws SDRException, java.io.IOException {
        // Ids 3550 to 3567 address a variable through TMsPdVarParamRequ, except the setters 3564
        // and 3566, which use TMsPdVarIntParamRequ. The ids 3551 and 3562 each have a request type
        // of their own.
        call(3550, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdVarDataResp GetPdVarData(final TMsPdVarDataRequ in,
            TMsPdVarDataResp out) throws SDRException, java.io.IOException {
        // The only call in the 3550 group that passes true.
        call(3551, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult DeletePdVarData(final TMsPdVarParamRequ in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        call(3552, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdDoubleResp GetPdmVarFloatMean(final TMsPdVarParamRequ in,
            TMsPdDoubleResp out) throws SDRException, java.io.IOException {
        // Ids 3560 and 3561 share input type and TMsPdDoubleResp output type and differ only in
        // request id.
        call(3560, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdDoubleResp GetPdmVarOverallMean(final TMsPdVarParamRequ in,
            TMsPdDoubleResp out) throws SDRException, java.io.IOException {
        call(3561, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult SetPdmTolWarnLimits(final TMsPdmTolWarnParamRequ in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        // 3562 and its getter 3563 are the only calls passing true among the ids 3560 to 3568.
        call(3562, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdmTolWarnResp GetPdmTolWarnLimits(final TMsPdVarParamRequ in,
            TMsPdmTolWarnResp out) throws SDRException, java.io.IOException {
        call(3563, true, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult SetPdmFlMeanValCount(final TMsPdVarIntParamRequ in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        // The setters 3564 and 3566 are each followed on the next id (3565 and 3567) by the getter
        // of the matching name, which replies with a TMsPdIntResp.
        call(3564, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdIntResp GetPdmFlMeanValCount(final TMsPdVarParamRequ in,
            TMsPdIntResp out) throws SDRException, java.io.IOException {
        call(3565, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdResult SetPdmSampleSize(final TMsPdVarIntParamRequ in,
            TMsPdResult out) throws SDRException, java.io.IOException {
        call(3566, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public TMsPdIntResp GetPdmSampleSize(final TMsPdVarParamRequ in,
            TMsPdIntResp out) throws SDRException, java.io.IOException {
        call(3567, false, in, out);
        return out;
    }
    /*****************************************************************************/
    public void PdpFinishSubComm() throws SDRException, java.io.IOException {
        // The only method with neither request nor reply object: null is passed for both, with id
        // 3568 and flag false, and nothing is returned to the caller.
        call(3568, false, null, null);
    }

}
