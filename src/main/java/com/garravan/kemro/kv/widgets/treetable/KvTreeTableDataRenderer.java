/*
 * Row renderer that reuses one row item for every row and loads it with the node's cell array
 * before returning it. Column widths and row height are stored on that shared item, so they apply
 * to all rows.
 */
package com.garravan.kemro.kv.widgets.treetable;

import rentaria.awt.item.Item;

public class KvTreeTableDataRenderer implements KvTreeTableDataRendererInterface {

  protected KvTreeTableRowItem m_rendererItem = null;

  public KvTreeTableDataRenderer() {
    m_rendererItem = new KvTreeTableRowItem();
  }

  public Item getItemForData(Object renderableObject) {
    // Non-arrays and empty arrays give no item.
    if (renderableObject instanceof Object[] && 0 < ((Object[])renderableObject).length) {
      boolean visual = false;
      Object[] obs = (Object[])renderableObject;
      int i = 0;
      // Stops at the first non-null cell; a row whose cells are all null loads null data instead
      // of the array.
      do {
        if (obs[i] != null) 
          visual = true;
      } while (++i < obs.length && !visual);
      if (visual)
        m_rendererItem.setRenderableData(obs);
      else
        m_rendererItem.setRenderableData(null);
      return m_rendererItem;
    }
    else
      return null;
  }
  public int getRowHeight() {
    return m_rendererItem.getRowHeight();
  }
  public void setRowHeight(int aHeight) {
    m_rendererItem.setRowHeight(aHeight);
  }
  public void setCellWidths(int[] widths) {
    m_rendererItem.setCellWidths(widths);
  }
}
