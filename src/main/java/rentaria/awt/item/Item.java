/*
 * Contract for a named item that can be cloned and serialized, reports its preferred size
 * (optionally adding to a size accumulated so far), and draws itself within given bounds,
 * optionally in a selected form.
 */
package rentaria.awt.item;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Item inherits from Cloneable; implementations must
 * override the clone() method.
 */


public interface Item extends Cloneable, Serializable {

	boolean canDrawSelected();
	void setName(String value);
	Object clone();
	String getName();

	public Dimension getPreferredSize(Component renderingContext, boolean selected);
	public Dimension getPreferredSize(Component renderingContext, boolean selected,
			Dimension sizeSoFar);
	public void drawItem(Graphics g, Component renderingContext, Rectangle bounds, boolean selected);

}
