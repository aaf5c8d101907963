/*
 * Stand-in for the RPC side of the robot/machine controller (not rebuilt here): one RPC program
 * of the stand-in, the counterpart of one client stub of com.garravan.kemro.plc.network.rpc.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * An RPC program with its number and version. call decodes the arguments of a procedure with the
 * project's XDR structs and writes the result with them.
 */
public abstract class RpcProgram {

    private int m_prog;
    private int m_vers;

    protected RpcProgram(int prog, int vers) {
        m_prog = prog;
        m_vers = vers;
    }

    public int getProgram() {
        return m_prog;
    }

    public int getVersion() {
        return m_vers;
    }

    /**
     * Runs the procedure with the arguments in args and writes its result to result; false when
     * the program has no such procedure.
     */
    public abstract boolean call(int proc, RPCInputStream args, RPCOutputStream result)
        throws RPCException, IOException;

    /**
     * Decodes the argument into arg and returns it.
     */
    protected static XDR read(XDR arg, RPCInputStream args) throws RPCException, IOException {
        arg.read(args);
        return arg;
    }
}
