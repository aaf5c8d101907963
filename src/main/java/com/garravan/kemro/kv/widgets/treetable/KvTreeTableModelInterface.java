/*
 * Tree model contract that adds per-cell access by node and column index: editability, value reads
 * and writes, numeric lower and upper bounds, and a per-cell data model object.
 */
package com.garravan.kemro.kv.widgets.treetable;

import com.garravan.kemro.kv.widgets.tree.KvTreeModelInterface;

public interface KvTreeTableModelInterface extends KvTreeModelInterface {
  public boolean isEditable(KvTreeTableNodeInterface node, int column);
  public Object getValueAt(KvTreeTableNodeInterface node, int column);
  public void setValueAt(KvTreeTableNodeInterface node, int column, Object object);
  public Number getLowerRange(KvTreeTableNodeInterface node, int column);
  public Number getUpperRange(KvTreeTableNodeInterface node, int column);
  public Object getDataModel(KvTreeTableNodeInterface node, int column);
}
