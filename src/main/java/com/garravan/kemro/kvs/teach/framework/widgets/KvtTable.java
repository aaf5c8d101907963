/*
 * Shows a KvtTableVisItem's rows in a table and keeps the table in step with the item's source
 * model. Model callbacks are posted through Utilities.invokeLater as ChangeEvent runnables, which
 * run the matching underscore method. Those methods fill the display model with placeholder rows.
 * KvtTableModel.getRowAt later turns each placeholder into widget items on first access. Cell
 * edits go back to the source through valueChanged(KvItemInterface, ...), and row selection is
 * stored in the vis item's data as a begin/end pair.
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

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class KvtTable extends KvTable
		implements KvtVisItemControl, KvTableSelectionListenerInterface, KvtScrollable, KvtTableModelListener,
		KvItemListener {

	/**
	 * Kinds of deferred change carried by a ChangeEvent and dispatched in its run method.
	 */
	private static final int INSERTED = 0;
	private static final int REMOVED = 1;
	private static final int CHANGED = 2;
	private static final int ALL = 3;

	protected KvtTableVisItem m_visItem;
	/**
	 * The display model the table renders, rebuilt on every setVisItem; m_model below is the
	 * source it mirrors.
	 */
	protected KvtTableModel m_kvModel;
	private KvtTableModelInterface m_model;
	/**
	 * Set while visItemChanged applies item state, so valueChanged does not write that selection
	 * back into the vis item.
	 */
	private boolean m_isMySelection;
	/**
	 * Width the column widths were last computed for; -1 forces setColumnWidth to recompute on the
	 * next bounds or size call.
	 */
	protected int m_width;
	/**
	 * True while _allChanged holds the write bracket, so the row handlers skip their own
	 * writeBegin/writeFinish.
	 */
	private boolean isBlocked;
	/**
	 * Shared placeholder row; getRowAt recognises a placeholder by comparing against this array.
	 */
	private Object[] emptyRow = new Object[0];
	private boolean fillBackground = true;

	public KvtTable() {
		super();
		// Registers itself so user selection reaches valueChanged(KvTableSelectionEvent) and is
		// stored in the vis item.
		addTableSelectionListener(this);
	}

	@Override
	public KvTableHeader getTableHeader() {
		// The header is created lazily so it can be a TableHeader bound to this table.
		if (m_header == null) {
			m_header = new TableHeader(this, this);
		}
		return m_header;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();

		// Preferred width is fixed at 100, whatever the superclass computes; the height is kept.
		d.width = 100;

		return d;
	}

	@Override
	public void setVisItem(KvtVisItem visItem) {
		if (visItem instanceof KvtTableVisItem) {
			m_visItem = (KvtTableVisItem) visItem;
			int psW = m_visItem.getPreferredWidth();
			if (psW < 0) {
				psW = 100;
			}

			int psH = m_visItem.getPreferredHeight();
			if (psH < 0) {
				psH = 50;
			}

			// Resetting the cached width makes the updateColumnNames call below recompute the
			// column widths.
			m_width = -1;
			fillBackground = m_visItem.fillBackGround();
			setMultipleSelect(m_visItem.multiSelection());
			setEnabled(m_visItem.isEnabled());
			setVisible(m_visItem.isVisible());

			if (m_visItem.useSmallFont()) {
				setRowHeight(m_visItem.getRowHeight());
			}

			// The display model must exist before setKvtTableModel, whose _allChanged writes rows
			// into it.
			m_kvModel = new KvtTableModel(this, m_visItem.getHeader());
			setModel(m_kvModel);

			setKvtTableModel((KvtTableModelInterface) m_visItem.getModel());

			updateColumnNames();

			// Selection is applied last, after the rows have been rebuilt.
			doSelect();
		}

		else {
			m_visItem = null;
			KvtLogger.debug(this, "setVisItem(...), unsupported visItem"); // $NON-NLS-1$
		}

	}

	public void free() {
		setKvtTableModel(null);
	}

	/**
	 * Moves the listener from the old source model to the new one and rebuilds at once, not
	 * deferred; null empties the display.
	 */
	private void setKvtTableModel(KvtTableModelInterface model) {
		if (m_model != null) {
			m_model.removeTableModelListener(this);
		}

		m_model = model;

		if (m_model != null) {
			m_model.addTableModelListener(this);
			_allChanged();
		}

		else {
			((KvDefaultTableModel) m_kvModel).removeAll();
		}
	}

	@Override
	public void setBounds(Rectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		setColumnWidth(width);
		super.setBounds(x, y, width, height);
	}

	@Override
	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	@Override
	public void setSize(int width, int height) {
		setColumnWidth(width);
		super.setSize(width, height);
	}

	/**
	 * Splits the width in proportion to the vis item's column sizes, truncating each share, and
	 * the last column takes the rest. For example, sizes {2,3,5} and width 101 give 20 and 30, and
	 * the last column gets 101-50=51.
	 */
	protected void setColumnWidth(int width) {
		if (m_visItem != null && m_width != width) {
			m_width = width;

			int sum = 0;
			int[] sizes = m_visItem.getColumnSizes();

			for (int i = 0; i < sizes.length; ++i) {
				sum += sizes[i];
			}

			float fact = (float) m_width / (float) sum;

			int x = 0;

			for (int i = 0; i < sizes.length - 1; ++i) {
				m_colwidths[i] = (int) (fact * sizes[i]);
				x += m_colwidths[i];
			}

			m_colwidths[sizes.length - 1] = width - x;

			((KvAbstractTableModel) m_kvModel).fireContentsChanged();
		}
	}

	private void updateColumnNames() {
		if (m_visItem != null) {
			this.setHeaderValue(m_visItem.getHeader());

			m_width = -1;
			// Re-applying the current bounds runs setColumnWidth with the new headers.
			Rectangle r = getBounds();
			setBounds(r.x, r.y, r.width, r.height);
		}
	}

	@Override
	public KvtVisItem getVisItem() {
		return m_visItem;
	}

	/**
	 * Data of two Integers selects that range, so {3,5} selects rows 3 to 5. A non-negative
	 * Integer selects one row, and anything else clears the selection.
	 */
	private void doSelect() {
		Object o = m_visItem.getData();

		if (o instanceof Object[] && ((Object[]) o).length == 2) {
			int beg = ((Integer) ((Object[]) o)[0]);
			int end = ((Integer) ((Object[]) o)[1]);

			setSelectionInterval(beg, end);
		}

		else if (o instanceof Integer && ((Integer) o).intValue() >= 0) {
			selectRow(((Integer) o));
		}

		else {
			deselectAllRows();
		}
	}

	@Override
	public void visItemChanged(KvtChangedEvent ev) {
		if (m_visItem != null) {
			m_isMySelection = true;
			Rectangle c;

			// Types 0 and 2 rebuild the whole table, type 1 only reselects, and type 4 only
			// updates enabled and visible state. Other types fall through to the repaint.
			switch (ev.getEventType()) {
			case 0:
				setVisItem(m_visItem);
				c = getBounds();
				setBounds(c.x, c.y, c.width, c.height);
				break;

			case 1:
				doSelect();
				break;

			case 4:
				setEnabled(m_visItem.isEnabled());
				setVisible(m_visItem.isVisible());
				break;

			case 2:
				setVisItem(m_visItem);
				Rectangle b = getBounds();
				setBounds(b.x, b.y, b.width, b.height);
				break;
			}

			m_isMySelection = false;
		}
		repaint();
	}

	@Override
	public void setVisible(boolean visible) {
		// Acts only when visibility actually flips. The header follows the table, and the
		// top-level container is validated so the layout is redone.
		if (isVisible() && !visible || !isVisible() && visible) {
			super.setVisible(visible);
			((EComponent) m_header).setVisible(visible);

			// walk up to the top level container and revalidate it
			Component c = this;

			while (c.getParent() != null) {
				c = c.getParent();
			}

			this.invalidate();
			c.validate();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garravan.kemro.kvs.teach.framework.model.table.KvtTableModelListener#rowInserted
	 * (com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface, int)
	 */
	@Override
	public void rowInserted(KvtTableRowInterface row, int index) {
		// The change is not applied here; a ChangeEvent is posted through Utilities.invokeLater
		// and calls _rowInserted later.
		Utilities.invokeLater(this.new ChangeEvent(INSERTED, row, index));
	}

	protected void _rowInserted(KvtTableRowInterface row, int index) {
		boolean wasBlocked = isBlocked;

		if (!wasBlocked) {
			m_kvModel.writeBegin();
		}

		try {
			((KvDefaultTableModel) m_kvModel).addRowAt(emptyRow, index);
		} catch (Exception exp) {
			KvtLogger.error(this, "Error KvtTable_rowInserted:", exp); // $NON-NLS-1$
		}

		if (!wasBlocked) {
			m_kvModel.writeFinish();
			repaint();
		}
	}

	protected Item getItemFor(Object value, boolean isEditable, Object dataModel) {
		return KvtObjectItemConverter.getItemFor(value, isEditable, dataModel);
	}

	protected Item setValue(Item item, Object value, boolean isEditable, Object dataModel) {
		return KvtObjectItemConverter.setValue(item, value, isEditable, dataModel);
	}

	private void registerAtItem(Item item) {
		if (item instanceof KvtItem) {
			((KvtItem) item).addKvItemListener(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garravan.kemro.kvs.teach.framework.model.table.KvtTableModelListener#
	 * rowRemoved(com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface,
	 * int)
	 */
	@Override
	public void rowRemoved(KvtTableRowInterface row, int index) {
		Utilities.invokeLater(this.new ChangeEvent(REMOVED, row, index));
	}

	@Override
	public void paint(Graphics g) {
		// Column widths are reallocated when the column count no longer matches the visibility
		// array.
		if (m_visible.length != m_colwidths.length) {
			m_colwidths = new int[m_visible.length];
		}
		super.paint(g);
		// Without background fill, only the area below the last row is painted in the app colour.
		// With row height 20 and 3 rows, y from 60 to the bottom is filled.
		if (!fillBackground) {
			Rectangle bounds = getBounds();
			g.setColor(KvConstants.APP_BG);
			int height = getRowHeight() * getModel().getRowCount();
			g.fillRect(0, height, bounds.width, bounds.height - height);
		}

	}

	protected void _rowRemoved(int index) {
		boolean wasBlocked = isBlocked;

		if (!wasBlocked) {
			m_kvModel.writeBegin();
		}

		try {
			((KvDefaultTableModel) m_kvModel).removeRowAt(index);
		} catch (Exception exp) {
			KvtLogger.error(this, "Error KvtTable_rowRemoved:", exp); // $NON-NLS-1$
		}

		if (!wasBlocked) {
			m_kvModel.writeFinish();
		}

		// The selection is cleared after every removal, because the indices of later rows have
		// shifted.
		clearSelection();
		repaint();
	}

	// com.garravan.kemro.kvs.teach.framework.model.table.KvtTableModelListener:
	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.garravan.kemro.kvs.teach.framework.model.table.KvtTableModelListener#rowChanged
	 * (com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface, int)
	 */
	@Override
	public void rowChanged(KvtTableRowInterface row, int index) {
		Utilities.invokeLater(this.new ChangeEvent(CHANGED, row, index));
	}

	protected void _rowChanged(KvtTableRowInterface row, int index) {
		if (m_kvModel != null) {
			boolean wasBlocked = isBlocked;
			if (!wasBlocked) {
				m_kvModel.writeBegin();
			}

			try {

				// getRowAt may first fill a placeholder; each cell's item is then updated and may
				// be replaced, and the result is stored back into the row.
				Object[] o = m_kvModel.getRowAt(index);

				if (o != null) {
					for (int i = 0; i < o.length; i++) {
						Object value = row.getValueAt(i);

						Item item = setValue((Item) o[i], value, row.isEditable(i), row.getDataModelAt(i));
						// Every updated cell is registered, not only editable ones as in getRowAt;
						// registerAtItem ignores non-KvtItem items.
						registerAtItem(item);
						o[i] = item;
					}
				}
			}

			catch (Exception exp) {
				KvtLogger.error(this, "Error KvtTable_RowChanged:", exp); // $NON-NLS-1$
			}
			if (!wasBlocked) {
				m_kvModel.writeFinish();
				repaint();
			}
		}
	}

	@Override
	public void allChanged() {
		Utilities.invokeLater(this.new ChangeEvent(ALL, null, -1));
	}

	protected void _allChanged() {
		// The write bracket and isBlocked cover the whole rebuild, so inserts made during it do
		// not open their own.
		m_kvModel.writeBegin();
		isBlocked = true;

		try {
			if (m_model != null) {
				// Holds the source model's lock while reading the row count and adding that many
				// placeholders, the same lock valueChanged uses for writes.
				synchronized (m_model) {
					final int count = m_model.getRowCount();
					((KvDefaultTableModel) m_kvModel).removeAll();
					for (int i = 0; i < count; ++i) {
						((KvDefaultTableModel) m_kvModel).addRowAt(emptyRow, i);
					}
					isBlocked = false;
				}
			}
		}

		catch (Exception exp) {
			KvtLogger.error(this, "Error KvtTable_AllChanged:", exp); // $NON-NLS-1$
		}

		isBlocked = false;
		m_kvModel.writeFinish();
		// An index error while notifying listeners is logged as a warning and does not stop the
		// invalidate and repaint.
		try {
			((KvAbstractTableModel) m_kvModel).fireContentsChanged();
		} catch (ArrayIndexOutOfBoundsException ed) {
			KvtLogger.warn(this, ed.getLocalizedMessage());
		}
		invalidate();
		repaint();
	}

	// com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface:
	@Override
	public void valueChanged(KvTableSelectionEvent e) {
		if (!m_isMySelection && m_visItem != null) {
			int last = getSelectedRow();
			int cnt = getSelectedRowCount();

			// An empty selection clears the vis item data only when the superclass's selectionBeg
			// is negative.
			if (cnt <= 0) {
				if (selectionBeg < 0) {
					m_visItem.setData(null);
				}
			}

			else {

				Object[] arr = new Object[2];
				// Stores the range as begin and end, assuming one contiguous block ending at the
				// last selected row; last 7 with count 3 gives {5,7}.
				arr[0] = new Integer(last - cnt + 1);
				arr[1] = new Integer(last);
				m_visItem.setData(arr);
			}
		}
	}

	@Override
	public void editCellAt(int row, int col, Item item, AWTEvent e) {
		super.editCellAt(row, col, item, e);

		if (item instanceof KvItemInterface) {
			// The item gets the event together with the cell position and the table's screen
			// origin.
			Point p = getLocationOnScreen();

			((KvItemInterface) item).sendEvent(e, row, col, p.x, p.y);
		}
	}

	public static class KvtTableModel extends KvDefaultTableModel {

		private final KvtTable table;

		private KvtTableModel(KvtTable table, String[] header) {
			super(header);
			this.table = table;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Editability comes from the source model; without one, no cell can be edited.
			if (table.m_model != null) {
				return table.m_model.isCellEditable(rowIndex, columnIndex);
			}

			return false;
		}

		@Override
		public Object[] getRowAt(int i) {

			Object[] items = super.getRowAt(i);

			// placeholder rows are filled lazily on first access
			if (table.emptyRow.equals(items) && table.m_model != null) {
				// The placeholder slot gets a new array sized to the source's column count, and
				// that array is then filled.
				items = new Object[table.m_model.getColumnCount()];
				((KvDefaultTableModel) table.m_kvModel).removeRowAt(i);
				((KvDefaultTableModel) table.m_kvModel).addRowAt(items, i);

				KvtTableRowInterface row = table.m_model.getRowAt(i);

				for (int j = 0; j < items.length; ++j) {
					Object value = row.getValueAt(j);
					Item item = table.getItemFor(value, row.isEditable(j), row.getDataModelAt(j));
					// Numeric cells of formatting rows get the row's digit counts before and after
					// the decimal point.
					if (row instanceof KvtFormatTableRowInterface && item instanceof KvtNumFieldItem) {
						int m_maxPostComma = ((KvtFormatTableRowInterface) row).getPostComma(j);
						int m_maxPreComma = ((KvtFormatTableRowInterface) row).getPreComma(j);
						((KvtNumFieldItem) item).setFormat(m_maxPreComma, m_maxPostComma);
					}
					if (item instanceof KvtItem) {
						if (table.m_visItem.useSmallFont()) {
							((KvtItem) item).setFont(KvConstants.SMALL_TABLE_FONT);
						} else {
							((KvtItem) item).setFont(KvConstants.DEFAULT_FONT);
						}
					}
					// Only editable cells get this table as listener, so their edits reach
					// valueChanged and the source model.
					if (row.isEditable(j)) {
						table.registerAtItem(item);
					}
					items[j] = item;
				}
			}

			return items;
		}
	}

	public static class TableHeader extends KvTableHeader {

		private final KvtTable table;

		public TableHeader(final KvtTable table, KvTable s) {
			super(s);
			this.table = table;
			((EComponent) this).setEnabled(false);
		}

		/**
		 * Maps a point to the column under it and returns that column's name from the table's
		 * model.
		 */
		public String getColumnName(Point p) {
			int col = table.columnAtPoint(p);

			return ((KvAbstractTableModel) table.getModel()).getColumnName(col);
		}
	}

	@Override
	public void valueChanged(KvItemInterface item, Object value, int row, int col) {
		// Writes a cell edit back to the source under the lock that _allChanged holds while it
		// rebuilds.
		synchronized (m_model) {
			m_model.setValueAt(row, col, value);
		}
	}

	/**
	 * Carries one deferred model change. Its run method calls the matching underscore method,
	 * which uses m_kvModel and m_model as they are when it runs, not when the event was posted.
	 */
	private class ChangeEvent implements Runnable {

		private int kind;
		private KvtTableRowInterface row;
		private int index;

		private ChangeEvent(int kind, KvtTableRowInterface row, int index) {
			this.kind = kind;
			this.row = row;
			this.index = index;
		}

		@Override
		public void run() {
			switch (kind) {
			case KvtTable.INSERTED:
				_rowInserted(row, index);
				break;
			case KvtTable.REMOVED:
				_rowRemoved(index);
				break;
			case KvtTable.CHANGED:
				_rowChanged(row, index);
				break;
			case KvtTable.ALL:
				_allChanged();
				break;

			}
		}

	}
}
