package com.garravan.kemro.teach.network.sysrpc;

import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A variable node as the RPC connection sends it: with the offset of the variable in the memory of
 * its owner (its scope, or its structure for a component) and its size in bytes.
 */
public class TcSysRpcStructuralVarNode extends TcStructuralNode
{
  int m_memOffset;
  int m_memSize;

  public int getTCMemOffset()
  {
    return m_memOffset;
  }

  public int getTCMemSize()
  {
    return m_memSize;
  }
}
