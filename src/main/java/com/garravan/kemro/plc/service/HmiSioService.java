/*
 * Provides SIO monitoring over a catalog network client. The service selects a CPU, starts or
 * stops monitoring of a SIO node, and every 200 ms reads SIO data words, which it splits into two
 * bytes and a short per word for SioDataListeners. getService creates one instance per host and
 * finds it again through ServiceRegistry. Creating an instance connects it, and onConnect calls
 * resume.
 */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.catalog.KCatSIOObject;
import com.garravan.kemro.plc.event.SIODataChangedEvent;
import com.garravan.kemro.plc.event.SioDataListener;
import com.garravan.kemro.plc.network.CatalogNetworkClient;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.util.LanguageChangedEvent;

import java.beans.Beans;
import java.io.IOException;

/**
 * Hmi Service class for SIOs
 */
public class HmiSioService
    extends com.garravan.kemro.plc.service.HmiService
{
	/**
	 * Held during lookup and construction, so concurrent callers never both create a service for
	 * the same host.
	 */
	private static final Object LOCK = new Object();  
	
    protected CatalogNetworkClient client;
    protected int cpuId;
/**
 * Constructor with host name argument.
 */
protected HmiSioService(int conType, String host)
{
    super(HMI_SIO_SERVICE, host, 200, conType);
}
protected HmiSioService() {}
    /**
     * The CPU id is stored here and sent to the target. Later monitoring and data calls use the
     * stored value.
     */
    public void setCpuId(int cpuId) throws NetworkException, IOException{
        this.cpuId = cpuId;
        client.setSioCpu(cpuId);
    }
    public int getCpuId(){
      return cpuId;
    }
    /**
     * Asks the target for the monitored node id, turns it into a node name through the
     * HmiIOService catalog for the same host, and returns that IO item as a KCatSIOObject.
     */
    public KCatSIOObject getMonitoredSIOObj() throws Exception {
        int nodeId = client.getSioMonitoredId(cpuId);
        HmiIOService hmiIo = HmiIOService.getService(getTargetHost());
        String nodePos = hmiIo.getCatalogClient().getNodeName(cpuId,nodeId);
        return (KCatSIOObject)hmiIo.getIOItem(cpuId, nodePos);
    }
    public void languageChanged(LanguageChangedEvent e){}
    public void startMonitoring(int nodeId, KCatSIOObject sio) throws Exception{
        client.startSioMonitoring(cpuId, sio.getNodePos(), nodeId);
    }
    public void stopMonitoring() throws Exception{
        client.stopSioMonitoring(cpuId);
    }
    protected NetworkClient createNetworkClient(NetworkClientFactory factory, String host) throws NetworkException{
        client = factory.createCatalogNetworkClient();
        return client;
    }
    protected void doRefresh() throws Exception{
        readSioData();
    }
    protected void onConnect() throws Exception {
        resume();
    }
    /**
     * this method is invoked when the service is closed.
     */
    protected void onClose() {}
    /**
     * this method is invoked on timer events
     * and reads the sio data from target.
     */
    protected void readSioData() throws Exception
    {
        byte[] data0, data1;
        // Each int packs bits 0-7 into data0, bits 8-15 into data1 and bits 16-31 into data2. For
        // example, 0x12345678 gives 0x78, 0x56 and 0x1234. A null or empty result fires no event.
        int[] newData = client.getSioData(cpuId);
        if ((newData != null) && (newData.length > 0))
        {
            int length = newData.length;
            data0   = new byte[length];
            data1   = new byte[length];
            short[] data2 = new short[length];

            for (int i = 0; i < length; i++)
            {
                data0[i] = (byte)(newData[i] & 0xFF);
                data1[i] = (byte)((newData[i] >> 8) & 0xFF);
                data2[i] = (short )((newData[i] >> 16) & 0xFFFF);
            }
            fireAndInvokeLater(new SIODataChangedEvent(data0, data1, data2), SioDataListener.class);
        }
    }
/**
 * get a singleton instance of the Hmi Sio Service.
 * either allocate a new service
 * or return already allocated service instance.
 */
public static HmiSioService getService()
{
    if (Beans.isDesignTime())
        return getService(NetworkClientFactory.CONNECTION_DESIGN_TIME);
    else
        return getService(getConnectionType());
}
    public static HmiSioService getService(int conType){
        return getService(conType, getDefaultHostName(conType));
    }
    public static HmiSioService getService(String host)
    {
        return getService(getConnectionType(), host);
    }
    /**
     * get a singleton instance of an Hmi Sio Service.
     * either allocate a new service
     * or return specified service instance.
     */
    private static HmiSioService getService(int conType, String host)
    {
        synchronized (LOCK)
        {
            // Returns the instance already registered for this host. The constructor registers a
            // new instance, so later calls reuse it.
            HmiSioService sio = (HmiSioService) ServiceRegistry.getRegistry().getService(HmiService.getServiceID(HMI_SIO_SERVICE, host));
            if (sio == null){
                sio = new HmiSioService(conType, host);

            }
            return sio;
        }
    }
}
