/*
 * Builds a KTcDfl structure tree from Answers, a TcStructuralModel that keeps its nodes in vectors
 * keyed by parent id. It checks variable path parsing and printing, and the listener calls when a
 * program is added or a variable renamed. addProgram and renameVariable answer with whatever the
 * addedProgram and renamed fields hold, so a test accepts or refuses a command by setting a field
 * first. Client passes Answers to KEDFLClient with null for its other two arguments. Recorder logs
 * each listener call as text.
 */
package com.garravan.kemro.teach.dfl.structural;

import static org.junit.Assert.*;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.executor.KEDFLClient;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarArray;
import com.garravan.kemro.teach.network.TcAccessHandle;
import com.garravan.kemro.teach.network.TcStructuralModel;
import com.garravan.kemro.teach.network.TcStructuralNode;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The structure tree as built from the teach control's answers: path conversion both ways and the
 * listener calls of an added program.
 */
public class KStructAdministratorTest
{
  /** Answers of a teach control, kept as nodes by parent id. */
  static class Answers extends TcStructuralModel
  {
    /**
     * Integer parent id to a Vector of child nodes in the order they were added; getChildren hands
     * out that order.
     */
    final Hashtable children = new Hashtable();
    TcStructuralNode root;
    TcStructuralNode addedProgram;
    TcStructuralNode renamed;

    /**
     * The root is kept apart and never listed as a child; every other node is appended under its
     * parent's id, and refId is stored for all kinds.
     */
    TcStructuralNode add(int id, int parent, int kind, String name, int refId)
    {
      TcStructuralNode n = new TcStructuralNode(id, parent, kind, name);
      n.refId = refId;
      if (kind == TcStructuralNode.KIND_ROOT) {
        root = n;
      } else {
        // The vector for a parent is made on its first child.
        Vector v = (Vector) children.get(Integer.valueOf(parent));
        if (v == null)
          children.put(Integer.valueOf(parent), v = new Vector());
        v.addElement(n);
      }
      return n;
    }

    public TcStructuralNode getRoot() { return root; }

    public TcStructuralNode[] getChildren(TcStructuralNode node)
    {
      Vector v = (Vector) children.get(Integer.valueOf(node.id));
      // A node with no children gets an empty array, never null.
      TcStructuralNode[] a = new TcStructuralNode[v == null ? 0 : v.size()];
      if (v != null)
        v.copyInto(a);
      return a;
    }

    /**
     * Project and name are ignored: a null field means the command is refused, otherwise the
     * prepared node is the answer.
     */
    public TcStructuralNode addProgram(TcStructuralNode project, String name)
    {
      if (addedProgram == null)
        return null;
      return addedProgram;
    }

    /**
     * The remaining operations answer with an empty table, false or null, except renameVariable,
     * which gives the renamed field.
     */
    public Hashtable getAttributes(TcStructuralNode node) { return new Hashtable(); }
    public boolean setAttribute(TcStructuralNode node, String name, String value, boolean remove) { return false; }
    public boolean saveAttributes(TcStructuralNode node) { return false; }
    public TcAccessHandle getVarAccessHandle(String path) { return null; }
    public TcStructuralNode addRoutine(TcStructuralNode p, String n, TcStructuralNode r, int f, int v) { return null; }
    public TcStructuralNode renameVariable(TcStructuralNode v, String n) { return renamed; }
    public TcStructuralNode moveVariable(TcStructuralNode v, TcStructuralNode s) { return null; }
    public TcStructuralNode addVariable(TcStructuralNode s, String n, TcStructuralNode t, boolean g) { return null; }
    public boolean removeVariable(TcStructuralNode v) { return false; }
    public boolean buildProject(String path, boolean build) { return false; }
    public boolean writeBackSaveValues(TcStructuralNode node) { return false; }
  }

  static class Client extends KEDFLClient
  {
    Client(TcStructuralModel structure)
    {
      super(structure, null, null);
    }

    public boolean setWriteAccess(boolean access) { return false; }
    public int getMajorVersion() { return 0; }
    public int getMinorVersion() { return 0; }
    public String getVersion() { return null; }
    public String getLocalPath() { return null; }
    public void close() { }
  }

  /** Records the listener calls. */
  static class Recorder implements KStructAdministratorListener
  {
    final Vector calls = new Vector();
    public void nodeInserted(KStructNode parent, KStructNode node) { calls.addElement("inserted " + parent + " " + node); }
    public void nodeRemoved(KStructNode parent, KStructNode node) { calls.addElement("removed " + parent + " " + node); }
    public void treeChanged(KStructNode parent) { calls.addElement("changed " + parent); }
  }

  private Answers answers;
  private KTcDfl dfl;

  @Before
  public void setUp()
  {
    answers = new Answers();
    answers.add(1, 0, TcStructuralNode.KIND_ROOT, null, 0);
    answers.add(2, 1, TcStructuralNode.KIND_TYPE_DINT, "DINT", 0);
    answers.add(3, 1, TcStructuralNode.KIND_TYPE_REAL, "REAL", 0);
    answers.add(10, 1, TcStructuralNode.KIND_SYSTEM, "_system", 0);
    answers.add(11, 10, TcStructuralNode.KIND_GLOBAL, "_global", 0);
    answers.add(20, 10, TcStructuralNode.KIND_PROJECT, "prj1", 0);
    // the program comes before the types its variable uses
    answers.add(30, 20, TcStructuralNode.KIND_PROGRAM, "prog", 0);
    // refId 46 is TStation. The chain the path test walks: station is TStation, points is TPoints
    // (45), an array of TPoint (40) whose x is DINT (2) and y is REAL (3).
    answers.add(50, 30, TcStructuralNode.KIND_VARIABLE, "station", 46);
    answers.add(40, 20, TcStructuralNode.KIND_TYPE_STRUCT, "TPoint", 0);
    answers.add(41, 40, TcStructuralNode.KIND_VARIABLE, "x", 2);
    answers.add(42, 40, TcStructuralNode.KIND_VARIABLE, "y", 3);
    // For an array type, refId is the element type and lower/upper the index bounds: 0..3, four
    // elements, so index 2 is inside.
    TcStructuralNode arr = answers.add(45, 20, TcStructuralNode.KIND_TYPE_ARRAY, "TPoints", 40);
    arr.lower = 0;
    arr.upper = 3;
    answers.add(46, 20, TcStructuralNode.KIND_TYPE_STRUCT, "TStation", 0);
    answers.add(47, 46, TcStructuralNode.KIND_VARIABLE, "points", 45);
    dfl = new KTcDfl(new Client(answers));
  }

  @Test
  public void pathConversionBothWays()
  {
    // Case differs from the stored names and is still resolved. The result holds only the variable
    // parts: station, the points array, the index as an Integer, and x; the scope names _system,
    // prj1 and prog are not in it.
    Object[] path = dfl.structure.getVariableComponentPath("_SYSTEM.Prj1.prog.station.points[2].X");
    assertNotNull(path);
    assertEquals(4, path.length);
    assertEquals("station", ((KStructVar) path[0]).getKey());
    assertTrue(path[1] instanceof KStructVarArray);
    assertEquals(Integer.valueOf(2), path[2]);
    assertEquals("x", ((KStructVar) path[3]).getKey());

    // Printed back with the names as stored, in lower case.
    assertEquals("_system.prj1.prog.station.points[2].x", dfl.structure.getFullPath(path));
    // convertPath leaves out the scope prefix and keeps the part from the variable on.
    assertEquals("station.points[2].x", dfl.structure.convertPath(path));
    // and the text read back gives the same path
    assertArrayEquals(path, dfl.structure.getVariableComponentPath(dfl.structure.getFullPath(path)));

    // an index on a structure, a missing component and a scope alone name no variable
    assertNull(dfl.structure.getVariableComponentPath("_system.prj1.prog.station[1]"));
    // TPoint has only x and y.
    assertNull(dfl.structure.getVariableComponentPath("_system.prj1.prog.station.points[2].z"));
    assertNull(dfl.structure.getVariableComponentPath("_system.prj1.prog"));
    // The path's first element is the same object the plain node lookup returns.
    assertSame(path[0], dfl.structure.getKStructNode("_system.prj1.prog.station"));
  }

  @Test
  public void addedProgramIsInsertedAndHeard()
  {
    Recorder rec = new Recorder();
    dfl.structure.addStructAdministratorListener(rec);
    KStructProject prj = dfl.structure.getKStructProject("prj1");
    assertNotNull(prj);

    // refused: nothing changes, nobody is told
    assertNull(dfl.structure.addProgramInc(prj, "prog2"));
    assertEquals(0, rec.calls.size());

    // Node 60 is listed under prj1 in the answers, and its unnamed routine 61 under node 60. The
    // administrator finds that routine through getChildren, since addProgram returns only the
    // program node.
    answers.addedProgram = answers.add(60, 20, TcStructuralNode.KIND_PROGRAM, "prog2", 0);
    answers.addedProgram.dirEntryPath = "/prj1/prog2.tip";
    TcStructuralNode unnamed = answers.add(61, 60, TcStructuralNode.KIND_ROUTINE, "*", 0);
    unnamed.flags = TcStructuralNode.FLAG_UNNAMED;

    KStructNode prog2 = dfl.structure.addProgramInc(prj, "prog2");
    assertTrue(prog2 instanceof KStructProgram);
    // One insertion only, with prj1 as parent; the unnamed routine is not told separately.
    assertEquals(1, rec.calls.size());
    assertEquals("inserted prj1 prog2", rec.calls.elementAt(0));
    assertSame(prj, prog2.getParent());
    assertTrue(prj.programs.contains(prog2));
    assertEquals("_system.prj1.prog2", prog2.getPath());
    assertNotNull(((KStructProgram) prog2).getUnNamedRoutine());
    // The lookup by directory entry ignores case: "/PRJ1" still finds the program.
    assertSame(prog2, dfl.structure.getProgramOrUnit("/PRJ1/prog2.tip"));

    // Once removed, the recorder hears nothing: the count stays at the single call from before.
    dfl.structure.removeStructAdministratorListener(rec);
    answers.addedProgram = answers.add(62, 20, TcStructuralNode.KIND_PROGRAM, "prog3", 0);
    assertNotNull(dfl.structure.addProgramInc(prj, "prog3"));
    assertEquals(1, rec.calls.size());
  }

  /**
   * A renamed variable is told inserted before the old one removed: a screen with a node per type
   * dropped the type's node when its last variable went first, and hung the new one below a new,
   * empty node.
   */
  @Test
  public void renamedVariableIsInsertedBeforeTheOldIsRemoved()
  {
    Recorder rec = new Recorder();
    dfl.structure.addStructAdministratorListener(rec);
    // Same parent (prog, 30) and type (refId 46) as station, under a new id 51 and the new name.
    answers.renamed = new TcStructuralNode(51, 30, TcStructuralNode.KIND_VARIABLE, "post");
    answers.renamed.refId = 46;
    assertNotNull(dfl.structure.renameVariableInc((KStructVar) dfl.structure.getKStructNode("_system.prj1.prog.station"), "post"));
    // Insertion of the new node before removal of the old, both under prog.
    assertEquals("[inserted prog post, removed prog station]", rec.calls.toString());
  }
}
