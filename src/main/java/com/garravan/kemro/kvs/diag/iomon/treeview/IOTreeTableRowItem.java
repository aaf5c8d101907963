/*
 * Row item that draws the row as usual and, when the value cell holds a forced IOMonForceItem,
 * outlines that cell with a red frame.
 */
package com.garravan.kemro.kvs.diag.iomon.treeview;

import com.garravan.kemro.kv.widgets.treetable.KvTreeTableRowItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

class IOTreeTableRowItem extends KvTreeTableRowItem
{

  public IOTreeTableRowItem()
  {
    super();
  }

  public void drawItem(Graphics g, Component c, Rectangle clipRect, boolean selected)
  {
    super.drawItem(g, c, clipRect, selected);

    if (m_rowData[2] != null)
    {
      // The frame starts one pixel before the end of the first two cells. For example, widths 120
      // and 80 give x = 199.
      int x = -1;
      for (int i = 0; i < 2; i++)
      {
        x += m_cellWidth[i];
      }

      int y = clipRect.y - 1;
      int height = clipRect.height;
      int width = m_cellWidth[2];

      // The cast requires the value cell to be an IOMonForceItem, as the tree node's ValueItem is.
      if (((IOMonForceItem) m_rowData[2]).isForced())
      {
        g.setColor(Color.red);
        // Four bars 3 pixels thick: top, bottom, left and right edges.
        g.fillRect(x, y - 1, width, 3);
        g.fillRect(x, y + height - 1, width, 3);
        g.fillRect(x, y, 3, height);
        g.fillRect(x + width - 1, y, 3, height);
      }
    }
  }
}
