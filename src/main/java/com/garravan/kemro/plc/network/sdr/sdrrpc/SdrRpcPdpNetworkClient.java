/*
 * Gives callers one PdpNetworkClient that forwards each profile, curve and measurement call to
 * either an RPC-based or an SDR-based implementation. The constructor tries to load and
 * instantiate both implementations by class name and leaves a field null for any that fails.
 * connect hands both candidates and the credentials to SdrRpcHelper.connectClient and stores the
 * returned client in m_validClient. Every other method then calls through m_validClient, so
 * connect must run before any other call; until then the field is null.
 */
package com.garravan.kemro.plc.network.sdr.sdrrpc;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.PdProfileMeasure;
import com.garravan.kemro.plc.network.PdProfiles;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.PdTriggerProfileMeasure;
import com.garravan.kemro.plc.network.PdpNetworkClient;
import com.garravan.kemro.plc.network.SvId;

import java.io.IOException;

/**
 *      SdrRpcPdpNetworkClient
 *
 *      this class encapsulates a client to access EVM process data
 *      profiles and curves, delegating to an RPC or SDR client.
 */
public class SdrRpcPdpNetworkClient extends PdpNetworkClient
{

    /**
     * Candidate SDR implementation, or null when its class could not be loaded or instantiated;
     * after construction only connect reads it.
     */
    private PdpNetworkClient m_sdrClient;
    /**
     * Candidate RPC implementation with the same null rule; it is likewise only passed on to
     * connect.
     */
    private PdpNetworkClient m_rpcClient;
    /**
     * The client picked by connect and shared by every delegating method; it stays null until
     * connect returns, and if connectClient throws, the previous value is kept.
     */
    private PdpNetworkClient m_validClient;


    public SdrRpcPdpNetworkClient()
    {
        super();
        // Explicit nulls first, so a failed lookup below leaves a defined unavailable value for
        // connect to see.
        m_rpcClient = null;
        m_sdrClient = null;
        try
        {
            // Loading by name keeps this class free of a compile-time reference to the RPC
            // implementation; a missing class is swallowed and simply leaves m_rpcClient null.
            Class rpcClientClass = Class.forName("com.garravan.kemro.plc.network."
                    + "rpc.RpcPdpNetworkClient");
            try
            {
                // newInstance needs an accessible no-argument constructor; failures from either
                // cause are ignored the same way.
                m_rpcClient = (PdpNetworkClient) rpcClientClass.newInstance();
            }
            catch (InstantiationException instEx)
            {
            }
            catch (IllegalAccessException illAccessEx)
            {
            }
        }
        catch (ClassNotFoundException clNotFoundEx)
        {
        }

        try
        {
            // Same lookup for the SDR implementation, independent of the RPC result, so either,
            // both or neither candidate may be available.
            Class sdrClientClass = Class.forName("com.garravan.kemro.plc.network."
                    + "sdr.SdrPdpNetworkClient");
            try
            {
                m_sdrClient = (PdpNetworkClient) sdrClientClass.newInstance();
            }
            catch (InstantiationException instEx)
            {
            }
            catch (IllegalAccessException illAccessEx)
            {
            }
        }
        catch (ClassNotFoundException clNotFoundEx)
        {
        }
    }


    /**
     * Like every call below, forwards arguments and result unchanged and lets the chosen client's
     * NetworkException or IOException pass straight to the caller; no argument checks happen here.
     */
    public void addPdgCurves(int index, SvId[] curves)
            throws NetworkException, IOException
    {
        m_validClient.addPdgCurves(index, curves);
    }


    public void addPdmCurves(int index, PdSvData[] curves)
            throws NetworkException, IOException
    {
        m_validClient.addPdmCurves(index, curves);
    }


    public void addPdpCurves(int index, SvId[] curves)
            throws NetworkException, IOException
    {
        m_validClient.addPdpCurves(index, curves);
    }


    public void deletePdVarData(int index, SvId var)
            throws NetworkException, IOException
    {
        m_validClient.deletePdVarData(index, var);
    }


    /**
     * connectClient receives RPC first and SDR second; the choice between them, and what happens
     * when both are null, are decided inside SdrRpcHelper. Its result is cast to PdpNetworkClient,
     * so a result of any other type fails with ClassCastException.
     */
    public void connect(String user, String password) throws Throwable
    {
        m_validClient = (PdpNetworkClient) SdrRpcHelper.connectClient(
                m_rpcClient, m_sdrClient, user, password);
    }


    /**
     * The null test makes disconnect a no-op when connect never returned a client; m_validClient
     * is not cleared afterwards, so a later call reaches the same client again.
     */
    public void disconnect() throws NetworkException, IOException
    {
        if (m_validClient != null)
            m_validClient.disconnect();
    }


    /**
     * Index-based part queries such as this one pass partIdx through unchanged, and its valid
     * range is decided by the underlying client.
     */
    public int[] getPartChangeCounts(int partIdx)
            throws NetworkException, IOException
    {
        return m_validClient.getPartChangeCounts(partIdx);
    }


    public int getPdMaxValueCnt(int measureType)
            throws NetworkException, IOException
    {
        return m_validClient.getPdMaxValueCnt(measureType);
    }


    public int getPdMeasStatus(int part)
            throws NetworkException, IOException
    {
        return m_validClient.getPdMeasStatus(part);
    }


    public PdProfileMeasure getPdMeasure(int measureType)
            throws NetworkException, IOException
    {
        return m_validClient.getPdMeasure(measureType);
    }


    public int getPdTriggerIndex(int measureType)
            throws NetworkException, IOException
    {
        return m_validClient.getPdTriggerIndex(measureType);
    }


    public PdTriggerProfileMeasure getPdTriggerMeasure(int partIdx)
            throws NetworkException, IOException
    {
        return m_validClient.getPdTriggerMeasure(partIdx);
    }


    /**
     * getPdVarData and getPdVarDataExt take the same five arguments in the same order and differ
     * only in which delegate method they reach.
     */
    public PdMessData getPdVarData(int measureType, SvId var, int paramCount,
            int arraySize,  int index)
            throws NetworkException, IOException
    {
        return m_validClient.getPdVarData(measureType, var, paramCount,
                arraySize, index);
    }


    public PdMessData getPdVarDataExt(int measureType, SvId var,
            int paramCount, int arraySize,  int index)
            throws NetworkException, IOException
    {
        return m_validClient.getPdVarDataExt(measureType, var, paramCount,
                arraySize, index);
    }


    public int getPdVarDataIndex(int measureType, SvId var)
            throws NetworkException, IOException
    {
        return m_validClient.getPdVarDataIndex(measureType, var);
    }


    public SvId[] getPdgCurves(int measureType)
            throws NetworkException, IOException
    {
        return m_validClient.getPdgCurves(measureType);
    }


    public PdProfileData getPdgProfile(int measureType)
            throws NetworkException, IOException
    {
        return m_validClient.getPdgProfile(measureType);
    }


    public PdSvData[] getPdmCurves(int measureType)
            throws NetworkException, IOException
    {
        return m_validClient.getPdmCurves(measureType);
    }


    public int getPdmFlMeanValCount(int measureType, SvId var)
            throws NetworkException, IOException
    {
        return m_validClient.getPdmFlMeanValCount(measureType, var);
    }


    public PdProfileData getPdmProfile(int measureType)
            throws NetworkException, IOException
    {
        return m_validClient.getPdmProfile(measureType);
    }


    public int getPdmSamplesize(int measureType, SvId var)
            throws NetworkException, IOException
    {
        return m_validClient.getPdmSamplesize(measureType, var);
    }


    public PdSvData getPdmTolWarnLimits(int measureType, SvId var)
            throws NetworkException, IOException
    {
        return m_validClient.getPdmTolWarnLimits(measureType, var);
    }


    public double getPdmVarFloatMean(int measureType, SvId var)
            throws NetworkException, IOException
    {
        return m_validClient.getPdmVarFloatMean(measureType, var);
    }


    public double getPdmVarOverallMean(int measureType, SvId var)
            throws NetworkException, IOException
    {
        return m_validClient.getPdmVarOverallMean(measureType, var);
    }


    public SvId[] getPdpCurves(int measureType)
            throws NetworkException, IOException
    {
        return m_validClient.getPdpCurves(measureType);
    }


    public PdProfileData getPdpProfile(int measureType)
            throws NetworkException, IOException
    {
        return m_validClient.getPdpProfile(measureType);
    }


    public int getProfileId(String name)
            throws NetworkException, IOException
    {
        return m_validClient.getProfileId(name);
    }


    public PdProfiles getProfiles() throws NetworkException, IOException
    {
        return m_validClient.getProfiles();
    }


    public void incPartChangeCount(int partIdx, int cnt)
            throws NetworkException, IOException
    {
        m_validClient.incPartChangeCount(partIdx, cnt);
    }


    /**
     * The curves array is handed over as is; this layer makes no copy, so the delegate sees the
     * caller's array.
     */
    public void removePdCurves(int measureType, SvId[]  curves)
            throws NetworkException, IOException
    {
        m_validClient.removePdCurves(measureType, curves);
    }


    public void resetMeasureCnt(int part) throws NetworkException, IOException
    {
        m_validClient.resetMeasureCnt(part);
    }


    public void setPdMeasure(int measureType, PdProfileMeasure measure)
            throws NetworkException, IOException
    {
        m_validClient.setPdMeasure(measureType, measure);
    }


    public void setPdTriggerMeasure(int partIdx,
            PdTriggerProfileMeasure measure)
            throws NetworkException, IOException
    {
        m_validClient.setPdTriggerMeasure(partIdx, measure);
    }


    public void setPdgProfile(PdProfileData prof)
            throws NetworkException, IOException
    {
        m_validClient.setPdgProfile(prof);
    }


    /**
     * Here count comes after var, while setPdmSampleSize takes size before var; each method
     * forwards its arguments in its own declared order.
     */
    public void setPdmFlMeanValCount(int measureType, SvId var, int count)
            throws NetworkException, IOException
    {
        m_validClient.setPdmFlMeanValCount(measureType, var, count);
    }


    public void setPdmProfile(PdProfileData prof)
            throws NetworkException, IOException
    {
        m_validClient.setPdmProfile(prof);
    }


    /**
     * size precedes var both in this signature and in the delegate call, so swapping the two here
     * would silently change their meaning.
     */
    public void setPdmSampleSize(int measureType, int size, SvId var)
            throws NetworkException, IOException
    {
        m_validClient.setPdmSampleSize(measureType, size, var);
    }


    /**
     * The four limit values are untyped Objects forwarded without conversion; which type each
     * limitType expects is left to the delegate.
     */
    public void setPdmTolWarnLimits(int measureType, SvId var, int limitType,
            Object warnLow, Object warnHigh, Object tolLow, Object tolHigh)
            throws NetworkException, IOException
    {
        m_validClient.setPdmTolWarnLimits(measureType, var, limitType,
                warnLow, warnHigh, tolLow, tolHigh);
    }


    public void setPdpProfile(PdProfileData prof)
            throws NetworkException, IOException
    {
        m_validClient.setPdpProfile(prof);
    }


    /**
     * Declares only IOException, matching the delegate, and like the rest of these methods it
     * needs a prior connect.
     */
    public void setSoTimeout(int timeout) throws IOException
    {
        m_validClient.setSoTimeout(timeout);
    }


    /**
     * withHardCont is forwarded as is; start and stop are not paired or tracked here, so any
     * ordering rule between them lives in the delegate.
     */
    public void startPdMeasure(int partIdx, boolean withHardCont)
            throws NetworkException, IOException
    {
        m_validClient.startPdMeasure(partIdx, withHardCont);
    }


    public void stopPdMeasure(int partIdx)
            throws NetworkException, IOException
    {
        m_validClient.stopPdMeasure(partIdx);
    }
}
