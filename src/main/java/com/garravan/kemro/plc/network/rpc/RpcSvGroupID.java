package com.garravan.kemro.plc.network.rpc;

import com.garravan.kemro.plc.network.SvGroupID;

/**
 * SvGroupID of the RPC variable server: the group number the server handed out.
 */
public class RpcSvGroupID implements SvGroupID {

    private int m_id;

    public RpcSvGroupID(int id) {
        m_id = id;
    }

    public int intValue() {
        return m_id;
    }

    public boolean equals(Object other) {
        return (other instanceof RpcSvGroupID) && ((RpcSvGroupID) other).m_id == m_id;
    }

    public int hashCode() {
        return m_id;
    }
}
