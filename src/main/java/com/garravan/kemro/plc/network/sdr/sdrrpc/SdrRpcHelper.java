/*
 * Connects whichever of two network clients is usable, RPC first and SDR as fallback, and returns
 * the connected one; it also holds client-kind ints 0 to 5.
 */
package com.garravan.kemro.plc.network.sdr.sdrrpc;

import com.garravan.kemro.plc.network.NetworkClient;

public class SdrRpcHelper
{
  public static final int CATALOG = 0;
  public static final int ILOG = 1;
  public static final int SYSTEM_ALARM = 2;
  public static final int SYSTEM_VARIABLE = 3;
  public static final int SYSTEM = 4;
  public static final int TASK = 5;

  public static NetworkClient connectClient(NetworkClient rpcClient,
                                            NetworkClient sdrClient,
                                            String username,
                                            String password) throws Throwable {
    NetworkClient validClient = null;

    // With no RPC client, SDR is the only option and any failure of its connect propagates
    // directly.
    if (rpcClient == null) {
      sdrClient.connect(username, password);
      validClient = sdrClient;
    }
    else {
      // If the RPC connect fails with any Throwable, the SDR attempt runs; a failure there
      // propagates and the RPC error is dropped.
      try {
        rpcClient.connect(username, password);
        validClient = rpcClient;
      } catch(Throwable t) {
        // fall back to SDR if the RPC connection fails
        sdrClient.connect(username, password);
        validClient = sdrClient;
      }
    }
    return validClient;
  }

  public static boolean isSdrAvailable(String host, int type) {
    return true;
  }
}
