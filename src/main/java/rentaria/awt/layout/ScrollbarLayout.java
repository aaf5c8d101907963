package rentaria.awt.layout;

import rentaria.awt.EScrollingSupportPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
    Lays out components inside a special scrollpane, so they fit nicely to
    the scrollbars. The scrollbar-layout layolts out at most 9 Components,
    the center-component, the horizontal and vertical scrollbars, and their
    corner components. Layout components are arranged in BorderLayout style,
	so the same rules apply as for the BorderLayout.
	<br> The minimum, maximum and preferred layout size is calculated according
	to the scrollpane-scrollbar-settings. If no scrollbars are present, the 
	corresponding components disapper (they take no space and they are not
	drawn.
 */


public class ScrollbarLayout
	implements LayoutManager2
{
//	Attributes:
	
		//	Gap between north-south / east-west components.
	int		hgap;

	/**
	 * hgap also separates the east/west corners from the north/south band, and vgap separates the
	 * north/south band from the center.
	 */
	int		vgap;
	
		//	Constraint components:
	Component	north, west, east, south, center, nw, sw, ne, se;

	//  Tags for regional constraints:
	/**Tag for north component.*/
	public static final String NORTH="north";
	/**Tag for south component.*/
	public static final String SOUTH="south";
	/**Tag for east component.*/
	public static final String EAST="east";
	/**Tag for west component.*/
	public static final String WEST="west";
	/**Tag for north-west component.*/
	public static final String NORTHWEST="northwest";
	/**Tag for south-west component.*/
	public static final String SOUTHWEST="southwest";
	/**Tag for north-east component.*/
	public static final String NORTHEAST="northeast";
	/**Tag for south-east component.*/
	public static final String SOUTHEAST="southeast";
	/**Tag for canter component.*/
	public static final String CENTER="center";
	
//	Initialization:
	/**Creates a ScrollbarLayout with default parameters (vgap, hgap == 0).*/
	public ScrollbarLayout()
	{
		this(0, 0);
	}
	/**Creates a ScrollbarLayout with custom parameters.
	@param hgap horizontal gap between the center and east/west components
	@param vgap vertical gap between the center and north/south components*/
	public ScrollbarLayout(int hgap, int vgap)
	{
		this.hgap = hgap;
		this.vgap = vgap;
	}

	//  Properties:
	/**Returns the horizontal gap between center and east/west components, also
		used to separate border-regions.
	@return the horizontal gap between center and east/west components.*/
	public int getHgap()
	{
		return hgap;
	}
	/**Sets the horizontal gap between center and east/west components, also
		used to separate border-regions.
	@param hgap the horizontal gap between center and east/west components.*/
	public void setHgap(int hgap)
	{
		this.hgap = hgap;
	}
	/**Returns the vertical gap between center and north/south components, also
		used to separate border-regions.
	@return the vertical gap between center and north/south components.*/
	public int getVgap()
	{
		return vgap;
	}
	/**Sets the vertical gap between center and north/south components, also
		used to separate border-regions.
	@param vgap the vertical gap between center and north/south components.*/
	public void setVgap(int vgap)
	{
		this.vgap = vgap;
	}
		/**
			Adds a component to this layout as with other layout-managers.
			@param	comp comp
			@param	constraint the component's constraint.
		 */
	public void addLayoutComponent(Component comp, Object constraint)
	{
		// null is accepted and is treated as CENTER by the String overload.
		if (constraint != null&&!(constraint instanceof String))
		{
			throw new IllegalArgumentException(
				"cannot add to layout: constraint must be a string (or null)");
		}
	
		addLayoutComponent((String)constraint, comp);
	}
		/**
			Adds a component to this layout, constraint can be:
			center, north, south, east, west, northwest, northeast, southwest,
			southeast.
			@param	comp comp
			@param	constraint the component's constraint.
		 */
	public void addLayoutComponent(String constraint, Component comp)
	{
		String constr;
	
		if (constraint == null)
		{
			constr = CENTER;
		}
		else
		{
			// Constraints are case-insensitive, so "North" selects north. toLowerCase uses the
			// default locale.
			constr = constraint.toLowerCase();
		}
	
		if (CENTER.equals(constr))
		{
			center = comp;
		}
		else if (NORTH.equals(constr))
		{
			north = comp;
		}
		else if (SOUTH.equals(constr))
		{
			south = comp;
		}
		else if (EAST.equals(constr))
		{
			east = comp;
		}
		else if (WEST.equals(constr))
		{
			west = comp;
		}
		else if (NORTHWEST.equals(constr))
		{
			nw = comp;
		}
		else if (SOUTHWEST.equals(constr))
		{
			sw = comp;
		}
		else if (NORTHEAST.equals(constr))
		{
			ne = comp;
		}
		else if (SOUTHEAST.equals(constr))
		{
			se = comp;
		}
		else
		{
			// The message shows the lower-cased constraint.
			throw new IllegalArgumentException(
				"cannot add to layout: unknown constraint: " + constr);
		}
	
		
	}

	//  Methods: public
		/**
			Remove component "comp" from layout.
			@param	comp component to be removed..
		 */
	public void removeLayoutComponent(Component comp)
	{
		// Matching is by identity, and the center, the four side regions and the four corners
		// are checked.
		if (comp == center)
		{
			center = null;
		}
		else if (comp == north)
		{
			north = null;
		}
		else if (comp == south)
		{
			south = null;
		}
		else if (comp == east)
		{
			east = null;
		}
		else if (comp == west)
		{
			west = null;
		}
		else if (comp == nw)
		{
			nw = null;
		}
		else if (comp == sw)
		{
			sw = null;
		}
		else if (comp == ne)
		{
			ne = null;
		}
		else if (comp == se)
		{
			se = null;
		}
	}
		/**
			Return the preferred layout size.
			@param	target component tree to lay out
		 */
	public Dimension preferredLayoutSize(Container target)
	{
		Dimension	containerSize = new Dimension(0, 0);
		Insets      insets;
		Dimension   size;
		// These default to true, so every side region counts when the center is not an
		// EScrollingSupportPanel.
		boolean		sbNorth = true, sbSouth = true, sbWest = true, sbEast = true;

		if (center != null && center.isVisible())
		{
			size = center.getPreferredSize();
			containerSize.width += size.width;
			containerSize.height = Math.max(size.height, containerSize.height);
		}

			//	Scrollbar regions count only if their scrollbar is always visible (1).
		if(center instanceof EScrollingSupportPanel)
		{
			EScrollingSupportPanel canvas = (EScrollingSupportPanel)center;
			// North/south follow the horizontal scrollbar setting and east/west the vertical one.
			// Corners never count toward the preferred size.
			sbNorth = sbSouth = canvas.getHorizontalScrollbarVisibility() == 1;
			sbEast = sbWest= canvas.getVerticalScrollbarVisibility() == 1;
		}
		
		if (east != null&&sbEast&&east.isVisible())
		{
			size = east.getPreferredSize();
			containerSize.width += size.width + hgap;
			containerSize.height = Math.max(size.height, containerSize.height);
		}

		if (west != null&&sbWest&&west.isVisible())
		{
			size = west.getPreferredSize();
			containerSize.width += size.width + hgap;
			containerSize.height = Math.max(size.height, containerSize.height);
		}

		// North and south widths combine by max and their heights add, so they span the center
		// plus the sides. For example, center 200x100, east 16x50 and south 100x16 with zero gaps
		// and insets give 216x116.
		if (north != null&&sbNorth&&north.isVisible())
		{
			size = north.getPreferredSize();
			containerSize.width = Math.max(size.width, containerSize.width);
			containerSize.height += size.height + vgap;
		}


		if (south != null&&sbSouth&&south.isVisible())
		{
			size = south.getPreferredSize();
			containerSize.width = Math.max(size.width, containerSize.width);
			containerSize.height += size.height + vgap;
		}
			

		insets = target.getInsets();
		containerSize.width += insets.left + insets.right;
		containerSize.height += insets.top + insets.bottom;

		return containerSize;
	}
	/**
			Void.
			@param	target component tree to lay out
		*/
	public void invalidateLayout(Container target)
	{
	}
		/**Return the layout class as a string for debugging purposes.
	@return	String representation of this object.*/
	public String toString()
	{
		return getClass().getName() + "[hgap=" + hgap + ",vgap=" + vgap + "]";
	}
		/**
			Layout container.
			@param	target component tree to lay out
		*/
	public void layoutContainer(Container target)
	{
		Insets     insets = target.getInsets();
		Dimension  targetSize = target.getSize();
		// insetsTop, insetsBottom, insetsLeft and insetsRight shrink as each region takes its
		// space. What is left at the end is the center's area.
		int        insetsTop = insets.top,
			insetsBottom = targetSize.height - insets.bottom;
		int        insetsLeft = insets.left,
			insetsRight = targetSize.width - insets.right;
			//	Bottom edge inside the insets, before the south region is taken off.
		int        outerBottom = insetsBottom;
		Dimension	dimW=null, dimN=null, dimNS=null;
		Dimension	dimE=null;

		// North and south take their height first, so east and west span only the rows between
		// them.
		if (north != null&&north.isVisible())
		{
			dimN = north.getPreferredSize();

			insetsTop += dimN.height + vgap;
		}

		if (south != null&&south.isVisible())
		{
			dimNS = south.getPreferredSize();

			insetsBottom -= dimNS.height + vgap;
		}

		if (east != null&&east.isVisible())
		{
			dimE = east.getPreferredSize();

			east.setBounds(
				insetsRight - dimE.width,
				insetsTop,
				dimE.width,
				insetsBottom - insetsTop);

			// After this step insetsRight is east's x minus hgap, so ne and se at insetsRight+hgap
			// line up with east.
			insetsRight -= dimE.width + hgap;
		}

		if (west != null&&west.isVisible())
		{
			dimW = west.getPreferredSize();
			west.setBounds(
				insetsLeft,
				insetsTop,
				dimW.width,
				insetsBottom - insetsTop);

			insetsLeft += dimW.width + hgap;
		}

		// Each corner takes its width from west/east and its height from north/south. A missing
		// neighbour is replaced by the corner's own preferred size. A value filled in here is
		// reused by later corners; for example, with no east, se takes ne's preferred width.
		if (nw != null&&nw.isVisible())
		{
			if (dimW == null)
			{
				dimW = nw.getPreferredSize();
			}

			if(dimN==null)
			{
				dimN=nw.getPreferredSize();
			}
			// Corners sit at the outer edges inside the insets, with no gap offset.
			nw.setBounds(insets.left, insets.top, dimW.width, dimN.height);
		}

		if (sw != null&&sw.isVisible())
		{
			if (dimW == null)
			{
				dimW = sw.getPreferredSize();
			}

			if(dimNS == null)
			{
				dimNS = sw.getPreferredSize();
			}
			// outerBottom is the bottom before the south region was removed, so sw sits flush with
			// the bottom inset.
			sw.setBounds(insets.left, outerBottom - dimNS.height, dimW.width, dimNS.height);
		}
		if (ne != null&&ne.isVisible())
		{
			if (dimE == null)
			{
				dimE = ne.getPreferredSize();
			}

			if(dimN == null)
			{
				dimN = ne.getPreferredSize();
			}
			ne.setBounds(insetsRight+hgap, insets.top, dimE.width, dimN.height);
		}
		if (se != null&&se.isVisible())
		{
			if (dimE == null)
			{
				dimE = se.getPreferredSize();
			}

			if(dimNS == null)
			{
				dimNS = se.getPreferredSize();
			}
			se.setBounds(insetsRight+hgap, outerBottom - dimNS.height, dimE.width, dimNS.height);
		}
			

			//	Just for completeness, layout north and south components.
		if (north != null&&north.isVisible())
		{
			// This runs after east and west, so north spans only the width between them. dimN is
			// always set here from north's preferred size.
			north.setBounds(
				insetsLeft,
				insets.top,
				insetsRight - insetsLeft,
				dimN.height);
		}

		if (south != null&&south.isVisible())
		{
			south.setBounds(
				insetsLeft,
				outerBottom - dimNS.height,
				insetsRight - insetsLeft,
				dimNS.height);
		}
			

		if (center != null&&center.isVisible())
		{
			// The center gets whatever area remains after all the side regions.
			center.setBounds(
				insetsLeft,
				insetsTop,
				insetsRight - insetsLeft,
				insetsBottom - insetsTop);
		}
	}
	/**
			Return the minimum layout size.
			@param	target component tree to lay out
		 */
	public Dimension minimumLayoutSize(Container target)
	{
		// Unlike the preferred size, this ignores the scrollbar visibility settings. Corners are
		// not counted.
		Dimension	minSize = new Dimension(0, 0);
		Insets      insets;
		Dimension   size;

		if (east != null&&east.isVisible())
		{
			size = east.getMinimumSize();
			minSize.width += size.width + hgap;
			minSize.height = Math.max(size.height, minSize.height);
		}

		if (west != null&&west.isVisible())
		{
			size = west.getMinimumSize();
			minSize.width += size.width + hgap;
			minSize.height = Math.max(size.height, minSize.height);
		}

		if (center != null&&center.isVisible())
		{
			size = center.getMinimumSize();
			minSize.width += size.width;
			minSize.height = Math.max(size.height, minSize.height);
		}


		if (north != null&&north.isVisible())
		{
			size = north.getMinimumSize();
			minSize.width = Math.max(size.width, minSize.width);
			minSize.height += size.height + vgap;
		}


		if (south != null&&south.isVisible())
		{
			size = south.getMinimumSize();
			minSize.width = Math.max(size.width, minSize.width);
			minSize.height += size.height + vgap;
		}


		insets = target.getInsets();
		minSize.width += insets.left + insets.right;
		minSize.height += insets.top + insets.bottom;

		return minSize;
	}
		/**Returns the maximum layout size (maximum values).*/
	public Dimension maximumLayoutSize(Container container)
	{
		return new Dimension(
			Integer.MAX_VALUE,
			Integer.MAX_VALUE
		);
	}
		/**
                        <comment>centers on X axis.</comment>
			@param	container component tree to lay out
		 */
	public float getLayoutAlignmentX(Container container)
	{
		return 0.5f;
	}
		/**
                        <comment>centers on Y axis.</comment>
			@param	container component tree to lay out
		 */
	public float getLayoutAlignmentY(Container container)
	{
		 return 0.5f;
	}

}
