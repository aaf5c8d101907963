/*
 * Adds a projects list to a project so the root, system and global scopes can hold nested
 * projects, which getChild searches before every other child list.
 */
package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A project that holds projects: the root, the system project and the global project.
 */
public abstract class KStructScope extends KStructProject
{
  public final KStructNodeVector projects = new KStructNodeVector();

  protected KStructScope(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  protected KStructNodeVector[] getChildVectors()
  {
    return new KStructNodeVector[] {projects, programs, units, variables, constants, types, routines};
  }

  protected KStructNodeVector getChildVector(KStructNode child)
  {
    // Any project, scope or not, goes here, because the inherited tests would find no list for it.
    if (child instanceof KStructProject)
      return projects;
    return super.getChildVector(child);
  }
}
