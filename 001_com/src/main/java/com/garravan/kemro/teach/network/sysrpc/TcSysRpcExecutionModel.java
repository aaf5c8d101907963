package com.garravan.kemro.teach.network.sysrpc;

import com.garravan.kemro.teach.network.TcAccessHandle;
import com.garravan.kemro.teach.network.TcExecutionModel;
import com.garravan.kemro.teach.network.TcStructuralNode;
import com.ibm.log4j.Category;

/**
 * The execution side over the RPC program TC_PROG (see TcConnectionManager): memory dumps of
 * variables.
 */
public class TcSysRpcExecutionModel extends TcExecutionModel
{
  protected static final Category CAT = Category.getInstance(TcSysRpcExecutionModel.class.getName());

  private final TcSysRpcConnection m_connection;

  public TcSysRpcExecutionModel(TcSysRpcConnection connection)
  {
    m_connection = connection;
  }

  public int[] getTcMemdump(int offset, int size, TcAccessHandle handle)
  {
    if (handle == null)
      return null;
    TcSysRpcConnection.MemRet ret = new TcSysRpcConnection.MemRet();
    try {
      m_connection.call(TcSysRpcConnection.MEMDUMP, new Object[] {Integer.valueOf(handle.getHandle()), Integer.valueOf(offset), Integer.valueOf(size)}, ret);
      return ret.data;
    } catch (Exception e) {
      CAT.error("getTcMemdump(" + handle.getPath() + ") failed", e);
      return null;
    }
  }

  public int[] getTcMemdump(TcStructuralNode type, TcStructuralNode component, TcAccessHandle handle, int[] buffer)
  {
    if (!(type instanceof TcSysRpcStructuralTypeNode))
      return null;
    int offset = (component instanceof TcSysRpcStructuralVarNode) ? ((TcSysRpcStructuralVarNode) component).getTCMemOffset() : 0;
    int size = ((TcSysRpcStructuralTypeNode) type).getTCMemSize();
    int[] data = getTcMemdump(offset, size, handle);
    if (data != null && buffer != null && buffer.length >= data.length) {
      System.arraycopy(data, 0, buffer, 0, data.length);
      return buffer;
    }
    return data;
  }
}
