/*
 * Builds an in-memory teach control and drives KvtStatementAdministrator against it. Answers
 * serves a fixed structural tree, Editor keeps the program text as a vector of lines, and Client
 * joins both into a KEDFLClient. setUp wraps the client in a KTcDfl, puts it into
 * KvtSystemCommunicator's private static field by reflection, and takes the unnamed routine of
 * prog; tearDown clears that field again. Each test then checks the editor lines, the listener
 * calls recorded by Calls, the reference flag of the variable home, or the parameter and value
 * parsing helpers.
 */
package com.garravan.kemro.kvs.teach.data.program;

import static org.junit.Assert.*;

import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.executor.KEDFLClient;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.network.TcAccessHandle;
import com.garravan.kemro.teach.network.TcEditorTextRange;
import com.garravan.kemro.teach.network.TcExecUnit;
import com.garravan.kemro.teach.network.TcExecutionModel;
import com.garravan.kemro.teach.network.TcStructuralModel;
import com.garravan.kemro.teach.network.TcStructuralNode;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The statement rules the program editor rests on: KvtStatementAdministrator inserting, replacing
 * and removing statements of a routine in the teach control's editor, and the listener calls that
 * tell the program controller how to undo each change.
 */
public class KvtStatementAdministratorTest
{
  /** Answers of a teach control: root, _system, project prj, program prog with its unnamed routine. */
  static class Answers extends TcStructuralModel
  {
    /**
     * Maps a parent id, boxed as Integer, to a Vector of its child nodes in the order they were
     * added; the root node sits apart in root.
     */
    final Hashtable children = new Hashtable();
    TcStructuralNode root;

    /**
     * The root is stored in root and every other node is appended under its parent, with the
     * parent's vector made on first use. Adding the same id twice appends a second node rather
     * than replacing the first. The node is returned so a caller can set further fields such as
     * refId.
     */
    TcStructuralNode add(int id, int parent, int kind, String name, int flags)
    {
      TcStructuralNode n = new TcStructuralNode(id, parent, kind, name);
      n.flags = flags;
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

    public TcStructuralNode getRoot() { return root; }

    /**
     * A node with no recorded children, such as routine 5, gets an empty array rather than null.
     * The array is a copy, so callers cannot change the stored vector.
     */
    public TcStructuralNode[] getChildren(TcStructuralNode node)
    {
      Vector v = (Vector) children.get(Integer.valueOf(node.id));
      TcStructuralNode[] a = new TcStructuralNode[v == null ? 0 : v.size()];
      if (v != null)
        v.copyInto(a);
      return a;
    }

    /**
     * The remaining structural operations answer with empty attributes, false or null, so any
     * change made through them reports failure.
     */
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

  /** The editor of the teach control over the lines of the one program. */
  static class Editor extends TcExecutionModel
  {
    final Vector lines = new Vector();

    public int openEditor(TcStructuralNode program) { return 1; }
    public boolean closeEditor(int editor) { return true; }
    /**
     * The range is inclusive at both ends: three lines give 0 to 2, and an empty editor gives 0 to
     * -1.
     */
    public TcEditorTextRange getEditorTextRange(int editor) { return new TcEditorTextRange(0, lines.size() - 1); }
    /**
     * Asking beyond the last line yields null.
     */
    public String getEditorLine(int editor, int line) { return line < lines.size() ? (String) lines.elementAt(line) : null; }

    /**
     * The line may equal the current size, which appends at the end; anything larger is refused.
     */
    public boolean insertEditorText(int editor, int line, String text)
    {
      if (line > lines.size())
        return false;
      int at = line;
      // Only pieces that end in a newline become lines; any rest after the last newline is
      // dropped. For example, "p\nq\n" inserted at 1 puts "p" at 1 and "q" at 2.
      for (int s = 0, e = text.indexOf('\n'); e >= 0; s = e + 1, e = text.indexOf('\n', s))
        lines.insertElementAt(text.substring(s, e), at++);
      return true;
    }

    /**
     * Refused when the range runs past the end. Removing 2 lines from index 2 of 3 lines gives 4 >
     * 3, which is refused. Otherwise the same index is removed count times, because each removal
     * shifts the later lines up.
     */
    public boolean removeEditorText(int editor, int line, int count)
    {
      if (line + count > lines.size())
        return false;
      for (int i = 0; i < count; i++)
        lines.removeElementAt(line);
      return true;
    }

    public int[] getTcMemdump(int offset, int size, TcAccessHandle handle) { return null; }
    public int[] getTcMemdump(TcStructuralNode type, TcStructuralNode component, TcAccessHandle handle, int[] buffer) { return null; }
    public String[] readValues(String[] paths) { return null; }
    public boolean writeValue(String path, String value) { return false; }
    public boolean copyValue(String dest, String src, boolean assign) { return false; }
    public int getVarFlags(String path) { return 0; }
    public String[] getMapTarget(String path) { return null; }
    public boolean setMapTarget(String path, String kind, String target) { return false; }
    public String[] getMoveMacros(String path) { return null; }
    public boolean executeMoveMacro(String path, String macro) { return false; }
    public boolean teachVariable(String path) { return false; }
    public TcExecUnit[] getExecUnits() { return new TcExecUnit[0]; }
    public boolean execCommand(int command, int id, int arg, String key, String[] params) { return false; }
    public boolean checkCompilerErrors(TcStructuralNode project) { return false; }
    public Object[] getCompilerErrors(TcStructuralNode project) { return null; }
    public boolean isCodePointActivated() { return false; }
    public boolean setCodePointActivated(boolean activated) { return false; }
    public int[] getCodePoints(TcStructuralNode routine) { return null; }
    public boolean setCodePoint(TcStructuralNode routine, int line, boolean enabled) { return false; }
    public boolean removeCodePoint(TcStructuralNode routine, int line) { return false; }
  }

  /**
   * Passes null as the middle constructor argument. setWriteAccess answers with the access it was
   * asked for, so a request for write access is always granted.
   */
  static class Client extends KEDFLClient
  {
    Client(TcStructuralModel structure, TcExecutionModel execution)
    {
      super(structure, null, execution);
    }

    public boolean setWriteAccess(boolean access) { return access; }
    public int getMajorVersion() { return 1; }
    public int getMinorVersion() { return 0; }
    public String getVersion() { return "1.0"; }
    public String getLocalPath() { return null; }
    public void close() {}
  }

  /** Records the listener calls. */
  static class Calls implements KvtStatementAdministrator.ChangeListener
  {
    final Vector calls = new Vector();

    public void statementChanged(int type, int line, int count, String text)
    {
      // Each call is kept as "type line count [text]" so a test can compare it as one string.
      calls.addElement(type + " " + line + " " + count + " [" + text + "]");
    }
  }

  private Answers        m_answers;
  private Editor         m_editor;
  private KStructRoutine m_routine;
  private Calls          m_calls;

  /**
   * Ids 1 to 5 run from the root through _system and prj down to prog and its unnamed routine.
   * AXISPOS (6) is a type unit under _system, and home (7) is a variable of prog whose refId
   * points at it.
   */
  @Before
  public void setUp() throws Exception
  {
    Answers a = m_answers = new Answers();
    a.add(1, 0, TcStructuralNode.KIND_ROOT, "", 0);
    a.add(2, 1, TcStructuralNode.KIND_SYSTEM, "_system", 0);
    a.add(3, 2, TcStructuralNode.KIND_PROJECT, "prj", TcStructuralNode.FLAG_USER);
    a.add(4, 3, TcStructuralNode.KIND_PROGRAM, "prog", TcStructuralNode.FLAG_USER);
    a.add(5, 4, TcStructuralNode.KIND_ROUTINE, "", TcStructuralNode.FLAG_UNNAMED);
    a.add(6, 2, TcStructuralNode.KIND_TYPE_UNIT, "AXISPOS", 0);
    a.add(7, 4, TcStructuralNode.KIND_VARIABLE, "home", TcStructuralNode.FLAG_USER).refId = 6;
    m_editor = new Editor();
    m_editor.lines.addElement("a := 1;");
    m_editor.lines.addElement("b := 2;");
    m_editor.lines.addElement("c := 3;");
    KTcDfl dfl = new KTcDfl(new Client(a, m_editor));
    setTcDfl(dfl);
    // The dotted path is resolved by the KTcDfl structure built from Answers, which yields prog's
    // KStructProgram.
    m_routine = ((KStructProgram) dfl.structure.getKStructNode("_system.prj.prog")).getUnNamedRoutine();

    KvtStatementAdministrator.init();
    m_calls = new Calls();
    KvtStatementAdministrator.addListener(m_calls);
  }

  @After
  public void tearDown() throws Exception
  {
    // Clears the static connection so that later tests cannot reach this test's models.
    setTcDfl(null);
  }

  /** The communicator holds the connection it made; here it is handed the one made above. */
  private static void setTcDfl(KTcDfl dfl) throws Exception
  {
    // The field is static, so set is called with a null target; setAccessible is needed because
    // the field is private.
    Field f = KvtSystemCommunicator.class.getDeclaredField("m_tcDfl");
    f.setAccessible(true);
    f.set(null, dfl);
  }

  /**
   * Copies the current editor lines so they can be compared with assertArrayEquals.
   */
  private String[] lines()
  {
    String[] s = new String[m_editor.lines.size()];
    m_editor.lines.copyInto(s);
    return s;
  }

  @Test
  public void insertReplaceRemoveChangeTheRoutineAndTellHowToUndo()
  {
    // Two lines inserted at 1 push "b" and "c" down to 3 and 4.
    assertTrue(KvtStatementAdministrator.insert("x := 0;\ny := 0;", m_routine, 1));
    assertArrayEquals(new String[] {"a := 1;", "x := 0;", "y := 0;", "b := 2;", "c := 3;"}, lines());

    assertTrue(KvtStatementAdministrator.replace("z := 9;", m_routine, 1, 2));
    assertArrayEquals(new String[] {"a := 1;", "z := 9;", "b := 2;", "c := 3;"}, lines());

    // Removes "b" and "c", which now sit at 2 and 3.
    assertTrue(KvtStatementAdministrator.remove(m_routine, 2, 2));
    assertArrayEquals(new String[] {"a := 1;", "z := 9;"}, lines());

    // insert: undone by removing 2 lines at 1; replace: by putting back the old 2 lines over the
    // 1 new one; remove: by inserting the removed text
    assertEquals("2 1 2 [x := 0;\ny := 0;\n]", m_calls.calls.elementAt(0));
    assertEquals("0 1 1 [x := 0;\ny := 0;\n]", m_calls.calls.elementAt(1));
    assertEquals("1 2 2 [b := 2;\nc := 3;\n]", m_calls.calls.elementAt(2));
    assertEquals(3, m_calls.calls.size());
  }

  /** After an edit the tree takes the flags the teach control marks anew: Check used asks them. */
  @Test
  public void anEditTakesTheReferenceFlagsAnew()
  {
    // home is found as a child of prog, the routine's parent, and this same object is checked
    // again after the edit.
    KStructVar home = (KStructVar) m_routine.getParent().getChild("home");
    assertFalse(home.isReferenced());
    ((Vector) m_answers.children.get(Integer.valueOf(4))).removeElementAt(1);
    m_answers.add(7, 4, TcStructuralNode.KIND_VARIABLE, "home", TcStructuralNode.FLAG_USER | TcStructuralNode.FLAG_REFERENCED).refId = 6;
    assertTrue(KvtStatementAdministrator.insert("PTP(home);", m_routine, 0));
    assertTrue(home.isReferenced());
  }

  @Test
  public void aChangeBeyondTheRoutineIsRefusedAndToldToNoOne()
  {
    // 2 + 5 > 3, so the Editor refuses the removal.
    assertFalse(KvtStatementAdministrator.remove(m_routine, 2, 5));
    assertFalse(KvtStatementAdministrator.replace("q;", m_routine, 3, 1));
    assertArrayEquals(new String[] {"a := 1;", "b := 2;", "c := 3;"}, lines());
    assertEquals(0, m_calls.calls.size());
  }

  @Test
  public void callStatementsSplitAtTheirOwnCommasAndLiteralsAreValues()
  {
    // Splitting happens only at top-level commas: the commas inside the nested call and inside the
    // quoted literal stay in place, and the trailing empty parameter comes back as "".
    assertArrayEquals(new String[] {"a", "g(b, c)", "\"x,y\"", ""},
                      KvtStatementAdministrator.getParameterInCallStatement("f(a, g(b, c), \"x,y\", )"));
    // Empty parentheses give no parameters at all rather than one empty string.
    assertEquals(0, KvtStatementAdministrator.getParameterInCallStatement("f()").length);
    // A numeric literal becomes an Integer, TRUE a Boolean, and an unknown name null. A name such
    // as prog resolves to the program node that holds the routine.
    assertEquals(Integer.valueOf(12), KvtStatementAdministrator.getVaraiblesOrValueForName("12", null, m_routine));
    assertEquals(Boolean.TRUE, KvtStatementAdministrator.getVaraiblesOrValueForName("TRUE", null, m_routine));
    assertNull(KvtStatementAdministrator.getVaraiblesOrValueForName("nothing", null, m_routine));
    assertSame(m_routine.getParent(), KvtStatementAdministrator.getVaraiblesOrValueForName("prog", null, m_routine));
    // a call's parameter that names a whole variable of a unit type (the position of "PTP(home)")
    assertNotNull(KvtStatementAdministrator.getVaraiblesOrValueForName("home", null, m_routine));
  }

  /** A statement with a comment after it on its line is that statement, not a comment (its Edit took it for one). */
  @Test
  public void aStatementWithATrailingCommentKeepsItsKind()
  {
    // The trailing comment must not turn the assignment into a COMMENT; only a line that holds
    // nothing but the comment is of that kind.
    assertEquals(KvtStatementType.ASSIGNMENT, KvtStatementType.getType("a := 1; (* start *)", m_routine));
    assertEquals(KvtStatementType.COMMENT, KvtStatementType.getType("(* start *)", m_routine));
  }
}
