/*
 * Tree widget that draws each node as a table row, with a header panel above the scroll area.
 * Column widths are either fixed in pixels or scaled from relative weights to the visible width.
 * Widths flow from setColumnWidths through calcColumnWidths into the installed row renderer and
 * the header row item, and they are recomputed on every setBounds and setModel. Key, mouse and
 * focus events share the selected node, the focused cell item and its column. Enter and the arrow
 * keys move focus between editable cells, and editCellAt forwards events to the focused item.
 * getColumnCount and columnAtPoint read m_cellWidths, so widths must be set before either is used.
 */
package com.garravan.kemro.kv.widgets.treetable;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.config.rtk.KvTreeTableRendererInterface;
import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.item.KvItemInterface;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreeModelInterface;

import rentaria.awt.config.TreeRenderer;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNode;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class KvTreeTable extends KvTree {

  private static Category CAT = Category.getInstance(KvTreeTable.class.getName());

  /**
   * This field is static and not final, so setHeaderRowHeight on any instance changes it for every
   * tree table.
   */
  protected static int TREE_TABLE_HEADER_HEIGHT = KvConstants.DEF_TABLE_HEADER_H;
  protected static final int MIN_WIDTH = 250;
  protected static final int MIN_TREE_CELL_WIDTH = 100;
  protected HeaderPanel m_headerPane;
  protected Object[] m_header;
  protected KvTreeTableRowItem m_headerRowItem = null;
  /**
   * When true, m_cellWidthPercentages are weights scaled to the visible width; when false,
   * m_cellWidths are used as pixel widths.
   */
  protected boolean isCellWidthInPercentage;
  protected int[] m_cellWidthPercentages;
  /**
   * Pixel width per column, whose length is the column count; it stays null until setColumnWidths
   * runs.
   */
  protected int[] m_cellWidths = null;
  protected boolean headerRenderedAsRow = false;
  
  /**
   * Node that key handling acts on; processEvent refreshes it from the tree selection after every
   * event, and it is cleared when that node is removed.
   */
  protected KvTreeTableNodeInterface m_selection = null;
  /**
   * Cell item that currently holds keyboard focus, or null when no cell is focused.
   */
  protected KvAbstractItem m_selectionItem = null;
  /**
   * Column of m_selectionItem; a mouse press also overwrites it with the column under the pointer.
   */
  protected int m_selectionColumn;
  
  public KvTreeTable() {
    super();
    // setModel runs before the header panel exists, and calcColumnWidths does nothing here because
    // m_cellWidths is still null.
    setModel(new KvDefaultTreeDataModel(null));
    m_headerPane = new HeaderPanel(this);
    m_scrollPanel.addHeader(m_headerPane, "North");
  }
  /**
   * Looks for the next cell with focal interface
   * beginning from the actual one.
   *
   */
  protected int getNextSelectableColumn(int fromColumn) {
    // Scans right and needs a non-null m_selection. For example, with 4 columns where only column
    // 2 is editable, a start of 0 gives 2 and a start of 3 gives -1.
    while (fromColumn < getColumnCount() && !m_selection.isEditable(fromColumn))
      fromColumn++;
    if (fromColumn < getColumnCount() && m_selection.isEditable(fromColumn))
      return fromColumn;
    return -1;
  }
  /**
   * Looks for the previous cell with focal interface
   * beginning from the actual one.
   *
   */
  protected int getPreviousSelectableColumn(int fromColumn) {
    // Scans left. A start of -1, which is the left arrow from column 0, fails the range check at
    // once and gives -1.
    while (fromColumn >= 0 && fromColumn < getColumnCount() && !m_selection.isEditable(fromColumn))
      fromColumn--;
    if (fromColumn >= 0 && fromColumn < getColumnCount() && m_selection.isEditable(fromColumn))
      return fromColumn;
    return -1;
  }
  private boolean isSingleColumnEditable() {
    // Stops and returns false at the second editable column it finds, so the result is true only
    // for exactly one editable column.
    boolean singleTypeInList = false;
    for (int i = 0; i < getColumnCount(); i++) {
      if (m_selection.isEditable(i)) {
        if (singleTypeInList)
          return false;
        else
          singleTypeInList = true;
      }
    }
    return singleTypeInList;
  }
  private boolean selectColumn(int columnToSelect, KeyEvent e) {
    // Focus does not change for a negative column or for a cell whose value is not a
    // KvAbstractItem.
    if (columnToSelect < 0)
      return false;
    boolean rightKeyPressed = false;
    // Only Enter counts here, and a null event counts as no key.
    if (e != null)
      rightKeyPressed = (e.getKeyCode() == KeyEvent.VK_ENTER);
    Object renderableObject = m_selection.getValueAt(columnToSelect);
    if (!(renderableObject instanceof KvAbstractItem))
      return false;
    // Selecting the item that is already focused forwards the event to it. If that item manages
    // its own focus and is the only editable cell, it also loses focus, so a second Enter leaves
    // the cell.
    if (renderableObject == m_selectionItem) { 
      if (m_selectionItem.hasFocusManagement() && isSingleColumnEditable() ) { // manage single column edits
        editCellAt(m_selectionColumn, m_selectionItem, e);
        m_selectionItem.removeFocus();
        m_selectionItem = null;
      }
      else 
        editCellAt(m_selectionColumn, m_selectionItem, e);
    }
    else {
      // The old item loses focus before the new one gets it, so at most one cell item holds focus.
      if (m_selectionItem != null) {
        m_selectionItem.removeFocus();
      }
      m_selectionItem = (KvAbstractItem)renderableObject;
      m_selectionColumn = columnToSelect;

      m_selectionItem.assignFocus();
      // Enter starts editing right away only when a single cell is editable; otherwise it just
      // moves focus.
      if (rightKeyPressed && isSingleColumnEditable() )
        editCellAt(m_selectionColumn, m_selectionItem, e);
    }
    return true;
  }
  protected void processKeyEvent(KeyEvent e) {
    if (isEnabled() && e.getID() == KeyEvent.KEY_PRESSED) {
      int keyCode = e.getKeyCode();
      // Cell navigation applies only to key presses on an enabled widget that has a selected node.
      if (m_selection != null)
        if (keyCode == KeyEvent.VK_ENTER && hasFocusManagement()) {
          // The search starts at the current column, so Enter on a focused editable cell selects
          // that same cell again.
          int column = getNextSelectableColumn(m_selectionColumn);
          selectColumn(column, e);
          repaint();
          return;
        }
        else if (m_selectionItem != null) {
          if (keyCode == KeyEvent.VK_ESCAPE) {
            // Escape is forwarded to the focused item first, and then cell focus is dropped.
            editCellAt(m_selectionColumn, m_selectionItem, e);
            m_selectionItem.removeFocus();
            m_selectionItem = null;
            repaint();
            return;
          }
          else {
            if (keyCode == KeyEvent.VK_LEFT) {
              // Left and right start one column away; if no editable cell lies in that direction,
              // the key falls through to the code below.
              int column = getPreviousSelectableColumn(m_selectionColumn -1);
              boolean selected = selectColumn(column, e);
              if (selected)
                return;
            }
            else if (keyCode == KeyEvent.VK_RIGHT) {
              int column = getNextSelectableColumn(m_selectionColumn + 1);
              boolean selected = selectColumn(column, e);
              if (selected)
                return;
            }
          } 
        }
    }
    // Keys not consumed above go to the focused item while it has focus, and otherwise to the
    // tree's default handling.
    if (isEnabled() && m_selectionItem != null && m_selectionItem.hasFocus())
      editCellAt(m_selectionColumn, m_selectionItem, e);
    else
      super.processKeyEvent(e);
  }
  protected void processFocusEvent(FocusEvent e) {
    if (e.getID() == FocusEvent.FOCUS_LOST) {
      // Losing widget focus also drops cell focus, so no cell stays focused on an unfocused
      // widget.
      setSelected(false);
      if (m_selectionItem != null)
        m_selectionItem.removeFocus();
      m_selectionItem = null;
      repaint();
    }
    if (e.getID() == FocusEvent.FOCUS_GAINED) {
      setSelected(true);
      // On first focus with nothing selected, the root becomes the selection if it is a tree-table
      // node.
      if (m_selection == null) {
        TreeDataSource model = getModel();
        if (model != null) {
          TreeNode root = model.getRoot();
          if (root instanceof KvTreeTableNodeInterface)
            m_selection = (KvTreeTableNodeInterface)root;
        }
      }
      if (m_selection != null)
        m_sel.select(m_selection);
    }
    super.processFocusEvent(e);
  }
  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED && isVisible() && isEnabled()) {
      // A press requests keyboard focus so that later key presses reach processKeyEvent.
      requestFocus();
      setSelected(true);
    }
    // Recorded for presses only. A point past the last column gives -1.
    if (e.getID() == MouseEvent.MOUSE_PRESSED)
      m_selectionColumn = columnAtPoint(e.getPoint());
    super.processMouseEvent(e);
  }
  protected void setSelected(boolean selected) {
    // Deselecting drops cell focus only when KvConstants.SHOW_WIDGETS_SELECTED is set; the repaint
    // happens either way.
    if (KvConstants.SHOW_WIDGETS_SELECTED && !selected) {
      if (m_selectionItem != null)
        m_selectionItem.removeFocus();
      m_selectionItem = null;
    }
    repaint();
  }
  public void setHeader(String[] headerNames) {
    // The number of header names does not set the column count; only the width array does.
    m_header = new Object[headerNames.length];
    for (int i = 0; i < headerNames.length; i++)
      m_header[i] = new KvTextItem(headerNames[i]);
    m_headerRowItem = new KvTreeTableRowItem(
      m_header
    );
    // Widths already set are applied now, and widths set later reach the header row through
    // calcColumnWidths.
    if (m_cellWidths != null)
      m_headerRowItem.setCellWidths(m_cellWidths);
  }
  
  public void setHeaderRenderedAsRow(boolean renderedAsRow) {
    headerRenderedAsRow = renderedAsRow;
  }
  
  public boolean isHeaderRenderedAsRow() {
    return headerRenderedAsRow;
  }
  
  public void setColumnWidths(int[] cellWidths, boolean crazyThing) {
    // The input is copied twice: m_cellWidthPercentages keeps the weights, and in percentage mode
    // calcColumnWidths overwrites m_cellWidths. crazyThing selects percentage mode.
    m_cellWidths = new int[cellWidths.length];
    m_cellWidthPercentages = new int[cellWidths.length];
    isCellWidthInPercentage = crazyThing;
    for (int i = 0; i < cellWidths.length; i++) {
      m_cellWidthPercentages[i] = cellWidths[i];
      m_cellWidths[i] = cellWidths[i];
    }
    calcColumnWidths();
    invalidate();
    repaint();
  }
  public int getLeftPos() {
    return m_leftPos;
  }

  private void calcColumnWidths() {
    // Does nothing until widths are set and a tree-table row renderer is installed.
    if (m_cellWidths != null) {
      DataRenderer dr = getDataRenderer();
      if (dr instanceof KvTreeTableDataRendererInterface) {
        if (isCellWidthInPercentage) {
          // The total is the scroll offset plus the visible width, but never less than MIN_WIDTH.
          m_totalVisibleWidth = Math.max(MIN_WIDTH, m_leftPos + getSize().width);
          int percent = 0;
          for (int i = 0; i < m_cellWidthPercentages.length; i++) 
            percent = percent + m_cellWidthPercentages[i];
          // All-zero weights are raised to a total of 1 to avoid dividing by zero, which gives
          // every column 0 except the last, which takes the whole width.
          if (percent == 0)
            percent++;
          // For example, weights 1,1,1 with a total of 400 give a factor of 133.33, so the first
          // two columns get 133 each.
          float factor = (float)m_totalVisibleWidth / (float)percent;
          int sum = 0;
          for (int i = 0; i < m_cellWidthPercentages.length-1; i++) {
            m_cellWidths[i] = (int)(factor * m_cellWidthPercentages[i]);
            sum = sum + m_cellWidths[i];
          }
          // The last column takes what truncation left over, here 400-266=134, so the widths add
          // up to m_totalVisibleWidth.
          m_cellWidths[m_cellWidths.length-1] = m_totalVisibleWidth - sum;
          ((KvTreeTableDataRendererInterface)dr).setCellWidths(m_cellWidths);
        }
        else {
          // In pixel mode the total width is just the sum of the given widths.
          m_totalVisibleWidth = 0;
          for (int i = 0; i < m_cellWidths.length; i++) 
            m_totalVisibleWidth = m_totalVisibleWidth + m_cellWidths[i];
          ((KvTreeTableDataRendererInterface)dr).setCellWidths(m_cellWidths);
        }
        if (m_headerRowItem != null)
        m_headerRowItem.setCellWidths(m_cellWidths);
      }
    }
  }
 
  public void setHeaderRowHeight(int height){
    this.TREE_TABLE_HEADER_HEIGHT = height;
    // setHeader must have run first, because this writes through m_headerRowItem.
    m_headerRowItem.setRowHeight(height);
    repaint();
  }
  
  public String getColumnName(int a) {
    // Returns the header item's toString text, or null when there is no header or the index lies
    // outside it.
    if (m_header != null && a > -1 && a < m_header.length)
      if (m_header[a] instanceof Item)
        return ((Item)m_header[a]).toString();
      else
        return null;
    return null;
  }
  public int getColumnCount() {
    // setColumnWidths must have run before this is called.
    return m_cellWidths.length;
  }
  /**
   * Gets the location of the column index at point p.
   * @param aPoint the point.
   * @return the column index at point p.
   */
  public int columnAtPoint(Point aPoint) {
    // Adds m_leftPos to turn view x into content x, then picks the first column whose right edge
    // lies beyond it. For example, widths 100,50 with x 30 and offset 90 give 120, which selects
    // column 1; points past the last edge give -1.
    int column = -1;
    int right = 0;
    boolean match = false;
    for (int i = 0; i < m_cellWidths.length && match == false; i++) {
      right = right + m_cellWidths[i];
      if (aPoint.x + m_leftPos < right) {
        column = i;
        match = true;
      }
    }// end for
    return column;
  }
  public KvTreeTableNodeInterface getSelectedNode() {
    Object[] selected = getSelectedObjects();
    // Only the first selected object is used, and it is cast to a tree-table node.
    if (selected != null && selected.length > 0)
      return (KvTreeTableNodeInterface)selected[0];
    return null;
  }
  public void editCellAt(int columnToEdit, Item object, AWTEvent e) {
    // Text and icon items receive nothing. Other KvItemInterface items get the event together with
    // the column and the widget's screen position.
    if (object instanceof KvTextItem || object instanceof KvIconicItem) {
      
    } else if (object instanceof KvItemInterface) {
      Point p = getLocationOnScreen();
      ((KvItemInterface)object).sendEvent(e, 0, columnToEdit, p.x, p.y);
    } else {
      
    }
  }

  public void setModel(KvTreeModelInterface model) {
    super.setModel(model);
    // Every model change installs a fresh renderer, which gets the widths at once (a model set
    // while the bounds stay had none until the next setBounds, and its rows failed to paint).
    setDataRenderer(new KvTreeTableDataRenderer());
    calcColumnWidths();
  }
  protected void processEvent(AWTEvent e) {
    // The tree handles the event first, so that after a click the cached node reflects the new
    // selection.
    super.processEvent(e);
    m_selection = getSelectedNode();
    // A press on the tree also opens the clicked cell, provided the node marks it editable and it
    // holds an item.
    if (e.getID() == MouseEvent.MOUSE_PRESSED)
      if (isShowing() && e.getSource() instanceof KvTree) {
        if (m_selection != null) {
          int column = columnAtPoint(((MouseEvent)e).getPoint());
          if (column > -1 && m_selection != null) {
            Object renderableObject = m_selection.getValueAt(column);
            if (m_selection.isEditable(column) && renderableObject instanceof Item)
              editCellAt(column, (Item)renderableObject, e);
          }
        }
      }
  }
  
  public void setBounds(int a, int b, int c, int d) {
    super.setBounds(a, b, c, d);
    // Percentage widths depend on the size, so they are recomputed on every move or resize.
    calcColumnWidths();
  }
  
  public Dimension getPreferredSize() {
    Dimension size = new Dimension();
    int w = 0;
    // The data is read under its read lock, and the finally block releases the lock even if sizing
    // throws.
    m_data.readBegin();
    try { 
      m_maxDataBox = getMaxDataRendererSize(this);
      // Height is one row box for each visible node.
      size.height = m_maxDataBox.height * m_totalVisibleNodes;
    }
    finally {
      m_data.readFinish();
    }
    // Width is MIN_WIDTH in percentage mode and otherwise the sum of the pixel widths; it is also
    // stored as m_totalVisibleWidth.
    if (isCellWidthInPercentage)	
      w = MIN_WIDTH;
    else
      for (int i = 0; i < m_cellWidths.length; i++)
        w = w + m_cellWidths[i];
    m_totalVisibleWidth = w;
    size.width = w;
    return size;
  }
  protected Dimension getMaxDataRendererSize(Component a) {
    // Cached behind maxDataBoxValid. The width is the first column's width, or MIN_TREE_CELL_WIDTH
    // in percentage mode or when no widths are set, and the height is the fixed tree-table row
    // height.
    if (!maxDataBoxValid) {
      maxDataBoxValid = true;
      if (isCellWidthInPercentage)
        m_maxDataBox.width = MIN_TREE_CELL_WIDTH;
      else
        m_maxDataBox.width = (m_cellWidths != null && 0 < m_cellWidths.length ? m_cellWidths[0] : MIN_TREE_CELL_WIDTH);
      m_maxDataBox.height = KvConstants.DEF_TREE_TABLE_ROW_H;
    }
    return m_maxDataBox;
  }

  public void adjustmentConfigurationNeeded(boolean a, Adjustable b){
    super.adjustmentConfigurationNeeded(a, b);
  }
  public void adjustmentValueChanged(boolean a, AdjustmentEvent ae){
    super.adjustmentValueChanged(a, ae);
  }

  public void setTreeRenderer(TreeRenderer a) {
    // A renderer without the tree-table interface is logged and ignored, so the previous renderer
    // stays.
    if (a instanceof KvTreeTableRendererInterface)
      super.setTreeRenderer(a);
    else
      CAT.info("TreeRenderer is not instanceof KvTreeTableRendererInterface!");
  }
  public TreeRenderer getTreeRenderer() {
    TreeRenderer treeRenderer = super.getTreeRenderer();
    // Falls back to the toolkit's tree-table renderer whenever the stored renderer lacks the
    // interface.
    if (!(treeRenderer instanceof KvTreeTableRendererInterface))
      treeRenderer = KvToolkit.getRenderingToolkit().getTreeTableRenderer();
    return treeRenderer;
  }

  public Component getTableHeader() {
    return m_headerPane;
  }
  
  protected void handleNodeRemoved(Object object) {
    super.handleNodeRemoved(object);
    // Clears the cached node when it is removed, so key handling no longer acts on it.
    if (m_selection != null && m_selection.equals(object))
      m_selection = null;
  }
  
  protected static class HeaderPanel extends KvPanel {
    private Dimension m_headerDim;
    private final KvTreeTable owner;

    private HeaderPanel(KvTreeTable table) {
      this.owner = table;
      m_headerDim = new Dimension();
    }
    public void paint(Graphics a) {
      if (owner.m_headerRowItem != null) {
        Rectangle r = getBounds();
        r.x = 0;
        r.y = 0;
        // The area is widened by the scroll offset, which matches the content x that columnAtPoint
        // uses.
        r.width = r.width + owner.m_leftPos;
        owner.m_headerRowItem.drawHeader(a, this, r);
      }
    }

    public Dimension getPreferredSize() {
      // Header height follows the row box height, not TREE_TABLE_HEADER_HEIGHT.
      return new Dimension(MIN_WIDTH, owner.getMaxDataRendererSize(owner).height);
    }

  }
}
