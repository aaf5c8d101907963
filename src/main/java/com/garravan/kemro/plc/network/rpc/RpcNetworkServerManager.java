package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.ibm.log4j.Category;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * The server manager of one controller (RPC program 1000, version 1). A client asks it for a
 * server of its kind: identify tells who asks and gives a user id, requestserver makes the server
 * and hands back its program number, which the client then calls; removeserver ends the server.
 * All clients of a host share one manager and its connection: each connect is matched by a
 * disconnect, and the connection closes with the last one.
 */
public class RpcNetworkServerManager {

    private static Category CAT = Category.getInstance(RpcNetworkServerManager.class.getName());

    private static Hashtable m_managers = new Hashtable();

    private String m_host;
    private RPCServerMan m_serverMan;
    private int m_connections;

    private RpcNetworkServerManager(String host) {
        m_host = host;
    }

    /**
     * The manager of the host, made on the first call.
     */
    public static synchronized RpcNetworkServerManager getInstance(String host) {
        RpcNetworkServerManager manager = (RpcNetworkServerManager) m_managers.get(host);
        if (manager == null) {
            manager = new RpcNetworkServerManager(host);
            m_managers.put(host, manager);
        }
        return manager;
    }

    /**
     * Opens the connection to the server manager unless it is open already.
     */
    public synchronized void connect(String host) throws RPCException, UnknownHostException, IOException {
        if (m_connections == 0) {
            m_serverMan = new RPCServerMan(host);
        }
        m_connections++;
    }

    /**
     * Ends one connect; the last one closes the connection. Does nothing when none is open.
     */
    public synchronized void disconnect() throws IOException {
        if (m_connections == 0)
            return;
        if (--m_connections == 0) {
            RPCServerMan serverMan = m_serverMan;
            m_serverMan = null;
            serverMan.close();
        }
    }

    public RpcNetworkServerDesc createSvServer(String user, String info, String station)
        throws RPCException, IOException {
        return createServer(RPCServerType.eVariable, user, info, station);
    }

    public RpcNetworkServerDesc createSystemServer(String user, String info, String station)
        throws RPCException, IOException {
        return createServer(RPCServerType.eSystem, user, info, station);
    }

    public RpcNetworkServerDesc createPdpServer(String user, String info, String station)
        throws RPCException, IOException {
        return createServer(RPCServerType.eProcessData, user, info, station);
    }

    /**
     * Makes a server of the type (an RPCServerType code) on the controller. Needs connect first.
     * A refused identify or request throws RPCException.
     */
    public synchronized RpcNetworkServerDesc createServer(int serverType, String user, String info, String station)
        throws RPCException, IOException {
        if (m_serverMan == null)
            throw new RPCException(RPCException.SYSTEM_ERR, "server manager of " + m_host + " not connected");
        RPCIdentifyParam identify = new RPCIdentifyParam();
        identify.HostType = RPCHostType.HOSTTYPE_VIS;
        identify.UserName = user;
        identify.Info = info;
        identify.StationName = station;
        RPCIdentifyRC id = m_serverMan.identify_1(identify);
        if (!id.ReturnCode)
            throw new RPCException(RPCException.AUTH_ERROR, "server manager of " + m_host + " refused user " + user);

        RPCRequestParam request = new RPCRequestParam();
        request.ServerType = serverType;
        request.UserID = id.UserID;
        RPCRequestRC rc = m_serverMan.requestserver_1(request);
        if (!rc.ReturnCode)
            throw new RPCException(RPCException.PROG_UNAVAIL, "server manager of " + m_host + " has no server of type " + serverType);
        CAT.debug("server of type " + serverType + " on " + m_host + ": program " + rc.ServerDesc.Prog
            + " version " + rc.ServerDesc.Vers);
        return new RpcNetworkServerDesc(rc.ServerDesc);
    }

    /**
     * Ends the server on the controller. Needs connect first.
     */
    public synchronized void removeServer(RpcNetworkServerDesc desc) throws RPCException, IOException {
        if (m_serverMan == null)
            throw new RPCException(RPCException.SYSTEM_ERR, "server manager of " + m_host + " not connected");
        if (!m_serverMan.removeserver_1(desc.toRemote()))
            CAT.warn("server manager of " + m_host + " did not remove program " + desc.getProgramNumber());
    }
}
