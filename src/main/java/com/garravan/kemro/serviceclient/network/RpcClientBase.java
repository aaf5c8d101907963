/*
 * Holds the host name, the owning UosService and the UosX connection shared by RPC clients for one
 * host; checkError reports the failure on that host to the service and then rethrows the same
 * exception to the caller.
 */
package com.garravan.kemro.serviceclient.network;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.serviceclient.network.rpc.UosX;

public class RpcClientBase
{
  protected UosX client = null;
  protected String m_host;
  protected UosService m_service;

  public RpcClientBase(UosService service, String host)
  {
    m_service = service;
    m_host = host;
  }

  public String getHost()
  {
    return m_host;
  }

  public void setClient(UosX client)
  {
    this.client = client;
  }

  public void checkError(RPCException ex) throws RPCException
  {
    m_service.reportErrorOnHost(m_host);
    throw ex;
  }

  public void checkError(java.io.IOException ex) throws java.io.IOException
  {
    m_service.reportErrorOnHost(m_host);
    throw ex;
  }

} // end of RpcClientBase
