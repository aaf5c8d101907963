/*
 * Displays the I/O monitor tree table, routes cell edits to the selected node's keyboard, and
 * supplies tooltips. editCellAt turns the clicked item's bounds into screen coordinates and passes
 * them to IOMonTreeTableNode.showKeyboard. getTipID records the pointer position and the node
 * under it, and getTipDataFor later reads that shared state. The tooltip text is the description
 * column's text.
 */
package com.garravan.kemro.kvs.diag.iomon.treeview;

import com.garravan.espresso.awt.item.KvBooleanItemInterface;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.item.KvTextFieldItemInterface;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.tree.KvTreeModelInterface;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableNodeInterface;

import rentaria.awt.ETipSource;
import rentaria.awt.item.Item;
import rentaria.datasource.tree.TreeNode;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;

public class IOMonTreeTable extends KvTreeTable implements ETipSource
{
  private Point m_point = new Point();
  private TreeNode m_node;
  private int lastTipId = 0;
  
  public IOMonTreeTable()
  {
    super();
  }
  
  public void setModel(KvTreeModelInterface model)
  {
    super.setModel(model);
    
    // The custom renderer is installed after the base model setup, so it replaces whatever
    // renderer the base class set.
    setDataRenderer( new IOTreeTableRenderer() );
  }
  
  /**
   * The node's own collapsed flag is updated before the base table handles the change.
   */
  public void setCollapsed(TreeNode node, boolean collapsed)
  {
    ((IOMonTreeTableNode)node).setCollapsed(collapsed);
    super.setCollapsed(node, collapsed);
  }
  
  public void setScrollPane(KvScrollPanel scroll)
  {
    super.setScrollPane(scroll);
    scroll.addHeader(m_headerPane, BorderLayout.NORTH);
  }
  public void editCellAt(int row, Item item, AWTEvent event)
  {
    IOMonTreeTableNode ioNode = (IOMonTreeTableNode)getSelectedNode();
    Rectangle tablePos = null;
    
    // Text-field and boolean items pass their bounds, shifted from table to screen coordinates.
    // Iconic and plain text items pass a zero-size rectangle at the table's screen origin.
    if(item instanceof KvTextFieldItemInterface)
    {
      tablePos = ((KvTextFieldItemInterface)item).getItemBounds();
      tablePos.x += getLocationOnScreen().x;
      tablePos.y += getLocationOnScreen().y;
      ioNode.showKeyboard(tablePos);
    }
    else
    {
      if (item instanceof KvIconicItem)
      {
        ioNode.showKeyboard(new Rectangle(getLocationOnScreen().x, getLocationOnScreen().y, 0, 0));
      }
      if(item instanceof KvBooleanItemInterface)
      {
        tablePos = ((KvBooleanItemInterface)item).getItemBounds();
        tablePos.x += getLocationOnScreen().x;
        tablePos.y += getLocationOnScreen().y;
        ioNode.showKeyboard(tablePos);
      }
      else if(item instanceof KvTextItem)
      {
        ioNode.showKeyboard(new Rectangle(getLocationOnScreen().x, getLocationOnScreen().y, 0, 0));
      }
    }
  }
  
  /**
   * Relies on m_point and m_node stored by the preceding getTipID call. Only the description
   * column, column 1, gets a tip.
   */
  public Object getTipDataFor(int arg0) {
    if(columnAtPoint(m_point) == 1)
    {
      return ((Object[])((KvTreeTableNodeInterface)m_node).getRenderableData())[1].toString();
    }
    else
    {
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see rentaria.awt.ETipSource#getTipGroup()
   */
  public Object getTipGroup() {
      return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see rentaria.awt.ETipSource#getTipID(int, int)
   */
  public int getTipID(int x, int y) 
  {
    // The column and node are taken from the previous point before it is overwritten. The id grows
    // only when either changes, so the tooltip stays the same while the pointer moves within one
    // cell.
    int lastColumn = columnAtPoint(m_point);
    TreeNode lastNode = getNodeAt(m_point.y);
    m_point.x = x;
    m_point.y = y;
    m_node = getNodeAt(y);
    if(columnAtPoint(m_point) != lastColumn || m_node != lastNode)
    {
      lastTipId++;
    }
    return lastTipId;
  }
}
