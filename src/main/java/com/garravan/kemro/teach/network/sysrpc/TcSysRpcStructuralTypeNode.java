package com.garravan.kemro.teach.network.sysrpc;

import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A type node as the RPC connection sends it: with the size in bytes of one value of the type.
 */
public class TcSysRpcStructuralTypeNode extends TcStructuralNode
{
  int m_memSize;

  public int getTCMemSize()
  {
    return m_memSize;
  }
}
