/*
 * Implements the structural model on the shared connection: the tree is read with GET_ROOT and
 * GET_CHILDREN, and edits such as adding programs, routines and variables return the node the
 * server sends back. Nodes are identified on the wire only by their id, with a null node sent as
 * 0. The private helpers node and bool log any exception and return null or false. getChildren and
 * getAttributes fall back to an empty array or a table holding what was read, and
 * getVarAccessHandle wraps a nonzero handle number together with its path.
 */
package com.garravan.kemro.teach.network.sysrpc;

import com.garravan.kemro.teach.network.TcAccessHandle;
import com.garravan.kemro.teach.network.TcStructuralModel;
import com.garravan.kemro.teach.network.TcStructuralNode;
import com.ibm.log4j.Category;

import java.util.Hashtable;

/**
 * The structure tree over the RPC program TC_PROG (see TcConnectionManager). A failed call is
 * logged and answered like a refusal.
 */
public class TcSysRpcStructuralModel extends TcStructuralModel
{
  protected static final Category CAT = Category.getInstance(TcSysRpcStructuralModel.class.getName());

  private final TcSysRpcConnection m_connection;

  public TcSysRpcStructuralModel(TcSysRpcConnection connection)
  {
    m_connection = connection;
  }

  private static Integer id(TcStructuralNode node)
  {
    return Integer.valueOf(node != null ? node.id : 0);
  }

  /**
   * Null covers a false ok flag from the server as well as a failed call.
   */
  private TcStructuralNode node(int proc, Object[] args)
  {
    TcSysRpcConnection.NodeRet ret = new TcSysRpcConnection.NodeRet();
    try {
      m_connection.call(proc, args, ret);
      return ret.node;
    } catch (Exception e) {
      CAT.error("procedure " + proc + " failed", e);
      return null;
    }
  }

  private boolean bool(int proc, Object[] args)
  {
    TcSysRpcConnection.BoolRet ret = new TcSysRpcConnection.BoolRet();
    try {
      m_connection.call(proc, args, ret);
      return ret.value;
    } catch (Exception e) {
      CAT.error("procedure " + proc + " failed", e);
      return false;
    }
  }

  public TcStructuralNode getRoot()
  {
    // Nodes returned here and by getChildren are built by readNode, so variable and type nodes
    // carry the memory data that the execution model's dumps use.
    return node(TcSysRpcConnection.GET_ROOT, null);
  }

  public TcStructuralNode[] getChildren(TcStructuralNode node)
  {
    TcSysRpcConnection.NodesRet ret = new TcSysRpcConnection.NodesRet();
    try {
      m_connection.call(TcSysRpcConnection.GET_CHILDREN, new Object[] {id(node)}, ret);
      return ret.nodes;
    } catch (Exception e) {
      // An empty array on failure lets tree walks go on without a null check.
      CAT.error("getChildren(" + node + ") failed", e);
      return new TcStructuralNode[0];
    }
  }

  public Hashtable getAttributes(TcStructuralNode node)
  {
    TcSysRpcConnection.AttributesRet ret = new TcSysRpcConnection.AttributesRet();
    try {
      m_connection.call(TcSysRpcConnection.GET_ATTRIBUTES, new Object[] {id(node)}, ret);
    } catch (Exception e) {
      CAT.error("getAttributes(" + node + ") failed", e);
    }
    // The table is returned even after an exception: empty if nothing was read, or holding the
    // pairs read before the failure.
    return ret.attributes;
  }

  public boolean setAttribute(TcStructuralNode node, String name, String value, boolean remove)
  {
    // remove is sent as a bool after name and value; a null value goes out as an absent optional
    // string.
    return bool(TcSysRpcConnection.SET_ATTRIBUTE, new Object[] {id(node), name, value, Boolean.valueOf(remove)});
  }

  public boolean saveAttributes(TcStructuralNode node)
  {
    return bool(TcSysRpcConnection.SAVE_ATTRIBUTES, new Object[] {id(node)});
  }

  public TcAccessHandle getVarAccessHandle(String path)
  {
    TcSysRpcConnection.IntRet ret = new TcSysRpcConnection.IntRet();
    try {
      m_connection.call(TcSysRpcConnection.GET_VAR_ACCESS_HANDLE, new Object[] {path}, ret);
    } catch (Exception e) {
      CAT.error("getVarAccessHandle(" + path + ") failed", e);
      return null;
    }
    // A handle number of 0 is treated as no handle, so a caller gets null both for that and for a
    // failed call.
    return ret.value != 0 ? new TcAccessHandle(ret.value, path) : null;
  }

  public TcStructuralNode addProgram(TcStructuralNode project, String name)
  {
    return node(TcSysRpcConnection.ADD_PROGRAM, new Object[] {id(project), name});
  }

  public TcStructuralNode addRoutine(TcStructuralNode program, String name, TcStructuralNode returnType, int flags, int visibility)
  {
    // A null returnType goes out as id 0; flags and visibility are sent as plain ints.
    return node(TcSysRpcConnection.ADD_ROUTINE, new Object[] {id(program), name, id(returnType), Integer.valueOf(flags), Integer.valueOf(visibility)});
  }

  public TcStructuralNode renameVariable(TcStructuralNode variable, String newName)
  {
    return node(TcSysRpcConnection.RENAME_VARIABLE, new Object[] {id(variable), newName});
  }

  public TcStructuralNode moveVariable(TcStructuralNode variable, TcStructuralNode scope)
  {
    return node(TcSysRpcConnection.MOVE_VARIABLE, new Object[] {id(variable), id(scope)});
  }

  public TcStructuralNode addVariable(TcStructuralNode scope, String name, TcStructuralNode type, boolean global)
  {
    return node(TcSysRpcConnection.ADD_VARIABLE, new Object[] {id(scope), name, id(type), Boolean.valueOf(global)});
  }

  public boolean removeVariable(TcStructuralNode variable)
  {
    return bool(TcSysRpcConnection.REMOVE_VARIABLE, new Object[] {id(variable)});
  }

  public boolean buildProject(String dirEntryPath, boolean build)
  {
    // The project is named by its directory entry path, not by a node id.
    return bool(TcSysRpcConnection.BUILD_PROJECT, new Object[] {dirEntryPath, Boolean.valueOf(build)});
  }

  public boolean writeBackSaveValues(TcStructuralNode node)
  {
    return bool(TcSysRpcConnection.WRITE_BACK_SAVE_VALUES, new Object[] {id(node)});
  }
}
