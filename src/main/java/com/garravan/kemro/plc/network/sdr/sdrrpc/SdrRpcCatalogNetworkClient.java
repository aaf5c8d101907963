/*
 * Catalog client that picks its transport at connect time. The constructor tries to build an
 * RPC-based and an SDR-based CatalogNetworkClient by class name. connect then asks
 * SdrRpcHelper.connectClient to connect one of them, preferring RPC and falling back to SDR. The
 * connected client is kept in m_validClient, and every other public method forwards its arguments
 * to it unchanged and returns its result. connect must therefore run first: until it succeeds
 * m_validClient is null, and any forwarded call throws NullPointerException.
 */
package com.garravan.kemro.plc.network.sdr.sdrrpc;

import com.garravan.kemro.plc.network.CatalogNetworkClient;

/**
 * Extends CatalogNetworkClient so it can stand wherever a catalog client is expected, while
 * holding two concrete clients internally.
 */
public class SdrRpcCatalogNetworkClient
  extends CatalogNetworkClient
{
  /**
   * The client chosen by the last successful connect; null before that. disconnect does not clear
   * it, so it keeps pointing at the same client afterwards.
   */
  private CatalogNetworkClient m_validClient = null;
  /**
   * Null when the RPC class is missing or cannot be instantiated; connectClient then goes straight
   * to the SDR client.
   */
  private CatalogNetworkClient m_rpcClient = null;
  /**
   * Null under the same conditions for the SDR class. If it is null when connect needs it,
   * connectClient throws NullPointerException on it.
   */
  private CatalogNetworkClient m_sdrClient = null;
 
  /**
   * Classes are looked up by name at run time, so this class compiles without either
   * implementation and either may be absent from the classpath. A missing class or a failed
   * instantiation leaves the matching field null instead of failing construction. A class that
   * loads but is not a CatalogNetworkClient makes the cast throw ClassCastException, which is not
   * caught.
   */
  public SdrRpcCatalogNetworkClient() {
    Class rpcClass = null;
    Class sdrClass = null;
    try {
      rpcClass = Class.forName("com.garravan.kemro.plc.network.rpc.RpcCatalogNetworkClient");
      try {
        // newInstance needs an accessible no-argument constructor. Without one it throws
        // InstantiationException or IllegalAccessException, and both are swallowed below.
        m_rpcClient = (CatalogNetworkClient)rpcClass.newInstance();
      } catch(InstantiationException ie) {
        // Serious problem
      } catch(IllegalAccessException iae) {
        // Serious problem
      }
    }
    catch(ClassNotFoundException cnfe) {}

    try {
      // The SDR lookup runs whatever happened to the RPC one, so the two fields are filled
      // independently and both may end up set.
      sdrClass = Class.forName("com.garravan.kemro.plc.network.sdr.SdrCatalogNetworkClient");
      try {
        m_sdrClient = (CatalogNetworkClient)sdrClass.newInstance();
      } catch(InstantiationException ie) {
        // Serious problem
      } catch(IllegalAccessException iae) {
        // Serious problem
      }
    }
    catch(ClassNotFoundException cnfe) {}
  }

  public void disconnect()
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    // Disconnects only the client chosen by connect, since the other one was never connected by
    // this class. The reference stays set afterwards, and calling connect again redoes the
    // selection.
    m_validClient.disconnect();
  }

  public com.garravan.kemro.plc.network.CatalogMovAxisParam getMovAxisParamNodeValue(int param1, int param2, int param3, int param4)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    // Like every forwarding method below, passes the arguments unchanged to the chosen client and
    // returns its result; no argument checks happen here.
    return m_validClient.getMovAxisParamNodeValue(param1, param2, param3, param4);
  }

  public com.garravan.kemro.plc.network.CatalogMovAxisParam[] getMovAxisParamNodeValues(int param1, int[] param2, com.garravan.kemro.plc.network.CatalogMovAxisParam[] param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    // The caller's array param3 is passed on by reference, so any change the chosen client makes
    // to its elements is visible to the caller.
    return m_validClient.getMovAxisParamNodeValues(param1, param2, param3);
  }

  public com.garravan.kemro.plc.network.NodeInfo getNodeInfo(int param1, int param2)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.getNodeInfo(param1, param2);
  }

  public com.garravan.kemro.plc.network.NodeInfoTree getNodeInfoRecursive(int param1, int param2, int[] param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException

  {
    return m_validClient.getNodeInfoRecursive(param1, param2, param3);
  }

  public String getNodeName(int param1, int param2)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.getNodeName(param1, param2);
  }

  public int getNodeSize(int param1, int param2)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.getNodeSize(param1, param2);
  }

  public int getNodeType(int param1, int param2)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.getNodeType(param1, param2);
  }

  public byte[] getNodeValue(int param1, int param2, int param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.getNodeValue(param1, param2, param3);
  }

  public byte[][] getNodeValues(int param1, int[] param2, int[] param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    // Both int arrays go to the chosen client as they are; this class does not compare their
    // lengths.
    return m_validClient.getNodeValues(param1, param2, param3);
  }

  public int[] getSioData(int param1)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.getSioData(param1);
  }

  public int getSioMonitoredId(int param1)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.getSioMonitoredId(param1);
  }

  public com.garravan.kemro.plc.network.CatalogBaseObj getStructNodeValue(int param1, int param2, int param3)
    throws java.io.IOException,
           com.garravan.kemro.plc.network.NetworkException
  {
    return m_validClient.getStructNodeValue(param1, param2, param3);
  }

  public com.garravan.kemro.plc.network.CatalogBaseObj[] getStructNodeValues(int param1, int[] param2, int[] param3)
    throws java.io.IOException,
           com.garravan.kemro.plc.network.NetworkException
  {
    return m_validClient.getStructNodeValues(param1, param2, param3);
  }

  public int getSubNodeCount(int param1, int param2)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.getSubNodeCount(param1, param2);
  }

  public com.garravan.kemro.plc.network.NodeInfo[] getSubNodes(int param1, int param2)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.getSubNodes(param1, param2);
  }

  public com.garravan.kemro.plc.network.MovAxisResult movAxReadParamSet(int param1, int param2, String param3, boolean param4)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.movAxReadParamSet(param1, param2, param3, param4);
  }

  public com.garravan.kemro.plc.network.MovAxisResult movAxWriteParamSet(int param1, int param2, String param3, boolean param4)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.movAxWriteParamSet(param1, param2, param3, param4);
  }

  public int performSyncFwuOperation(int param1, int param2, int param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.performSyncFwuOperation(param1, param2, param3);
  }

  public int performSyncIOOperation(int param1, int param2, int param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.performSyncIOOperation(param1, param2, param3);
  }

  public com.garravan.kemro.plc.network.CatalogBoschAxisParam readDriveParam(int param1, int param2, int param3, int param4, char param5)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.readDriveParam(param1, param2, param3, param4, param5);
  }

  public com.garravan.kemro.plc.network.MovAxisResult readDriveParamSet(int param1, int param2, String param3, boolean param4)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.readDriveParamSet(param1, param2, param3, param4);
  }

  public com.garravan.kemro.plc.network.CatalogBoschAxisParam[] readDriveParams(int param1, int[] param2, com.garravan.kemro.plc.network.CatalogBoschAxisParam[] param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.readDriveParams(param1, param2, param3);
  }

  public boolean resetSioBuffer(int param1)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.resetSioBuffer(param1);
  }

  public int seek(int param1, String param2)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.seek(param1, param2);
  }

  /**
   * The two seek overloads, one taking a string and one taking three ints, are resolved here, and
   * each forwards to the matching overload on the chosen client.
   */
  public int seek(int param1, int param2, int param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.seek(param1, param2, param3);
  }

  public int seekByMappingName(int param1, String param2)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.seekByMappingName(param1, param2);
  }

  public void setMovAxisParamNodeValue(int param1, int param2, com.garravan.kemro.plc.network.CatalogMovAxisParam param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    m_validClient.setMovAxisParamNodeValue(param1, param2, param3);
  }

  public void setNodeValue(int param1, int param2, byte[] param3, boolean param4)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    m_validClient.setNodeValue(param1, param2, param3, param4);
  }

  public boolean setSioCpu(int param1)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.setSioCpu(param1);
  }

  public void setSoTimeout(int param1)
    throws java.io.IOException
  {
    // Before connect this throws NullPointerException, so a timeout can only be set once a client
    // has been chosen, and it reaches only that client.
    m_validClient.setSoTimeout(param1);
  }

  public void setStructNodeValue(int param1, int param2, com.garravan.kemro.plc.network.CatalogBaseObj param3, boolean param4)
    throws java.io.IOException,
           com.garravan.kemro.plc.network.NetworkException
  {
    m_validClient.setStructNodeValue(param1, param2, param3, param4);
  }

  public boolean startSioMonitoring(int param1, int param2, int param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.startSioMonitoring(param1, param2, param3);
  }

  public boolean stopSioMonitoring(int param1)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    return m_validClient.stopSioMonitoring(param1);
  }

  public void writeDriveParam(int param1, int param2, com.garravan.kemro.plc.network.CatalogBoschAxisParam param3)
    throws com.garravan.kemro.plc.network.NetworkException,
           java.io.IOException
  {
    m_validClient.writeDriveParam(param1, param2, param3);
  }

  public com.garravan.kemro.plc.network.MovAxisResult writeDriveParamSet(int param1, int param2, String param3, boolean param4)
  throws com.garravan.kemro.plc.network.NetworkException,
         java.io.IOException
  {
    return m_validClient.writeDriveParamSet(param1, param2, param3, param4);
  }

  public void connect(String username, String password) throws Throwable {
    // If connectClient throws, the assignment is skipped and m_validClient keeps its previous
    // value, which is null on the first attempt. The cast holds because connectClient returns one
    // of the two CatalogNetworkClient fields passed in. A repeated connect replaces the reference
    // without disconnecting the earlier client.
    m_validClient = (CatalogNetworkClient)SdrRpcHelper.connectClient(m_rpcClient,
                                                                     m_sdrClient,
                                                                     username,
                                                                     password);
  }
}
