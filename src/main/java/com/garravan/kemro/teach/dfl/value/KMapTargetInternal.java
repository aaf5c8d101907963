package com.garravan.kemro.teach.dfl.value;

import com.garravan.kemro.teach.dfl.KTcDfl;

/**
 * A MAPTO target in the structure tree: a variable or a part of it, given by its path as the
 * teach control names it. An empty path stands for no target (it clears a reference).
 */
public class KMapTargetInternal extends KMapTarget
{
  private final KTcDfl m_dfl;
  private final String m_tcPath;
  private Object[]     m_componentPath;

  KMapTargetInternal(KTcDfl dfl, String tcPath)
  {
    m_dfl = dfl;
    m_tcPath = (tcPath != null) ? tcPath : "";
    updateComponentPath();
  }

  /** The path as the teach control names it. */
  public String getTcFullPath()
  {
    return m_tcPath;
  }

  /** The variable component path of the target; null when the tree holds no such variable. */
  public synchronized Object[] getVariableComponentPath()
  {
    return m_componentPath;
  }

  /** Looks the target up again, as after the tree was read again. */
  public synchronized void updateComponentPath()
  {
    m_componentPath = (m_tcPath.length() > 0) ? m_dfl.structure.getVariableComponentPath(m_tcPath) : null;
  }

  /** The full path of the target in the tree, the teach control's path when the tree has none. */
  public String getFullPath()
  {
    Object[] p = getVariableComponentPath();
    return (p != null) ? m_dfl.structure.getFullPath(p) : m_tcPath;
  }

  public boolean equals(Object o)
  {
    return (o instanceof KMapTargetInternal) && ((KMapTargetInternal) o).m_tcPath.equalsIgnoreCase(m_tcPath);
  }

  public int hashCode()
  {
    return m_tcPath.toLowerCase().hashCode();
  }
}
