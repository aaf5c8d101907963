/*
 * Tree node contract for a table row whose cells are read, written and checked for editability by
 * column index.
 */
package com.garravan.kemro.kv.widgets.treetable;

import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;

public interface KvTreeTableNodeInterface extends KvTreeNodeInterface {
  public abstract Object getValueAt(int column);
  public abstract void setValueAt(int column, Object value);
  public abstract boolean isEditable(int column);
}
