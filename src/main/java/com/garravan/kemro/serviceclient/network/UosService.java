/*
 * Keeps one shared UosX connection per host and hands out message and catalog RPC clients built on
 * it, cached per host. When a client reports an error, the host's connection is closed, its
 * clients are dropped, a CONNECTION_LOST event is queued and the host is put on a reconnect list.
 * The service's own thread retries listed hosts every RECONNECT_DELAY ms until a UosX can be
 * built, then queues CONNECTION_ESTABLISHED. A separate notify thread takes events off its queue
 * in order and passes them to the registered listeners, so listener code runs neither on the
 * caller's thread nor on the reconnect thread.
 */
package com.garravan.kemro.serviceclient.network;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.serviceclient.network.catalog.DirInfo;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.kemro.serviceclient.network.message.RpcAlarmClient;
import com.garravan.kemro.serviceclient.network.rpc.UosX;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class UosService extends java.lang.Thread
{

    /**
     * Maps host name to its open UosX; a host is present only while its connection is in use, and
     * presence is what close and reportErrorOnHost test before acting.
     */
    private final java.util.Hashtable m_hostUosXTable = new java.util.Hashtable();
    /**
     * Maps keys of the form host + "_Message" or host + "_Catalog", e.g. "plc1_Message", to the
     * cached client for that host.
     */
    private final java.util.Hashtable m_hostClientTable = new java.util.Hashtable();

    private static UosService m_instance;
    /**
     * Hosts waiting to be reconnected; it is also the monitor the run loop waits on and
     * reconnectService notifies.
     */
    private final java.util.Vector  m_reconnectList = new java.util.Vector();
    /**
    * the delay time between reconnecting attempts in milliseconds
    */
    private static final int RECONNECT_DELAY = 5000;

    /**
     * Static, so the listeners are shared by the single service instance.
     */
    private final static java.util.Vector m_connectionListeners = new java.util.Vector(5);

    private NotifyThread m_notifyThread;

    /**
     * When false, reconnectService does nothing and failed hosts are never retried.
     */
    private boolean          m_enableReconnect = true;

    public static UosService getInstance()
    {
        if (m_instance == null)
            m_instance = new UosService();
        return m_instance;
    }

    /**
     * Both threads start here, so the first getInstance call leaves the reconnect loop and the
     * notify loop running until closeUosService.
     */
    private UosService()
    {
        super("UosServiceThread");
        m_notifyThread = new NotifyThread();
        this.start();
    }


    UosX getUosX(String host) throws UnknownHostException, IOException
    {
        UosX client = null;

        // Lookup and creation under one lock, so concurrent callers for the same host share one
        // UosX.
        synchronized (m_hostUosXTable)
        {
            client = (UosX)m_hostUosXTable.get(host);
            if (client == null)
            {
                // On RPCException nothing is stored and null is returned; callers treat null as a
                // host to reconnect.
                try
                {
                    client = new UosX(host, 0x5BC, 1);
                    m_hostUosXTable.put(host, client);
                }
                catch (RPCException rpcEx)
                {
                }
            }
        }
        return client;
    }

    public void close(String host)
    {
        UosX client = null;

        // Removing first means a later reportErrorOnHost for this host finds nothing, so no second
        // lost event and no reconnect follow; close never schedules a reconnect itself.
        client = (UosX)m_hostUosXTable.remove(host);
        if (client != null)
        {
            try
            {
                client.close();
            }
            catch (Exception e)
            {
            }
            notifyConnectionLost(host);
            cleanUpClients(host);
        }

    }


    /**
    * returns the message client for the host, created on first use
    *
    * @param host
    */
    public RpcAlarmClient getMessageClient(String host)
    {
        RpcAlarmClient rpcClient = null;

        // A cache hit skips getUosX entirely, so a cached client keeps its UosX until
        // cleanUpClients removes and detaches it.
        rpcClient = (RpcAlarmClient)m_hostClientTable.get(host + "_Message");

        if (rpcClient == null)
        {
            UosX uosClient = null;
            try
            {
                uosClient = getUosX(host);
            }
            catch (java.io.IOException ioex)
            {
                // Both failure paths schedule a retry and return null, so callers must check the
                // result for null.
                reconnectService(host);
                return null;
            }
            if (uosClient == null)
            {
                reconnectService(host);
            }
            else
            {
                // The client gets this service so its checkError can call reportErrorOnHost.
                rpcClient = new RpcAlarmClient(this, host);
                rpcClient.setClient(uosClient);
                m_hostClientTable.put(host + "_Message", rpcClient);
            }
        }

        return rpcClient;
    }

    /**
    * returns the catalog client for the host, created on first use
    *
    * @param host
    */
    public RpcCatalogClient getCatalogClient(String host)
    {
        RpcCatalogClient rpcClient = null;

        // Same pattern as getMessageClient, with the "_Catalog" key.
        rpcClient = (RpcCatalogClient)m_hostClientTable.get(host + "_Catalog");

        if (rpcClient == null)
        {
            UosX uosClient = null;
            try
            {
                uosClient = getUosX(host);
            }
            catch (java.io.IOException ioex)
            {
                reconnectService(host);
                return null;
            }
            if (uosClient == null)
            {
                reconnectService(host);
            }
            else
            {
                rpcClient = new RpcCatalogClient(this, host);
                rpcClient.setClient(uosClient);
                m_hostClientTable.put(host + "_Catalog", rpcClient);
            }
        }

        return rpcClient;
    }

    public synchronized void reportErrorOnHost(String host)
    {
        // The remove decides who acts: when several clients of one host fail, only the first call
        // finds the UosX and queues one lost event and one reconnect.
        UosX uosClient = (UosX)m_hostUosXTable.remove(host);
        if (uosClient != null)
        {
            try
            {
                uosClient.close();
            }
            catch (java.io.IOException e)
            {
            }
            notifyConnectionLost(host);
            cleanUpClients(host);
            // Reconnecting after cleanup means the retry builds a new UosX, and later client
            // requests build fresh clients on it.
            reconnectService(host);
        }
    }

    /**
    * closes all connections and free all resources
    */
    public void closeUosService()
    {
        // join waits at most one second per round; the interrupt is repeated each round until the
        // reconnect thread has ended.
        while (isAlive())
        {
            try
            {
                interrupt();
                join(1000);
            }
            catch (InterruptedException e)
            {
            }
        }
        while (m_notifyThread.isAlive())
        {
            try
            {
                m_notifyThread.interrupt();
                // notifyAll wakes the notify thread if it waits on an empty queue, and the pending
                // interrupt then makes its wait throw so it exits.
                synchronized(m_notifyThread.queue)
                {
                    m_notifyThread.queue.notifyAll();
                }
                m_notifyThread.join(1000);
            }
            catch (InterruptedException e)
            {
            }
        }
        // Lost events queued by close from here on are not delivered, since the notify thread has
        // already ended.
        m_reconnectList.removeAllElements();
        for (Enumeration e = m_hostUosXTable.keys(); e.hasMoreElements();)
            close((String)e.nextElement());
    }


    /**
    * notify all listeners about closed/disconnected hosts
    * @param hostName is the name of the host that was disconnected
    */
    private void notifyConnectionLost(String hostName)
    {
        UosConnectionEvent event = new UosConnectionEvent(hostName, 
                                                          UosConnectionEvent.CONNECTION_LOST);

        synchronized(m_notifyThread.queue)
        {
            m_notifyThread.queue.addElement(event);
            m_notifyThread.queue.notifyAll();
        }
    }

    /**
    * remove all clients that belong to the host
    * @param host is the name of the host
    */
    protected void cleanUpClients(String host)
    {
        // Only the keys built for this exact host are removed.
        for (Enumeration e = m_hostClientTable.keys(); e.hasMoreElements();)
        {
            String key = (String)e.nextElement();
            // For host "plc1" this matches "plc1_Message" and "plc1_Catalog" but not
            // "plc10_Message".
            if (key.equals(host + "_Message") || key.equals(host + "_Catalog")) // remove all elements with this host
            {
                RpcClientBase rpcClient = (RpcClientBase)m_hostClientTable.remove(key);
                // Clears the removed client's reference to the closed UosX.
                rpcClient.setClient(null);
            }
        }
    }

    void reconnectService(String host)
    {
        if (m_enableReconnect)
        {
            synchronized (m_reconnectList)
            {
                // The one-second pause is taken while holding the list lock, so the run loop
                // cannot scan the list during it.
                System.out.println("UosService - disconnected");
                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {
                }
                // Keeps each host listed once, however many errors are reported for it.
                if (!m_reconnectList.contains(host))
                {
                    m_reconnectList.addElement(host);
                    m_reconnectList.notifyAll();
                }
            }
        }
    }

    public void enableReconnect(boolean enable)
    {
        m_enableReconnect = enable;
    }

    /**
    * this thread handles the reopening of uosx-connections
    */
    public void run()
    {
        // Any exception, including the InterruptedException that closeUosService causes in wait,
        // ends this thread.
        try
        {
            while (true)
            {
                synchronized(m_reconnectList)
                {
                    // Iterating a clone lets hosts be removed from the list inside the loop;
                    // getUosX stores the new UosX, so a success also serves later client requests.
                    for (Enumeration e = ((java.util.Vector)m_reconnectList.clone()).elements(); e.hasMoreElements();)
                    {
                        String hostName = (String)e.nextElement();
                        UosX client = null;
                        try
                        {
                            client = getUosX(hostName);
                        }
                        catch (UnknownHostException uhe)
                        {
                        }
                        catch (java.io.IOException ioe)
                        {
                        }
                        if (client != null)
                        {
                            m_reconnectList.removeElement(hostName);
                            notifyConnectEstablished(hostName);
                        }
                    }
                    // wait releases the lock; with nothing pending the thread sleeps until
                    // reconnectService notifies, otherwise it rescans after 5000 ms.
                    if (m_reconnectList.isEmpty())
                        m_reconnectList.wait();
                    else
                        m_reconnectList.wait(RECONNECT_DELAY);
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
    * notify all listeners about connected hosts
    * @param hostName is the name of the host that was connected
    */
    private void notifyConnectEstablished(String hostName)
    {
        UosConnectionEvent event = new UosConnectionEvent(hostName, 
                                                          UosConnectionEvent.CONNECTION_ESTABLISHED);

        synchronized(m_notifyThread.queue)
        {
            m_notifyThread.queue.addElement(event);
            m_notifyThread.queue.notifyAll();
        }
    }

    /**
    * this method is called by the notify thread to notify all listeners
    */
    void fireConnectionEvent(UosConnectionEvent event)
    {
        for (Enumeration e = m_connectionListeners.elements(); e.hasMoreElements();)
        {
            UosConnectionListener l = (UosConnectionListener)e.nextElement();
            // Exceptions from one listener are ignored so the remaining listeners still get the
            // event.
            try
            {
                l.connectionStateChanged(event);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
    * add listener interface for connection events
    * @param listener
    */
    public void addConnectionListener(UosConnectionListener listener)
    {
        m_connectionListeners.addElement(listener);
    }

    /**
    * @param listener remove this listener
    */
    public void removeConnectionListener(UosConnectionListener listener)
    {
        m_connectionListeners.removeElement(listener);
    }


    /**
     * Delivers queued connection events one at a time in the order they were added; priority 8 is
     * above the default of 5.
     */
    private static class NotifyThread extends java.lang.Thread
    {
        java.util.Vector queue = new java.util.Vector();

        private NotifyThread()
        {
            super("UosService-Notify");
            setPriority(8);
            start();
        }

        public void run()
        {
            try
            {
                while (true)
                {
                    UosConnectionEvent event = null;

                    synchronized(queue)
                    {
                        while (queue.isEmpty())
                            queue.wait();
                        // Takes the oldest event; firing happens after the lock is released, so
                        // events can be queued while listeners run.
                        event = (UosConnectionEvent)queue.elementAt(0);
                        queue.removeElement(event);
                    }

                    UosService.getInstance().fireConnectionEvent(event);
                }
            }
            catch (InterruptedException iex)
            {}
        }
    }



    /**
     * Demo against "localhost": lists the entries under "UOS" forward and backward, then prints
     * the name of the parent of "UOS".
     */
    public static void main(String[] args)
    {
        try
        {
            RpcCatalogClient catClient = UosService.getInstance().getCatalogClient("localhost");
            if (catClient == null)
            {
                return;
            }

            int rootHdl = catClient.uosCatGetRoot();
            DirInfo info = catClient.uosDirGet(rootHdl, "UOS");
            System.out.println(info);
            info = catClient.uosDirGetFirst(info.getDirHdl());
            // The walk ends when the returned entry has handle 0.
            while (info.getDirHdl() != 0)
            {
                System.out.println(catClient.uosDirGetName(info.getDirHdl(), true));
                info = catClient.uosDirGetNext(info.getDirHdl());
            }

            System.out.println("-----------------");


            info = catClient.uosDirGet(rootHdl, "UOS");
            info = catClient.uosDirGetLast(info.getDirHdl());
            while (info.getDirHdl() != 0)
            {
                System.out.println(catClient.uosDirGetName(info.getDirHdl(), true));
                info = catClient.uosDirGetPrev(info.getDirHdl());
            }


            System.out.println("-----------------");

            System.out.println("-----------------");

            info = catClient.uosDirGet(rootHdl, "UOS");
            info = catClient.uosDirGetParent(info.getDirHdl());
            System.out.println(catClient.uosDirGetName(info.getDirHdl(), true));

        }
        catch (Exception ex)
        {
        }
        finally
        {
            // Runs after an early return or an exception too, stopping both threads and closing
            // any open connection.
            UosService.getInstance().closeUosService();
        }
    }
} // end of UosService
