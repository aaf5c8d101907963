/*
 * Builds the client objects for each access area as instances of the SdrRpc-prefixed client
 * classes, making one new object per call with nothing cached or shared between calls. The Mic
 * area is the exception: its method returns null, so callers must test that result before using
 * it.
 */
package com.garravan.kemro.plc.network.sdr.sdrrpc;

import com.garravan.kemro.plc.network.CatalogNetworkClient;
import com.garravan.kemro.plc.network.ILogNetworkClient;
import com.garravan.kemro.plc.network.MicNetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdpNetworkClient;
import com.garravan.kemro.plc.network.SaNetworkClient;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SystemNetworkClient;
import com.garravan.kemro.plc.network.TaskNetworkClient;

/**
 *      SdrRpcNetworkClientFactory
 *
 *      this class encapsulates a factory as descendant of <code>NetworkClientFactory</code>.
 *      the return values are instances of clients that support a mixed
 *      RPC and SDR access.
 */
public class SdrRpcNetworkClientFactory extends NetworkClientFactory
{

    /**
     * Adds no state of its own, so every create method below works without any prior setup.
     */
    public SdrRpcNetworkClientFactory()
    {
        super();
    }


    /**
     * Each call returns a fresh instance, so two calls yield two independent clients and the
     * caller owns each one.
     */
    public CatalogNetworkClient createCatalogNetworkClient()
            throws NetworkException
    {
        return new SdrRpcCatalogNetworkClient();
    }


    public ILogNetworkClient createILogNetworkClient() throws NetworkException
    {
        return new SdrRpcILogNetworkClient();
    }


    /**
     * Yields no client at all, unlike its siblings; code that walks over all factory methods must
     * skip a null here.
     */
    public MicNetworkClient createMicNetworkClient() throws NetworkException
    {
        return null;
    }


    /**
     * The returned object becomes usable only after its connect call has picked an underlying RPC
     * or SDR client.
     */
    public PdpNetworkClient createPdpNetworkClient() throws NetworkException
    {
        return new SdrRpcPdpNetworkClient();
    }


    public SaNetworkClient createSaNetworkClient() throws NetworkException
    {
        return new SdrRpcSaNetworkClient();
    }


    public SvNetworkClient createSvNetworkClient() throws NetworkException
    {
        return new SdrRpcSvNetworkClient();
    }


    public SystemNetworkClient createSystemNetworkClient()
            throws NetworkException
    {
        return new SdrRpcSystemNetworkClient();
    }


    public TaskNetworkClient createTaskNetworkClient() throws NetworkException
    {
        return new SdrRpcTaskNetworkClient();
    }
}
