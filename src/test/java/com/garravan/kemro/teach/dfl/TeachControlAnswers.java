/*
 * Keeps a teach control in memory for tests: the tests fill the structure tree with add(), set
 * values by path and create execution units with unit(). connect() wraps a Structure and an
 * Execution model, both reading these shared tables, in a stubbed KEDFLClient and returns a
 * KTcDfl. Structure serves the root and the children by parent id; Execution reads and writes
 * values under the lower-cased path, hands out copies of the units on each read, and carries out
 * the set-instruction-pointer and step commands on routine units. The other model methods answer
 * null, false or 0.
 */
package com.garravan.kemro.teach.dfl;

import com.garravan.kemro.teach.dfl.executor.KEDFLClient;
import com.garravan.kemro.teach.network.TcAccessHandle;
import com.garravan.kemro.teach.network.TcEditorTextRange;
import com.garravan.kemro.teach.network.TcExecUnit;
import com.garravan.kemro.teach.network.TcExecutionModel;
import com.garravan.kemro.teach.network.TcStructuralModel;
import com.garravan.kemro.teach.network.TcStructuralNode;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A teach control as the tests make it: a structure tree of nodes, values by path and execution
 * units; the commands set the instruction pointer and step one line on.
 */
public class TeachControlAnswers
{
  /**
   * Lists of child nodes keyed by parent id, each in the order the nodes were added.
   */
  public final Hashtable children = new Hashtable();
  /**
   * Set by add() for a KIND_ROOT node; if more than one root is added, the last one wins.
   */
  public TcStructuralNode root;
  /** values by full path (lower case), as text */
  public final Hashtable values = new Hashtable();
  /**
   * Each written value as "path=value", in write order and with the path's case as given.
   */
  public final Vector writes = new Vector();
  /**
   * The stored units; the commands change these, never the copies handed out.
   */
  public final Vector units = new Vector();

  /**
   * A root is not put in any child list. A non-root is appended to its parent's list, which is
   * created on first use, so the parent need not have been added yet.
   */
  public TcStructuralNode add(int id, int parent, int kind, String name, int refId)
  {
    TcStructuralNode n = new TcStructuralNode(id, parent, kind, name);
    n.refId = refId;
    if (kind == TcStructuralNode.KIND_ROOT) {
      root = n;
    } else {
      Vector v = (Vector) children.get(Integer.valueOf(parent));
      if (v == null)
        children.put(Integer.valueOf(parent), v = new Vector());
      v.addElement(n);
    }
    return n;
  }

  /**
   * Ids are not checked for duplicates; unitById finds the first unit that has the id.
   */
  public TcExecUnit unit(int id, int parent, int kind, String name, int structId)
  {
    TcExecUnit u = new TcExecUnit(id, parent, kind, name, structId);
    units.addElement(u);
    return u;
  }

  public TcExecUnit unitById(int id)
  {
    for (int i = 0; i < units.size(); i++) {
      if (((TcExecUnit) units.elementAt(i)).id == id)
        return (TcExecUnit) units.elementAt(i);
    }
    return null;
  }

  /**
   * Every call gives a new KTcDfl whose models share this object's tables; the client refuses
   * write access, reports version 1.0, has no local path, and its close does nothing.
   */
  public KTcDfl connect()
  {
    return new KTcDfl(new KEDFLClient(new Structure(), null, new Execution()) {
      public boolean setWriteAccess(boolean access) { return false; }
      public int getMajorVersion() { return 1; }
      public int getMinorVersion() { return 0; }
      public String getVersion() { return "1.0"; }
      public String getLocalPath() { return null; }
      public void close() { }
    });
  }

  class Structure extends TcStructuralModel
  {
    public TcStructuralNode getRoot() { return root; }

    /**
     * A node with no children gets an empty array, not null.
     */
    public TcStructuralNode[] getChildren(TcStructuralNode node)
    {
      Vector v = (Vector) children.get(Integer.valueOf(node.id));
      TcStructuralNode[] a = new TcStructuralNode[v == null ? 0 : v.size()];
      if (v != null)
        v.copyInto(a);
      return a;
    }

    public Hashtable getAttributes(TcStructuralNode node) { return new Hashtable(); }
    public boolean setAttribute(TcStructuralNode node, String name, String value, boolean remove) { return false; }
    public boolean saveAttributes(TcStructuralNode node) { return false; }
    public TcAccessHandle getVarAccessHandle(String path) { return null; }
    public TcStructuralNode addProgram(TcStructuralNode project, String name) { return null; }
    public TcStructuralNode addRoutine(TcStructuralNode p, String n, TcStructuralNode r, int f, int v) { return null; }
    public TcStructuralNode renameVariable(TcStructuralNode v, String n) { return null; }
    public TcStructuralNode moveVariable(TcStructuralNode v, TcStructuralNode s) { return null; }
    public TcStructuralNode addVariable(TcStructuralNode s, String n, TcStructuralNode t, boolean g) { return null; }
    public boolean removeVariable(TcStructuralNode v) { return false; }
    public boolean buildProject(String path, boolean build) { return false; }
    public boolean writeBackSaveValues(TcStructuralNode node) { return false; }
  }

  class Execution extends TcExecutionModel
  {
    public int[] getTcMemdump(int offset, int size, TcAccessHandle handle) { return null; }
    public int[] getTcMemdump(TcStructuralNode type, TcStructuralNode component, TcAccessHandle handle, int[] buffer) { return null; }

    /**
     * A path with no value gives a null entry. Only the lookup is lower-cased, so keys put into
     * values directly must be lower case or they are never found.
     */
    public String[] readValues(String[] paths)
    {
      String[] v = new String[paths.length];
      for (int i = 0; i < paths.length; i++)
        v[i] = (String) values.get(paths[i].toLowerCase());
      return v;
    }

    /**
     * Always succeeds; the value is stored under the lower-cased path, so a following readValues
     * with any case finds it.
     */
    public boolean writeValue(String path, String value)
    {
      writes.addElement(path + "=" + value);
      values.put(path.toLowerCase(), value);
      return true;
    }

    public TcExecUnit[] getExecUnits()
    {
      // Only state, line and mainFlowLine are copied, so a command's change shows only on the next
      // read, and changing a returned unit leaves the stored one as it was.
      TcExecUnit[] a = new TcExecUnit[units.size()];
      for (int i = 0; i < a.length; i++) {
        // each reading gives new unit objects, as the connection does
        TcExecUnit u = (TcExecUnit) units.elementAt(i);
        a[i] = new TcExecUnit(u.id, u.parentId, u.kind, u.name, u.structId);
        a[i].state = u.state;
        a[i].line = u.line;
        a[i].mainFlowLine = u.mainFlowLine;
      }
      return a;
    }

    /**
     * Works only on a routine unit that exists; key and params are ignored. Example: setting the
     * instruction pointer to 5 and then stepping leaves mainFlowLine at 6, and any other command
     * returns false.
     */
    public boolean execCommand(int command, int id, int arg, String key, String[] params)
    {
      TcExecUnit u = unitById(id);
      if (u == null || u.kind != TcExecUnit.KIND_ROUTINE)
        return false;
      if (command == TcExecUnit.CMD_SET_INSTRUCTION_POINTER)
        u.mainFlowLine = arg;
      else if (command == TcExecUnit.CMD_STEP)
        u.mainFlowLine++;
      else
        return false;
      return true;
    }

    public boolean copyValue(String dest, String src, boolean assign) { return false; }
    public int getVarFlags(String path) { return 0; }
    public String[] getMapTarget(String path) { return null; }
    public boolean setMapTarget(String path, String kind, String target) { return false; }
    public String[] getMoveMacros(String path) { return null; }
    public boolean executeMoveMacro(String path, String macro) { return false; }
    public boolean teachVariable(String path) { return false; }
    public int openEditor(TcStructuralNode program) { return 0; }
    public boolean closeEditor(int editor) { return false; }
    public TcEditorTextRange getEditorTextRange(int editor) { return null; }
    public String getEditorLine(int editor, int line) { return null; }
    public boolean insertEditorText(int editor, int line, String text) { return false; }
    public boolean removeEditorText(int editor, int line, int count) { return false; }
    public boolean checkCompilerErrors(TcStructuralNode project) { return false; }
    public Object[] getCompilerErrors(TcStructuralNode project) { return null; }
    public boolean isCodePointActivated() { return false; }
    public boolean setCodePointActivated(boolean activated) { return false; }
    public int[] getCodePoints(TcStructuralNode routine) { return null; }
    public boolean setCodePoint(TcStructuralNode routine, int line, boolean enabled) { return false; }
    public boolean removeCodePoint(TcStructuralNode routine, int line) { return false; }
  }
}
