/*
 * Stand-in for the RPC side of the robot/machine controller (not rebuilt here): an ONC-RPC server
 * (RFC 5531) on TCP with record marking, the counterpart of com.garravan.jrpc.rpc.RPCClient.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.ibm.log4j.Category;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Listens on one TCP port of localhost and answers the calls of every program registered with it.
 * Each connection gets its own thread; the calls of one connection run one after the other.
 * Unknown programs are answered with PROG_UNAVAIL, other versions with PROG_MISMATCH, unknown
 * procedures with PROC_UNAVAIL and arguments that don't decode with GARBAGE_ARGS.
 */
public class RpcServer implements Runnable {

    private static Category CAT = Category.getInstance(RpcServer.class.getName());

    static final int CALL = 0;
    static final int REPLY = 1;
    static final int RPC_VERSION = 2;
    static final int MSG_ACCEPTED = 0;
    static final int MSG_DENIED = 1;
    static final int SUCCESS = 0;
    static final int LAST_FRAGMENT = 0x80000000;

    /** The client port of the connection whose call the thread runs (Integer), unset in process */
    static final ThreadLocal CALLER = new ThreadLocal();

    /** program number (Integer) -> RpcProgram */
    private Hashtable m_programs = new Hashtable();
    private ServerSocket m_socket;
    private Thread m_thread;

    /**
     * Binds the port of localhost; 0 takes a free one.
     */
    public RpcServer(int port) throws IOException {
        m_socket = new ServerSocket(port, 50, address());
    }

    /**
     * The address of localhost the controller serves on: the system property
     * stubs.controller.address (e.g. 127.0.0.2 for a second controller), else the loopback address.
     */
    static InetAddress address() throws IOException {
        String address = System.getProperty("stubs.controller.address");
        return address == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(address);
    }

    public int getPort() {
        return m_socket.getLocalPort();
    }

    /**
     * The station of the call the thread runs: the client port of its connection (a program
     * connected to the controller), 0 for a call in this process.
     */
    static int caller() {
        Integer port = (Integer) CALLER.get();
        return port == null ? 0 : port.intValue();
    }

    public void addProgram(RpcProgram program) {
        m_programs.put(new Integer(program.getProgram()), program);
    }

    public boolean hasProgram(int prog) {
        return m_programs.containsKey(new Integer(prog));
    }

    public RpcProgram getProgram(int prog) {
        return (RpcProgram) m_programs.get(new Integer(prog));
    }

    public void start() {
        m_thread = new Thread(this, "rpc server " + getPort());
        m_thread.setDaemon(true);
        m_thread.start();
    }

    public void close() throws IOException {
        m_socket.close();
    }

    public void run() {
        while (!m_socket.isClosed()) {
            try {
                final Socket socket = m_socket.accept();
                Thread connection = new Thread("rpc connection " + socket.getPort()) {
                    public void run() {
                        serve(socket);
                    }
                };
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                if (!m_socket.isClosed())
                    CAT.warn("accept on port " + getPort() + " failed", e);
            }
        }
    }

    /**
     * Answers the calls of one connection until the client closes it.
     */
    private void serve(Socket socket) {
        CALLER.set(new Integer(socket.getPort()));
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            RPCOutputStream reply = new RPCOutputStream();
            while (true) {
                byte[] record;
                try {
                    record = readRecord(in);
                } catch (EOFException e) {
                    break;
                }
                reply.reset();
                if (answer(new RPCInputStream(record), reply)) {
                    writeRecord(out, reply);
                }
            }
        } catch (SocketException e) {
            CAT.debug("connection closed: " + e.getMessage());
        } catch (IOException e) {
            CAT.warn("connection failed", e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed anyway
            }
            for (Enumeration e = m_programs.elements(); e.hasMoreElements();)
                ((RpcProgram) e.nextElement()).closed(socket.getPort());
        }
    }

    /**
     * Decodes one call and writes its reply; false when the record is no call.
     */
    boolean answer(RPCInputStream call, RPCOutputStream reply) throws IOException {
        int xid;
        int prog;
        int vers;
        int proc;
        try {
            xid = call.readInt();
            if (call.readInt() != CALL)
                return false;
            int rpcVersion = call.readInt();
            prog = call.readInt();
            vers = call.readInt();
            proc = call.readInt();
            call.readInt(); // credentials
            call.readBytes();
            call.readInt(); // verifier
            call.readBytes();
            if (rpcVersion != RPC_VERSION) {
                reply.writeInt(xid);
                reply.writeInt(REPLY);
                reply.writeInt(MSG_DENIED);
                reply.writeInt(0); // RPC_MISMATCH
                reply.writeInt(RPC_VERSION);
                reply.writeInt(RPC_VERSION);
                return true;
            }
        } catch (RPCException e) {
            return false;
        }
        RpcProgram program = getProgram(prog);
        RPCOutputStream result = new RPCOutputStream();
        int status;
        if (program == null) {
            status = RPCException.PROG_UNAVAIL;
        } else if (vers != program.getVersion()) {
            status = RPCException.PROG_MISMATCH;
        } else {
            try {
                status = program.call(proc, call, result) ? SUCCESS : RPCException.PROC_UNAVAIL;
            } catch (RPCException e) {
                status = RPCException.GARBAGE_ARGS;
            } catch (IOException e) {
                // the XDR structs throw it for a negative array length
                status = RPCException.GARBAGE_ARGS;
            } catch (RuntimeException e) {
                CAT.error("program " + prog + " procedure " + proc + " failed", e);
                status = RPCException.SYSTEM_ERR;
            }
        }
        reply.writeInt(xid);
        reply.writeInt(REPLY);
        reply.writeInt(MSG_ACCEPTED);
        reply.writeInt(0); // verifier AUTH_NONE
        reply.writeInt(0);
        reply.writeInt(status);
        if (status == SUCCESS) {
            reply.writeBytes(result.toByteArray(), result.size());
        } else if (status == RPCException.PROG_MISMATCH) {
            reply.writeInt(program.getVersion());
            reply.writeInt(program.getVersion());
        }
        return true;
    }

    private static byte[] readRecord(DataInputStream in) throws IOException {
        byte[] record = new byte[0];
        int mark;
        do {
            mark = in.readInt();
            int length = mark & ~LAST_FRAGMENT;
            byte[] joined = new byte[record.length + length];
            System.arraycopy(record, 0, joined, 0, record.length);
            in.readFully(joined, record.length, length);
            record = joined;
        } while ((mark & LAST_FRAGMENT) == 0);
        return record;
    }

    private static void writeRecord(OutputStream out, RPCOutputStream data) throws IOException {
        int mark = LAST_FRAGMENT | data.size();
        out.write(mark >>> 24);
        out.write(mark >>> 16);
        out.write(mark >>> 8);
        out.write(mark);
        data.writeTo(out);
        out.flush();
    }
}
