package com.garravan.kemro.kv.widgets.table;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvItemInterface;
import com.garravan.espresso.datasource.KvDefaultDataRenderer;
import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollingControl;

import rentaria.awt.ESystem;
import rentaria.awt.config.ItemSelectionRenderer;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.TableRenderer;
import rentaria.awt.decorator.TableDecorator;
import rentaria.awt.guidef.TableDef;
import rentaria.awt.item.IconicItem;
import rentaria.awt.item.ImageItem;
import rentaria.awt.item.Item;
import rentaria.awt.item.TextItem;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.selection.DefaultSelectionManager;
import rentaria.datasource.selection.SelectionListener;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.selection.SelectionState;
import rentaria.datasource.table.DefaultTableColumn;
import rentaria.datasource.table.MutableTableColumn;
import rentaria.datasource.table.TableColumn;
import rentaria.datasource.table.TableDataSource;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A table component based on the
 * KvTableModelInterface Object Model.
 */
public class KvTable extends TableDef implements KvScrollingControl, KvFocusManagedInterface {
  private static Category CAT = Category.getInstance(KvTable.class.getName());
  private static MouseMotionListener dummyMouseMotionListener = new MouseMotionListener() {
    public void mouseDragged(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
  };


  
  /** The current selected column*/
  private int selectedColumn = -1;
  
  /** The intial selection startrow*/
  protected int selectionBeg = -1;
  
  /** The last set selection startrow*/
  protected int lastBeg = -1;
  
  /** The last set selection endrow*/
  protected int lastEnd = -1;

  /** The Vector containing the table selection listeners*/
  private Vector m_selectionListener;
  /** The listener used to redirect selection events*/
  private TableSelectionHandler m_selectionHandler;
  
  /** Hold state, if blockScrolling is active*/
  protected boolean blockScrolling;

  public final static String COLUMNS_CHANGED        = "ColumnsChanged";


  protected KvScrollPanel m_scrollPanel;
  
  private short m_flags;
  private int m_hinset;
  private int m_vinset;
  private static final short VERT = 1;
  private static final short HORZ = 2;

  // Minimum width in pixel of a column
  private static final int MIN_COL_WIDTH = 10;


  private Color m_lineColor;

  TableDataSource m_data;
  SelectionManager m_sel; // encapsulate selection model
  DataRenderer[] m_data2item; // ensure visual representation of data

  TableDecorator m_deco;
  
  Dimension m_maxDataBox;  // maximum width and height of all visible cells, only width and height is used
  int m_topRow; // index of topmost visible row

  int m_numVisibleRows;
  private boolean m_extraRow;
  private int m_numPrefRows;
  private int m_leftPos;


  protected KvTableHeader m_header;
  protected KvTableHandler m_handler;
  protected int[] m_colwidths;

  TableColumn m_selectedColumn;
  private TableRenderer m_tblrenderer;
 
  private int firstIdx = -1;
  private int lastIdx = -1;
 
  
  /** Array to mark all visible columns*/
  protected boolean[] m_visible;
  
  /** Enable debugging for this table*/
  private boolean m_debug=false;
  
  
  /** Value to cache focus management for the table*/
  private boolean managingFocus = false;

  /** Holds the actual Item which is in selection*/
  protected KvAbstractItem m_selectionItem = null;
  
  /** Holds the index of the actual Item in selection*/
  protected int m_selectionColumn ;
  
  /** Is a shift key pressed?*/
  protected boolean m_shiftToggle;
  
  /** Multiselection current row*/
  protected int m_currMultiSelectionRow;

  /** Row height in pixel of this Table*/
  protected int m_rowHeight = -1;
  
  /** Array indicate width of all columns*/
  private int[] m_colWidth;


  /**
   * Create an KvTable with default TableDataSource (a KvDefaultTableModel).
   */
  public KvTable() {
    this(null);
  }


  /**
   * Create an KvTable.
   *
   * @param source the TableDataSource from which to get the data
   */
  public KvTable(TableDataSource source) {
    super();
    setBackground(Color.white);
    // AWT only delivers mouse motion events to processMouseMotionEvent when a listener is
    // registered or the mask is enabled. This empty listener turns on drag handling.
    addMouseMotionListener(dummyMouseMotionListener); // enable mousemotion-listener

    m_flags = 0;

    // The handler and m_sel must exist before setTableDataSource below, which registers m_handler
    // on the source and calls m_sel.deselectAll.
    m_handler = new KvTableHandler(this) {
      /**
       * Override super {@link #selectionStateChanged(Object, boolean, SelectionManager)}.  Pass
       * <code>false</code> as parameter scroll to super if a blocking is active.
       */
      public void selectionStateChanged(Object obj, boolean scroll, SelectionManager sel) {
        // Mouse drags, shift release and shift-arrow navigation set blockScrolling around
        // setSelectionInterval. This stops the handler from scrolling to every row selected in the
        // loop. Those callers scroll to the row that matters afterwards themselves.
        super.selectionStateChanged(obj,scroll && !KvTable.this.blockScrolling, sel);
      }
    };
    m_lineColor = Color.black;


    if (source == null) {
      source = new KvDefaultTableModel(new DefaultTableColumn[] {});
    }

    m_sel = new DefaultSelectionManager();
    m_sel.addSelectionListener(m_handler);

    m_deco = null;
 
    m_topRow = 0;

    m_numVisibleRows = 0;
    m_extraRow = false;

    m_leftPos = 0;

    m_numPrefRows = 7;

    // enable key, focus and mouse events
    this.enableEvents(
         AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);

    // now after initialization of the table, than finally set the data model !
    setTableDataSource(source);

    // The header is created here through getTableHeader, after the data source is set. During
    // construction, setTableDataSource therefore skips its header update.
    m_scrollPanel = createScrollPanel(this);
    m_scrollPanel.addHeader(getTableHeader(),"North");


    //init the listener-vector
    m_selectionListener  = new Vector(3);

    //set font from KvConstants
    setFont(KvConstants.DEF_TABLE_FONT);
    setVerticalInset(KvConstants.DEF_TABLE_VERTICAL_INSET);
    setLineColor(KvConstants.DEF_TABLE_LINE_COL);
    setShowVerticalLines(KvConstants.SHOW_VERTICAL_LINES);
    setShowHorizontalLines(KvConstants.SHOW_HORIZONTAL_LINES);
  }  



  /**
   * Factory method to provide an KvScrollPanel with this table inserted.
   * @return KvScrollPanel a scrollpanel
   * @param comp the component to insert
   */
  protected KvScrollPanel createScrollPanel(Component comp) {
    return new KvScrollPanel(comp);
  }

  public void setModel(KvTableModelInterface m) {
    setTableDataSource(m);
  }

  public KvTableModelInterface getModel() {
    return (KvTableModelInterface) getTableDataSource();
  }

  /**
   * Get assigned KvScrollPanel.
   * @return KvScrollPanel assigned scrollpanel
   */
  public  KvScrollPanel getScrollPanel() {
    return m_scrollPanel;
  }

  
  /**
   * Adds a KvTableSelectionListener to this Table.
   * @param l KvTableSelectionListenerInterface to add
   */
  public void addTableSelectionListener(KvTableSelectionListenerInterface l) {
    // The redirecting handler is created once and registered only if the selection state is a
    // DefaultSelectionManager. Removing every listener does not unregister it.
    if(m_selectionHandler==null) {
      m_selectionHandler = new TableSelectionHandler();
      
      SelectionState s = getSelectionState();
      if(s instanceof DefaultSelectionManager) {
        ((DefaultSelectionManager)s).addSelectionListener(m_selectionHandler);
      }
    }
    //add the listener to the vector
    m_selectionListener.addElement(l);    
  }  
  /**
   * Removes a KvTableSelectionListener from this Table.
   * @param l KvTableSelectionListenerInterface to remove
   */
  public void removeTableSelectionListener(KvTableSelectionListenerInterface l) {
    //remove the listener from the vector
    m_selectionListener.removeElement(l);    
  }

  /**
   * Get currently selected row.
   * @return int the currently selected row
   */
  public int getSelectedRow() {
    TableDataSource model    = getModel();
    // This uses only getSelectedObject. It returns -1 when nothing is selected.
    Object[]        rowValue = (Object[])getSelectionState().getSelectedObject();
    if(rowValue!=null) {
      return model.indexOf(rowValue);
    }
    return -1;
  }


  /**
   * Get currently selected rows.
   * @return int[] an intarray of all indices currently selected
   */
  public int[] getSelectedRows() {
    int[] idx = new int[getSelectedRowCount()];
    
    Object[] sel = getSelectedObjects();
    TableDataSource model    = getModel();
    // Entries follow the order of getSelectedObjects. Each loop test takes the read lock again
    // through getSelectedRowCount.
    for(int i=0;i<getSelectedRowCount();i++) {
      idx[i] = model.indexOf((Object[])sel[i]);
    }    
    return idx;
  }

  
  /**
   * Get selected column index.
   * @return the last selected column or -1 if nothing is currently selected
   */
  public int getSelectedColumn() {
    return selectedColumn;
  }

  
  /**
   * Get currently selected count.
   * @return int the currently selected row count
   */
  public int getSelectedRowCount() {
    return getSelectedObjects().length;
  }

  
  /**
   * Clear any selected row in the table.
   */
  public void clearSelection() {
    deselectAllRows();
  }

    
  /**
   * Send KvTableSelectionEvent to all registered listeners.
   * @param e KvTableSelectionEvent to send
   */
  private void fireSelectionChanged(KvTableSelectionEvent e) {
  int i;
  int mx=m_selectionListener.size();
    
    for(i=0;i<mx;i++) {
      ((KvTableSelectionListenerInterface)m_selectionListener.elementAt(i)).valueChanged(e);
    }    
  }

  
  /**
   * Gets an instance of the KvTable.
   * @return KvTable current instance
   */
  private KvTable getListInstance(){
  //method to get an instance ;)
    return this;
  } 
  

  
  /**
   * @see javax.swing.JTable#columnAtPoint(Point)
   */
  public int columnAtPoint( java.awt.Point point) {
  //Method returns the column an the given Pixel-Position
  //need for mouseoperations
  int valXPos;
  int colEnd=0;
  int i=0;
  boolean loop=false;  
  int columnNr=-1;
  int column=-1;
  
    //get value from the associated scrollbar
    valXPos        = getScrollPanel().getHScrollbar().getValue();
    // The result is the position among visible columns, not the model column index. For example,
    // widths {50,60,40}, visibility {true,false,true} and x 70 give 1. A point past the last
    // column gives -1.
    if(valXPos<0) valXPos = 0;
    
  
    //check for columnnumber 
    while((i<m_colwidths.length) && (loop == false)) {
      if(m_visible[i]) {
        colEnd+=m_colwidths[i];
        columnNr++;
      }
      if((point.x + valXPos) < colEnd ) {
        column=columnNr;
        loop=true;
      } 
      i++;
    }
  return column;
  }

  /**
   * Map a position among visible columns to the model column index.
   * @return the model column index or -1 if there is no such visible column
   * @param visibleColumn the position among visible columns
   */
  private int modelColumnIndex(int visibleColumn) {
    int pos = -1;
    for (int i = 0; i < m_visible.length; i++) {
      if (m_visible[i] && ++pos == visibleColumn) return i;
    }
    return -1;
  }


  /**
   * Determine if a y-coordinate is inside a row, and return row-index if true or -1 otherwise
   * @return int index of row or -1
   * @param point the y-coordinate to check
   */
  public int rowAtPoint(Point point) {
    int yPos = point.y;
    int maxRowHeight = getMaxDataRendererSize().height;
    int rowNr;

    if(0<=yPos) {
      // Integer division truncates toward zero, so -5/20 is 0. Subtracting 1 maps a y just above
      // the table to the row above m_topRow. For example, height 20, y -5 and m_topRow 10 give 9.
      rowNr = yPos / maxRowHeight + m_topRow;
    } else {
      rowNr = yPos / maxRowHeight + m_topRow - 1;
    }
    
    if(rowNr < 0) return -1;
    if(rowNr >= getModel().getRowCount()) return -1;
    
    return rowNr;
  }



    /**
     * Edits a cell if that cell is editable according to the model.
     *
     * @param row the row
     * @param column the column
     * @param item the item to edit
     * @param event an Event
     */
    public void editCellAt(int row,int column,Item item,java.awt.AWTEvent event) {
      if(!getModel().isCellEditable(row,column)) {
        return;
      }
      // Plain text, icon and image items are never sent events, even in editable cells.
      if ((item instanceof TextItem) || (item instanceof IconicItem) || (item instanceof ImageItem)) {
        return;
      }
      
      if(item instanceof KvItemInterface) {
        // The item gets the table's screen origin, so it can place any editor it opens.
        Point absP = getLocationOnScreen();
        ((KvItemInterface)item).sendEvent(event,row,column,absP.x,absP.y);
      }
    }


    protected int getNextSelectableColumn(int colIndex){
      int i = colIndex;
      // The scan includes colIndex and moves right. It returns -1 when no editable column remains.
      while (i < getTableDataSource().getColumnCount() && !getModel().isCellEditable(getSelectedRow(),i)) {
        i++;
      }
      if (i < getTableDataSource().getColumnCount() && getModel().isCellEditable(getSelectedRow(),i)) {
        return i;
      } else {
        return -1;
      }
    }

    protected int getPreviousSelectableColumn(int colIndex){
      int i = colIndex;
      // The scan includes colIndex and moves left. A negative colIndex returns -1 at once.
      while (i >= 0 && i < getTableDataSource().getColumnCount() && !getModel().isCellEditable(getSelectedRow(),i)) {
        i--;
      }
      if (i >= 0 && i < getTableDataSource().getColumnCount()&& getModel().isCellEditable(getSelectedRow(),i)) {
        return i;
      } else {
        return -1;
      }
    }

    private boolean isSingleColumnEditable(){
      boolean result = false;
      int actualRow = getSelectedRow();
      int n = getModel().getColumnCount();
      for (int s=0; s<n; s++){
        if (getModel().isCellEditable(actualRow,s)){
          if (result == false) {
            result = true;
          } else {
            // A second editable cell makes the result false. The method is true only for exactly
            // one editable cell in the selected row.
            return false;
          }
        }
      }
      return result;
    }

    /**
     * Do a column-select and start editing.
     * @param colIndex the new column to be selected
     * @param event the current <code>KeyEvent</code>.
     * @return true if the cell holds an item that was handled
     */
    private boolean selectColumn(int colIndex, KeyEvent event) {
      if (colIndex >= 0){
        boolean edit = (event!=null && event.getKeyCode()==KeyEvent.VK_ENTER);
        Object cellDat = getModel().getValueAt(getSelectedRow(),colIndex);
        if (cellDat instanceof KvAbstractItem){
          if (cellDat == m_selectionItem) {
            // The item is the current one. An item with its own focus management in a row with
            // exactly one editable cell gets the event and then gives up the focus.
            if ((m_selectionItem.hasFocusManagement()) && (isSingleColumnEditable())){
              editCellAt(getSelectedRow(),m_selectionColumn,m_selectionItem, event);
              m_selectionItem.removeFocus();
              m_selectionItem = null;
            } else {
              editCellAt(getSelectedRow(),m_selectionColumn,m_selectionItem, event);
            }
          } else {
            // Focus moves from the previous item to the new one. The new item is edited at once
            // only for Enter when the row has a single editable cell.
            if (m_selectionItem != null) m_selectionItem.removeFocus();
            m_selectionItem = (KvAbstractItem)cellDat;
            m_selectionColumn = colIndex;
            m_selectionItem.assignFocus();
            if ((edit) && (isSingleColumnEditable())) editCellAt(getSelectedRow(),m_selectionColumn,m_selectionItem,event);
          }
          return true;
        }
      }
      return false;
    }


  /**
   * Process a key event.
   * @param e the <code>KeyEvent</code> to process
   */
  protected void processKeyEvent(KeyEvent e) {
    if ( isVisible() && isEnabled() ) {
      if ( KvConstants.USER_INPUT_MODE == 1 ) {
        int selIdx = getSelectedRow();


        // Releasing shift clears the anchor and re-applies the first..last selected rows as one
        // interval. Because selectionBeg is now -1, one table selection event is fired. The local
        // firstIdx and lastIdx hide the fields of the same name.
        if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode()==KeyEvent.VK_SHIFT){
          m_shiftToggle = false;
          selectionBeg = -1;

          int firstIdx = -1;
          int lastIdx = -1;

          int[] selection = getSelectedRows();
          if (selection.length>0){
            firstIdx = selection[0];
            lastIdx = selection[selection.length-1];
          }


          blockScrolling = true;
          setSelectionInterval(firstIdx,lastIdx);
          blockScrolling = false;

        }

        if (e.getID() == KeyEvent.KEY_PRESSED) {
          int keyCode = e.getKeyCode();

          if (keyCode == KeyEvent.VK_SHIFT) {
            m_shiftToggle = true;
            selectionBeg = selIdx;
          }

          // Enter is ignored when several rows are selected and focus management is on. Returning
          // here, like every return below, also skips super.processKeyEvent.
          if ((keyCode == KeyEvent.VK_ENTER) && (getSelectedRowCount()>1) && (hasFocusManagement())) return;
          
          if (getSelectedRowCount() == 1 ) {
            // Process actions for Enter
            if ((keyCode == KeyEvent.VK_ENTER) && (hasFocusManagement())) {
              // The search starts at the current column itself, so Enter on an editable current
              // column stays on it.
              int newCol = getNextSelectableColumn(m_selectionColumn);
              selectColumn(newCol,e);
              repaint();
              return;
            } else {
              // Process actions for Escape, Arrow left, Arrow right
              if (m_selectionItem != null) {

                // Process actions for Escape
                if (keyCode == KeyEvent.VK_ESCAPE) {
                  // Both branches forward Escape to the item. Only an item without its own focus
                  // management also loses the focus, and the column resets to 0.
                  if (m_selectionItem.hasFocusManagement()) {
                    editCellAt(selIdx,m_selectionColumn,m_selectionItem, e);
                  } else {
                    editCellAt(selIdx,m_selectionColumn,m_selectionItem, e);
                    m_selectionItem.removeFocus();
                    m_selectionItem = null;
                    m_selectionColumn = 0;
                  }
                  repaint();
                  return;
                }
                // Process actions for Arrows left and right
                else if (keyCode==KeyEvent.VK_LEFT) {
                  if (m_selectionItem.hasFocusManagement()) {
                    // Process editing if Item supports own Focusmanagement
                    editCellAt(selIdx,m_selectionColumn,m_selectionItem, e);
                    return;
                  } else {
                    // If selectColumn finds no column, the key falls through. keyPressedDo has no
                    // case for left or right, so nothing moves.
                    int newCol = getPreviousSelectableColumn(m_selectionColumn-1);
                    if (selectColumn(newCol,e)) return;
                  }
                } else if (keyCode==KeyEvent.VK_RIGHT) {
                  if (m_selectionItem.hasFocusManagement()) {
                    // Process editing if Item supports ownFocusmanagement
                    editCellAt(selIdx,m_selectionColumn,m_selectionItem, e);
                    return;
                  } else {
                    int newCol = getNextSelectableColumn(m_selectionColumn+1);
                    if (selectColumn(newCol,e)) return;
                  }
                }
              }
            }
          }
        }


        // While a cell item holds the focus, every key goes to that item and nothing else sees it.
        if ( (m_selectionItem != null) && (m_selectionItem.hasFocus()) ){
          editCellAt(selIdx,m_selectionColumn,m_selectionItem,e);
          return;
        }

        // Shift, Enter and Escape are handled above and never reach row navigation.
        if ( ( e.getID() == KeyEvent.KEY_PRESSED)
             && (hasFocusManagement())
             && (e.getKeyCode() != KeyEvent.VK_SHIFT)
             && (e.getKeyCode() != KeyEvent.VK_ENTER)
             && (e.getKeyCode() != KeyEvent.VK_ESCAPE)
           ) {
          keyPressedDo( e );
        }
      } else if ( KvConstants.USER_INPUT_MODE == 2 ) {
        if ( e.getID() == KeyEvent.KEY_PRESSED &&
             ( e.getKeyCode() == KeyEvent.VK_TAB ||
               e.getKeyCode() == KeyEvent.VK_ENTER ) &&
             getSelectionState().getSelectedCount() > 0 ) {
          // Only the listed mapped codes are acted on. At the first or last row, the selection
          // stays where it is.
          int command = KEConfig.getInputMap().getKeyMapping(e,InputMap.MASK_COMPONENT);
          if (  command == InputMap.M_COMP_PREVIOUS ||
                command == InputMap.M_COMP_NEXT ||
                command == 404 ||
                command == InputMap.M_COMP_BUTTON_PRESS ||
                command == 405 ) {


            // move selection to the next row
            if ( (command == InputMap.M_COMP_NEXT)
                 || (command == 404)
                 || (command == InputMap.M_COMP_BUTTON_PRESS)
               ) {
              int row = getSelectedRow();
              if ( row + 1 < getModel().getRowCount() ) {
                setSelectionInterval(row+1,row+1);
              }
            }

            // move selection to the previous row
            if (command == InputMap.M_COMP_PREVIOUS || command == 405) {
              int row = getSelectedRow();
              if ( row >= 1 ) {
                setSelectionInterval(row-1,row-1);
              }
           }
          }
        }
      }
      super.processKeyEvent(e);
    }
  }

  protected void processFocusEvent( FocusEvent e ) {

    // Losing focus drops the focused cell item and any shift state.
    if (e.getID() == FocusEvent.FOCUS_LOST ) {
      setSelected(false);
      if (m_selectionItem != null) {
        m_selectionItem.removeFocus();
      }
      m_selectionItem = null;
      m_selectionColumn = 0;
      m_shiftToggle = false;
    }
    if (e.getID() == FocusEvent.FOCUS_GAINED ) {
      setSelected(true);
      // Gaining focus with nothing selected selects row 0, if it exists. This is done under the
      // read lock.
      if ( getSelectedRowCount() == 0) {
        m_data.readBegin();
        try {
          if ((m_data.getRowCount() > 0) && (m_data.getRowAt(0) != null))
            m_sel.select(m_data.getRowAt(0));
        } finally {
          m_data.readFinish();
        }
      }
    }

    super.processFocusEvent(e);
    repaint();
    getTableHeader().repaint();
  }

  /**
   * Handles mouse presses and releases on the table.
   * A press selects the row under the mouse and starts editing of the
   * clicked cell, a release applies the selection interval collected so far.
   *
   * @param e the <code>MouseEvent</code> to process
   */
  protected void processMouseEvent(MouseEvent e) {
    if (isVisible() && isEnabled()) {

      try{
        if( e.getID()==MouseEvent.MOUSE_PRESSED && isShowing() && e.getSource() instanceof KvTable) { // does allow modification of selection items
          
          Point mousePoint = e.getPoint();
          
          selectedColumn = columnAtPoint( mousePoint );
          
          int selectedRow = rowAtPoint( mousePoint );

         

          
          // A press sets the anchor and both range ends to the pressed row. Dragging extends from
          // here until release.
          selectionBeg = selectedRow;
          lastBeg = selectionBeg;
          lastEnd = selectionBeg;


          
          setSelectionInterval(selectionBeg,selectionBeg);
          
          // if single-click start editing of current row
          KvTableModelInterface tableModel = getModel();
          if ((selectedColumn > -1) && (selectedRow > -1)){

            int modelColumn = modelColumnIndex(selectedColumn);
            //get value of the current selected cell
            Object obj = tableModel.getValueAt(selectedRow,modelColumn);
            //check obj for Item
            if( obj instanceof Item) {
              //trigger edit of the cell
              editCellAt(selectedRow,modelColumn, (Item)obj, e);
            }
          }

          requestFocus();
          setSelected( true );
        }else if(e.getID()==MouseEvent.MOUSE_RELEASED) {
          int beg, end;

          // On release, the dragged range is re-applied with the anchor cleared, so listeners get
          // a single event for it. Without a prior press, beg and end are -1 and the selection is
          // cleared.
          beg = this.lastBeg;
          end = this.lastEnd;
          selectionBeg = -1;
          lastBeg=-1;
          lastEnd=-1;
          blockScrolling=true;
          setSelectionInterval(beg,end);
          blockScrolling=false;
        }
       }
       catch(NullPointerException npe){
         // A NullPointerException during press or release handling is only logged at debug level.
         // The event still reaches super.
         CAT.debug(null, npe);
       }
     }
    super.processMouseEvent(e);
  }

  /**
   * Override the Component's method {@link Component#processMouseMotionEvent(MouseEvent)}. <p>
   * Extends the selection to the row under the mouse while it is dragged
   * and scrolls that row into view if needed.
   *
   * @param event the <code>MouseEvent</code> to process
   */
  protected void processMouseMotionEvent( MouseEvent event ) {
    if (isVisible() && isEnabled()) {
      if ( event.getID() == MouseEvent.MOUSE_DRAGGED ) {
        MouseEvent me = event;

        Rectangle r = new Rectangle(getSize());
        int y = me.getY();
        int idx = -1;
        int rh = getMaxDataRendererSize().height;

        // Above the table, the row above m_topRow is chosen. Inside the visible rows, the row
        // under the pointer is chosen: with row height 20, m_topRow 10 and a y offset of 45, that
        // is 12. Below the bounds, the first row past the visible ones is chosen. Between the last
        // visible row and the bottom edge, idx stays -1 and nothing changes.
        if ( y < r.y ) {
          idx = m_topRow-1;
        } else if ( y < r.y+m_numVisibleRows*rh ) {
          idx = m_topRow + (y-r.y)/rh;
        }else if (r.y+r.height<y) {
          idx = m_topRow + m_numVisibleRows;
        }
        if ( 0 <= idx && idx < getModel().getRowCount() ) {
          int beg = idx;
          int end = idx;

          // In multiple-select mode the range spans from the anchor to the row under the pointer.
          // Otherwise only that row is selected.
          if ( m_sel.isMultipleSelect() ) {
            if ( idx < selectionBeg ) {
              end = selectionBeg;
            } else {
              beg = selectionBeg;
            }
          }
          // The selection is rebuilt only when the range actually changed, not on every motion
          // event.
          if (lastBeg != beg || lastEnd != end) {          

            lastBeg = beg;
            lastEnd = end;
            blockScrolling=true;
            setSelectionInterval(beg,end);
            blockScrolling=false;

            // The target row is scrolled into view explicitly, because scrolling was blocked
            // during the selection update.
            if ( idx < m_topRow || m_topRow + m_numVisibleRows <= idx ) {
              m_handler.selectionStateChanged(getModel().getRowAt(idx),true,m_sel);
            }
          }
        }
      }
    }
    super.processMouseMotionEvent( event );
  }


  protected void setSelected(boolean bol){
    if( KvConstants.SHOW_WIDGETS_SELECTED ) {
      if (!bol) {
        if (m_selectionItem != null) {
          m_selectionItem.removeFocus();
        }
        m_selectionItem = null;
      }
    }
  }

  public void setSelectionInterval(int beg,int end) {
    SelectionManager sel = (SelectionManager)getSelectionState();

    int tmp;

    if ( beg > end ) {
      tmp = beg;
      beg = end;
      end = tmp;
    }

    // These are recorded even when the interval is out of range. They are what
    // TableSelectionHandler reports, so they must be set before any select call below.
    firstIdx = beg;
    lastIdx = end;

    // Checked after the swap, so (-1,-1) or any out-of-range end clears the selection. In
    // USER_INPUT_MODE 2, an out-of-range interval leaves the current selection as it is.
    if( beg>= 0 && end < getModel().getRowCount() ) {
      // selectionBeg is forced non-negative while the rows before end are selected.
      // TableSelectionHandler fires only if scroll is false or selectionBeg is -1, so those
      // intermediate selects do not produce table selection events. The saved value is restored
      // before the final select, so that select alone can fire.
      tmp = selectionBeg;
      if ( selectionBeg < 0 ) selectionBeg = 0;

      m_sel.deselectAll();

      for ( int i=beg; i<end; i++ ) {
        sel.select(getModel().getRowAt(i));
      }
      selectionBeg = tmp;


      sel.select(getModel().getRowAt(end));


    } else {
      if ( KvConstants.USER_INPUT_MODE != 2 )
        sel.deselectAll();

    }
  }

  /**
   * Set all column sizes by the given array or set all widths to the same size, if an array-index == -1.
   * @param prefWidth an intarray of all new column sizes
   */
  public void setPreferredWidths(int[] prefWidth) {
    if (m_debug) traceMsg("--------- table setprefwidths: " + prefWidth);
    m_colWidth = prefWidth;    
    calculateColWidth();
  }

  
  /**
   * Calculates the width in pixel for all columns.
   */
  private void calculateColWidth() {
  if(m_colWidth!=null) {
    KvTableModelInterface model = getModel();
    MutableTableColumn mtCol;
    int tblColNum=model.getColumnCount();
    // An array shorter than the column count is ignored, and all widths stay as they were.
    if(m_colWidth.length< tblColNum) { return; }
    
    Vector cols = new Vector();
    int wdth=0,newWidth;
    int colwidthWdth=0;
    
    for(int i=0;i<tblColNum;i++) {
      mtCol = (MutableTableColumn)model.getColumnInfo(i);
      
      //take column out array for following calculation
      if(m_colWidth[i]==-1) {
        cols.addElement(mtCol);
      }else {
        mtCol.setMaxWidth(m_colWidth[i]);
        mtCol.setMinWidth(m_colWidth[i]);
        colwidthWdth+=m_colWidth[i];
      }      
        
    } 
    
    // looking for all column with auto width
    int asize=cols.size();
    if(asize>0) {
      // The leftover width is split evenly among the -1 columns, with at least 10 pixels each. For
      // example, width 400, fixed widths 100 and 120, and three auto columns give 60 each.
      wdth=getSize().width-colwidthWdth;
      newWidth=wdth/asize;
      if(newWidth<10)newWidth=10;
      for(int i=0;i<asize;i++) {
        mtCol=(MutableTableColumn)cols.elementAt(i);
        
        mtCol.setMaxWidth(newWidth);
        mtCol.setMinWidth(newWidth);
      }
    }
    ((KvAbstractTableModel)model).fireColumnPropertyChanged();
  }
  }
  

  /**
   * Set the headervalues.
   * @param values an array to be inserted into the table
   */
  public void setHeaderValue(Object[] values) {
    if (m_debug) traceMsg("--------- table setheadervalues " + values.length);
    // When the column count has changed, the widths are reset to 0 for every column.
    if( m_colwidths.length != m_data.getColumnInfo().length) {
      m_colwidths = new int[m_data.getColumnInfo().length];
    }
    ((KvAbstractTableModel)this.getModel()).setTableHeader(values);
  }
  

  /**
   * Set configuration for given scrollbar.
   * @see KvScrollingControl#adjustmentConfigurationNeeded(boolean, Adjustable)
   */
  public void adjustmentConfigurationNeeded(boolean isVertical, Adjustable adjustable) {

    int valueAdjustable = 0;
    int unitIncrement = 1;
    int blockIncrement = 1;
    int visibleAdjustable = 0;
    int minAdjustable =  0;
    int maxAdjustable = 0;

    if (m_data != null) {
      if (isVertical) {

      //recalc values
        valueAdjustable = m_topRow;

        m_data.readBegin();
        try {
          maxAdjustable = m_data.getRowCount();
        } finally {
          m_data.readFinish();
        }

        visibleAdjustable =  Math.min(m_numVisibleRows, maxAdjustable);

        // Vertical scrolling counts rows. A page keeps one row of overlap, with at least 1. For
        // example, 12 visible rows give 11.
        blockIncrement = Math.max(m_numVisibleRows - 1, 1);
      }
      else {

      //recalc values
        valueAdjustable = m_leftPos;

        m_data.readBegin();
        try {
          for(int i=0;i<m_colwidths.length;i++) {
            //respact invisible columns
            try {
              // A column with no visibility entry counts as visible.
              if(m_visible.length>i){
                if(m_visible[i]){
                  maxAdjustable+=m_colwidths[i];
                }
              }else{
                maxAdjustable+=m_colwidths[i];
              }
            } catch (Exception e) {
            	e.printStackTrace();
            }
          }
        } finally {
          m_data.readFinish();
        }

        visibleAdjustable = Math.min(getSize().width, maxAdjustable);

        // Horizontal scrolling counts pixels. A page is the visible width minus 5, and at least 5.
        blockIncrement = Math.max(visibleAdjustable - 5, 5);

        unitIncrement = KvConstants.DEF_TABLE_ROW_H;
      }
    }
 
    //set values
    adjustable.setMinimum(minAdjustable);
    // The value is set last, so it is checked against the new minimum, maximum and visible amount.
    adjustable.setMaximum(maxAdjustable);
    adjustable.setVisibleAmount(visibleAdjustable);
    adjustable.setUnitIncrement(unitIncrement);
    adjustable.setBlockIncrement(blockIncrement);
    //set value
    adjustable.setValue(valueAdjustable);

  }


  /**
   * Implements {@link KvScrollingControl#adjustmentValueChanged(boolean, AdjustmentEvent)}. <p>
   *
   * @param isVertical @see java.awt.Scrollbar#getOrientation()
   * @param e the AdjustmentEvent to be processed
   */
  public void adjustmentValueChanged(boolean isVertical, AdjustmentEvent e) {
    if (m_data != null) {
      if ( isVertical) {
        m_topRow = e.getValue();
        repaint();
      } else {
        m_leftPos = e.getValue();
        repaint();
        if(m_header!=null){
          // The header is moved opposite to the scroll position, so it stays aligned with the
          // columns.
          m_header.setXPosition(-m_leftPos);
        }
      }
    }
  }


  /**
   * Deselect currently selected row.
   */
  public void deselectAllRows() {
    m_data.readBegin();
    try {
      m_sel.deselectAll();
    } finally {
      m_data.readFinish();
    }
  }

  /**
   * Deselect given row.
   * @param row the row to be removed from current selection
   */
  public void deselectRow(int row) {
    Object [] rowAt;

    m_data.readBegin();
    try {
      rowAt = m_data.getRowAt(row);
      if ( rowAt != null ) {
        m_sel.deselect(rowAt,true);
      }
    }finally {
      m_data.readFinish();
    }
  }

  /**
   * Fires an item event for the given object.
   */
  void fireItemEventCall(Object item, boolean selected) {
    fireItemEvent(item,selected);
  }

  /**
   * Get the renderer used for column.
   * @return DataRenderer the assigned datarenderer
   * @param col the column to query
   */
  public DataRenderer getColumnDataRenderer(int col) {
    return m_data2item[col];
  }


  /**
   * Get the space between cell TD and its embedded DataRenderer, in horizontal direction
   * @return the number of pixels used as inset
   */
  public int getHorizontalInset() {
    return m_hinset;
  }

  /**
   * Get the color to be used for drawing the lines.
   * @return the color used in visualization
   */
  public Color getLineColor() {
    return m_lineColor;
  }

  /**
   * Get the preferred Cell size. For the preferred width 50 is hardcoded.
   * @return Preferred size for a cell
   */
  Dimension getMaxDataRendererSize() {
    Dimension d = new Dimension(0,0);

    // Without a font the box is 0x0. Paint and updateLinesBounds treat that as having nothing to
    // lay out.
    if ( getFont() == null )
        return d;

    if(m_rowHeight>-1) {
      d.height = m_rowHeight;
    }else {
      d.height = KvConstants.DEF_TABLE_ROW_H;
    }
    // Each cell is 50 pixels wide plus both horizontal insets. The height is the row height plus
    // both vertical insets, for example 20 + 2*2 = 24.
    d.width = 50;
    d.width+= m_hinset*2;
    d.height+=m_vinset*2;

    return d;
  }

  /**
   * Override the Component's method  for size.
   * @return Dimension the preferred size for this component
   */
  public Dimension getPreferredSize() {
    Dimension size = new Dimension(0,0);

    if ( m_data != null ) {
      m_data.readBegin();
      try {
        m_maxDataBox = getMaxDataRendererSize();
        for(int i=0;i<m_colwidths.length;i++){
          try {
            //respact invisible columns
            if(m_visible[i]){
              size.width +=m_colwidths[i];
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Even an empty table asks for the height of one row.
        size.height = m_maxDataBox.height*Math.max(m_data.getRowCount(), 1);
      } finally {
        m_data.readFinish();
      }
    }

    return size;
  }

  /**
   * Get currently selected column, if existing.
   * @return the actual selected column index or -1 if no column is selected
   */
  public int getSelectedColumnIndex() {
    int idx = -1;
    if (m_selectedColumn != null) {
      m_data.readBegin();
      try {
        TableColumn[] column = m_data.getColumnInfo();
        for (int i = 0; i < column.length; i++) {
          // Columns are matched by identity, not by equality.
          if (column[i] == m_selectedColumn) {
            idx = i;
            break;
          }
        }
      } finally {
        m_data.readFinish();
      }
    }
    return idx;
  }

  /**
   * Get all selected objects.
   * @return Object[] the selected objects array
   */
  public Object[] getSelectedObjects() {
    m_data.readBegin();
    try {
      return m_sel.getSelectedObjects();
    } finally {
      m_data.readFinish();
    }
  }

  /**
   * Get information about the selection.
   * @return SelectionState the current selection state and selection  by this table
   */
  public SelectionState getSelectionState() {
    return m_sel;
  }

  /**
   * Get visibility of horizontal lines.
   * @return boolean are horizontal lines displayed
   */
  public boolean getShowHorizontalLines() {
    return (m_flags & HORZ) > 0;
  }

  /**
   * Get visibility of vertical lines.
   * @return boolean are vertical lines displayed
   */
  public boolean getShowVerticalLines() {
    return (m_flags & VERT) > 0;
  }

  /**
   * Get the TableDataSource.
   * @return TableDataSource the used Tabledatamodel
   */
  public TableDataSource getTableDataSource() {
    return m_data;
  }

  /**
   * Get TableDecorator.
   * @return TableDecorator the current TableDecorator
   */
  public TableDecorator getTableDecorator() {
    return m_deco;
  }
  
  /**
   * Get assigned KvTableHeader.
   * @return KvTableHeader the assigned KvTableHeader
   */
  public KvTableHeader getTableHeader() {
    if(m_header == null) {
      m_header = new KvTableHeader(this);
    }
    return m_header;
  }

  /**
   * Get the current TableRenderer; if none exists, 
   * get it from the rendering toolkit of {@link KEConfig}.
   * @return TableRenderer 
   */
  public final TableRenderer getTableRenderer() {
    TableRenderer r = m_tblrenderer;
    if ( r == null ) {
      // Without an explicit renderer, the toolkit is asked again on every call.
      r = KEConfig.getRenderingToolkit().getTableRenderer();
    }
    return r;
  }
  
  /**
   * Get the space between cell TD and its embedded DataRenderer, in vertical direction
   * @return the number of pixel used as inset
   */
  public int getVerticalInset() {
    return m_vinset;
  }

  /**
   * Check if the column is selected.
   * @return boolean true if the given column is currently selected
   * @param index the index to check
   */
  public boolean isColumnSelected(int index){
    if( index < 0 ) return false;
    if( getSelectedColumnIndex() == index ){ return true; }

    return false;
  }

  /**
   * Checks if the row is selected 
   * @return boolean true if the given row is currently selected
   * @param index the index to check
   */
  public boolean isRowSelected(int index){
	  int  i = -1;
	  
	    m_data.readBegin();
	    try {
	    	// The row at the given index is checked against the selection.
	    	Object [] rowAt = (index >= 0 && index < m_data.getRowCount()) ? m_data.getRowAt(index) : null;
	    
	    	if ( rowAt != null) {
	    		if (m_sel.isSelected(rowAt)) i=index;
	    	}
	    }finally {
	      m_data.readFinish();
	    }
	  
	    if(i>=0 && index == i){ return true; }
	  
	    return false;
	  }


  private void keyPressedDo(KeyEvent e) {
    int idx;
    int cnt;
    // The step is one less than the visible row count, so a page move keeps one row of overlap.
    // With 10 visible rows, PAGE_UP from row 25 goes to row 16.
    int visibleCount = m_numVisibleRows - 1;
    boolean change = false;
    int curSel;
    boolean up = false;


    m_data.readBegin();

    try {
      // cnt is the index of the last row. It is -1 for an empty source.
      cnt = m_data.getRowCount() - 1;
      curSel = -1;
      // These reuse the fields set by mouse dragging. Here they become the first and last row of
      // the current selection, or -1 when nothing is selected.
      lastBeg = -1;
      lastEnd = -1;
      int[] rowNumberCurrentSelections = getSelectedRows();

      if(rowNumberCurrentSelections.length > 1){
        // With several rows selected, navigation continues from the row last reached by shift
        // navigation, not from a range end.
        curSel = m_currMultiSelectionRow;
        lastBeg = rowNumberCurrentSelections[0];
        lastEnd = rowNumberCurrentSelections[rowNumberCurrentSelections.length-1];
      }
      
      if(rowNumberCurrentSelections.length == 1) {
        curSel = rowNumberCurrentSelections[0];
        lastBeg = rowNumberCurrentSelections[0];
        lastEnd = rowNumberCurrentSelections[0];
      }
      
      idx = curSel;

      switch( e.getKeyCode() ) {

      case KeyEvent.VK_PAGE_UP:
        // Without shift, moving up from a multi-row range starts at its top row. Moving down
        // (1328, 1361) starts at its bottom row.
        if ( (!m_shiftToggle) && (lastBeg != lastEnd) )
          idx = lastBeg;

        if ((!(lastBeg == 0 && lastEnd == 0)) && !(idx == 0 && m_shiftToggle)) {

          if(idx < 0) {
            idx = 0;
          }else if(idx > 0) {
            idx = Math.max(0,idx - visibleCount);
          }

          up = true;
          change = true;
        }
        break;
      case KeyEvent.VK_PAGE_DOWN:
        if ( (!m_shiftToggle) && (lastBeg != lastEnd) )
          idx = lastEnd;

        if ((!(lastBeg == cnt && lastEnd == cnt)) && !(idx == cnt && m_shiftToggle)) {
          if(idx > cnt) {
            idx = cnt;
          }else if(idx < cnt) {
            idx = Math.min(cnt, idx + visibleCount);
          }

          change = true;
        }
        break;
      case KeyEvent.VK_UP:
        if ( (!m_shiftToggle) && (lastBeg != lastEnd))
          idx = lastBeg;

        if ((!(lastBeg == 0 && lastEnd == 0)) && !(idx == 0 && m_shiftToggle)) {

          if(idx < 0) {
            idx = 0;
          }else if(idx > 0) {
            idx--;
          }

          up = true;
          change = true;
        }
        break;

      case KeyEvent.VK_DOWN:


        if ( (!m_shiftToggle) && (lastBeg != lastEnd))
          idx = lastEnd;

        if ((!(lastBeg == cnt && lastEnd == cnt)) && !(idx == cnt && m_shiftToggle)) {
          if(idx < 0) {
            idx = 0;
          }else if(idx < cnt) {
            idx++;
          }
          change = true;
        }
        break;

      // Key: Begin select first Item in List
      case KeyEvent.VK_HOME:

        // Home with shift held does nothing when the range already starts at row 0. End does the
        // same at the last row.
        if (lastBeg == 0 && m_shiftToggle) {
        } else if (!(idx == 0 && (lastBeg != 0 || lastBeg == lastEnd))) {
          idx = 0;
          up = true;
          change = true;

        }
        break;

      case KeyEvent.VK_END:
        if (lastEnd == cnt && m_shiftToggle) {
        } else if (!(idx == cnt && (lastEnd != cnt || lastEnd == lastBeg))) {
          idx = cnt;
          change = true;
        }
      }


      if (change) {
        m_sel.deselectAll();
        if (m_shiftToggle){
          int h = lastBeg,end = lastEnd;

          // A two-row range whose end is reached again collapses to that single row. For example,
          // range 4..5 with the cursor at 5 and UP pressed gives idx 4, and only row 4 stays
          // selected.
          if( (idx == lastBeg || idx == lastEnd ) && rowNumberCurrentSelections.length == 2){
            h = idx;
            end = idx;
          }else if ( idx <= lastBeg ) {
            h = idx;
          } else if( idx >= lastEnd ) {
            end = idx;
          } else if( idx > lastBeg && idx < lastEnd ) {
            // When the cursor is inside the range, moving up pulls the bottom end to it and moving
            // down pushes the top end to it. For example, range 2..8 with UP from 8 gives 2..7.
            if (up) {
              end = idx;
            } else {
              h = idx;
            }
          }

          m_currMultiSelectionRow = idx;
          blockScrolling = true;
          setSelectionInterval(h,end);
          blockScrolling = false;

          // Scrolling was blocked during setSelectionInterval. The end that moved is scrolled into
          // view explicitly if the range leaves the visible rows.
          if(h < m_topRow || m_topRow + m_numVisibleRows <= end) {
            if(up) {
              if(lastEnd != end)
                m_handler.selectionStateChanged(getModel().getRowAt(end), true, m_sel);
              else
                m_handler.selectionStateChanged(getModel().getRowAt(h), true, m_sel);
            }else {
              if(lastBeg != h)
                m_handler.selectionStateChanged(getModel().getRowAt(h), true, m_sel);
              else
                m_handler.selectionStateChanged(getModel().getRowAt(end), true, m_sel);
            }
          }
        }else {
          // Without shift, the selection is replaced by the single target row.
          m_sel.select(m_data.getRowAt(idx));
        }
      }
    } finally {
      m_data.readFinish();
    }
  }


private void mousePressedDo(MouseEvent e) {
  Object [] rowAt;
  int idx;
  
    requestFocus();

    Dimension maxDataBox = m_maxDataBox;
    if (maxDataBox != null && maxDataBox.height > 0) {
      idx = e.getY() / maxDataBox.height + m_topRow;
   
      m_data.readBegin();
      try {
        if (0 <= idx && idx < m_data.getRowCount()) {
          rowAt = m_data.getRowAt(idx);
          boolean ctrlPressed = e.isControlDown();
          if ( !ctrlPressed ) {
            m_sel.deselectAll();
          }
          if ( m_sel.isSelected(rowAt) ) {
            if (ctrlPressed) {
              m_sel.deselect(rowAt,true);
            }
          } else {
            m_sel.select(rowAt);
          }
        }
      } finally {
        m_data.readFinish();
      }
    }
  }


  /**
   * Paint the data of the table into the component clip RECT.
   * @param g The graphics used for painting this component
   */
  public void paint(Graphics g) {
    if(m_debug)traceMsg("--------- entering paint of table --------------");
    
    Dimension maxDataBox = m_maxDataBox;
    if (maxDataBox != null && maxDataBox.width > 0 && maxDataBox.height > 0 ) {
      ItemSelectionRenderer renderer = getTableRenderer();

      ESystem.updateGraphics(g, this); // asserts global properties to be set
      
      int btH = maxDataBox.height;
      int btW = maxDataBox.width;
      Dimension size = getSize();
      boolean hasFocus = ( KvConstants.ALWAYS_DRAW_SELECTED ? true : hasFocus() );

      //get start index
      int idx = m_topRow;
      //number of rows wich can be drawn at once 
      int cnt = idx + m_numVisibleRows;

      // cnt is the inclusive index of the last row to draw. With m_topRow 3 and 5 visible rows,
      // rows 3..8 are drawn when m_extraRow is set, and 3..7 otherwise.
      if (! m_extraRow ) cnt--;

      // the clipping is related to the component coordinate system
      Rectangle unclipped = g.getClipBounds();
      Rectangle clipRect = new Rectangle(unclipped);
      if (KvConstants.FILL_TABLESPACE){
        g.setColor(getFillColor()); 
        g.fillRect(clipRect.x,clipRect.y,clipRect.width,clipRect.height);
      }
      

      // clipRect now uses table coordinates, in which x 0 is the left edge of column 0,
      // independent of horizontal scrolling.
      clipRect.x += m_leftPos; // convert to table coordinates

      
      if(m_debug)traceMsg("--------- table control step 1");
      
      m_data.readBegin();

      try {

        Rectangle rect = new Rectangle(0,0,btW,btH);
        TableColumn[] aTableColumns = m_data.getColumnInfo();

        //calculate offset and first visible row
        int position = 0;
        int lastColumn = -1;
        int offsetX = 0;
        int i=0;
        
        if(m_debug){
          traceMsg("--------- table control step 1:");
          traceMsg("--------- atablecolLength: " + aTableColumns.length);
          traceMsg("--------- visible-array length: " + m_visible.length);
        }
        
        // One pass over all columns. lastColumn ends as the last column index whose left edge is
        // before the right edge of the clip. position counts the columns lying entirely left of the
        // clip. offsetX ends as the left edge of the first column that is drawn. Invisible columns
        // add no width but still advance the indices.
        for( i=position;i<aTableColumns.length;i++) {

          //last visible column
          if(rect.x<clipRect.x+clipRect.width) {
            lastColumn++;
          }
          try{
            //calculate position for table header
            if(m_visible[i]) {
              rect.x += m_colwidths[i];
            }
          }catch(Exception ex){
            if(m_debug){
              traceMsg("--------- table control step 2");
              traceMsg(ex.getMessage());
            }
            ex.printStackTrace();
          } 

          //left border of visible area
          if(rect.x < clipRect.x) {
            //set index column
            position++;
            offsetX = rect.x;
          }

        }
        
        if(m_debug)traceMsg("--------- table control step 3");
        
        //calculate items offset
        offsetX = offsetX - m_leftPos;
       
        int numRow=m_data.getRowCount();
        
        //check for last row
        if(cnt>=numRow) {
          // cnt is clamped to the last existing row. With no rows, cnt is -1 and the row loop does
          // not run.
          cnt=numRow-1;
        }
        int vinset = m_vinset;
        int hinset = m_hinset;

        //calculate table-width - maybe smaller than the size of the clip rect
        int width=0;
        if(m_colwidths!=null) {
          for(i=0;i<m_colwidths.length;i++) {  
            if(m_visible[i])
                width+=m_colwidths[i];
          }
          // The sum of visible column widths, capped at the component width. It bounds the
          // selection bar.
          width=Math.min(width,size.width);
        }else {
          width=size.width;
        }

        if(m_debug)traceMsg("--------- table control step 4 m_data.rows: " + m_data.getRowCount());
        
        for (; idx <= cnt; idx++) {
          if(m_debug)traceMsg("--------- table control step 5: k: " + idx);
         
          rect.x = offsetX;

          Object[] ao = m_data.getRowAt(idx);

          boolean rowSelected = m_sel.isSelected(ao);
          
          if(m_debug)traceMsg("--------- table control step 6");
          
          // mark selection
          if ( rowSelected  ) {

            //modify the width of the row
             rect.width = width + (m_leftPos-offsetX);
            
            renderer.drawSelectionBar(g,rect,hasFocus,this);
            g.setColor(renderer.getSelectedTextColor(hasFocus,this));
          }

          if(m_debug)traceMsg("--------- table control step 7");
          
          // draw row
          if (ao != null) {
            if(m_debug){
              traceMsg("--------- table control step 8");
              traceMsg(" aobj.length " + ao.length);
              traceMsg("m_data2item.length: " + m_data2item.length);
              traceMsg("m_colwidth.length: " + m_colwidths.length);
              traceMsg("i2: " + lastColumn);
            }
              
            for(i=position; i<=lastColumn;i++) {
              if (m_data2item[i] != null && m_visible[i]) {

                
                Item item = m_data2item[i].getItemForData(ao[i]);
                boolean left = false;
                try{
                  left = ((KvDefaultDataRenderer)m_data2item[i]).isCentered();
                } catch(ClassCastException cc){
                  left = false;
                }

                int deltaW = 0;

                
                if(m_debug)traceMsg("--------- table control step 9");
                
                rect.width = m_colwidths[i];
                
                
                
                if (! rowSelected  ) {
                  if( m_deco != null) {
                    m_deco.drawCellBackground(g,rect,idx,i,this);            
                    g.setColor( m_deco.getCellTextColor(idx,i,this) );
                  } else {  
                    g.setColor(getForeground());
                  }
                }

                // The cell is shrunk by the insets on every side. Lines 1689-1693 undo this so
                // that rect.x lands on the next column's left edge. For example, left 100, width
                // 60, hinset 3 gives x 103 and width 54, and the next x is 103+54+3 = 160.
                rect.y += vinset;
                rect.height -= 2*vinset;

                rect.x += hinset;
                rect.width -= 2*hinset;

                if (0 < rect.width ) {

                  
                  if(m_debug)traceMsg("--------- table control step 10");
                  
                  if (left) {
                    if(m_debug)traceMsg("--------- table control step 11");
                    
                    Dimension uiDim = item.getPreferredSize(this, false);
                    if(rect.width>uiDim.width) {
                      // The item is centered in the inner cell. For example, inner width 54 and
                      // preferred width 30 give deltaW 12.
                      deltaW = (rect.width-uiDim.width)/2;
                      rect.x+=deltaW;
                    }
                  }
                  if( ! rowSelected ) {
                    Color c = g.getColor();
                    g.setColor(getFillColor());
                    // The fill covers the whole cell including its insets and the centering shift.
                    // This erases what the previous paint drew there.
                    g.fillRect(rect.x-hinset-deltaW, rect.y-vinset, rect.width+2*hinset, rect.height+2*vinset);
                    g.setColor(c);
                  }
                  // Drawing is clipped to the inner cell so an item cannot paint into neighboring
                  // cells. The original clip is restored right after drawItem.
                  g.clipRect(rect.x,rect.y,rect.width,rect.height);
                  item.drawItem(g,this,rect,rowSelected);
                  rect.x-=deltaW;
                  
                  if(m_debug)traceMsg("--------- table control step 12");
                  
                  g.setClip(unclipped.x,unclipped.y,unclipped.width,unclipped.height);


                }
                rect.x += rect.width + hinset;
                rect.y -= vinset;

                // resets rect to be initial value
                rect.height = btH;
              }
            }
          }
          
          if(m_debug)traceMsg("--------- table control step 15");
          
          rect.y += btH;

          //draw horizontal line to seperate the table cells(rows)
          if ( getShowHorizontalLines() ) {
            g.setColor(m_lineColor);
            // The line runs from the first drawn column to the right edge of the last drawn cell.
            // For a null row, rect.x is still offsetX and the line is empty.
            g.drawLine(offsetX,rect.y-1,rect.x-1,rect.y-1);
          }
        }

        if(m_debug)traceMsg("--------- table control step 16");
        
        if ( numRow > 0 && getShowVerticalLines() ) {
          rect.x = offsetX;

          g.setColor(m_lineColor);
          
          //draw vertical lines (columns)
          for(i=position; i<=lastColumn;i++) {
            if(m_visible[i]) {
              rect.x+=m_colwidths[i];
              g.drawLine(rect.x-1, 0, rect.x-1, rect.y-1);
            }
          }
        }
  
      } catch(Throwable t) {
        if(m_debug){  
          CAT.error("exception in table paint",t);
          traceMsg("--------- table exception: " + t.getMessage());
        }
      } finally {
        m_data.readFinish();
      }

    }
    
    if(m_debug)traceMsg("--------- leaving paint of table --------------");
  }

  /**
   * @see java.awt.Component#print(Graphics)
   */
  public void print(Graphics g) {
    paint(g);
  }

  
  /**
   * Select all row at the index.
   * @param row the row index to be selected
   */
  public void selectRow(int row) {
    Object [] rowAt;

    m_data.readBegin();
    try {
      rowAt = m_data.getRowAt(row);
      if ( rowAt != null ) {
        m_sel.select(rowAt);
      }
    }finally {
      m_data.readFinish();
    }
  }

  /**
   * Override the Component's method for bounds.
   */
  public void setBounds(int x,int y,int width,int height) {
  int numRow;
    m_data.readBegin();
    try {
      numRow=m_data.getRowCount();
    } finally {
      m_data.readFinish();
    }
    // updateLinesBounds runs with the new height before the bounds are applied. calculateColWidth
    // runs after them, because it reads getSize() for the new width.
    updateLinesBounds(height, numRow);
    
    super.setBounds(x, y, width, height);
    //need for percentual column-width
    calculateColWidth();
    if(m_scrollPanel!=null) {
      m_scrollPanel.updateAdjustement();
    }
    
  }


  /**
   * Set the datarenderer to be used for all columns.
   * @param cdr the datarenderer to use
   */
  public void setColumnDataRenderer(DataRenderer cdr) {
    if (cdr != null) {
      for (int i=0; i<m_data2item.length; i++) {
        m_data2item[i] = cdr;
      }
      m_handler.contentsChanged(-1, m_data);
    }
  }


  /**
   * Set the datarenderer to be used for exactly one column.
   * @param cdr the datarenderer to use
   * @param col the column to update
   */
  public void setColumnDataRenderer(DataRenderer cdr, int col) {
    if (cdr != null && cdr != m_data2item[col]) {
      m_data2item[col] = cdr;
      m_handler.contentsChanged(-1, m_data);
    }
  }


  /**
   * Set column widths to the given array.
   * @param widths Sets the new column widths
   */
  void setColumnWidths(int[] widths, boolean fireListener) {
    // Exactly m_colwidths.length values are copied, so widths must be at least that long.
    System.arraycopy(widths, 0, m_colwidths, 0, m_colwidths.length);
    invalidate();
    repaint();
  }

  /**
   * Set the space to be used to construct the border around the embedded
   * DataRenderer. The larger value of 0 and the parameter is used.
   * @param hsp the number of pixels to be inserted
   */
  public void setHorizontalInset(int hsp) {
    m_hinset = Math.max(0, hsp);
  }

  /**
   * Set the color to be used for drawing the lines.
   * @param c the color used in visualization
   */
  public void setLineColor(Color c) {
    if ( c != null && c != m_lineColor) {
      m_lineColor = c;
    }
  }

  /**
   * Enables or disables multiple selection in the Selection Manager.
   * @return always true
   */
  public boolean setMultipleSelect(boolean bol) {
    m_sel.setMultipleSelect(bol);
    return true;
  }

  /**
   * Set the number of rows which are layouted by default.
   * @param num the number of rows to be displayed
   */
  public void setPreferredRowCount(int num) {
    // Values of 0 or less keep the current count.
    m_numPrefRows = (num > 0) ? num : m_numPrefRows;
  }

  /**
   * Show or hide horizontal lines.
   */
  public void setShowHorizontalLines(boolean value) {
    if (value) {
      // Bit flags: VERT and HORZ are independent and can both be set.
      m_flags |= HORZ;
    } else {
      m_flags &= ~HORZ;
    }
  }

  /**
   * Show or hide vertical lines.
   */
  public void setShowVerticalLines(boolean value) {
    if (value) {
      m_flags |= VERT;
    } else {
      m_flags &= ~VERT;
    }
  }

  /**
   * Set a new TableDataSource and reinitialize the column data depending on it.
   * @param source the TableDataSource to use
   * @return the previously used TableDataSource
   */
  public TableDataSource setTableDataSource(TableDataSource source) {
    TableDataSource old = m_data;
    // A null source or the current source is ignored. The return value is the old source in every
    // case.
    if (source != null && source != old) {

      if ( old != null ) {
        old.removeDataSourceListener(m_handler);
        old.removeTableDataSourceListener(m_handler);
      }
      
      m_data = source;
      source.addDataSourceListener(m_handler);
      source.addTableDataSourceListener(m_handler);

      m_maxDataBox = new Dimension(0,0);
      m_selectedColumn = null;

      // now data initialization of new data takes place

      m_data.readBegin();
      try {
        TableColumn[] column = m_data.getColumnInfo();

        // The renderer, width and visibility arrays are rebuilt to the new column count. Widths
        // and visibility set earlier are lost.
        m_data2item = new DataRenderer[column.length];
        KvDefaultDataRenderer ddr = KvToolkit.getRenderingToolkit().getDefaultDataRender();
        m_colwidths = new int[column.length];
        m_visible=new boolean[column.length];

        for (int i = 0; i < column.length; i++) {
          m_visible[i]=true;
          //set width
          m_colwidths[i] = column[i].getPrefWidth();
          if(m_colwidths[i]<=0) {
            // Without a preferred width, the column starts at the midpoint of its minimum and
            // maximum widths. For example, 20 and 100 give 60.
            m_colwidths[i]=(column[i].getMinWidth()+column[i].getMaxWidth())/2;
          }
          m_data2item[i] = ddr;
        }

      } finally {
        m_data.readFinish();
      }

      if (m_header != null ){
        m_header.setTableDataSource(m_data);
      }

      m_handler.contentsChanged(-1,m_data);
      // The old selection refers to rows of the previous source, so it is cleared.
      m_sel.deselectAll();
    }
    return old;
  }

  /**
   * Define the painter to be used for DecoratableCells.
   * @param deco the TableDecorator 
   */
  public void setTableDecorator(TableDecorator deco) {
    if (deco != m_deco) {
      m_deco = deco;
    }
  }

  /**
   * Set a specific TableRenderer to use for thie Table;
   * if this variable is set to <code>null</code> this Table will query
   * the current toolkit for its TableRenderer. 
   * @param tblrdr the TableRenderer to use
   */
  public final void setTableRenderer(TableRenderer tblrdr) {
    if ( m_tblrenderer != tblrdr ) {
      m_tblrenderer = tblrdr;
    }
  }
  
  /**
   * Set a space in vertical direction, which extends the size of a cell. This space is used to
   * allow separation of rows, or simply to embed margins. 0 is the smallest useful number.
   * @param vsp the number of pixel 
   */
  public void setVerticalInset(int vsp) {
    m_vinset = Math.max(0, vsp);
  }

  /**
   * Update the internal state, which is based on the bounds of the table.
   * @param height of the table widget
   * @param cnt the number of rows in the TableDataSource
   */
  void updateLinesBounds(int height, int cnt) {
    Dimension maxDataBox = m_maxDataBox;
    if (maxDataBox != null && maxDataBox.width > 0 && maxDataBox.height > 0) {
      boolean scrollAlmostDown = false;

      // This must be computed from the old m_numVisibleRows, before the next line replaces it with
      // the count for the new height.
      scrollAlmostDown = cnt <= m_topRow+m_numVisibleRows;
      m_numVisibleRows = height/maxDataBox.height;
      // assert! one more line can be shown.
      m_extraRow = true;
      if (m_numVisibleRows < 0 ) m_numVisibleRows = 0;

      // When the last row was already in view before the resize (scrollAlmostDown), the view stays
      // pinned to the bottom. For example, with 20 rows, m_topRow 15 and 5 visible rows, a height
      // that now fits 8 rows moves m_topRow to 12. The result is clamped at 0, and it is left
      // unchanged when no row fits.
      if (scrollAlmostDown && m_topRow != cnt-m_numVisibleRows) {
        if ( m_numVisibleRows != 0 ) m_topRow = cnt-m_numVisibleRows;
        if (m_topRow < 0) m_topRow = 0;

      }

    }else {
     m_numVisibleRows = 0; m_topRow = 0; m_extraRow = false;
    }

    if((m_scrollPanel!=null)) {
      m_scrollPanel.updateAdjustement();
    }

  }
  
  /**
   * Assign scrollpanel for a table.
   * @param sp ScrollPanel to assign
   */
  public void setScrollPane(KvScrollPanel sp) { m_scrollPanel=sp; }

  /**
   * Set a boolean array with visible columns.
   * @param visible a boolean array which marks the visible columns
   */
  public void setColumnVisible(boolean[] visible){
    m_visible = visible;
    //set visibility for header
    m_header.setColumnVisible(visible);
    m_header.validate();
    m_header.repaint();

    //update adjustement
    if(m_scrollPanel!=null) {
      m_scrollPanel.validate();
      m_scrollPanel.updateAdjustement();
    }
    if(getParent()!=null) {        
      getParent().invalidate();
      getParent().validate();
    }
    repaint();
  }

  public boolean[] getColumnVisible(){
    return m_visible;
  }
  
  /**
   * Sets the TableSorter model.
   *
   * @param tds ModelTable to set
   * @param permanent Set to true if the sorting is done permanently (does not take afterModelChanges into account.)
   */
  public void setSortableModel(KvTableModelInterface tds,boolean permanent) {
  KvTableSorter  sorter = new KvTableSorter(new String[] {});

    sorter.setModel(tds);
    sorter.setPermanentSorting(permanent);
    sorter.addActionListenerToHeaderInTable(this);
    
    // The given model is wrapped in a sorter, and the sorter becomes the data source. This resets
    // column widths, visibility and the selection.
    setModel(sorter);
  }
 
 
 

  /**
   * activate/deactivate the debugging system 
   * @param debugging boolean flag to activate/deactivate debugging
   */
  public void debugTable(boolean debugging){
    m_debug = debugging;
  }
  
  
  /**
   * Trace-function to give Debuginformation for the component.
   * @param dbm The debuginformation to be printed to the console
   */
  private void traceMsg(String dbm){
    System.out.println(dbm);
    // Debug output goes to both the console and the log at error level.
    CAT.error(dbm);
  }
  
  
  /*********** implementation of KvFocusManagedInterface */

  /**
   * Get assigned focusManagement for table.
   * @return boolean the result of registering the focusmanagent of this component
   */
  public boolean assignFocusManagement() {
    this.managingFocus = true;
    repaint();
    // Both focus-management calls always report false. They only toggle managingFocus and repaint.
    return false;
  }
  /**
   * Release focusManagement for embedded item.
   * @return boolean the result of unregistering the focusmanagent of this component
   */
  public boolean releaseFocusManagement() {
    this.managingFocus = false;
    repaint();
    return false;    
  }

  
  /**
   * Get if decoratable attribute of a component is painted with focus or not.
   * @return boolean true if the component takes part in focus-management 
   */
  public boolean hasFocusManagement() {
    return this.managingFocus;
  }

  
  /**
   * Get current focusmanagement status.
   * @return boolean true if the focusmanagement is disabled
   */
  public boolean isFocusManagementDisabled(){
    return false;
  }
  
  
  
  /**
   * Set rowheight
   * @param n int rowheight in pixel
   */
  public void setRowHeight(int n) {
    if(n<1) {
      // Any value below 1 means the KvConstants default row height.
      n=-1;
    }
    m_rowHeight=n;
  }
  
  
  /**
   * Get current rowheight
   * @return int rowheight
   */
  public int getRowHeight() {
    if(m_rowHeight>-1) {
      return m_rowHeight;
    }else {
      return KvConstants.DEF_TABLE_ROW_H;
    }
  }


  
  
  /**
   * Returns the color used to fill the free space in the table.
   * Subclasses can overwrite this method to modify return value.
   *
   * @return Color
   */
  protected Color getFillColor(){
    return KvConstants.DEF_TABLE_BACKGROUND_COL;
  }


  /** Internal Selection Listener*/
  protected class TableSelectionHandler implements SelectionListener {
    public void selectionStateChanged(Object obj, boolean scroll,SelectionManager sm) {
      // A table selection event goes out when scroll is false, or when a row is selected with no
      // drag or shift anchor (selectionBeg == -1). While a drag or shift range is being built,
      // selectionBeg holds the anchor, so events wait until mouse or shift release resets it to -1
      // and re-applies the range. The event carries the firstIdx and lastIdx of the last
      // setSelectionInterval call.
      if(!scroll || ((obj instanceof Object[] && (selectionBeg==-1)))) {
        KvTableSelectionEvent e;
        KvTable source;
        source=getListInstance();
        e=new KvTableSelectionEvent(source,firstIdx,lastIdx,true);
        fireSelectionChanged(e);
      }
    }
  }


} // § KvTable
