/*
 * Stand-in for the SDR side of the robot/machine controller (not rebuilt here): the SDR service
 * port 7400, the counterpart of com.garravan.jsdr.sdr.SDRClient.
 */
package stubs.controller;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SdrConnection;
import com.ibm.log4j.Category;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;

/**
 * Listens on the SDR port of localhost and answers the requests of every service registered
 * with it, in the wire format SDRClient describes: a request is service, station, flags, body
 * length and body; an answer is reason (0, or 5 for a service that is not available), body length
 * and body. Each connection gets its own thread; its requests run one after the other.
 */
public class SdrServer implements Runnable {

    private static Category CAT = Category.getInstance(SdrServer.class.getName());

    /** Reason of an answer for a service the stand-in doesn't hold. */
    public static final int NOT_AVAILABLE = 5;

    /**
     * The services of one SDR interface.
     */
    public abstract static class Service {
        /**
         * The service numbers it answers.
         */
        public abstract int[] getServices();

        /**
         * Runs the service with the request body and returns its answer (null: no body).
         */
        public abstract SDR call(int service, byte[] body) throws SDRException, IOException;

        /**
         * Decodes the request body into arg and returns it.
         */
        protected static SDR read(SDR arg, byte[] body) throws SDRException, IOException {
            SDRInputStream in = new SDRInputStream(new ByteArrayInputStream(body));
            in.ensureAvailableBytes(body.length);
            SDRContext ctx = new SDRContext();
            ctx.remainingStreamBytes = body.length;
            arg.read(in, ctx);
            if (!ctx.done || ctx.remainingStreamBytes != 0)
                throw new SDRException(51);
            return arg;
        }
    }

    /** Integer service -> Service */
    private Hashtable m_services = new Hashtable();
    private ServerSocket m_socket;
    /** The system server, whose logins of a station end with its connection; null when none */
    private RpcProgram m_system;

    /**
     * Binds the port of localhost; 0 takes a free one.
     */
    public SdrServer(int port) throws IOException {
        m_socket = new ServerSocket(port, 50, RpcServer.address());
    }

    /**
     * Starts the SDR services of the controller on port 7400 (SdrConnection.PORT); null when the
     * port is taken.
     */
    public static SdrServer start(RpcServer rpc, ControllerData data) {
        try {
            SdrServer server = new SdrServer(SdrConnection.PORT);
            server.m_system = rpc.getProgram(SystemServer.SYSTEM_PROG);
            server.addService(new RepSysServer(rpc, data));
            server.addService(new TaskInfoServer());
            server.addService(new VarSvrServer(data));
            server.addService(new StdSvcServer(rpc.getProgram(SystemServer.SYSTEM_PROG)));
            server.addService(new AadServer(rpc.getProgram(SystemServer.SYSTEM_PROG)));
            server.addService(new CatalogSdrServer(rpc.getProgram(CatalogServer.CAT_PROG)));
            server.addService(new StaRepServer(rpc.getProgram(SystemServer.SYSTEM_PROG)));
            Thread t = new Thread(server, "sdr server " + server.getPort());
            t.setDaemon(true);
            t.start();
            return server;
        } catch (IOException e) {
            CAT.warn("no SDR services: port " + SdrConnection.PORT + " can't be bound", e);
            return null;
        }
    }

    public int getPort() {
        return m_socket.getLocalPort();
    }

    public void addService(Service service) {
        int[] numbers = service.getServices();
        for (int i = 0; i < numbers.length; i++)
            m_services.put(new Integer(numbers[i]), service);
    }

    public void close() throws IOException {
        m_socket.close();
    }

    public void run() {
        while (!m_socket.isClosed()) {
            try {
                final Socket socket = m_socket.accept();
                Thread connection = new Thread("sdr connection " + socket.getPort()) {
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

    private void serve(Socket socket) {
        RpcServer.CALLER.set(new Integer(socket.getPort()));
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int service;
                try {
                    service = in.readInt();
                } catch (EOFException e) {
                    break;
                }
                in.readInt(); // station
                in.readInt(); // flags: long message or not, the same here
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                int reason = answer(service, body, answer);
                out.writeInt(reason);
                out.writeInt(answer.size());
                answer.writeTo(out);
                out.flush();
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
            if (m_system != null)
                m_system.closed(socket.getPort());
        }
    }

    /**
     * Runs one request and writes its answer body; the reason of the answer.
     */
    private int answer(int service, byte[] body, ByteArrayOutputStream answer) throws IOException {
        Service s = (Service) m_services.get(new Integer(service));
        if (s == null) {
            CAT.info("service " + service + " not available");
            return NOT_AVAILABLE;
        }
        try {
            SDR ret = s.call(service, body);
            if (ret == null)
                return 0;
            SDROutputStream out = new SDROutputStream(answer);
            SDRContext ctx = new SDRContext();
            ctx.remainingStreamBytes = ret.size();
            ret.write(out, ctx);
            out.flush();
            return 0;
        } catch (SDRException e) {
            answer.reset();
            return e.getReason();
        } catch (RuntimeException e) {
            CAT.error("service " + service + " failed", e);
            answer.reset();
            return NOT_AVAILABLE;
        }
    }
}
