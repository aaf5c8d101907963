/*
 * Wraps one TcSysRpcConnection as the teach client: the constructor hands three models, each built
 * on that same connection, to the superclass, and this class adds write access, the controller's
 * version, the local path and closing. The version and the local path are fetched lazily and
 * cached in fields guarded by the object's monitor. A failed call is logged and yields false, zero
 * values or null instead of an exception.
 */
package com.garravan.kemro.teach.network.sysrpc;

import com.garravan.kemro.teach.dfl.executor.KEDFLClient;
import com.ibm.log4j.Category;

/**
 * The teach control connection over the RPC program TC_PROG (see TcConnectionManager).
 */
public class TcSysRpcClient extends KEDFLClient
{
  protected static final Category CAT = Category.getInstance(TcSysRpcClient.class.getName());

  private final TcSysRpcConnection m_connection;
  /**
   * Cached GET_VERSION result; stays null until a call succeeds.
   */
  private TcSysRpcConnection.VersionRet m_version;
  private String m_localPath;

  public TcSysRpcClient(TcSysRpcConnection connection)
  {
    super(new TcSysRpcStructuralModel(connection), new TcSysRpcDirectoryModel(connection), new TcSysRpcExecutionModel(connection));
    m_connection = connection;
  }

  public synchronized boolean setWriteAccess(boolean access)
  {
    TcSysRpcConnection.BoolRet ret = new TcSysRpcConnection.BoolRet();
    try {
      m_connection.call(TcSysRpcConnection.SET_WRITE_ACCESS, new Object[] {Boolean.valueOf(access)}, ret);
      return ret.value;
    } catch (Exception e) {
      CAT.error("setWriteAccess(" + access + ") failed", e);
      return false;
    }
  }

  private synchronized TcSysRpcConnection.VersionRet version()
  {
    // asked once; a failed call is asked again next time
    if (m_version == null) {
      TcSysRpcConnection.VersionRet ret = new TcSysRpcConnection.VersionRet();
      try {
        m_connection.call(TcSysRpcConnection.GET_VERSION, null, ret);
        m_version = ret;
      } catch (Exception e) {
        CAT.error("getVersion failed", e);
        // On failure the fresh, unread holder is returned, so callers see major and minor 0 and a
        // null version string rather than a null reference.
        return ret;
      }
    }
    return m_version;
  }

  public int getMajorVersion()
  {
    return version().major;
  }

  public int getMinorVersion()
  {
    return version().minor;
  }

  public String getVersion()
  {
    return version().version;
  }

  public synchronized String getLocalPath()
  {
    // Only a non-null answer fills the cache; after a failure, or an absent string from the
    // server, null is returned and the next call asks again.
    if (m_localPath == null) {
      TcSysRpcConnection.StringRet ret = new TcSysRpcConnection.StringRet();
      try {
        m_connection.call(TcSysRpcConnection.GET_LOCAL_PATH, null, ret);
        m_localPath = ret.value;
      } catch (Exception e) {
        CAT.error("getLocalPath failed", e);
      }
    }
    return m_localPath;
  }

  public void close()
  {
    try {
      m_connection.close();
    } catch (Exception e) {
      CAT.warn("close failed", e);
    }
  }
}
