/*
 * Declares the operations a client uses to configure and read the controller's curve measurements,
 * and leaves every body to subclasses. The only shared state is four debug switches, set through
 * setDebug. The calls come in two mirrored families: mic calls address a curve by an int profile
 * id plus one SvId, and ap calls use an int profile id plus an x and a y SvId. Whole profiles
 * travel as MicProfile or ApProfile, curve values as MicCurveData or ApCurveData, and curves to
 * add as MicSvData or ApSvData. Nothing in this class enforces an order of calls or checks
 * arguments.
 */
package com.garravan.kemro.plc.network;

import java.io.IOException;

/**
 * Client of the micrograph (mic) and xy-curve (ap) measurements of the controller. A profile is
 * a set of curves (process variables) that the controller records together with a start delay,
 * measure time and interval; for each curve it keeps ideal, limit and group curves. Mic curves are
 * over time and named by one SvId, ap curves are y over x and named by a pair of SvIds. Every
 * operation may fail with either NetworkException or IOException. Implementations supply the
 * bodies.
 */
public abstract class MicNetworkClient extends NetworkClient {

    /**
     * These switches start off and change only through setDebug.
     */
    protected boolean debugConnection = false;
    protected boolean debugCalls = false;
    protected boolean debugNegativeResults = false;
    /**
     * Unlike the three switches it shares with ILogNetworkClient, this one is copied from
     * debug.propertiesFileEnabled().
     */
    protected boolean debugPropFile = false;

    /**
     * Writes a whole MicProfile under an int id, and micGetProfile reads one back. micGetProfileId
     * maps a name to the int id that these calls take.
     */
    public abstract void micSetProfile(int profileId, MicProfile mic_profile) throws NetworkException, IOException;
    /**
     * Each of these three setters takes the profile id first and one int. micGetStartDelay,
     * micGetMeasureTime and micGetInterval are the matching reads.
     */
    public abstract void micSetStartDelay(int pidID, int delay) throws NetworkException, IOException;
    public abstract void micSetMeasureTime(int id, int measTime) throws NetworkException, IOException;
    public abstract void micSetInterval(int pid, int interval) throws NetworkException, IOException;
    /**
     * checkRanges is a two-dimensional int array for one curve, and micGetCheckRanges returns the
     * same type. Nothing here fixes the row length.
     */
    public abstract void micSetCheckRanges(int profile, SvId id, int[][] checkRanges) throws NetworkException, IOException;
    public abstract void micSetIdealCurve(int profile, SvId id) throws NetworkException, IOException;
    public abstract void micSetCurveUpperLimit(int profile, SvId id, double upper) throws NetworkException, IOException;
    public abstract void micSetCurveLowerLimit(int profile, SvId id, double lower) throws NetworkException, IOException;
    /**
     * Sets both limits in one call, upper before lower, next to the two single-value setters.
     * micGetCurveLimits returns them as a double[] whose order this class does not fix.
     */
    public abstract void micSetCurveLimits(int profile, SvId id, double upper, double lower) throws NetworkException, IOException;
    /**
     * Besides the Limit setters above, these set one double each. Only the Limit forms have
     * getters here.
     */
    public abstract void micSetCurveUpperLimitValue(int profile, SvId id, double val) throws NetworkException, IOException;
    public abstract void micSetCurveLowerLimitValue(int profile, SvId id, double val) throws NetworkException, IOException;
    /**
     * Takes upper then lower, like micSetCurveLimits. micGetCurveIntegrals returns a double[], and
     * micGetCurveIntegral a single double for the same profile and SvId.
     */
    public abstract void micSetCurveIntegrals(int profile, SvId id, double upper, double lower) throws NetworkException, IOException;
    /**
     * Together with micSetIdealCurve and micDeleteIdealCurve, this acts on the ideal curve of one
     * SvId. micIsIdealCurveFromGroup returns a boolean for the same profile and SvId.
     */
    public abstract void micSetIdealCurveFromGroup(int profile, SvId id) throws NetworkException, IOException;
    public abstract String[] micGetProfiles() throws NetworkException, IOException;
    /**
     * One int per profile, paired with micIncChangeCount. apGetChangeCount and apIncChangeCount
     * are the ap pair.
     */
    public abstract int micGetChangeCount(int profileId) throws NetworkException, IOException;
    public abstract int micGetProfileId(String name) throws NetworkException, IOException;
    public abstract MicProfile micGetProfile(int profileId) throws NetworkException, IOException;
    public abstract int micGetStartDelay(int pidID) throws NetworkException, IOException;
    public abstract int micGetMeasureTime(int id) throws NetworkException, IOException;
    /**
     * Returns an int[] for the profile, not a single value. This class fixes neither its length
     * nor what each element means.
     */
    public abstract int[] micGetMeasureState(int pidID) throws NetworkException, IOException;
    public abstract int micGetInterval(int pidID) throws NetworkException, IOException;
    public abstract int micGetMaxPointCount(int pidID) throws NetworkException, IOException;
    public abstract SvId[] micGetCurveIds(int pidID) throws NetworkException, IOException;
    /**
     * Reads a window of one curve, count values from startIdx, into a MicCurveData. apGetCurve is
     * the ap form, taking an x and a y SvId.
     */
    public abstract MicCurveData micGetCurveData(int pidID, SvId svId, int startIdx, int count) throws NetworkException, IOException;
    public abstract int micGetDataIndex(int pidID, SvId id) throws NetworkException, IOException;
    public abstract int[][] micGetCheckRanges(int profile, SvId id) throws NetworkException, IOException;
    public abstract double micGetCurveUpperLimit(int profile, SvId id) throws NetworkException, IOException;
    public abstract double micGetCurveLowerLimit(int profile, SvId id) throws NetworkException, IOException;
    public abstract double[] micGetCurveLimits(int profile, SvId id) throws NetworkException, IOException;
    public abstract double[] micGetCurveIntegrals(int profile, SvId id) throws NetworkException, IOException;
    public abstract MicCurveData micGetLowerLimitCurve(int profile, SvId id) throws NetworkException, IOException;
    public abstract MicCurveData micGetUpperLimitCurve(int profile, SvId id) throws NetworkException, IOException;
    /**
     * The two limit curves can be read singly or together as a MicCurveData[]. Their setters
     * further down take no SvId parameter; MicCurveData holds one through setYSvId.
     */
    public abstract MicCurveData[] micGetLimitCurves(int profile, SvId id) throws NetworkException, IOException;
    public abstract MicCurveData[] micGetCurveGroupValues(int profile, SvId id) throws NetworkException, IOException;
    public abstract int micGetCurveCount(int profile, SvId id) throws NetworkException, IOException;
    /**
     * Returns a flat SvId[] for mic, whereas apGetCurveGroupIds returns SvId[][] because an ap
     * curve is named by two ids.
     */
    public abstract SvId[] micGetCurveGroupIds(int pidID) throws NetworkException, IOException;
    /**
     * Adding a curve takes a MicSvData, while micRemoveCurve needs only the SvId.
     */
    public abstract void micAddCurve(int profile, MicSvData curve) throws NetworkException, IOException;
    public abstract void micRemoveCurve(int pActID, SvId svId) throws NetworkException, IOException;
    public abstract void micCalculateUpperLimitCurve(int profile, SvId id) throws NetworkException, IOException;
    public abstract void micCalculateLowerLimitCurve(int pActID, SvId svId) throws NetworkException, IOException;
    public abstract void micCalculateLimitCurves(int pActID, SvId svId) throws NetworkException, IOException;
    public abstract void micDeleteLowerLimitCurve(int pActID, SvId svId) throws NetworkException, IOException;
    public abstract void micDeleteLimitCurves(int pActID, SvId svId) throws NetworkException, IOException;
    public abstract void micDeleteUpperLimitCurve(int pActID, SvId svId) throws NetworkException, IOException;
    public abstract void micAddCurveToGroup(int pActID, SvId svId) throws NetworkException, IOException;
    public abstract void micRemoveCurveFromGroup(int pActID, SvId svId) throws NetworkException, IOException;
    /**
     * Takes the x and y SvIds like the other ap calls. apAddCurveToGroup is the matching add.
     */
    public abstract void apRemoveCurveFromGroup(int pActID, SvId svId, SvId yId) throws NetworkException, IOException;
    /**
     * Each of these has two overloads: one takes only the profile id, the other adds one SvId. The
     * ap side uses separate names instead, apStartCurveGroup and apStartCurveGroupForSv.
     */
    public abstract void micStartCurveGroup(int pActID) throws NetworkException, IOException;
    public abstract void micStartCurveGroup(int pActID, SvId id) throws NetworkException, IOException;
    public abstract void micStopCurveGroup(int pActID) throws NetworkException, IOException;
    public abstract void micStopCurveGroup(int pActID, SvId id) throws NetworkException, IOException;
    /**
     * Takes a boolean and no SvId. apDeleteBufferdCurves has this form plus an overload with x and
     * y SvIds.
     */
    public abstract void micDeleteBufferdCurves(int pActID, boolean clear) throws NetworkException, IOException;
    public abstract boolean micIsIdealCurveFromGroup(int pActID, SvId id) throws NetworkException, IOException;
    public abstract void micDeleteIdealCurve(int pActID, SvId id) throws NetworkException, IOException;
    public abstract double micGetCurveIntegral(int pActID, SvId id) throws NetworkException, IOException;
    /**
     * The ap calls from here on mirror the mic calls above. They take xId and yId where mic takes
     * one SvId, and ApProfile, ApCurveData and ApSvData in place of the Mic types.
     */
    public abstract String[] apGetProfiles() throws NetworkException, IOException;
    public abstract int apGetChangeCount(int profileId) throws NetworkException, IOException;
    public abstract int apGetProfileId(String name) throws NetworkException, IOException;
    public abstract ApProfile apGetProfile(int profileId) throws NetworkException, IOException;
    public abstract void apSetProfile(int profileId, ApProfile profile) throws NetworkException, IOException;
    public abstract void apSetStartDelay(int profileId, int delay) throws NetworkException, IOException;
    public abstract void apSetMeasureTime(int id, int interval) throws NetworkException, IOException;
    public abstract void apSetInterval(int id, int interval) throws NetworkException, IOException;
    public abstract int apGetStartDelay(int profilId) throws NetworkException, IOException;
    public abstract int apGetMeasureTime(int profileId) throws NetworkException, IOException;
    public abstract int apGetInterval(int profileId) throws NetworkException, IOException;
    public abstract ApCurveData apGetLowerLimitCurve(int profile, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract ApCurveData apGetUpperLimitCurve(int profile, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract boolean apIsIdealCurveFromGroup(int pActID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract int apGetMaxGroupCurveCount(int profile, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract int micGetMaxGroupCurveCount(int profile, SvId id) throws NetworkException, IOException;
    public abstract int apGetMaxPointCount(int pidID) throws NetworkException, IOException;
    public abstract void apAddCurve(int pidID, ApSvData curveId) throws NetworkException, IOException;
    public abstract void apAddCurveToGroup(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apRemoveCurve(int pidID, SvId svId, SvId yId) throws NetworkException, IOException;
    /**
     * Returns SvId[][] where micGetCurveIds returns SvId[], since an ap curve is named by two ids.
     * The inner layout is not fixed here.
     */
    public abstract SvId[][] apGetCurveIds(int pidID) throws NetworkException, IOException;
    public abstract int[] apGetMeasureState(int pidID) throws NetworkException, IOException;
    public abstract ApCurveData apGetCurve(int profileID, SvId curveid, SvId y_Id, int start_Index, int count) throws NetworkException, IOException;
    public abstract int apGetCurveCount(int pActID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract int apGetDataIndex(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    /**
     * Takes a double for one x/y pair. The mic form is split into micSetUpperDeltaX and
     * micSetLowerDeltaX with int values.
     */
    public abstract void apSetDeltaX(int pidID, SvId xId, SvId yId, double value) throws NetworkException, IOException;
    public abstract double apGetDeltaX(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apSetCurveUpperTol(int pidID, SvId xId, SvId yId, double value) throws NetworkException, IOException;
    public abstract void apSetCurveLowerTol(int pidID, SvId xId, SvId yId, double value) throws NetworkException, IOException;
    public abstract double apGetCurveUpperTol(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract double apGetCurveLowerTol(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    /**
     * Sets both tolerances in one call, upper first, next to the two single setters.
     * apGetCurveTols returns a double[] whose order this class does not fix.
     */
    public abstract void apSetCurveTols(int pidID, SvId xId, SvId yId, double upper, double lower) throws NetworkException, IOException;
    public abstract double[] apGetCurveTols(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apCalculateUpperLimitCurve(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apCalculateLowerLimitCurve(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apCalculateLimitCurves(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apStartCurveGroup(int pActID) throws NetworkException, IOException;
    public abstract void apStopCurveGroup(int pidID) throws NetworkException, IOException;
    public abstract ApCurveData[] apGetCurveGroupValues(int profile, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract SvId[][] apGetCurveGroupIds(int pidID) throws NetworkException, IOException;
    public abstract void apStartCurveGroupForSv(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apStopCurveGroupForSv(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apSetIdealCurve(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apSetIdealCurveFromGroup(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apDeleteIdealCurve(int pidID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apDeleteBufferdCurves(int pActID, SvId xId, SvId yId, boolean deleteImmediately) throws NetworkException, IOException;
    public abstract void apDeleteBufferdCurves(int pActID, boolean deleteImmediately) throws NetworkException, IOException;
    /**
     * These setters take only the profile and a curve object, with no SvId parameters, unlike the
     * matching getters that take the ids.
     */
    public abstract void micSetLowerIdealCurve(int pActID, MicCurveData curve) throws NetworkException, IOException;
    public abstract MicCurveData micGetLowerIdealCurve(int pActID, SvId svId) throws NetworkException, IOException;
    public abstract void micSetUpperIdealCurve(int pActID, MicCurveData curve) throws NetworkException, IOException;
    public abstract MicCurveData micGetUpperIdealCurve(int pActID, SvId svId) throws NetworkException, IOException;
    public abstract void apSetLowerIdealCurve(int pActID, ApCurveData curve) throws NetworkException, IOException;
    public abstract ApCurveData apGetLowerIdealCurve(int pActID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void apSetUpperIdealCurve(int pActID, ApCurveData curve) throws NetworkException, IOException;
    public abstract ApCurveData apGetUpperIdealCurve(int pActID, SvId xId, SvId yId) throws NetworkException, IOException;
    public abstract void micIncChangeCount(int pActID) throws NetworkException, IOException;
    public abstract void apIncChangeCount(int pActID) throws NetworkException, IOException;
    public abstract void micSetLowerLimitCurve(int profile, MicCurveData data) throws NetworkException, IOException;
    public abstract void micSetUpperLimitCurve(int profile, MicCurveData data) throws NetworkException, IOException;
    public abstract void apSetLowerLimitCurve(int profile, ApCurveData data) throws NetworkException, IOException;
    public abstract void apSetUpperLimitCurve(int profile, ApCurveData data) throws NetworkException, IOException;
    public abstract void micDeleteCurveValues(int profile, SvId id) throws NetworkException, IOException;
    public abstract double[] micGetIdealCurveIntegral(int profile, SvId id) throws NetworkException, IOException;
    /**
     * Pairs with micGetMaxGroupCurveCount above. apSetMaxGroupCurveCount is the ap form, with both
     * ids.
     */
    public abstract void micSetMaxGroupCurveCount(int profile, SvId id, int groupCurveCount) throws NetworkException, IOException;
    public abstract void micIncPartCounter(int pActID, int partID) throws NetworkException, IOException;
    /**
     * Returns an int[] for the whole profile, while micIncPartCounter takes one partID per call.
     */
    public abstract int[] micGetIncPartCounter(int pActID) throws NetworkException, IOException;
    /**
     * Eight switch calls cover On and Off for the upper and lower limit curves, mic with one SvId
     * and ap with two. No getter for the switch state is declared here.
     */
    public abstract void micLowerLimitCurveOn(int profile, SvId svid) throws NetworkException, IOException;
    public abstract void micUpperLimitCurveOn(int profile, SvId svid) throws NetworkException, IOException;
    public abstract void micLowerLimitCurveOff(int profile, SvId svid) throws NetworkException, IOException;
    public abstract void micUpperLimitCurveOff(int profile, SvId svid) throws NetworkException, IOException;
    public abstract void apLowerLimitCurveOn(int profile, SvId xid, SvId yid) throws NetworkException, IOException;
    public abstract void apUpperLimitCurveOn(int profile, SvId xid, SvId yid) throws NetworkException, IOException;
    public abstract void apLowerLimitCurveOff(int profile, SvId xid, SvId yid) throws NetworkException, IOException;
    public abstract void apUpperLimitCurveOff(int profile, SvId xid, SvId yid) throws NetworkException, IOException;
    public abstract void micSetUpperDeltaX(int profile, SvId id, int val) throws NetworkException, IOException;
    public abstract int micGetUpperDeltaX(int profile, SvId id) throws NetworkException, IOException;
    public abstract void micSetLowerDeltaX(int profile, SvId id, int val) throws NetworkException, IOException;
    public abstract int micGetLowerDeltaX(int profile, SvId id) throws NetworkException, IOException;
    /**
     * The plural forms take arrays. apRemoveCurves takes two SvId arrays, one for x and one for y.
     */
    public abstract void micAddCurves(int profile, MicSvData[] curve) throws NetworkException, IOException;
    public abstract void micRemoveCurves(int pActID, SvId[] curve) throws NetworkException, IOException;
    public abstract void apAddCurves(int profile, ApSvData[] curveId) throws NetworkException, IOException;
    public abstract void apRemoveCurves(int pidID, SvId[] svId, SvId[] yId) throws NetworkException, IOException;
    public abstract void apSetMaxGroupCurveCount(int profile, SvId xId, SvId yId, int groupCurveCount) throws NetworkException, IOException;

    /**
     * Every call overwrites the flags with debug's current values; debug must not be null.
     */
    public void setDebug(final NetworkClientDebug debug) {
        this.debugConnection = debug.connectionEnabled();
        this.debugCalls = debug.callsEnabled();
        this.debugNegativeResults = debug.negativeResultsEnabled();
        // A new debug switch needs its own assignment here; otherwise it keeps its starting value.
        this.debugPropFile = debug.propertiesFileEnabled();
    }
}
