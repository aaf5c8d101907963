package com.garravan.kemro.teach.dfl.value;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.type.*;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.network.TcAccessHandle;
import com.garravan.kemro.teach.network.TcExecutionModel;

import java.util.Vector;

/**
 * The value of one variable or of one part of it (a component, an array element), given by its
 * variable component path (see KStructAdministrator): its type, its children, and its actual
 * value as last read from the teach control. KTcDfl.variable makes them; two wrappers of the same
 * path are equal.
 * <p>
 * Values are read and written as text over the connection and held as: Boolean (BOOL), Byte
 * (SINT), Short (INT), Integer (DINT, enumerations and subranges), Long (LINT), DWord (DWORD),
 * Float (REAL), Double (LREAL) and String (STRING). A value written must lie in the range of the
 * type.
 */
public class KStructVarWrapper
{
  // type kinds (getTypeKind)
  public static final int TYPE_NONE     = 0;
  public static final int TYPE_BOOL     = 1;
  public static final int TYPE_SINT     = 2;
  public static final int TYPE_DINT     = 3;
  public static final int TYPE_INT      = 4;
  public static final int TYPE_DWORD    = 5;
  public static final int TYPE_REAL     = 6;
  public static final int TYPE_STRING   = 7;
  public static final int TYPE_SUBRANGE = 8;
  public static final int TYPE_MAPTO    = 9;
  public static final int TYPE_ARRAY    = 10;
  public static final int TYPE_STRUCT   = 11;
  public static final int TYPE_UNIT     = 12;
  public static final int TYPE_ROUTINE  = 13;
  public static final int TYPE_ANY      = 14;
  public static final int TYPE_ENUM     = 20;
  public static final int TYPE_LINT     = 21;
  public static final int TYPE_LREAL    = 22;

  private static boolean s_autoEnter;

  private final KTcDfl   m_dfl;
  private final Object[] m_path;
  private final String   m_fullPath;
  private Object         m_value;
  private KMapTarget     m_mapTarget;
  private boolean        m_writeOnly;
  private int            m_flags = -2;
  private Vector         m_children;

  KStructVarWrapper(KTcDfl dfl, Object[] path)
  {
    m_dfl = dfl;
    m_path = path;
    m_fullPath = dfl.structure.getFullPath(path);
  }

  /**
   * With auto enter a value written is taken as the actual value at once (and the group given to
   * setActualValue hears of it); without it, it shows when it is read next.
   */
  public static void setAutoEnter(boolean autoEnter)
  {
    s_autoEnter = autoEnter;
  }

  KTcDfl getDfl()
  {
    return m_dfl;
  }

  private TcExecutionModel model()
  {
    return m_dfl.client.execution;
  }

  // ---- the path ----

  /** The variable component path: the variable, then component variables and array indexes. */
  public Object[] getVariableComponentPath()
  {
    return m_path;
  }

  /** The full path as text ("_system.prj1.prog.var.pos[2].x"). */
  public String getRootPathString()
  {
    return m_fullPath;
  }

  /** The variable the path starts with. */
  public KStructVar getRootVariable()
  {
    return (KStructVar) m_path[0];
  }

  /** The last variable on the path: the component, or the array variable of an element. */
  public KStructVar getKStructVar()
  {
    for (int i = m_path.length - 1; i > 0; i--) {
      if (m_path[i] instanceof KStructVar)
        return (KStructVar) m_path[i];
    }
    return (KStructVar) m_path[0];
  }

  /** True for an array element. */
  public boolean isArrayField()
  {
    return m_path[m_path.length - 1] instanceof Integer;
  }

  /** The key of the variable, "[i]" for an array element. */
  public String getKey()
  {
    Object last = m_path[m_path.length - 1];
    return (last instanceof Integer) ? "[" + last + "]" : ((KStructNode) last).getKey();
  }

  /** The wrapper of the part this one belongs to; null for a variable. */
  public KStructVarWrapper getParent()
  {
    if (m_path.length < 2)
      return null;
    Object[] p = new Object[m_path.length - 1];
    System.arraycopy(m_path, 0, p, 0, p.length);
    return new KStructVarWrapper(m_dfl, p);
  }

  public boolean equals(Object o)
  {
    return (o instanceof KStructVarWrapper) && ((KStructVarWrapper) o).m_dfl == m_dfl
           && ((KStructVarWrapper) o).m_fullPath.equalsIgnoreCase(m_fullPath);
  }

  public int hashCode()
  {
    return m_fullPath.toLowerCase().hashCode();
  }

  public String toString()
  {
    return m_fullPath;
  }

  // ---- the type ----

  /** The declared type of the part (for an array element the element type). */
  public KStructType getKStructType()
  {
    KStructType t = getKStructVar().getKStructType();
    if (isArrayField()) {
      // one element type per index after the last variable
      for (int i = m_path.length - 1; i > 0 && m_path[i] instanceof Integer; i--) {
        KStructType r = (t != null) ? t.getKStructType() : null;
        t = (r instanceof KStructTypeArray) ? ((KStructTypeArray) r).getArrayElementKStructType() : null;
      }
    }
    return t;
  }

  private KStructType resolvedType()
  {
    KStructType t = getKStructType();
    return (t != null && !(t instanceof KStructTypeMapTo)) ? t.getKStructType() : t;
  }

  /** The kind of the type (TYPE_...). */
  public int getTypeKind()
  {
    if (isMapTo())
      return TYPE_MAPTO;
    KStructType t = resolvedType();
    if (t instanceof KStructTypeBool)     return TYPE_BOOL;
    if (t instanceof KStructTypeSInt)     return TYPE_SINT;
    if (t instanceof KStructTypeInt)      return TYPE_INT;
    if (t instanceof KStructTypeDWord)    return TYPE_DWORD;
    if (t instanceof KStructTypeDInt)     return TYPE_DINT;
    if (t instanceof KStructTypeReal)     return TYPE_REAL;
    if (t instanceof KStructTypeString)   return TYPE_STRING;
    if (t instanceof KStructTypeSubrange) return TYPE_SUBRANGE;
    if (t instanceof KStructTypeArray)    return TYPE_ARRAY;
    if (t instanceof KStructTypeStruct)   return TYPE_STRUCT;
    if (t instanceof KStructTypeUnit)     return TYPE_UNIT;
    if (t instanceof KStructTypeRoutine)  return TYPE_ROUTINE;
    if (t instanceof KStructTypeAny)      return TYPE_ANY;
    if (t instanceof KStructTypeEnum)     return TYPE_ENUM;
    if (t instanceof KStructTypeLInt)     return TYPE_LINT;
    if (t instanceof KStructTypeLReal)    return TYPE_LREAL;
    return TYPE_NONE;
  }

  /** True for a MAPTO variable (a reference to another variable). */
  public boolean isMapTo()
  {
    return (!isArrayField() && getKStructVar().isMapTo()) || getKStructType() instanceof KStructTypeMapTo;
  }

  /** Smallest value of the type; null where the type has no order. */
  public Number getLowerRange()
  {
    KStructType t = resolvedType();
    return (t instanceof KStructTypeSimple) ? ((KStructTypeSimple) t).getDefaultLowerRange() : null;
  }

  /** Largest value of the type; null where the type has no order. */
  public Number getUpperRange()
  {
    KStructType t = resolvedType();
    return (t instanceof KStructTypeSimple) ? ((KStructTypeSimple) t).getDefaultUpperRange() : null;
  }

  // ---- children: components and array elements ----

  public boolean getAllowsChildren()
  {
    int k = getTypeKind();
    return k == TYPE_ARRAY || k == TYPE_STRUCT || k == TYPE_UNIT;
  }

  /** True once the children have been made. */
  public synchronized boolean isLoaded()
  {
    return m_children != null;
  }

  private synchronized Vector children()
  {
    if (m_children == null) {
      m_children = new Vector();
      KStructType t = resolvedType();
      // a MAPTO variable's parts are those of its target (of the declared type)
      if (t instanceof KStructTypeArray) {
        KStructTypeArray a = (KStructTypeArray) t;
        for (int i = a.getLowerBound(); i <= a.getUpperBound(); i++)
          m_children.addElement(child(Integer.valueOf(i)));
      } else if (t instanceof KStructTypeStruct || t instanceof KStructTypeUnit) {
        addComponents(t, m_children);
      }
    }
    return m_children;
  }

  private void addComponents(KStructType t, Vector v)
  {
    if (t instanceof KStructTypeUnit) {
      KStructTypeUnit base = ((KStructTypeUnit) t).getBaseUnit();
      if (base != null && base != t)
        addComponents(base, v);
    }
    Vector c = (t instanceof KStructTypeUnit) ? ((KStructTypeUnit) t).components : ((KStructTypeStruct) t).components;
    for (int i = 0; i < c.size(); i++)
      v.addElement(child(c.elementAt(i)));
  }

  private KStructVarWrapper child(Object step)
  {
    Object[] p = new Object[m_path.length + 1];
    System.arraycopy(m_path, 0, p, 0, m_path.length);
    p[m_path.length] = step;
    return new KStructVarWrapper(m_dfl, p);
  }

  public int getChildCount()
  {
    return children().size();
  }

  public KStructVarWrapper getChildAt(int index)
  {
    return (KStructVarWrapper) children().elementAt(index);
  }

  // ---- attributes and flags of the variable ----

  public boolean containsAttribute(String name)
  {
    return getKStructVar().containsAttribute(name);
  }

  public Object getAttribute(String name)
  {
    return getKStructVar().getAttribute(name);
  }

  /** True when statements of a program refer to the variable. */
  public boolean isReferenced()
  {
    return getRootVariable().isReferenced();
  }

  private synchronized int flags()
  {
    // asked once; an unanswered question is asked again next time
    if (m_flags == -2) {
      int f = model().getVarFlags(m_fullPath);
      if (f == -1)
        return 0;
      m_flags = f;
    }
    return m_flags;
  }

  public boolean isReadOnly()
  {
    return (flags() & TcExecutionModel.VAR_READONLY) != 0;
  }

  public boolean isConstant()
  {
    return (flags() & TcExecutionModel.VAR_CONSTANT) != 0;
  }

  public boolean isExportVariable()
  {
    return (flags() & TcExecutionModel.VAR_EXPORT) != 0;
  }

  /** True for a position the current position can be taught into. */
  public boolean isTeachVariable()
  {
    return (flags() & TcExecutionModel.VAR_TEACH) != 0;
  }

  /** True when the type has an assign routine that copies values of it. */
  public boolean hasAssignMethod()
  {
    return (flags() & TcExecutionModel.VAR_ASSIGN) != 0;
  }

  /** A write-only wrapper is written but not read by its group. */
  public void setWriteOnly(boolean writeOnly)
  {
    m_writeOnly = writeOnly;
  }

  boolean isWriteOnly()
  {
    return m_writeOnly;
  }

  /** The access handle of the memory of the part (of a MAPTO variable: of its target). */
  public TcAccessHandle getAccessHandle()
  {
    return m_dfl.client.structure.getVarAccessHandle(m_fullPath);
  }

  // ---- the value ----

  /** The value as last read; null before the first read. */
  public synchronized Object getActualValue()
  {
    return m_value;
  }

  /** Reads the value from the teach control now; the group, if one is given, hears of a change. */
  public Object readActualValue(KVariableGroup group)
  {
    String[] v = model().readValues(new String[] {m_fullPath});
    takeValue(v != null && v.length == 1 ? v[0] : null, group);
    return getActualValue();
  }

  /** Takes a value read as text; tells the group (if any) when it differs from the last one. */
  void takeValue(String text, KVariableGroup group)
  {
    Object v = (text != null) ? fromText(text) : null;
    boolean changed;
    synchronized (this) {
      changed = (v == null) ? m_value != null : !v.equals(m_value);
      m_value = v;
    }
    if (changed && group != null)
      group.fireChanged(this);
  }

  public boolean setActualValue(Object value)
  {
    return setActualValue(value, null);
  }

  /**
   * Writes a value: a Boolean, a Number or a String converted to the type, or the whole value of
   * another wrapper. A value the type can't take or outside its range is refused (false).
   */
  public boolean setActualValue(Object value, KVariableGroup group)
  {
    if (value instanceof KStructVarWrapper)
      return model().copyValue(m_fullPath, ((KStructVarWrapper) value).getRootPathString(), false);
    Object v = convert(value);
    if (v == null || !model().writeValue(m_fullPath, toText(v)))
      return false;
    if (s_autoEnter)
      takeValue(toText(v), group);
    return true;
  }

  /** Copies the value of another variable through the assign routine of the type. */
  public boolean assignVariable(KStructVarWrapper source)
  {
    return source != null && model().copyValue(m_fullPath, source.getRootPathString(), true);
  }

  /** Writes the current value of the variable to its program file. */
  public boolean writeBackSaveValue()
  {
    return m_dfl.client.structure.writeBackSaveValues(getRootVariable().getTcStructuralNode());
  }

  /** Takes the current position into the variable. */
  public boolean teachVariable()
  {
    return model().teachVariable(m_fullPath);
  }

  /** The names of the macros that move to the position held in the variable; null for none. */
  public String[] getMoveMacros()
  {
    return model().getMoveMacros(m_fullPath);
  }

  public boolean executeMoveMacro(String macro)
  {
    return model().executeMoveMacro(m_fullPath, macro);
  }

  /** The value as the type holds it; null when the type can't take it or it lies outside the range. */
  Object convert(Object value)
  {
    int kind = getTypeKind();
    if (value == null)
      return null;
    if (kind == TYPE_STRING)
      return value.toString();
    if (kind == TYPE_BOOL) {
      if (value instanceof Boolean)
        return value;
      return (value instanceof String) ? fromText((String) value) : null;
    }
    Object v;
    if (value instanceof String) {
      v = fromText((String) value);
    } else if (value instanceof Number) {
      if (kind == TYPE_REAL)
        v = Float.valueOf(((Number) value).floatValue());
      else if (kind == TYPE_LREAL)
        v = Double.valueOf(((Number) value).doubleValue());
      else if ((value instanceof Float || value instanceof Double) && ((Number) value).doubleValue() != Math.rint(((Number) value).doubleValue()))
        v = null;  // no fractions for integer types
      else
        v = fromText(Long.toString(((Number) value).longValue()));
    } else {
      v = null;
    }
    return inRange(v) ? v : null;
  }

  private boolean inRange(Object v)
  {
    if (!(v instanceof Number))
      return false;
    Number lo = getLowerRange();
    Number hi = getUpperRange();
    if (v instanceof Float || v instanceof Double) {
      double d = ((Number) v).doubleValue();
      return !Double.isNaN(d) && (lo == null || d >= lo.doubleValue()) && (hi == null || d <= hi.doubleValue());
    }
    long l = ((Number) v).longValue();
    return (lo == null || l >= lo.longValue()) && (hi == null || l <= hi.longValue());
  }

  /** The value of the text for this type; null when the text is none of it. */
  Object fromText(String text)
  {
    String s = text.trim();
    try {
      switch (getTypeKind()) {
        case TYPE_BOOL:
          if (s.equalsIgnoreCase("TRUE"))
            return Boolean.TRUE;
          return s.equalsIgnoreCase("FALSE") ? Boolean.FALSE : null;
        case TYPE_SINT:
          return Byte.valueOf(s);
        case TYPE_INT:
          return Short.valueOf(s);
        case TYPE_DINT: case TYPE_ENUM: case TYPE_SUBRANGE: {
          long l = Long.parseLong(s);
          return (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) ? Integer.valueOf((int) l) : null;
        }
        case TYPE_LINT:
          return Long.valueOf(s);
        case TYPE_DWORD: {
          long l = Long.parseLong(s);
          return (l >= 0 && l <= 0xFFFFFFFFL) ? new DWord((int) l) : null;
        }
        case TYPE_REAL:
          return Float.valueOf(s);
        case TYPE_LREAL:
          return Double.valueOf(s);
        case TYPE_STRING:
          return text;
        default:
          return null;
      }
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** The text a value is sent as. */
  static String toText(Object v)
  {
    if (v instanceof Boolean)
      return ((Boolean) v).booleanValue() ? "TRUE" : "FALSE";
    if (v instanceof DWord)
      return Long.toString(((DWord) v).longValue());
    return v.toString();
  }

  // ---- MAPTO ----

  /** The target as last read; null before the first read. */
  public synchronized KMapTarget getMapTarget()
  {
    return m_mapTarget;
  }

  /** Reads the target of the MAPTO variable from the teach control now; null for none. */
  public KMapTarget readMapTarget()
  {
    takeMapTarget(model().getMapTarget(m_fullPath), null);
    return getMapTarget();
  }

  void takeMapTarget(String[] t, KVariableGroup group)
  {
    KMapTarget target = null;
    if (t != null && t.length == 2 && t[1] != null && t[1].length() > 0)
      target = "E".equals(t[0]) ? (KMapTarget) new KMapTargetExternal(t[1]) : new KMapTargetInternal(m_dfl, t[1]);
    boolean changed;
    synchronized (this) {
      changed = (target == null) ? m_mapTarget != null : !target.equals(m_mapTarget);
      m_mapTarget = target;
    }
    if (changed && group != null)
      group.fireChanged(this);
  }

  /** Points the MAPTO variable at the target; an empty internal target clears it. */
  public boolean setMapTarget(KMapTarget target)
  {
    if (target == null || !isMapTo())
      return false;
    boolean external = target instanceof KMapTargetExternal;
    String text = external ? ((KMapTargetExternal) target).getName() : ((KMapTargetInternal) target).getTcFullPath();
    if (!model().setMapTarget(m_fullPath, external ? "E" : "I", text))
      return false;
    synchronized (this) {
      m_mapTarget = (text == null || text.length() == 0) ? null : target;
    }
    return true;
  }
}
