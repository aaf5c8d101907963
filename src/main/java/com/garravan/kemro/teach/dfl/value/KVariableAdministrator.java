package com.garravan.kemro.teach.dfl.value;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;

/**
 * The values of the teach control's variables (KTcDfl.variable): makes the wrappers of
 * variables, the groups that refresh them and MAPTO targets.
 */
public class KVariableAdministrator
{
  private final KTcDfl m_dfl;

  public KVariableAdministrator(KTcDfl dfl)
  {
    m_dfl = dfl;
  }

  /** The wrapper of the variable (part) at the full path ("_system.prj1.prog.var.pos[2].x"); null when there is none. */
  public KStructVarWrapper createKStructVarWrapper(String path)
  {
    return createKStructVarWrapper(m_dfl.structure.getVariableComponentPath(path));
  }

  public KStructVarWrapper createKStructVarWrapper(KStructVar variable)
  {
    return (variable != null) ? createKStructVarWrapper(new Object[] {variable}) : null;
  }

  /** The wrapper of a variable component path; null when it names nothing or an index lies outside its array. */
  public KStructVarWrapper createKStructVarWrapper(Object[] path)
  {
    if (path == null || path.length == 0 || !(path[0] instanceof KStructVar))
      return null;
    KStructType t = null;
    for (int i = 0; i < path.length; i++) {
      if (path[i] instanceof KStructVar) {
        t = ((KStructVar) path[i]).getKStructType();
      } else if (path[i] instanceof Integer) {
        KStructType a = (t != null) ? t.getKStructType() : null;
        int index = ((Integer) path[i]).intValue();
        if (!(a instanceof KStructTypeArray) || index < ((KStructTypeArray) a).getLowerBound() || index > ((KStructTypeArray) a).getUpperBound())
          return null;
        t = ((KStructTypeArray) a).getArrayElementKStructType();
      } else {
        return null;
      }
    }
    return new KStructVarWrapper(m_dfl, path);
  }

  public KVariableGroup createVariableGroup(String name)
  {
    return new KVariableGroup(name);
  }

  public KMapToVariableGroup createMapToVariableGroup(String name)
  {
    return new KMapToVariableGroup(name);
  }

  /** A target in the tree, by its full path; "" for none. */
  public KMapTargetInternal createMapTargetInternal(String path)
  {
    return new KMapTargetInternal(m_dfl, path);
  }

  /** A target outside the tree, by its name. */
  public KMapTargetExternal createMapTargetExternal(String name)
  {
    return new KMapTargetExternal(name);
  }
}
