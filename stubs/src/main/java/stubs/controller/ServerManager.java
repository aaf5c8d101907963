/*
 * Stand-in for the server manager of the robot/machine controller (not rebuilt here): RPC program
 * 1000 version 1, the counterpart of com.garravan.kemro.plc.network.rpc.RPCServerMan.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.kemro.plc.network.rpc.RPCIdentifyParam;
import com.garravan.kemro.plc.network.rpc.RPCIdentifyRC;
import com.garravan.kemro.plc.network.rpc.RPCInfoData;
import com.garravan.kemro.plc.network.rpc.RPCRequestParam;
import com.garravan.kemro.plc.network.rpc.RPCRequestRC;
import com.garravan.kemro.plc.network.rpc.RPCServerDesc;
import com.garravan.kemro.plc.network.rpc.RPCServerType;

import java.io.IOException;
import java.util.Hashtable;

/**
 * identify gives each client a user id; requestserver hands out the program of the server kind
 * (the numbers the client stubs hold), when the stand-in serves it; removeserver ends one such
 * request. The servers of the stand-in are shared by all clients.
 */
public class ServerManager extends RpcProgram {

    public static final int SERVERMAN_PROG = 1000;

    /** The program of each RPCServerType, 0 for none. */
    static final int[] PROGRAMS = new int[RPCServerType.eLastServerType];
    static {
        PROGRAMS[RPCServerType.eRPCServerMan] = SERVERMAN_PROG;
        PROGRAMS[RPCServerType.eVariable] = VariableServer.HMI_PROG;
        PROGRAMS[RPCServerType.eAlarmInfoLog] = AlarmServer.HMI_SA_ILOG_PROG;
        PROGRAMS[RPCServerType.eSystem] = SystemServer.SYSTEM_PROG;
        PROGRAMS[RPCServerType.eProcessData] = ProcessData.PDP_PROG;
        PROGRAMS[RPCServerType.eCatalog] = CatalogServer.CAT_PROG;
        PROGRAMS[RPCServerType.eTaskMon] = 1234;
        PROGRAMS[RPCServerType.eMicrograph] = Micrograph.MIC_PROG;
    }

    private RpcServer m_server;
    /** user id (Integer) -> RPCIdentifyParam */
    private Hashtable m_clients = new Hashtable();
    /** program (Integer) -> Integer count of servers handed out */
    private Hashtable m_requests = new Hashtable();
    private int m_nextUser = 1;

    public ServerManager(RpcServer server) {
        super(SERVERMAN_PROG, 1);
        m_server = server;
    }

    public boolean call(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        switch (proc) {
            case 0:
                return true;
            case 1: { // identify
                RPCIdentifyParam param = (RPCIdentifyParam) read(new RPCIdentifyParam(), args);
                RPCIdentifyRC rc = new RPCIdentifyRC();
                synchronized (this) {
                    rc.UserID = m_nextUser++;
                    m_clients.put(new Integer(rc.UserID), param);
                }
                rc.ReturnCode = true;
                rc.write(result);
                return true;
            }
            case 2: { // requestserver
                RPCRequestParam param = (RPCRequestParam) read(new RPCRequestParam(), args);
                RPCIdentifyParam client = (RPCIdentifyParam) m_clients.get(new Integer(param.UserID));
                int prog = param.ServerType >= 0 && param.ServerType < PROGRAMS.length ? PROGRAMS[param.ServerType] : 0;
                RPCRequestRC rc = new RPCRequestRC();
                rc.ReturnCode = client != null && prog != 0 && m_server.hasProgram(prog);
                rc.ServerDesc = new RPCServerDesc();
                rc.ServerDesc.Prog = rc.ReturnCode ? prog : 0;
                rc.ServerDesc.Vers = rc.ReturnCode ? m_server.getProgram(prog).getVersion() : 0;
                rc.InfoData = new RPCInfoData();
                rc.InfoData.HostType = client == null ? 0 : client.HostType;
                rc.InfoData.Info = client == null ? "" : client.Info;
                if (rc.ReturnCode)
                    count(prog, 1);
                rc.write(result);
                return true;
            }
            case 3: { // removeserver
                RPCServerDesc desc = (RPCServerDesc) read(new RPCServerDesc(), args);
                result.writeBool(count(desc.Prog, -1));
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Adds delta to the servers handed out of the program; false when none is left to remove.
     */
    private synchronized boolean count(int prog, int delta) {
        Integer key = new Integer(prog);
        Integer count = (Integer) m_requests.get(key);
        int n = (count == null ? 0 : count.intValue()) + delta;
        if (n < 0)
            return false;
        m_requests.put(key, new Integer(n));
        return true;
    }
}
