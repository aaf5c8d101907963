/*
 * Turns a connection type code into one shared factory and declares the eight kinds of service
 * client every factory has to create. getFactory first looks in a static table. Only on a miss
 * does it map the code to a class name, build the class reflectively through its no-argument
 * constructor and store it. Later calls with the same code then get the same object. Callers use
 * the create methods of that factory to get the clients they connect.
 */
package com.garravan.kemro.plc.network;

import java.util.Hashtable;

/**
 * Makes the clients of one connection type. getFactory picks the factory by the connection type
 * of HmiService.getConnectionType: 1 design time (OPC, through the design time server), 2 rpc,
 * 3 klink (SDR), -1 detect (RPC with fallback to SDR).
 * The factories are loaded by class name and made once per type.
 */
public abstract class NetworkClientFactory {

    public static final int CONNECTION_DETECT = -1;
    public static final int CONNECTION_DESIGN_TIME = 1;
    public static final int CONNECTION_RPC    = 2;
    public static final int CONNECTION_KLINK  = 3;

    /**
     * Keyed by the connection code boxed as an Integer. It is read and written only inside the
     * synchronized getFactory, so the check and the put happen as one step and two threads asking
     * for a new type cannot each store a different factory.
     */
    private static Hashtable m_factories = new Hashtable();

    public static synchronized NetworkClientFactory getFactory(int connection) throws NetworkException {
        Integer key = new Integer(connection);
        NetworkClientFactory factory = (NetworkClientFactory) m_factories.get(key);
        if (factory == null) {
            String className;
            switch (connection) {
                case CONNECTION_DESIGN_TIME:
                    className = "com.garravan.kemro.plc.network.opc.OpcNetworkClientFactory";
                    break;
                case CONNECTION_RPC:
                    className = "com.garravan.kemro.plc.network.rpc.RpcNetworkClientFactory";
                    break;
                case CONNECTION_KLINK:
                    className = "com.garravan.kemro.plc.network.sdr.SdrNetworkClientFactory";
                    break;
                case CONNECTION_DETECT:
                    className = "com.garravan.kemro.plc.network.sdr.sdrrpc.SdrRpcNetworkClientFactory";
                    break;
                // Any code other than the four constants, for example 0 or 4, fails with reason 5
                // before a class is loaded. Nothing is cached for it, so every such call fails the
                // same way.
                default:
                    throw new NetworkException(5, "connection type not supported: " + connection);
            }
            // A missing class, a class that cannot be made through a public no-argument
            // constructor, or one that is not a NetworkClientFactory ends up here. A
            // ClassCastException is caught too, as an Exception. It turns into reason 6 with the
            // class name as detail and the cause attached, and since nothing is stored the next
            // call tries the load again.
            try {
                factory = (NetworkClientFactory) Class.forName(className).newInstance();
            } catch (Exception e) {
                throw new NetworkException(6, className, e);
            }
            m_factories.put(key, factory);
        }
        return factory;
    }

    public abstract SystemNetworkClient createSystemNetworkClient() throws NetworkException;
    public abstract SvNetworkClient createSvNetworkClient() throws NetworkException;
    public abstract SaNetworkClient createSaNetworkClient() throws NetworkException;
    public abstract ILogNetworkClient createILogNetworkClient() throws NetworkException;
    public abstract MicNetworkClient createMicNetworkClient() throws NetworkException;
    public abstract PdpNetworkClient createPdpNetworkClient() throws NetworkException;
    public abstract TaskNetworkClient createTaskNetworkClient() throws NetworkException;
    public abstract CatalogNetworkClient createCatalogNetworkClient() throws NetworkException;
}
