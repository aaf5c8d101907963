/*
 * Exercises RPCClient against a one-shot loopback server thread that reads one record-marked call
 * fragment, keeps its bytes and answers with records that each test builds. One test checks the
 * encoded call header and arguments, the decoding of a reply split over two fragments behind a
 * stale reply, and the call counting in NetworkMonitor. The other tests check the exception kind
 * that a failed reply yields. The server thread stores any failure in a field, and the test
 * rethrows it after joining the thread.
 */
package com.garravan.jrpc.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/**
 * Calls through RPCClient to a server thread on this machine that answers each call record with
 * the reply records a test hands it.
 */
public class RPCClientTest {

    private static final int PROG = 4711;

    private ServerSocket m_server;
    private RPCClient m_client;
    private Thread m_thread;
    private byte[] m_callRecord;
    private IOException m_serverError;

    @After
    public void tearDown() throws Exception {
        if (m_client != null) {
            m_client.close();
        }
        m_server.close();
        // NetworkMonitor is a single shared instance, so the debug counting started for PROG is
        // stopped and its counts reset here to keep them out of other tests.
        NetworkMonitor.getInstance().stopDebugCalls(PROG);
        NetworkMonitor.getInstance().resetDebugInfos();
    }

    @Test
    public void callSendsArgumentsAndDecodesTheResult() throws Exception {
        NetworkMonitor.getInstance().startDebugCalls(PROG);
        // the reply is preceded by a stale one for an older xid and comes in two fragments
        startServer(new Reply() {
            void send(DataOutputStream out, int xid) throws IOException {
                // A reply for xid - 1 comes first; the test expects the client to pass over it and
                // take its result from the reply that matches its own xid.
                RPCOutputStream stale = accepted(xid - 1, 0);
                stale.writeInt(-1);
                sendFragment(out, stale.toByteArray(), 0, stale.size(), true);
                RPCOutputStream reply = accepted(xid, 0);
                reply.writeInt(42);
                byte[] data = reply.toByteArray();
                // The matching reply is cut after ten bytes into a non-final and a final fragment,
                // so 42 is read only if the client joins the fragments into one record.
                sendFragment(out, data, 0, 10, false);
                sendFragment(out, data, 10, data.length - 10, true);
            }
        });
        m_client = new RPCClient(InetAddress.getLoopbackAddress().getHostName(), m_server.getLocalPort());
        XDRInt result = new XDRInt();
        XDRString name = new XDRString();
        name.value = "ab";
        m_client.call(PROG, 1, 105, result, new XDRInt(7), name);
        assertEquals(42, result.value);

        // Joining makes the server thread's writes to m_callRecord and m_serverError visible here,
        // and the five-second limit keeps a stuck server from hanging the test.
        m_thread.join(5000);
        if (m_serverError != null) {
            throw m_serverError;
        }
        RPCInputStream call = new RPCInputStream(m_callRecord);
        call.readInt(); // xid
        // These are the words after the xid, in ONC RPC call order: message type CALL, RPC version
        // 2, program, version, procedure, then the flavor and length of an empty credential and of
        // an empty verifier.
        int[] header = { 0, 2, PROG, 1, 105, 0, 0, 0, 0 };
        for (int i = 0; i < header.length; i++) {
            assertEquals("call header word " + (i + 1), header[i], call.readInt());
        }
        assertEquals(7, call.readInt());
        assertEquals("ab", call.readString());

        // the RPC monitor reads the call under its service and the stub method that made it
        Hashtable[] infos = NetworkMonitor.getInstance().getDebuCallInfo(PROG);
        assertEquals(1, infos.length);
        // The debug info is keyed by the procedure number as an Integer, and the single call gives
        // a count of one.
        assertEquals(1, ((DebugCallInfo) infos[0].get(new Integer(105))).getCallCnt());
        assertEquals("callSendsArgumentsAndDecodesTheResult", NetworkMonitor.getInstance().getMethodName(PROG, 105));
    }

    @Test
    public void procedureUnavailableReplyGivesKindThree() throws Exception {
        startServer(new Reply() {
            void send(DataOutputStream out, int xid) throws IOException {
                RPCOutputStream reply = accepted(xid, 3); // PROC_UNAVAIL
                sendFragment(out, reply.toByteArray(), 0, reply.size(), true);
            }
        });
        // callers fall back to older procedures on kinds 1 to 3, and map kind 3 on its own
        assertEquals(3, failedCallKind());
    }

    @Test
    public void deniedReplyGivesItsKind() throws Exception {
        startServer(new Reply() {
            void send(DataOutputStream out, int xid) throws IOException {
                RPCOutputStream reply = new RPCOutputStream();
                reply.writeInt(xid);
                reply.writeInt(1); // REPLY
                reply.writeInt(1); // MSG_DENIED
                // The reject status RPC_MISMATCH is followed by the lowest and highest supported
                // RPC versions, 3 and 4.
                reply.writeInt(0); // RPC_MISMATCH
                reply.writeInt(3);
                reply.writeInt(4);
                sendFragment(out, reply.toByteArray(), 0, reply.size(), true);
            }
        });
        assertEquals(RPCException.RPC_MISMATCH, failedCallKind());
    }

    private int failedCallKind() throws Exception {
        m_client = new RPCClient(InetAddress.getLoopbackAddress().getHostName(), m_server.getLocalPort());
        XDRInt result = new XDRInt();
        try {
            // The cast passes null as the whole XDR array rather than as a single null element.
            m_client.call(PROG, 1, 999, result, (XDR[]) null);
            fail("the call did not fail");
        }
        catch (RPCException e) {
            return e.getKind();
        }
        return -1;
    }

    private abstract static class Reply {
        /**
         * Receives the xid read from the call so that the reply can echo it.
         */
        abstract void send(DataOutputStream out, int xid) throws IOException;
    }

    private void startServer(final Reply reply) throws IOException {
        // Port 0 lets the system pick a free port, which the client learns from getLocalPort; the
        // socket listens only on loopback, with a backlog of one.
        m_server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        m_thread = new Thread() {
            public void run() {
                try {
                    Socket socket = m_server.accept();
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    int mark = in.readInt();
                    // The top bit of the record mark flags the last fragment and the low 31 bits
                    // give its length; only this one fragment is read, so the whole call must fit
                    // in it.
                    m_callRecord = new byte[mark & 0x7fffffff];
                    in.readFully(m_callRecord);
                    int xid = new RPCInputStream(m_callRecord).readInt();
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    reply.send(out, xid);
                    out.flush();
                }
                catch (IOException e) {
                    m_serverError = e;
                }
                catch (RPCException e) {
                    // RPCException is wrapped so that the test only has to rethrow one type.
                    m_serverError = new IOException(e.getMessage());
                }
            }
        };
        m_thread.start();
    }

    /**
     * An accepted reply with an empty AUTH_NONE verifier and the given accept status.
     */
    private static RPCOutputStream accepted(int xid, int acceptStat) {
        RPCOutputStream reply = new RPCOutputStream();
        reply.writeInt(xid);
        reply.writeInt(1); // REPLY
        reply.writeInt(0); // MSG_ACCEPTED
        reply.writeInt(0);
        reply.writeInt(0);
        reply.writeInt(acceptStat);
        return reply;
    }

    private static void sendFragment(DataOutputStream out, byte[] data, int offset, int length, boolean last)
        throws IOException {
        // Bit 31 marks the last fragment; for example, a final fragment of 28 bytes gets the mark
        // 0x8000001C.
        out.writeInt(last ? 0x80000000 | length : length);
        out.write(data, offset, length);
    }
}
