/*
 * Shows the live I/O values of one catalog node inside a titled strip panel. The constructor
 * registers the panel as a value listener on the node, and the node's state later drives the
 * status bitmap in the border. onFirstShow builds the content: it reads the values in batches
 * through HmiIOService, creates one view per supported child, and groups the views into content
 * panels. Those panels use a grid layout that starts a new row when the model type changes. The
 * filter, compact mode, force-enable and locale calls then act on the created views, and cleanup
 * detaches every listener.
 */
package com.garravan.kemro.kvs.diag.iomon.compview;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.BoxLayout;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsStripPanel;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonFilter;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUnit;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.catalog.KCatBAData;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatCounterObj;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatNumericalDataObj;
import com.garravan.kemro.plc.catalog.KCatReadable;
import com.garravan.kemro.plc.catalog.KCatVelocityObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.Config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

public class IOMonContainer extends KvsStripPanel implements ValueChangedListener {
 
	/* status bitmap drawn in the border title */
	private KvsBitmap bitmap = new KvsBitmap();
		
	private IOMonTitledBorder border;
	/**
	 * Node whose children are displayed; the constructor adds this panel as its listener, and
	 * cleanup removes it and sets the field to null.
	 */
	private KCatBaseObj m_node;
	private IOMonFilter m_filter;
	/**
	 * When false, updateFilterState makes every view of a listed type visible, whatever the filter
	 * holds.
	 */
	private boolean m_enableFilter;
	private KvPanel contentPane;
	/**
	 * Compact flag applied to views created later in createContent and passed to existing panels
	 * by minimizeComponents.
	 */
	private boolean m_minimize;
	/**
	 * Defaults to true; createContent copies it onto new views and setForceEnabled pushes it to
	 * existing ones.
	 */
	private boolean m_forceEnabled = true;
	/**
	 * Caller's vector of catalog objects, kept by reference; cleanup empties it, so the caller's
	 * vector is emptied too.
	 */
	private Vector groupComponents;	
	/**
	 * Views actually created, in creation order; the filter, locale, force and cleanup loops all
	 * walk it.
	 */
	private Vector m_ioComponents;
	/**
	 * Static, so one value is shared by every container; minimizeComponents changes it, and
	 * createContent uses it to count rows.
	 */
	private static int columnCnt = Config.getIntProperty("IOMonCols",4);
	/**
	 * Configured column count, reread by each constructor and restored by minimizeComponents when
	 * compact mode is turned off.
	 */
	private static int confColumnCnt;

	/**
	 * Grid layout in which hidden components take no cell and a change in model type starts a new
	 * row; every child must be an IOMonComponent because of the cast in layoutContainer.
	 */
	static class IOMonContainerLayout extends GridLayout {
		private final IOMonContainer outer;
		IOMonContainerLayout(IOMonContainer outer, int rows, int cols) {
			super(rows, cols);
			this.outer = outer;
		}

		/** 
		* Determines the preferred size of the container argument using
		* this grid layout. 
		* 
		*/
		public Dimension preferredLayoutSize(Container parent) {

			// A hidden container reports zero size, so it takes no room in its parent.
			if (!outer.isVisible()) {
				return new Dimension();
			}

			synchronized (parent.getTreeLock()) {
				Insets insets = parent.getInsets();
				int ncomponents = parent.getComponentCount();
				int nrows = getRows();
				int ncols = getColumns();
				boolean hasOne = false;
				
				int w = 0, h = 0;
				int comps = 0;
				
				// Every cell gets the largest visible preferred size; for example, 3 columns with
				// widest 50, hgap 5 and no insets give a width of 3*50+2*5=160.
				for (int i = 0; i < ncomponents; i++) {
					Component comp = parent.getComponent(i);
					if (!comp.isVisible()) continue;
					comps++;
					Dimension d = comp.getPreferredSize();
					if (d.width > 0 || d.height > 0) {
						hasOne = true;
					}
					if (w < d.width) {
						w = d.width;
					}
					if (h < d.height) {
						h = d.height;
					}
				}

				// If no child is visible, or all visible children prefer 0x0, the panel asks for
				// no space.
				if (!hasOne) {
					return new Dimension();
				}

				return new Dimension(insets.left + insets.right + ncols*w + (ncols-1)*getHgap(), 
					insets.top + insets.bottom + nrows*h + (nrows-1)*getVgap());
			}
		}

		/** 
		* Calculates the minimum size dimensions for the specified
		* container, given the components it contains.
		*/
		public Dimension minimumLayoutSize(Container parent) {
			synchronized (parent.getTreeLock()) {
				return preferredLayoutSize(parent);
			}
		}
		
		/** 
		* Lays out the specified container using this layout.
		* <p>
		* This method reshapes the components in the specified target
		* container in order to satisfy the constraints of the
		* <code>GridLayout</code> object.
		* <p>
		
		* @param     parent   the specified container being laid out.
		* @see       java.awt.Container
		* @see       java.awt.Container#doLayout
		*/
		public void layoutContainer(Container parent) {
			synchronized (parent.getTreeLock()) {

				Insets insets = parent.getInsets();
				int ncomponents = parent.getComponentCount();
				int nrows = getRows();
				int ncols = getColumns();
				int comps = 0;
				
				// Counts the visible children with a non-zero preferred size; when there are none,
				// nothing is placed.
				for (int i = 0; i < ncomponents; i++) {
					Component comp = parent.getComponent(i);
					Dimension d = comp.getPreferredSize();
					if (!comp.isVisible()) continue;
					if (d.width > 0 || d.height > 0) {
						comps++;
					}
				}
				
				if (comps == 0) {
					return;
				}
			
				Dimension d = parent.getSize();
				int w = d.width  - (insets.left + insets.right);
				int h = d.height - (insets.top  + insets.bottom);
				// Splits the free space evenly; for a width of 170, 3 columns and hgap 5, each
				// cell is (170-10)/3=53.
				w = (w - (ncols-1)*getHgap()) / ncols;
				h = (h - (nrows-1)*getVgap()) / nrows;
		
				int c = 0, r = 0;
				int itemIndex = 0;
				int prevGroup = 0;
				int group = 0;
				int y = insets.top;
				// Places the children row by row; children beyond nrows rows get no bounds, so
				// setRows must already match calculateRows.
				while (r < nrows) {
					c = 0;
					/* a new group of types always starts a new row */
					boolean first = true;
					int x = insets.left;
					while (c < ncols) {
						if (itemIndex >= ncomponents) {
							break;
						}
						Component comp=null;
						// Skips hidden children. If only hidden ones remain, the loop ends on a
						// hidden child and sets no bounds.
						do {
							comp = parent.getComponent(itemIndex++);							
						} while (!comp.isVisible() && itemIndex < ncomponents);
						 
						if (comp.isVisible()) {
							group = ((IOMonComponent)comp).getModel().getType();
							if (first) {
								prevGroup = group;
								first = false;
							}
							// On a type change the index steps back, so this child opens the next
							// row and the rest of this row stays empty. With 4 columns and types
							// 2,2,3, row 0 holds two views and row 1 starts with the type 3 view.
							if (group != prevGroup) {
								prevGroup = group;
								itemIndex--;
								break;
							}
							comp.setBounds(x, y, w, h);
						}
						c++;
						x += w + getHgap();
					}
					r++;
					y += h + getVgap();
				}
			}
		}
	}


	/**
	 * Holds one run of views. A minimizable panel starts with 1 row and columnCnt columns; a
	 * non-minimizable one has a single column and only receives an axis view.
	 */
	static class IOMonContentPanel extends KvPanel {
		private final IOMonContainer outer;
		private boolean m_minimizeAble;
		IOMonContentPanel(IOMonContainer outer, boolean minimizeAble) {
			this.outer = outer;
			m_minimizeAble = minimizeAble;
			if (minimizeAble) {
				setLayout(new IOMonContainerLayout(outer, 1, columnCnt));
			} else {
				setLayout(new IOMonContainerLayout(outer, 0, 1));
			}
		}
		
		public void setRows(int rows) {
			((IOMonContainerLayout)getLayout()).setRows(rows);
		}
		
		public void setCols(int cols) {
			((IOMonContainerLayout)getLayout()).setColumns(cols);
		}
		
		/**
		 * Counts rows with the same breaks that layoutContainer uses. With 4 columns and visible
		 * types 2,2,2,2,2,3, the fifth view opens row 2 and the type 3 view opens row 3, so the
		 * result is 3. With nothing visible it stays at 1.
		 */
		public void calculateRows() {
			int c = getComponentCount();
			boolean first = false;
			int prevGroup=0;
			int group = 0;
			int r = 1;
			int cols = 0;
			int endCols = ((IOMonContainerLayout)getLayout()).getColumns(); 
			for (int i=0; i<c; i++) {
				IOMonComponent comp = (IOMonComponent) getComponent(i);
				if (!comp.isVisible()) continue;
				
				group = comp.getModel().getType();
				if (!first) {
					prevGroup = group;
					first = true;
				}
				
				if (group != prevGroup) {
					prevGroup = group;
					cols = 0;
					r++;
				} else {
					
					if (cols == endCols) {
						cols = 0;
						r++;
					} 
				}
				cols++;
				prevGroup = group;
			}
			
			setRows(r);	
		}
		
		/**
		 * Only minimizable panels react; each child's compact mode is set and the rows are
		 * recounted, because the column count has changed.
		 */
		public void minimize(boolean compactMode, int cols) {
			if (m_minimizeAble) {
				((IOMonContainerLayout)getLayout()).setColumns(cols);
				int c = getComponentCount();
				for (int i=0; i<c; i++) {
					IOMonComponent comp = (IOMonComponent) getComponent(i);
					comp.setCompactMode(compactMode);
					comp.invalidate();
				}
				calculateRows();
			}
		}
		
	}
	
	/**
	 * Title border that also paints the container's status bitmap.
	 */
	static class IOMonTitledBorder extends KvTitledBorder {
 		private final IOMonContainer outer;
		IOMonTitledBorder(IOMonContainer outer) {
			this.outer = outer;
		}
		public void paint(Component c, Graphics g) {
			Container comp = (Container)c;
			Insets insets = comp.getInsets();

			super.paint(c, g);

			/* draw state bitmaps */
			Dimension dim = outer.bitmap.getPreferredSize();
			// Aligns the bitmap to the right edge and about halfway down the top inset;
			// translating back leaves later painting unshifted.
			int dx = c.getSize().width - dim.width;
			int dy = insets.top / 2 - 1;

			g.translate(dx, dy);
			outer.bitmap.paint(g);
			g.translate(-dx, -dy);
		}
		
		/**
		 * Makes the top inset at least the bitmap height plus 1 so the bitmap fits, and reports
		 * zero insets while the container is hidden, matching the layout's zero size.
		 */
		public Insets getInsets(Component c) {
			if (outer.isVisible()) {
				Insets insets = super.getInsets(c);
				insets.top = Math.max(insets.top, (outer.bitmap.getPreferredSize().height + 1));
				return insets;
			} else {
				return new Insets(0, 0, 0, 0);
			}
		}
	}
		

	/**
	 * Only registers the listener and stores the data; the views are built later by onFirstShow.
	 */
	public IOMonContainer(Vector groupComponents, KCatBaseObj containerNode) {
		super();
		
		/* listen to value updates */
		m_node = containerNode;
		m_node.addListener(this);
		m_ioComponents = new Vector();

		this.groupComponents = groupComponents;
		// Takes the configured column count; minimizeComponents restores
		// this value when compact mode is turned off.
		confColumnCnt = Config.getIntProperty("IOMonCols",4);
	}
	
	public KCatBaseObj getContainerNode() {
		return m_node;
	}
	
	/**
	 * The width argument is unused; each call runs createContent, which adds a new content pane.
	 */
	public void onFirstShow(int width) {
		createContent();
  	}
	
	private void createContent() {
		
		m_ioComponents = new Vector();
		Vector devices = groupComponents;
		IOMonContentPanel currentContentPanel = null;

		contentPane = new KvPanel();

		contentPane.setLayout(new BoxLayout(contentPane, 1));
		add(contentPane, "Center");
		int size = devices.size();
		
		KCatReadable[] hardware = new KCatReadable[size];
		// Every element must be a KCatReadable, otherwise copyInto throws ArrayStoreException.
		devices.copyInto(hardware);
		
		/* read the io values */
		try {
			// Read failures are printed and the build goes on with whatever values the objects
			// hold.
			HmiIOService.getService().readValues(m_node.getCpuId(), hardware);
		} catch (NetworkException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} 
			
		/* some readables need additional data */
		Vector addHardware = new Vector();
		// getAddInfoReadables may return null; all extra readables are collected for one second
		// batch read.
		for (int i=0; i<size; i++) {
			KCatReadable redable = hardware[i];
			KCatReadable[] readArray = redable.getAddInfoReadables(HmiIOService.getService());
			if (readArray != null) {
				for (int k=0; k<readArray.length ; k++) {
					addHardware.addElement(readArray[k]);
				}
			}
		}
			
		KCatReadable read[] = new KCatReadable[addHardware.size()];
		addHardware.copyInto(read);
		
		/* read the add io values */
		try {
			HmiIOService.getService().readValues(m_node.getCpuId(), read);
		} catch (NetworkException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Defaults to writeable (1) unless the node is a KCatHardwareObj that reports its own
		// access.
		int writeAccess = 1;
		try {
			// Any failure here is logged at debug level and ignored.
			HmiIOService.getService().readIOItem(m_node);
		} catch (Exception ex) {
			Category.getInstance(IOMonContainer.class.getName()).debug(null, ex);
		}
		
		/* create borders  */
		border = new IOMonTitledBorder(this);
		
		String description = IOMonUtil.createFactory().createIoDetailDescription(m_node);
		border.setTitleString(description);
		setBorder(border);

		/* get the access type */
		if (m_node instanceof KCatHardwareObj) {
			KCatHardwareObj ioNode = (KCatHardwareObj)m_node;
			writeAccess = ioNode.getWriteAccess();
		}
		
		/* create the io components */
		int gFirst = 0;
		int group = 0;
		int prevGroup = 0;
		int currentCnt = 1;
		int currentCol = 0;
		// Hardware objects, entries that are not KCatBaseObj, and types for which getComponent
		// returns null produce no view.
		for(int i=0; i<size; i++) {
			Object device = devices.elementAt(i);
			
			if (device instanceof KCatHardwareObj) {
				continue;
			}
			
			if (!(device instanceof KCatBaseObj)) {
				continue;
			}
			
			KCatBaseObj btree = (KCatBaseObj)device;
			
			IOMonComponent compView = getComponent(btree);
			
			if (compView != null) {
				m_ioComponents.addElement(compView);
				compView.setWriteAccess(writeAccess == 1);
				compView.setForceEnabled(m_forceEnabled);
				compView.setCompactMode(m_minimize);
			} else {
				continue;
			}
						
			// An axis closes the current panel with its counted rows, gets a one-row single-column
			// panel of its own, and opens a fresh minimizable panel with reset counters. An axis
			// as the last element leaves that fresh panel empty.
			if (compView instanceof IOMonComponentAxis) {
	
				if (currentContentPanel != null) {
					currentContentPanel.setRows(currentCnt);
				}
				
				currentContentPanel = new IOMonContentPanel(this, false);
				currentContentPanel.add(compView);
				contentPane.add(currentContentPanel);
				currentContentPanel.setRows(1);
				currentContentPanel = new IOMonContentPanel(this, true);
				contentPane.add(currentContentPanel);
				currentCnt = 1;
				currentCol = 0;
				gFirst = 0;
				
			} else {
				if (currentContentPanel == null) {
					currentContentPanel = new IOMonContentPanel(this, true);
					contentPane.add(currentContentPanel);
				}
				// Row counting follows calculateRows, using the shared columnCnt.
				group = btree.getType();
				if (gFirst == 0) {
					prevGroup = group;
					gFirst = 1;
				}
				
				if (group != prevGroup) {
					currentCol = 0;
					currentCnt++;
				} else {
					if (currentCol == columnCnt) {
						currentCol = 0;
						currentCnt++;
					}
				} 
				currentContentPanel.add(compView);
				currentCol++;
			}
			prevGroup = group;
		}
		// Gives the last open panel its final row count.
		if (currentContentPanel != null) {
			currentContentPanel.setRows(currentCnt);
		}
	}
	
	/**
	 * Maps numeric type codes to view classes; each cast assumes the object's class matches its
	 * code, and unlisted codes return null.
	 */
	protected IOMonComponent getComponent(KCatBaseObj btree) {
		IOMonComponent compView;
			
		switch(btree.getType()) {
			case 0:
			case 1:
			case 10:
			case 11:
			case 24:
			case 25:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 47:
			case 48:
				/* numerical values */
				KCatNumericalDataObj aio = (KCatNumericalDataObj)btree;
				IOMonUnit unit = IOMonUnit.getUnit(aio);
				compView = new IOMonComponentAIO(aio, unit);
				break;
			case 2:
			case 3:
				/* Digital Input / Output */
				KvsDigIO digComp = new KvsDigIO((KCatDigData)btree);
				compView = digComp;
				break;
			case 17:
				/* axis */
				KCatAxisObj axis = (KCatAxisObj)btree;
				compView = new IOMonComponentAxis(axis);
				break;
			case 18:
				/* Counter */
				KCatCounterObj counter = (KCatCounterObj)btree;
				compView = new IOMonComponentAIO(counter);
				break;
			case 21:
			case 22:
				/* BA32, BA64 */
				KCatBAData baData = (KCatBAData)btree;
				compView = new IOMonComponentBA(baData);
				break;
			case 53:
				/*Velocity */
				KCatVelocityObj velo = (KCatVelocityObj)btree;
				compView = new IOMonComponentAIO(velo);
				break;
			default:
				compView = null;
				break;
		}	
		return compView;
	}

	/**
	 * The event source is assumed to be a KCatHardwareObj; its state selects the status image, and
	 * repaint lets the border draw it.
	 */
	public void valueChanged(ValueChangedEvent evt) {
		KCatHardwareObj obj = (KCatHardwareObj)evt.getSource();
		updateState(obj.getState());
	}

	private void updateState(int state) {
		bitmap.setImageBundle(IOMonUtil.getStatusImage(state));
		repaint();
	}

	/**
	 * Before content exists, only the flag is stored. A listed type with m_filter still unset
	 * throws NullPointerException, so setFilter must come first.
	 */
	public void updateFilterState(boolean selected) {
		m_enableFilter = selected;
		if (contentPane != null) {
			int size = m_ioComponents.size();
			boolean hasVisibleComp = false;
			
			for (int i=0; i<size; i++) {
				IOMonComponent comp = (IOMonComponent)m_ioComponents.elementAt(i);
				KCatBaseObj obj = comp.getModel();
				int type;
				// A subtype of -1 means none, and the main type is used instead.
				if (obj.getSubType() == -1) {
					type = obj.getType();
				} else {
					type = obj.getSubType();
				}
				switch (type) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 10:
					case 11:
					case 17:
					case 18:
					case 21:
					case 22:
					case 24:
					case 25:
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 37:
					case 38:
					case 39:
					case 40:
					case 41:
					case 42:
					case 43:
					case 44:
					case 45:
					case 47:
					case 48:
					case 49:
					case 53:
						// Views whose type is not listed here keep their current visibility.
						comp.setVisible(m_filter.isElementSelected(type) || !m_enableFilter);
						break;
				}			
				if (comp.isVisible()) {
					hasVisibleComp = true;
				}
				comp.invalidate();
			}
			int rowCount = contentPane.getComponentCount();
			
			// Every child of contentPane must be an IOMonContentPanel; rows are recounted because
			// visibility has changed.
			for (int i=0; i<rowCount; i++) {
				IOMonContentPanel panel = (IOMonContentPanel)contentPane.getComponent(i);
				panel.calculateRows();
			}
		 
		 	// Hides the whole container when the filter leaves no view visible.
		 	setVisible(hasVisibleComp);
		 	hasVisibleComp = false;
		 	invalidate();
		}
	}
	
	public void setFilter(IOMonFilter filter) {
		m_filter = filter;
	}
	
	public void changeLocale(Locale newLoc)	{
  	super.changeLocale(newLoc);
  	if( m_ioComponents != null){
  	 	int size = m_ioComponents.size();
			for (int i=0; i<size; i++) {
				IOMonComponent comp = (IOMonComponent)m_ioComponents.elementAt(i);
				comp.changeLocale(newLoc);
			}
		}
	}
	
	/**
	 * Compact mode switches between 4 and 8 columns: a configured 4 becomes 8 and any other value
	 * becomes 4 (6 becomes 4, for example). Turning it off restores the configured count. The
	 * static value also affects containers that build their content later.
	 */
	public void minimizeComponents(boolean compactMode) {
		if (compactMode) {
			if (confColumnCnt == 4) {
				columnCnt = 8;
			} else {
				columnCnt = 4;
			}
		} else {
			columnCnt = confColumnCnt;
		}
		m_minimize = compactMode;
		if (contentPane != null) {
			Component[] comps = contentPane.getComponents();
			for (int i=0; i<comps.length; i++) {
				IOMonContentPanel panel = (IOMonContentPanel) comps[i];
				panel.minimize(m_minimize, columnCnt);
			}
		}
	}
	
	
	// a hidden container reports a zero maximum size
	static private Dimension nullSize = new Dimension(); 
	/**
	 * Returns the shared empty Dimension while hidden, so a box layout gives the container no
	 * room.
	 */
	public Dimension getMaximumSize() {
		if( isVisible() ) {
			return super.getMaximumSize();
		} else {
			return nullSize;  
		}
	}
	
	/**
	 * Before createContent has run, the vector is empty and only the flag is stored for later
	 * views.
	 */
	public void setForceEnabled(boolean enable) {
		m_forceEnabled = enable;
		
		int size = m_ioComponents.size();
		for (int i=0; i<size; i++) {
			IOMonComponent comp = (IOMonComponent)m_ioComponents.elementAt(i);
			comp.setForceEnabled(enable);
		}		
	}
	
	/**
	 * Unhooks each view from its model and this panel from the node; afterwards m_node is null, so
	 * methods that use it must not be called.
	 */
	public void cleanup() {
		int size = m_ioComponents.size();
		for (int i=0; i<size; i++) {
			IOMonComponent comp = (IOMonComponent)m_ioComponents.elementAt(i);
			comp.getModel().removeListener(comp);
		}
		
		m_node.removeListener(this);
		m_node = null;
		
		groupComponents.removeAllElements();
		m_ioComponents.removeAllElements();
		
		removeAll();
	}

}
