/*
 * Builds a new RPC client object of each kind on every create call, and keeps three host-keyed
 * tables of shared catalog, micrograph and alarm/info-log servers. Each get...Instance call
 * connects the host's server manager, makes the server through it when the table has none for that
 * host, and counts one more user. Each release...Instance call finds the entry by its description
 * and counts one user down. The get, getDesc and release helpers are static synchronized, so all
 * three tables change under the one class lock. A caller pairs every get with a release of the
 * description from get...Desc, then disconnects the manager itself.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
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

import java.io.IOException;
import java.util.Hashtable;

/**
 * Makes the clients that speak RPC to the controller. The catalog, micrograph and alarm/info-log
 * servers are shared: all clients of a host use one server of each kind and one RPC connection to
 * it, got with get...Instance and given back with release...Instance; the server ends with the
 * last release.
 */
public class RpcNetworkClientFactory extends NetworkClientFactory {

    /** shared servers by host */
    private static Hashtable m_catalog = new Hashtable();
    /**
     * Shared micrograph servers by host name; their entries hold the RPCMicClient objects that
     * getMicApInstance casts to.
     */
    private static Hashtable m_micAp = new Hashtable();
    /**
     * Shared alarm/info-log servers by host name; their entries hold RPCSaILogClient objects.
     */
    private static Hashtable m_saILog = new Hashtable();

    /**
     * A shared server: its description, the client connected to it and how many use it.
     */
    private static class Shared {
        /**
         * The description the manager returned; release finds the entry by comparing this
         * reference, not by host.
         */
        RpcNetworkServerDesc desc;
        /**
         * The client on the server's program number; every get for the host returns this same
         * object.
         */
        RPCClient client;
        /**
         * The number of gets not yet released; it is 1 after the first get, and the entry leaves
         * the table when it drops to 0.
         */
        int users;
    }

    /**
     * Each create method returns a new client on every call; only the get...Instance methods share
     * anything.
     */
    public SystemNetworkClient createSystemNetworkClient() throws NetworkException {
        return new RpcSystemNetworkClient();
    }

    public SvNetworkClient createSvNetworkClient() throws NetworkException {
        return new RpcSvNetworkClient();
    }

    public SaNetworkClient createSaNetworkClient() throws NetworkException {
        return new RpcSaNetworkClient();
    }

    public ILogNetworkClient createILogNetworkClient() throws NetworkException {
        return new RpcILogNetworkClient();
    }

    public MicNetworkClient createMicNetworkClient() throws NetworkException {
        return new RpcMicNetworkClient();
    }

    public PdpNetworkClient createPdpNetworkClient() throws NetworkException {
        return new RpcPdpNetworkClient();
    }

    public TaskNetworkClient createTaskNetworkClient() throws NetworkException {
        return new RpcTaskNetworkClient();
    }

    public CatalogNetworkClient createCatalogNetworkClient() throws NetworkException {
        return new RpcCatalogNetworkClient();
    }

    /**
     * The cast holds because eCatalog makes getInstance build an RPCCatalogClient.
     */
    public static RPCCatalogClient getCatalogInstance(RpcNetworkServerManager manager, String host,
        String user, String info, String station) throws RPCException, IOException {
        return (RPCCatalogClient) getInstance(m_catalog, RPCServerType.eCatalog, manager, host, user, info, station);
    }

    public static RpcNetworkServerDesc getCatalogDesc(String host) {
        return getDesc(m_catalog, host);
    }

    public static void releaseCatalogInstance(RpcNetworkServerManager manager, RpcNetworkServerDesc desc)
        throws RPCException, IOException {
        releaseInstance(m_catalog, manager, desc);
    }

    public static RPCMicClient getMicApInstance(RpcNetworkServerManager manager, String host,
        String user, String info, String station) throws RPCException, IOException {
        return (RPCMicClient) getInstance(m_micAp, RPCServerType.eMicrograph, manager, host, user, info, station);
    }

    public static RpcNetworkServerDesc getMicApDesc(String host) {
        return getDesc(m_micAp, host);
    }

    public static void releaseMicApInstance(RpcNetworkServerManager manager, RpcNetworkServerDesc desc)
        throws RPCException, IOException {
        releaseInstance(m_micAp, manager, desc);
    }

    public static RPCSaILogClient getSaILogInstance(RpcNetworkServerManager manager, String host,
        String user, String info, String station) throws RPCException, IOException {
        return (RPCSaILogClient) getInstance(m_saILog, RPCServerType.eAlarmInfoLog, manager, host, user, info, station);
    }

    public static RpcNetworkServerDesc getSaILogDesc(String host) {
        return getDesc(m_saILog, host);
    }

    public static void releaseSaILogInstance(RpcNetworkServerManager manager, RpcNetworkServerDesc desc)
        throws RPCException, IOException {
        releaseInstance(m_saILog, manager, desc);
    }

    /**
     * Connects the manager (the caller disconnects it after the release) and hands out the
     * client of the host's shared server, making the server on first use.
     */
    private static synchronized RPCClient getInstance(Hashtable servers, int serverType,
        RpcNetworkServerManager manager, String host, String user, String info, String station)
        throws RPCException, IOException {
        // Connect comes first and counts up the manager's connections even when a later step
        // throws, so the caller's disconnect must follow in every case.
        manager.connect(host);
        Shared shared = (Shared) servers.get(host);
        if (shared == null) {
            shared = new Shared();
            shared.desc = manager.createServer(serverType, user, info, station);
            try {
                // Any type other than catalog and micrograph gets an alarm/info-log client, which
                // matches the type each public get passes and the cast it makes.
                switch (serverType) {
                    case RPCServerType.eCatalog:
                        shared.client = new RPCCatalogClient(host, shared.desc.getProgramNumber(), 1);
                        break;
                    case RPCServerType.eMicrograph:
                        shared.client = new RPCMicClient(host, shared.desc.getProgramNumber(), 1);
                        break;
                    default:
                        shared.client = new RPCSaILogClient(host, shared.desc.getProgramNumber(), 1);
                        break;
                }
            } catch (IOException e) {
                manager.removeServer(shared.desc);
                throw e;
            } catch (RPCException e) {
                manager.removeServer(shared.desc);
                throw e;
            }
            servers.put(host, shared);
        }
        // This runs for new and found entries alike: two gets on one host give users 2 and return
        // the same client twice.
        shared.users++;
        return shared.client;
    }

    /**
     * The description of the host's shared server, or null when there is none.
     */
    private static synchronized RpcNetworkServerDesc getDesc(Hashtable servers, String host) {
        Shared shared = (Shared) servers.get(host);
        return shared == null ? null : shared.desc;
    }

    /**
     * Gives back one use of the shared server; the last one closes the client and ends the server.
     */
    private static synchronized void releaseInstance(Hashtable servers, RpcNetworkServerManager manager,
        RpcNetworkServerDesc desc) throws RPCException, IOException {
        // Every host is scanned because the entry is found by the identity of desc; a desc not in
        // the table changes nothing and throws nothing.
        java.util.Enumeration hosts = servers.keys();
        while (hosts.hasMoreElements()) {
            Object host = hosts.nextElement();
            Shared shared = (Shared) servers.get(host);
            if (shared.desc == desc) {
                // Example: users goes from 2 to 1 and the entry stays; the next release takes it
                // to 0 and ends the server.
                if (--shared.users == 0) {
                    // The entry is removed before the close, so a close that throws leaves no
                    // entry behind, and the finally still ends the server on the controller.
                    servers.remove(host);
                    try {
                        shared.client.close();
                    } finally {
                        manager.removeServer(desc);
                    }
                }
                // Returns right after any change to the table, so the enumeration is not read
                // again once an entry is removed.
                return;
            }
        }
    }
}
