/*
 * Binds a KvtTableVisItem and its KvtTableModelInterface data model to a table widget. Data-model
 * notifications are wrapped as ChangeEvent runnables and handed to Utilities.invokeLater; the
 * underscore methods they call then edit the internal KvtTableModel between writeBegin and
 * writeFinish. New rows are stored as the shared emptyRow placeholder, and KvtTableModel.getRowAt
 * turns a placeholder into real items built from the data model the first time that row is read.
 * Selection travels both ways: doSelect pushes the vis item's data into the widget, and
 * valueChanged writes the widget selection back. Cell edits come back through the KvItemListener
 * callback to m_model.setValueAt.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.item.KvItemInterface;
import com.garravan.espresso.awt.item.KvItemListener;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableHeader;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtFormatTableRowInterface;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtTableModelInterface;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtTableModelListener;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtNumFieldItem;
import com.garravan.util.Utilities;

import rentaria.awt.EComponent;
import rentaria.awt.item.Item;
import rentaria.datasource.ReadWriteAccessImpl;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class KvtTable extends KvTable 
  implements 	KvtVisItemControl,
  				KvTableSelectionListenerInterface,
  				KvtScrollable,
				KvtTableModelListener,
				KvItemListener {

	
  /**
   * Kind codes carried by ChangeEvent and dispatched in ChangeEvent.run.
   */
  private static final int INSERTED = 0;
  private static final int REMOVED = 1;
  private static final int CHANGED = 2;
  private static final int ALL = 3;
		
  protected KvtTableVisItem m_visItem;
  protected KvtTableModel m_kvModel;
  private KvtTableModelInterface m_model;
  private boolean m_isMySelection;
  protected int m_width;
  /**
   * While true, _rowInserted, _rowRemoved and _rowChanged skip their own writeBegin/writeFinish;
   * _rowInserted and _rowChanged also skip their repaint. _allChanged sets it while it already
   * holds the write lock.
   */
  private boolean isBlocked;
	
	
  // placeholder row; the real items are created lazily in KvtTableModel.getRowAt
  private Object[] emptyRow = new Object[0];

  /**
   * Registers itself as selection listener, so user selection reaches
   * valueChanged(KvTableSelectionEvent).
   */
  public KvtTable() {
    super();
    addTableSelectionListener(this);
  }
   
  /**
   * The header is created on first request and kept in the inherited m_header.
   */
  public KvTableHeader getTableHeader() {
     if (m_header == null) {
       m_header = new TableHeader(this, this);
     } 
     return m_header;
  }

  /**
   * The preferred width is pinned at 100 whatever the columns need; only the height comes from the
   * superclass.
   */
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    d.width=100;
    return d;
  }

  /**
   * Order matters: m_kvModel must exist before setKvtTableModel, because its synchronous
   * _allChanged writes placeholder rows into it.
   */
  public void setVisItem(KvtVisItem visItem) {
    if (visItem instanceof KvtTableVisItem) {
      m_visItem = (KvtTableVisItem)visItem;

      int psW = m_visItem.getPreferredWidth();
      if (psW < 0)
        psW = 100;
      int psH = m_visItem.getPreferredHeight();
      if (psH < 0)
        psH = 50;
      // Resetting to -1 makes the next setColumnWidth call recompute even when the width has not
      // changed.
      m_width = -1;
			
      setMultipleSelect(m_visItem.multiSelection());
      setEnabled(m_visItem.isEnabled());
      setVisible(m_visItem.isVisible());


      // Each call builds a fresh internal model, so the rebuilds in visItemChanged (types 0 and 2)
      // also replace it.
      m_kvModel = new KvtTableModel(this, m_visItem.getHeader());
      setModel(m_kvModel);

      setKvtTableModel((KvtTableModelInterface)m_visItem.getModel());
			
      updateColumnNames();
      doSelect();
    } 
    else {
      m_visItem = null;
      KvtLogger.debug(this, "setVisItem(...), unsupported visItem");
    }
  }
	
  /**
   * Detaches from the data model and empties the internal rows.
   */
  public void free() {
    setKvtTableModel(null);
  }
	
  /**
   * The old model loses this listener before the new one gains it, so only one model notifies the
   * table. The rebuild here runs at once rather than through invokeLater, and a null model needs
   * m_kvModel already set.
   */
  private void setKvtTableModel(KvtTableModelInterface model) {
    if (m_model != null) {
      m_model.removeTableModelListener(this);
    }
    m_model = model;
    if (m_model != null) {
      m_model.addTableModelListener(this);
      _allChanged();
    } else {
      ((KvDefaultTableModel)m_kvModel).removeAll();
    }	
  }
	
  public void setBounds(Rectangle r) {
    setBounds(r.x, r.y, r.width, r.height);
  }

  /**
   * Column widths are recomputed before the superclass applies the bounds.
   */
  public void setBounds(int x, int y, int width, int height) {
    setColumnWidth(width);
    super.setBounds(x, y, width, height);
  }

  public void setSize(Dimension d) {
    setSize(d.width, d.height);
  }

  public void setSize(int width, int height) {
    setColumnWidth(width);
    super.setSize(width, height);
   }
	
  /**
   * Spreads width over the columns in proportion to the vis item's configured sizes. The last
   * column takes the remainder, so the columns add up exactly to width. Needs m_visItem set and
   * m_colwidths at least as long as the sizes array.
   */
  protected void setColumnWidth(int width) {
    if (m_width != width) {
      m_width = width;
      int sum=0;
      int[] sizes = m_visItem.getColumnSizes();
      for (int i=0; i<sizes.length; i++) {
        sum += sizes[i];
      }
      // Example: sizes {1,1,2} and width 101 give fact 25.25, so the first two columns get 25
      // each.
      float fact = ((float)m_width)/sum;
      int x = 0;
      for (int i=0; i<sizes.length-1; i++) {
        m_colwidths[i] = (int)(fact*sizes[i]);
        x += m_colwidths[i];
      }
      // Continuing the example, the last column gets 101 - 50 = 51, which absorbs the truncation
      // loss.
      m_colwidths[sizes.length-1] = width - x;
      ((KvAbstractTableModel)m_kvModel).fireContentsChanged();
    }
  }
	
  /**
   * Sets m_width to -1 so that re-applying the unchanged bounds still redistributes the column
   * widths for the new header.
   */
  private void updateColumnNames() {
    if (m_visItem != null) {
      setHeaderValue(m_visItem.getHeader());
      m_width = -1;
      Rectangle r = getBounds();
      setBounds(r.x, r.y, r.width, r.height);
    }
  }

  public KvtVisItem getVisItem() {
    return m_visItem;
  }

  /**
   * Vis item data selects rows as follows: a two-element array of Integers selects that range, a
   * non-negative Integer selects one row, and anything else, including null or a negative number,
   * clears the selection.
   */
  private void doSelect() {
    Object o = m_visItem.getData();
    if (o instanceof Object[] && ((Object[])o).length==2) {
      int beg = ((Integer)((Object[])o)[0]).intValue();
      int end = ((Integer)((Object[])o)[1]).intValue();
      setSelectionInterval(beg, end);
    } 
    else if (o instanceof Integer && ((Integer)o).intValue() >= 0) {
      selectRow(((Integer)o).intValue());
    } 
    else {
      deselectAllRows();
    }
  }
  
	
  /**
   * m_isMySelection stays true while the widget is updated here, so valueChanged does not echo
   * these selection changes back into the vis item. Type 1 reselects, types 0 and 2 rebuild, type
   * 4 syncs enabled and visible, and other types only repaint.
   */
  public void visItemChanged(KvtChangedEvent ev) {
    if (m_visItem != null) {
      m_isMySelection = true;
      switch (ev.getEventType()) {
      	case 1:
      		doSelect();
      		break;
      	case 2: {
      		setVisItem(m_visItem);
      		Rectangle c = getBounds();
      		setBounds(c.x, c.y, c.width, c.height);
      	} break;
      	case 0: {
      		setVisItem(m_visItem);
      		Rectangle b = getBounds();
      		setBounds(b.x, b.y, b.width, b.height);
      	} break;
      	case 4: {
      		setEnabled(m_visItem.isEnabled());
      		setVisible(m_visItem.isVisible());
      	} break;
      }
      m_isMySelection = false;
    }
    repaint();
  }

  /**
   * Acts only on a real change of visibility. The header is shown or hidden with the table, then
   * the top-level ancestor is validated so the layout reflows.
   */
  public void setVisible(boolean visible) {
    if ( (isVisible() && !visible) || (!isVisible() && visible) ) {
      super.setVisible(visible);
      ((EComponent)m_header).setVisible(visible);
			
      Component c = this;
      while (c.getParent() != null) {
        c = c.getParent();
      }

      invalidate();
      c.validate();
    }
  }

	
  /**
   * Only queues the work; the row is inserted later by _rowInserted.
   */
  public void rowInserted(KvtTableRowInterface row, int index) {
    Utilities.invokeLater(new ChangeEvent(INSERTED, row, index));
  }
	
  /**
   * Inserts a placeholder; the row's items are built when KvtTableModel.getRowAt first reads it.
   */
  protected void _rowInserted(KvtTableRowInterface row, int index) {
    if (!isBlocked)
      ((ReadWriteAccessImpl)m_kvModel).writeBegin();

    ((KvDefaultTableModel)m_kvModel).addRowAt(emptyRow, index);

    if (!isBlocked) {
      ((ReadWriteAccessImpl)m_kvModel).writeFinish();
      repaint();
    }
  }

  protected Item getItemFor(Object value, boolean isEditable, Object dataModel) {
    return KvtObjectItemConverter.getItemFor(value, isEditable, dataModel);
  }
	
  protected Item setValue(Item item, Object value, boolean isEditable, Object dataModel) {
    return KvtObjectItemConverter.setValue(item, value, isEditable, dataModel);
  }
	
  /**
   * Only KvtItem instances get this table as listener, which routes their edits to
   * valueChanged(KvItemInterface, ...).
   */
  private void registerAtItem(Item item) {
    if (item instanceof KvtItem) {
      ((KvtItem)item).addKvItemListener(this);
    }
  }
	
	
  public void rowRemoved(KvtTableRowInterface row, int index) {
    Utilities.invokeLater(new ChangeEvent(REMOVED, row, index));
  }
	
  /**
   * The selection is cleared and the table repainted even when isBlocked is set.
   */
  protected void _rowRemoved(int index) {
    if (!isBlocked)   ((ReadWriteAccessImpl)m_kvModel).writeBegin();
	
    ((KvDefaultTableModel)m_kvModel).removeRowAt(index);
	
    if (!isBlocked) ((ReadWriteAccessImpl)m_kvModel).writeFinish();
    clearSelection();
    repaint();		
  }
	
  public void rowChanged(KvtTableRowInterface row, int index) {
    Utilities.invokeLater(new ChangeEvent(CHANGED, row, index));
  }
	
  /**
   * m_kvModel.getRowAt is KvtTableModel.getRowAt, so a placeholder row is first built from the
   * data model and then refreshed by the loop. Existing items are passed to setValue, and whatever
   * it returns is stored back in the row array.
   */
  protected void _rowChanged(KvtTableRowInterface row, int index) {
    if (m_kvModel != null) {
      if (!isBlocked)  ((ReadWriteAccessImpl)m_kvModel).writeBegin();

      Object[] o= m_kvModel.getRowAt(index);
      if (o != null) {
        for (int i=0; i<o.length; i++) {
          Object value = row.getValueAt(i);
          Item item = setValue( (Item)o[i], value, row.isEditable(i), row.getDataModelAt(i));
          registerAtItem(item);
          o[i] = item;
        }
      }
			
      if (!isBlocked) {
        ((ReadWriteAccessImpl)m_kvModel).writeFinish();
        repaint();
      }
    }
  }

  public void allChanged() {
    Utilities.invokeLater(new ChangeEvent(ALL, null, -1));
  }
	
  /**
   * Rebuilds the whole row set as placeholders, one per data-model row, inside a single write
   * section. The row count is read and the rows are rebuilt while holding the m_model lock, which
   * valueChanged(KvItemInterface, ...) also takes. With a null model the rows are left as they
   * are.
   */
  protected void _allChanged() {
    int count;

    ((ReadWriteAccessImpl)m_kvModel).writeBegin();
    isBlocked = true;
    if (m_model!=null) {
      synchronized(m_model) {	
        count = m_model.getRowCount();

        ((KvDefaultTableModel)m_kvModel).removeAll();
        for (int i=0; i< count; i++) {
          ((KvDefaultTableModel)m_kvModel).addRowAt(emptyRow, i);
        }
        isBlocked = false;
      }
    }
    // Also reached when m_model is null, so the flag never stays set.
    isBlocked = false;
    ((ReadWriteAccessImpl)m_kvModel).writeFinish();
    ((KvAbstractTableModel)m_kvModel).fireContentsChanged();
    invalidate();
    repaint();
  }
	
	
  /**
   * Carries one notification's kind, row and index until invokeLater runs it.
   */
  private class ChangeEvent implements Runnable {
    private int kind;
    private KvtTableRowInterface row;
    private int index;
		
    private ChangeEvent(int kind,KvtTableRowInterface row, int index) {
      this.kind =kind;
      this.row=row;
      this.index=index;
    }
	public void run() {
		 switch (kind) {
	      case INSERTED: _rowInserted(row, index); break;
	      case REMOVED : _rowRemoved(index); break;
	      case CHANGED : _rowChanged(row, index); break;
	      case ALL : _allChanged(); break;
	      }
	}
    
  }


  /**
   * Reports the selection as {first, last}, counting back from the last selected row: last 5 and
   * count 3 give {3, 5}. An empty selection sets the data to null only when the inherited
   * selectionBeg is negative.
   */
  public void valueChanged(KvTableSelectionEvent e) {
    if ( ! m_isMySelection) {

      if (m_visItem != null) {
        int last = getSelectedRow();
        int cnt = getSelectedRowCount();
        if (cnt <= 0) {
          if (selectionBeg < 0)
            m_visItem.setData(null);
        } 
        else {
          Object[] arr = new Object[2];
          arr[0] = new Integer(last-cnt+1);
          arr[1] = new Integer(last);
          m_visItem.setData(arr);
        }
      }
    }
  }
	  	

  /**
   * After the superclass edit, KvItemInterface items receive the event with the cell coordinates
   * and the table's screen position.
   */
  public void editCellAt(int row, int col, Item item, AWTEvent event) {
    super.editCellAt(row,col,item,event);
    if (item instanceof KvItemInterface) {
      Point p = getLocationOnScreen();
      ((KvItemInterface)item).sendEvent(event,row,col,p.x,p.y);
    }
  }

  
  /**
   * Writes an edited cell back to the data model under the same lock that _allChanged holds while
   * it reads.
   */
  public void valueChanged(KvItemInterface item, Object value, int row, int col) {
  	synchronized(m_model) {
  		m_model.setValueAt(row, col, value);
  	}
  }
	
  /**
   * Internal row store for the widget; a cell is editable only when the data model says so, and
   * never when no data model is attached.
   */
  public static class KvtTableModel extends KvDefaultTableModel {
		
    private final KvtTable table;
		
    private KvtTableModel(KvtTable table, String[] headers) {
      super(headers);
      this.table = table;
    }
	
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (table.m_model != null) {
	return table.m_model.isCellEditable(rowIndex, columnIndex);
      } else {
        return false;
      }
    }
	
    /**
     * equals on arrays compares identity, so only rows holding the exact emptyRow instance count
     * as placeholders. Such a row is replaced by an array sized to the data model's column count
     * and filled with converted items; other rows are returned as stored.
     */
    public Object[] getRowAt(int i) {
      Object[] items = super.getRowAt(i);
      if (table.emptyRow.equals(items) && table.m_model!=null) {
        items = new Object[table.m_model.getColumnCount()];
        ((KvDefaultTableModel)table.m_kvModel).removeRowAt(i);
        ((KvDefaultTableModel)table.m_kvModel).addRowAt(items, i);
        
        KvtTableRowInterface row = table.m_model.getRowAt(i);
        for (int j=0; j<items.length; j++) {
          Object value = row.getValueAt(j);
          Item item = table.getItemFor(value, row.isEditable(j),row.getDataModelAt(j));
          
          // Number formatting is applied only when the row supplies format data and the cell
          // became a numeric field.
          if (row instanceof KvtFormatTableRowInterface && item instanceof KvtNumFieldItem){
          	int m_maxPostComma = ((KvtFormatTableRowInterface)row).getPostComma(j);
          	int m_maxPreComma = ((KvtFormatTableRowInterface)row).getPreComma(j);
          	((KvtNumFieldItem)item).setFormat(m_maxPreComma, m_maxPostComma);
          }
          
          if (item instanceof KvtItem) {
            // Depends on m_visItem being set to choose between the small and the default font.
            if (table.m_visItem.useSmallFont()) {
              ((KvtItem)item).setFont(KvConstants.SMALL_TABLE_FONT);
            } else {
              ((KvtItem)item).setFont(KvConstants.DEFAULT_FONT);
            }
          }
          
          // Only cells marked editable get the edit listener here.
          if (row.isEditable(j)) {
            table.registerAtItem(item);
          }
          items[j] = item;
        }

      }
      return items;
    }
  }
	
  /**
   * A header created disabled that maps a point to its column's name through the table's model.
   */
  public static class TableHeader extends KvTableHeader {
  	
  	private final KvtTable table;
  	
    public TableHeader(KvtTable table, KvTable etable) {
      super(etable);
      this.table = table;
      setEnabled(false);
    }
    
    public String getColumnName(Point p) {
      int col = table.columnAtPoint(p);
      return ((KvAbstractTableModel)table.getModel()).getColumnName(col);
    }
  }
}
