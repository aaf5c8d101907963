package rentaria.awt;

import rentaria.awt.config.InputMap;
import rentaria.awt.config.ItemSelectionRenderer;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.TableRenderer;
import rentaria.awt.decorator.TableDecorator;
import rentaria.awt.guidef.TableDef;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.DefaultDataRenderer;
import rentaria.datasource.selection.DefaultSelectionManager;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.selection.SelectionState;
import rentaria.datasource.table.DefaultTableColumn;
import rentaria.datasource.table.DefaultTableDataSource;
import rentaria.datasource.table.TableColumn;
import rentaria.datasource.table.TableDataSource;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/** 
 * The ETable class is the View part of a
 * MVC pattern implementation for a table.
 * <p>ETable's model is any TableDataSource
 * implementation. Each cell is drawn by the Item
 * that the column's DataRenderer returns for
 * the cell's data.
 * <p>Row selection is kept in a SelectionManager;
 * selected rows are drawn with the table renderer's
 * selection bar.
 *
 * @see rentaria.awt.config.ItemSelectionRenderer
 * @see rentaria.awt.config.KEConfig
 * @see rentaria.awt.item.Item
 * @see rentaria.datasource.DataRenderer#getItemForData
 * @see rentaria.datasource.table.TableDataSource
 * @see rentaria.datasource.selection.SelectionManager
 */

public class ETable extends TableDef
implements EScrollingControl {
	// line drawing flags
	short			m_flags;
	int				m_hinset, m_vinset;
	static final short VERT = 1,
                       HORZ = 2;
	// color of the lines
	Color           m_lineColor = Color.black;
	// data source and rendering objects
	TableDataSource m_data;
	SelectionManager m_sel;
	DataRenderer[]  m_data2item;
	TableDecorator m_deco;
	// rendering internal model
	// size of the largest data item
	Dimension		m_maxDataBox;
	EScrollingSupportPanel m_scrollsupport;
	// table vertical rendering data:
	int				m_topRow;  // the top row
	int				m_numVisibleRows;
	boolean			m_extraRow;
	int				m_numPrefRows; // the prefererred number of visible rows
	int				m_leftPos; // the horizontal scroll position
	ETableHeader	m_header; 
	// event handling internal object
	TableHandler    m_handler = new TableHandler(this);
	// table horizontal rendering data
	int[]			m_colwidths;
	TableColumn		m_selectedColumn;
	// Theme (optional)
	private TableRenderer m_tblrenderer;
	/**
	 * Creates a new ETable
	 * with an empty data source.
	 */
	public ETable() {
		this(null);
	}

	/**
	 * Creates a new ETable
	 * with a data source using a
	 * DefaultDataRenderer and black
	 * lines.
	 * Creates a data source if
	 * null is passed.
	 * @param		data a data source to
	 *              render and handle selections
	 */
	public ETable(TableDataSource data) {
		if(data==null)
			data = new DefaultTableDataSource(new DefaultTableColumn[0]);
		m_sel = new DefaultSelectionManager();
		m_sel.addSelectionListener(m_handler);
		m_deco = null;
		m_topRow = 0;
		m_numVisibleRows = 0;
		m_extraRow = false;
		m_leftPos = 0;
		m_numPrefRows = 7;
		// Events are enabled so that processEvent sees mouse, key and focus events even when no
		// listener is registered.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK|AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK);
		setTableDataSource(data);
	}

	/**
	 * Set the data source used in
	 * the Table to render its objects.<br>
	 * @param      data the new data source
	 * @return     the old data source
	 */
	public TableDataSource setTableDataSource(TableDataSource data) {
		TableDataSource old = m_data;
		// A null source or the current source changes nothing, and the column renderers set
		// earlier are kept.
		if(data == null || data == old) return old;
		if(old != null) {
			old.removeDataSourceListener(m_handler);
			old.removeTableDataSourceListener(m_handler);
		}
		m_data = data;
		m_data.addDataSourceListener(m_handler);
		m_data.addTableDataSourceListener(m_handler);
		// An empty box makes the next setBounds remeasure the rows.
		m_maxDataBox = new Dimension(0,0);
		m_selectedColumn = null;
		// set data renderers
		m_data.readBegin();
		TableColumn[] cols = m_data.getColumnInfo();
		m_data2item = new DataRenderer[cols.length];
		DefaultDataRenderer tempr = new DefaultDataRenderer();
		m_colwidths = new int[cols.length];
		// column widths and default renderers
		for(int i=0;i<cols.length;i++) {
			m_colwidths[i] = cols[i].getPrefWidth();
			// A column without a preferred width starts midway between its minimum and maximum.
			// Example: 20 and 100 give 60.
			if(m_colwidths[i] <= 0)
				m_colwidths[i] = (cols[i].getMinWidth()+cols[i].getMaxWidth())/2;
			// One shared DefaultDataRenderer is given to every column, and renderers set for the
			// previous source are dropped.
			m_data2item[i] = tempr;
		}
		m_data.readFinish();
		// Only a replaced source triggers a content refresh and clears the selection. The first
		// source set from the constructor skips both.
		if(old != null) {
			m_handler.contentsChanged(-1, m_data);
			m_sel.deselectAll();
			if(m_header!=null)
				m_header.setTableDataSource(data);
		}
		return old;
	}

	/**
	 * Optimized setTableRenderer</br>
	 * If renderer is the same before and after
	 * the method call, it will do nothing.
	 * <p>When <code>null</code> is set, the
	 * default renderer of the rendering toolkit
	 * is used.
	 */
	public final void setTableRenderer(TableRenderer o) {
		if(m_tblrenderer != o) {
			m_tblrenderer = o;
		}
	}

	/**
	 * Obtains the table renderer used
	 * to render ETable objects.<br>
	 * <code>KEConfig.getRenderingToolkit().getTableRenderer()</code><br>
	 * is used as default in this method.
	 * This may change between calls,
	 * so use the return object as and when
	 * needed. Set the table renderer if you
	 * want to change it persistently in a
	 * ETable object.
	 */
	public final TableRenderer getTableRenderer() {
		// The toolkit default is looked up on every call and is never stored.
		TableRenderer o = m_tblrenderer;
		if(o == null) {
			o = KEConfig.getRenderingToolkit().getTableRenderer();
		}
		return o;
	}

	/**
	 * Sets table vertical inset for the
	 * draw of the data rendererd objects.
	 * @param  i the inset
	 */
	public void setVerticalInset(int i) {
		m_vinset = Math.max(0, i);
	}
	
	/**
	 * Sets table horizontal inset for the
	 * draw of the data rendererd objects.
	 * @param  i the inset
	 */
	public void setHorizontalInset(int i) {
		m_hinset = Math.max(0, i);
	}

	/**
	 * Obtains table vertical inset for the
	 * draw of the data rendererd objects.
	 * @return          the vertical inset
	 */
	public int getVerticalInset() {
		return m_vinset;
	}
	
	/**
	 * Obtains table horizontal inset for the
	 * draw of the data rendererd objects.
	 * @return          the horizontal inset
	 */
	public int getHorizontalInset() {
		return m_hinset;
	}

	/** 
	 * Define if vertical lines
	 * between columns are visible.
	 * Default=false.
	 * @param		val defines the state of the lines
	 */
	public void setShowVerticalLines(boolean val) {
		if(val) m_flags |= VERT;
		else    m_flags &= ~VERT;
	}
	
	/** 
	 * Define if horizontal lines
	 * between rows are visible.
	 * Default=false.
	 * @param		val defines the state of the lines
	 */
	public void setShowHorizontalLines(boolean val) {
		if(val) m_flags |= HORZ;
		else    m_flags &= ~HORZ;
	}

	/**
	 * Returns true if the vertical lines among
	 * columns in the table are visible.
	 * Default=false.
	 * @return      a value whether vertical lines
	 *              are visible or not
	 */
	public boolean getShowVerticalLines() {
		// True only when the VERT bit is set in m_flags.
		if((m_flags & VERT) <= 0) return false;
		return true;
	}
	
	/**
	 * Tells if the horizontal lines among
	 * rows should be visible.
	 * The lines is visible if value returned
	 * is true.
	 * Default=false.
	 * @return      a value whether horizontal lines
	 *              are visible or not
	 */
	public boolean getShowHorizontalLines() {
		if((m_flags & HORZ) <= 0) return false;
		return true;
	}

	/**
	 * Returns the color used to draw
	 * the lines among rows.
	 * Default=black.
	 * @return      the color drawn to the
	 *              line between the rows
	 * @see         setLineColor
	 */
	public Color getLineColor() {
		return m_lineColor;
	}
	
	/**
	 * Sets the color used to draw
	 * the lines among rows.
	 * Default=black.
	 * A <code>null</code> color is ignored.
	 * @param      c is the color drawn to the
	 *             line between the rows
	 * @see        getLineColor
	 */
	public void setLineColor(Color c) {
		if((c!=null)&&(c!=m_lineColor))
			m_lineColor = c;
	}
	
	/**
	 * Sets a table decorator for the
	 * table.<br>The table decorator 
	 * draws the cell backgrounds and
	 * chooses the text color of the
	 * unselected cells.
	 */
	public void setTableDecorator(TableDecorator o) {
		if(o != m_deco) {
			m_deco = o;
		}
	}

	/**
	 * Obtains the decorator of the table.
	 * @return     the TableDecorator of the visual properties of this table
	 */
	public TableDecorator getTableDecorator() {
		return m_deco;
	}

	/**
	 * Returns the index of the selected column,
	 * if any.
	 * If a column is not selected, it will
	 * return -1.
	 * @return           the current selected column index
	 *                   (-1 if none)
	 */
	public int getSelectedColumnIndex() {
		int ind = -1;
		if(m_selectedColumn != null) {
			m_data.readBegin();
			try {
			TableColumn[] cls = m_data.getColumnInfo();
			for(int i=0;i<cls.length;i++) {
				// Columns are matched by identity, not equals.
				if(cls[i] == m_selectedColumn) {
					ind = i;
					break;
				}
			}
			}
			finally {
				m_data.readFinish();
			}
		}
		return ind;
	}

	/**
	 * Returns the ETableHeader object used
	 * by the table to render the columns
	 * information.<br>
	 * It is built the first time this
	 * method is called.
	 *
	 * @return            the table header
	 * @see               ETableHeader
	 */
	public ETableHeader getTableHeader() {
		if(m_header == null) {
			m_header = new ETableHeader(this);
		}
		return m_header;
	}

	/**
	 * Returns an array of the objects currently
	 * selected.
	 * @return     an array of the objects selected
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
	 * Define the preferred number of visible rows.
	 * The method can be used along with getPreferredSize.
	 * @param		rows the number of preferred rows to show at a time
	 */
	public void setPreferredRowCount(int rows) {
		if(rows > 0) {
			m_numPrefRows = rows;
		}
	}

	/**
	 * Returns the DataRenderer used to
	 * draw objects in a specific DataIndex.
	 * @param       ind is the index of the column
	 * @return      the current DataRenderer
	 *              attached to the column
	 */
	public DataRenderer getColumnDataRenderer(int ind) {
		return m_data2item[ind];
	}
	
	/**
	 * Sets the DataRenderer used to
	 * draw Objects in a specific DataIndex.
	 * It set the renderer to all item cells
	 * of the column, putting the DataRenderer
	 * referenced in the position
	 * corresponding to the data index.
	 * @param       r   is the new renderer to the column
	 * @param       ind is the index of the column to be set
	 */
	public void setColumnDataRenderer(DataRenderer r,int ind) {
		// ind must be a valid column index. A null renderer or the current one is ignored.
		if(r != null && r != m_data2item[ind]) {
			m_data2item[ind] = r;
			m_handler.contentsChanged(-1, m_data);
		}
	}
	/**
	 * Sets the ETable's DataRenderer used to
	 * draw Objects.
	 * It set the renderer to all item cells
	 * of the ETable, putting the DataRenderer
	 * referenced in every column.<br>
	 * All columns will draw the same type
	 * of item.
	 * @param       r   is the new renderer to the column
	 */
	public void setColumnDataRenderer(DataRenderer r) {
		if(r != null) {
			for(int i=0;i<m_data2item.length;i++) {
				m_data2item[i] = r;
			}
			m_handler.contentsChanged(-1, m_data);
		}
	}

	/**
	 * Returns the DataSource set for the ETable model.
	 * @return     the table's data source
	 */
	public TableDataSource getTableDataSource() {
		return m_data;
	}

	/**
	 * Gets the preferred size of this table: the sum
	 * of the column widths by the height of the preferred
	 * number of rows (at least 7).
	 * @return      the preffered size of the table
	 * @see         setPreferredRowCount
	 */
	public Dimension getPreferredSize() {
		Dimension d = new Dimension(0, 0);
		if(m_data==null) return d;
		m_data.readBegin();
		m_maxDataBox = getMaxDataRendererSize();
		for(int i=0;i<m_colwidths.length;i++)
			d.width += m_colwidths[i];
		// At least 7 rows are used even when a smaller preferred count is set. Example: rows 20
		// pixels tall and a count of 3 give 140. This call also refreshes m_maxDataBox.
		d.height = m_maxDataBox.height * Math.max(m_numPrefRows, 7);
		m_data.readFinish();
		return d;
	}

	// update the data rendered lines bounds board values
	void updateLinesBounds(int h, int rows) {
		if(m_maxDataBox!=null&&m_maxDataBox.width > 0&&m_maxDataBox.height > 0) {
			m_numVisibleRows = h / m_maxDataBox.height;
			// The leftover strip is drawn as an extra row only when it is taller than half a row.
			// Example: height 50 and row height 30 give 1 full row plus 20 left over, and 20 > 15,
			// so the extra row is drawn.
			m_extraRow = h % m_maxDataBox.height > m_maxDataBox.height/2;
			// When every row fits, scrolling is reset to the first row.
			if(m_numVisibleRows >= rows) {
				m_topRow = 0;
			}
		}
		else {
			m_numVisibleRows = 0;
			m_extraRow = false;
		}
	}

	/**
	 * Updates the bounds of the component.
	 * Updates the internal data needed to
	 * know what will be the rendered items
	 * in the table, since this may change
	 * the number of visible rows.
	 * @param      x is the left coordinate
	 * @param      y is the upper coordinate
	 * @param      width is the new object width
	 * @param      height is the new object height
	 */
	public void setBounds(int x,int y,int width,int height) {
		// rows is the current row count once a data source is set, so updateLinesBounds resets
		// m_topRow only when every row fits.
		int rows = 0;
		// The row box is measured only while it is still empty, for example after a new data
		// source or before a font is set.
		if(m_maxDataBox != null) {
			m_data.readBegin();
			if(m_maxDataBox.width == 0||m_maxDataBox.height == 0)
				m_maxDataBox = getMaxDataRendererSize();
			rows = m_data.getRowCount();
			m_data.readFinish();
		}
		updateLinesBounds(height, rows);
		super.setBounds(x,y,width,height);
	}
	
	/**
	 * Paints the visible rows and columns of this table
	 * to the graphics object, along with the selection bar
	 * and the optional lines.
	 * The graphics is first updated by
	 * <code>ESystem.updateGraphics()</code>.
	 * @param      g the graphics object to paint
	 */
	public void paint(Graphics g) {
		if(m_maxDataBox == null||m_maxDataBox.width <= 0||m_maxDataBox.height <= 0) return;
		ItemSelectionRenderer drawer = getTableRenderer();
		ESystem.updateGraphics(g, this);
		// cache values
		int h = m_maxDataBox.height;
		int w = m_maxDataBox.width;
		Dimension d = getSize();
		boolean focus = hasFocus();
		// cache all needed column and row data
		int t = m_topRow;
		int b = t + m_numVisibleRows;
		// A leftover strip counts as a row only when m_extraRow is set, so the last index drawn is
		// top + visible rows - 1 without it. Example: 3 full rows at top 4 draw rows 4 to 6, or 4
		// to 7 with the extra row.
		if(!m_extraRow) b--;
		Rectangle clip = g.getClipBounds();
		clip.x += m_leftPos;
		// ci0 counts the columns that end left of the clip and ci1 is the last column starting
		// before its right edge. j ends as the content x of column ci0, and clip.x was shifted by
		// m_leftPos into content coordinates. Example: widths 50,50,50, m_leftPos 60, clip 0..100
		// give ci0=1, ci1=2, j=50 and sx=-10.
		int ci0 = 0,ci1 = -1;
		m_data.writeBegin();
		// calculate column area to repaint and their
		// initial x, initial column index and final
		// column index
		int j=0;
		Rectangle inset = new Rectangle(0, 0, w, h);
		TableColumn[] cols = m_data.getColumnInfo();
		for(int i=0;i<cols.length;i++) {
			if((inset.x) < clip.x+clip.width)
				ci1++;
			inset.x += m_colwidths[i];
			if(inset.x < clip.x) {
				ci0++;
				j = inset.x;
			}
		}
		int sx = j - m_leftPos;
		int rows = m_data.getRowCount();
		// Clamped to the last row, so an empty source gives b=-1 and no row is drawn.
		if(b >= rows) b = rows - 1;
		// inset for the items
		int vinset = m_vinset;
		int hinset = m_hinset;
		for(;t <= b;t++) {
			inset.x = sx;
			Object[] row = m_data.getRowAt(t);
			boolean selected = m_sel.isSelected(row);
			if(selected) {
				// The selection bar runs from the first painted column to the right edge of the
				// visible area, not only to the last column.
				inset.width = d.width + m_leftPos - inset.x;
				drawer.drawSelectionBar(g, inset, focus, this);
				g.setColor(drawer.getSelectedTextColor(focus, this));
			}
			for(int i=ci0;i<=ci1;i++) {
				DataRenderer item = m_data2item[i];
				Item it = item.getItemForData(row[i]);
				inset.width = m_colwidths[i];
				if(!selected) {
					if(m_deco != null) {
						m_deco.drawCellBackground(g, inset, t, i, this);
						g.setColor(m_deco.getCellTextColor(t, i, this));
					}
					else g.setColor(getForeground());
				}
				// The insets shrink the cell only while it is drawn. The x step below adds them
				// back, so x moves by exactly the column width.
				inset.y += vinset;
				inset.height -= vinset*2;
				inset.x += hinset;
				inset.width -= hinset*2;
				if(inset.width>0) {
					it.drawItem(g, this, inset, selected);
				}
				inset.x += inset.width + hinset;
				inset.y -= vinset;
				inset.height = h;
			}
			inset.y += h;
			if(getShowHorizontalLines()) {
				g.setColor(m_lineColor);
				// The line sits on the last pixel of the row and ends where the last painted
				// column ends.
				g.drawLine(sx, inset.y - 1, inset.x - 1, inset.y - 1);
			}
		}
		// Vertical lines are drawn only under painted rows, down to the bottom of the last one.
		if(rows > 0&&getShowVerticalLines()) {
			inset.x = sx;
			g.setColor(m_lineColor);
			for(int i=ci0;i <= ci1;i++) {
				inset.x += m_colwidths[i];
				g.drawLine(inset.x - 1, 0, inset.x - 1, inset.y - 1);
			}
		}
		m_data.writeFinish();
	}

	// sets the column widths
	void setColumnWidths(int[] w, boolean check) {
		// just copy it up -_-
		for(int i=0;i<m_colwidths.length;i++)
			m_colwidths[i] = w[i];
		repaint();
		// tell scroll support we changed our size
		if(m_scrollsupport != null&&check) {
			m_scrollsupport.updateScrollbars();
		}
	}

	/**
	 * Callers must hold the data source lock. The widest and tallest cell over all rows and
	 * columns becomes one uniform row box, and the insets are added on both sides. Without a font
	 * it returns 0x0, which makes paint draw nothing and setBounds measure again.
	 */
	Dimension getMaxDataRendererSize() {
		Dimension max = new Dimension(0,0);
		Dimension temp = new Dimension();
		if(getFont() == null) return max;
		int rows = m_data.getRowCount();
		for(int i=0;i<rows;i++) {
			Object[] row = m_data.getRowAt(i);
			for(int j=0;j<row.length;j++) {
				DataRenderer item = m_data2item[j];
				Item it = item.getItemForData(row[j]);
				temp = it.getPreferredSize(this, false, temp);
				if(temp.width>max.width)
					max.width = temp.width;
				if(temp.height>max.height)
					max.height = temp.height;
			}
		}
		max.width += m_hinset<<1;
		max.height += m_vinset<<1;
		return max;
	}

	protected void processEvent(AWTEvent e) {
		if(isEnabled()) {
			try {
				switch(e.getID()) {
			    	case MouseEvent.MOUSE_PRESSED:
				   		mousePressedDo((MouseEvent)e);
						break;
					case KeyEvent.KEY_PRESSED:
						keyPressedDo((KeyEvent)e);
						break;
			    }
			} catch(NullPointerException ex) {
				// ignore this
			}
		}
		// Runs even when disabled, so listeners still receive the event.
		super.processEvent(e);
	}

	// subroutine of processEvent
	private void mousePressedDo(final MouseEvent e) {
		requestFocus();
		if(m_maxDataBox == null||m_maxDataBox.height <= 0) return;
		// The row is found from the click y and the scroll position. Example: y 45, row height 20
		// and top row 3 give row 5.
		int ind = e.getY() / m_maxDataBox.height + m_topRow;
		m_data.readBegin();
		try {
		if(ind>=0 && ind<m_data.getRowCount()) {
			Object[] row = m_data.getRowAt(ind);
			boolean ctrl;
			// A plain click replaces the selection. A control click toggles only the clicked row.
			if(!(ctrl = e.isControlDown())) {
				m_sel.deselectAll();
			}
			if(m_sel.isSelected(row)) {
				if(ctrl) m_sel.deselect(row, true);
			}
			else m_sel.select(row);
		}
		} finally {
			m_data.readFinish();
		}
	}

	// subroutine of processEvent
	private void keyPressedDo(final KeyEvent e) {
		e.getKeyCode();
		InputMap km = KEConfig.getInputMap();
		m_data.readBegin();
		try {
		Object[] sel = (Object[])m_sel.getSelectedObject();
		// In this object, the index is the index of the DATA source
		int index = sel!=null ? m_data.indexOf(sel) : -1;
		int nindex = index;
		int size = m_data.getRowCount()-1;
		// A page moves one row less than is visible. Example: 5 visible rows take index 10 up to
		// 6.
		int pi = m_numVisibleRows-1;
		boolean upd = true;
		// key mappings: 202 up, 203 down, 204 page up,
		// 205 page down, 206 home, 207 end
		switch(km.getKeyMapping(e, InputMap.MASK_NAVIGATE)) {
			case InputMap.M_NAV_UP:
				if(index<0) nindex = 0;
				else if(index>0) nindex--;
				else upd = false;
				break;
			case InputMap.M_NAV_DOWN:
				if(index<0) nindex = 0;
				else if(index<size) nindex++;
				else upd = false;
				break;
			case InputMap.M_NAV_PAGEUP:
				if(index<0) nindex = 0;
				else if(index>0) nindex = Math.max(0,index-pi);
				else upd = false;
				break;
			case InputMap.M_NAV_PAGEDOWN:
				if(index<0) nindex = 0;
				else if(index<size) nindex = Math.min(size,index+pi);
				else upd = false;
				break;
			case InputMap.M_NAV_GOTO_FIRST:
				// Home and End compare against -1 when nothing is selected, so they still move in
				// that case.
				if(index != 0) nindex = 0;
				else upd = false;
				break;
			case InputMap.M_NAV_GOTO_LAST:
				if(index != size) nindex = size;
				else upd = false;
				break;
			default:
				upd = false;
			break;
		}
		// now check against updateable
		if(upd&&size>=0) {
			// update selection changes
			m_sel.deselectAll();
			m_sel.select(m_data.getRowAt(nindex));
		}
		} finally {
			m_data.readFinish();
		}
	}

	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		// Repainting lets the selection bar and text color follow the focus state.
		repaint();
	}

	///////////////////////////////////////////
	// Selection behaviors and alike
	///////////////////////////////////////////

	/**
	 * Obtains the current selection
	 * state, that is used by the
	 * ETable object
	 * to handle selection functions.
	 * @return          the current SelectionState object used
	 * @see             SelectionState
	 */
	public SelectionState getSelectionState() {
		return m_sel;
	}

	/**
	 * Adds the row at <code>row</code>
	 * whose index is a DataIndex to the
	 * selection model.
	 * @param      row the row to be selected
	 */
	public void selectRow(int row) {
		m_data.readBegin();
		try {
			Object[] r = m_data.getRowAt(row);
			if(r != null) m_sel.select(r);
		} finally {
			m_data.readFinish();
		}
	}

	/**
	 * Removes the row at <code>row</code>
	 * whose index is a DataIndex from the
	 * selection model.
	 * @param      row the row to be deselected
	 */
	public void deselectRow(int row) {
		m_data.readBegin();
		try {
			Object[] r = m_data.getRowAt(row);
			if(r != null) m_sel.deselect(r, true);
		} finally {
			m_data.readFinish();
		}
	}

	/**
	 * Sets whether the selection manager
	 * allows more than one row to be
	 * selected at a time.
	 * @return          always true
	 */
	public boolean setMultipleSelect(boolean b) {
		m_sel.setMultipleSelect(b);
		return true;
	}

	/**
	 * Deselects all rows being displayed
	 * by the table as selected.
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
	 * Returns if the column at the Column index
	 * col is selected or not.
	 * @return  	true if the column is selected
	 */
	public boolean isColumnSelected(int col) {
		if(col < 0) return false;
		if(getSelectedColumnIndex() == col) return true;
		return false;
	}

	/**
	 * Returns if the current DataIndex row is one of the
	 * selected rows (or if none are selected,
	 * returns false).
	 * @return        true if the row is selected
	 */
	public boolean isRowSelected(int row) {
		int ind = -1;
		m_data.readBegin();
		try {
			Object[] sel = (row >= 0 && row < m_data.getRowCount()) ? m_data.getRowAt(row) : null;
			if(sel != null && m_sel.isSelected(sel))
				ind = row;
		} finally {
			m_data.readFinish();
		}
		if(ind < 0) return false;
		if(row == ind) return true;
		return false;
	}
	
	//////////////////////////////////////////////////////////////
	// EScrollingControl
	//////////////////////////////////////////////////////////////

	/**
	 * This method is called to notify components to reconfigure itself
	 * to represent its state reported by its model object.
	 */
	public void adjustmentConfigurationNeeded(boolean horizontal, Adjustable a) {
		// With horizontal true the adjustable covers rows (range 0..row count, value m_topRow).
		// Otherwise it covers pixels (the sum of column widths, value m_leftPos).
		int value = 0;
		if(horizontal) {
			if(m_data != null) {
				m_data.readBegin();
				value = m_data.getRowCount();
				m_data.readFinish();
			}
			a.setMinimum(0);
			a.setMaximum(value);
			a.setVisibleAmount(m_numVisibleRows);
			a.setUnitIncrement(1);
			a.setBlockIncrement(m_numVisibleRows - 1);
			a.setValue(m_topRow);
		}
		else {
			if(m_data != null) {
				m_data.readBegin();
				for(int i=0;i<m_colwidths.length;i++)
					value += m_colwidths[i];
				m_data.readFinish();
			}
			Dimension d = getSize();
			a.setMinimum(0);
			a.setMaximum(value);
			a.setVisibleAmount(d.width);
			a.setUnitIncrement(50);
			// Example: a width of 300 pages by 295 pixels. Widths of 10 or less page by 5.
			a.setBlockIncrement(Math.max(d.width-5, 5));
			a.setValue(m_leftPos);
		}
	}

	/**
	 * This method is called to notify
	 * components that the scroll support
	 * panel changed.
	 */
	public void scrollingSupportPanelChanged(EScrollingSupportPanel sp) {
		m_scrollsupport = sp;
	}

	/**
	 * This method is called to notify
	 * component of scrollbar change.
	 */
	public void adjustmentValueChanged(boolean horizontal, AdjustmentEvent e) {
		if(m_data != null) {
			if(horizontal) {
				m_topRow = e.getValue();
				repaint();
			}
			else {
				m_leftPos = e.getValue();
				repaint();
				if(m_header != null) {
					// The header is moved the other way to stay aligned with the scrolled columns.
					m_header.setXPosition(-m_leftPos);
				}
			}
		}
	}
	
	void fireItemEventCall(Object obj, boolean selected) {
		fireItemEvent(obj, selected);
	}
}
