/*
 * Wraps a remote variable id so it can serve as an SvId key: equals and hashCode compare by
 * content rather than by identity, and toString gives a readable form of the same fields.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.kemro.plc.network.SvId;

/**
 * SvId of the RPC variable server, version 1: wraps the remote id (main id and dereference
 * offsets).
 */
public class RpcSvId1 extends SvId {

    private RPCSvId_1 m_id;

    public RpcSvId1(RPCSvId_1 id) {
        m_id = id;
    }

    public RPCSvId_1 toRemote() {
        return m_id;
    }

    /**
     * Equal when main id and all offsets are equal.
     */
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof RpcSvId1))
            return false;
        RPCSvId_1 o = ((RpcSvId1) other).m_id;
        // The offset lengths are compared before the loop, so the loop below can index both arrays
        // with the same bound.
        if (m_id.mainId.base != o.mainId.base || m_id.mainId.offset != o.mainId.offset
            || m_id.mainId.type != o.mainId.type || m_id.derefOffset.length != o.derefOffset.length)
            return false;
        for (int i = 0; i < m_id.derefOffset.length; i++) {
            if (m_id.derefOffset[i] != o.derefOffset[i])
                return false;
        }
        return true;
    }

    public int hashCode() {
        int ret = 17;
        // Type is not mixed in here, but every field that is mixed in is also compared by equals,
        // so two equal ids still get the same hash.
        ret = ret * 59 + m_id.mainId.base;
        ret = ret * 59 + m_id.mainId.offset;
        for (int i = 0; i < m_id.derefOffset.length; i++)
            ret = ret * 59 + m_id.derefOffset[i];
        return ret;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Example: base 3, offset 16, type 2 and offsets 4 and 8 give "3:16:2/4/8".
        buf.append(m_id.mainId.base).append(':').append(m_id.mainId.offset).append(':').append(m_id.mainId.type);
        for (int i = 0; i < m_id.derefOffset.length; i++)
            buf.append('/').append(m_id.derefOffset[i]);
        return buf.toString();
    }
}
