/*
 * Encodes the calls of the teach control RPC program: each procedure number goes through the
 * inherited RPCClient call with at most one Args parameter, which writes the arguments in order,
 * and the answer is decoded by a result holder implementing XDR. Optional strings travel as a bool
 * presence flag followed by the string, and lists travel as an int count followed by the elements.
 * Most result holders only read, and their write throws IOException. readNode and readEntry are
 * shared by the single and the list results for nodes and directory entries, so their field order
 * must match the server's.
 */
package com.garravan.kemro.teach.network.sysrpc;

import com.garravan.jrpc.rpc.RPCClient;
import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;
import com.garravan.kemro.teach.network.TcDirEntry;
import com.garravan.kemro.teach.network.TcEditorTextRange;
import com.garravan.kemro.teach.network.TcExecUnit;
import com.garravan.kemro.teach.network.TcStructuralNode;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * Client of the teach control RPC program (TC_PROG, version 1). The procedures and their data
 * are described in TcConnectionManager.
 */
public class TcSysRpcConnection extends RPCClient
{
  /**
   * Program and version numbers go to the RPCClient constructor and again with every call, so a
   * call only reaches a server serving this program and version pair.
   */
  public static final int TC_PROG = 7000;
  public static final int TC_VERS = 1;

  /**
   * Procedure numbers of TC_PROG; each model passes one of these to call together with the
   * matching result holder.
   */
  public static final int GET_VERSION            = 1;
  public static final int SET_WRITE_ACCESS       = 2;
  public static final int GET_LOCAL_PATH         = 3;
  public static final int GET_LIB_PATH           = 4;
  public static final int GET_ROOT               = 10;
  public static final int GET_CHILDREN           = 11;
  public static final int GET_ATTRIBUTES         = 12;
  public static final int SET_ATTRIBUTE          = 13;
  public static final int SAVE_ATTRIBUTES        = 14;
  public static final int GET_VAR_ACCESS_HANDLE  = 15;
  public static final int ADD_PROGRAM            = 20;
  public static final int ADD_ROUTINE            = 21;
  public static final int RENAME_VARIABLE        = 22;
  public static final int MOVE_VARIABLE          = 23;
  public static final int BUILD_PROJECT          = 24;
  public static final int WRITE_BACK_SAVE_VALUES = 25;
  public static final int ADD_VARIABLE           = 26;
  public static final int REMOVE_VARIABLE        = 27;
  public static final int MEMDUMP                = 30;
  public static final int DIR_GET_PROJECTS       = 40;
  public static final int DIR_GET_ENTRIES        = 41;
  public static final int DIR_CREATE_PROJECT     = 42;
  public static final int DIR_CREATE_PROGRAM     = 43;
  public static final int DIR_COPY_PROJECT       = 44;
  public static final int DIR_COPY_PROGRAM       = 45;
  public static final int DIR_RENAME             = 46;
  public static final int DIR_DELETE             = 47;
  public static final int DIR_EXTRACT_ARCHIVE    = 48;
  public static final int DIR_CREATE_TRANSFER    = 49;
  public static final int VAR_READ               = 50;
  public static final int VAR_WRITE              = 51;
  public static final int VAR_COPY               = 52;
  public static final int VAR_GET_FLAGS          = 53;
  public static final int VAR_GET_MAPTO          = 54;
  public static final int VAR_SET_MAPTO          = 55;
  public static final int VAR_GET_MOVE_MACROS    = 56;
  public static final int VAR_EXECUTE_MOVE_MACRO = 57;
  public static final int VAR_TEACH              = 58;
  public static final int EXEC_GET_UNITS         = 60;
  public static final int EXEC_COMMAND           = 61;
  public static final int EDIT_OPEN              = 70;
  public static final int EDIT_CLOSE             = 71;
  public static final int EDIT_GET_RANGE         = 72;
  public static final int EDIT_GET_LINE          = 73;
  public static final int EDIT_INSERT            = 74;
  public static final int EDIT_REMOVE            = 75;
  public static final int ERR_CHECK              = 80;
  public static final int ERR_GET_LIST           = 81;
  public static final int CP_IS_ACTIVATED        = 90;
  public static final int CP_SET_ACTIVATED       = 91;
  public static final int CP_GET                 = 92;
  public static final int CP_SET                 = 93;
  public static final int CP_REMOVE              = 94;

  public TcSysRpcConnection(String host) throws RPCException, UnknownHostException, IOException
  {
    super(host, TC_PROG, TC_VERS);
  }

  /**
   * Calls a procedure with the given arguments (Integer, Boolean, String or String[] as a list of
   * optional strings, null as no string).
   */
  public void call(int proc, Object[] args, XDR result) throws RPCException, IOException
  {
    // Null or an empty array means no parameter at all, so nothing is sent after the call header;
    // any arguments go as one Args parameter.
    XDR[] params = (args == null || args.length == 0) ? null : new XDR[] {new Args(args)};
    call(TC_PROG, TC_VERS, proc, result, params);
  }

  static void writeOptString(RPCOutputStream out, String s) throws RPCException, IOException
  {
    // The presence flag comes first: null is sent as just false, and a string as true followed by
    // the XDR string.
    out.writeBool(s != null);
    if (s != null)
      out.writeString(s);
  }

  static String readOptString(RPCInputStream in) throws RPCException, IOException
  {
    // Reads the presence flag and only then the string, mirroring writeOptString.
    return in.readBool() ? in.readString() : null;
  }

  static void writeOptStrings(RPCOutputStream out, String[] s) throws RPCException, IOException
  {
    // The count is the array length and each element is written as an optional string, so null
    // elements survive; the array itself must not be null.
    out.writeInt(s.length);
    for (int i = 0; i < s.length; i++)
      writeOptString(out, s[i]);
  }

  /** Result: a count, then that many optional strings; null for a count below 0. */
  static class StringsRet implements XDR
  {
    String[] values;
    public void write(RPCOutputStream out) throws RPCException, IOException { writeOptStrings(out, values); }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      // A negative count yields null values and the loop below does not run; a count of 3 yields
      // three optional strings, any of which may be null.
      int n = in.readInt();
      values = (n < 0) ? null : new String[n];
      for (int i = 0; i < n; i++)
        values[i] = readOptString(in);
    }
  }

  /** Result: a count, then that many ints. */
  static class IntsRet implements XDR
  {
    int[] values;
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      out.writeInt(values.length);
      for (int i = 0; i < values.length; i++)
        out.writeInt(values[i]);
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      // The array is sized by the count read first and then filled with that many ints; a count of
      // 0 gives an empty array.
      values = new int[in.readInt()];
      for (int i = 0; i < values.length; i++)
        values[i] = in.readInt();
    }
  }

  /** Result of EXEC_GET_UNITS: a count, then that many units. */
  static class UnitsRet implements XDR
  {
    TcExecUnit[] units;
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      throw new IOException("units are not written by the client");
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      // Each unit is read field by field in a fixed order: id, parent id, kind, name, struct id,
      // state, start flag, main flow stepping flag, line and main flow line; this order must match
      // the server's encoding.
      units = new TcExecUnit[in.readInt()];
      for (int i = 0; i < units.length; i++) {
        TcExecUnit u = new TcExecUnit();
        u.id = in.readInt();
        u.parentId = in.readInt();
        u.kind = in.readInt();
        u.name = in.readString();
        u.structId = in.readInt();
        u.state = in.readInt();
        u.startFlag = in.readInt();
        u.mainFlowStepping = in.readBool();
        u.line = in.readInt();
        u.mainFlowLine = in.readInt();
        units[i] = u;
      }
    }
  }

  /** Result of EDIT_GET_RANGE: bool ok, then the first and the last line. */
  static class RangeRet implements XDR
  {
    TcEditorTextRange range;
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      throw new IOException("ranges are not written by the client");
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      // Both ints are read only when the flag is true; Java evaluates constructor arguments left
      // to right, so the first int read becomes the first line.
      range = in.readBool() ? new TcEditorTextRange(in.readInt(), in.readInt()) : null;
    }
  }

  /** Result of ERR_GET_LIST: a count, then that many errors, six entries each. */
  static class ErrorsRet implements XDR
  {
    Object[] errors;
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      throw new IOException("errors are not written by the client");
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      // Sized at six slots per error: for a count of 2 the array holds 12 objects, with Integer
      // values in slots 0 to 3 and 6 to 9 and optional strings, possibly null, in slots 4, 5, 10
      // and 11.
      errors = new Object[6 * in.readInt()];
      for (int i = 0; i < errors.length; i += 6) {
        for (int j = 0; j < 4; j++)
          errors[i + j] = Integer.valueOf(in.readInt());
        errors[i + 4] = readOptString(in);
        errors[i + 5] = readOptString(in);
      }
    }
  }

  /** The arguments of a call, written one after the other. */
  static class Args implements XDR
  {
    /**
     * Kept as given; write walks it in order, so the order in the caller's array is the wire
     * order.
     */
    private final Object[] m_args;

    Args(Object[] args)
    {
      m_args = args;
    }

    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      for (int i = 0; i < m_args.length; i++) {
        Object a = m_args[i];
        // The wire form is chosen by runtime type; anything that is not Integer, Boolean or
        // String[] is cast to String, so null goes out as an absent optional string and any other
        // type throws ClassCastException.
        if (a instanceof Integer)
          out.writeInt(((Integer) a).intValue());
        else if (a instanceof Boolean)
          out.writeBool(((Boolean) a).booleanValue());
        else if (a instanceof String[])
          writeOptStrings(out, (String[]) a);
        else
          writeOptString(out, (String) a);
      }
    }

    public void read(RPCInputStream in) throws RPCException, IOException
    {
      throw new IOException("arguments are not read by the client");
    }
  }

  /** Result: one int. */
  static class IntRet implements XDR
  {
    int value;
    public void write(RPCOutputStream out) throws RPCException, IOException { out.writeInt(value); }
    public void read(RPCInputStream in) throws RPCException, IOException { value = in.readInt(); }
  }

  /** Result: one bool. */
  static class BoolRet implements XDR
  {
    boolean value;
    public void write(RPCOutputStream out) throws RPCException, IOException { out.writeBool(value); }
    public void read(RPCInputStream in) throws RPCException, IOException { value = in.readBool(); }
  }

  /** Result: a string that may be absent. */
  static class StringRet implements XDR
  {
    String value;
    public void write(RPCOutputStream out) throws RPCException, IOException { writeOptString(out, value); }
    public void read(RPCInputStream in) throws RPCException, IOException { value = readOptString(in); }
  }

  /** Result of GET_VERSION. */
  static class VersionRet implements XDR
  {
    int major;
    int minor;
    String version;
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      out.writeInt(major);
      out.writeInt(minor);
      out.writeString(version);
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      major = in.readInt();
      minor = in.readInt();
      version = in.readString();
    }
  }

  /** One node; variable and type nodes come as their RPC classes with memory offset and size. */
  static TcStructuralNode readNode(RPCInputStream in) throws RPCException, IOException
  {
    // Id, parent id and kind come first because kind picks the node class before the remaining
    // fields are read.
    int id = in.readInt();
    int parentId = in.readInt();
    int kind = in.readInt();
    TcStructuralNode n;
    // KIND_VARIABLE is tested first; any other kind at or above KIND_TYPE_BOOL gets the type
    // subclass, and all lower kinds get a plain TcStructuralNode.
    if (kind == TcStructuralNode.KIND_VARIABLE)
      n = new TcSysRpcStructuralVarNode();
    else if (kind >= TcStructuralNode.KIND_TYPE_BOOL)
      n = new TcSysRpcStructuralTypeNode();
    else
      n = new TcStructuralNode();
    n.id = id;
    n.parentId = parentId;
    n.kind = kind;
    n.name = in.readString();
    n.visibility = in.readInt();
    n.flags = in.readInt();
    n.varKind = in.readInt();
    n.refId = in.readInt();
    n.declId = in.readInt();
    n.lower = in.readInt();
    n.upper = in.readInt();
    // Memory offset and size are always read to keep the stream aligned, then kept only where the
    // node class has room: variable nodes store both, type nodes only the size, and other nodes
    // drop them.
    int memOffset = in.readInt();
    int memSize = in.readInt();
    if (n instanceof TcSysRpcStructuralVarNode) {
      ((TcSysRpcStructuralVarNode) n).m_memOffset = memOffset;
      ((TcSysRpcStructuralVarNode) n).m_memSize = memSize;
    } else if (n instanceof TcSysRpcStructuralTypeNode) {
      ((TcSysRpcStructuralTypeNode) n).m_memSize = memSize;
    }
    // Value and directory entry path are optional and may be null.
    n.value = readOptString(in);
    n.dirEntryPath = readOptString(in);
    return n;
  }

  /** Result: bool ok, then the node when ok. */
  static class NodeRet implements XDR
  {
    TcStructuralNode node;
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      throw new IOException("nodes are not written by the client");
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      // A false flag leaves node null and nothing more is read.
      node = in.readBool() ? readNode(in) : null;
    }
  }

  /** Result: a count, then that many nodes. */
  static class NodesRet implements XDR
  {
    TcStructuralNode[] nodes;
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      throw new IOException("nodes are not written by the client");
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      nodes = new TcStructuralNode[in.readInt()];
      for (int i = 0; i < nodes.length; i++)
        nodes[i] = readNode(in);
    }
  }

  /** Result: a count, then that many pairs of name and value. */
  static class AttributesRet implements XDR
  {
    /**
     * Starts empty, so a failed or partial read still leaves a usable table holding whatever pairs
     * were read.
     */
    Hashtable attributes = new Hashtable();
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      throw new IOException("attributes are not written by the client");
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      int n = in.readInt();
      for (int i = 0; i < n; i++) {
        String name = in.readString();
        // The name is read before the value; a repeated name keeps only the last value.
        attributes.put(name, in.readString());
      }
    }
  }

  static TcDirEntry readEntry(RPCInputStream in) throws RPCException, IOException
  {
    // Reads name, path and kind in that order, the shared encoding of EntryRet and EntriesRet.
    TcDirEntry e = new TcDirEntry();
    e.name = in.readString();
    e.path = in.readString();
    e.kind = in.readInt();
    return e;
  }

  /** Result: bool ok, then the entry when ok. */
  static class EntryRet implements XDR
  {
    TcDirEntry entry;
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      throw new IOException("entries are not written by the client");
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      entry = in.readBool() ? readEntry(in) : null;
    }
  }

  /** Result: a count, then that many entries. */
  static class EntriesRet implements XDR
  {
    TcDirEntry[] entries;
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      throw new IOException("entries are not written by the client");
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      entries = new TcDirEntry[in.readInt()];
      for (int i = 0; i < entries.length; i++)
        entries[i] = readEntry(in);
    }
  }

  /** Result of MEMDUMP: bool ok, then a count and that many bytes, one int each. */
  static class MemRet implements XDR
  {
    int[] data;
    public void write(RPCOutputStream out) throws RPCException, IOException
    {
      throw new IOException("memory is not written by the client");
    }
    public void read(RPCInputStream in) throws RPCException, IOException
    {
      // A false flag yields null data, distinct from an ok answer with count 0, which yields an
      // empty array; each byte comes as a full int.
      if (in.readBool()) {
        data = new int[in.readInt()];
        for (int i = 0; i < data.length; i++)
          data[i] = in.readInt();
      } else {
        data = null;
      }
    }
  }
}
