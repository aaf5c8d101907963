package com.garravan.jrpc.rpc;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Records the RPC calls of the services it is started for: per service (program number), per
 * client and per procedure the count and the durations, read by the RPC monitor mask.
 */
public class NetworkMonitor {

    /**
     * The program numbers of the controller services, in the order the RPC monitor lists them.
     */
    public static final int[] SERVICE_NUMBERS = { 1000, 4711, 6000, 8000, 5555, 8989, 1234, 3333, 1484 };

    private static final String[] SERVICE_NAMES =
        { "ServerMan", "Sv", "SaILog", "System", "Pdp", "Catalog", "Task", "Mic", "Uos" };

    private static NetworkMonitor s_instance = new NetworkMonitor();

    /**
     * Service -> Boolean.TRUE while its calls are recorded.
     */
    private Hashtable m_debugCalls = new Hashtable();

    /**
     * Service -> Hashtable client id -> Hashtable procedure -> DebugCallInfo.
     */
    private Hashtable m_infos = new Hashtable();

    /**
     * Service -> Vector of the per-client tables of m_infos in the order the clients came.
     */
    private Hashtable m_clientInfos = new Hashtable();

    /**
     * Service -> Hashtable procedure -> name of the client method that called it.
     */
    private Hashtable m_methodNames = new Hashtable();

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return s_instance;
    }

    /**
     * The name of a service in SERVICE_NUMBERS, else its number.
     */
    public static String getServiceName(int service) {
        for (int i = 0; i < SERVICE_NUMBERS.length; i++) {
            if (SERVICE_NUMBERS[i] == service) {
                return SERVICE_NAMES[i];
            }
        }
        return String.valueOf(service);
    }

    /**
     * The name of the client method that called the procedure, else the procedure number.
     */
    public synchronized String getMethodName(int service, int method) {
        Hashtable names = (Hashtable) m_methodNames.get(new Integer(service));
        String name = names == null ? null : (String) names.get(new Integer(method));
        return name == null ? String.valueOf(method) : name;
    }

    public synchronized void startDebugCalls(int service) {
        m_debugCalls.put(new Integer(service), Boolean.TRUE);
    }

    public synchronized void stopDebugCalls(int service) {
        m_debugCalls.remove(new Integer(service));
    }

    public synchronized boolean isDebugCalls(int service) {
        return m_debugCalls.containsKey(new Integer(service));
    }

    /**
     * Forgets every recorded call.
     */
    public synchronized void resetDebugInfos() {
        m_infos.clear();
        m_clientInfos.clear();
    }

    /**
     * One table per client that called the service since the last reset, each keyed by procedure
     * number (Integer) with DebugCallInfo values; null if there is none.
     */
    public synchronized Hashtable[] getDebuCallInfo(int service) {
        Vector tables = (Vector) m_clientInfos.get(new Integer(service));
        if (tables == null) {
            return null;
        }
        Hashtable[] infos = new Hashtable[tables.size()];
        tables.copyInto(infos);
        return infos;
    }

    /**
     * Records one completed call of a client. The first call of a procedure also records the name
     * of the method that made it.
     */
    synchronized void addCall(int clientId, int service, int method, long time) {
        Integer serviceKey = new Integer(service);
        Integer methodKey = new Integer(method);
        Hashtable clients = (Hashtable) m_infos.get(serviceKey);
        if (clients == null) {
            clients = new Hashtable();
            m_infos.put(serviceKey, clients);
            m_clientInfos.put(serviceKey, new Vector());
        }
        Hashtable calls = (Hashtable) clients.get(new Integer(clientId));
        if (calls == null) {
            calls = new Hashtable();
            clients.put(new Integer(clientId), calls);
            ((Vector) m_clientInfos.get(serviceKey)).addElement(calls);
        }
        DebugCallInfo info = (DebugCallInfo) calls.get(methodKey);
        if (info == null) {
            info = new DebugCallInfo();
            calls.put(methodKey, info);
        }
        info.addCall(time);

        Hashtable names = (Hashtable) m_methodNames.get(serviceKey);
        if (names == null) {
            names = new Hashtable();
            m_methodNames.put(serviceKey, names);
        }
        if (!names.containsKey(methodKey)) {
            String caller = callerName();
            if (caller != null) {
                names.put(methodKey, caller);
            }
        }
    }

    /**
     * The first method on the stack outside RPCClient and this class: the client stub that made
     * the call.
     */
    private static String callerName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            String cls = stack[i].getClassName();
            if (!cls.equals(RPCClient.class.getName()) && !cls.equals(NetworkMonitor.class.getName())) {
                return stack[i].getMethodName();
            }
        }
        return null;
    }
}
