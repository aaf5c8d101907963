/*
 * Turns a node's row array into one shared IOTreeTableRowItem. An array with at least one non-null
 * cell is passed on, an all-null array clears the item's data, and anything that is not a
 * non-empty array yields null. Row height and cell widths are forwarded to the same item.
 */
package com.garravan.kemro.kvs.diag.iomon.treeview;

import com.garravan.kemro.kv.widgets.treetable.KvTreeTableDataRendererInterface;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableRowItem;

import rentaria.awt.item.Item;

class IOTreeTableRenderer implements KvTreeTableDataRendererInterface
{

  private KvTreeTableRowItem m_rendererItem = new IOTreeTableRowItem();

  public Item getItemForData(Object rowData)
  {
    if ((rowData instanceof Object[]) && 0 < ((Object[]) rowData).length)
    {
      Object[] renderableData = (Object[]) rowData;
      // valid as soon as one column holds data
      boolean valid = false;
      // The loop stops at the first non-null cell. For example, [null, null, item, null] is valid
      // once col reaches 2.
      for (int col = 0; col < renderableData.length && !valid; col++)
      {
        valid = renderableData[col] != null;
      }
      if (valid)
        m_rendererItem.setRenderableData(renderableData);

      else
        m_rendererItem.setRenderableData(null);

      // The same item is returned on every call, so the caller must draw it before asking for the
      // next row.
      return m_rendererItem;
    }
    else
      return null;
  }

  public int getRowHeight()
  {
    return m_rendererItem.getRowHeight();
  }

  public void setRowHeight(int rowHeight)
  {
    m_rendererItem.setRowHeight(rowHeight);
  }

  public void setCellWidths(int[] widths)
  {
    m_rendererItem.setCellWidths(widths);
  }
}
