package rentaria.awt.layout;

import rentaria.util.NSVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

// It is like FlowLayout, but flows vertically top-down and left-to-right.
// Further: FlowLayout aligns each row along the top, middle or bottom;
// VFlowLayout aligns each column along the left, center or right. 
public class VFlowLayout implements LayoutManager, Serializable {
	/**
	 * Constant indicating top alignment.
	 */
	public final static int TOP = 0;

	/**
	 * Constant indicating center alignment.
	 */
	public final static int CENTER = 1;

	/**
	 * Constant indicating bottom alignment.
	 */
	public final static int BOTTOM = 2;

	/**
	 * LEFT and RIGHT reuse the values of TOP and BOTTOM, so CENTER (1) serves both axes.
	 */
	public final static int LEFT = 0;

	public final static int RIGHT = 2;

	/**
	 * Vertical placement of components within each column. Unknown values place them as TOP.
	 */
	int align;

	/**
	 * Horizontal placement, used both for components within a column and for the whole block of
	 * columns. With a value other than LEFT or CENTER, components sit left within a column but the
	 * block is moved right.
	 */
	int halign;

	int hgap;

	int vgap;

	/**
	 * One entry per child index, null for hidden children, so elementAt(i) always matches
	 * getComponent(i). Rebuilt on every layout.
	 */
	private NSVector m_bounds = new NSVector();

	/**
	 * Create a vertical flow layout with a centered alignment and a default 5
	 * pixel horizontal and vertical gap.
	 */
	public VFlowLayout() {
		this(CENTER, 5, 5);
	}

	/**
	 * Create a vertical flow layout with the specified alignment and a default
	 * 5 pixel horizontal and vertical gap.
	 * 
	 * @param align
	 *            the alignment value, either TOP, CENTER, or BOTTOM
	 */
	public VFlowLayout(int align) {
		this(align, 5, 5);
	}

	/**
	 * Create a vertical flow layout with the specified alignment and specified
	 * horizontal and vertical gap.
	 * <p>
	 * 
	 * @param align
	 *            the alignment value, either TOP, CENTER, or BOTTOM
	 * @param hgap
	 *            the horizontal gap in pixels
	 * @param vgap
	 *            the vertical gap in pixels
	 */
	public VFlowLayout(int align, int hgap, int vgap) {
		this(align, CENTER, hgap, vgap);
	}

	public VFlowLayout(int align, int halign, int hgap, int vgap) {
		this.align = align;
		this.halign = halign;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/**
	 * Gets the alignment for this layout. Possible values are <CODE>VFlowLayout.TOP</CODE>,
	 * <CODE>VFlowLayout.CENTER</CODE>, or <CODE>VFlowLayout.BOTTOM</CODE>.
	 * 
	 * @return the alignment value for this layout
	 */
	public int getAlignment() {
		return align;
	}

	/**
	 * Sets the alignment for this layout. Possible values are <CODE>VFlowLayout.TOP</CODE>,
	 * <CODE>VFlowLayout.CENTER</CODE>, or <CODE>VFlowLayout.BOTTOM</CODE>.
	 * 
	 * @param align
	 *            the alignment value
	 */
	public void setAlignment(int align) {
		this.align = align;
	}

	public int getHAlignment() {
		return halign;
	}

	public void setHAlignment(int halign) {
		this.halign = halign;
	}

	/**
	 * Gets the horizontal gap between components.
	 */
	public int getHgap() {
		return hgap;
	}

	/**
	 * Sets the horizontal gap between components.
	 * 
	 * @param hgap
	 *            the horizontal gap between components
	 */
	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	/**
	 * Gets the vertical gap between components.
	 */
	public int getVgap() {
		return vgap;
	}

	/**
	 * Sets the vertical gap between components.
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
	 *            the the component to be added
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * Removes the specified component from the layout. Not used by this class.
	 * 
	 * @param comp
	 *            the component to remove
	 */
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Returns the preferred dimensions for this layout given the components in
	 * the specified target container.
	 * 
	 * @param target
	 *            the component which needs to be laid out
	 * @see Container
	 * @see #minimumLayoutSize
	 * @return the preferred dimensions to lay out the subcomponents of the
	 *         specified container
	 */
	public Dimension preferredLayoutSize(Container target) {
		// Sized as one single column: the widest width, and the sum of heights with vgap between
		// them. A margin of hgap and vgap is added on each side. Heights 20 and 30, vgap 5, no
		// insets: 20+5+30+10 = 65.
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);
			int nmembers = target.getComponentCount();
			boolean firstVisible = true;

			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Dimension d = m.getPreferredSize();
					dim.width = Math.max(dim.width, d.width);
					if (!firstVisible) {
						dim.height += vgap;
					}
					firstVisible = false;
					dim.height += d.height;
				}
			}

			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right + hgap * 2;
			dim.height += insets.top + insets.bottom + vgap * 2;

			return dim;
		}
	}

	/**
	 * Returns the minimum dimensions needed to layout the components contained
	 * in the specified target container.
	 * 
	 * @param target
	 *            the component which needs to be laid out
	 * @see #preferredLayoutSize
	 * @return the minimum dimensions to lay out the subcomponents of the
	 *         specified container
	 */
	public Dimension minimumLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);
			int nmembers = target.getComponentCount();

			boolean firstVisible = true;
			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Dimension d = m.getMinimumSize();
					dim.width = Math.max(dim.width, d.width);
					if (!firstVisible)
						dim.height += vgap;
					firstVisible = false;
					dim.height += d.height;
				}
			}
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right + hgap * 2;
			dim.height += insets.top + insets.bottom + vgap * 2;

			return dim;
		}
	}

	/**
	 * Positions children start..finish-1 as one column with left edge x and width w. dy is the
	 * column's unused height. Only the stored rectangles change here; setBounds happens in
	 * positionColumns.
	 */
	private void moveComponents(Container target, int x, int y, int w, int dy, int start, int finish) {
		synchronized (target.getTreeLock()) {
			switch (align) {
			case TOP:
				break;
			case CENTER:
				// Column height 70 in a maxheight of 100 gives dy 30, so the column shifts down by
				// 15.
				y += dy / 2;
				break;
			case BOTTOM:
				y += dy;
				break;
			}

			for (int i = start; i < finish; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Rectangle bnd = (Rectangle) m_bounds.elementAt(i);

					int lx = x;
					switch (halign) {
					case CENTER:
						// Each component is aligned within the width of the column's widest
						// member.
						lx += (w - bnd.width) / 2;
						break;
					case RIGHT:
						lx += (w - bnd.width);
						break;
					}

					bnd.x = lx;
					bnd.y = y;
					y += vgap + bnd.height;
				}
			}
		}
	}

	/**
	 * Lays out the container. This method will actually reshape the components
	 * in the target in order to satisfy the constraints of the
	 * <code>VFlowLayout</code> object.
	 * 
	 * @param target
	 *            the specified component being laid out.
	 * @see Container
	 */
	public void layoutContainer(Container target) {
		m_bounds.removeAllElements();
		synchronized (target.getTreeLock()) {
			Dimension size = target.getSize();
			Insets insets = target.getInsets();
			int maxheight = size.height - (insets.top + insets.bottom + vgap * 2);
			int fullwidth = size.width - (insets.left + insets.right + hgap * 2);
			int nmembers = target.getComponentCount();

			int ch = 0;
			int cw = 0;
			int tx = insets.left + hgap;
			int start = 0;
			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Dimension d = m.getPreferredSize();
					// Only width and height come from the preferred size. The stored x and y are
					// replaced in moveComponents.
					Rectangle b = m.getBounds();
					b.width = d.width;
					b.height = d.height;
					m_bounds.addElement(b);
					// An empty column always takes the next component, even one taller than
					// maxheight. A too-tall component therefore gets a column of its own.
					if ((ch == 0) || (ch + d.height <= maxheight)) {
						if (ch > 0) {
							ch += vgap;
						}
						ch += d.height;
						cw = Math.max(cw, d.width);
					} else {
						// column is full: place it and start a new one
						moveComponents(target, tx, insets.top + vgap, cw, maxheight - ch, start, i);
						// The next column starts past this column's widest member plus hgap.
						tx += hgap + cw;
						ch = d.height;
						cw = d.width;
						start = i;
					}
				} else {
					m_bounds.addElement(null);
				}
			}

			// The last column is never closed inside the loop, so it is placed here.
			moveComponents(target, tx, insets.top + vgap, cw, maxheight - ch, start, nmembers);
			positionColumns(target, fullwidth, nmembers);
		}
	}

	/**
	 * Shifts the block of columns as a unit and then applies all bounds. The block only ever moves
	 * right, so columns wider than the space stay at insets.left + hgap. Size 200 with hgap 5
	 * gives width 190. With columns spanning x 5..105, centring gives dx = (190-105+5)/2 = 45.
	 */
	private void positionColumns(Container target, int width, int nmembers) {
		int dx = 0;
		// The first visible component replaces both starting values.
		int minx = width;
		int maxx = 0;
		if (halign != LEFT) {
			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Rectangle bnd = (Rectangle) m_bounds.elementAt(i);
					minx = Math.min(minx, bnd.x);
					maxx = Math.max(maxx, bnd.x + bnd.width);
				}
			}
			if (halign == CENTER)
				dx = (width - maxx + minx) / 2;
			else
				dx = width - maxx + minx;
		}
		if (dx > 0) {
			for (int i = nmembers - 1; i >= 0; i--) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Rectangle bnd = (Rectangle) m_bounds.elementAt(i);
					bnd.x += dx;
					m.setBounds(bnd);
				}
			}
		} else {
			for (int i = nmembers - 1; i >= 0; i--) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					m.setBounds((Rectangle) m_bounds.elementAt(i));
				}
			}
		}
	}

	/**
	 * Returns the String representation of this VFlowLayout's values.
	 * 
	 * @return a string representation of this layout
	 */
	public String toString() {
		String str = "";
		switch (align) {
		case TOP:
			str = ",align=top";
			break;
		case CENTER:
			str = ",align=center";
			break;
		case BOTTOM:
			str = ",align=bottom";
			break;
		}
		return getClass().getName() + "[hgap=" + hgap + ",vgap=" + vgap + str + "]";
	}
}
