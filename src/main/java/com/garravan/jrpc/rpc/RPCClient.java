package com.garravan.jrpc.rpc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * An ONC-RPC client (RFC 5531) on one TCP connection with record marking. Each call sends the
 * program, version and procedure with AUTH_NONE, waits for the reply with the same xid and
 * decodes its result. Calls on one client run one after the other.
 */
public class RPCClient {

    /** The port mapper (RFC 1833, version 2) that tells the port of a program. */
    static final int PMAP_PORT = 111;
    static final int PMAP_PROG = 100000;
    static final int PMAP_VERS = 2;
    static final int PMAPPROC_GETPORT = 3;
    static final int IPPROTO_TCP = 6;

    static final int RPC_VERSION = 2;
    static final int CALL = 0;
    static final int REPLY = 1;
    static final int MSG_ACCEPTED = 0;
    static final int MSG_DENIED = 1;
    static final int SUCCESS = 0;
    static final int DENIED_RPC_MISMATCH = 0;
    static final int DENIED_AUTH_ERROR = 1;
    static final int AUTH_NONE = 0;

    /** The high bit of a record mark flags the last fragment of a record. */
    static final int LAST_FRAGMENT = 0x80000000;

    private static int s_clientCount = 0;

    private String m_host;
    private Socket m_socket;
    private DataInputStream m_in;
    private OutputStream m_out;
    private RPCOutputStream m_call = new RPCOutputStream();
    private int m_xid;
    private int m_id;

    /**
     * Connects to the port the port mapper of the host gives for the program and version.
     */
    public RPCClient(String host, int prog, int vers)
        throws RPCException, UnknownHostException, IOException {
        this(host, getPort(host, prog, vers));
    }

    /**
     * Connects to the given port of the host.
     */
    public RPCClient(String host, int port) throws RPCException, UnknownHostException, IOException {
        m_host = host;
        m_socket = new Socket(host, port);
        m_in = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
        m_out = new BufferedOutputStream(m_socket.getOutputStream());
        synchronized (RPCClient.class) {
            m_id = ++s_clientCount;
            m_xid = (int) System.currentTimeMillis() ^ (m_id << 20);
        }
    }

    public String getHost() {
        return m_host;
    }

    /**
     * A call waits at most this many milliseconds for its reply, then fails with a
     * SocketTimeoutException; 0 waits for ever.
     */
    public void setSoTimeout(int timeout) throws SocketException {
        m_socket.setSoTimeout(timeout);
    }

    public void close() throws IOException {
        m_socket.close();
    }

    /**
     * Calls a procedure with all the arguments in args (none if null) and decodes the reply into
     * result (nothing if null).
     */
    public void call(int prog, int vers, int proc, XDR result, XDR... args) throws RPCException, IOException {
        call(prog, vers, proc, result, args == null ? 0 : args.length, args);
    }

    /**
     * Calls a procedure with the first argc arguments of args (none if args is null) and decodes
     * the reply into result (nothing if null).
     */
    public synchronized void call(int prog, int vers, int proc, XDR result, int argc, XDR[] args)
        throws RPCException, IOException {
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        boolean debug = monitor.isDebugCalls(prog);
        long start = debug ? System.currentTimeMillis() : 0;

        int xid = ++m_xid;
        m_call.reset();
        m_call.writeInt(xid);
        m_call.writeInt(CALL);
        m_call.writeInt(RPC_VERSION);
        m_call.writeInt(prog);
        m_call.writeInt(vers);
        m_call.writeInt(proc);
        m_call.writeInt(AUTH_NONE); // credentials
        m_call.writeInt(0);
        m_call.writeInt(AUTH_NONE); // verifier
        m_call.writeInt(0);
        if (args != null) {
            for (int i = 0; i < argc; i++) {
                args[i].write(m_call);
            }
        }
        writeRecord(m_call);

        RPCInputStream reply;
        // a reply to an earlier call that timed out may still come first
        do {
            reply = new RPCInputStream(readRecord(m_in));
        } while (reply.readInt() != xid);
        readReplyHeader(reply, prog, vers, proc);
        if (result != null) {
            result.read(reply);
        }

        if (debug) {
            monitor.addCall(m_id, prog, proc, System.currentTimeMillis() - start);
        }
    }

    /**
     * Sends the buffer as one record: a record mark with the length, then the data.
     */
    private void writeRecord(RPCOutputStream data) throws IOException {
        int mark = LAST_FRAGMENT | data.size();
        m_out.write(mark >>> 24);
        m_out.write(mark >>> 16);
        m_out.write(mark >>> 8);
        m_out.write(mark);
        data.writeTo(m_out);
        m_out.flush();
    }

    /**
     * Reads the fragments of one record up to the one marked last and returns their data.
     */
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

    /**
     * Reads a reply after its xid up to the result, and throws the RPCException for a denied or
     * failed call.
     */
    private static void readReplyHeader(RPCInputStream reply, int prog, int vers, int proc) throws RPCException {
        String call = "program " + prog + " version " + vers + " procedure " + proc;
        if (reply.readInt() != REPLY) {
            throw new RPCException(RPCException.BAD_REPLY, "no reply to " + call);
        }
        int replyStat = reply.readInt();
        if (replyStat == MSG_DENIED) {
            int rejectStat = reply.readInt();
            if (rejectStat == DENIED_RPC_MISMATCH) {
                int low = reply.readInt();
                int high = reply.readInt();
                throw new RPCException(RPCException.RPC_MISMATCH,
                    "call denied, the server speaks RPC versions " + low + " to " + high + ": " + call);
            }
            if (rejectStat == DENIED_AUTH_ERROR) {
                throw new RPCException(RPCException.AUTH_ERROR,
                    "call denied, authentication error " + reply.readInt() + ": " + call);
            }
            throw new RPCException(RPCException.BAD_REPLY, "unknown reject status " + rejectStat + ": " + call);
        }
        if (replyStat != MSG_ACCEPTED) {
            throw new RPCException(RPCException.BAD_REPLY, "unknown reply status " + replyStat + ": " + call);
        }
        reply.readInt(); // verifier flavor
        reply.readBytes(); // verifier body
        int acceptStat = reply.readInt();
        switch (acceptStat) {
            case SUCCESS:
                return;
            case RPCException.PROG_UNAVAIL:
                throw new RPCException(acceptStat, "program unavailable: " + call);
            case RPCException.PROG_MISMATCH:
                int low = reply.readInt();
                int high = reply.readInt();
                throw new RPCException(acceptStat,
                    "the server offers versions " + low + " to " + high + ": " + call);
            case RPCException.PROC_UNAVAIL:
                throw new RPCException(acceptStat, "procedure unavailable: " + call);
            case RPCException.GARBAGE_ARGS:
                throw new RPCException(acceptStat, "the server cannot decode the arguments: " + call);
            case RPCException.SYSTEM_ERR:
                throw new RPCException(acceptStat, "system error on the server: " + call);
            default:
                throw new RPCException(RPCException.BAD_REPLY, "unknown accept status " + acceptStat + ": " + call);
        }
    }

    /**
     * Asks the port mapper of the host for the TCP port of the program and version.
     */
    private static int getPort(String host, int prog, int vers)
        throws RPCException, UnknownHostException, IOException {
        RPCClient portMapper = new RPCClient(host, PMAP_PORT);
        try {
            XDRInt port = new XDRInt();
            XDR[] mapping = { new XDRInt(prog), new XDRInt(vers), new XDRInt(IPPROTO_TCP), new XDRInt(0) };
            portMapper.call(PMAP_PROG, PMAP_VERS, PMAPPROC_GETPORT, port, mapping);
            if (port.value == 0) {
                throw new RPCException(RPCException.PROG_NOT_REGISTERED,
                    "no port for program " + prog + " version " + vers + " on " + host);
            }
            return port.value;
        }
        finally {
            portMapper.close();
        }
    }
}
