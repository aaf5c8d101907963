/*
 * Provides the base for services that connect to a target host through a network client, refresh
 * data on a low-priority thread and pass change events to registered listeners. The constructor
 * retries until it is connected. Each attempt optionally pings the target, has the subclass create
 * the client, connects it, registers the service in ServiceRegistry under "name_host" and calls
 * onConnect. resume starts the refresh thread only once startService is true, and run then calls
 * doRefresh and waits refreshCycleTime ms between calls. Static fields such as hostName,
 * showHostDialog, showError and the exception listener list are shared by all services, and close
 * stops the thread, disconnects and unregisters the service.
 */
package com.garravan.kemro.plc.service;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.NativeSystem;
import com.garravan.kemro.jni.NativeWriteInfo;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.plc.event.ExceptionListener;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientDebug;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.SelectHost;
import com.garravan.util.Utilities;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.Beans;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.EventListener;
import java.util.EventObject;
import java.util.MissingResourceException;

public abstract class HmiService implements Runnable, ComponentListener, LanguageChangedListener
{
    // network types
    private static final String DETECT_TYPE    = "detect";
    private static final String RPC_TYPE       = "rpc";
    private static final String KLINK_TYPE     = "klink";
    /**
     * Names the system property read by getConnectionType. Its value is compared without regard to
     * case against the three type strings above.
     */
    private static final String CONNECTION_TYPE_PROP = "ConnectionType";

    public final static String HMI_ALARM_SERVICE      = "HmiAlarmService";
    public final static String HMI_AP_SERVICE         = "HmiApService";
    public final static String HMI_INFOLOG_SERVICE    = "HmiInfologService";
    public final static String HMI_IO_SERVICE         = "HmiIOService";
    public final static String HMI_MIC_SERVICE          = "HmiMicService";
    public final static String HMI_PDP_SERVICE        = "HmiPdpService";
    public final static String HMI_SIO_SERVICE        = "HmiSioService";
    public final static String HMI_SYSTEM_SERVICE     = "HmiSystemService";
    public final static String HMI_TASK_SERVICE       = "HmiTaskService";
    public final static String HMI_VARIABLE_SERVICE   = "HmiVariableService";

    /**
     * Separates the version info from the local address in the client info string that
     * connectClient sends.
     */
    public static final String INFO_SEPERATOR      = "§";

    protected String m_serviceName = null;

    /**
     * Sets the host shared by every service. Once hostName is non-null, getDefaultHostName returns
     * it unchanged, so this overrides the configured hostname.
     */
    public static void setHostName(String host){
    	HmiService.hostName = host;
    }

    protected HmiService() {}
    
    protected NetworkClient networkClient;

    /**
     * Debug object with level 0. The constructor replaces it when "<serviceName>DebugLevel" parses
     * as a hexadecimal number.
     */
    protected NetworkClientDebug debug = new NetworkClientDebug(0);

    protected Thread thread;

    protected static final int DEFAULT_SOCKET_TIMEOUT = 10000;
    protected static boolean browseMode = false;
    protected static boolean showHostDialog = false;
    /**
     * Time limit in ms for one listener dispatch in fireAndInvokeLater. A value of 0 or less turns
     * the check off.
     */
    protected static int     maxRunTime = com.garravan.util.Config.getIntProperty("RunnableMaxTime",0);

    protected static LanguageManager languageManager = LanguageManager.sharedInstance();

    protected Category CAT = Category.getInstance("");
    protected static String hostName;
    /**
     * Default showMessage flag used by the three-argument showError overload.
     */
    protected static boolean showError = com.garravan.util.Config.getBooleanProperty("ShowNetworkError");
    protected com.garravan.util.EventListenerList eventListenerlist = new com.garravan.util.EventListenerList();
    protected int     refreshCycleTime;
    protected boolean connected;
    /**
     * Connection type code, passed to NetworkClientFactory.getFactory and to getDefaultHostName.
     */
    private int connection;
    private boolean suspended;
    /**
     * A finished Thread cannot be started again, so when this is set, resume creates a new Thread
     * before starting it.
     */
    private boolean threadStarted;
    /**
     * ID under which this instance was added to ServiceRegistry. It is kept so that close removes
     * the same key that was added.
     */
    private String registeredServiceID;
    /**
     * Gate checked by resume. The static initializer sets it from "DelayedHmiServiceStart", and
     * startServices sets it to true.
     */
    protected static boolean startService = false;
    protected String m_targetHostName; // host this service is connected with

    protected HmiService(String serviceName, String targetHostName, int refreshCycleTime, int connection)
    {
        m_serviceName = serviceName;
        m_targetHostName = targetHostName;
        // The thread is created here but not started; resume starts it later.
        thread = new Thread(this, getServiceID());
        thread.setPriority(Thread.MIN_PRIORITY);
        this.connection = connection;

        this.refreshCycleTime     = refreshCycleTime;
        try {
            // The level is read as hex, so "1F" gives 31. Any exception here, such as a missing or
            // unparsable value, is only logged, and the level-0 debug object stays in place.
            String level = com.garravan.util.Config.getStringProperty(serviceName + "DebugLevel");
            debug = new NetworkClientDebug(Integer.parseInt(level,16));
        } catch (Exception ex) {
            CAT.kebaDebug("error in reading DebuLevel", ex);
        }

        // try to connect the service
        int maxTryCnt = -1;
        // A maxTryCnt of -1 means failed IOException attempts never reach the error branch by
        // count. At design time the first failure already does.
        if(Beans.isDesignTime()) 
        {
            maxTryCnt=1;
        }
        else
        {
            maxTryCnt = com.garravan.util.Config.getIntProperty("ConnectionTryCnt", -1);
        }
        int tryCnt = 0;
        // With EnableNetwatchdog set, each attempt first runs a native ping with timeout 1, but
        // only if a target host is set and the native methods exist. A failed ping becomes an
        // IOException, so it follows the same retry rules as a connect failure.
        boolean enableNW = com.garravan.util.Config.getBooleanProperty("EnableNetwatchdog",false);
        while (!connected){
            try {
                tryCnt++;
                if (enableNW)
                {
                    if ((m_targetHostName != null) && SystemInfo.nativeNativeMethodsAvailable(NativeSystem.class))
                    {
                        NativeSystem.setPingTimeout(1);
                        if (!NativeSystem.ping(m_targetHostName))
                        {
                            throw new java.io.IOException("target not available");
                        }
                    }
                }
                // createNetworkClient is the subclass hook that builds the client for this
                // connection type and host.
                networkClient = createNetworkClient(NetworkClientFactory.getFactory(connection), getTargetHost());
                networkClient.setDebug(debug);
                NativeWriteInfo.write("Connect to Service " + getServiceID());

                connectClient(networkClient);

                // The service is added to the registry before onConnect runs.
                registeredServiceID = getServiceID();
                ServiceRegistry.getRegistry().addService(registeredServiceID, this);
                // The host is saved as "LastHostname" only for connections that are not
                // design-time. getDefaultHostName offers this value when "hostname" is missing.
                if(connection != NetworkClientFactory.CONNECTION_DESIGN_TIME) {
                    com.garravan.util.Config.writeProperty("LastHostname",hostName);
                }
                int socketTimeout                 = com.garravan.util.Config.getIntProperty("SocketTimeout",DEFAULT_SOCKET_TIMEOUT);
                networkClient.setSoTimeout(socketTimeout);

                onConnect();
                NativeWriteInfo.write("Connected " + getServiceID());
                // connected is set only after onConnect succeeds. The return leaves the loop and
                // skips the disconnect and sleep below.
                connected = true;
                languageManager.addLanguageChangedListener(this);
                return;
            } catch (java.lang.OutOfMemoryError e) {
                // On OutOfMemoryError the memBuffer reference is cleared and garbage collection is
                // requested before logging. The same sequence is used at every OutOfMemoryError
                // catch in this class, and here the loop then retries.
                onConnectError();
                MemoryErrorLogger.memBuffer = null;
                System.gc();
                MemoryErrorLogger.logMemError(Thread.currentThread().getName());
            } catch (java.io.IOException ex){
                // An IOException is shown only when a host dialog was requested, the try limit is
                // reached, or the host is unknown; in every other case the loop retries silently.
                // For example, with ConnectionTryCnt 3 the third failed attempt shows the error.
                if (showHostDialog || ((maxTryCnt != -1) && (tryCnt >= maxTryCnt)) || ex instanceof UnknownHostException) // show error only on request, after max try count or for an unknown host
                {
                    onConnectError();
                    String msg = ex.getLocalizedMessage();
            	    // fall back to the exception description
            	    if ((msg == null) || (ex instanceof UnknownHostException)) {
                        msg = ex.toString();
            	    }
                
                    showError(msg, null, true, true);
                    // After the error the count restarts and the user picks a host through
                    // SelectHost. That host becomes both the shared hostName and this service's
                    // target, so the next attempt and the service ID use it.
                    tryCnt=0; // start again
                    showHostDialog = false;
                    hostName = SelectHost.getSharedInstance().getHostName(hostName, true);
                    m_targetHostName = hostName;
                }
            } catch (NetworkException ex) {
                onConnectError();
                showError(ex.getDetailMessage());
            } catch (Throwable ex){ // may be UnsatisfiedLinkError
                onConnectError();
                showError("", ex, true, true);
            }

            // Each failed attempt disconnects the client and then sleeps 500 ms. If the ping
            // failed on the first attempt, networkClient is still null, and the resulting
            // Throwable is only logged.
            try{
                networkClient.disconnect();
            } catch (Throwable t){
                CAT.kebaDebug("error disconnecting client", t);
            }
            try{
                Thread.sleep(500);
            } catch (InterruptedException ex){}
        }
    }

    protected String getServiceID(){
        return getServiceID(m_serviceName, getTargetHost());
    }
    /**
     * Builds the registry key, for example "HmiSioService" on host "plc1" gives
     * "HmiSioService_plc1". The same string names the refresh thread.
     */
    protected static String getServiceID(String serviceName, String host){
        return serviceName+'_'+host;
	}

    /**
     * Changes the bits of this service's debug object and hands it to the client again, so a
     * client must already exist.
     */
    public void configNetworkClientDebug(int bits){
        debug.config(bits);
        networkClient.setDebug(debug);
    }

    public static void setBrowseMode(boolean onoff){
       browseMode = onoff;
    }

    public static void setShowHostDialog(boolean showHostDialog)
    {
        HmiService.showHostDialog = showHostDialog;
    }


    /**
     * Sets the shared hostName once, on first use, and later calls return the cached value
     * whatever the connection. The value comes from "hostname", but on HW_HT hardware a loopback
     * name is replaced by the native network host name. If "hostname" is missing, the user picks a
     * host through SelectHost with LastHostname as the proposal, and at design time the value is
     * "localhost".
     */
    public static String getDefaultHostName(int connection){
        if (hostName == null){
            if(!Beans.isDesignTime() && (connection != NetworkClientFactory.CONNECTION_DESIGN_TIME)) {
                try {
                    hostName = com.garravan.util.Config.getStringProperty("hostname");

                    if ((SystemInfo.getHWType() == SystemInfo.HW_HT)
                         && (hostName.equalsIgnoreCase ("localhost") || hostName.equalsIgnoreCase ("127.0.0.1"))) {
                            hostName = NativeNetConfig.getHostName();
                    }
                }
                catch(MissingResourceException ex) {
                    String lastHost = null;
                    try {
                        lastHost = com.garravan.util.Config.getStringProperty("LastHostname");
                    }
                    catch(MissingResourceException ex1) {
                        Category.getInstance(HmiService.class.getName()).kebaDebug("error reading last hostname", ex1);
                    }
                    hostName = SelectHost.getSharedInstance().getHostName(lastHost, false);
                }
            } else {
                hostName = "localhost";
            }
        }
        return hostName;
    }
    public String getHostName()
    {
        return HmiService.getDefaultHostName(connection);
    }
    public static HmiService[] getServices()
    {
        return ServiceRegistry.getRegistry().getServices();
    }

    protected void connectClient(NetworkClient client) throws Throwable
    {
        String localInfo = "127.0.0.1";
        try {
            localInfo = InetAddress.getLocalHost().getHostAddress(); // as client info
        } catch(Exception e) {
            CAT.kebaDebug("error in connectClient", e);
        }
        localInfo = Config.getInstance().getVersionInfo() + INFO_SEPERATOR + localInfo;
        client.connect(getTargetHost(), localInfo);
    }

    protected void onConnectError()
    {
    }

    public String getTargetHost()
    {
        // An explicit target wins, and the shared default host is used only when m_targetHostName
        // is null.
        return m_targetHostName==null?getHostName():m_targetHostName;
    }

    /**
     * A ConnectionType that is missing or not recognised gives CONNECTION_RPC.
     */
    protected static int getConnectionType() {
        String connectionType = System.getProperty(CONNECTION_TYPE_PROP);

        int connection = NetworkClientFactory.CONNECTION_RPC; // default rpc
        if (connectionType != null)
        {
            if ( connectionType.toLowerCase().equals(KLINK_TYPE.toLowerCase()) )
            {
                connection = NetworkClientFactory.CONNECTION_KLINK;
            }
            else if (connectionType.toLowerCase().equals(RPC_TYPE.toLowerCase()))
            {
                connection = NetworkClientFactory.CONNECTION_RPC;
            }
            else if (connectionType.toLowerCase().equals(DETECT_TYPE.toLowerCase()))
            {
                connection = NetworkClientFactory.CONNECTION_DETECT;
            }
        }
        return connection;
    }


    public void setRefreshCycleTime(int refreshCycleTime)
    {
        this.refreshCycleTime = refreshCycleTime;
    }

    /**
     * Only sets a flag. run still wakes each cycle but skips doRefresh until resume clears the
     * flag.
     */
    public void suspend(){
        suspended = true;
    }

    /**
     * This does nothing until startService is set. Outside design time the refresh thread is
     * started when it is not running.
     */
    public void resume(){
    	//check if services are allow to start
    	if (!startService)
    		return;
    	
        suspended = false;
        // At design time no thread is started, only the flag is cleared.
        if(!Beans.isDesignTime() && !thread.isAlive())
        {
            if (threadStarted)
            {
                // The replacement thread keeps the old thread's name and its minimum priority.
                thread = new Thread(this, thread.getName());
                thread.setPriority(Thread.MIN_PRIORITY);
            }
            thread.start();
            threadStarted = true;
        }
        // Makes a waiting run loop refresh at once instead of after the rest of its cycle.
        wakeUp();
    }

    /**
     * Notifies on this instance's monitor, the same one run waits on.
     */
    public synchronized void wakeUp(){
        notifyAll();
    }
    public static void closeAllServices(){
        // All refresh threads are stopped before any service is closed.
        HmiService[] services = ServiceRegistry.getRegistry().getServices();
        int cnt = services.length;
        for(int i = 0; i < cnt; i++)
        {
            services[i].stopUpdate();
        }
        for(int i = 0; i < cnt; i++)
        {
            services[i].close();
        }
    }

    /**
     * Runs the onClosing hook, stops the refresh thread, drops the instance listeners and
     * disconnects the client. It then removes the registry entry and the language listener, and
     * finally calls onClose.
     */
    public void close()
    {
        onClosing();
        stopUpdate();
        removeAllListener();
        
        try{
            networkClient.disconnect();
        } catch (OutOfMemoryError t) {
            MemoryErrorLogger.memBuffer = null;
            System.gc();
            MemoryErrorLogger.logMemError(Thread.currentThread().getName());
        } catch (Throwable e) {        // may be an UnsatisfiedLinkError
            CAT.kebaDebug("error in discronnecting client", e);
        }

        ServiceRegistry.getRegistry().removeService(registeredServiceID);

        languageManager.removeLanguageChangedListener(this);

        onClose();
    }

    private void stopUpdate()
    {
        // Repeats interrupt and a 100 ms join until the thread has ended. The interrupt ends run
        // through the InterruptedException thrown from wait.
        while (thread.isAlive())
        {
            try {
                thread.interrupt();
                thread.join(100); // wait till thread is stopped
            } catch(InterruptedException e) {}
        }

    }
    public void addListener(Class listenerClass, EventListener listener){
        eventListenerlist.add(listenerClass, listener);
    }

    public void removeListener(Class listenerClass, EventListener listener){
        eventListenerlist.remove(listenerClass, listener);
    }

    /**
     * The listener is stored under its runtime class. fireValueChanged compares classes by
     * identity, so it reaches such a listener only for events fired with exactly that class.
     */
    public void addListener(EventListener l){
        eventListenerlist.add(l.getClass(), l);
    }

    public void removeListener(EventListener l)
    {
        eventListenerlist.remove(l.getClass(), l);
    }

    public void removeAllListener()
    {
        // Replaces the list with a new empty one.
        eventListenerlist = new EventListenerList();
    }

    // this method fires the change event and invokes the listeners asynchronously in evt. thread
    public void fireAndInvokeLater(final KChangeEvent evObj, final Class listenerClass)
    {
        // When maxRunTime is above 0, a dispatch that takes longer is logged as an error. For
        // example, with maxRunTime 50 a dispatch of 80 ms logs "80 ms   " followed by the listener
        // class name. Errors thrown by the dispatch are passed to showError.
        Utilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try {
                    long tStart = 0;
                    if (maxRunTime>0)
                    {
                        tStart = System.currentTimeMillis();
                    }
                    fireValueChanged(evObj, listenerClass);
                    if (maxRunTime>0)
                    {
                        long tStop = (System.currentTimeMillis() - tStart);
                        if (tStop> maxRunTime)
                        {
                            CAT.error((tStop) + " ms   " + listenerClass.getName());
                        }
                    }
                } catch (OutOfMemoryError e) {
                    MemoryErrorLogger.memBuffer = null;
                    System.gc();
                    MemoryErrorLogger.logMemError(Thread.currentThread().getName());
                } catch ( Throwable th ) {
                    showError("exception in fireValueChanged evObj: " + evObj + "\n listenerClass: " + listenerClass, th);
                }
            }

            // Names the invoking service class, for example in logs of the queued runnable.
            public String toString() {
                return "  "
                        + "invoker: " + HmiService.this.getClass().getName() + ".fireAndInvokeLater(...)" + "  ";
            }
        });
    }

    /**
     * Passes the change event to the stateChanged method of the listeners.
     */
    protected void fireValueChanged(KChangeEvent evObj, Class listenerClass)
    {
        // The parameter type is KChangeEvent.class, so listeners must declare
        // stateChanged(KChangeEvent).
        fireValueChanged(evObj, listenerClass, "stateChanged", KChangeEvent.class);
    }

    protected void fireValueChanged(EventObject evObj, Class listenerClass, String methodName)
    {
        // Uses the event's runtime class as the parameter type, so the listener method must
        // declare exactly that class.
        fireValueChanged(evObj, listenerClass, methodName, evObj.getClass());
    }

    /**
     * Looks up methodName(parameterType) on listenerClass once, then walks the list in pairs
     * (class, listener) from the end. Only entries registered under exactly listenerClass are
     * called. An exception thrown by a listener goes to showError and the loop continues, but a
     * missing method reports an error and reaches no listener at all.
     */
    protected void fireValueChanged(EventObject evObj, Class listenerClass, String methodName, Class parameterType)
    {

        Object[] methodArgs    = { evObj };
        Class[]  parameterTypes = { parameterType };

        try {
            Method m = listenerClass.getMethod(methodName, parameterTypes);
            Object[] listeners = eventListenerlist.getListenerList();
            // Process the listeners last to first, notifying those that are interested in this event
            for ( int i = listeners.length - 2; i >= 0; i -= 2)
            {
                try {
                    if ( listeners[i] == listenerClass)
                    {
                        try {
                            m.invoke(listeners[i + 1], methodArgs);
                        } catch (IllegalAccessException ex) {
                            CAT.kebaDebug("error in fireValueChanged", ex);
                        }
                    }
                } catch (InvocationTargetException ex) {
                    showError("exception in fireValueChanged evObj: " + evObj + "\n listener: " + listeners[i + 1], ex.getTargetException());
                }
            }
        } catch (NoSuchMethodException ex ) {
            showError("exception in fireValueChanged evObj: " + evObj + "\n listenerClass: " + listenerClass, ex);
        }
    }
    /**
     * NetworkException and other exceptions are reported and the loop continues. An IOException is
     * reported and ends the thread, and the InterruptedException caused by stopUpdate ends it
     * without a report.
     */
    public void run()
    {
        try {
        while(true)
        {
            if (!suspended) {
            try {
                // doRefresh runs while holding this instance's monitor, so it never overlaps with
                // wakeUp or other synchronized methods on the service.
                synchronized (this) {
                    doRefresh();
                }
            } catch (NetworkException ex){
                showError(ex.getDetailMessage(), ex);
            } catch (IOException ex) {
                showError(ex.getLocalizedMessage(), ex);
                break;
            } catch (Exception ex) {
            	ex.printStackTrace();
                showError(ex+"\n"+ex.getLocalizedMessage(), ex);
            } catch( OutOfMemoryError e ) {
                MemoryErrorLogger.memBuffer = null;
                System.gc();
                MemoryErrorLogger.logMemError(Thread.currentThread().getName());
            }
            }
            synchronized (this) {
                // wait releases the monitor, which lets wakeUp notify the loop. A refreshCycleTime
                // of 0 waits until a notify arrives.
                wait(refreshCycleTime);
            }
        }
        } catch (java.lang.InterruptedException ex) {}
    }

    protected void showError(String message) {
        showError(message, null);
    }
    protected void showError(String message, Throwable t){
        showError(message, t, false);
    }
    protected void showError(String message, Throwable t, boolean showException){
        showError(message, t, showError, showException);
    }
    /**
     * Every error is logged first. IOExceptions are then passed to the network client's
     * exceptionOccoured, and all others go to the static exception listeners along with the
     * service name.
     */
    protected void showError(String message, Throwable t, boolean showMessage, boolean showException)
    {
        CAT.error(message, t);
        if (t instanceof java.io.IOException)
        {
            networkClient.exceptionOccoured(t);
        }
        else
        {
          notifyExceptionOccured(m_serviceName, message, t,  showMessage,  showException);
        }
    }
    public void setShowError(boolean showError)
    {
        HmiService.showError = showError;
    }

    protected abstract NetworkClient createNetworkClient(NetworkClientFactory factory, String host) throws NetworkException;
    protected abstract void onConnect() throws Exception;
    protected void onClosing(){}
    protected abstract void onClose();
    protected abstract void doRefresh() throws Exception;

    public void componentShown(ComponentEvent e){}
    public void componentHidden(ComponentEvent e){}
    public void componentResized(ComponentEvent e){}
    public void componentMoved(ComponentEvent e){}
    public abstract void languageChanged(LanguageChangedEvent e);
    
    /**
     * Sets a flag indicating that the services can be started.
     * If flag is set services will start automatically
     */
    public static void startServices(){
    	startService = true;
        // Resumes the services that were created while the gate was closed. resume returns early
        // while startService is false, so the flag must be set before this loop.
        HmiService[] services = ServiceRegistry.getRegistry().getServices();
        int cnt = services.length;
        for(int i = 0; i < cnt; i++)
        {
        	services[i].resume();
        	services[i].serviceStarted();
        }
    }
    
    protected void serviceStarted()
    {
    
    }
    
    /**
     * Shared by all services; notifyExceptionOccured reads it.
     */
    protected static com.garravan.util.EventListenerList exceptionListenerlist = new com.garravan.util.EventListenerList();
    // static initializer block
    static {
    	try {
    		// With DelayedHmiServiceStart set, resume does nothing until startServices is called.
    		// Any failure while reading the config keeps the immediate start.
    		startService = !Config.getBooleanProperty("DelayedHmiServiceStart",false);
    	} catch( Throwable e ) {
    		startService = true;
    	}
    }
    
    public static void addExceptionListener(ExceptionListener listener) {
        exceptionListenerlist.add(ExceptionListener.class, listener);
    }
    
    protected void notifyExceptionOccured(String serviceType, String message, Throwable ex, boolean showMessage, boolean showException)
    {
        // Each listener's failure is caught, so the remaining listeners are still notified.
        final Object[] listeners = exceptionListenerlist.getListenerList();
        // Process the listeners last to first, notifying those that are interested in this event
        for ( int i = listeners.length - 2; i >= 0; i -= 2) {
        	try {
        		((ExceptionListener)listeners[i+1]).exceptionOccured(serviceType, message, ex, showMessage, showException);
        	} catch( java.lang.OutOfMemoryError e ) {
        		MemoryErrorLogger.memBuffer = null;
        		System.gc();
                MemoryErrorLogger.logMemError(Thread.currentThread().getName());
        	} catch( Throwable e ) {
        		Category.getInstance(HmiService.class.getName()).kebaDebug("error in notifyExceptionOcurred", e);
        	}
        }
    }
}
