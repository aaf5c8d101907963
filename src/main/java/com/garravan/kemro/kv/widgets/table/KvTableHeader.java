/*
 * Draws the header row of a KvTable as a strip of per-column cells, optionally as pressable
 * buttons, and lets the user resize a column by dragging near its right edge. The constructor
 * registers the header on its owner table and listens to the table's data source. Widths are
 * copied from the owner's m_colwidths into m_colWidths, clamped to each column's min/max and
 * pushed back through setColumnWidths. Mouse events go through processEvent to mouseMoved,
 * mouseDragged and mouseReleased, which share the transient hover, press and resize fields that
 * paint reads to pick button flags. When fit mode is on, distributeWidth rescales the resizable
 * columns to the component width.
 */
package com.garravan.kemro.kv.widgets.table;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvConstants;
import com.sun.awt.PositionalInputPreferred;

import rentaria.awt.EComponent;
import rentaria.awt.ESystem;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.TableHeaderRenderer;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.table.TableColumn;
import rentaria.datasource.table.TableDataSource;
import rentaria.datasource.table.TableDataSourceListener;
import rentaria.util.Utils;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

//---------------------------------------------------------------------------

/**
 * A header for a table widget.
 *
 */
public class KvTableHeader extends EComponent
	implements DataSourceListener,
			   TableDataSourceListener,
			   PositionalInputPreferred {

    /**
     * When true, paint prints step traces through traceMsg and logs any exception it catches.
     */
    private boolean m_debug = false;

    /** Action command identifier. Component sends action events when user presses
     * any of the column headers in the table header. */
    public static final String COLUMN_CLICKED = "tableColClicked";

    private static final Category CAT = Category.getInstance(KvTableHeader.class.getName());

    //**********************************************************************

    TableDataSource m_data;
    /**
     * Owning table; the constructor sets its m_header to this, and its m_colwidths array is the
     * source that loadColumnWidths copies from.
     */
    KvTable                 m_owner;

    /**
     * Largest preferred width and height among the header items, plus button insets when columns
     * are buttons; paint draws nothing unless both are positive and uses the height for every
     * cell.
     */
    Dimension               m_maxHdrBox;

    /**
     * Set to null before loadColumnWidths whenever the column count may have changed, so the array
     * is reallocated to the owner's length.
     */
    int[]                   m_colWidths;        // current column widths
    /**
     * Index-aligned with the column info; its length follows the owner's m_data2item.
     */
    DataRenderer[]  m_data2item;        // corresponding data to item pairs

    /**
     * Multicaster chain; a non-null value is what makes columnsAreButtons return true.
     */
    ActionListener          m_actionListener;   // Action listener

    boolean                 m_fitWidths;        // Adjust widths so the whole table fits into width of component?
    private TableHeaderRenderer m_threnderer;       // ToolkitRenderer the header uses

    //**********************************************************************
    // Transient

    transient int                   m_mouseOverCol;     // Column mouse pointer is over
    transient int                   m_mousePressCol;    // Column mouse button was pressed at
    transient boolean                   m_mouseResize;      // Mouse button is used for resizing the column at <m_mouseOverCol>
    transient int                   m_mouseResizeX;     // X value in coordinate space of this component at which resizing started
    /**
     * Cleared to -1 during a drag when the pointer leaves the pressed column, so a release there
     * fires no action event.
     */
    transient int                   m_mousePressButCol;         // Index of pressed column header button

    /**
     * Per-column visibility; hidden columns take no horizontal space and are skipped by hit
     * testing and painting.
     */
    private boolean [] m_visible;

    // Current horizontal scroll offset of the table
    int m_xPosition;


    //**********************************************************************
    //constructors

    public KvTableHeader(KvTable owner) {
	// -1 means no column is hovered or pressed.
	m_mouseOverCol = -1;
	m_mousePressCol = -1;
	m_mouseResize = false;
	m_mouseResizeX = 0;
	m_mousePressButCol = -1;

	if (KvConstants.USER_INPUT_MODE == 2) {
	    setFocusingEnabled(false);
	}

	// This array is replaced again by setTableDataSource below, sized from the owner's m_data2item
	// instead of the model's column count.
	int count = owner.getModel().getColumnCount();
	m_visible = new boolean[count];
	for (int i=0; i < count; i++) {
	    m_visible[i] = true;
	}

	// The check comes before the owner is touched, so a rejected header leaves the table
	// unchanged.
	if (owner.m_header != null) {
	    throw new IllegalComponentStateException("Given table "
						     + "already has a header.");
	}

	m_owner = owner;

	m_owner.m_header = this;

	// Enabling the masks lets processEvent receive mouse events without any registered listener.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

	// With m_data still null this attaches listeners and creates the renderers but skips
	// contentsChanged, so m_maxHdrBox stays 0x0 until getPreferredSize or a contents change
	// recomputes it.
	setTableDataSource(owner.getTableDataSource());
	m_fitWidths = false;
    }

    //**********************************************************************
    // Additional interfaces

    /**
     * Add an action listener for action events
     */
    public void addActionListener(ActionListener l) {
	// The first listener added turns columns into buttons, which also grows the header box by the
	// button insets.
	m_actionListener = AWTEventMulticaster.add(m_actionListener,l);
    }

    //**********************************************************************
    // Data source methods

    /**
     * receive update signals when table's data changes
     */
    public void columnPropertyChanged(TableDataSource source) {
	// Events from any other data source are ignored.
	if (source == m_data) {
	    int changes = 0;

	    m_data.readBegin();
	    try {
		TableColumn columns[] = m_data.getColumnInfo();
		// Widths are reloaded from the owner and then clamped; for example min 20, max 100 and
		// width 120 becomes 100 and counts as one change.
		m_colWidths = null;
		loadColumnWidths();
		// Make sure widths are in range
		for (int l = 0; l < columns.length; l++) {
		    int w = Math.max(columns[l].getMinWidth(),
				     Math.min(columns[l].getMaxWidth(),m_colWidths[l]));
		    if (w != m_colWidths[l]) {
			m_colWidths[l] = w;
			++changes;
		    }
		}
		// Redistribution only runs when clamping altered some width.
		if ((changes > 0) && m_fitWidths) {
		    distributeWidth(-1);
		}
	    } finally {
		m_data.readFinish();
	    }

	    // The owner and the screen are only updated after the read lock is released, and only if
	    // something changed.
	    if (changes > 0) {
		m_owner.setColumnWidths(m_colWidths, false);
		repaint();
	    }
	}
    }

    /**
     * Header is rendered as buttons that produce action events if
     * the flag is set to true.
     */
    public boolean columnsAreButtons() {
	return (m_actionListener != null);
    }

    /**
     * contents of data source have changed recalculate size of some header data
     */
    public void contentsChanged(int event, DataSource sender) {
	// if the model was changed, update header layout
	if (sender == m_data) {
	    // Widths and the header box are recomputed; renderers and visibility stay as they are.
	    m_data.readBegin();
	    try {
		m_colWidths = null;
		loadColumnWidths();
		m_maxHdrBox = getMaxHeaderDataRendererSize();
	    } finally {
		m_data.readFinish();
	    }
	    repaint();
	}
    }

    /**
     * Creates a datarenderer for the header
     */
    protected DataRenderer createHeaderRenderer() {
	// Called once for each column that gets a fresh renderer; subclasses can override it to supply
	// another renderer.
	return new HeaderRenderer();
    }

    /**
     * columns in table changed
     */
    protected void tableColumnsChanged() {
	// Resizes the renderer and visibility arrays to the owner's column count, keeping entries at
	// surviving indices; added columns get a new renderer and start visible, and on shrinking the
	// tail entries are dropped.
	m_colWidths = null;
	loadColumnWidths();

	DataRenderer adatarenderer[] = new DataRenderer[m_owner.m_data2item.length];
	boolean [] visible = new boolean [adatarenderer.length];
	if (m_data2item.length < adatarenderer.length) {
	    System.arraycopy(
	      m_data2item, 0, adatarenderer, 0, m_data2item.length);

	    System.arraycopy(
	      m_visible, 0, visible, 0, m_data2item.length);

	    for (int i = m_data2item.length; i < adatarenderer.length; i++) {
		adatarenderer[i] = createHeaderRenderer();
		visible[i] = true;
	    }
	} else {
	    System.arraycopy(m_data2item, 0, adatarenderer, 0, adatarenderer.length);
	    System.arraycopy(m_visible, 0, visible, 0, visible.length);
	}
	m_data2item = adatarenderer;
	m_visible = visible;
    }

    /**
     * implements the datasource interface
     */
    public void dataRemoved(Object newdata, DataSource sender) {
	//not used
    }

    // ==========================================================

    private boolean distributeWidth(int col) {
	// Columns 0..col stay fixed and the resizable columns after col share the remaining component
	// width in proportion to their current widths, clamped to min/max; col is -1 to refit every
	// column. Returns false when fit mode is off or the clamped widths would not fit, leaving
	// widths as they were; callers use false to undo a drag. Example: width 300, col -1, resizable
	// widths 100, 100, 200 give a sum of 400 and become 75, 75, 150.
	boolean changed = false;

	if (m_fitWidths) {
	    Dimension size = getSize();
	    int resizeWidthSum = 0;
	    TableColumn columns[] = m_data.getColumnInfo();

	    // Subtract static width
	    int i;
	    // Columns up to and including col are subtracted whether or not they are resizable.
	    for (i = 0; i <= col; ++i) {
		size.width -= m_colWidths[i];
	    }
	    for (; i < m_colWidths.length; ++i) {
		if (columns[i].isResizable()) {
		    resizeWidthSum += m_colWidths[i];
		} else {
		    size.width -= m_colWidths[i];
		}
	    }
	    int widthLeft = size.width;
	    int newWidth  = size.width;

	    // Ensure correct initial distribution of all-zero sums.
	    if (resizeWidthSum <= 0) {
		for (i = (col >= 0) ? col : 0; i < m_colWidths.length; ++i) {
		    TableColumn atc = columns[i];
		    if (atc.isResizable() && (m_colWidths[i] <= 0)) {
			int w = atc.getPrefWidth();
			if (w <= 0) {
			    w = (atc.getMaxWidth() + atc.getMinWidth()) / 2;
			}
			resizeWidthSum += w;
			m_colWidths[i] = w;
			changed = true;
		    }
		}
	    }

	    // Test if column widths are less than allowed
	    for (i = col + 1; i  < m_colWidths.length; ++i) {
		TableColumn atc = columns[i];
		if (atc.isResizable()) {
		    int w = (m_colWidths[i] * newWidth) / resizeWidthSum;
		    widthLeft -= Math.max(atc.getMinWidth(),Math.min(atc.getMaxWidth(),w));
		}
	    }
	    if (widthLeft < 0) {
		return changed;		// Columns do not fit; keep current distribution
	    }

	    // Distribute rest of available size to adjustable columns
	    widthLeft = size.width;
	    for (i = col + 1; i < m_colWidths.length; ++i) {
		TableColumn atc = columns[i];
		if (atc.isResizable()) {
		    // Width lost or gained by clamping is carried to later columns. Example: free 300, sum
		    // 400, a column of 200 with max 100 scales to 150 but gets 100, so free becomes 350
		    // and the next column of 200 scales to 175.
		    int scaled = (m_colWidths[i] * widthLeft) / resizeWidthSum;
		    int w = Math.max(atc.getMinWidth(), Math.min(atc.getMaxWidth(), scaled));
		    if (m_colWidths[i] != w) {
			m_colWidths[i] = w;
			if (w != scaled) {
			    widthLeft += scaled - w;
			}
		    }
		}
	    }
	    // Returns true even when no width actually changed.
	    return true;
	}

	return changed;
    }

    //**********************************************************************

    protected void fireActionEvent() {
	if (m_actionListener != null) {
	    // The clicked column can be read with getSelectedHeaderIndex during this call, because
	    // mouseReleased clears it only afterwards.
	    ActionEvent event = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,COLUMN_CLICKED);

	    m_actionListener.actionPerformed(event);
	}
    }


    public int getSelectedHeaderIndex() {
	// Index of the column header shown pressed, or -1.
	return m_mousePressButCol;
    }

    /**
     * Return the datarenderer for the column header
     */
    public DataRenderer getColumnHeaderDataRenderer(int column) {
	// No bounds check; column must index m_data2item.
	return m_data2item[column];
    }

    /**
     * Calculate size of header data
     */
    private Dimension getMaxHeaderDataRendererSize() {
	// Takes the maximum of every header item's preferred size; when the renderer count differs
	// from the column count, item sizes are skipped and only insets are counted.
	Dimension box = new Dimension(0,0);
	Dimension csize = new Dimension();

	TableColumn columns[] = m_data.getColumnInfo();

	if (m_data2item.length == columns.length) {
	    for (int i = 0; i < columns.length; i++) {
		csize = m_data2item[i].getItemForData(columns[i].getHeader()).getPreferredSize(this, false, csize);

		if(csize.width > box.width) {
		    box.width = csize.width;
		}
		if(csize.height > box.height) {
		    box.height = csize.height;
		}
	    }
	}

	if (columnsAreButtons()) {
	    // Insets are added once to the maximum box, not per column.
	    Insets insets = getTableHeaderRenderer().getTHButtonInsets(getRenderFlags(),this);

	    box.width += insets.left + insets.right;
	    box.height += insets.top + insets.bottom;
	}

	return box;
    }

    public KvTable getOwner() {
	return m_owner;
    }

    /**
     * Adjust preferred size to fit current data
     */
    public Dimension getPreferredSize() {
	// Width is the sum of all widths, hidden columns included. As a side effect this refreshes
	// m_maxHdrBox, which paint depends on.
	Dimension dim = new Dimension(0,0);

	m_data.readBegin();
	try {
	    loadColumnWidths();
	    m_maxHdrBox = getMaxHeaderDataRendererSize();
	    for (int l = 0; l < m_colWidths.length; l++) {
		dim.width += m_colWidths[l];
	    }
	    dim.height = m_maxHdrBox.height;
	} finally {
	    m_data.readFinish();
	}

	return dim;
    }

    /**
     * get the data source of the header
     */
    public TableDataSource getTableDataSource() {
	return m_data;
    }

    /**
     * Get the toolkit renderer
     * If no renderer was set, get the one from KEConfig
     *
     */
    public final TableHeaderRenderer getTableHeaderRenderer() {
	// An explicitly set renderer wins; otherwise the current toolkit's renderer is fetched on
	// every call.
	TableHeaderRenderer r = m_threnderer;

	if (r == null) {
	    r = KEConfig.getRenderingToolkit().getTableHeaderRenderer();
	}

	return r;
    }

    /**
     * load the column widths
     */
    private void loadColumnWidths() {
	// Copies m_colWidths.length entries, so an existing array must not be longer than the owner's;
	// callers expecting a column-count change set it to null first.
	if (m_colWidths == null) {
	    m_colWidths = new int[m_owner.m_colwidths.length];
	}

	System.arraycopy(m_owner.m_colwidths, 0, m_colWidths, 0, m_colWidths.length);
    }

    /**
     * The new width is the owner's committed width plus the distance since the resize started,
     * clamped; the owner's array is not changed until release. Example: owner width 80, start x
     * 200, pointer x 230 gives 110, clamped to max 100.
     */
    private void mouseDragged(MouseEvent event) {
	if (m_mouseResize) {
	    int mdx = event.getX() - m_mouseResizeX;
	    boolean changed = false;

	    m_data.readBegin();
	    try {
		TableColumn tablecol = m_data.getColumnInfo(m_mousePressCol);
		int w = Math.max(tablecol.getMinWidth(),
				 Math.min(tablecol.getMaxWidth(),m_owner.m_colwidths[m_mousePressCol] + mdx));

		if (w != m_colWidths[m_mousePressCol]) {
		    int origWidth = m_colWidths[m_mousePressCol];
		    m_colWidths[m_mousePressCol] = w;
		    if (m_fitWidths) {
			// In fit mode, if the other columns cannot absorb the change, the dragged column goes
			// back to its previous width.
			if (!distributeWidth(m_mousePressCol)) {
			    m_colWidths[m_mousePressCol] = origWidth;
			}
		    }
		    changed = true;
		}
	    } finally {
		m_data.readFinish();
	    }

	    if (changed) {
		repaint();
	    }
	} else if (columnsAreButtons() && (m_mousePressCol >= 0)) {
	    int mbc;

	    if (!contains(event.getX(), event.getY())) {
		mbc = -1;
	    } else {
		// Reused for hit testing to update m_mouseOverCol; its own repaint is suppressed because a
		// column is pressed.
		mouseMoved(event);

		if (m_mouseOverCol != m_mousePressCol) {
		    mbc = -1;
		} else {
		    mbc = m_mousePressCol;
		}
	    }

	    if (mbc != m_mousePressButCol) {
		m_mousePressButCol = mbc;
		repaint();
	    }
	}
    }

    //**********************************************************************

    private void mouseMoved(MouseEvent event) {
	// Subtracting the scroll offset matches the translate that paint applies.
	int x = event.getX() - m_xPosition;
	int w = 0;
	int loc = 0;

	int m_mouseOverCol2 = m_mouseOverCol;

	m_data.readBegin();
	try {
	    m_mouseResize = false;
	    m_mouseOverCol = -1;

	    // Walks the visible columns, accumulating right edges. Within 2 px of a resizable column's
	    // right edge, last column excluded, the edge test wins over the body test. Example: widths
	    // 50 and 60, x 49 is column 0's edge zone (48..51) and x 55 falls in column 1's body.
	    for (int i = 0; i < m_colWidths.length; i++) {
		loc = w;
		if (m_visible[i]) {
		    w += m_colWidths[i];

		    if (m_data.getColumnInfo(i).isResizable() && i < (m_colWidths.length - 1) && x >= w - 2 && x < w + 2) {
			// Resize mode is entered only when no button is held, so motion during a press cannot
			// switch modes.
			if (m_mousePressCol < 0) {
			// enter resize mode
			    m_mouseResize = true;
			}
			// When x lies beyond every column, m_mouseOverCol stays -1.
			m_mouseOverCol = i;
			m_mouseResizeX = event.getX();
			break;
		    } else if (x >= loc && x < w) {
			m_mouseOverCol = i;
			break;
		    }
		}
	    }
	} finally {
	    m_data.readFinish();
	}
	//repaint only if the hovered column changed and no button is pressed
	if (m_mouseOverCol != m_mouseOverCol2 && m_mousePressCol<0) {
	    repaint();
	}
    }

    //**********************************************************************

    private void mouseReleased(MouseEvent event) {
	// Same width computation as mouseDragged; the result is then committed to the owner and the
	// press ends. m_mouseResize is left for the next mouseMoved to recompute.
	if (m_mouseResize) {
	    int mdx = event.getX() - m_mouseResizeX;

	    m_data.readBegin();
	    try {
		TableColumn tablecol = m_data.getColumnInfo(m_mousePressCol);
		int w = Math.max(tablecol.getMinWidth(),
				 Math.min(tablecol.getMaxWidth(),m_owner.m_colwidths[m_mousePressCol] + mdx));

		if (w != m_colWidths[m_mousePressCol]) {
		    int origWidth = m_colWidths[m_mousePressCol];
		    m_colWidths[m_mousePressCol] = w;
		    if (m_fitWidths) {
			if (!distributeWidth(m_mousePressCol)) {
			    m_colWidths[m_mousePressCol] = origWidth;
			}
		    }
		}
	    } finally {
		m_data.readFinish();
	    }

	    m_owner.setColumnWidths(m_colWidths, true);
	    m_mousePressCol = -1;
	} else if (columnsAreButtons() && (m_mousePressCol >= 0)) {
	    // An event fires only if the pointer was still over the pressed column, since mouseDragged
	    // clears this index otherwise.
	    if (m_mousePressButCol >= 0) {
		if (m_owner != null) {
		    m_data.readBegin();
		    try {
			TableColumn columns[] = m_data.getColumnInfo();

			// The owner's selected column is the TableColumn object; the table repaints only if
			// its decoration shows column selection.
			if (m_owner.m_selectedColumn != columns[m_mousePressButCol]) {
			    m_owner.m_selectedColumn = columns[m_mousePressButCol];

			    if ((m_owner.m_deco != null) && m_owner.m_deco.isColumnSelectionVisible(m_owner)) {
				m_owner.repaint();
			    }
			}
		    } finally {
			m_data.readFinish();
		    }

		    // Fired after the read lock is released.
		    fireActionEvent();
		}
	    }

	    // Cleared after the event so listeners could still read the index.
	    m_mousePressButCol = -1;
	    m_mousePressCol = -1;
	    repaint();
	} else {
	    // A press that was neither a resize nor a button just ends.
	    m_mousePressCol = -1;
	}
    }

    /**
     * Cells are drawn left to right in scrolled space, each m_colWidths wide and
     * m_maxHdrBox.height high; only visible columns advance rect.x.
     */
    public void paint(Graphics g) {
	if (m_debug)
	traceMsg("--------- tableheader control step 1");
	super.paint(g);
	Dimension size = m_maxHdrBox;
	if (size.width > 0 && size.height > 0) {
	    if (m_debug)
	    traceMsg("--------- tableheader control step 2");
	    int height = size.height;
	    int width = size.width;
	    Rectangle rect;
	    Item item = null;
	    long flags = getRenderFlags();
	    TableHeaderRenderer ar = getTableHeaderRenderer();
	    if (m_debug)
	    traceMsg("--------- tableheader control step 3");
	    Insets insets = ar.getTHButtonInsets(flags,this);
	    ESystem.updateGraphics(g,this);

	    g.translate(m_xPosition,0);

	    m_data.readBegin();
	    try {
		rect = new Rectangle(0,0,width,height);
		if (m_debug)
		traceMsg("--------- tableheader control step 4");
		TableColumn columns[] = m_data.getColumnInfo();
		int lstRenderIndex = 0;
		if (m_debug) {
		    traceMsg("--------- tableheader control step 5");
		    traceMsg("atablecol.length: " + columns.length);
		    traceMsg("m_visibl.length: " + m_visible.length);
		    traceMsg("m_data2item.length: " + m_data2item.length);
		}
		for (int j = 0; j < columns.length; j++) {
		    if (m_visible[j]) {
			rect.width = m_colWidths[j];
			item = m_data2item[j].getItemForData(columns[j].getHeader());
			if (m_debug)
			traceMsg("--------- tableheader control step 6");

			if (ar != null) {
			    long buttonFlags = flags;
			    // The pressed button ORs in 3; otherwise the pressed column with no button state,
			    // or the hovered column with nothing pressed, ORs in 1.
			    if (m_mousePressButCol + lstRenderIndex == j) {
				buttonFlags |= 3L;
			    } else if (m_mousePressButCol + lstRenderIndex < 0 && m_mousePressCol == j) {
				buttonFlags |= 1L;
			    } else if (m_mousePressCol < 0 && m_mouseOverCol == j) {
				buttonFlags |= 1L;
			    }
			    if(j==0) {
				buttonFlags |= 0x400000L;	// first column
			    }
			    if(j==columns.length-1) {
				buttonFlags |= 0x800000L;	// last column
			    }
			    ar.drawTHButton(g, rect, buttonFlags, this);

			    // The content area is the cell minus the button insets, shifted by one pixel when
			    // pressed and the renderer indents; both are undone below so rect.x advances by
			    // the full cell width.
			    rect.x += insets.left;
			    rect.y += insets.top;
			    rect.width -= insets.left + insets.right;
			    rect.height -= insets.top + insets.bottom;

			    if (m_mousePressButCol + lstRenderIndex == j && ar.indentWhenPressed()) {
				rect.x++;
				rect.y++;
			    }
			    g.setColor(getForeground());
			}

			if (m_debug)
			traceMsg("--------- tableheader control step 7");
			// draw header if width>0
			if (rect.width > 0) {
			    item.drawItem(g,this,rect,false);
			}
			if (ar != null) {
			    if (m_mousePressButCol + lstRenderIndex == j && ar.indentWhenPressed()) {
				rect.x--;
				rect.y--;
			    }

			    rect.x -= insets.left;
			    rect.y -= insets.top;
			    rect.width += insets.left + insets.right;
			    rect.height += insets.top + insets.bottom;
			}

			if (m_debug)
			traceMsg("--------- tableheader control step 8");
			rect.x+=rect.width;
		    }
		}
	    } catch (Throwable t) {
		if (m_debug) {
		    traceMsg("--------- exception in paint ");
		    CAT.error("exception", t);
		}
	    }  finally {
		m_data.readFinish();
	    }
	}
	if (m_debug)
	traceMsg("--------- tableheader leaving paint");

    }

    //**********************************************************************

    protected void processEvent(AWTEvent event) {
	// A disabled header ignores mouse input but still forwards every event to super.
	if (isEnabled()) {
	    if (event instanceof MouseEvent) {
		MouseEvent mevent = (MouseEvent)event;
		int id = mevent.getID();

		if (id == MouseEvent.MOUSE_PRESSED) {
		    // The press takes the column from the last mouseMoved; in resize mode no button index
		    // is set.
		    m_mousePressCol = m_mouseOverCol;

		    if (!m_mouseResize && columnsAreButtons()) {
			m_mousePressButCol = m_mouseOverCol;
			repaint();
		    }
		} else if (id == MouseEvent.MOUSE_RELEASED) {
		    mouseReleased(mevent);
		} else if (id == MouseEvent.MOUSE_DRAGGED) {
		    mouseDragged(mevent);
		} else if (id == MouseEvent.MOUSE_MOVED) {
		    mouseMoved(mevent);
		} else if (id == MouseEvent.MOUSE_CLICKED) {
		    requestFocus();
		}
	    }
	}

	super.processEvent(event);
    }

    //**********************************************************************

    public void removeActionListener(ActionListener l) {
	m_actionListener = AWTEventMulticaster.remove(m_actionListener,l);
    }

    //**********************************************************************

    public void setBounds(int x, int y, int width, int height) {
	// In fit mode every size change refits the widths to the new width and pushes them to the
	// owner.
	super.setBounds(x, y, width, height);
	if (m_fitWidths) {
	    m_data.readBegin();
	    try {
		loadColumnWidths();
		distributeWidth(-1);
	    } finally {
		m_data.readFinish();
	    }
	    m_owner.setColumnWidths(m_colWidths, false);
	    repaint();
	}
    }

    /**
     * Associate the given datarenderer with all columns
     */
    public void setColumnHeaderDataRenderer(DataRenderer datarenderer) {
	// Null is ignored; one renderer instance is shared by all columns, and contentsChanged
	// recomputes the header size.
	if (datarenderer != null) {
	   for (int column = 0; column < m_data2item.length; column++) {
		m_data2item[column] = datarenderer;
	    }

	    contentsChanged(-1,m_data);
	}
    }

    /**
     * Associate the given datarenderer with the given column
     */
    public void setColumnHeaderDataRenderer(DataRenderer datarenderer, int column) {
	// column must be in range; setting the renderer already in place does nothing.
	if (datarenderer != null && datarenderer != m_data2item[column]) {
	    m_data2item[column] = datarenderer;

	    contentsChanged(-1,m_data);
	}
    }

    /**
     * @param state The autofit col widths state
     */
    public void setFitColumnsEnabled(boolean state) {
	// Turning fit on refits at once and commits; turning it off leaves the widths as they are.
	if (state != m_fitWidths) {
	    m_fitWidths = state;
	    if (state) {
		m_data.readBegin();
		try {
		    loadColumnWidths();
		    distributeWidth(-1);
		} finally {
		    m_data.readFinish();
		}
		m_owner.setColumnWidths(m_colWidths, true);
	    }
	}
    }

    /**
     * set the data
     *
     * @param data datamodel
     */
    void setTableDataSource(TableDataSource data) {
	// Null or the current source is ignored. Switching moves both listener registrations, resets
	// the scroll offset and replaces all renderers and visibility flags with defaults.
	TableDataSource old = m_data;

	if (data != null && data != old) {
	    if (old != null) {
		old.removeDataSourceListener(this);
		old.removeTableDataSourceListener(this);
	    }

	    m_data = data;
	    m_data.addDataSourceListener(this);
	    m_data.addTableDataSourceListener(this);

	    m_colWidths = null;
	    m_maxHdrBox = new Dimension(0,0);
	    m_xPosition = 0;

	    m_data2item = new DataRenderer[m_owner.m_data2item.length];

	    m_visible = new boolean [m_data2item.length];
	    // one datarenderer per column
	    for (int i = 0; i < m_data2item.length; i++) {
		m_data2item[i] = createHeaderRenderer();
		m_visible[i] = true;
	    }
	    // contentsChanged runs only when a previous source is replaced.
	    if (old != null) {
		contentsChanged(-1,m_data);
	    }
	}
    }

    /**
     * Set the toolkit renderer to use
     *
     * @param ade renderer
     */
    public final void setTableHeaderRenderer(TableHeaderRenderer ade) {
	if (m_threnderer != ade) {
	    m_threnderer = ade;
	}
    }

    /**
     * Scroll offset applied in paint and mouseMoved; repaints only on change.
     */
    void setXPosition(int size) {
	if (size != m_xPosition) {
	    m_xPosition = size;
	    repaint();
	}
    }

    /**
     * The array is stored as given and indexed per column by paint and mouseMoved.
     */
    public void setColumnVisible(boolean [] newVisible) {
	m_visible = newVisible;
    }
    public boolean [] getColumnVisible() {
	return m_visible;
    }

    //=================================================
    protected class HeaderRenderer implements DataRenderer {
	/**
	 * Image headers become iconic items and anything else becomes text through
	 * createTableTextItem; a new item is built on every call.
	 */
	public Item getItemForData(Object obj) {
	    Item hdr = null;
	    if (obj instanceof Image) {
		KvIconicItem iconic = new KvIconicItem((Image)obj);
		iconic.setJustification(34);	// centered
		hdr = iconic;
	    } else {
		// The cast requires overrides of createTableTextItem to return a TableTextItem.
		TableTextItem titem = (TableTextItem) createTableTextItem(obj);
		titem.setJustification(34);	// centered
		hdr = titem;
	    }
	    return hdr;
	}

	protected KvTextItem createTableTextItem(Object obj) {
	    return new TableTextItem(obj.toString());
	}
    }

    protected class TableTextItem extends KvTextItem {

	protected TableTextItem(String name) {
	    super(name);
	    // Every new item resets the header component's foreground color.
	    KvTableHeader.this.setForeground(KvConstants.DEF_TABLE_FONT_COL);
	    setFixHeight(false);
	}
	/**
	 * The name splits at the first ';', or else the first newline, into two lines drawn in the top
	 * and bottom halves, each fitted to the width and centred; a trailing separator leaves a
	 * single space as the second line. Example: "Speed;mm/s" puts "Speed" above "mm/s".
	 */
	protected void drawText(Graphics g, String text, Rectangle rect, boolean enabled, boolean focused) {
	    String name = getName();
	    String line1 = null;
	    String line2 = null;
	    int index1 = name.indexOf(';');
	    int index = index1 > -1 ? index1 : name.indexOf('\n');
	    if (index > -1) {
		FontMetrics fm = g.getFontMetrics();
		// rect.x moves left by half the gap between the rectangle width and the passed text's
		// width, and each line is then recentred from that x.
		rect.x -= (rect.width - fm.stringWidth(text)) / 2;

		line1 = name.substring(0, index);
		if ((index + 1) < name.length()) {
		    line2 = name.substring(index + 1);
		} else {
		    line2 = " ";
		}

		Rectangle r = new Rectangle(rect);
		// Lines are placed from the top of the component, each taking half the rectangle height.
		r.y = 0;
		r.height = r.height / 2;

		text = Utils.fittedString(line1,fm,rect.width);
		r.x = rect.x + (rect.width - fm.stringWidth(text)) / 2;
		super.drawText(g,text,r,enabled,focused);

		r.y += r.height;

		text = Utils.fittedString(line2,fm,rect.width);
		r.x = rect.x + (rect.width - fm.stringWidth(text)) / 2;
		super.drawText(g,text,r,enabled,focused);
	    } else {
		super.drawText(g,text,rect,enabled,focused);
	    }
	}

	/**
	 * Width is the widest line plus 2. Height is at least DEF_TABLE_HEADER_H, and line height plus
	 * 2 is doubled for two lines; a line height of 14 gives 32. A null name, font or metrics gives
	 * 0x0.
	 */
	public Dimension getPreferredSize(Component c, boolean vertical, Dimension prefSize) {
	    String name = getName();
		String line1 = getName();
		String line2 = null;
		if (name != null) {
			// ';' or, failing that, a newline splits the header into two lines here
			int index = name.indexOf(';') > -1 ? name.indexOf(';') : name.indexOf('\n');
			if (index > -1) {
				line1 = name.substring(0, index);
				if ((index + 1) < name.length()) {
					line2 = name.substring(index + 1);
				} else {
					line2 = " ";
				}
			}
			Font font = c.getFont();
			if (font != null) {
				FontMetrics fm = c.getFontMetrics(font);
				if (fm != null) {
					if (line2 != null) {
						int width1 = fm.stringWidth(line1);
						int width2 = fm.stringWidth(line2);
						prefSize.width = (width1 > width2 ? width1 : width2) + 2;
						prefSize.height = Math.max(KvConstants.DEF_TABLE_HEADER_H, (fm.getHeight() + 2) * 2);
					} else {
						prefSize.width = fm.stringWidth(name) + 2;
						prefSize.height = Math.max(KvConstants.DEF_TABLE_HEADER_H, (fm.getHeight() + 2));
					}
				} else {
					prefSize.width = 0;
					prefSize.height = 0;
				}
			} else {
				prefSize.width = 0;
				prefSize.height = 0;
			}
		} else {
			prefSize.width = 0;
			prefSize.height = 0;
		}
	    return prefSize;
	}

	public void drawItem(Graphics g, Component c, Rectangle rect, boolean enabled) {
	    super.drawItem(g, c, rect, enabled);
	}

    }
    /* --------------------------------------------------------
     * debugging
     * -------------------------------------------------------- */
    public void debug(boolean flag) {
	// Turns paint tracing on or off.
	m_debug = flag;
    }

    /**
     * Each message goes to standard output and to the log at error level.
     */
    private void traceMsg(String msg) {
	System.out.println(msg);
        CAT.error(msg);
    }
}
//---------------------------------------------------------------------------
