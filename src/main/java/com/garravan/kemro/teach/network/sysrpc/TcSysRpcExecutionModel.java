/*
 * Implements the execution model on the shared connection by sending each request as a TC_PROG
 * procedure with its arguments boxed for Args. Most methods go through the private helpers bool,
 * integer and strings, which log an exception and return false, a caller-chosen fallback or null;
 * methods with their own result holders follow the same pattern with an empty array or null.
 * Memory dumps need an access handle, and the node-based dump derives offset and size from the RPC
 * node subclasses that readNode creates.
 */
package com.garravan.kemro.teach.network.sysrpc;

import com.garravan.kemro.teach.network.TcAccessHandle;
import com.garravan.kemro.teach.network.TcEditorTextRange;
import com.garravan.kemro.teach.network.TcExecUnit;
import com.garravan.kemro.teach.network.TcExecutionModel;
import com.garravan.kemro.teach.network.TcStructuralNode;
import com.ibm.log4j.Category;

/**
 * The execution side over the RPC program TC_PROG (see TcConnectionManager): memory dumps and
 * values of variables, execution units, editors, compiler errors and code points. A failed call
 * is logged and answered like a refusal.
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
    // Without a handle no call is made and null is returned.
    if (handle == null)
      return null;
    TcSysRpcConnection.MemRet ret = new TcSysRpcConnection.MemRet();
    try {
      // Handle number, offset and size are sent as three ints; the result is null both when the
      // server's ok flag is false and when the call fails.
      m_connection.call(TcSysRpcConnection.MEMDUMP, new Object[] {Integer.valueOf(handle.getHandle()), Integer.valueOf(offset), Integer.valueOf(size)}, ret);
      return ret.data;
    } catch (Exception e) {
      CAT.error("getTcMemdump(" + handle.getPath() + ") failed", e);
      return null;
    }
  }

  public int[] getTcMemdump(TcStructuralNode type, TcStructuralNode component, TcAccessHandle handle, int[] buffer)
  {
    // Only RPC type nodes carry a memory size, so any other type yields null without a call.
    if (!(type instanceof TcSysRpcStructuralTypeNode))
      return null;
    // The offset comes from the component only when it is an RPC variable node, otherwise the dump
    // starts at 0; a component at offset 16 with a type of size 8 asks for 8 entries from offset
    // 16.
    int offset = (component instanceof TcSysRpcStructuralVarNode) ? ((TcSysRpcStructuralVarNode) component).getTCMemOffset() : 0;
    int size = ((TcSysRpcStructuralTypeNode) type).getTCMemSize();
    int[] data = getTcMemdump(offset, size, handle);
    // The caller's buffer is filled and returned only if it can hold the whole dump; otherwise the
    // freshly read array, or null, is returned and the buffer is left untouched.
    if (data != null && buffer != null && buffer.length >= data.length) {
      System.arraycopy(data, 0, buffer, 0, data.length);
      return buffer;
    }
    return data;
  }

  private static Integer id(TcStructuralNode node)
  {
    // A null node is sent as id 0.
    return Integer.valueOf(node != null ? node.id : 0);
  }

  private static Integer i(int value)
  {
    return Integer.valueOf(value);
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

  /**
   * failed is returned only on exception; a server result equal to it cannot be told apart.
   */
  private int integer(int proc, Object[] args, int failed)
  {
    TcSysRpcConnection.IntRet ret = new TcSysRpcConnection.IntRet();
    try {
      m_connection.call(proc, args, ret);
      return ret.value;
    } catch (Exception e) {
      CAT.error("procedure " + proc + " failed", e);
      return failed;
    }
  }

  private String[] strings(int proc, Object[] args)
  {
    TcSysRpcConnection.StringsRet ret = new TcSysRpcConnection.StringsRet();
    try {
      m_connection.call(proc, args, ret);
      return ret.values;
    } catch (Exception e) {
      CAT.error("procedure " + proc + " failed", e);
      return null;
    }
  }

  // ---- values ----

  public String[] readValues(String[] paths)
  {
    // paths goes as a String[] so Args writes it as a count of optional strings.
    String[] v = strings(TcSysRpcConnection.VAR_READ, new Object[] {paths});
    // When the call fails or the server sends a negative count, an array of nulls with one slot
    // per path is returned, so callers can still index by path position; paths must not be null.
    return (v != null) ? v : new String[paths.length];
  }

  public boolean writeValue(String path, String value)
  {
    return bool(TcSysRpcConnection.VAR_WRITE, new Object[] {path, value});
  }

  public boolean copyValue(String dest, String src, boolean assign)
  {
    return bool(TcSysRpcConnection.VAR_COPY, new Object[] {dest, src, Boolean.valueOf(assign)});
  }

  public int getVarFlags(String path)
  {
    // -1 marks a failed call.
    return integer(TcSysRpcConnection.VAR_GET_FLAGS, new Object[] {path}, -1);
  }

  public String[] getMapTarget(String path)
  {
    String[] t = strings(TcSysRpcConnection.VAR_GET_MAPTO, new Object[] {path});
    // Only a two-element answer is accepted; any other length, a negative count or a failure gives
    // null.
    return (t != null && t.length == 2) ? t : null;
  }

  public boolean setMapTarget(String path, String kind, String target)
  {
    return bool(TcSysRpcConnection.VAR_SET_MAPTO, new Object[] {path, kind, target});
  }

  public String[] getMoveMacros(String path)
  {
    return strings(TcSysRpcConnection.VAR_GET_MOVE_MACROS, new Object[] {path});
  }

  public boolean executeMoveMacro(String path, String macro)
  {
    return bool(TcSysRpcConnection.VAR_EXECUTE_MOVE_MACRO, new Object[] {path, macro});
  }

  public boolean teachVariable(String path)
  {
    return bool(TcSysRpcConnection.VAR_TEACH, new Object[] {path});
  }

  // ---- execution ----

  public TcExecUnit[] getExecUnits()
  {
    TcSysRpcConnection.UnitsRet ret = new TcSysRpcConnection.UnitsRet();
    try {
      m_connection.call(TcSysRpcConnection.EXEC_GET_UNITS, null, ret);
      return ret.units;
    } catch (Exception e) {
      CAT.error("getExecUnits failed", e);
      return new TcExecUnit[0];
    }
  }

  public boolean execCommand(int command, int id, int arg, String key, String[] params)
  {
    // A null params array is replaced by an empty one, since writeOptStrings takes the array's
    // length.
    return bool(TcSysRpcConnection.EXEC_COMMAND, new Object[] {i(command), i(id), i(arg), key, params != null ? params : new String[0]});
  }

  // ---- editors ----

  public int openEditor(TcStructuralNode program)
  {
    // 0 is returned when the call fails.
    return integer(TcSysRpcConnection.EDIT_OPEN, new Object[] {id(program)}, 0);
  }

  public boolean closeEditor(int editor)
  {
    return bool(TcSysRpcConnection.EDIT_CLOSE, new Object[] {i(editor)});
  }

  public TcEditorTextRange getEditorTextRange(int editor)
  {
    TcSysRpcConnection.RangeRet ret = new TcSysRpcConnection.RangeRet();
    try {
      m_connection.call(TcSysRpcConnection.EDIT_GET_RANGE, new Object[] {i(editor)}, ret);
      return ret.range;
    } catch (Exception e) {
      CAT.error("getEditorTextRange failed", e);
      return null;
    }
  }

  public String getEditorLine(int editor, int line)
  {
    TcSysRpcConnection.StringRet ret = new TcSysRpcConnection.StringRet();
    try {
      m_connection.call(TcSysRpcConnection.EDIT_GET_LINE, new Object[] {i(editor), i(line)}, ret);
      return ret.value;
    } catch (Exception e) {
      CAT.error("getEditorLine failed", e);
      return null;
    }
  }

  public boolean insertEditorText(int editor, int line, String text)
  {
    return bool(TcSysRpcConnection.EDIT_INSERT, new Object[] {i(editor), i(line), text});
  }

  public boolean removeEditorText(int editor, int line, int count)
  {
    return bool(TcSysRpcConnection.EDIT_REMOVE, new Object[] {i(editor), i(line), i(count)});
  }

  // ---- compiler errors ----

  public boolean checkCompilerErrors(TcStructuralNode project)
  {
    return bool(TcSysRpcConnection.ERR_CHECK, new Object[] {id(project)});
  }

  public Object[] getCompilerErrors(TcStructuralNode project)
  {
    TcSysRpcConnection.ErrorsRet ret = new TcSysRpcConnection.ErrorsRet();
    try {
      m_connection.call(TcSysRpcConnection.ERR_GET_LIST, new Object[] {id(project)}, ret);
      // Errors come flat, six slots per error as decoded by ErrorsRet; a failure returns an empty
      // array instead.
      return ret.errors;
    } catch (Exception e) {
      CAT.error("getCompilerErrors failed", e);
      return new Object[0];
    }
  }

  // ---- code points ----

  public boolean isCodePointActivated()
  {
    // Null arguments send no parameter.
    return bool(TcSysRpcConnection.CP_IS_ACTIVATED, null);
  }

  public boolean setCodePointActivated(boolean activated)
  {
    return bool(TcSysRpcConnection.CP_SET_ACTIVATED, new Object[] {Boolean.valueOf(activated)});
  }

  public int[] getCodePoints(TcStructuralNode routine)
  {
    TcSysRpcConnection.IntsRet ret = new TcSysRpcConnection.IntsRet();
    try {
      m_connection.call(TcSysRpcConnection.CP_GET, new Object[] {id(routine)}, ret);
      // A failure returns an empty array, the same as an answer with no code points.
      return ret.values;
    } catch (Exception e) {
      CAT.error("getCodePoints failed", e);
      return new int[0];
    }
  }

  public boolean setCodePoint(TcStructuralNode routine, int line, boolean enabled)
  {
    return bool(TcSysRpcConnection.CP_SET, new Object[] {id(routine), i(line), Boolean.valueOf(enabled)});
  }

  public boolean removeCodePoint(TcStructuralNode routine, int line)
  {
    return bool(TcSysRpcConnection.CP_REMOVE, new Object[] {id(routine), i(line)});
  }
}
