/*
 * Adapter that lets an IOMonUpdateable caller refresh a tree data model: update fires a contents
 * change on the wrapped model and does nothing when that model is null.
 */
package com.garravan.kemro.kvs.diag.iomon.treeview;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUpdateable;

public class TreeNodeUpdateable implements IOMonUpdateable
{
  KvDefaultTreeDataModel m_model;

  public TreeNodeUpdateable(KvDefaultTreeDataModel model)
  {
    m_model = model;
  }

  public void update()
  {
    if (m_model != null)
      m_model.fireContentsChanged();
  }

  /**
   * Returns only the class name, without any model details.
   */
  public String toString()
  {
    return getClass().getName();
  }
}
