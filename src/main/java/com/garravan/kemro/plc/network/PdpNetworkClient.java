/*
 * Declares the process data recording operations a controller connection offers, nearly all of
 * them keyed by a profile id that getProfileId or getProfiles supplies. They cover adding and
 * removing curves for the three recording kinds, measure and trigger settings, starting and
 * stopping, and reading recorded values by index. The only state is four protected debug flags,
 * which setDebug copies from a NetworkClientDebug so subclasses see them as plain booleans.
 * disconnect is narrowed so code holding this type catches NetworkException and IOException
 * instead of Throwable.
 */
package com.garravan.kemro.plc.network;

import java.io.IOException;

/**
 * Client of the process data (pd) recording of the controller. A profile records a set of
 * variables periodically (pdp), on events (pdg) or as mean, minimum and maximum (pdm); its
 * measure settings say when and how long. Every operation may fail with either NetworkException
 * or IOException. Implementations supply the bodies.
 */
public abstract class PdpNetworkClient extends NetworkClient {

    /**
     * These switches start off and change only through setDebug.
     */
    protected boolean debugConnection = false;
    protected boolean debugCalls = false;
    protected boolean debugNegativeResults = false;
    protected boolean debugPropFile = false;

    /**
     * Overrides the inherited declaration, which throws Throwable, with a narrower throws clause,
     * and subclasses cannot widen it again. connect keeps the Throwable clause of NetworkClient.
     */
    public abstract void disconnect() throws NetworkException, IOException;
    /**
     * Pdg and pdp curves are added by variable id alone, while pdm curves take PdSvData, the same
     * type getPdmCurves returns.
     */
    public abstract void addPdgCurves(int profId, SvId[] ids) throws NetworkException, IOException;
    public abstract void addPdmCurves(int profId, PdSvData[] data) throws NetworkException, IOException;
    public abstract void addPdpCurves(int profId, SvId[] ids) throws NetworkException, IOException;
    public abstract void deletePdVarData(int profileId, SvId varId) throws NetworkException, IOException;
    public abstract int[] getPartChangeCounts(int profileId) throws NetworkException, IOException;
    public abstract int getPdMaxValueCnt(int profId) throws NetworkException, IOException;
    public abstract int getPdMeasStatus(int profId) throws NetworkException, IOException;
    public abstract PdProfileMeasure getPdMeasure(int profId) throws NetworkException, IOException;
    public abstract int getPdTriggerIndex(int profId) throws NetworkException, IOException;
    /**
     * The caller supplies the IEC type together with the range, elementCnt values from startIndex
     * on. The Ext variant has the same parameters and the same PdMessData result.
     */
    public abstract PdMessData getPdVarData(int profileId, SvId varId, int iecType, int startIndex, int elementCnt) throws NetworkException, IOException;
    public abstract PdMessData getPdVarDataExt(int profileId, SvId varId, int iecType, int startIndex, int elementCnt) throws NetworkException, IOException;
    public abstract int getPdVarDataIndex(int profileId, SvId varId) throws NetworkException, IOException;
    public abstract SvId[] getPdgCurves(int profId) throws NetworkException, IOException;
    public abstract PdProfileData getPdgProfile(int profileId) throws NetworkException, IOException;
    public abstract PdSvData[] getPdmCurves(int profId) throws NetworkException, IOException;
    public abstract int getPdmFlMeanValCount(int profileId, SvId varId) throws NetworkException, IOException;
    public abstract PdProfileData getPdmProfile(int profileId) throws NetworkException, IOException;
    public abstract int getPdmSamplesize(int profileId, SvId varId) throws NetworkException, IOException;
    public abstract PdSvData getPdmTolWarnLimits(int profileId, SvId varId) throws NetworkException, IOException;
    public abstract double getPdmVarFloatMean(int profileId, SvId varId) throws NetworkException, IOException;
    public abstract double getPdmVarOverallMean(int profileId, SvId varId) throws NetworkException, IOException;
    public abstract SvId[] getPdpCurves(int profId) throws NetworkException, IOException;
    public abstract PdProfileData getPdpProfile(int profileId) throws NetworkException, IOException;
    public abstract int getProfileId(String name) throws NetworkException, IOException;
    public abstract PdProfiles getProfiles() throws NetworkException, IOException;
    public abstract void incPartChangeCount(int profileId, int partId) throws NetworkException, IOException;
    public abstract void removePdCurves(int profileId, SvId[] varIds) throws NetworkException, IOException;
    public abstract void resetMeasureCnt(int profileId) throws NetworkException, IOException;
    public abstract void setPdMeasure(int profileId, PdProfileMeasure profileMeasure) throws NetworkException, IOException;
    /**
     * Trigger settings have their own PdTriggerProfileMeasure type and their own set and get pair,
     * apart from setPdMeasure and getPdMeasure.
     */
    public abstract void setPdTriggerMeasure(int profileId, PdTriggerProfileMeasure profileTriggerMeasure) throws NetworkException, IOException;
    public abstract PdTriggerProfileMeasure getPdTriggerMeasure(int profileId) throws NetworkException, IOException;
    public abstract void setPdgProfile(PdProfileData data) throws NetworkException, IOException;
    public abstract void setPdmFlMeanValCount(int profileId, SvId varId, int flMeanValCount) throws NetworkException, IOException;
    public abstract void setPdmProfile(PdProfileData profData) throws NetworkException, IOException;
    /**
     * The argument order differs here: profile id, then the count, then the variable.
     * getPdmSamplesize and setPdmFlMeanValCount take the variable right after the profile id.
     */
    public abstract void setPdmSampleSize(int profileId, int sampleCnt, SvId varId) throws NetworkException, IOException;
    /**
     * The four limits are untyped Objects passed along with iecType, and getPdmTolWarnLimits reads
     * them back as a PdSvData.
     */
    public abstract void setPdmTolWarnLimits(int profileId, SvId varId, int iecType, Object lowerTolLimit, Object upperTolLimit, Object lowerWarnLimit, Object upperWarnLimit) throws NetworkException, IOException;
    public abstract void setPdpProfile(PdProfileData profData) throws NetworkException, IOException;
    public abstract void startPdMeasure(int profileId, boolean initMeasurement) throws NetworkException, IOException;
    public abstract void stopPdMeasure(int profileId) throws NetworkException, IOException;

    /**
     * Every call overwrites the flags with debug's current values; debug must not be null.
     */
    public void setDebug(final NetworkClientDebug debug) {
        // Only four of the five switches are copied. The SV items bit has no field here, and
        // because debug itself is not kept, that bit is lost for this client.
        this.debugConnection = debug.connectionEnabled();
        this.debugCalls = debug.callsEnabled();
        this.debugNegativeResults = debug.negativeResultsEnabled();
        this.debugPropFile = debug.propertiesFileEnabled();
    }
}
