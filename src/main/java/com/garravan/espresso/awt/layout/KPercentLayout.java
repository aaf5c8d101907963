package com.garravan.espresso.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * several components are arranged in the container
 * on defined (x,y) coordinates with a width und height expressed in percent of
 * the size of the container.
 */
public class KPercentLayout
	implements LayoutManager2, Serializable
{
	private Container container = null;  //associated container
	
	Hashtable info = new Hashtable();
	
	protected int hGrid,vGrid;
	protected boolean showGrid;  // draw the grid
	
	/**
	 * Creates a layout with a grid of 5 in both directions.
	 */
	public KPercentLayout()
	{
		this(5,5);
	}
	
	/**
	 * Creates a layout with the specified grid.
	 * 
	 * @param hgap - the horizontal grid. 
	 * @param vgap - the vertical grid. 
	 */
	public KPercentLayout(int hgap, int vgap)
	{
		setHgrid(hgap);
		setVgrid(vgap);
		
		// In this class the grid values and showGrid are only stored and reported; they don't
		// enter the computed bounds.
		showGrid = true;
	}

	public int getHgrid(){
		return hGrid;
	}
	
	public void setHgrid(int hgap){
		hGrid = hgap;
	}
	
	public int getVgrid(){
		return vGrid;
	}
	
	public void setVgrid(int vgap){
		vGrid = vgap;
	}

	public boolean getShowGrid(){
		return showGrid;
	}
	public void setShowGrid(boolean show){
		showGrid = show;
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target){
		return 0.5f;
	}

	/**
	 * Nothing is cached, so there is nothing to invalidate.
	 */
	public void invalidateLayout(Container target){
	}
	public java.awt.Dimension maximumLayoutSize(java.awt.Container target)
	{
		return new java.awt.Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE);
	}

	// only KPercentConstraints are stored, other constraints are ignored
	public void addLayoutComponent(java.awt.Component component, Object constraint)
	{
		if (constraint instanceof KPercentConstraints)
			info.put(component, constraint );
	}
	
	public void addLayoutComponent(String name, Component component)
	{
	}
	
	public void removeLayoutComponent(Component component)
	{
		// Components added without KPercentConstraints have no entry, so removing them changes
		// nothing.
		info.remove(component);
	}
	
	/**
	*  The preferred size is the current size of the container.
	**/
	public Dimension preferredLayoutSize(Container target)
	{
		// The container is recorded only here, so getContainer returns null until a size has been
		// asked for.
		container = target;
		// Returns the current size, so an unsized container reports 0x0.
		return target.getSize();
	}

	public Dimension minimumLayoutSize(Container target)
	{
	return preferredLayoutSize(target);
	}
	/**
	* Tells associated container.
	* @return associated container.
	*/
	public Container getContainer()
	{
		return container;
	}
	/**
	 * Places every visible component according to its constraints.
	 * 
	 * @param containerToBeLaidOut
	 */
	public void layoutContainer(Container containerToBeLaidOut)
	{
		Dimension containerSize = containerToBeLaidOut.getSize();
		int componentCount = containerToBeLaidOut.getComponentCount();
		for(int i = 0; i < componentCount; i++)
		{
			Component component = containerToBeLaidOut.getComponent(i);
			// Invisible components keep their previous bounds.
			if (component.isVisible())
			{
				Rectangle componentBounds = getComponentBounds(component, containerSize, true);
				component.setBounds(componentBounds.x, componentBounds.y, componentBounds.width, componentBounds.height);
			}
		}
	}
	
	private Rectangle getComponentBounds(Component component, Dimension containerSize, boolean preferred)
	{
		KPercentConstraints xyInformation = (KPercentConstraints)info.get(component);
		if (xyInformation==null)  // components without constraints get default constraints
			xyInformation = new KPercentConstraints();
		
		Rectangle componentRectangle = new Rectangle();
		// Percentages are of the full container size, with no insets subtracted: width 400 and x
		// 25 give x 100.
		componentRectangle.x = Math.round(containerSize.width * xyInformation.getX() /100);
		componentRectangle.y = Math.round(containerSize.height * xyInformation.getY() /100);
		componentRectangle.width =  Math.round(containerSize.width * xyInformation.getWidth() /100);
		componentRectangle.height =    Math.round(containerSize.height * xyInformation.getHeight() /100);
		
		return componentRectangle;
	}
		
	public String toString()
	{
	return	getClass().getName()+"[hGrid="+hGrid+",vGrid="+vGrid+"]";
	}
}
