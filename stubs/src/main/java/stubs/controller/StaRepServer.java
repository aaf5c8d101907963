/*
 * Stand-in for the status report of the robot/machine controller on its SDR side (not rebuilt
 * here): SDR services 3200 and 3201, the counterpart of
 * com.garravan.kemro.plc.network.sdr.StaRep.StaRep.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.kemro.plc.network.rpc.RPCStaStatusExRet_1;
import com.garravan.kemro.plc.network.rpc.RPCStaWriteParam_1;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.sdr.StaRep.TStaRepStatusResp;
import com.garravan.kemro.plc.network.sdr.StaRep.TStaRepWriteRequ;
import com.garravan.kemro.plc.network.sdr.StaRep.TStaRepWriteResp;

import java.io.IOException;

/**
 * The status report of the system server (program 8000): WriteStaRep and GetStaRepStatus run its
 * staWriteEx (403) and staGetStatusEx (404) in this process, whose codes are those of the SDR
 * messages.
 */
public class StaRepServer extends SdrServer.Service {

    private RpcProgram m_system;

    public StaRepServer(RpcProgram system) {
        m_system = system;
    }

    public int[] getServices() {
        return new int[] { 3200, 3201 };
    }

    public SDR call(int service, byte[] body) throws SDRException, IOException {
        if (service == 3200) { // WriteStaRep
            TStaRepWriteRequ requ = (TStaRepWriteRequ) read(new TStaRepWriteRequ(), body);
            RPCStaWriteParam_1 param = new RPCStaWriteParam_1();
            param.destPath = new RPCString();
            param.destPath.name = requ.destPath.toString();
            param.fileName = new RPCString();
            param.fileName.name = requ.fileName.toString();
            TStaRepWriteResp resp = new TStaRepWriteResp();
            resp.value = ((XDRInt) m_system.call(403, param, new XDRInt())).value;
            return resp;
        }
        // GetStaRepStatus
        RPCStaStatusExRet_1 ret = (RPCStaStatusExRet_1) m_system.call(404, null, new RPCStaStatusExRet_1());
        TStaRepStatusResp resp = new TStaRepStatusResp();
        resp.result = ret.result;
        resp.outOfMemory = ret.outOfMemory;
        resp.status.value = ret.status.value;
        resp.progress = ret.progress;
        resp.fullStaRepFilename.append(ret.fullStaRepFilename.name);
        return resp;
    }
}
