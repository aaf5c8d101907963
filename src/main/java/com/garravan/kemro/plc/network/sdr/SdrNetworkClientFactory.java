/*
 * Supplies the SDR-protocol versions of the network clients that the NetworkClientFactory base
 * defines, with one create method per client kind. Each method except the MIC one builds a fresh
 * client with its no-argument constructor, so separate calls never return the same object. The
 * factory keeps no state of its own, and MIC clients are not offered over SDR.
 */
package com.garravan.kemro.plc.network.sdr;

import com.garravan.kemro.plc.network.CatalogNetworkClient;
import com.garravan.kemro.plc.network.ILogNetworkClient;
import com.garravan.kemro.plc.network.MicNetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdpNetworkClient;
import com.garravan.kemro.plc.network.SaNetworkClient;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SystemNetworkClient;
import com.garravan.kemro.plc.network.TaskNetworkClient;

/**
 * <code>SdrNetworkClientFactory</code> is the specific implementation 
 * of the <code>NetworkClientFactory</code>. It creates network client 
 * instances that know the SDR communication protocol.
 */
public class SdrNetworkClientFactory extends NetworkClientFactory
{

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.NetworkClientFactory#createSystemNetworkClient()
   */
  public SystemNetworkClient createSystemNetworkClient() throws NetworkException
  {
    return new SdrSystemNetworkClient();
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.NetworkClientFactory#createSvNetworkClient()
   */
  public SvNetworkClient createSvNetworkClient() throws NetworkException
  {
    return new SdrSvNetworkClient();
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.NetworkClientFactory#createSaNetworkClient()
   */
  public SaNetworkClient createSaNetworkClient() throws NetworkException
  {
    return new SdrSaNetworkClient();
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.NetworkClientFactory#createILogNetworkClient()
   */
  public ILogNetworkClient createILogNetworkClient() throws NetworkException
  {
    
    // The ILog client reads its ILogRepSys1 to ILogRepSys25 settings from Config in its
    // constructor, so each call sees the configuration current at that moment. isConfigValid on
    // the result reports whether any class was configured.
    return new SdrILogNetworkClient();
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.NetworkClientFactory#createMicNetworkClient()
   */
  public MicNetworkClient createMicNetworkClient() throws NetworkException
  {
    // Callers asking for a MIC client always receive a NetworkException with code 5, the same code
    // SdrILogNetworkClient uses to refuse writeEntry.
    throw new NetworkException(5,
                               "method createMicNetworkClient is not implemented.");
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.NetworkClientFactory#createPdpNetworkClient()
   */
  public PdpNetworkClient createPdpNetworkClient() throws NetworkException
  {
    return new SdrPdpNetworkClient();
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.NetworkClientFactory#createTaskNetworkClient()
   */
  public TaskNetworkClient createTaskNetworkClient() throws NetworkException
  {
    return new SdrTaskNetworkClient();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.garravan.kemro.plc.network.NetworkClientFactory#createCatalogNetworkClient
   * ()
   */
  public CatalogNetworkClient createCatalogNetworkClient()
      throws NetworkException
  {
    // Like the other creators, this builds a new client on every call, and nothing is cached
    // between calls.
    return new SdrCatalogNetworkClient();
  }
}
