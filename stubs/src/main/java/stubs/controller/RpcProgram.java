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
     * The connection of the station (RpcServer.caller) is gone; nothing here.
     */
    public void closed(int station) {
    }

    /**
     * Runs the procedure in this process with the argument (null: none) and decodes its result
     * into ret (null: it has none), as a client of another server of the stand-in does; ret.
     */
    public XDR call(int proc, XDR arg, XDR ret) throws IOException {
        try {
            RPCOutputStream args = new RPCOutputStream();
            if (arg != null)
                arg.write(args);
            RPCOutputStream result = new RPCOutputStream();
            if (!call(proc, new RPCInputStream(args.toByteArray()), result))
                throw new IOException("procedure " + proc + " of program " + m_prog + " unavailable");
            if (ret != null)
                ret.read(new RPCInputStream(result.toByteArray()));
            return ret;
        } catch (RPCException e) {
            throw new IOException("procedure " + proc + " of program " + m_prog + ": " + e.getMessage());
        }
    }

    /**
     * Decodes the argument into arg and returns it.
     */
    protected static XDR read(XDR arg, RPCInputStream args) throws RPCException, IOException {
        arg.read(args);
        return arg;
    }
}
