package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

import java.util.Hashtable;

/**
 * A node of the teach control's structure tree: a block that declares names (root, project, program, routine), a
 * type, a variable or a constant. It stands for one TcStructuralNode of the teach control; its key
 * is the name the teach control gives it, and its path the keys from the top scope down to it,
 * joined by dots ("_system.prj1.prog.var").
 */
public abstract class KStructNode
{
  protected final TcStructuralNode m_tcNode;
  protected final KTcDfl           m_dfl;
  protected KStructNode            m_parent;
  private Hashtable                m_attributes;

  protected KStructNode(TcStructuralNode tcNode, KTcDfl dfl)
  {
    m_tcNode = tcNode;
    m_dfl = dfl;
  }

  public String getKey()
  {
    return m_tcNode.name;
  }

  public String toString()
  {
    return getKey();
  }

  public KStructNode getParent()
  {
    return m_parent;
  }

  void setParent(KStructNode parent)
  {
    m_parent = parent;
  }

  public TcStructuralNode getTcStructuralNode()
  {
    return m_tcNode;
  }

  public int getVisibility()
  {
    return m_tcNode.visibility;
  }

  public boolean isPrivate()
  {
    return m_tcNode.visibility == TcStructuralNode.VISIBILITY_PRIVATE;
  }

  public boolean isPublic()
  {
    return m_tcNode.visibility == TcStructuralNode.VISIBILITY_PUBLIC;
  }

  public boolean isGlobal()
  {
    return m_tcNode.hasFlag(TcStructuralNode.FLAG_GLOBAL);
  }

  /** True for a node the user declared, as against one the teach control makes itself. */
  public boolean isUserNode()
  {
    return m_tcNode.hasFlag(TcStructuralNode.FLAG_USER);
  }

  /** The path of the project or program file the node comes from (for a system or global variable, its scope's); null for other nodes. */
  public String getDirEntryPath()
  {
    return m_tcNode.dirEntryPath;
  }

  /** The project the node belongs to (the node itself for a project); null above the projects. */
  public KStructProject getKStructProject()
  {
    KStructNode n = this;
    while (n != null && !(n instanceof KStructProject))
      n = n.getParent();
    return (KStructProject) n;
  }

  /** The keys from the top scope down to this node, joined by dots; the root has no path. */
  public String getPath()
  {
    if (m_parent == null)
      return null;
    String parentPath = m_parent.getPath();
    return parentPath == null ? getKey() : parentPath + "." + getKey();
  }

  /** True when this node lies above the given one in the tree. */
  public boolean isAboveOf(KStructNode node)
  {
    for (KStructNode n = (node != null) ? node.getParent() : null; n != null; n = n.getParent()) {
      if (n == this)
        return true;
    }
    return false;
  }

  public boolean getAllowsChildren()
  {
    return false;
  }

  /**
   * The vectors holding the children of this node, searched in this order by path look-ups.
   */
  protected KStructNodeVector[] getChildVectors()
  {
    return new KStructNodeVector[0];
  }

  /**
   * The vector a child of the given teach control kind goes into; null when this node takes no
   * such children.
   */
  protected KStructNodeVector getChildVector(KStructNode child)
  {
    return null;
  }

  /** The child with the given key, searched in the order of getChildVectors. */
  public KStructNode getChild(String key)
  {
    KStructNodeVector[] v = getChildVectors();
    for (int i = 0; i < v.length; i++) {
      KStructNode n = v[i].getChild(key);
      if (n != null)
        return n;
    }
    return null;
  }

  /** The node of the given teach control id, through the structure administrator. */
  protected KStructNode getNodeById(int id)
  {
    return (id != 0 && m_dfl != null) ? m_dfl.structure.getNodeById(id) : null;
  }

  // ---- attributes, read from the teach control on first use ----

  private synchronized Hashtable attributes()
  {
    if (m_attributes == null) {
      Hashtable a = (m_dfl != null) ? m_dfl.client.structure.getAttributes(m_tcNode) : null;
      m_attributes = (a != null) ? a : new Hashtable();
    }
    return m_attributes;
  }

  public boolean containsAttribute(String name)
  {
    return attributes().containsKey(name);
  }

  public boolean isAttributeSet(String name)
  {
    return containsAttribute(name);
  }

  /** The value of the attribute; the empty string for an attribute without value, null when unset. */
  public Object getAttribute(String name)
  {
    return attributes().get(name);
  }

  /** Sets the attribute in the teach control; value null sets it without value. */
  public boolean setAttribute(String name, String value)
  {
    if (!m_dfl.client.structure.setAttribute(m_tcNode, name, value, false))
      return false;
    attributes().put(name, value != null ? value : "");
    return true;
  }

  public boolean removeAttribute(String name)
  {
    if (!m_dfl.client.structure.setAttribute(m_tcNode, name, null, true))
      return false;
    attributes().remove(name);
    return true;
  }

  /** Writes the attributes back to the program file. */
  public boolean saveAttributes()
  {
    return m_dfl.client.structure.saveAttributes(m_tcNode);
  }
}
