package com.garravan.kemro.plc.network;

import com.ibm.log4j.Category;

import java.io.IOException;

/**
 * Base of every controller service client. A client is made by a NetworkClientFactory, then
 * connected to a host; the second connect argument is client specific (user, station or
 * language).
 */
public abstract class NetworkClient {

    private static Category CAT = Category.getInstance(NetworkClient.class.getName());

    public abstract void connect(String host, String info) throws Throwable;

    public abstract void disconnect() throws Throwable;

    public abstract void setSoTimeout(int timeoutInMs) throws IOException;

    public abstract void setDebug(NetworkClientDebug debug);

    /**
     * Told by the service of an I/O failure on this client's connection.
     */
    public void exceptionOccoured(Throwable t) {
        CAT.error("connection error in " + getClass().getName(), t);
    }
}
