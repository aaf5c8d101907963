package com.garravan.kemro.kv.widgets.treetable;

import rentaria.datasource.DataRenderer;

/**
 * Data renderer that also lays out a row in columns of given pixel widths.
 */
public interface KvTreeTableDataRendererInterface extends DataRenderer {
  //for TreeTable Rows
  public void setCellWidths(int[] widths);
  //for TreeTable Rows
  public int getRowHeight(); 
  public void setRowHeight(int height);
}
