package com.garravan.kemro.kvs.teach.framework.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * The <code>KvtGridBagLayout</code> class is a layout manager that lays out a
 * container's components in a rectangular grid. componets can span multiple
 * cells vertically and horizontally
 */

public class KvtGridBagLayout implements LayoutManager2, Serializable {

	/**
	 * This hashtable maintains the mapping between a Component and its
	 * constraint
	 */
	Hashtable constraints = new Hashtable(17);

	/**
	 * rows or cols may be 0, but not both. rowH <= 0 means no fixed row height. width or height >
	 * 0 replaces the container's own size.
	 */
	int hgap, vgap, rows, cols;
	int width = 0;
	int height = 0;
	int rowH = -1;

	/**
	 * Creates a grid layout manager with one row and no columns.
	 */
	public KvtGridBagLayout() {
		this(1, 0, 0, 0, 0, 0, -1);
	}

	/**
	 * Creates a grid layout manager with the specified number of rows and
	 * columns. <code>rows</code> and <code>cols</code> can't be both 0
	 * 
	 * @param rows
	 *            the rows
	 * @param cols
	 *            the columns
	 */
	public KvtGridBagLayout(int rows, int cols) {
		this(rows, cols, 0, 0, 0, 0, -1);
	}

	/**
	 * Creates a grid layout manager and sets every parameter to the specified
	 * values
	 * 
	 * @param rows
	 *            the rows
	 * @param cols
	 *            the columns
	 * @param hgap
	 *            the horizontal gap
	 * @param vgap
	 *            the vertical gap
	 * @param height
	 *            the height of this container
	 * @param width
	 *            the width of this container
	 * @param rowH
	 *            the height of every row
	 */
	public KvtGridBagLayout(int rows, int cols, int hgap, int vgap, int height,
			int width, int rowH) {
		// The check uses the arguments given here. setRows and setColumns check the new value
		// against the other field's current value.
		if ((rows == 0) && (cols == 0))
			throw new IllegalArgumentException(
					"rows and cols cannot both be zero");
		this.rows = rows;
		this.cols = cols;
		this.hgap = hgap;
		this.vgap = vgap;
		this.height = height;
		this.width = width;
		this.rowH = rowH;
	}

	/**
	 * Gets the rows of this layout manager
	 * 
	 * @return the rows of this layout
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * Sets the rows for this layout to the specified value. <code>rows</code>
	 * and <code>cols</code> can't be both 0
	 * 
	 * @param rows
	 *            the rows
	 */
	public void setRows(int rows) {
		if ((rows == 0) && (cols == 0))
			throw new IllegalArgumentException(
					"rows and cols cannot both be zero");
		this.rows = rows;
	}

	/**
	 * Gets the columns of this layout manager
	 * 
	 * @return the columns of this layout
	 */
	public int getColumns() {
		return cols;
	}

	/**
	 * Sets the columns for this layout to the specified value. <code>rows</code>
	 * and <code>cols</code> can't be both 0
	 * 
	 * @param cols
	 *            the columns
	 */
	public void setColumns(int cols) {
		if ((cols == 0) && (rows == 0))
			throw new IllegalArgumentException(
					"rows and cols cannot both be zero");
		this.cols = cols;
	}

	/**
	 * Gets the horizontal gap between components.
	 * 
	 * @return the horizontal gap between components
	 */
	public int getHgap() {
		return hgap;
	}

	/**
	 * Sets the horizontal gap between components to the specified value.
	 * 
	 * @param hgap
	 *            the horizontal gap between components
	 */
	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	/**
	 * Gets the vertical gap between components.
	 * 
	 * @return the vertical gap between components
	 */
	public int getVgap() {
		return vgap;
	}

	/**
	 * Sets the vertical gap between components to the specified value.
	 * 
	 * @param vgap
	 *            the vertical gap between components
	 */
	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	/**
	 * Adds the specified component to the layout. Not used by this class.
	 * 
	 * @param name
	 *            the name of the component
	 * @param comp
	 *            the component to be added
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * Removes the specified component and its constraint from the layout.
	 * 
	 * @param comp
	 *            the component to remove
	 */
	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/**
	 * Determines the preferred size of the container argument using this grid
	 * layout.
	 * <p>
	 * The preferred width of a grid layout is the largest preferred width of
	 * all of the components in the container times the number of columns, plus
	 * the horizontal padding times the number of columns minus one, plus the
	 * left and right insets of the target container.
	 * <p>
	 * The preferred height of a grid layout is the largest preferred height of
	 * all of the components in the container times the number of rows, plus the
	 * vertical padding times the number of rows minus one, plus the top and
	 * bottom insets of the target container.
	 * 
	 * @param parent
	 *            the container in which to do the layout
	 * @param min
	 *            if its <code>true</code> it returns the minimum surrounding
	 *            area otherwise the preferred surrounding area
	 * @return the preferred dimensions to lay out the subcomponents of the
	 *         specified container
	 * @see java.awt.GridLayout#minimumLayoutSize
	 * @see java.awt.Container
	 * @see java.awt.Container#doLayout
	 */
	private Dimension getLayoutSize(Container parent, boolean min) {
		// A fixed size wins over any measuring. It ignores the components and the min flag. A
		// fixed width with height 0 reports a height of 0.
		if ((width > 0) || (height > 0))
			return new Dimension(width, height);

		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = rows;
			int ncols = cols;
			if (ncols == 0)
				ncols = (ncomponents + nrows - 1) / nrows;
			else if (nrows == 0)
				nrows = (ncomponents + ncols - 1) / ncols;
			int w = 0;
			int h = 0;
			Dimension d;
			Component comp;
			int cRows = 0;
			int cCols = 0;
			Constraint constraint;

			// size depending on contents
			for (int i = 0; i < ncomponents; i++) {
				comp = parent.getComponent(i);

				constraint = (Constraint) constraints.get(comp);
				// A component without a constraint keeps the span read for the previous component.
				// That span is at least 1.
				if (constraint != null) {
					cRows = constraint.rows;
					cCols = constraint.columns;
				}

				if (cRows <= 0)
					cRows = 1;
				if (cCols <= 0)
					cCols = 1;

				d = null;

				if (!min)
					d = comp.getPreferredSize();
				else
					d = comp.getMinimumSize();

				// Ceiling division, so the spanned columns together cover the component. A width
				// of 101 over 2 columns needs 51 per column.
				if (w < ((d.width + cCols - 1) / cCols))
					w = (d.width + cCols - 1) / cCols;
				if (h < ((d.height + cRows - 1) / cRows))
					h = (d.height + cRows - 1) / cRows;
			}

			// A fixed row height replaces the measured tallest row, even a smaller one.
			if (rowH > 0)
				h = rowH;

			// Example: 3 columns of 50 with hgap 4 and insets 2+2 give 4 + 150 + 8 = 162.
			d = new Dimension(insets.left + insets.right + ncols * w
					+ (ncols - 1) * hgap, insets.top + insets.bottom + nrows
					* h + (nrows - 1) * vgap);

			return d;
		}
	}

	/**
	 * Returns the preferred dimensions for this layout given the components
	 * in the specified target container.
	 * 
	 * @param target
	 *            the container that needs to be laid out
	 * @return the preferred dimensions to lay out the sub components of the
	 *         specified container
	 * 
	 */
	public Dimension preferredLayoutSize(Container target) {
		return getLayoutSize(target, false);
	}

	/**
	 * Returns the minimum surrounding area for this layout given the
	 * components in the specified target container.
	 * 
	 * @param parent
	 *            the container that needs to be laid out
	 * @return the minimum dimensions to lay out the sub components of the
	 *         specified container
	 * 
	 */
	public Dimension minimumLayoutSize(Container parent) {
		return getLayoutSize(parent, true);
	}

	/**
	 * Lays out the specified container using this layout.
	 * <p>
	 * 
	 * @param parent
	 *            the container in which to do the layout
	 */
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = rows;
			int ncols = cols;
			if (ncols == 0)
				ncols = (ncomponents + nrows - 1) / nrows;
			else if (nrows == 0)
				nrows = (ncomponents + ncols - 1) / ncols;
			int remainingCol, remainingRow;
			int colWidth, rowHeight;
			int cellsheight = 0;
			int cellswidth = 0;
			int contWidth, contHeight;
			int cCol = 0;
			int cRow = 0;
			int cCols = 0;
			int cRows = 0;
			int halign, valign;

			// With no components the container is left untouched.
			if (ncomponents == 0) {
				return;
			}

			// calculate the width of the visible area
			contWidth = parent.getSize().width
					- (insets.left + insets.right);
			contHeight = parent.getSize().height - (insets.top + insets.bottom);

			// A fixed width or height is laid out instead of the container's real size.
			if (width > 0)
				contWidth = width - (insets.left + insets.right);
			if (height > 0)
				contHeight = height - (insets.top + insets.bottom);

			// layout will be in a grid
			colWidth = (contWidth - (ncols - 1) * hgap) / ncols;
			rowHeight = (contHeight - (nrows - 1) * vgap) / nrows;

			// The cap is applied before the remainder is taken. Height left under capped rows
			// therefore counts into remainingRow.
			if (rowH > 0)
				rowHeight = Math.min(rowH, rowHeight);

			// The leftover pixels go one each to the first remainingCol columns (or rows), so the
			// grid fills the area exactly.
			remainingCol = contWidth - colWidth * ncols - hgap * (ncols - 1);
			remainingRow = contHeight - rowHeight * nrows - vgap * (nrows - 1);

			for (int i = 0; i < ncomponents; i++) {
				Component comp = parent.getComponent(i);

				Constraint constraint = (Constraint) constraints.get(comp);

				if (constraint != null) {
					cRow = constraint.row;
					cCol = constraint.column;
					cRows = constraint.rows;
					cCols = constraint.columns;
					halign = constraint.halign;
					valign = constraint.valign;
				} else {
					// Without a constraint a component takes cell 0,0 with a span of 1, centered
					// both ways.
					cCol = 0;
					cRow = 0;
					cCols = 1;
					cRows = 1;
					halign = 2;
					valign = 2;
				}

				if (cCols <= 0)
					cCols = 1;
				if (cRows <= 0)
					cRows = 1;

				cellsheight = rowHeight * cRows + vgap * (cRows - 1);

				// Add one pixel for each spanned row that is one of the widened rows. This is all
				// of them if the span ends inside the remainder, or only those before
				// remainingRow.
				if (cRow + cRows <= remainingRow)
					cellsheight += cRows;
				else if (cRow < remainingRow)
					cellsheight += (remainingRow - cRow);

				cellswidth = colWidth * cCols + hgap * (cCols - 1);

				if (cCol + cCols <= remainingCol)
					cellswidth += cCols;
				else if (cCol < remainingCol)
					cellswidth += (remainingCol - cCol);

				int x = 0;
				int y = 0;
				int w = 0;
				int h = 0;

				// horizontal alignment: 1 = left, 3 = right, 2 = center,
				// anything else fills the cells
				if (halign == 1) {
					// The x start adds one pixel for each widened column before cCol. Example:
					// colWidth 24, hgap 2, remainingCol 1, cCol 2 gives 26*2 + 1 = 53.
					x = (colWidth + hgap) * cCol
							+ ((cCol <= remainingCol) ? cCol : remainingCol);
					w = comp.getPreferredSize().width;
				} else if (halign == 3) {
					x = (colWidth + hgap) * cCol
							+ ((cCol <= remainingCol) ? cCol : remainingCol);
					w = comp.getPreferredSize().width;
					// The component moves right only if the cells are wider than its preferred
					// width. Otherwise it starts at the cell's left edge.
					if (cellswidth > comp.getPreferredSize().width)
						x += (cellswidth - comp.getPreferredSize().width);
				} else if (halign == 2) {
					x = (colWidth + hgap) * cCol
							+ ((cCol <= remainingCol) ? cCol : remainingCol);
					w = comp.getPreferredSize().width;
					if (cellswidth > comp.getPreferredSize().width)
						x += (cellswidth - comp.getPreferredSize().width) / 2;
				} else {
					x = (colWidth + hgap) * cCol
							+ ((cCol <= remainingCol) ? cCol : remainingCol);
					// Any halign other than 1, 2 or 3 stretches the component over the whole span.
					w = cellswidth;
				}

				// vertical alignment: 1 = top, 3 = bottom, 2 = center,
				// anything else fills the cells
				if (valign == 1) {
					y = (rowHeight + vgap) * cRow
							+ ((cRow <= remainingRow) ? cRow : remainingRow);
					h = comp.getPreferredSize().height;
				} else if (valign == 3) {
					y = (rowHeight + vgap) * cRow
							+ ((cRow <= remainingRow) ? cRow : remainingRow);
					h = comp.getPreferredSize().height;
					// Bottom alignment moves the component down only when the cells are taller
					// than its preferred height.
					if (h < cellsheight)
						y += (cellsheight - h);
				} else if (valign == 2) {
					y = (rowHeight + vgap) * cRow
							+ ((cRow <= remainingRow) ? cRow : remainingRow);
					h = comp.getPreferredSize().height;
					if (h < cellsheight)
						y += (cellsheight - h) / 2;
				} else {
					y = (rowHeight + vgap) * cRow
							+ ((cRow <= remainingRow) ? cRow : remainingRow);
					h = cellsheight;
				}

				comp.setBounds(insets.left + x, insets.top + y, w, h);

			}
		}
	}

	/**
	 * Adds the specified component with the specified constraint to the
	 * layout.
	 * 
	 * @param comp
	 *            the component to be added
	 * @param constraints
	 *            the constraint of the component
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		// A constraint that is not a Constraint, including null, is ignored. An earlier constraint
		// for the component stays.
		if (constraints instanceof Constraint)
			this.constraints.put(comp, constraints);
	}

	/**
	 * Returns the maximum size of this component.
	 * 
	 * @see java.awt.Component#getMinimumSize()
	 * @see java.awt.Component#getPreferredSize()
	 * @see java.awt.LayoutManager
	 */
	public Dimension maximumLayoutSize(Container target) {
		// The maximum size is the preferred size, so the container gets no larger bounds from this
		// layout.
		return preferredLayoutSize(target);
	}

	/**
	 * Returns the alignment along the x axis.
	 * 
	 * @param target
	 *            the component
	 * @return the alignment along the x axis
	 */
	public float getLayoutAlignmentX(Container target) {
		return 0.0f;
	}

	/**
	 * Returns the alignment along the y axis.
	 * 
	 * @param target
	 *            the component
	 * @return the alignment along the y axis
	 */
	public float getLayoutAlignmentY(Container target) {
		return 0.0f;
	}

	/**
	 * Invalidates the layout, indicating that if the layout manager has cached
	 * information it should be discarded.
	 */
	public void invalidateLayout(Container target) {
	}

	/**
	 * Returns the string representation of this grid layout's values.
	 * 
	 * @return a string representation of this grid layout
	 */
	public String toString() {
		return getClass().getName() + "[hgap=" + hgap + ",vgap=" + vgap
				+ ",rows=" + rows + ",cols=" + cols + "]";
	}

	/**
	 * This class is used for the constraints in the KvtGridBagLayout
	 */
	public static class Constraint {
		/**
		 * Rows and columns are zero-based cell indices. A span of 0 or less counts as 1. Alignment
		 * values are 1 = left/top, 2 = center, 3 = right/bottom, anything else fills.
		 */
		public int row;
		public int column;
		public int rows;
		public int columns;
		public int halign;
		public int valign;

		/**
		 * Arguments come as row, rows, column, columns. Both alignments default to center.
		 */
		public Constraint(int row, int rows, int column, int columns) {
			this.row = row;
			this.rows = rows;
			this.column = column;
			this.columns = columns;
			this.halign = 2;
			this.valign = 2;
		}

		/**
		 * valign comes before halign here, though the fields are assigned the other way round.
		 */
		public Constraint(int row, int rows, int column, int columns,
				int valign, int halign) {
			this.row = row;
			this.rows = rows;
			this.column = column;
			this.columns = columns;
			this.halign = halign;
			this.valign = valign;
		}

	}
}
