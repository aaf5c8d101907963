/*
 * Stand-in for the port mapper of the robot/machine controller (not rebuilt here): program 100000
 * version 2 (RFC 1833), asked by com.garravan.jrpc.rpc.RPCClient for the port of a program.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;

import java.io.IOException;

/**
 * Answers GETPORT with the port of the server that holds the program in that version over TCP,
 * and 0 for any other program.
 */
public class PortMapper extends RpcProgram {

    public static final int PMAP_PROG = 100000;
    public static final int PMAP_VERS = 2;
    static final int PMAPPROC_NULL = 0;
    static final int PMAPPROC_GETPORT = 3;
    static final int IPPROTO_TCP = 6;

    private RpcServer m_server;

    public PortMapper(RpcServer server) {
        super(PMAP_PROG, PMAP_VERS);
        m_server = server;
    }

    public boolean call(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        switch (proc) {
            case PMAPPROC_NULL:
                return true;
            case PMAPPROC_GETPORT:
                int prog = args.readInt();
                int vers = args.readInt();
                int prot = args.readInt();
                args.readInt(); // port, unused
                RpcProgram program = m_server.getProgram(prog);
                boolean served = program != null && program.getVersion() == vers && prot == IPPROTO_TCP;
                result.writeInt(served ? m_server.getPort() : 0);
                return true;
            default:
                return false;
        }
    }
}
