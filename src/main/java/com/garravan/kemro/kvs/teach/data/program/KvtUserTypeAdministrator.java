package com.garravan.kemro.kvs.teach.data.program;

import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructBlock;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.KStructScope;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeAny;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The types a user may declare variables of, by name: the public types of the root, the system
 * and the global projects. The list is read on first use and again after the structure of the
 * teach control changed. A type with the attribute "no_var" is offered for selection but not for
 * new variables; its attribute "prefix" gives the start of the names proposed for new variables.
 */
public class KvtUserTypeAdministrator
{
  private static final String NO_VAR = "no_var";
  private static final String PREFIX = "prefix";

  /** The user types by name, in the order of the structure; null until read. */
  private static Vector   m_types;
  private static Hashtable m_typeByName;
  private static KTcDfl   m_dfl;

  private static final KStructAdministratorListener m_listener = new KStructAdministratorListener() {
    public void nodeInserted(KStructNode parent, KStructNode node) { clear(); }
    public void nodeRemoved(KStructNode parent, KStructNode node) { clear(); }
    public void treeChanged(KStructNode parent) { clear(); }
  };

  private KvtUserTypeAdministrator()
  {
  }

  private static synchronized void clear()
  {
    m_types = null;
    m_typeByName = null;
  }

  /** Reads the user types when not read yet or when the connection changed. */
  private static synchronized void load()
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl != m_dfl) {
      m_dfl = dfl;
      m_types = null;
      if (dfl != null)
        dfl.structure.addStructAdministratorListener(m_listener);
    }
    if (m_types != null)
      return;
    m_types = new Vector();
    m_typeByName = new Hashtable();
    KStructRoot root = (dfl != null) ? dfl.structure.getRoot() : null;
    if (root == null)
      return;
    addTypes(root);
    for (int i = 0; i < root.projects.getChildCount(); i++) {
      KStructNode sys = root.projects.getChild(i);
      addTypes(sys);
      if (sys instanceof KStructScope) {
        KStructNodeVector prjs = ((KStructScope) sys).projects;
        for (int j = 0; j < prjs.getChildCount(); j++) {
          if (prjs.getChild(j) instanceof KStructGlobal)
            addTypes(prjs.getChild(j));
        }
      }
    }
  }

  private static void addTypes(KStructNode scope)
  {
    Vector v = typesOf(scope);
    for (int i = 0; i < v.size(); i++) {
      KStructType t = (KStructType) v.elementAt(i);
      String name = t.getKey();
      if (!t.isPrivate() && !m_typeByName.containsKey(name.toUpperCase())) {
        m_typeByName.put(name.toUpperCase(), t);
        m_types.addElement(name);
      }
    }
  }

  /** The types declared directly in the scope (types and units). */
  private static Vector typesOf(KStructNode scope)
  {
    Vector v = new Vector();
    if (scope instanceof KStructBlock) {
      KStructNodeVector types = ((KStructBlock) scope).types;
      for (int i = 0; i < types.getChildCount(); i++) {
        if (types.getChild(i) instanceof KStructType)
          v.addElement(types.getChild(i));
      }
    }
    if (scope instanceof KStructProject) {
      KStructNodeVector units = ((KStructProject) scope).units;
      for (int i = 0; i < units.getChildCount(); i++) {
        if (units.getChild(i) instanceof KStructType && !v.contains(units.getChild(i)))
          v.addElement(units.getChild(i));
      }
    }
    return v;
  }

  /**
   * The names of the user types.
   */
  public static synchronized Vector getUserTypes()
  {
    load();
    return (Vector) m_types.clone();
  }

  /**
   * The names of the user types, sorted without regard to case.
   */
  public static Vector getSortedUserTypes()
  {
    Vector v = getUserTypes();
    for (int i = 1; i < v.size(); i++) {
      String s = (String) v.elementAt(i);
      int j = i;
      while (j > 0 && ((String) v.elementAt(j - 1)).compareToIgnoreCase(s) > 0) {
        v.setElementAt(v.elementAt(j - 1), j);
        j--;
      }
      v.setElementAt(s, j);
    }
    return v;
  }

  /**
   * The names of the types seen from scope (the scope and the scopes above it, then the user
   * types) whose values can stand where type is asked for: the type itself, its aliases, the
   * units derived from it, and for ANY every type. withSelf false leaves type itself out.
   */
  public static Vector getUserTypes(KStructType type, KStructNode scope, boolean withSelf)
  {
    Vector names = new Vector();
    if (type == null)
      return names;
    KStructType target = base(type);
    Vector all = visibleTypes(scope);
    for (int i = 0; i < all.size(); i++) {
      KStructType t = (KStructType) all.elementAt(i);
      if (!withSelf && t == type)
        continue;
      if (target instanceof KStructTypeAny || fits(t, target)) {
        if (!names.contains(t.getKey()))
          names.addElement(t.getKey());
      }
    }
    return names;
  }

  /**
   * The names of the user types new variables may be declared of. withNoVar true also lists the
   * types marked no_var.
   */
  public static Vector getNewVarUserTypes(boolean withNoVar)
  {
    Vector names = getUserTypes();
    if (!withNoVar) {
      for (int i = names.size() - 1; i >= 0; i--) {
        KStructType t = findType((String) names.elementAt(i), null);
        if (t == null || !canDeclare(t))
          names.removeElementAt(i);
      }
    }
    return names;
  }

  /**
   * The names of the types seen from scope that new variables may be declared of and whose values
   * can stand where type is asked for.
   */
  public static Vector getNewVarUserTypes(KStructType type, KStructNode scope)
  {
    Vector names = getUserTypes(type, scope, true);
    for (int i = names.size() - 1; i >= 0; i--) {
      KStructType t = findType((String) names.elementAt(i), scope);
      if (t == null || !canDeclare(t))
        names.removeElementAt(i);
    }
    return names;
  }

  /**
   * The start of the names proposed for new variables of the type (its attribute "prefix", or
   * that of the type it stands for); null when it has none.
   */
  public static String getPrefixFor(KStructType type)
  {
    for (KStructType t = type; t != null; t = (t.getKStructType() != t) ? t.getKStructType() : null) {
      Object p = t.getAttribute(PREFIX);
      if (p != null && p.toString().trim().length() > 0)
        return p.toString().trim();
    }
    return null;
  }

  /**
   * The type of the name seen from scope: declared in the scope or a scope above it, else a user
   * type; null when there is none.
   */
  public static KStructType findType(String name, KStructNode scope)
  {
    if (name == null)
      return null;
    for (KStructNode n = scope; n != null; n = n.getParent()) {
      Vector v = typesOf(n);
      for (int i = 0; i < v.size(); i++) {
        KStructType t = (KStructType) v.elementAt(i);
        if (t.getKey().equalsIgnoreCase(name))
          return t;
      }
    }
    synchronized (KvtUserTypeAdministrator.class) {
      load();
      return (KStructType) m_typeByName.get(name.trim().toUpperCase());
    }
  }

  /** The types seen from scope, nearest first, then the user types. */
  private static Vector visibleTypes(KStructNode scope)
  {
    Vector all = new Vector();
    for (KStructNode n = scope; n != null; n = n.getParent()) {
      Vector v = typesOf(n);
      for (int i = 0; i < v.size(); i++)
        all.addElement(v.elementAt(i));
    }
    Vector user = getUserTypes();
    for (int i = 0; i < user.size(); i++) {
      KStructType t = findType((String) user.elementAt(i), null);
      if (t != null && !all.contains(t))
        all.addElement(t);
    }
    return all;
  }

  /** The type a map-to or alias finally stands for. */
  private static KStructType base(KStructType t)
  {
    KStructType b = t.getKStructType();
    return (b != null) ? b : t;
  }

  /** True when values of t can stand where target is asked for. */
  private static boolean fits(KStructType t, KStructType target)
  {
    KStructType b = base(t);
    if (b == target)
      return true;
    if (b instanceof KStructTypeUnit && target instanceof KStructTypeUnit) {
      for (KStructTypeUnit u = ((KStructTypeUnit) b).getBaseUnit(); u != null; u = u.getBaseUnit()) {
        if (u == target)
          return true;
      }
    }
    return false;
  }

  /** Variables can be declared of every type but the no_var ones. */
  private static boolean canDeclare(KStructType t)
  {
    return !t.containsAttribute(NO_VAR);
  }
}
