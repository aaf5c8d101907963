package com.garravan.kemro.plc.network.opc;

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
 * Makes the clients of the design-time connection (type 1). At design time there is only the
 * variable client, which browses the project's variables through the design time server; every
 * other client throws code 5.
 */
public class OpcNetworkClientFactory extends NetworkClientFactory {

    public SvNetworkClient createSvNetworkClient() throws NetworkException {
        return new OpcSvNetworkClient();
    }

    public SystemNetworkClient createSystemNetworkClient() throws NetworkException {
        throw notImplemented("createSystemNetworkClient");
    }

    public SaNetworkClient createSaNetworkClient() throws NetworkException {
        throw notImplemented("createSaNetworkClient");
    }

    public ILogNetworkClient createILogNetworkClient() throws NetworkException {
        throw notImplemented("createILogNetworkClient");
    }

    public MicNetworkClient createMicNetworkClient() throws NetworkException {
        throw notImplemented("createMicNetworkClient");
    }

    public PdpNetworkClient createPdpNetworkClient() throws NetworkException {
        throw notImplemented("createPdpNetworkClient");
    }

    public TaskNetworkClient createTaskNetworkClient() throws NetworkException {
        throw notImplemented("createTaskNetworkClient");
    }

    public CatalogNetworkClient createCatalogNetworkClient() throws NetworkException {
        throw notImplemented("createCatalogNetworkClient");
    }

    /**
     * The error of a call the design-time connection doesn't know.
     */
    static NetworkException notImplemented(String method) {
        return new NetworkException(5, "method " + method + " is not implemented.");
    }
}
