package com.garravan.kemro.plc.network.rpc;

import com.garravan.kemro.plc.network.ProcessHdl;

/**
 * Handle of a backup or restore on the RPC system server. The cookie names the process on the
 * controller; RpcSystemNetworkClient fills the fields from each reply.
 */
public class RpcProcessHdl implements ProcessHdl {

    boolean finished;
    int errorId;
    int cookie;
    String fileName;

    public boolean isFinished() {
        return finished;
    }

    public String getFileName() {
        return fileName;
    }

    public int getErrorId() {
        return errorId;
    }
}
