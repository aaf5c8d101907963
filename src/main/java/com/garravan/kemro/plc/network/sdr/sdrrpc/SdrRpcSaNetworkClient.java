/*
 * Presents one SaNetworkClient for alarm calls and forwards each call to an RPC or SDR
 * implementation chosen at connect time. Both candidates are created reflectively in the
 * constructor, and any load failure leaves that candidate null. connect stores the result of
 * SdrRpcHelper.connectClient in m_validClient. Every other method, disconnect included, calls
 * through that field, so connect must come first.
 */
package com.garravan.kemro.plc.network.sdr.sdrrpc;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.OnlineAlarmDecl;
import com.garravan.kemro.plc.network.SaAckable;
import com.garravan.kemro.plc.network.SaAlarm;
import com.garravan.kemro.plc.network.SaAlarmInfo;
import com.garravan.kemro.plc.network.SaNetworkClient;

import java.io.IOException;

/**
 *      SdrRpcSaNetworkClient
 *
 *      this class encapsulates a client to access EVM alarms,
 *      delegating to an RPC or SDR client.
 */
public class SdrRpcSaNetworkClient extends SaNetworkClient
{

    /**
     * Candidate implementations, null when the named class is missing or cannot be instantiated;
     * after construction only connect reads them.
     */
    private SaNetworkClient m_sdrClient;
    private SaNetworkClient m_rpcClient;
    /**
     * Set only by connect and null before it runs.
     */
    private SaNetworkClient m_validClient;


    public SdrRpcSaNetworkClient()
    {
        super();
        m_rpcClient = null;
        m_sdrClient = null;
        try
        {
            // The RPC and SDR lookups sit in separate try blocks, so a failure in the first does
            // not skip the second.
            Class rpcClientClass = Class.forName("com.garravan.kemro.plc.network."
                                                             + "rpc.RpcSaNetworkClient");
            try
            {
                m_rpcClient = (SaNetworkClient) rpcClientClass.newInstance();
            }
            catch(InstantiationException instEx)
            {
            }
            catch(IllegalAccessException illAccessEx)
            {
            }
        }
        catch(ClassNotFoundException clNotFoundEx)
        {
        }
        try
        {
            Class sdrClientClass = Class.forName("com.garravan.kemro.plc.network."
                                                             + "sdr.SdrSaNetworkClient");
            try
            {
                m_sdrClient = (SaNetworkClient) sdrClientClass.newInstance();
            }
            catch(InstantiationException instEx)
            {
            }
            catch(IllegalAccessException illAccessEx)
            {
            }
        }
        catch(ClassNotFoundException clNotFoundEx)
        {
        }
    }


    /**
     * Every alarm method forwards arguments and results unchanged, and exceptions from the
     * delegate pass through to the caller.
     */
    public void ackAlarm(SaAckable ack)
            throws NetworkException, IOException
    {
        m_validClient.ackAlarm(ack);
    }


    public void declareOnlineAlarm(OnlineAlarmDecl decl)
            throws NetworkException, IOException
    {
        m_validClient.declareOnlineAlarm(decl);
    }


    public int declareOnlineFu(String name) throws NetworkException, IOException
    {
        return m_validClient.declareOnlineFu(name);
    }


    public SaAlarmInfo getAlarmInfo() throws NetworkException, IOException
    {
        return m_validClient.getAlarmInfo();
    }


    /**
     * The indexed overload reaches the delegate's indexed variant; the no-argument form above
     * calls the delegate's no-argument variant rather than this one with a default index.
     */
    public SaAlarmInfo getAlarmInfo(int nIdx)
            throws NetworkException, IOException
    {
        return m_validClient.getAlarmInfo(nIdx);
    }


    public String getAlarmPropertiesFile(String name)
            throws NetworkException, IOException
    {
        return m_validClient.getAlarmPropertiesFile(name);
    }


    public SaAlarm[] readAlarms() throws NetworkException, IOException
    {
        return m_validClient.readAlarms();
    }


    public void removeOnlineFu(int word)
            throws NetworkException, IOException
    {
        m_validClient.removeOnlineFu(word);
    }




    /**
     * Passes RPC before SDR to connectClient, the same order the process-data and variable clients
     * in this package use.
     */
    public void connect(String user, String password) throws Throwable
    {
        m_validClient = (SaNetworkClient) SdrRpcHelper.connectClient(
                m_rpcClient, m_sdrClient, user, password);
    }


    /**
     * Has no null test, unlike the process-data client, so it may only be called after a connect
     * that returned a client.
     */
    public void disconnect() throws Throwable
    {
        m_validClient.disconnect();
    }


    public void setSoTimeout(int timeout) throws IOException
    {
        m_validClient.setSoTimeout(timeout);
    }


}
