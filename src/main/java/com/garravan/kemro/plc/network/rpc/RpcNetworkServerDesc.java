package com.garravan.kemro.plc.network.rpc;

/**
 * A server the server manager made on the controller for one client: the program number the
 * client calls and the version of the server's interface.
 */
public class RpcNetworkServerDesc {

    private RPCServerDesc m_desc;

    public RpcNetworkServerDesc(RPCServerDesc desc) {
        m_desc = desc;
    }

    public int getProgramNumber() {
        return m_desc.Prog;
    }

    public int getVersion() {
        return m_desc.Vers;
    }

    /**
     * The description as the server manager takes it back in removeserver.
     */
    public RPCServerDesc toRemote() {
        return m_desc;
    }
}
