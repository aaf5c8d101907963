package com.garravan.espresso.awt.layout;

import com.ibm.log4j.Category;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Lays out components at positions and sizes given
 * with percentages of the container. 
 */

public class KRatioLayout implements LayoutManager {
	
	// vectors to save components
	/** components */
	Vector components = new Vector();
	/** ratios    */
	Vector ratios = new Vector();
	

	/**
	 * parses the constraints string and add the component to the layout.
	 * @param constraints	the string is sequence of up to 4 numbers (x, y, width, height)
	 * 			delimited by ',' ';' ' ' or tab
	 */
	public void addLayoutComponent(String constraints, Component component) 
	{
		int[] val = new int[4]; // filed with 0
		StringTokenizer st = new StringTokenizer(constraints, ", \t;");
		
		// Missing tokens leave 0 and tokens after the fourth are ignored. A token that doesn't
		// parse is logged at debug level and leaves 0.
		for (int i=0; i<val.length; i++) {
			val[i] = 0;
			if (st.hasMoreTokens()) {
				try {  
					val[i] = Integer.parseInt((st.nextToken()));
				} catch (Exception ex) {   // if the conversion failed 
					Category.getInstance(KRatioLayout.class.getName()).debug(null, ex);
				}
			}
		}		
		
		// components and ratios are parallel vectors, so an index in one must always refer to the
		// same entry in the other.
		components.addElement(component);
		ratios.addElement(val);
	}
	
	/** removes the component from the layout. */
	public void removeLayoutComponent(Component component) 
	{
		int index = components.indexOf(component);
		if (index != -1) 
		{
			components.removeElementAt(index);
			ratios.removeElementAt(index);
		}
	}
	
	/** height of the tallest component, width of the container */
	public Dimension preferredLayoutSize(java.awt.Container parent) 
	{
		Dimension d = new Dimension();
		int h=0, w=0;
		Enumeration e = components.elements();
		while (e.hasMoreElements()) {
			int p = ((Component)e.nextElement()).getPreferredSize().height;
			if (p > h) h = p;
		}		
		d.height = h;
		d.width  = parent.getSize().width;
		return d;
	}
	/** same as the preferred size */
	public Dimension minimumLayoutSize(java.awt.Container parent) 
	{		
		return preferredLayoutSize(parent);
	}		

	/** layout the container. */
	public void layoutContainer(Container parent) 
	{
		Rectangle r= new Rectangle();		

		Insets    insets= parent.getInsets();
		Dimension size  = parent.getSize();
		// Percentages refer to the area inside the insets.
		size.width -= insets.left+insets.right;
		size.height-= insets.top +insets.bottom;
		
		for (int i=0; i<parent.countComponents(); i++) {
			
			// Ratios are looked up by the component itself; a child added without a constraint
			// string gets all values 0.
			Component c   = parent.getComponent(i);
			int       idx = components.indexOf(c);
			int[]     val = idx != -1 ? (int[])ratios.elementAt(idx) : new int[4]; 
			
			r.setSize(c.getPreferredSize()); // set the preferred size
			// A value of 0 or less keeps the preferred size. Inner width 300 and 50 give width
			// 150; integer division truncates.
			if (val[2] > 0) r.width  = size.width  * val[2] / 100;	// redefine width and height
			if (val[3] > 0) r.height = size.height * val[3] / 100;
			r.setLocation(insets.left + size.width * val[0] / 100,
									insets.top + size.height* val[1] / 100 );			
			c.setBounds(r);
		}
	}
}
