/*
 * Mutable list data source that also offers its size and indexed element access.
 */
package com.garravan.kemro.kv.widgets.list;

import rentaria.datasource.list.MutableListDataSource;

public interface KvListModelInterface extends MutableListDataSource {
  int getSize();

  Object getElementAt(int index);
}
