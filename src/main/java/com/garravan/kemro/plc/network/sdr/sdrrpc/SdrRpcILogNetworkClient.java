/*
 * ILog client that, like the catalog client, builds an RPC and an SDR ILogNetworkClient by class
 * name. It connects one of them through SdrRpcHelper.connectClient and forwards index lookups,
 * entry reads and writes, timeouts and disconnect to it. m_validClient is null until connect
 * succeeds; isConfigValid checks for that, while the other forwarding methods assume it is set.
 */
package com.garravan.kemro.plc.network.sdr.sdrrpc;

import com.garravan.kemro.plc.network.ILogNetworkClient;
import com.garravan.kemro.plc.network.ILogWriteable;
import com.garravan.kemro.plc.network.NetworkException;

import java.io.IOException;

public class SdrRpcILogNetworkClient
  extends ILogNetworkClient
{
  /**
   * Set only by connect, and left unchanged when connect throws.
   */
  private ILogNetworkClient m_validClient = null;

  private ILogNetworkClient m_rpcClient = null;
  private ILogNetworkClient m_sdrClient = null;
  
  /**
   * A missing class or a failed instantiation leaves the matching field null without failing
   * construction; a loaded class of the wrong type throws ClassCastException.
   */
  public SdrRpcILogNetworkClient() {  
    Class rpcClass = null;
    Class sdrClass = null;
    try {
      rpcClass = Class.forName("com.garravan.kemro.plc.network.rpc.RpcILogNetworkClient");
      try {
        m_rpcClient = (ILogNetworkClient)rpcClass.newInstance();
      } catch(InstantiationException ie) {
        // Serious problem
      } catch(IllegalAccessException iae) {
        // Serious problem
      }
    }
    catch(ClassNotFoundException cnfe) {}

    try {
      sdrClass = Class.forName("com.garravan.kemro.plc.network.sdr.SdrILogNetworkClient");
      try {
        m_sdrClient = (ILogNetworkClient)sdrClass.newInstance();
      } catch(InstantiationException ie) {
        // Serious problem
      } catch(IllegalAccessException iae) {
        // Serious problem
      }
    }
    catch(ClassNotFoundException cnfe) {}
  }

  public int getLastIdx(int handle) throws NetworkException, IOException {
    return m_validClient.getLastIdx(handle);
  }

  public java.util.Vector readEntries(long param1, int param2, int param3)
    throws NetworkException, IOException
  {
    return m_validClient.readEntries(param1, param2, param3);
  }

  public void writeEntry(ILogWriteable param1)
    throws NetworkException, IOException
  {
    m_validClient.writeEntry(param1);
  }

  public void connect(String username, String password) throws Throwable {
    // A later call replaces the chosen client without disconnecting the one chosen before.
    m_validClient = (ILogNetworkClient)SdrRpcHelper.connectClient(m_rpcClient,
                                                                  m_sdrClient,
                                                                  username,
                                                                  password);
  }

  public void disconnect() throws java.lang.Throwable {
    m_validClient.disconnect();
  }

  public void setSoTimeout(int param1) throws java.io.IOException {
    m_validClient.setSoTimeout(param1);
  }

  public boolean isConfigValid()
  {
    // Returns false before a successful connect instead of dereferencing null; after it, returns
    // the chosen client's own answer.
    if (m_validClient == null) {
      return false;
    }
    else {
      return m_validClient.isConfigValid();
    }
  }
}
