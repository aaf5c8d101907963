package com.garravan.kemro.teach.dfl.structural;

/**
 * Told by the structure administrator of changes to the structure tree.
 */
public interface KStructAdministratorListener
{
  /** A node was added below parent. */
  public void nodeInserted(KStructNode parent, KStructNode node);

  /** A node was taken away from below parent. */
  public void nodeRemoved(KStructNode parent, KStructNode node);

  /** Everything below parent may have changed (after a build or a reload: the root). */
  public void treeChanged(KStructNode parent);
}
