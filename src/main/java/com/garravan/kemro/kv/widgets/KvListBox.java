package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListSelectionManager;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollingControl;

import rentaria.awt.Border;
import rentaria.awt.ESystem;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.ItemSelectionRenderer;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.ListRenderer;
import rentaria.awt.guidef.ItemSelectorDef;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.list.ListDataSource;
import rentaria.datasource.selection.SelectionListener;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.selection.SelectionState;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
* 
* The KvListBox defines a list control that displays a text and an image
* (optional) with a KMItem
* associated with each data entry.
* Each data entry in a list may
* have the following three states:
* <BR><BR>
* <DL>
* <DT><CODE> NORMAL &nbsp &nbsp &nbsp </CODE>
* <DD> The data entry is not selected.
* <BR>
* </DL>
* <DL>
* <DT><CODE> SELECTED &nbsp</CODE>
* <DD> The focus manager has assigned a data entry.
* <BR>
* </DL>
* <DL>
* <DT><CODE> DISABLED &nbsp</CODE>
* <DD> The data entry is affected by a data entry filter and disabled.
* </DL>
* <BR>
*    
*/

public class KvListBox extends ItemSelectorDef
implements KvScrollingControl, KvFocusManagedInterface {
	/** The data source for the contents of the list box. If you modify the contents
	of this data source you should surround these changes with a readBegin() and
	readFinish() pair. */
	protected ListDataSource m_data;

	/** The selection source/manager of the list box.*/
	protected KvListSelectionManager m_sel;

	// Focus management information
	
	/** Flag to indicate if this KvListBox is under focus control
	 */
	protected boolean managingFocus = false;

	/** The maximum size of the data items (using the KMItem
	metric info) in this list box
	*/
	protected Dimension m_maxDataBox; // used in client's repaint() method

	/** The KMItem mapper of the
	components data list
	*/
	protected DataRenderer m_data2item;

	/** The index of the item to display at the top of the list */
	protected int m_topOfList;

	/** The number of full rows showing in this list box. NOTE: if there's room then
	* there may be a partial row displayed too, see m_extraRow
	*/
	protected int m_numVisible;

	/** A flag to indicate whether there is an extra row showing or not. This should be
	* considered when computing the m_topOfList value for setting ensureIndexIsVisible()
	*/
	protected boolean m_extraRow;
	
	/** The number of rows prefered to display when the
	component was full.
	*/
	protected int m_numPrefRows;
	
	/** Cached the handler to avoid alots of object allocation.
	*/
	protected transient KvListBoxHandler m_handler;

	/**
	 * This is the widest row plus the insets, used as the horizontal scroll maximum.
	 */
	private int m_totalVisibleWidth;
	
	/** The x-position of the left edge of the viewport's visibleRect wrt list coordinate system */
	protected int m_leftPos;

	private ListRenderer m_listrenderer;
	
	protected boolean blockScrolling;
	private int m_hScrollStep = 60;
	// Extra height in each list box line
	private int m_lineIncrease = 0;

	/**
	 * Use KvScrollPanel if scrolling is needed
	 */
	protected KvScrollPanel m_scrollPanel;
	/**
	 * These zero insets are returned when no border is set.
	 */
	private Insets insets = new Insets(0,0,0,0);

	/**
	 * The index of the current row used by keyboard navigation
	 */
	protected int currentIndex = 0;
	/**
	 * True while the shift key is held down; arrow keys then extend the selection
	 */
	protected boolean m_shiftToggle;
	/**
	 * Current start position for use in selectInterval
	 */
	protected int selectionBeg = -1;
	private int firstIdx = -1;
	private int lastIdx = -1;
	/**
	 * This records the direction of the last vertical key move, which changes how Up behaves.
	 */
	private boolean directionUp = false;


	/**
	 * Allow list box to use different select model from the combo one, since in the list
	 * box a rewuest has to be processed once the selection list is built. A combobox does
	 * that in the KvListSelectionListener only.
	 */
	protected boolean comboListBox = false;

	
	//==========================================================================
	// Constructors
	//==========================================================================

	/**
	* Constructs a KvListBox that generates its own dataSource and its own
	* selectionManager.
	*/
	public KvListBox() {
		// A null source makes the list create a default model.
		this(null);
	}
	
	/**
	* Constructs a KvListBox with the specified dataSource.
	*/
	public KvListBox(ListDataSource ListDataSource) {
		setBackground(KvConstants.DEF_LIST_BACKGROUND_COL);
		m_numPrefRows = 7;
		m_handler = new KvListBoxHandler(this) {
			public void selectionStateChanged(Object data, boolean selected, SelectionManager source) {
				// The handler only ever sees a selection as true while blockScrolling is false.
				// While it is set, each selection is passed on as a deselection: listeners get an
				// item event with false, and only that row is repainted, so the view never scrolls
				// to it.
				super.selectionStateChanged(data, selected&&!blockScrolling, source);
			}
		};
		m_data2item = KvToolkit.getRenderingToolkit().getDefaultDataRender();

		if (ListDataSource == null) {
			ListDataSource = new KvDefaultListModel();
		}
		m_sel = new KvListSelectionManager();
		m_sel.setMultipleSelect(true);

		this.m_data = ListDataSource;

		ListDataSource.addDataSourceListener(m_handler);
		m_sel.addSelectionListener(m_handler);

		// compute maximum size of the renderer items in this list box
		m_maxDataBox = new Dimension(0,0);
		// Enabling events lets the process methods receive key, focus and mouse events without
		// registered listeners.
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
		setForeground(KvConstants.DEF_LIST_FONT_COL);
		setFont(KvConstants.DEF_LIST_FONT);
	}

	/**
	 * Creates the scroll panel for this list box
	 */
	protected void createScrollPanel(Object viewport) {
		m_scrollPanel = new KvScrollPanel(this, viewport, false);
	}


	/**
	 * Let the ScrollPane control ScrollEvents
	 * Caution: it is inconsistent to create the component with
	 * cscrollpanel on, but remove the scrollpane afterwards!!!
	 * (E.g. Set it to null, This Method is inconsistent with m_scrollPanel!=null) !
	 */
	public void setScrollPane(KvScrollPanel pane) {
		m_scrollPanel = pane;
	}
	/**
	 *	Return the Scrollpane
	 */
	public KvScrollPanel getScrollPanel() {
		return m_scrollPanel;
	}

	/**
	 * Set some more space for lines if - f.ex - the bulbs are quite big.
	 */
	public void setLineHeightIncrease(int heightIncrease) {
		m_lineIncrease = heightIncrease;
	}

	/**
	 * Sets the horizontal scroll step.
	 */
	public void setHorizontalScrollStep(int hStep) {
		m_hScrollStep = hStep;
	}

	// ==========================================================================================================
	// Part III: rendering the item list with selection, focus and frames
	// ==========================================================================================================

	/**
	* Sets the ListRenderer of this KvListBox.
	*/
	public final void setListRenderer(ListRenderer listrenderer) {
		if (m_listrenderer != listrenderer) {
			m_listrenderer = listrenderer;
		}
	}
	
	/**
	* Returns the ListRenderer of this KvListBox. 
	* @see #setListRenderer
	*/
	public final ListRenderer getListRenderer() {
		ListRenderer lr = m_listrenderer;
		if (lr == null) {
			// Without an explicit renderer, the toolkit's list renderer is looked up on every
			// call.
			lr = KEConfig.getRenderingToolkit().getListRenderer();
		}
		return lr;
	}

	// ==========================================================================================================
	// Part II: Setting values
	// ==========================================================================================================

	/**
	* Sets the data source of this list box component and deselects all values.<BR>
	* This function returns the old datasource
	* @param ldms the new data source to set
	* @return <VAR>ListDataSource</VAR> the old data source
	*/
	public ListDataSource setListDataSource(ListDataSource ldms) {
		ListDataSource old = null;
		// A null source or the current one is ignored, and null is returned.
		if (ldms != null && ldms != this.m_data) {
			old = this.m_data;
			old.removeDataSourceListener(m_handler);
			this.m_data = ldms;
			m_data.addDataSourceListener(m_handler);
			// This recomputes the row sizes and visible lines for the new source. It passes m_data
			// so the handler's source check accepts it.
			m_handler.contentsChanged(-1,m_data);
			m_sel.deselectAll();
		}
		return old;
	}

	/**
	 * Selected user data , automatically converted from the selection objects.
	 * This means Items have not to be converted anymore!
	 */
	public Object [] getSelectedObjects() {
		m_data.readBegin();
		try {
			return  m_sel.getSelectedObjects();
		} finally {
			m_data.readFinish();
		}
	}
	
	/** Returns the data&#8594item mapper with which this list box
	* displays all its data. Changes on data&#8594item mapper changes
	* this list box to be resized, see setDataRenderer()
	*/
	public DataRenderer getDataRenderer() {
		return m_data2item;
	}

	/** Sets the data&#8594item mapper and rerenders this list box. If
	* the mapper is changed, the list box recomputes its size.
	* @param d2i the new data&#8594item mapper
	*/
	public void setDataRenderer(DataRenderer d2i) {
		if (d2i != null && d2i != m_data2item) {
			m_data2item = d2i;
			// Row sizes depend on the renderer, so the whole list is re-measured.
			m_handler.contentsChanged(-1,m_data);
		}
	}

	/**
	* Returns the used ListDataSource
	*/
	public ListDataSource getListDataSource() {
		return m_data;
	}
	
	/** Sets the minimum number of rows for this list box. The list box uses this number
	* to determine how big it should be when it is created. If this number is
	* greater than the number rows, it will be displayed anyhow showing empty lines.
	* The default number is 7 rows.
	* @param numRows the number of rows to be used as a minimum
	*/
	public void setPreferredRowCount(int numRows) {
		m_numPrefRows = numRows;
	}

	/** Returns the preferredSize of the list box that depends on the number data
	* entries and the size of the items. If the minimum number of rows is smaller
	* than the number of data entries, it uses the number of data entries instead.
	*/
	public Dimension getPreferredSize() {
		Dimension preferredSize = new Dimension(0,0);
		m_data.readBegin();
		try {
			m_maxDataBox = getMaxDataRendererSize(this);
			preferredSize.width = m_maxDataBox.width;
			// The height is the row height times max(entries, preferred rows). For example,
			// 20-pixel rows, 3 entries and 7 preferred rows give 140. With 0 or fewer preferred
			// rows, an empty list gets height 0.
			if (m_numPrefRows > 0) preferredSize.height =
					m_maxDataBox.height * Math.max(m_data.getDataCount(),m_numPrefRows);
			else preferredSize.height = m_maxDataBox.height * m_data.getDataCount();
		} finally {
			m_data.readFinish();
		}
		return preferredSize;
	}

	/** Computes how many lines to display in the list box if it can display
	* <var>pixelHeight</var> number of pixels with data entries counting <var>dataCount</var>.
	* <p>
	* If the <var>m_data</var> content received a <I>contentChanged</I> message
	* in such a way that the number or list content of <var>m_data</var> has changed. This
	* is computed by setting the <var>m_topOfList</var> value. This is done only when the
	* scroll bar of the list box is at the bottom. This in turn is determined if the
	* current <var>m_topOfList</var> is greater than <var>dataCount - m_numVisible</var>,
	* the values before <var>dataCount</var> changed.
	* <p>
	* If a status line, scroll bar or any other information that is visible must be shown, the
	* space for these items has be reserved by decreasing the <var>pixelHeight</var> which
	* is used to compute the number of lines. As a second parameter, this method takes the
	* <var>dataCount</var> that defines the number of data entries in the list model.
	* <p>
	* @param pixelHeight
	* @param dataCount
	*
	*/
	void computeNumLines(int pixelHeight, int dataCount) {
		Dimension maxBox=m_maxDataBox;
		if (maxBox!=null && maxBox.width>0 && maxBox.height>0) {
			// This uses the old m_numVisible on purpose. A list already scrolled to its end stays
			// pinned to the end after a resize or content change. For example, with 20 entries,
			// top 15 and 5 visible rows, the list is at the bottom; if 8 rows now fit, the top
			// becomes 12.
			boolean atBottom = ( (dataCount<=(m_topOfList+m_numVisible)) ? true : false );
			m_numVisible = (pixelHeight / maxBox.height);
			// This is always true once rows have a size. paint() then draws one more row than
			// m_numVisible, and the clip cuts off whatever part of it does not fit.
			m_extraRow = true;
			if (atBottom && m_topOfList != (dataCount-m_numVisible)) {
				m_topOfList = dataCount - m_numVisible;
				if (m_topOfList < 0) {
					m_topOfList = 0;
				}
			}
		} else {
			m_numVisible = 0;
			m_topOfList = 0;
			m_extraRow = false;
		}
		if(m_scrollPanel != null)
			m_scrollPanel.updateAdjustement();
	}

	/** Sets the size of this list box updating the scrollbar if this is available*/
	public void setBounds(int x, int y, int width, int height) {
		Dimension maxBox=m_maxDataBox;
		// The row size is measured lazily if it is still unknown. The line count is computed from
		// the new height before the component takes the bounds.
		if (maxBox.width==0 || maxBox.height==0) {
			m_data.readBegin();
			try {
				m_maxDataBox = getMaxDataRendererSize(this);
			} finally {
				m_data.readFinish();
			}
		} 

		m_data.readBegin();
		int dataCount = 0;
		try {
			dataCount=m_data.getDataCount();
		} finally {
			m_data.readFinish();
		}
		computeNumLines(height, dataCount);
		super.setBounds(x,y,width,height);
	}

	/** Paints the items of this list box if some are available. The code is based on the
	* assumption that each item has the same width and height. This could be optimized using
	* messages from the ListDataSource.
	*/
	public void paint(Graphics g) {
		Dimension maxBox = m_maxDataBox;
		ESystem.updateGraphics(g, this);
		ItemSelectionRenderer listRenderer = getListRenderer();
		
		Rectangle itemRect;
		Rectangle clip = g.getClipBounds();
		Insets insets = getInsets();

		// clear clipping area
		g.setColor(getBackground());
		// The background is cleared before super.paint() so that any border it draws stays on top.
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		super.paint(g);
		
		// Rows are clipped inside the insets so they do not paint over the border. The clip is
		// restored after the loop.
		g.setClip(clip.x+insets.left, clip.y+insets.top, clip.width-insets.right-insets.left,
			clip.height-insets.top-insets.bottom);
		
		if (maxBox.width > 0 && maxBox.height > 0) {
			int height = maxBox.height;
			Dimension d = getSize();
			boolean withSelectionFrame = KvConstants.ALWAYS_DRAW_SELECTED ? true : hasFocus();

			int i = m_topOfList;
			// K is an inclusive last index. With m_extraRow set, rows top through top+m_numVisible
			// are drawn; for example, a top of 4 with 3 full rows paints rows 4 to 7.
			int K = (m_numVisible + i);
			// Adjust K if ALL visible
			if(!m_extraRow) 
				K--;
			Color fg = getForeground(); if (fg==null) fg=Color.black;
			Font font = getFont();
			if (font != null) {
				g.setFont(font);
			}
			
			m_data.readBegin();
			try {
				itemRect = new Rectangle(-m_leftPos + insets.left, insets.top, maxBox.width, height);
				int count = m_data.getDataCount();
				// This clamps the last painted row to the data. For an empty list K becomes -1 and
				// no rows are drawn.
				if (K >= count) K = count-1;
				for (; i <= K; i++) {
					Object data = m_data.getData(i);
					Item item = m_data2item.getItemForData(data);
					boolean selected = m_sel.isSelectedRef(data);
					// avoid cropping if item is wider than d.width
					// but keep left border frames
					int elementWidth = (itemRect.width>d.width)?itemRect.width:d.width;
					itemRect = new Rectangle(itemRect.x, itemRect.y, elementWidth, itemRect.height);
					
					if (selected && !item.canDrawSelected()) {
						listRenderer.drawSelectionBar(g, itemRect, withSelectionFrame, this);
						g.setColor(listRenderer.getSelectedTextColor(withSelectionFrame, this));
					} else {
						g.setColor(fg);
					}
					item.drawItem(g, this, itemRect, selected);
					itemRect.y += height;
				}
				g.setClip(clip.x, clip.y, clip.width ,clip.height);
			} finally {
				m_data.readFinish();
			}
		}
	}

	/**
	* Returns the maximum rectangle that is needed to display the contents of
	* the data source using this components KMItem<O> object.
	* @param owner the owner of the data in this data source
	* @return the maximum dimension of all data items calculated by the items
	*         getPreferredSize() method.
	*/
	public Dimension getMaxRowSize(Component owner) {
		m_data.readBegin();
		try {
			return getMaxDataRendererSize(owner);
		} finally {
			m_data.readFinish();
		}
	}




	/**
	* Returns the maximum rectangle that is needed to display the contents of
	* the data source using this components KMItem<O> object. Assumes that
	* the data source has been locked already
	* @param owner the owner of the data in this data source
	* @return the maximum dimension of all data items calculated by the items
	*         getPreferredSize() method.
	*/
	Dimension getMaxDataRendererSize(Component owner) {
		Dimension maxDim = new Dimension(0,0);
		int iMax = m_data.getDataCount();
		if (iMax > 0) {
			Object data = m_data.getData(0);
			// The first item seeds the maximum. ld is then reused as the output object for every
			// other item.
			maxDim = m_data2item.getItemForData(data).getPreferredSize(owner, false, maxDim);
			Dimension ld = new Dimension();
			for (int i= 1; i < iMax; i++) {
				data = m_data.getData(i);
				ld = m_data2item.getItemForData(data).getPreferredSize(owner, false, ld);
				if (ld.width > maxDim.width) maxDim.width = ld.width;
				if (ld.height > maxDim.height) maxDim.height = ld.height;
			}
		}
		maxDim.height += m_lineIncrease;
		Insets insets = getInsets();
		maxDim.width += (insets.left+insets.right);
		m_totalVisibleWidth = maxDim.width;
		return maxDim;
	}

	// ==========================================================================================================
	// Part IV: Using the events for focus manager list box
	// ==========================================================================================================
	/**
	 * Deal with focus events (plus a call to super)
	 */
	protected void processFocusEvent(FocusEvent e) {
		// Reset managing focus?
		if (KvConstants.USER_INPUT_MODE == 1
			&& e.getID() == FocusEvent.FOCUS_LOST
			&& hasFocusManagement()) {
				releaseFocusManagement();
		}
		super.processFocusEvent(e);
		repaint();
	}

	/**
	 * Gets the enabled-state and handles mouse presses and focus changes
	 */
	protected void processEvent(AWTEvent event) {
		if (isEnabled()) {
			switch (event.getID()) {
				case MouseEvent.MOUSE_PRESSED :
					MouseEvent me = (MouseEvent)event;
					mousePressedDo(me);
					// The first press of a double click has already selected the row, so the
					// action event refers to it.
					if (me.getClickCount() > 1) {
						fireActionEvent(null);
					}
					break;
				case FocusEvent.FOCUS_GAINED :
				case FocusEvent.FOCUS_LOST :
					repaint();
					break;
			}
		}
		super.processEvent(event);
	}

	/** Mouse was pressed -> select current item, this does all the hit tests and recalculates which
	* item to select (caused by the scrolling).
	*/
	private void mousePressedDo(MouseEvent me) {
		Dimension maxBox=m_maxDataBox;
		if (maxBox==null || maxBox.height<=0)
			return;

		int y=me.getY();
		// The hit row is y below the top inset divided by the row height plus the top row. For
		// example, with no inset, y 65, row height 20 and top 10 give row 13.
		int index=(y-getInsets().top)/maxBox.height+m_topOfList;

		m_data.readBegin();
		try {
			if (index<0 || index>=m_data.getDataCount())
				return;

			Object data = m_data.getData(index);
			boolean selected = m_sel.isSelectedRef(data);
			boolean cntrlDown = me.isControlDown();
			// Clicking an already selected row without Ctrl collapses the selection to that row.
			// With Ctrl it is deselected instead.
			if (selected) {
				if (cntrlDown) {
					m_sel.deselect(data, true);
				} else {
					currentIndex = index;
					m_sel.deselectAll();
					m_sel.select(data);
				}
			} else {
				if (!cntrlDown) {
					m_sel.deselectAll();
				}
				currentIndex = index;
				m_sel.select(data);
			}
		} finally {
			m_data.readFinish();
			// Any mouse press drops focus management, so arrow and letter keys are ignored in
			// processKeyEvent until assignFocusManagement() is called again.
			managingFocus = false;
		}
	}

	private void selectInterval(int index0, int index1) {
		KvListSelectionManager sm = (KvListSelectionManager)getSelectionState();

		if (index0 > index1) {
			int tmp = index0;
			index0 = index1;
			index1 = tmp;
		}			
		firstIdx = index0;
		lastIdx = index1;

		// Note the inversion: the flag passed to the selection manager is true only when
		// comboListBox is false. When comboListBox is true, the handler is told about each
		// selected object directly.
		boolean isComboSel = !comboListBox;
		if (0 <= index0 && index1 < m_data.getDataCount()) {
			// selectionBeg is forced non-negative while the range is rebuilt, then restored
			// afterwards. The shift anchor keeps its earlier value, including -1.
			int bsf = selectionBeg; // backup selBeg before deselectAll
			if (selectionBeg < 0) {
				selectionBeg = 0;
			}
			m_sel.deselectAll(isComboSel);
			Object obj;
			int i;
			// select the objects in between
			for (i = index0; i < index1; i++) {
				obj = m_data.getData(i);
				sm.select(obj, isComboSel);
				if (! isComboSel) {
					m_handler.selectionStateChanged(obj, true, m_sel);
				}
			}
			selectionBeg = bsf; // restore selBeg
			// select end item
			obj = m_data.getData(index1);
			sm.select(obj, isComboSel);
			if (! isComboSel) {
				m_handler.selectionStateChanged(obj, true, m_sel);
			}
		} else {
			// An out-of-range interval clears the whole selection. This happens when the shift
			// anchor is -1, e.g. shift was pressed while nothing was selected.
			sm.deselectAll(false);
		}
	}

	/**
	 * Process keypresses: handle what the listbox is responsible of
	 */
	protected void processKeyEvent(KeyEvent ke) {
		// Consumed keys, a disabled list and input mode 2 all return before
		// super.processKeyEvent().
		if (ke.isConsumed()) {return;}
		if (!isEnabled()) {
			return;
		}
		// input mode 2 ignores key events
		if (KvConstants.USER_INPUT_MODE == 2) {
			return;
		}
		if (hasFocusManagement()) {
			int currentIdx = getSelectedIndex();
			// reset shift key state
			if (ke.getID() == KeyEvent.KEY_RELEASED && ke.getKeyCode() == KeyEvent.VK_SHIFT) {
				m_shiftToggle = false;
				selectionBeg = -1;
			}
			if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_SHIFT) {
				m_shiftToggle = true;
				// Pressing shift anchors range selection at the first selected row, or at -1 when
				// nothing is selected.
				selectionBeg = currentIdx;
			}
				
			// ==== handle 'normal keys'
			// one char seems to be consumond in select box, therefore an extra test
			if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_ENTER &&
				!ke.isConsumed()) {
				// key mapping 2 in category 1 fires the action
				if (KEConfig.getInputMap().getKeyMapping(ke, InputMap.MASK_COMPONENT) == InputMap.M_COMP_BUTTON_PRESS) {
					fireActionEvent(null);
				}
			}
			// handle keypresses for third party things like scrollbar or tables
			// do not allow shift, scrollbar evaluates hidden code for ESC's back key
			if( ke.getKeyCode() == KeyEvent.VK_SHIFT
				|| ke.getKeyCode() == KeyEvent.VK_ENTER
				|| ke.getKeyCode() == KeyEvent.VK_ESCAPE){
					// do nothing
			}
			else {
				m_data.readBegin();
				try {
					Object data = m_sel.getSelectedObject();
					// -1 means nothing is selected. index1 is the last valid index, -1 for an
					// empty list.
					int index0 = data != null ? m_data.indexOfRef(data) : -1;
					int index1 = m_data.getDataCount()-1;
					boolean consume = false;
					if (ke.getID() == KeyEvent.KEY_PRESSED) {
						consume = navigateWithArrows(index0, index1, m_numVisible-1, KEConfig.getInputMap(), ke);
					} else if (ke.getID() == KeyEvent.KEY_TYPED) {
						consume = navigateWithKeys(index0, index1, ke);
					}
					if (consume) {
						ke.consume();
					}
				} finally {
					m_data.readFinish();
				}
			}
		}
		super.processKeyEvent(ke);
	}

	private boolean navigateWithKeys(int selectedIdx, int maxIndex, KeyEvent ke) {
		char keyChar = ke.getKeyChar();
		// Control characters are not handled here. Lists with fewer than two entries also never
		// react to typed characters.
		if ( keyChar == 0 || Character.isISOControl(keyChar) || maxIndex <= 0) {
			return false;
		}
		char [] cv = new char[1];
		cv[0] = Character.toUpperCase(keyChar);
		
		String filter = new String(cv); // to avoid Character double-newing
		//first search in all objects then use the cycle
		int count = maxIndex;
		if (selectedIdx < 0) {
			count++;
		}
		// The search is cyclic and starts just after the selected row. count caps it at one pass.
		// For example, with 5 rows and row 2 selected it checks 3, 4, 0, 1; with nothing selected
		// it checks 0 to 4.
		int index = (selectedIdx+1)%(maxIndex+1);

		while (index != selectedIdx) {
			Object n = m_data.getData(index);
			Item item = m_data2item.getItemForData(n);
			// Matching ignores case and compares only the first letter of each item name.
			String text = item.getName().toUpperCase();
			if( text.startsWith( filter ) ) {
				currentIndex = index;
				boolean isComboSel = !comboListBox;
				m_sel.deselectAll(isComboSel);
				m_sel.select(n, isComboSel);
				if (! isComboSel) {
					m_handler.selectionStateChanged(n, true, m_sel);
				}
				repaint();
				return true;
			}
			if (--count <= 0) {
				break;
			}
			index = (index+1)%(maxIndex+1);
		}
		return false; //invalid input -> we do not consume key
	}

	private boolean navigateWithArrows(int selectedIdx, int maxIndex, int lastVisibleIdx, InputMap map, KeyEvent ke) {
		int index = currentIndex;
		boolean consume = true;
		boolean select = false;
		// key mappings of category 2: 200 backward, 201 forward, 202 up, 203 down,
		// 204 page up, 205 page down, 206 home, 207 end
		switch (map.getKeyMapping(ke, InputMap.MASK_NAVIGATE)) {
			case InputMap.M_NAV_LEFT:
				if (m_leftPos > 0) {
					m_leftPos--;
					if (m_scrollPanel != null) {
						m_scrollPanel.setScrollPosition(m_leftPos,m_topOfList);
					} else {
						repaint();
					}
				}
				break;
			case InputMap.M_NAV_RIGHT:
				if (m_leftPos < m_totalVisibleWidth-getSize().width) {
					m_leftPos++;
					if (m_scrollPanel != null) {
						m_scrollPanel.setScrollPosition(m_leftPos,m_topOfList);
					} else {
						repaint();
					}
				}
				break;
			case InputMap.M_NAV_UP:
				if (index < 0) {
					index = 0;
				} else if (index > 0) {
					//up becomes -1 if shft and !directup
					if (m_shiftToggle || directionUp) {
						index--;
					//this scenario happens when bulk selecting downwards
					//and the result is simply more down arrow
					} else {//up points to first selected
						// A plain Up after a downward shift-extend moves back by the number of
						// selected rows. For example, with rows 5 to 7 selected and the current
						// row at 7, it moves to row 4.
						index = Math.max(0, index - m_sel.getSelectedCount());
					}
				} else {
					break;
				}
				directionUp = true;
				select = true;
				break;
			case InputMap.M_NAV_DOWN:
				if (index < 0) {
					index = 0;
				} else if (index < maxIndex) {
					index++;
				} else {
					break;
				}
				directionUp = false;
				select = true;
				break;
			case InputMap.M_NAV_PAGEUP:
				if (index < 0) {
					index = 0;
				} else if (index > 0) {
					// Paging moves by one row less than a full page (m_numVisible-1), so the row
					// at the old edge stays visible. For example, index 10 with 6 visible rows
					// goes to 5.
					index = Math.max(0, index-lastVisibleIdx);
				} else {
					break;
				}
				directionUp = true;
				select = true;
				break;
			case InputMap.M_NAV_PAGEDOWN:
				if (index < 0) {
					index = 0;
				} else if (index < maxIndex) {
					index = Math.min(maxIndex, index+lastVisibleIdx);
				} else {
					break;
				}
				directionUp = false;
				select = true;
				break;
			case InputMap.M_NAV_GOTO_FIRST:
				if (index != 0) {
					index = 0;
					directionUp = true;
					select = true;
				}
				break;
			case InputMap.M_NAV_GOTO_LAST:
				if (index != maxIndex) {
					index = maxIndex;
					directionUp = false;
					select = true;
				}
				break;
			default:
				consume = false;
				break;
		}
		// The current row is updated even when no key changed the selection.
		currentIndex = index;
		if(select) {
			currentIndex = index;
			boolean isComboSel = !comboListBox;
			m_sel.deselectAll(isComboSel);
				
			// With shift held, the range from the anchor to the new row replaces the single
			// selection made below.
			if (m_sel.isMultipleSelect() && m_shiftToggle) {
				selectInterval(selectionBeg, currentIndex);
			} else {
				Object n = m_data.getData(currentIndex);
				m_sel.select(n, isComboSel);
				if (! isComboSel) {
					m_handler.selectionStateChanged(n, true, m_sel);
				}
			}
			repaint();
		}

		return consume;
	}

	/**
	 * This allows direct communication to the selection manager
	 * Be careful: that only the listbox's values are changed
	 * and not those of the data renderer or the data source! (But that is given anyhow!)
	 */
	public SelectionState getSelectionState() {
		return m_sel;
	}

	/**
	 * Select the given datasrc row
	 */
	public void selectRow(int index) {
		m_data.readBegin();
		try {
			Object d = m_data.getData(index);
			if(d != null)
				m_sel.select(d);
		} finally {
			m_data.readFinish();
		}
	}

	/**
	 * Deselects the given datasrc row
	 */
	public void deselectRow(int index) {
		m_data.readBegin();
		try {
			Object d = m_data.getData(index);
			if(d != null)
				m_sel.deselect(d, true);
		} finally {
			m_data.readFinish();
		}
	}

	/**
	 * Deselects all datasrc rows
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
	* Sets the multipleSelect flag to the passed value.
	* WARNING: it does not verify if multiple selected items still exist
	* or not.
	* @param multipleSelect flag if the ItemSelectionModel is to accept mult. selects
	* @return <VAR>boolean</VAR> true if multiple selects are accepted
	*         (see design rationale)
	*/
	public boolean setMultipleSelect(boolean multipleSelect) {
		m_sel.setMultipleSelect(multipleSelect);
		// This always reports success.
		return true;
	}

	/**
	 * Calculate the adjustment after data has changed. Use this method
	 * only if start and end is requested!!!
	 */
	public void adjustmentConfigurationNeeded(boolean vs, Adjustable adjust) {
		// Vertical values count rows and horizontal values count pixels.
		int minimum=0, maximum=0, visibleAmount=0, value=0, unitInc=1, blockInc=1;
		if (m_data!=null) {
			if (vs) {
				value=m_topOfList;

				m_data.readBegin();
				try {
					maximum = m_data.getDataCount();
				} finally {
					m_data.readFinish();
				}
				visibleAmount = Math.min(m_numVisible, maximum);

				// A page keeps one row of overlap and is never less than 1.
				blockInc = Math.max(m_numVisible-1, 1);
			}
			else {
				value = m_leftPos;
				maximum = m_totalVisibleWidth;
				int width = getSize().width;
				visibleAmount = Math.min(width, maximum);
				// A horizontal page keeps 5 pixels of overlap and is at least 5.
				blockInc = Math.max(visibleAmount-5, 5);
				unitInc = KvConstants.DEF_TREE_ROW_H;
			}
		}
		adjust.setMinimum(minimum);
		adjust.setMaximum(maximum);
		adjust.setVisibleAmount(visibleAmount);
		adjust.setUnitIncrement(unitInc);
		adjust.setBlockIncrement(blockInc);
		// The value is set last so it is applied against the range just configured.
		adjust.setValue(value);
	}

	/**
	 * React on axis-scrolling events: scroll the visible area
	 */
	public void adjustmentValueChanged(boolean verticalScroll, AdjustmentEvent event){
		if (m_data==null) {
			return;
		}
		if (verticalScroll) {
			m_topOfList = event.getValue();
		} else {
			m_leftPos = event.getValue();
		}
		repaint(); // enforce complete repaint!
	}

	/**
	 * Scroll to make a certain row visible
	 */
	public final void showRow(int index) {
		// An index outside the data is ignored. A row already in full view causes no scroll and no
		// repaint.
		if (index < 0 || index >= m_data.getDataCount()) return;
		if (m_numVisible > 0) {
			if (index < m_topOfList) {
				m_topOfList = index;
			} else if (index-m_topOfList >= m_numVisible) {
				// This makes the row the last full one. For example, top 10, 5 visible rows and
				// index 17 give top 13.
				m_topOfList = Math.max(0,index-m_numVisible+1);
			} else {
				return;
			}
		} else {
			m_topOfList = index; // first set m_numVisible with setBounds
		}
		if(m_scrollPanel != null) {
			m_scrollPanel.setScrollPosition(m_leftPos,m_topOfList); // repaints
		} else {
			repaint();
		}
	}

	/** Fires an item event to all registered listeners*/
	private void fireItemEventCall(Object n, boolean selected) {
		fireItemEvent(n, selected);
	}

	/** This method returns true if the status line should display dots because of the number
	* of items in the list
	*/
	protected final boolean showDots() {
		return ((m_scrollPanel == null) || (!m_scrollPanel.getHScrollbar().isVisible()));
	}

	/**
	 * Scrolls so that the row with the given index is visible
	 */
	public void ensureIndexIsVisible (int index) {
		showRow(index);
	}
	
	/**
	 * Get an array of the user data
	 */
	public Object[] getSelectedValues() {
		return getSelectedObjects();
	}

	/**
	 * This method deliver the selectedValue of the listbox
	 * The complete datasource is locked before getting the selected objects
	 */
	public Object getSelectedValue() {
		Object[] values = getSelectedObjects();
		if(values != null && 0 < values.length) {
			return values[0];
		} else {
			return null;
 		}
	}

	/**
	 * Utility function
	 */
	public int[] getSelectedIndices() {
		Object [] slist = getSelectedObjects();
		int [] res = null;
		if (slist != null) {
			res = new int [slist.length];
			ListDataSource data = getListDataSource();
			for (int i=0; i<slist.length; i++) {
				res[i] = data.indexOf(slist[i]);
			}
		}
		return res;
	}


	/**
	* Deselects all items. If no items were selected, this function sends
	* no deselected message.
	*/
	public void clearSelection() {
		deselectAllRows();
	}
	
	/**
	* Returns true if the selcetion is empty
	*/
	public boolean isSelectionEmpty() {
		return getSelectionState().getSelectedCount() == 0;
	}

	/**
	* Returns the index of the first selected item in the list
	*/
	public int getSelectedIndex() {
		int index = -1;
		if (!isSelectionEmpty()) {
			Object obj = getSelectedValue();
			index = getListDataSource().indexOf(obj);
		}
		return index;
	}

	/**
	* Selects the element with the specified index and makes it the current index.
	*/
	public void setSelectedIndex(int index) {
		Object obj = getListDataSource().getData(index);
		m_sel.select(obj);
		// This keeps keyboard navigation continuing from the selected row.
		currentIndex = index;
	}

	/**
	* Returns the insets of the listbox
	*/
	public Insets getInsets() {
		Border b = getBorder();
		return b != null ? b.getInsets(this) : insets;
	}

	public class KvListBoxHandler implements DataSourceListener,SelectionListener {
		KvListBox m_source;

		/** Creates a default data handler for this handler*/
		protected KvListBoxHandler(KvListBox source) {
			m_source=source;
		}

		/** Implementation of ItemListener interface */
		public void selectionStateChanged(Object n, boolean selected, SelectionManager source) {
			// Selection events from any other manager are ignored.
			if (source != m_sel) return; // react only on selections on the default component selectionModel

			int k;
			m_data.readBegin();
			try {
				k=m_data.indexOfRef(n);
			} finally {
				m_data.readFinish();
			}

			// Only if packet is relevant to the data
			if (k>=0) {
				fireItemEventCall(n, selected);
				if (m_numVisible > 0) {
					Dimension maxBox = m_maxDataBox;
					// A newly selected row above the view scrolls it to the top. A row inside the
					// view, or any deselection, repaints just that row's strip and returns. A row
					// below the view scrolls so that it becomes the last full row; for example,
					// row 17 with 5 visible rows gives top 13.
					if (k < m_topOfList && selected == true) {
						m_topOfList = k;
					} else if (k-m_topOfList < m_numVisible || selected == false) {
						// repaint only if no scrolling required or a single selection was made
						int ry = (k-m_topOfList)*maxBox.height;

						Rectangle r = m_source.getBounds();
						m_source.repaint(0,ry,r.width,maxBox.height);
						return;
					} else {
						m_topOfList = Math.max(0,k-m_numVisible+1);
					}
				}
				m_source.repaint();
				if (m_scrollPanel != null) {
					m_scrollPanel.setScrollPosition(m_leftPos,m_topOfList);
				}
			}
		}

		/** Implementation of DataSourceListener interface */
		public void contentsChanged(int type, DataSource source) {
			if (source!=m_data)
				return;

			int dataCount = 0;
			m_data.readBegin();
			try {
				// The row size must be recomputed before computeNumLines(), which divides the
				// height by it.
				m_maxDataBox = getMaxDataRendererSize(m_source);
				dataCount=m_data.getDataCount();
			} finally {
				m_data.readFinish();
			}
			// Adjust m_topOfList if list becomes smaller and display is "out of range"
			if (m_topOfList >= dataCount) {
				m_topOfList = 0;
			}
			Dimension s=getSize();
			computeNumLines(s.height, dataCount);
			invalidate();
			if(m_scrollPanel!=null) {
				m_scrollPanel.validate(); // -> choose correct scrollbar modes and arrow follows!
			}
			invalidate();
			if(m_scrollPanel!=null) {
				m_scrollPanel.repaint();
			}
		}

		/** Implementation of DataSourceListener interface */
		public void dataRemoved(Object deldata, DataSource source) {
			if (source==m_data) {
				// Removed data is dropped from the selection without notification.
				m_sel.deselect(deldata, false);
			}
		}
	}	

	/**
	 * This method asks the widget to assign focus management, which means that
	 * unless all other keys are already consumed, key events come together with
	 * a broadcasted message that this widget did consume the key event and will
	 * repaint itself (e.g. to show keyboard events immediately).
	 * @return a boolean value which is true if it could be managed,
	 *         i.e. the widget supports focus management
	 */
	public boolean assignFocusManagement() {
		managingFocus = true;
		m_data.readBegin();
		try {
			Object obj = m_sel.getSelectedObject();
			int index = obj!=null ? m_data.indexOfRef(obj) : -1;
			
			// Taking focus management selects the first row when nothing is selected yet, without
			// notification, so keyboard navigation has a starting row.
			if (index==-1 && getListDataSource().getDataCount()>0) {
				m_sel.select(getListDataSource().getData(0), false);
				currentIndex = 0;
				repaint();
			}
		} finally {
			m_data.readFinish();
		}
		repaint();
		return true;
	}
	
	/**
	 * This method asks the widget to release focus management, which means that
	 * it is up to the widget itself if it generates a key event. No broadcasted
	 * message in this case.
	 * @return a boolean if it was successful
	 */
	public boolean releaseFocusManagement() {
		managingFocus = false;
		repaint();
		return true;
	}


	/**
	 * Has the KvListBox curently the 'focus' management?  
	 */
	public boolean hasFocusManagement() {
		return managingFocus;
	}

	/** Focus manager programed disabled flag is enabled/disabled */
	public boolean isFocusManagementDisabled() {
		return false;
	}	
	
}
