/*
 * Tree-table node for the IO monitor: each node wraps a catalog object and hands one shared static
 * row array to the table, which getRenderableData refills for the node being drawn. Navigation
 * through getFirstChild, getNextSibling and getChildCount skips children that are hidden or
 * filtered out, and directly below the root it also skips nodes with no visible children. Internal
 * walks (filter, locale, first show, long description, cleanup) use the unfiltered superclass
 * links, so hidden nodes are still updated. Rows are built lazily: onFirstShow clears m_firstShow,
 * calls createUI and recurses, and only after that does valueChanged notify the model.
 */
package com.garravan.kemro.kvs.diag.iomon.treeview;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.std.KvAbstractDelegator;
import com.garravan.kemro.kv.widgets.treetable.KvDefaultTreeTableNode;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonFilter;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUnit;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.catalog.IoTextFactory;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;

import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNode;

import java.awt.Rectangle;
import java.util.Vector;

public class IOMonTreeTableNode extends KvDefaultTreeTableNode implements ValueChangedListener
{
  /**
   * Column indexes into ioRowData. UNIT_COL exists only when IOMonUtil.DISPLAY_UNIT is set, so the
   * shared array then has five cells, otherwise four.
   */
  protected static final int    IO_NAME_COL     = 0;
  protected static final int    CFG_NAME_COL    = 1;
  protected static final int    VALUE_COL       = 2;
  protected static final int    STATE_COL       = 3;
  protected static final int    UNIT_COL        = 4;

  /**
   * Each node gets its own factory, which onFirstShow uses to build the displayed name from
   * m_node.
   */
  protected IoTextFactory       m_factory       = IOMonUtil.createFactory();
  protected KCatBaseObj         m_dataObj       = null;
  protected IOMonUnit           m_unit;
  /**
   * m_visible and m_filterEnabled together decide whether navigation returns this node;
   * m_firstShow stays true until onFirstShow runs.
   */
  protected boolean             m_visible       = true;
  protected boolean             m_filterEnabled = false;
  protected boolean             m_firstShow     = true;
  private KCatBaseObj          m_node;
  private boolean               m_writeAccess;
  protected IOMonTreeTableModel treeModel;
  private String                m_name;
  protected boolean             m_showLongDesc;
  private Vector                m_endpoints;
  
  // row data shared by all nodes
  protected static Object[]     ioRowData       = IOMonUtil.DISPLAY_UNIT ? new Object[] { new KvTextItem(), new KvTextItem(), new ValueItem(), new KvIconicItem(), new KvTextItem() } : new Object[] { new KvTextItem(),
                                                  new KvTextItem(), new ValueItem(), new KvIconicItem() };

  /**
   * Value cell item that carries a forced flag; IOTreeTableRowItem reads it to draw a red frame
   * around the value cell.
   */
  static class ValueItem extends KvIconicItem implements IOMonForceItem
  {

    private boolean forceState = false;

    ValueItem()
    {
      forceState = false;
    }

    public boolean isForced()
    {
      return forceState;
    }

    public void setForced(boolean state)
    {
      forceState = state;
    }

  }

  /**
   * Sets m_dataObj, which filterChildNodes uses to tell a filterable leaf (non-null) from a group
   * to recurse into (null).
   */
  public IOMonTreeTableNode(IOMonTreeTableModel treeModel, KCatBaseObj node, boolean writeAccess)
  {
    this(treeModel);
    m_dataObj = node;
    m_writeAccess = writeAccess;
  }

  /**
   * Returns null here; showKeyboard calls showKeyboard on the result.
   */
  protected KvAbstractDelegator createDelegator()
  {
    return null;
  }

  /**
   * Hook for endpoint nodes to fill the shared row from their endpoint; it does nothing in this
   * class.
   */
  protected void updateValue(KCatEndpoint node)
  {

  }

  public IOMonTreeTableNode(IOMonTreeTableModel treeModel)
  {
    // Every instance passes the same static array, so all rows render from one buffer.
    super(ioRowData);
    this.treeModel = treeModel;
  }

  

  public void valueChanged(ValueChangedEvent event)
  {
    // Before the first show the node has no UI, so change events are dropped instead of being
    // forwarded to the model.
    if (!m_firstShow)
    {
      treeModel.nodeModified(this, IO_NAME_COL);
    }
  }

  
  public void setVisible(boolean visible)
  {
    m_visible = visible;
  }

  /**
   * Walks the filtered first-child and next-sibling chain, so only visible children are counted.
   * For example, three children with one filtered out give 2.
   */
  public int getChildCount()
  {
    TreeNode child = getFirstChild();
    if (child == null)
      return 0;
    int num = 0;
    do
    {
      num++;
      child = child.getNextSibling();
    }
    while (child != null);
    return num;
  }

  public TreeNode getNextSibling()
  {
    // The raw superclass sibling is passed through findNextSibling, so hidden and filtered
    // siblings are never returned.
    return findNextSibling((IOMonTreeTableNode) super.getNextSibling());
  }

  private TreeNode getSuperNextSibling()
  {
    return super.getNextSibling();
  }

  /**
   * First skips a hidden or filtered node by recursing on its raw sibling. Then, if the node sits
   * directly under the root (its grandparent is null), it keeps skipping while the node has no
   * visible children. The recursion goes one level deeper for each skipped sibling.
   */
  private TreeNode findNextSibling(TreeNode node)
  {
    if (node != null && (!((IOMonTreeTableNode) node).isVisible() || ((IOMonTreeTableNode) node).filterEnabled()))
    {
      node = findNextSibling(((IOMonTreeTableNode) node).getSuperNextSibling());
    }
    // skip nodes without children directly below the root
    if (node != null && node.getParent() != null && node.getParent().getParent() == null)
    {
      while (node != null && node.getChildCount() == 0)
      {
        node = findNextSibling(((IOMonTreeTableNode) node).getSuperNextSibling());
      }
    }
    return node;
  }

  /**
   * With filtering on, each leaf is hidden when the filter does not select its subtype, or its
   * type when the subtype is -1. For example, subtype -1 and type 5 check isElementSelected(5);
   * false marks the leaf filtered. With filtering off, every flag is cleared and the filter is
   * never consulted. Groups recurse.
   */
  public void filterChildNodes(IOMonFilter filter, boolean filterEnabled)
  {
    IOMonTreeTableNode child = (IOMonTreeTableNode) super.getFirstChild();
    while (child != null)
    {
      if (child.m_dataObj != null)
      {
        if (filterEnabled)
        {
          child.m_filterEnabled = !filter.isElementSelected(child.m_dataObj.getSubType() == -1 ? child.m_dataObj.getType()
              : child.m_dataObj.getSubType());
        }
        else
        {
          child.m_filterEnabled = false;
        }
      }
      else
      {
        child.filterChildNodes(filter, filterEnabled);
      }
      // The unfiltered step reaches nodes that an earlier run hid, so they are evaluated again.
      child = child.getNextSiblingWithoutFilter();
    }
  }

  protected IOMonTreeTableNode getNextSiblingWithoutFilter()
  {
    return (IOMonTreeTableNode) super.getNextSibling();
  }

  public void setFilterEnabled(boolean filter)
  {
    m_filterEnabled = filter;
  }

  public boolean filterEnabled()
  {
    return m_filterEnabled;
  }

  public boolean isVisible()
  {
    return m_visible;
  }

  /**
   * The model argument is ignored; only the name is stored.
   */
  public void setText(String text, IOMonTreeTableModel treeModel)
  {
    m_name = text;
  }

  /**
   * Nodes that are not endpoints show only their name. Every other cell is cleared because the
   * shared array still holds the last rendered row.
   */
  public Object getRenderableData()
  {
    if (m_dataObj instanceof KCatEndpoint)
    {
      updateValue((KCatEndpoint) m_dataObj);
    }
    else
    {
      ((KvTextItem) ioRowData[IO_NAME_COL]).setName(m_name);
      ((KvTextItem) ioRowData[CFG_NAME_COL]).setName(null);
      ((ValueItem) ioRowData[VALUE_COL]).setImageBundle(null);
      ((ValueItem) ioRowData[VALUE_COL]).setName(null);
      ((ValueItem) ioRowData[VALUE_COL]).setForced(false);
      ((KvIconicItem) ioRowData[STATE_COL]).setImageBundle(null);
      if (IOMonUtil.DISPLAY_UNIT)
        ((KvTextItem) ioRowData[UNIT_COL]).setName(null);
    }

    return super.getRenderableData();
  }

  /**
   * A hidden first child is passed to findNextSibling, which checks it again and moves on through
   * raw siblings. The root additionally steps past children without visible children, using the
   * already filtered getNextSibling.
   */
  public TreeNode getFirstChild()
  {
    IOMonTreeTableNode firstChild = (IOMonTreeTableNode) super.getFirstChild();
    boolean visible = true;
    if (firstChild != null)
    {
      visible = firstChild.isVisible() && !firstChild.filterEnabled();
    }
    if (firstChild != null && !visible)
    {
      firstChild = (IOMonTreeTableNode) findNextSibling(firstChild);
    }

    // the root skips children that have no children themselves
    if (getParent() == null)
    {
      while (firstChild != null && firstChild.getChildCount() == 0)
      {
        firstChild = (IOMonTreeTableNode) findNextSibling((IOMonTreeTableNode) firstChild.getNextSibling());
      }
    }
    return firstChild;
  }

  /**
   * Only the value column can be edited.
   */
  public boolean isEditable(int column)
  {
    boolean editable = false;
    switch (column)
    {
      case VALUE_COL:
        editable = true;
        break;
      default:
        editable = false;
    }
    return editable;
  }

  /**
   * The cast requires m_dataObj to be a KCatIOBaseObj.
   */
  public void showKeyboard(Rectangle rect)
  {
    // no keyboard while state flag 8 is set
    if ((((KCatIOBaseObj) m_dataObj).getState() & 8) != 0)
      return;

    createDelegator().showKeyboard();
  }

  /**
   * Forwards to every raw child, including hidden ones.
   */
  public void changeLocale()
  {
    IOMonTreeTableNode child = (IOMonTreeTableNode) super.getFirstChild();
    while (child != null)
    {
      child.changeLocale();
      child = child.getNextSiblingWithoutFilter();
    }
  }

  public void setNode(KCatBaseObj node)
  {
    m_node = node;
  }

  /**
   * m_firstShow is cleared before createUI so that valueChanged forwards from then on. The name is
   * replaced only when m_node is set. Children are shown next, and the long-description setting is
   * then applied to the whole subtree.
   */
  public void onFirstShow()
  {
    m_firstShow = false;

    createUI();

    m_name = (m_node != null) ? m_factory.createIoDetailDescription(m_node) : m_name;

    IOMonTreeTableNode child = (IOMonTreeTableNode) super.getFirstChild();
    while (child != null)
    {
      child.onFirstShow();
      child = child.getNextSiblingWithoutFilter();
    }

    showLongDescription(m_showLongDesc);
  }

  
  protected void createUI()
  {
  }

  public boolean isWriteAccess()
  {
    return m_writeAccess;
  }

  /**
   * Expanding shows the children on first expansion. Only the first child's flag is checked,
   * because onFirstShow marks the siblings in the same loop.
   */
  public void setCollapsed(boolean collapsed)
  {
    if (!collapsed)
    {
      IOMonTreeTableNode child = (IOMonTreeTableNode) super.getFirstChild();
      if (child != null && child.m_firstShow)
      {
        while (child != null)
        {
          child.onFirstShow();
          child = child.getNextSiblingWithoutFilter();
        }
      }
    }
  }

  public void showLongDescription(boolean show)
  {
    m_showLongDesc = show;
    IOMonTreeTableNode child = (IOMonTreeTableNode) super.getFirstChild();
    while (child != null)
    {
      child.showLongDescription(show);
      child = child.getNextSiblingWithoutFilter();
    }
  }

  /**
   * Listeners are detached from this node and the whole subtree before the superclass removes the
   * children, because the children can no longer be reached afterwards.
   */
  public void removeAllChildren(TreeDataSource source)
  {
    cleanup();
    cleanupChildren(this);
    super.removeAllChildren(source);
  }

  private void cleanupChildren(IOMonTreeTableNode parent)
  {
    IOMonTreeTableNode node = parent.getFirstChildWithoutFilter();
    while (node != null)
    {
      node.cleanup();
      cleanupChildren(node);
      node = node.getNextSiblingWithoutFilter();
    }
  }

  private IOMonTreeTableNode getFirstChildWithoutFilter()
  {
    return (IOMonTreeTableNode) super.getFirstChild();
  }

  /**
   * Removes this node as a listener and drops both catalog references.
   */
  private void cleanup()
  {
    if (m_dataObj != null)
    {
      m_dataObj.removeListener(this);
    }
    m_dataObj = null;
    m_node = null;
  }

  public void setEndpoints(Vector m_endpoints)
  {
    this.m_endpoints = m_endpoints;
  }

  public Vector getEndpoints()
  {
    return m_endpoints;
  }

}
