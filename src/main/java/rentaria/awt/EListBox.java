package rentaria.awt;

import rentaria.awt.config.InputMap;
import rentaria.awt.config.ItemSelectionRenderer;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.ListRenderer;
import rentaria.awt.guidef.ItemSelectorDef;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.DefaultDataRenderer;
import rentaria.datasource.list.DefaultListDataSource;
import rentaria.datasource.list.ListDataSource;
import rentaria.datasource.selection.DefaultSelectionManager;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.selection.SelectionState;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * EListBox is a list selection panel. It has a default SelectionManager
 * (DefaultSelectionManager) and ListDataSource (DefaultListDataSource when not
 * specified); the data source can be replaced.
 *
 * @see rentaria.datasource.list.ListDataSource
 * @see rentaria.datasource.list.DefaultListDataSource
 * @see rentaria.datasource.selection.SelectionManager
 * @see rentaria.datasource.selection.DefaultSelectionManager
 */
public class EListBox extends ItemSelectorDef implements
  EScrollingControl
{
  //data source, data to item translator and selection model
  ListDataSource m_data;
  /**
   * Holds only data objects from m_data; it is cleared whenever the data source is replaced.
   */
  SelectionManager m_sel;
  /**
   * Size of the largest item, measured under the read lock. Its height is the uniform row height
   * used for layout, painting and hit-testing. 0x0 means not measured yet.
   */
  Dimension m_maxDataBox;
  DataRenderer m_data2item = new DefaultDataRenderer ();
  
  /**
   * Null when the list is not inside a scrolling panel. Every use checks for null first.
   */
  EScrollingSupportPanel m_scrollsupport;
  
  //indicates which elements are currently visible
  int m_topOfList, m_numVisible;
  /**
   * True when the space left below the last full row is more than half a row, so paint draws one
   * partial row more.
   */
  boolean m_extraRow;
  //preferred number of rows to display
  int m_numPrefRows = 7;
  /**
   * Transient, so readObject recreates it and registers it again.
   */
  transient ListBoxHandler m_handler = new ListBoxHandler (this);
  /**
   * Visible width in pixels, set from setBounds. Horizontal scrolling works in pixels, so
   * m_firstCol is a pixel offset.
   */
  private int m_nbOfColsVisible;
  private int m_firstCol;
  /**
   * 0 means not computed yet, -1 means computed and nothing is added, and a positive value is
   * added to the preferred width.
   */
  private int        m_vScrollWidth;
  
  private ListRenderer m_listrenderer;

  /**
   * Creates a list box with an empty rentaria.datasource.list.DefaultListDataSource as list data
   * source.
   */
  public EListBox ()
  {this (null);}
  
  /**
   * Creates a list box with data source aListBoxData
   * If null, uses a rentaria.datasource.list.DefaultListDataSource to manage data
   */
  public EListBox (ListDataSource aListBoxData)
  {
    // A null source is replaced by an empty default source, so m_data is never null after
    // construction.
    if (aListBoxData == null)
      aListBoxData = new DefaultListDataSource ();
    m_sel = new DefaultSelectionManager ();
    m_data = aListBoxData;
    m_data.addDataSourceListener (m_handler);
    m_sel.addSelectionListener (m_handler);
    m_maxDataBox = new Dimension (0, 0);
    // Events are enabled so processEvent and processKeyEvent receive mouse, focus and key events
    // even when no listeners are registered.
    enableEvents (AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
  }
  
  public final void setListRenderer (ListRenderer listRenderer)
  {
    if (m_listrenderer != listRenderer)
    {
      m_listrenderer = listRenderer;
    }
  }
  
  /**
   * A null m_listrenderer falls back to the toolkit's renderer, so setListRenderer(null) restores
   * the default.
   */
  public final ListRenderer getListRenderer ()
  {
      ListRenderer listrenderer;
      listrenderer = m_listrenderer;
      if (listrenderer == null)
          listrenderer = KEConfig.getRenderingToolkit ().getListRenderer ();
      return listrenderer;
  }
  
  /**
   * Replaces the data source and returns the previous one, or null if nothing changed.
   */
  public ListDataSource setListDataSource (ListDataSource aListBoxData)
  {
    ListDataSource oldData = null;
    // A null source, or the source already in use, leaves everything unchanged and returns null.
    if (aListBoxData != null && aListBoxData != m_data)
    {
      oldData = m_data;
      // The handler is detached from the old source before attaching to the new one, so the old
      // source can no longer notify this list.
      oldData.removeDataSourceListener (m_handler);
      m_data = aListBoxData;
      m_data.addDataSourceListener (m_handler);
      m_handler.contentsChanged (-1, m_data);
      // Selected objects belong to the old source, so the selection is cleared after the handler
      // is told of the new contents.
      m_sel.deselectAll ();
    }
    return oldData;
  }
  
  public Object [] getSelectedObjects ()
  {
    m_data.readBegin ();
    try
    {return m_sel.getSelectedObjects ();}
    finally
    {m_data.readFinish ();}
  }
  
  /**
   * Returns the DataRenderer that translates data into items
   */
  public DataRenderer getDataRenderer ()
  {return m_data2item;}
  
  /**
   * Sets the DataRenderer that translates data into items.
   */
  public void setDataRenderer (DataRenderer dat2item)
  {
    if (dat2item != null && dat2item != m_data2item)
    {
      m_data2item = dat2item;
      m_handler.contentsChanged (-1, m_data);
    }
  }
  
  /**
   * Returns the datasource associated with the list box
   */
  public ListDataSource getListDataSource ()
  {return m_data;}
  
  /**
   * Sets the preferred number of rows displayed by the list box. If this value
   * is not positive then we're computing the value using the amount of items in the listbox.
   */
  public void setPreferredRowCount (int prefRows)
  {m_numPrefRows = prefRows;}
  
  /**
   * Returns the listbox's preferred size, which is sufficient to display @prefRows
   * rows in the table and the width of the widest element in the listbox.
   */
  public Dimension getPreferredSize ()
  {
    Dimension ret = new Dimension(0,0);
    m_data.readBegin();
    // The measurement is refreshed on every call, which also updates the row height used by
    // computeNumLines and paint.
    m_maxDataBox = getMaxDataRendererSize(this);
    ret.width = m_maxDataBox.width;
    
    // A positive row count wins. Otherwise the item count is clamped to 1..7: 0 items give 1 row,
    // and 12 items give 7 rows (140 px at 20 px per row).
    if (m_numPrefRows > 0)
        ret.height = m_maxDataBox.height * m_numPrefRows;
    else
    {
        int numElements = Math.min (m_data.getDataCount(), 7);
        numElements = Math.max (1, numElements);
        ret.height = m_maxDataBox.height * numElements;
    }
    m_data.readFinish();
    // -1 and 0 both add nothing.
    if (m_vScrollWidth > 0)
      ret.width += m_vScrollWidth;    
    return ret;
  }
  
  void computeNumLines(int height)
  {
    Dimension maxDataBox = m_maxDataBox;
    // While nothing is measured, m_numVisible and m_extraRow keep their previous values.
    if (maxDataBox.width > 0 && maxDataBox.height > 0)
    {
      m_numVisible = height / maxDataBox.height;
      // With 20 px rows, a height of 130 gives 6 rows and a remainder of 10, which is not more
      // than 10, so there is no extra row. A height of 135 gives a remainder of 15, so there is an
      // extra row.
      m_extraRow = ( (height % maxDataBox.height) > maxDataBox.height / 2);
    }
  }
  
  public void setBounds (int x, int y, int width, int height)
  {
    Dimension maxDataBox = m_maxDataBox;
    // The list is measured here only if it was never measured; otherwise the box from the last
    // getPreferredSize is used.
    if (maxDataBox.width == 0 || maxDataBox.height == 0)
    {
        m_data.readBegin();
      m_maxDataBox = getMaxDataRendererSize (this);
        m_data.readFinish();
    }
    computeNumLines (height);
    m_nbOfColsVisible = width;
    super.setBounds (x, y, width, height);
    // Scrollbars are updated after super.setBounds so they see the new size.
    if(m_scrollsupport != null)
        m_scrollsupport.updateScrollbars();
  }
  
  /**
   * @param g Graphics
   */
  public void paint(Graphics g)
  {
    Dimension m_box = m_maxDataBox;
    super.paint (g);
    // With no measured rows there is nothing to draw beyond the superclass paint.
    if (m_box.width <= 0 || m_box.height <= 0)
      return; //then again, what's the point?
    ESystem.updateGraphics(g, this);
    ItemSelectionRenderer theme = getListRenderer ();
    g.getClipBounds ();
    int height = m_box.height;
    Dimension size = getSize();
    boolean hasfocus = hasFocus ();
    int firstRow = m_topOfList;
    // lastRow is inclusive. With 6 visible rows and top 3, rows 3..8 are drawn, plus row 9 when
    // m_extraRow is set.
    int lastRow = m_numVisible + firstRow;
    if (!m_extraRow)
      lastRow--;
    
    Color normal = getForeground();
    if (normal == null)
      normal = Color.black;
    Font f=getFont();
    if(f!=null)
        g.setFont(f);
    m_data.writeBegin();
    // When horizontal scrolling is possible, rows are shifted left by m_firstCol pixels and are as
    // wide as the widest item. Otherwise each row spans the component's width.
    Rectangle rect;
    // 2: horizontal scrollbar never shown
    if(m_scrollsupport!=null && m_scrollsupport.getHorizontalScrollbarVisibility()!=2)
        rect = new Rectangle(-m_firstCol, 0, m_maxDataBox.width, height);
    else
        rect = new Rectangle(0, 0, size.width, height);
    int cnt = m_data.getDataCount ();
    // The last row is clamped to the last item. An empty list gives -1, so the loop does not run.
    if (lastRow >= cnt)
      lastRow = cnt - 1;
    for (int i = firstRow; i <= lastRow; i++)
    {
      Object data = m_data.getData (i);
      Item item = m_data2item.getItemForData (data);
      boolean isSelected = m_sel.isSelectedRef (data);
      // The theme draws the selection bar only for items that cannot draw their own selected
      // state.
      if (isSelected && !item.canDrawSelected ())
      {
        theme.drawSelectionBar (g, rect, hasfocus, this);
        g.setColor (theme.getSelectedTextColor (hasfocus, this));
      }
      else
      {
        g.setColor (normal);
      }
      item.drawItem (g, this, rect, isSelected);
      // Rows are stacked at the uniform maximum height, whatever each item's own height is.
      rect.y += height;
    }
    m_data.writeFinish ();
  }
  
  /**
   * Computes the largest size the items have.
   */
  public Dimension getMaxRowSize (Component comp)
  {
    m_data.readBegin();
    try
    {
        return getMaxDataRendererSize(comp);
    }
    finally
    {
        m_data.readFinish();
    }
  }
  
  /**
   * Callers bracket this with m_data.readBegin and readFinish. An empty list returns 0x0, which
   * callers treat as unmeasured.
   */
  Dimension getMaxDataRendererSize (Component comp)
  {
    Dimension lab = new Dimension(0,0);
    int i, count=m_data.getDataCount ();
    if (count > 0)
    {
      Object data = m_data.getData (0);
      // The first item seeds the result. box is passed in for the item to fill, and its returned
      // value is used.
      lab = m_data2item.getItemForData (data).getPreferredSize (comp, false, lab);
      Dimension box = new Dimension ();
      Item item;
      for (i = 1; i < count; i++)
      {
        data = m_data.getData (i);
        item = m_data2item.getItemForData (data);
        box = item.getPreferredSize (comp, false, box);
        // The result is the maximum in each dimension: items of 100x18 and 60x22 give 100x22.
        if (box.width > lab.width)
            lab.width = box.width;
        if (box.height > lab.height)
            lab.height = box.height;
      }
      return lab;
    }
    return lab;
  }

  private void mousePressedDo(MouseEvent e)
  {
    // Focus is requested even when the click lands below the last row.
    requestFocus ();
    Dimension box = m_maxDataBox;
    if (box == null || box.height <= 0)
        return;     // row height not known yet
      int x = e.getX ();
      // For example, y=45 with 20 px rows and top 3 gives row 5.
      int row = e.getY () / box.height + m_topOfList;
    m_data.readBegin();

    if (row < 0 || row >= m_data.getDataCount())
    {
        m_data.readFinish();
        return; // click outside the rows
    }
    Object data = m_data.getData (row);
    // The read lock is released before the selection changes.
    m_data.readFinish();
    boolean issel = m_sel.isSelectedRef (data);
    boolean multsel = e.isControlDown ();
    // Ctrl on a selected row only deselects it. A plain click on a selected row clears everything
    // and selects it again. A plain click on an unselected row replaces the selection. Ctrl on an
    // unselected row adds it.
    if (issel)
    {
      if (multsel)
      {
        m_sel.deselect (data, true);
        return;       // deselected: we're done
      }
      else
        m_sel.deselectAll ();
    }
    else if (!multsel)
      m_sel.deselectAll ();
    m_sel.select (data);
  }
  
  protected void processEvent (AWTEvent e)
  {
    // When disabled, the list does no handling of its own, but the event still reaches
    // super.processEvent.
    if (isEnabled ())
    {
      switch (e.getID ())
      {
        case MouseEvent.MOUSE_PRESSED:
          MouseEvent me = (MouseEvent) e;
          mousePressedDo(me);
          // A multi-click fires the action after the selection has been updated to the clicked
          // row.
          if (me.getClickCount () > 1)
            fireActionEvent (null);
          break;
        // The selection bar and text colors depend on focus, so focus changes repaint.
        case FocusEvent.FOCUS_GAINED:
        case FocusEvent.FOCUS_LOST:
          repaint();
          break;
      }
    }
    super.processEvent (e);
  }
  
  protected void processKeyEvent (KeyEvent e)
  {
    // super runs first so key listeners can consume the event and block navigation.
    super.processKeyEvent (e);
    if (e.isConsumed ())
      return;
    if (!isEnabled ())
      return;
    if (e.getID () != KeyEvent.KEY_PRESSED &&
        e.getID () != KeyEvent.KEY_TYPED)
      return; //we don't handle key released
    m_data.readBegin();
    try
    {
      Object o = m_sel.getSelectedObject ();
      // -1 means nothing is selected, and navigation then starts from the first item.
      int idx = o == null ? -1 : m_data.indexOfRef(o);
      int maxIdx = m_data.getDataCount () - 1;
      boolean navigated = false;
      if (e.getID() == KeyEvent.KEY_PRESSED)
      {
        // The page step is one less than the visible rows: 7 visible rows move 6 items.
        navigated = navigateWithArrows (idx, maxIdx, m_numVisible-1, KEConfig.getInputMap(), e);
      }
      else if (e.getID() == KeyEvent.KEY_TYPED)
      {
        navigated = navigateWithKeys (idx, maxIdx, e.getKeyChar ());
      }
      if (navigated)
        e.consume ();    // consume the event so parents don't process it
    }
    finally
    {
      m_data.readFinish();
    }

    // Only key presses not used for navigation can fire the action.
    if (e.getID () == KeyEvent.KEY_PRESSED && !e.isConsumed())
    {
      InputMap keymap = KEConfig.getInputMap();
      // application context (1), select action (2)
      if (keymap.getKeyMapping(e, InputMap.MASK_COMPONENT) == InputMap.M_COMP_BUTTON_PRESS)
        fireActionEvent (null);
    }
  }
  
  /**
   * Navigates inside the list with the keyboard, selecting the next item whose
   * name starts with the typed character.
   * @param idx index of currently selected item
   * @param maxIdx maximum possible value of @idx
   * @param chara character typed
   * @return true if the keystroke was successfully processed
   */
  private boolean navigateWithKeys (int idx, int maxIdx, char chara)
  {
    // NUL, control characters, and lists of one or no items are not searched.
    if (chara == ((char)0) || Character.isISOControl (chara) || maxIdx <= 0)
      return false;
    
    char charUp [] = new char [1];
    charUp[0] = Character.toUpperCase (chara);
    String uppercase = new String (charUp);
    
    // cnt limits the scan to every other item exactly once. With 5 items and idx 2, items 3, 4, 0
    // and 1 are checked. With idx -1, all 5 are checked and cnt ends the loop.
    int cnt = maxIdx;
    if (idx < 0)
      cnt++;

    // The search wraps and starts after the current selection, so repeating a letter cycles
    // through the matching items.
    for (int i = (idx + 1) % (maxIdx + 1); i != idx; i = (i + 1) %
        (maxIdx + 1))
    {
      Object data = m_data.getData (i);
      // The prefix compare ignores case by upper-casing both the item name and the typed
      // character.
      String item = m_data2item.getItemForData (data).getName().
          toUpperCase ();
      if (item.startsWith(uppercase))
      {
        m_sel.deselectAll ();
        m_sel.select (data);
        return true;
      }
      cnt--;
      if (cnt <= 0)
        break; //no element corresponds.
    }
    return false;
  }
  
  /**
   * Navigates inside the list.
   * @param idx index of currently selected item
   * @param maxIdx maximum possible value of @idx
   * @param pageH number of items displayed on one page
   * @param e KeyEvent
   * @return true if the keystroke was successfully processed
   */
  private boolean navigateWithArrows (int idx, int maxIdx, int pageH,
                                      InputMap keymap, KeyEvent e)
  {
    // ok reports that the key is mapped, even if nothing moves (for example Up on the first row).
    // selChanged reports that the selection must change.
    boolean ok=true,selChanged = false;
    int sel = idx;
    // component context (2)
    switch( keymap.getKeyMapping(e, InputMap.MASK_NAVIGATE) )
    {
        //scroll horizontally
        case InputMap.M_NAV_LEFT: // scroll left
            // Each keystroke scrolls one pixel, and only while horizontal scrolling is possible.
            if( m_scrollsupport!=null && m_scrollsupport.getHorizontalScrollbarVisibility()!=2 &&
                m_firstCol>0)
            {
                m_firstCol--;
                m_scrollsupport.updateScrollbar(false,m_firstCol);
                repaint();
            }
            break;
        case InputMap.M_NAV_RIGHT: // scroll right
            // The upper limit is the widest item's width minus the visible width.
            if( m_scrollsupport!=null && m_scrollsupport.getHorizontalScrollbarVisibility()!=2 &&
                m_firstCol<m_maxDataBox.width - m_nbOfColsVisible)
            {
                m_firstCol++;
                m_scrollsupport.updateScrollbar(false,m_firstCol);
                repaint();
            }
            break;
        //scroll vertically
        case InputMap.M_NAV_UP://SCROLL_UP:
          // With nothing selected, every vertical key selects the first item.
          if (sel < 0)
          {
            sel = 0;
            selChanged = true;
          }
          else if (sel > 0)
          {
            sel--;
            selChanged = true;
          }
          break;
        case InputMap.M_NAV_DOWN://SCROLL_DOWN:
          if (sel < 0)
          {
            sel = 0;
            selChanged = true;
          }
          else if (sel < maxIdx)
          {
            sel++;
            selChanged = true;
          }
          break;
        case InputMap.M_NAV_PAGEUP: // page up
          if (sel < 0)
          {
            sel = 0;
            selChanged = true;
          }
          else if (sel > 0)
          {
            sel = Math.max (0, sel - pageH);
            selChanged = true;
          }
          break;
          case InputMap.M_NAV_PAGEDOWN: // page down
          if (sel < 0)
          {
            sel = 0;
            selChanged = true;
          }
          else if (sel < maxIdx)
          {
            sel = Math.min (maxIdx, sel + pageH);
            selChanged = true;
          }
          break;
      case InputMap.M_NAV_GOTO_FIRST: // home
          // Home with nothing selected (-1) selects item 0.
          if (sel != 0)
          {
            sel = 0;
            selChanged = true;
          }
          break;
        case InputMap.M_NAV_GOTO_LAST: // end
          if (sel != maxIdx)
          {
            sel = maxIdx;
            selChanged = true;
          }
          break;
        default:
        ok = false;
    }
    if (selChanged)
    {
        // The result is always a single selection, and the view is not scrolled to it.
        m_sel.deselectAll ();
        m_sel.select (m_data.getData (sel));
    }
    return ok;    // we've used the key
  }
  
  public SelectionState getSelectionState ()
  {return m_sel;}

  public void selectRow( int rowIdx )
  {
      m_data.readBegin();
      try
      {
          // This adds to the existing selection. Null data is ignored.
          Object data = m_data.getData( rowIdx );
          if( data != null )
              m_sel.select( data );
      }
      finally
      {
          m_data.readFinish();
      }
  }
  
  public void deselectRow( int rowIdx )
  {
      m_data.readBegin();
      try
      {
          Object data = m_data.getData( rowIdx );
          if( data != null )
              m_sel.deselect( data, true );
      }
      finally
      {
          m_data.readFinish();
      }
  }
  
  public void deselectAllRows()
  {
      m_data.readBegin();
      m_sel.deselectAll();
      m_data.readFinish();
  }
  
  /**
   * This always reports success.
   */
  public boolean setMultipleSelect(boolean flag)
  {
      m_sel.setMultipleSelect(flag);
      return true;
  }

///////////////////EScrollingControl implementation//////////////////////////
  /**
   * horizontal/vertical scrollbar visibility has already been set to something
   * other than never shown.
   */
  public void adjustmentConfigurationNeeded(boolean vertical,java.awt.Adjustable adj)
  {
    // A horizontal scrollbar is only valid when the panel does not set it to never shown.
    if(!vertical && ( m_scrollsupport==null || m_scrollsupport.getHorizontalScrollbarVisibility()==2) )
    {
        System.out.println("Please fix this bug!!!!");
        throw new IllegalStateException("There shouldn't be any Horizontal scrollbar!!!!");
    }
    
    // With no data source, the scrollbar is configured as 0..0.
    int max=0,
        value=0,
        visibleamount=0;
    if(m_data!=null)
    {
        m_data.readBegin();
        if(vertical)
        {
            // Vertical units are rows. Horizontal units are pixels, taken from the widest item.
            max = m_data.getDataCount();
            value = m_topOfList;
            visibleamount = m_numVisible;
        }
        else
        {
            max = getMaxDataRendererSize (this).width;
            visibleamount = m_nbOfColsVisible;
            value = m_firstCol;
        }
        m_data.readFinish();
    }
    // The scrollbar width is tried once. -1 marks the attempt, so the width is added only when
    // both scrollbars are shown as needed and adj is a Component; 2 px are added to that width.
    if(m_vScrollWidth == 0 && vertical && getParent()!= null )
    {
        m_vScrollWidth = -1;
        if(getParent() instanceof EScrollingSupportPanel)
        {
            EScrollingSupportPanel esp = (EScrollingSupportPanel)getParent();
            // 0: scrollbars shown as needed
            if(esp.getHorizontalScrollbarVisibility() == 0
            && esp.getVerticalScrollbarVisibility() == 0)
            {
                try {
                    m_vScrollWidth = ((Component)adj).getPreferredSize().width+2;
                }
                catch(ClassCastException cce)
                {}
            }
        }
    } 
    adj.setMinimum(0);
    adj.setMaximum(max);
    adj.setVisibleAmount(visibleamount);
    adj.setUnitIncrement(1);
    // A block scroll moves one less than the visible amount.
    adj.setBlockIncrement(visibleamount-1);
    
    // The top row is clamped so the last page fills the view: 20 items with 7 visible and top 16
    // gives top 13.
    if(vertical && value+visibleamount >= max)
    {
        m_topOfList = Math.max(0,max-visibleamount);
        value = m_topOfList;
    }
    adj.setValue(value);
    return;
  }
  
  public void adjustmentValueChanged(boolean vertical,AdjustmentEvent evt)
  {
    if(m_data!=null)
    {
        // The scrollbar value becomes the top row or the pixel offset directly, and only a repaint
        // follows.
        if(vertical)
            m_topOfList=evt.getValue();
        else
            m_firstCol=evt.getValue();
        repaint();
    }
    return;
  }
  
  public void scrollingSupportPanelChanged(EScrollingSupportPanel scrollsupport)
  {m_scrollsupport=scrollsupport;}
//////////////////////////////////////////////////////////

    /**
     * Scrolls the list so that the given row is visible.
     */
    public final void showRow (int rowIdx)
    {
        if (rowIdx < 0 || rowIdx >= m_data.getDataCount ())
            return;
        // Before layout (m_numVisible <= 0) the row becomes the top. A row above the view becomes
        // the top, and a row below the view becomes the bottom: top 10 with 7 visible and row 20
        // gives top 14. A row already visible returns without repainting.
        if (m_numVisible > 0)
            if (rowIdx < m_topOfList)
                m_topOfList = rowIdx;
      else
      if (rowIdx - m_topOfList >= m_numVisible)
          m_topOfList = Math.max (0, rowIdx - m_numVisible+1);
      else
        return;  // nothing to do
        else
            m_topOfList = rowIdx;

        repaint ();
    // Keeps the vertical scrollbar in step with m_topOfList.
    if (m_scrollsupport != null)
        m_scrollsupport.updateScrollbar (true, m_topOfList);
  }
  
  void fireItemEventCall (Object data, boolean state)
  {fireItemEvent(data,state);}
  
  private void readObject (ObjectInputStream in) throws IOException,
                                                        ClassNotFoundException
  {
    in.defaultReadObject ();
    // m_handler is transient and null after defaultReadObject, so a new one is created and
    // registered on the restored source and selection.
    m_handler = new ListBoxHandler (this);
    if (m_data != null)
      m_data.addDataSourceListener (m_handler);
    if (m_sel != null)
      m_sel.addSelectionListener (m_handler);
  }
  
    /**
     * Indicates whether dot delimiters should be shown for cropped
     * list items
     */
    protected final boolean showDots()
    {
        // Dots are shown only when cropped text cannot be scrolled into view.
        if (m_scrollsupport == null ||
            m_scrollsupport.getHorizontalScrollbarVisibility() == 2)
            return true;
      else
          return false;
    }
}
