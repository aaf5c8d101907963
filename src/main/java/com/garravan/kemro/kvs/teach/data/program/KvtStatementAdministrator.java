package com.garravan.kemro.kvs.teach.data.program;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.edit.KEditor;
import com.garravan.kemro.teach.dfl.structural.KStructBlock;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructScope;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeAny;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeLReal;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeReal;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.network.TcEditorTextRange;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Changes the statements of a routine in the teach control's editor. Lines are counted from the
 * first line of the routine's text (0). Each change that the teach control takes is told to the
 * listeners with what undoes it: a replace with the old text (type 0), a removal with the removed
 * text (type 1), an insertion with the inserted text (type 2); count is the number of lines the
 * routine has at line after the change (0, 2) or the number removed (1).
 * <p>
 * It also resolves the names of statements in a scope (variables, routines, programs, constants
 * and literal values), builds the parameters of routine calls and declares and removes the
 * variables the program editor makes for them.
 */
public class KvtStatementAdministrator
{
  /** A replace: undone by replacing count lines at line with text. */
  private static final int REPLACED = 0;
  /** A removal: undone by inserting text at line. */
  private static final int REMOVED  = 1;
  /** An insertion: undone by removing count lines at line. */
  private static final int INSERTED = 2;

  /**
   * Told of each change of a routine's statements.
   */
  public interface ChangeListener
  {
    public void statementChanged(int type, int line, int count, String text);
  }

  /** Attribute of a formal parameter that may be left out of a call. */
  private static final String OPTIONAL = "optional";
  /** Attribute of a formal parameter that starts with the name last given for its type. */
  private static final String REUSE    = "reuse";
  /** Attribute that hides a variable from the views (see KvtHideTable). */
  private static final String HIDE     = "hide";

  /**
   * True when the variables made for parameters are declared global in the project; else they
   * are declared in the program.
   */
  public static boolean projectScope = false;

  /**
   * A parameter of a routine call: the formal parameter with its name and type, the actual name
   * the call gives and what that name stands for, and the variable made for it, if any.
   */
  public static class Parameter
  {
    public final KStructVar  formalVar;
    public final String      formalName;
    public final KStructType formalType;
    public final boolean     isOptional;
    public final boolean     reuse;
    public String            actualName;
    public Object            actualValue;
    public KStructVar        createdVar;

    public Parameter(KStructVar formal)
    {
      formalVar = formal;
      formalName = formal.getKey();
      formalType = formal.getKStructType();
      isOptional = formal.containsAttribute(OPTIONAL);
      reuse = formal.containsAttribute(REUSE);
    }
  }

  private static final Vector    m_listeners = new Vector();
  /** The name last given, by key of the formal type, for parameters marked reuse. */
  private static final Hashtable m_reuse     = new Hashtable();

  private KvtStatementAdministrator()
  {
  }

  public static void init()
  {
    m_listeners.removeAllElements();
  }

  public static void addListener(ChangeListener l)
  {
    if (!m_listeners.contains(l))
      m_listeners.addElement(l);
  }

  /** Inserts the lines of text before the given line of the routine. */
  public static boolean insert(String text, KStructRoutine routine, int line)
  {
    return change(text, routine, line, 0, INSERTED);
  }

  /** Replaces count lines from the given line of the routine by the lines of text. */
  public static boolean replace(String text, KStructRoutine routine, int line, int count)
  {
    return change(text, routine, line, count, REPLACED);
  }

  /** Removes count lines from the given line of the routine. */
  public static boolean remove(KStructRoutine routine, int line, int count)
  {
    return change(null, routine, line, count, REMOVED);
  }

  private static boolean change(String text, KStructRoutine routine, int line, int count, int type)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    KStructProgram program = getProgram(routine);
    if (dfl == null || program == null || line < 0 || count < 0)
      return false;
    if (text != null && !text.endsWith("\n"))
      text = text + "\n";
    String old;
    int newCount;
    synchronized (dfl.getLockObject()) {
      KEditor editor = dfl.editor.getKEditor(program);
      if (editor == null)
        return false;
      try {
        TcEditorTextRange range = editor.getTextRange(program);
        if (range == null || line + count > range.getLineCount())
          return false;
        int first = range.getFirstLine() + line;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < count; i++)
          buf.append(editor.getLine(first + i)).append('\n');
        old = buf.toString();
        if (count > 0 && !editor.removeText(first, count))
          return false;
        if (text != null && !editor.insertText(first, text)) {
          // the old lines go back, so a refused text leaves the routine as it was
          if (count > 0)
            editor.insertText(first, old);
          return false;
        }
        newCount = text != null ? countLines(text) : 0;
      }
      catch (Exception e) {
        KvtLogger.error(KvtStatementAdministrator.class, "change: ", e);
        return false;
      }
      finally {
        dfl.editor.dismissKEditor(editor);
      }
    }
    // the teach control marks the referenced variables anew after an edit (Check used asks them)
    dfl.structure.reloadTree();
    if (type == INSERTED)
      fireStatementChanged(INSERTED, line, newCount, text);
    else if (type == REMOVED)
      fireStatementChanged(REMOVED, line, count, old);
    else
      fireStatementChanged(REPLACED, line, newCount, old);
    return true;
  }

  private static int countLines(String text)
  {
    int n = 0;
    for (int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', i + 1))
      n++;
    return n;
  }

  /** The program a routine belongs to; null when there is none. */
  static KStructProgram getProgram(KStructNode node)
  {
    while (node != null && !(node instanceof KStructProgram))
      node = node.getParent();
    return (KStructProgram) node;
  }

  private static void fireStatementChanged(int type, int line, int count, String text)
  {
    Vector v = (Vector) m_listeners.clone();
    for (int i = 0; i < v.size(); i++)
      ((ChangeListener) v.elementAt(i)).statementChanged(type, line, count, text);
  }

  // ---- names ----

  /** The type a type stands for, with the alias names taken away. */
  public static KStructType skipAlias(KStructType type)
  {
    while (type != null && type.isAliasType())
      type = type.getKStructType();
    return type;
  }

  /**
   * What a name of a statement stands for, seen from scope: a literal value (a quoted string as
   * written, TRUE/FALSE as Boolean, a number as Integer, Long or, with a point or exponent or for
   * a REAL type, Float), the variable (part) as KStructVarWrapper, the routine type of a routine
   * variable, or the routine, program, constant or type of that name. The parameters of a call
   * ("f(a, b)") are not looked at. Null when the name stands for nothing.
   */
  public static Object getVaraiblesOrValueForName(String name, KStructType type, KStructNode scope)
  {
    if (name == null)
      return null;
    name = name.trim();
    int call = name.indexOf('(');
    if (call >= 0 && !name.startsWith("\""))
      name = name.substring(0, call).trim();
    if (name.length() == 0)
      return null;
    Object value = getValue(name, skipAlias(type));
    if (value != null)
      return value;
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl == null || scope == null)
      return null;
    synchronized (dfl.getLockObject()) {
      int end = firstEnd(name, 0);
      KStructNode n = find(name.substring(0, end).trim(), scope);
      while (n != null && !(n instanceof KStructVar) && end < name.length()) {
        // a step below a program, unit type or other node that is no variable
        int next = firstEnd(name, end + 1);
        n = n.getChild(name.substring(end + 1, next).trim());
        end = next;
      }
      if (!(n instanceof KStructVar))
        return (end >= name.length()) ? n : null;
      KStructType t = skipAlias(((KStructVar) n).getKStructType());
      while (t instanceof KStructTypeMapTo)
        t = skipAlias(t.getKStructType());
      if (end >= name.length() && t instanceof KStructTypeRoutine)
        return t;
      if (t instanceof KStructTypeUnit && end < name.length() && name.charAt(end) == '.') {
        // a routine of the unit the variable is an instance of
        KStructNode r = t.getChild(name.substring(end + 1).trim());
        if (r instanceof KStructRoutine)
          return r;
      }
      return dfl.variable.createKStructVarWrapper(n.getPath() + name.substring(end));
    }
  }

  /** The end of the name step starting at from: the next '.' or '[', or the end of the text. */
  private static int firstEnd(String name, int from)
  {
    int i = from;
    while (i < name.length() && name.charAt(i) != '.' && name.charAt(i) != '[')
      i++;
    return i;
  }

  /** The literal value the text stands for; null when it is no literal. */
  private static Object getValue(String text, KStructType type)
  {
    if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\""))
      return text;
    if (text.equalsIgnoreCase("TRUE"))
      return Boolean.TRUE;
    if (text.equalsIgnoreCase("FALSE"))
      return Boolean.FALSE;
    char c = text.charAt(0);
    if (!Character.isDigit(c) && c != '-' && c != '+' && c != '.')
      return null;
    try {
      boolean real = type instanceof KStructTypeReal || type instanceof KStructTypeLReal;
      if (real || text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0)
        return Float.valueOf(text);
      long l = Long.parseLong(text);
      if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
        return Integer.valueOf((int) l);
      return Long.valueOf(l);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * The node of the key declared in scope or a scope above it, or in a global project beside
   * one of them; null when there is none.
   */
  private static KStructNode find(String key, KStructNode scope)
  {
    for (KStructNode s = scope; s != null; s = s.getParent()) {
      KStructNode n = s.getChild(key);
      if (n != null)
        return n;
      n = findInGlobal(key, s);
      if (n != null)
        return n;
    }
    return null;
  }

  private static KStructNode findInGlobal(String key, KStructNode scope)
  {
    if (!(scope instanceof KStructScope))
      return null;
    KStructNodeVector projects = ((KStructScope) scope).projects;
    for (int i = 0; i < projects.getChildCount(); i++) {
      KStructNode p = projects.getChild(i);
      if (p instanceof KStructGlobal && p != scope) {
        KStructNode n = p.getChild(key);
        if (n != null)
          return n;
      }
    }
    return null;
  }

  /**
   * True when the name is declared in scope; up also looks at the scopes above it (and the
   * global projects beside them), down at the programs and routines below it.
   */
  public static boolean checkInScope(String name, KStructNode scope, boolean up, boolean down)
  {
    if (name == null || scope == null)
      return false;
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    Object lock = (dfl != null) ? dfl.getLockObject() : new Object();
    synchronized (lock) {
      if (scope.getChild(name) != null)
        return true;
      if (up && find(name, scope) != null)
        return true;
      return down && declaredBelow(name, scope);
    }
  }

  private static boolean declaredBelow(String name, KStructNode scope)
  {
    Vector below = new Vector();
    if (scope instanceof KStructProject)
      below.addAll(((KStructProject) scope).programs);
    if (scope instanceof KStructScope)
      below.addAll(((KStructScope) scope).projects);
    if (scope instanceof KStructBlock)
      below.addAll(((KStructBlock) scope).routines);
    for (int i = 0; i < below.size(); i++) {
      KStructNode n = (KStructNode) below.elementAt(i);
      if (n.getChild(name) != null || declaredBelow(name, n))
        return true;
    }
    return false;
  }

  /** The start of the names proposed for new variables of the type: its prefix, else its name. */
  public static String createNameFor(KStructType type)
  {
    String prefix = KvtUserTypeAdministrator.getPrefixFor(type);
    return (prefix != null) ? prefix : type.getKey();
  }

  /** The first number from 1 that, put after the prefix, gives a name not yet used in scope. */
  public static int getNextVarSequenceNumber(String prefix, KStructNode scope)
  {
    int i = 1;
    while (checkInScope(prefix + i, scope, true, true))
      i++;
    return i;
  }

  // ---- variables ----

  /**
   * Declares a variable of the type: with global in the project of scope (global to it), else in
   * the program of scope (or scope itself when it lies in no program). A hidden variable is kept
   * out of the views. Answers the new variable, null when the teach control refuses it.
   */
  public static KStructVar addVariable(String name, KStructType type, KStructNode scope, boolean global, boolean hidden)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl == null || name == null || type == null || scope == null)
      return null;
    KStructNode target = scope;
    while (target != null && !(global ? target instanceof KStructProject : target instanceof KStructProgram))
      target = target.getParent();
    if (target == null)
      target = scope;
    KStructVar v = dfl.structure.addVariableInc(target, name, type, global);
    if (v != null && hidden)
      v.setAttribute(HIDE, "true");
    return v;
  }

  /** Like addVariable; a name null is made from the type (createNameFor and the next free number). */
  public static KStructVar createVariable(String name, KStructType type, KStructNode scope, boolean global, boolean hidden)
  {
    if (name == null && type != null && scope != null) {
      String prefix = createNameFor(type);
      name = prefix + getNextVarSequenceNumber(prefix, scope);
    }
    return addVariable(name, type, scope, global, hidden);
  }

  /** Removes the declaration of the variable; false when the teach control refuses. */
  public static boolean removeVariable(KStructVar variable)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    return dfl != null && variable != null && dfl.structure.removeVariableInc(variable);
  }

  // ---- parameters ----

  /** The actual parameters of a call statement "f(a, g(b), c)": {"a", "g(b)", "c"}; none without a list. */
  public static String[] getParameterInCallStatement(String callStatement)
  {
    Vector names = new Vector();
    int open = (callStatement != null) ? callStatement.indexOf('(') : -1;
    int close = (open >= 0) ? callStatement.lastIndexOf(')') : -1;
    if (close > open) {
      String list = callStatement.substring(open + 1, close);
      int depth = 0;
      boolean quoted = false;
      int start = 0;
      for (int i = 0; i < list.length(); i++) {
        char c = list.charAt(i);
        if (c == '"')
          quoted = !quoted;
        else if (!quoted && (c == '(' || c == '['))
          depth++;
        else if (!quoted && (c == ')' || c == ']'))
          depth--;
        else if (!quoted && depth == 0 && c == ',') {
          names.addElement(list.substring(start, i).trim());
          start = i + 1;
        }
      }
      String last = list.substring(start).trim();
      if (last.length() > 0 || !names.isEmpty())
        names.addElement(last);
    }
    String[] a = new String[names.size()];
    names.copyInto(a);
    return a;
  }

  /**
   * The parameters of a call: the formal parameters with the actual names given and what they
   * stand for in scope. Null when the call gives more names than the routine has parameters.
   */
  public static Parameter[] getParameters(KStructNodeVector formals, String[] names, KStructRoutine scope)
  {
    if (names == null)
      names = new String[0];
    if (names.length > formals.getChildCount())
      return null;
    Parameter[] params = new Parameter[formals.getChildCount()];
    for (int i = 0; i < params.length; i++) {
      params[i] = new Parameter((KStructVar) formals.getChild(i));
      if (i < names.length && names[i].length() > 0) {
        params[i].actualName = names[i];
        params[i].actualValue = getVaraiblesOrValueForName(names[i], params[i].formalType, scope);
      }
    }
    return params;
  }

  /**
   * The parameters of a new call in the program: each takes its default name (defaultNames, by
   * position) when that stands for something in the program; a default name that stands for
   * nothing gets a variable of that name for a parameter passed by reference (createdVar).
   */
  public static Parameter[] getNewParameter(KStructNodeVector formals, KStructProgram program, String[] defaultNames)
  {
    KStructNode scope = program;
    if (program != null && program.getUnNamedRoutine() != null)
      scope = program.getUnNamedRoutine();
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    Parameter[] params = new Parameter[formals.getChildCount()];
    for (int i = 0; i < params.length; i++) {
      Parameter p = new Parameter((KStructVar) formals.getChild(i));
      params[i] = p;
      String name = (defaultNames != null && i < defaultNames.length) ? defaultNames[i] : null;
      if (name == null || name.trim().length() == 0)
        continue;
      name = name.trim();
      Object value = getVaraiblesOrValueForName(name, p.formalType, scope);
      if (value == null && dfl != null && scope != null && !p.formalVar.isValueParameter()) {
        KStructType t = getDefaultActualParamType(p, scope);
        if (t != null && !checkInScope(name, scope, true, true)) {
          p.createdVar = addVariable(name, t, scope, projectScope, false);
          if (p.createdVar != null)
            value = dfl.variable.createKStructVarWrapper(p.createdVar);
        }
      }
      if (value != null) {
        p.actualName = name;
        p.actualValue = value;
      }
    }
    return params;
  }

  /**
   * The type of a variable made for the parameter: its formal type without alias names and
   * mappings; null for a parameter of any type, which no variable can be declared of.
   */
  public static KStructType getDefaultActualParamType(Parameter param, KStructNode scope)
  {
    KStructType t = skipAlias(param.formalType);
    while (t instanceof KStructTypeMapTo)
      t = skipAlias(t.getKStructType());
    return (t instanceof KStructTypeAny) ? null : t;
  }

  /**
   * The statement that calls the routine with the actual names of the parameters, after the
   * prefix and ending in a newline: "f(a, , c)\n"; parameters left out at the end are dropped.
   */
  public static String createCallStatement(String prefix, Object routine, Parameter[] params)
  {
    StringBuffer args = new StringBuffer();
    int used = 0;
    for (int i = 0; params != null && i < params.length; i++) {
      if (params[i].actualName != null)
        used = i + 1;
    }
    for (int i = 0; i < used; i++) {
      if (i > 0)
        args.append(", ");
      if (params[i].actualName != null)
        args.append(params[i].actualName);
    }
    return prefix + ((KStructNode) routine).getKey() + "(" + args + ")\n";
  }

  /** The name last given for parameters marked reuse of the type of the key; null when none. */
  public static Object getReuseVariable(String typeKey)
  {
    return (typeKey != null) ? m_reuse.get(typeKey) : null;
  }

  public static void putReuseVariable(String typeKey, String name)
  {
    if (typeKey != null && name != null)
      m_reuse.put(typeKey, name);
  }
}
