package rentaria.awt;

import com.sun.awt.PositionalInputPreferred;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;
import rentaria.awt.config.TableHeaderRenderer;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.table.TableColumn;
import rentaria.datasource.table.TableDataSource;
import rentaria.datasource.table.TableDataSourceListener;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

//********************************************************************
// CLASS - ETableHeader
//********************************************************************
/**
 * This class implements a <code>Component</code> which can be used as a header 
 * for an <code>ETable</code>.
 */
public class ETableHeader extends EComponent
  implements DataSourceListener, TableDataSourceListener, PositionalInputPreferred {

  //*************************************************
  // HEADER FIELDS
  //*************************************************
  /** The type of the action event fired when a
   * column header is clicked (if configured to
   * behave like a button.
  */
  public static final String COLUMN_CLICKED = "tableColClicked";
  // Owning table.
  ETable m_owner;
  // Table header data source.
  TableDataSource m_data;
  // Listener for action events.
  ActionListener m_actionListener;
  // Renderer to render this table header.
  private TableHeaderRenderer m_threnderer;
  // True to make the table resize whenever this header is resized in order
  // to fit the space the table allocated.
  boolean m_fitWidths;
  // The table's maximum header box size.
  Dimension m_maxHdrBox;
  // Table column widths when not fitting widths
  // to the space the table allocated - otherwise
  // auxiliary.
  int[] m_colWidths;
  // Position of the first column within this
  // header - an offset for the x coordinate of
  // columns.
  int m_xPosition;
  // The index of the column on which the mouse
  // isover.
  transient int m_mouseOverCol = -1;
  // The index of the column on which the mouse
  // was pressed, or -1 if no mouse button is
  // currently down - note that when a table is
  // resizable, this identifies the column for
  // which resizing is taking place.
  transient int m_mousePressCol = -1;
  // True iff the mouse is in resize mode.
  transient boolean m_mouseResize = false;
  // X coordinate of the last time mouse
  // clicked in resize.
  transient int m_mouseResizeX;
  // The index of the column whose button
  // the mouse was pressed over - note that
  // this could be -1 even though m_mousePressCol
  // isn't, meaning a mouse button has been
  // pressed over this table but not over
  // a column header button.
  transient int m_mousePressButCol = -1;
  // Data to item renderers used by this table
  // header.
  DataRenderer[] m_data2item;


  //*************************************************
  // CONSTRUCTORS
  //*************************************************

  /**
   * Creates a new <code>ETableHeader</code> that will header the 
   * <code>ETable</code> given as parameter.
   * @param owner the <code>ETable</code> to be headered.
   */
  public ETableHeader (ETable owner) {

    // A table holds at most one header. The constructor links table and header both ways.
    if (owner.m_header != null)
      throw new IllegalComponentStateException("Given table already has a header.");

    m_owner = owner;
    owner.m_header = this;

    // Enable to receive mouse events.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

    // This must follow the m_owner assignment, because setTableDataSource copies renderers from
    // the owner.
    setTableDataSource(owner.getTableDataSource());

    m_fitWidths = false;
  }


  //*************************************************
  // OTHER
  //*************************************************
  /**
   * Changes the tabledata source which defines the header items for this table.
   */
  void setTableDataSource(TableDataSource dataSource) {
    TableDataSource oldData = m_data;

    // Passing null or the current source does nothing, so listeners are never registered twice on
    // one source.
    if (dataSource == null || dataSource == oldData)
      return;

    // Remove listener on old data.
    if (oldData != null) {
      oldData.removeDataSourceListener(this);
      oldData.removeTableDataSourceListener(this);
    }

    // Set given data.
    m_data = dataSource;
    m_data.addDataSourceListener(this);
    m_data.addTableDataSourceListener(this);
    // Cached widths and sizes belong to the old source. The widths are reloaded from the owner on
    // next use. Renderers are then copied from the owner, one per owner column.
    m_colWidths = null;
    m_maxHdrBox = new Dimension(0, 0);
    m_xPosition = 0;

    // Set data to item rendering info.
    m_data2item = new DataRenderer[m_owner.m_data2item.length];
    // Inherit renderers from owner.
    for (int i = 0; i < m_data2item.length; i++)
      m_data2item[i] = m_owner.m_data2item[i];

    // Issue a global contents changed event to
    // notify content type changes.
    if (oldData != null)
      contentsChanged(-1, m_data);

  }


  public ETable getOwner() {
    return m_owner;
  }


  /**
  * Sets the renderer for this table header. <code>null</code> can be passed
  * as a parameter in order to revert to the default.
  * @param renderer the renderer to set, or <code>null</code> in order
  *     to revert to the default.
  */
  public final void setTableHeaderRenderer (TableHeaderRenderer renderer) {
    if (m_threnderer != renderer) {
      m_threnderer = renderer;
    }
  }

  /**
  * Returns the renderer currently set for this table header. If no other
  * arrangements have been made through
  * {@link #setTableHeaderRenderer(TableHeaderRenderer) setTableHeaderRenderer},
  * the renderer returned will be the default one.
  */
  public final TableHeaderRenderer getTableHeaderRenderer() {
    // A null renderer means the toolkit default, which is looked up on every call and never
    // stored.
    TableHeaderRenderer renderer = m_threnderer;
    if (renderer == null)
      renderer = KEConfig.getRenderingToolkit().getTableHeaderRenderer();
    return renderer;
  }

  /** Returns the <code>DataRenderer</code> to be
   * used by the given column.
  */
  public DataRenderer getColumnHeaderDataRenderer(int column) {
    // The column must be below the owner's renderer count, or the array access throws.
    return m_data2item[column];
  }

  /** Associates the given <code>DataRenderer</code>
   * with the given column in this table header.
  */
  public void setColumnHeaderDataRenderer(DataRenderer renderer, int column) {
    // Null is ignored. A real change triggers contentsChanged so the maximum header size is
    // recomputed.
    if (renderer != null && renderer != m_data2item[column]) {
      m_data2item[column] = renderer;
      contentsChanged(-1, m_data);
    }
  }

  /** Associate the given <code>DataRenderer</code>
   * with every column in this table header.
  */
  public void setColumnHeaderDataRenderer(DataRenderer renderer) {
    if (renderer != null) {
      for (int i = 0; i < m_data2item.length; i++)
        m_data2item[i] = renderer;
      contentsChanged(-1, m_data);
    }
  }

  /** Sets whether, when this table header is resized, it will cause the owning table to
   * also resize in order to fit the newly allocated space.
  */
  public void setFitColumnsEnabled(boolean fitWidths) {
    if (fitWidths != m_fitWidths) {
      m_fitWidths = fitWidths;
      if (fitWidths) {
        // Only switching fitting on refits the widths. Switching it off keeps the current widths.
        // Data reads are bracketed by readBegin and readFinish.
        m_data.readBegin();
        loadColumnWidths();
        distributeWidth(-1);
        m_data.readFinish();
        m_owner.setColumnWidths(m_colWidths, true);
      }
    }
  }

  private void loadColumnWidths() {
    // Load column widths from container.
    if (m_colWidths == null)
      m_colWidths = new int[m_owner.m_colwidths.length];
    // The array is allocated only while null, so its length stays the owner's column count at
    // first load. setTableDataSource resets it to null.
    for( int c=0; c< m_colWidths.length; c++)
      m_colWidths[c] = m_owner.m_colwidths[c];
  }


  //*************************************************
  // ACCESSOR METHODS
  //*************************************************
  public TableDataSource getTableDataSource() {
    return m_data;
  }

  void setXPosition(int xPosition) {
    if (xPosition != m_xPosition) {
      m_xPosition = xPosition;
      repaint();
    }
  }

  //*************************************************
  // DATA LISTENER METHODS
  //*************************************************

  //--------------
  // columnPropertyChanged()
  //--------------
  /** <b>Implements:</b>
   * <code> rentaria.datasource.table. TableDataSourceListener.columnPropertyChanged
   *</code>.
  */
  public void columnPropertyChanged(TableDataSource source) {
    if (source == m_data) {
      int changes = 0;
      m_data.readBegin();
      TableColumn[] columnInfo = m_data.getColumnInfo();
      // Adjust column widths as appropriate.
      loadColumnWidths();
      for (int c = 0; c < columnInfo.length; c++) {
        // Clamps each width into its column's range. With min 20 and max 100, a width of 150
        // becomes 100 and 10 becomes 20. If min exceeds max, min wins.
        int max = Math.max(columnInfo[c].getMinWidth(), Math.min(columnInfo[c].getMaxWidth(), m_colWidths[c]));
        if (max != m_colWidths[c]) {
          m_colWidths[c] = max;
          changes++;
        }
      }
      if (changes > 0 && m_fitWidths) {
        distributeWidth(-1);
      }
      // The read bracket is closed before the owner is updated and the header repaints.
      m_data.readFinish();
      if (changes > 0) {
        m_owner.setColumnWidths(m_colWidths, false);
        repaint();
      }
    }
  }

  //--------------
  // contentsChanged()
  //--------------
  /** <b>Implements:</b>
   * <code> rentaria.datasource.DataSourceListener.contentsChanged</code>
   * <p> Takes note of the new contents.
  */
  public void contentsChanged(int index, DataSource source) {
    if (source == m_data) {

      m_data.readBegin();

      loadColumnWidths();

      // paint draws only from this cached box, so it must be refreshed whenever the contents
      // change.
      m_maxHdrBox = getMaxHeaderDataRendererSize();

      m_data.readFinish();

      // Re-draw.
      repaint();
    }
  }

  //--------------
  // dataRemoved()
  //--------------
  /** <b>Implements:</b>
   * <code> rentaria.datasource.DataSourceListener.dataRemoved
   *</code>
  */
  public void dataRemoved(Object item, DataSource source) {
    // Nothing to do here.
  }


  //*************************************************
  // METHODS OVERRIDDEN
  //*************************************************

  //--------------
  // getPreferredSize()
  //--------------
  /**
   * Calculates the preferred size of this <code>ETableHeader</code>.
   */
  public Dimension getPreferredSize() {
    Dimension dimension = new Dimension(0, 0);

    m_data.readBegin();

    loadColumnWidths();

    m_maxHdrBox = getMaxHeaderDataRendererSize();

    // Preferred width is the sum of column widths. Height is the tallest header plus the button
    // insets.
    for (int i = 0; i < m_colWidths. length; i++)
      dimension.width += m_colWidths[i];
    dimension.height = m_maxHdrBox.height;

    m_data.readFinish();

    return dimension;
  }

  //--------------
  // paint()
  //--------------
  /** <b>Overrides:</b>
   * <code> java.awt.Container.paint</code>
  */
  public void paint(Graphics g) {
    super.paint(g);

    final Dimension maxHdrBox = m_maxHdrBox;
    // The box stays zero until contents or the preferred size have been computed, so nothing is
    // drawn before then.
    if (maxHdrBox.width <= 0 || maxHdrBox.height <= 0)
      return; // Empty table header.
    int startY;// Start row.
    int startX;// Start column.
    int rowHeight = maxHdrBox.height;
    int colWidth = maxHdrBox.width;
    // The renderer to render these headers (as
    // buttons) if needed.
    TableHeaderRenderer renderer = null;
    // Gap between the borders of the table
    // header button which contains the data
    // renderer, and that renderer's
    // bounding box.
    Insets gap = null;
    // Compute universal render flags.
    long renderFlags = getRenderFlags();
    if (columnsAreButtons()) {
      renderer = getTableHeaderRenderer();
      gap = renderer.getTHButtonInsets(renderFlags, this);
    }
    // The header is then shifted by m_xPosition so the columns scroll sideways with the table.
    ESystem.updateGraphics(g, this);
    // Translate by scroller's position.
    g.translate(m_xPosition, 0);

    // == Draw headers ==
    m_data.readBegin();
    // Start position of every row/column as a vertical/horizontal
    // offset from the table's top/left.
    startX = 0;
    startY = 0;
    // The bounding box of the cell we will be painting.
    Rectangle cell = new Rectangle(startX, startY, colWidth, rowHeight);
    // Iterate over all columns.
    final TableColumn[] columnInfo = m_data.getColumnInfo();
    for (int col = 0; col < columnInfo.length; col++) {
      // Each cell takes its own column width, while every cell shares the tallest header height.
      cell.width = m_colWidths[col];
      // Retrieve interpreter for this cell.
      Item item = m_data2item[col].getItemForData(columnInfo[col].getHeader());
      // Render as a header button, if so configured.
      if (renderer != null) {
        // Compute the render flags to use in rendering this button.
        long flags = renderFlags;
        // Bit 1 means highlighted and 3 means pushed and highlighted. A pressed button outranks
        // the press column, which outranks hover. Hover shows only while no mouse button is down.
        if (m_mousePressButCol == col)
          flags |= 3L; // pushed and highlighted
        else if (m_mousePressButCol < 0 && m_mousePressCol == col)
          flags |= 1L; // highlighted
        else if (m_mousePressCol < 0 && m_mouseOverCol == col)
          flags |= 1L; // highlighted
        // Fix position.
        if (col == 0)
          flags |= Renderer.TABLE_FIRSTCOLUMN; // leftmost button
        // A single column gets both the leftmost and the rightmost flag.
        if (col == columnInfo.length - 1)
          flags |= Renderer.TABLE_LASTCOLUMN; // rightmost button
        // Render the actual button.
        renderer.drawTHButton(g, cell, flags, this);
        // Shrink the cell to the button's content area.
        cell.x += gap.left;
        // The cell shrinks to the content area here. The block after drawing undoes this exactly,
        // so the advance below uses the full button width.
        cell.y += gap.top;
        cell.width -= (gap.left + gap.right);
        cell.height -= (gap.top + gap.bottom);
        // Press button a little if the mouse is
        // clicking this cell.
        if (m_mousePressButCol == col && renderer.indentWhenPressed()) {
          cell.x++;
          cell.y++;
        }
        // Restore colour.
        g.setColor(getForeground());
      }
      // Render the cell's 'contents'.
      if (cell.width > 0)
        item.drawItem(g, this, cell, false);
      // Restore the cell to the full button area.
      if (renderer != null) {
        // The press indent is undone before the gap, in reverse order of how it was applied.
        if (m_mousePressButCol == col && renderer.indentWhenPressed()) {
          cell.x--;
          cell.y--;
        }
        cell.x -= gap.left;
        cell.y -= gap.top;
        cell.width += gap.left + gap.right;
        cell.height += gap.top + gap.bottom;
      }
      // The next column starts where this full button ends.
      cell.x += cell.width;
    }
    m_data.readFinish();
  }

  /** Returns a boolean indicating whether the columns in this table header should
   * behave like buttons. This is true iff the <code>addActionListener()</code> method
   * has been called - otherwise it is false.
  */
  public boolean columnsAreButtons() {
    // Button behaviour depends only on a listener being present. Removing the last listener leaves
    // the multicaster null and turns it off.
    if (m_actionListener == null)
      return false;
    return true;
  }

  // Gets the maximum width and height of all
  // cells in the header.
  private Dimension getMaxHeaderDataRendererSize() {
    Dimension size = new Dimension(0, 0);// Returned cell size.
    Dimension cellSize = new Dimension();// Size of the current cell being visited.
    final TableColumn[] columnInfo = m_data.getColumnInfo();
    Item item;
    int col;
    item = null;
    for (col = 0; col < columnInfo.length; col++) {
      // Get drawn size of the header.
      cellSize = m_data2item[col].getItemForData(columnInfo[col].getHeader()).getPreferredSize(this, false, cellSize);
      if (cellSize.width > size.width)
        size.width = cellSize.width;
      if (cellSize.height > size.height)
        size.height = cellSize.height;
    }
    if (columnsAreButtons()) {
      // The inset sum is added to the biggest header, so the button content area still fits it.
      final Insets thBInset = getTableHeaderRenderer().getTHButtonInsets(getRenderFlags(), this);
      // Get the gap between cell contents and
      // cell edges that makes a 'button'.
      size.width += thBInset.left + thBInset.right;
      size.height += thBInset.top + thBInset.bottom;
    }
    return size;
  }


  //*************************************************
  // EVENT HANDLING
  //*************************************************
  /** <b>Overrides:</b>
   * <code> java.awt.Component.processEvent
   *</code>
  */
  protected void processEvent(AWTEvent evt) {
    // Only care about mouse events when enabled.
    if (isEnabled() && evt instanceof MouseEvent) {
      MouseEvent e = (MouseEvent)evt;
      int id = e.getID();
      // Pressing records the column found by the last move. In resize mode only m_mousePressCol is
      // set, and it names the column being resized.
      if (id == e.MOUSE_PRESSED) {
        // Mouse pressed.
        // Remember this happened over this column even if
        // it is in resize mode.
        m_mousePressCol = m_mouseOverCol;
        // Are we in press button mode?
        if (!m_mouseResize && columnsAreButtons()) {
          m_mousePressButCol = m_mouseOverCol;
          repaint();
        }
      } else if (id == e.MOUSE_RELEASED) {
        mouseReleased(e);
      } else if (id == e.MOUSE_DRAGGED) {
        mouseDragged(e);
      } else if (id == e.MOUSE_MOVED) {
        mouseMoved(e);
      } else if (id == e.MOUSE_CLICKED) {
        requestFocus();
      }
    }
    // Every event is still passed on, including events received while disabled.
    super.processEvent(evt);
  }


  private void mouseReleased(MouseEvent e) {

    if (m_mouseResize) {
      // Mouse was in resize mode.
      // ... Calculate new pixel length of column that was being resized.
      int lOffset = e.getX() - m_mouseResizeX;
      int trl = 0;
      m_data.readBegin();
      // Set this pixel length in the column.
      TableColumn columnInfo = m_data.getColumnInfo(m_mousePressCol);
      // New width is the owner's width plus the drag offset, then clamped. For example, 80 wide,
      // pressed at x=200 and released at 230 gives 110, unless the maximum is lower.
      int lcolwidth = Math.max(columnInfo.getMinWidth(), Math.min(columnInfo.getMaxWidth(), m_owner.m_colwidths[m_mousePressCol] + lOffset));
      if (lcolwidth != m_colWidths[m_mousePressCol]) {
        int prevlcolwidth = m_colWidths[m_mousePressCol];
        m_colWidths[m_mousePressCol] = lcolwidth;
        // If fitting the widths to the space allocated,
        // distribute allocated width now.
        if (m_fitWidths && !distributeWidth(m_mousePressCol))
          m_colWidths[m_mousePressCol] = prevlcolwidth;
        trl = 1;
      }
      m_data.readFinish();
      // The owner receives the widths only on release. Dragging changes just this header's copy.
      m_owner.setColumnWidths(m_colWidths, true);
      // Reset mouse pressed columns cache.
      m_mousePressCol = -1;
    } else if (columnsAreButtons() && m_mousePressCol >= 0) {
      // Mouse is in regular press button mode.
      if (m_mousePressButCol >= 0 && m_owner != null) {
        m_data.readBegin();
        // Mouse just released over the selected column.
        final TableColumn[] columnInfo = m_data.getColumnInfo();
        // Columns are compared by identity. The table repaints only if it shows column selection.
        if (m_owner.m_selectedColumn != columnInfo[m_mousePressButCol]) {
          // Select selected column: issue a re-paint if column selection is visible.
          m_owner.m_selectedColumn = columnInfo[m_mousePressButCol];
          if (m_owner.m_deco != null && m_owner.m_deco.isColumnSelectionVisible(m_owner))
            m_owner.repaint();
        }
        m_data.readFinish();
        // Notify observers of the event.
        fireActionEvent();
      }
      // Mouse was clicked, resetting interesting fields.
      m_mousePressButCol = -1;
      m_mousePressCol = -1;
      repaint();
    } else {
      m_mousePressCol = -1;
    }
  }

  private void mouseMoved(MouseEvent e) {
    // Called by <code> processEvent().
  int xoff = e.getX() - m_xPosition;
  int startX = 0;// Start X of the column being tested.
  int endX = 0;// End X of the column being tested.
    // If the pointer lies past every column, m_mouseOverCol becomes -1.
    int oldMOverCol = m_mouseOverCol;
    m_mouseOverCol = -1;
    m_data.readBegin();
    // By default we're out of resize mode.
    m_mouseResize = false;
    // Iterate through the columns in order to determine in
    // which one the mouse cursor is and where it is.
    for (int i = 0; i < m_colWidths. length; i++) {
      // Find out this column's start/end X coordinates; data
      // columns always go from left to right.
      startX = endX;
      endX += m_colWidths[i];
      // The grab zone spans 4 pixels around a column's right edge. With widths 50 and 60, column 0
      // resizes for x from 48 to 51. The last column has no handle. This test runs first, so the
      // zone overlaps the next column's first 2 pixels. Resize mode starts only while no button is
      // down.
      if (m_data.getColumnInfo(i).isResizable() && i < m_colWidths. length - 1 && xoff >= endX - 2 && xoff < endX + 2) {
        // Mouse cursor is around the right margin of column 'i',
        // so we're in resize mode.
        if (m_mousePressCol < 0)
          m_mouseResize = true;
        // In resize mode we record the column that the user is interested on as that
        // immediately to the left of the mouse coordinates.
        m_mouseOverCol = i;
        // Remember current x coordinate because it will determine
        // the column's new length as it's dragged by the user.
        m_mouseResizeX = e.getX();
        break;
      } else if (xoff >= startX && xoff < endX) {
        m_mouseOverCol = i;
        break;
      }
    }
    m_data.readFinish();

    // No sheen change while a button is held, so crossing columns during a resize or press does
    // not highlight them.
    if (oldMOverCol != m_mouseOverCol && m_mousePressCol < 0) {
      // Not resizing.
      // ... If the column the mouse is over changed, re-paint so that it gets a sheen.
      // ... If a column's being resized, it makes no sense to highlight the buttons as we cross them.
      repaint();
    }
    // If the mouse is in resize mode display the resize cursor.
    if (m_mouseResize) {
      setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    } else {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

  }

  // Distributes the available width across the resizeable columns,
  // within each column's minimum and maximum width. Columns up to and
  // including the one passed in are assumed to be of a fixed width, and
  // are subtracted from the available width.
  // @ param fromCol distribution only applies to columns with index
  // greater than that passed in (as it's assumed to have been resized
  // by the user and should not be distributed). Pass -1 in order to
  // distribute across all resizeable columns.
  // @ returns true if the widths were distributed, or if any
  // resizeable column without a width was given one.
  private boolean distributeWidth(int fromCol) {

    boolean trl = false;

    if (m_fitWidths) {
      Dimension size = getSize();
      int resizeableWidth = 0;
      int i;
      // Subtract width of non-resizeable and fixed columns;
      // don't fit those.
      final TableColumn[] columnInfo = m_data.getColumnInfo();
      // Columns up to fromCol are treated as fixed. With -1, none are.
      for (i = 0; i <= fromCol; i++)
        size.width -= m_colWidths[i];
      for (; i < m_colWidths. length; i++) {
        if (columnInfo[i].isResizable())
          resizeableWidth += m_colWidths[i];
        else
          size.width -= m_colWidths[i];
      }
      // From now on size.width remains as the original spare width,
      // resizeable width becomes the modified total resizeable width
      // and auxWidth gets modified as allocation takes place.
      int auxWidth = size.width;
      // Use for re-distributing spare allocated space.
      int auxTotalWidth = size.width;
      // No resizeable width? Then give each resizeable column without
      // a width its preferred width (or the middle of its range).
      if (resizeableWidth <= 0) {
        // This fallback runs only when the resizable columns total zero width. Without it, the
        // proportional passes below would divide by zero.
        for (int c = fromCol + 1; c < m_colWidths. length; c++) {
          final TableColumn column = columnInfo[c];
          if (column.isResizable() && m_colWidths[c] <= 0) {
            int lLength = column.getPrefWidth();
            if (lLength <= 0)
              lLength = (column.getMaxWidth() + column.getMinWidth()) / 2;
            resizeableWidth += lLength;
            m_colWidths[c] = lLength;
            trl = true;
          }
        }
      }
      // First pass: subtract the bounded proportional width of every
      // resizeable column from the available width.
      for (int c = fromCol + 1; c < m_colWidths. length; c++) {
        if (columnInfo[c].isResizable()) {
          // Proportional share of the spare width. With 300 spare, 200 resizable in total and a
          // 50-wide column, the share is 75 before clamping.
          int lLength = (m_colWidths[c] * auxTotalWidth) / resizeableWidth;
          auxWidth -= Math.max(columnInfo[c].getMinWidth(), Math.min(columnInfo[c].getMaxWidth(), lLength));
        }
      }
      // Do the columns fit in the available space?
      // Then second pass: assign the bounded proportional widths.
      if (auxWidth >= 0) {
        // Get ready to re-distribute space over lower bounded columns.
        int allocWidth = size.width;
        // Average and remainder of the space left over by the first pass.
        int avgSpareWidth = auxWidth / (m_colWidths.length - (fromCol + 1));
        int spareWidthLoss = auxWidth % (m_colWidths.length - (fromCol + 1));
        boolean dontDraw = (avgSpareWidth <= 0);
        int dontDrawWidth = 0;
        int totalMaximumWidth = 0;
        for (int c = fromCol + 1; c < m_colWidths. length; c++) {
          if (columnInfo[c].isResizable()) {
            // When a column is clamped, the gap between its share and its clamped width is added
            // to allocWidth. Later columns are scaled from that adjusted amount.
            int spareWidth = (m_colWidths[c] * allocWidth) / resizeableWidth;
            int lLength = Math.max(columnInfo[c].getMinWidth(), Math.min(columnInfo[c].getMaxWidth(), spareWidth));
            if (m_colWidths[c] != lLength) {
              m_colWidths[c] = lLength;
              if (lLength != spareWidth)
                allocWidth += spareWidth - lLength;
            }

          }
        }
        // This reports true only when the clamped shares fit the spare width. Otherwise only the
        // fallback widths, if any, were set.
        trl = true;
      }
    }
    // Returns false whenever fitting is off. Callers then restore the dragged column's previous
    // width.
    return trl;
  }

  // Invoked by <code> processEvent()
  //</code> when the mouse is dragged over
  // this table header.
  private void mouseDragged(MouseEvent e) {
    if (m_mouseResize) {
      // LF: in resize mode.
      // What to resize has been determined
      // in mouseMoved().
      int lOffset = e. getX() - m_mouseResizeX;
      int trl = 0;
      m_data.readBegin();
      // Set this pixel length in the header's corresponding column.
      TableColumn columnInfo = m_data.getColumnInfo(m_mousePressCol);
      // The width is measured from the owner's width at press, not from the last drag step, so
      // repeated drags do not accumulate.
      int lcolwidth = Math.max(columnInfo.getMinWidth(), Math.min(columnInfo.getMaxWidth(), m_owner.m_colwidths[m_mousePressCol] + lOffset));
      if (lcolwidth != m_colWidths[m_mousePressCol]) {
        int prevlcolwidth = m_colWidths[m_mousePressCol];
        m_colWidths[m_mousePressCol] = lcolwidth;
        // If fitting the widths to the space allocated,
        // distribute allocated width now.
        if (m_fitWidths && !distributeWidth(m_mousePressCol))
          m_colWidths[m_mousePressCol] = prevlcolwidth;
        trl = 1;
      }
      m_data.readFinish();
      if (trl != 0) {
        repaint();
      }
    } else if (columnsAreButtons() && m_mousePressCol >= 0) {
      // LF: in press button mode.
      // Highlight the column we're over.
      int newMPressButCol;
      // Leaving the header unpresses the button. Moving back over the pressed column presses it
      // again.
      if (!contains(e.getX(), e.getY()))
        newMPressButCol = -1;
      else {
        // Update m_mouseOverCol.
        mouseMoved(e);
        if (m_mouseOverCol != m_mousePressCol)
          newMPressButCol = -1;
        else
          newMPressButCol = m_mousePressCol;
      }
      if (newMPressButCol != m_mousePressButCol) {
        m_mousePressButCol = newMPressButCol;
        repaint();
      }

    }
  }


  /** <b>Overrides:</b>
   * <code> java.awt.Component.setBounds
   *</code>
  */
  public void setBounds(int x, int y, int width, int height) {
    // The super call comes first so distributeWidth reads the new size.
    super.setBounds(x, y, width, height);
    // If fitting widths, re-fit columns to this table header's allocated space.
    if (m_fitWidths) {
      m_data.readBegin();
      loadColumnWidths();
      distributeWidth(-1);
      m_data.readFinish();
      m_owner.setColumnWidths(m_colWidths, false);
      repaint();
    }
  }



  //*************************************************
  // ACTION EVENT HANDLING
  //*************************************************

  // Fires this header's action event
  // (called when the user clicks on a column header).
  protected void fireActionEvent() {
    if (m_actionListener != null) {
      // All clicks fire one event whose command is COLUMN_CLICKED; the column is not in the event.
      ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, COLUMN_CLICKED);
      m_actionListener.actionPerformed(evt);
    }
  }

  /** Add a listener for this header's action
   * events. Every time a column header is clicked,
   * those listeners will get an action event whose cause
   * is <code>COLUMN_CLICKED</code>.
  */
  public void addActionListener(ActionListener l) {
    // The first listener added turns the column headers into buttons.
    m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
  }

  /** Removes a listener for this header's action
   * events as added until now through the
   * <code>addActionListener()</code> method.
  */
  public void removeActionListener(ActionListener l) {
    m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
  }


}
