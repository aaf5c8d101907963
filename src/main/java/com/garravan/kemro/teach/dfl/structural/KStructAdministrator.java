package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConst;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConstEnum;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConstString;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.*;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarFactory;
import com.garravan.kemro.teach.network.TcStructuralModel;
import com.garravan.kemro.teach.network.TcStructuralNode;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The structure tree of the teach control (KTcDfl.structure). The tree is read from the teach
 * control on first use and again after a project is built or destroyed; changes made through the
 * ...Inc methods are sent to the teach control and put into the tree in place. Listeners hear of
 * every change.
 * <p>
 * Paths: the full path of a node is the keys from the top scope down to it, joined by dots
 * ("_system.prj1.prog.var"); keys are compared ignoring case. A variable component path is an
 * Object[]: the variable first, then for each step below it the component variable or the array
 * index (an Integer); as text the components follow with a dot and the indexes in brackets
 * ("_system.prj1.prog.var.pos[2].x").
 */
public class KStructAdministrator
{
  public final KStructVarFactory variableFactory = new KStructVarFactory();

  private final KTcDfl    m_dfl;
  private KStructRoot     m_root;
  private final Hashtable m_nodes = new Hashtable();
  private final Vector    m_listeners = new Vector();
  private final Vector    m_multikinematicListeners = new Vector();

  public KStructAdministrator(KTcDfl dfl)
  {
    m_dfl = dfl;
  }

  private TcStructuralModel model()
  {
    return m_dfl.client.structure;
  }

  // ---- the tree ----

  /** The root of the tree, read from the teach control on first use; null when it gives none. */
  public KStructRoot getRoot()
  {
    synchronized (m_dfl.getLockObject()) {
      if (m_root == null)
        load();
      return m_root;
    }
  }

  /**
   * Reads the whole tree again and tells the listeners what changed: a node the teach control
   * added (a built project) is made and told as inserted, one it dropped (a destroyed project)
   * is taken out and told as removed, each at the top of its branch; the nodes it kept stay as
   * they are and take over its flags. A tree not read before is read and told as changed.
   */
  public void reload()
  {
    reloadTree();
    fireKinematikChanged();
  }

  /**
   * As reload, without telling the kinematics: after a program edit, whose referenced variables
   * the teach control marks anew.
   */
  public void reloadTree()
  {
    KStructRoot root = null;
    Vector inserted = new Vector();
    Vector removed = new Vector();
    synchronized (m_dfl.getLockObject()) {
      if (m_root == null) {
        load();
        root = m_root;
      }
      else
        update(inserted, removed);
    }
    if (root != null)
      fireTreeChanged(root);
    for (int i = 0; i < removed.size(); i += 2)
      fireNodeRemoved((KStructNode) removed.elementAt(i), (KStructNode) removed.elementAt(i + 1));
    for (int i = 0; i < inserted.size(); i += 2)
      fireNodeInserted((KStructNode) inserted.elementAt(i), (KStructNode) inserted.elementAt(i + 1));
  }

  /** Compares the tree the teach control gives with the one read; adds parent, node pairs. */
  private void update(Vector inserted, Vector removed)
  {
    Vector all = new Vector();
    TcStructuralNode r = model().getRoot();
    if (r != null) {
      all.addElement(r);
      collect(r, all);
    }
    Hashtable read = new Hashtable();
    Vector added = new Vector();
    for (int i = 0; i < all.size(); i++) {
      TcStructuralNode tc = (TcStructuralNode) all.elementAt(i);
      read.put(Integer.valueOf(tc.id), tc);
      KStructNode n = getNodeById(tc.id);
      if (n != null)
        n.getTcStructuralNode().flags = tc.flags;
      else
        added.addElement(tc);
    }
    Vector gone = new Vector(m_nodes.keySet());
    for (int i = 0; i < gone.size(); i++) {
      if (read.containsKey(gone.elementAt(i)))
        continue;
      KStructNode n = (KStructNode) m_nodes.remove(gone.elementAt(i));
      KStructNode parent = n.getParent();
      if (parent != null && read.containsKey(Integer.valueOf(parent.getTcStructuralNode().id))) {
        KStructNodeVector v = parent.getChildVector(n);
        if (v != null)
          v.removeElement(n);
        removed.addElement(parent);
        removed.addElement(n);
      }
    }
    make(added, null, null);
    for (int i = 0; i < added.size(); i++) {
      KStructNode n = getNodeById(((TcStructuralNode) added.elementAt(i)).id);
      if (n != null && n.getParent() != null && !added.contains(n.getParent().getTcStructuralNode())) {
        inserted.addElement(n.getParent());
        inserted.addElement(n);
      }
    }
  }

  private void load()
  {
    m_nodes.clear();
    m_root = null;
    TcStructuralNode r = model().getRoot();
    if (r != null)
      m_root = (KStructRoot) build(r, null);
  }

  /** The node of the given teach control id; null when the tree has none. */
  public KStructNode getNodeById(int id)
  {
    return (KStructNode) m_nodes.get(Integer.valueOf(id));
  }

  /**
   * Builds the node of top and everything below it, as the teach control gives it, and hangs it
   * below parent. Scopes, routines and types are made first, then constants, then variables, so
   * that the types they refer to exist.
   */
  private KStructNode build(TcStructuralNode top, KStructNode parent)
  {
    Vector all = new Vector();
    all.addElement(top);
    collect(top, all);
    return make(all, top, parent);
  }

  /** Makes the nodes of all, top below parent, the others below the node of their parent id. */
  private KStructNode make(Vector all, TcStructuralNode top, KStructNode parent)
  {
    KStructNode topNode = null;
    for (int pass = 0; pass < 3; pass++) {
      for (int i = 0; i < all.size(); i++) {
        TcStructuralNode tc = (TcStructuralNode) all.elementAt(i);
        int p = (tc.kind == TcStructuralNode.KIND_VARIABLE) ? 2 : (tc.kind == TcStructuralNode.KIND_CONSTANT) ? 1 : 0;
        if (p != pass)
          continue;
        KStructNode par = (tc == top) ? parent : (KStructNode) m_nodes.get(Integer.valueOf(tc.parentId));
        KStructNode n = createNode(tc, par);
        if (n == null)
          continue;
        m_nodes.put(Integer.valueOf(tc.id), n);
        attach(par, n);
        if (tc.kind == TcStructuralNode.KIND_VARIABLE) {
          KStructNode decl = (KStructNode) m_nodes.get(Integer.valueOf(tc.declId));
          tc.setDeclarationNode(decl != null ? decl.getTcStructuralNode() : (par != null ? par.getTcStructuralNode() : null));
        }
        if (tc == top)
          topNode = n;
      }
    }
    return topNode;
  }

  private void collect(TcStructuralNode node, Vector all)
  {
    TcStructuralNode[] children = model().getChildren(node);
    for (int i = 0; children != null && i < children.length; i++) {
      all.addElement(children[i]);
      collect(children[i], all);
    }
  }

  private void attach(KStructNode parent, KStructNode child)
  {
    if (parent == null)
      return;
    child.setParent(parent);
    KStructNodeVector v = parent.getChildVector(child);
    if (v != null)
      v.addElement(child);
  }

  private KStructNode createNode(TcStructuralNode tc, KStructNode parent)
  {
    KTcDfl d = m_dfl;
    switch (tc.kind) {
      case TcStructuralNode.KIND_ROOT:          return new KStructRoot(tc, d);
      case TcStructuralNode.KIND_SYSTEM:        return new KStructSystem(tc, d);
      case TcStructuralNode.KIND_GLOBAL:        return new KStructGlobal(tc, d);
      case TcStructuralNode.KIND_PROJECT:       return new KStructProject(tc, d);
      case TcStructuralNode.KIND_PROGRAM:       return new KStructProgram(tc, d);
      case TcStructuralNode.KIND_ROUTINE:       return new KStructRoutine(tc, d);
      case TcStructuralNode.KIND_TYPE_BOOL:     return new KStructTypeBool(tc, d);
      case TcStructuralNode.KIND_TYPE_SINT:     return new KStructTypeSInt(tc, d);
      case TcStructuralNode.KIND_TYPE_INT:      return new KStructTypeInt(tc, d);
      case TcStructuralNode.KIND_TYPE_DINT:     return new KStructTypeDInt(tc, d);
      case TcStructuralNode.KIND_TYPE_LINT:     return new KStructTypeLInt(tc, d);
      case TcStructuralNode.KIND_TYPE_DWORD:    return new KStructTypeDWord(tc, d);
      case TcStructuralNode.KIND_TYPE_REAL:     return new KStructTypeReal(tc, d);
      case TcStructuralNode.KIND_TYPE_LREAL:    return new KStructTypeLReal(tc, d);
      case TcStructuralNode.KIND_TYPE_STRING:   return new KStructTypeString(tc, d);
      case TcStructuralNode.KIND_TYPE_ENUM:     return new KStructTypeEnum(tc, d);
      case TcStructuralNode.KIND_TYPE_SUBRANGE: return new KStructTypeSubrange(tc, d);
      case TcStructuralNode.KIND_TYPE_ARRAY:    return new KStructTypeArray(tc, d);
      case TcStructuralNode.KIND_TYPE_STRUCT:   return new KStructTypeStruct(tc, d);
      case TcStructuralNode.KIND_TYPE_UNIT:     return new KStructTypeUnit(tc, d);
      case TcStructuralNode.KIND_TYPE_ROUTINE:  return new KStructTypeRoutine(tc, d);
      case TcStructuralNode.KIND_TYPE_MAPTO:    return new KStructTypeMapTo(tc, d);
      case TcStructuralNode.KIND_TYPE_ANY:      return new KStructTypeAny(tc, d);
      case TcStructuralNode.KIND_CONSTANT: {
        if (parent instanceof KStructTypeEnum)
          return new KStructConstEnum(tc, d);
        KStructNode t = (KStructNode) m_nodes.get(Integer.valueOf(tc.refId));
        if (t instanceof KStructType && ((KStructType) t).getKStructType() instanceof KStructTypeString)
          return new KStructConstString(tc, d);
        return new KStructConst(tc, d);
      }
      case TcStructuralNode.KIND_VARIABLE: {
        KStructNode t = (KStructNode) m_nodes.get(Integer.valueOf(tc.refId));
        boolean component = tc.hasFlag(TcStructuralNode.FLAG_COMPONENT) || parent instanceof KStructType;
        return variableFactory.createNode(tc.name, tc.visibility, tc.varKind, tc.hasFlag(TcStructuralNode.FLAG_MAPTO),
                                          component, (t instanceof KStructType) ? (KStructType) t : null, tc, d);
      }
      default:
        return null;
    }
  }

  // ---- look-ups ----

  /**
   * The node at the given full path ("_system.prj1.prog") or at a path that starts with the key of
   * a project below the root ("prj1.prog", as the statement choice names a program); null when
   * there is none.
   */
  public KStructNode getKStructNode(String path)
  {
    if (path == null)
      return null;
    synchronized (m_dfl.getLockObject()) {
      KStructRoot root = getRoot();
      KStructNode n = root;
      StringTokenizer t = new StringTokenizer(path, ".");
      if (root != null && t.hasMoreTokens()) {
        String key = t.nextToken().trim();
        n = root.getChild(key);
        if (n == null)
          n = findProject(root, key);
      }
      while (n != null && t.hasMoreTokens())
        n = n.getChild(t.nextToken().trim());
      return n;
    }
  }

  /** The project of the given key anywhere below the root; null when there is none. */
  public KStructProject getKStructProject(String name)
  {
    synchronized (m_dfl.getLockObject()) {
      return findProject(getRoot(), name);
    }
  }

  private KStructProject findProject(KStructScope scope, String name)
  {
    for (int i = 0; scope != null && i < scope.projects.getChildCount(); i++) {
      KStructProject p = (KStructProject) scope.projects.getChild(i);
      if (p.getKey() != null && p.getKey().equalsIgnoreCase(name))
        return p;
      p = (p instanceof KStructScope) ? findProject((KStructScope) p, name) : null;
      if (p != null)
        return p;
    }
    return null;
  }

  /** The program or unit built from the file at the given directory path; null when none is. */
  public KStructNode getProgramOrUnit(String dirEntryPath)
  {
    synchronized (m_dfl.getLockObject()) {
      return findProgramOrUnit(getRoot(), dirEntryPath);
    }
  }

  private KStructNode findProgramOrUnit(KStructScope scope, String dirEntryPath)
  {
    for (int i = 0; scope != null && i < scope.projects.getChildCount(); i++) {
      KStructProject p = (KStructProject) scope.projects.getChild(i);
      KStructNodeVector[] v = {p.programs, p.units};
      for (int j = 0; j < v.length; j++) {
        for (int k = 0; k < v[j].getChildCount(); k++) {
          String e = v[j].getChild(k).getDirEntryPath();
          if (e != null && e.equalsIgnoreCase(dirEntryPath))
            return v[j].getChild(k);
        }
      }
      KStructNode n = (p instanceof KStructScope) ? findProgramOrUnit((KStructScope) p, dirEntryPath) : null;
      if (n != null)
        return n;
    }
    return null;
  }

  /**
   * The variable component path of the given text ("_system.prj1.prog.var.pos[2].x"); null when
   * the text names no variable or a step below it does not exist.
   */
  public Object[] getVariableComponentPath(String path)
  {
    if (path == null)
      return null;
    synchronized (m_dfl.getLockObject()) {
      Vector result = new Vector();
      KStructNode scope = getRoot();
      KStructType type = null;
      StringTokenizer t = new StringTokenizer(path, ".");
      while (t.hasMoreTokens()) {
        String token = t.nextToken().trim();
        int b = token.indexOf('[');
        String key = (b < 0 ? token : token.substring(0, b)).trim();
        KStructNode n;
        if (result.isEmpty()) {
          n = (scope != null) ? scope.getChild(key) : null;
          if (n instanceof KStructVar) {
            result.addElement(n);
          } else if (n instanceof KStructBlock && b < 0) {
            scope = n;
            continue;
          } else {
            return null;
          }
        } else {
          n = (type instanceof KStructTypeStruct || type instanceof KStructTypeUnit) ? type.getChild(key) : null;
          if (!(n instanceof KStructVar))
            return null;
          result.addElement(n);
        }
        type = resolve(((KStructVar) n).getKStructType());
        // the indexes: "[1][2]" or "[1,2]"
        while (b >= 0) {
          int e = token.indexOf(']', b);
          if (e < 0)
            return null;
          StringTokenizer idx = new StringTokenizer(token.substring(b + 1, e), ",");
          while (idx.hasMoreTokens()) {
            if (!(type instanceof KStructTypeArray))
              return null;
            try {
              result.addElement(Integer.valueOf(idx.nextToken().trim()));
            } catch (NumberFormatException ex) {
              return null;
            }
            type = resolve(((KStructTypeArray) type).getArrayElementKStructType());
          }
          b = token.indexOf('[', e);
        }
      }
      return result.isEmpty() ? null : result.toArray();
    }
  }

  private static KStructType resolve(KStructType t)
  {
    return (t != null) ? t.getKStructType() : null;
  }

  /** The text of a variable component path with the variable's full path; null for no path. */
  public String getFullPath(Object[] path)
  {
    if (path == null || path.length == 0 || !(path[0] instanceof KStructVar))
      return null;
    return appendComponents(new StringBuffer(((KStructVar) path[0]).getPath()), path);
  }

  /**
   * The text of a variable component path as a program names it: from the variable's key on,
   * without its scopes; null for no path.
   */
  public String convertPath(Object[] path)
  {
    if (path == null || path.length == 0 || !(path[0] instanceof KStructVar))
      return null;
    return appendComponents(new StringBuffer(((KStructVar) path[0]).getKey()), path);
  }

  private static String appendComponents(StringBuffer sb, Object[] path)
  {
    for (int i = 1; i < path.length; i++) {
      if (path[i] instanceof Integer)
        sb.append('[').append(path[i]).append(']');
      else
        sb.append('.').append(((KStructNode) path[i]).getKey());
    }
    return sb.toString();
  }

  // ---- changes ----

  /** Adds a program to a built project; answers the new program, null when refused. */
  public KStructNode addProgramInc(KStructProject project, String name)
  {
    KStructNode n;
    synchronized (m_dfl.getLockObject()) {
      TcStructuralNode tc = model().addProgram(project.getTcStructuralNode(), name);
      if (tc == null)
        return null;
      n = build(tc, project);
    }
    fireNodeInserted(project, n);
    return n;
  }

  /**
   * Adds a routine to a program (name "*" and flag KStructRoutine.UNNAMED_ROUTINE for the
   * program's own statements). Parameters are declared in the program text, not here: a routine
   * asked for with parameters is refused (null).
   */
  public KStructRoutine addRoutineInc(KStructBlock program, String name, KStructType returnType, int flags, int visibility, KStructNodeVector parameters)
  {
    if (parameters != null && !parameters.isEmpty())
      return null;
    KStructNode n;
    synchronized (m_dfl.getLockObject()) {
      TcStructuralNode tc = model().addRoutine(program.getTcStructuralNode(), name,
                                               returnType != null ? returnType.getTcStructuralNode() : null, flags, visibility);
      if (tc == null)
        return null;
      n = build(tc, program);
    }
    fireNodeInserted(program, n);
    return (KStructRoutine) n;
  }

  /** Renames a variable; answers the renamed variable (a new node), null when refused. */
  public KStructVar renameVariableInc(KStructVar variable, String newName)
  {
    KStructNode parent = variable.getParent();
    TcStructuralNode tc;
    synchronized (m_dfl.getLockObject()) {
      tc = model().renameVariable(variable.getTcStructuralNode(), newName);
    }
    return (KStructVar) replace(variable, tc, parent);
  }

  /** Moves a variable into another scope; answers the moved variable (a new node), null when refused. */
  public Object moveVariableInc(KStructVar variable, KStructNode scope)
  {
    TcStructuralNode tc;
    synchronized (m_dfl.getLockObject()) {
      tc = model().moveVariable(variable.getTcStructuralNode(), scope.getTcStructuralNode());
    }
    return replace(variable, tc, scope);
  }

  private KStructNode replace(KStructVar old, TcStructuralNode tc, KStructNode newParent)
  {
    if (tc == null)
      return null;
    KStructNode oldParent = old.getParent();
    KStructNode n;
    synchronized (m_dfl.getLockObject()) {
      KStructNodeVector v = (oldParent != null) ? oldParent.getChildVector(old) : null;
      if (v != null)
        v.removeElement(old);
      m_nodes.remove(Integer.valueOf(old.getTcStructuralNode().id));
      n = build(tc, newParent);
    }
    fireNodeInserted(newParent, n);
    fireNodeRemoved(oldParent, old);
    return n;
  }

  /**
   * Declares a variable of the type in the scope, global or local to it; answers the new
   * variable, null when refused.
   */
  public KStructVar addVariableInc(KStructNode scope, String name, KStructType type, boolean global)
  {
    KStructNode n;
    synchronized (m_dfl.getLockObject()) {
      TcStructuralNode tc = model().addVariable(scope.getTcStructuralNode(), name, type.getTcStructuralNode(), global);
      if (tc == null)
        return null;
      n = build(tc, scope);
    }
    fireNodeInserted(scope, n);
    return (KStructVar) n;
  }

  /** Removes the declaration of a variable; false when refused. */
  public boolean removeVariableInc(KStructVar variable)
  {
    KStructNode parent = variable.getParent();
    synchronized (m_dfl.getLockObject()) {
      if (!model().removeVariable(variable.getTcStructuralNode()))
        return false;
      KStructNodeVector v = (parent != null) ? parent.getChildVector(variable) : null;
      if (v != null)
        v.removeElement(variable);
      m_nodes.remove(Integer.valueOf(variable.getTcStructuralNode().id));
    }
    fireNodeRemoved(parent, variable);
    return true;
  }

  /** Builds the project stored at the given directory path and reads the tree again. */
  public boolean buildProject(String dirEntryPath)
  {
    boolean ok = model().buildProject(dirEntryPath, true);
    reload();
    return ok;
  }

  /** Destroys the built project stored at the given directory path and reads the tree again. */
  public boolean destroyProject(String dirEntryPath)
  {
    boolean ok = model().buildProject(dirEntryPath, false);
    reload();
    return ok;
  }

  // ---- listeners ----

  public void addStructAdministratorListener(KStructAdministratorListener l)
  {
    if (!m_listeners.contains(l))
      m_listeners.addElement(l);
  }

  public void removeStructAdministratorListener(KStructAdministratorListener l)
  {
    m_listeners.removeElement(l);
  }

  public void addMultikinematikListener(KMultikinematicListener l)
  {
    if (!m_multikinematicListeners.contains(l))
      m_multikinematicListeners.addElement(l);
  }

  public void removeMultikinematicListener(KMultikinematicListener l)
  {
    m_multikinematicListeners.removeElement(l);
  }

  private KStructAdministratorListener[] listeners()
  {
    synchronized (m_listeners) {
      KStructAdministratorListener[] l = new KStructAdministratorListener[m_listeners.size()];
      m_listeners.copyInto(l);
      return l;
    }
  }

  protected void fireNodeInserted(KStructNode parent, KStructNode node)
  {
    KStructAdministratorListener[] l = listeners();
    for (int i = 0; i < l.length; i++)
      l[i].nodeInserted(parent, node);
  }

  protected void fireNodeRemoved(KStructNode parent, KStructNode node)
  {
    KStructAdministratorListener[] l = listeners();
    for (int i = 0; i < l.length; i++)
      l[i].nodeRemoved(parent, node);
  }

  protected void fireTreeChanged(KStructNode parent)
  {
    KStructAdministratorListener[] l = listeners();
    for (int i = 0; i < l.length; i++)
      l[i].treeChanged(parent);
  }

  protected void fireKinematikChanged()
  {
    Object[] l;
    synchronized (m_multikinematicListeners) {
      l = m_multikinematicListeners.toArray();
    }
    for (int i = 0; i < l.length; i++)
      ((KMultikinematicListener) l[i]).kinematikChanged();
  }
}
