package rentaria.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Layout components in overlapping layers.
 */

public class LayeredLayout
    implements LayoutManager2
{

	//  Attributes:

	private int m_hgap;
	/**
	 * Each gap is applied on both sides of the children, so sizes grow by twice the gap.
	 */
	private int m_vgap;

	//  Initialization:
	/**
	 * Create a new LayeredLayout instance.
	 */
	public LayeredLayout()
	{
		this(0, 0);
	}
	/**
	 * Create a new LayeredLayout instance.
	 *@param	hgap	horizontal gap around the components.
	 *@param	vgap	vertical gap around the components.
	 */
	public LayeredLayout(int hgap, int vgap)
	{
		m_hgap = hgap;
		m_vgap = vgap;
	}

	//  Properties:
	/**
	 * Return the horizontal gap.
	 * @see setHgap
	 *@return	horizontal gap.
	 */
	public int getHgap()
	{
		return m_hgap;
	}
	/**
	 * Set the horizontal gap..
	 * @see getHgap
	 *@param	hgap	horizontal gap.
	 */
	public void setHgap(int hgap)
	{
		m_hgap = hgap;
	}
	/**
	 * Return the vertical gap.
	 * @see setVgap
	 *@return	vertical gap.
	 */
	public int getVgap()
	{
		return m_vgap;
	}
	/**
	 * Set the vertical gap..
	 * @see getVgap
	 *@param	vgap	vertical gap.
	 */
	public void setVgap(int vgap)
	{
		m_vgap = vgap;
	}

	//  Methods: public
	/**
	 * Void.
	 *@param	component	component added.
	 *@param	constraint	constraint.
	 */
	public void addLayoutComponent(Component component, Object constraint)
	{
	}
	/**
	 * Void.
	 *@param	component	component removed.
	*/
	public void removeLayoutComponent(Component component)
	{
	}
	/**
	 * Return the preferred size of container.
	 *@param	container	container being layed out.
	 *@return	The preferred size of container.
	 */
	public Dimension preferredLayoutSize(Container container)
	{
		// Width and height are maximised independently, possibly from different children.
		// Invisible children are counted too.
		Insets     insets = container.getInsets();
		int        count = container.getComponentCount();
		Dimension  cd;
		int        cw = 0;
		int        ch = 0;

		for (int i = 0; i < count; i++)
		{
			cd = container.getComponent(i).getPreferredSize();

			if (cd.width > cw)
				cw = cd.width;

			if (cd.height > ch)
				ch = cd.height;
		}

		// For example, children 100x40 and 60x80 with zero insets, hgap 5 and vgap 3 give 110x86.
		// An empty container gives insets plus gaps.
		return new Dimension(
			insets.left + insets.right + cw + m_hgap * 2,
			insets.top + insets.bottom + ch + m_vgap * 2);
	}
	/**
	 * Void.
	 *@param	container	container being layed out.
	 */
	public void invalidateLayout(Container container)
	{
	}
	/**
	 * layout components in container.
	 *@param	container	container being layed out.
	 */
	public void layoutContainer(Container container)
	{
		Insets     insets = container.getInsets();
		Dimension  size = container.getSize();
		int        count = container.getComponentCount();
		Component  comp;

		for (int i = 0; i < count;  i++)
		{
			comp = container.getComponent(i);

			// Every visible child gets the same bounds, so the children overlap fully. Invisible
			// children keep their old bounds. The width or height can go negative when the
			// container is smaller than insets plus gaps.
			if (comp.isVisible())
				comp.setBounds(
					m_hgap + insets.left,
					m_vgap + insets.top,
					size.width - (m_hgap * 2 + insets.left + insets.right),
					size.height - (m_vgap * 2 + insets.top + insets.bottom));
		}
	}
	/**
	 * Return the layout class as a string for debugging purposes.
	 * @return the layout class as a string.
	 */
	public String toString()
	{
		return getClass().getName() + "[hgap=" + m_hgap + ",vgap=" + m_vgap + "]";
	}
	/**
	 * Void.
	 *@param	name	not used.
	 *@param	comp	not used.
	*/
	public void addLayoutComponent(String name, Component comp)
	{
	}
	/**
	 * return the minimum size of the container.
	 *@param	container	The container being laid out.
	 *@return	The minimum size of the container.
	 */
	public Dimension minimumLayoutSize(Container container)
	{
		return new Dimension(0, 0);
	}
	/**
	 * maximum size of container.
	 *@param	container	The container being laid out.
	 *@return	The maximum size of container.
	 */
	public Dimension maximumLayoutSize(Container container)
	{
		return new Dimension(
			Integer.MAX_VALUE,
			Integer.MAX_VALUE
		);
	}
	/**
	 * centers on X axis.
	 *@param	container	The container being laid out
	 *@return	The alignment on X axis.
	 */
	public float getLayoutAlignmentX(Container container)
	{
		return 0.5f;
	}
	/**
	 * centers on Y axis.
	 *@param	container	The container being laid out
	 *@return	The alignment on Y axis.
	 */
	public float getLayoutAlignmentY(Container container)
	{
		return 0.5f;
	}
}
