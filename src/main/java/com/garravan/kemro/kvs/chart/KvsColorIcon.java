/*
 * Draws a line-style color swatch as a list item. paintIcon fills segments of the given width in
 * the icon's color, or in the component's background when no color is set, and the pix pattern
 * decides which segments are drawn. drawItem centres the swatch vertically in the item rectangle,
 * and the preferred height is at least KvConstants.DEF_COMBO_H.
 */
package com.garravan.kemro.kvs.chart;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.item.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvsColorIcon implements Item {
	private boolean	isColor		= false;
	private Color	color		= Color.black;
	private int	width		= 80;
	private int	height		= 4;
	private boolean[]	pix		= { true };
	
	public KvsColorIcon(int color){
		this.color  = new Color(color);
		isColor		= true;
	}
	public KvsColorIcon(){
		isColor = false;
	}
	public void setIconWidth(int w)	{this.width  = w;}
	public void setIconHeight(int h){this.height = h;}
	/**
	 * A null color keeps the previous color but marks the icon as uncolored, so it paints in the
	 * background color.
	 */
	public void setColor(Color c)
	{
		if(c==null)
			this.isColor = false;
		else
		{
			this.color   = c;
			this.isColor = true;
		}
	}
	public boolean isColor(){return isColor;}
	public int getIconHeight(){return height;}
	public int getIconWidth(){return width;}
	public Color getColor(){return color;}
	public void paintIcon(Component c, Graphics g, int x, int y, int width){
		if(!isColor)	g.setColor(c.getBackground());
		else			g.setColor(color);

		// The width minus two pixels is split evenly among the pattern entries; width 80 with four
		// entries gives 19.5, so segments 19 wide start at offsets 0, 19, 39 and 58.
		double tmp = (width - 2.0) / (double)pix.length;
		for(int i = 0; i < pix.length; i++)
			if(pix[i])	
				g.fillRect(x + (int)(tmp * i), y + 2/2 - 2, (int)tmp, getIconHeight());
	}
	public void setPix(boolean[] pix)
	{
		this.pix = pix;
	}
	public boolean[] getPix(){
		return pix;
	}
	/**
	 * Equal only when both icons have a color with the same RGB value; two uncolored icons are
	 * unequal unless they are the same object.
	 */
	public boolean equals(Object o){
		if(this == o) return true;
		boolean f = false;
		if(o instanceof KvsColorIcon)
			if(((KvsColorIcon)o).isColor() && isColor())
				if(color.getRGB() == ((KvsColorIcon)o).color.getRGB())	return true;
		return f;
		
	}
	/**
	 * Hashes only the RGB value, which agrees with equals since equal icons share that value.
	 */
	public int hashCode()
	{
		return color.getRGB() * 17;
	}
  /* (non-Javadoc)
   * @see rentaria.awt.item.Item#canDrawSelected()
   */
  public boolean canDrawSelected()
  {
    return false;
  }
  /* (non-Javadoc)
   * @see rentaria.awt.item.Item#clone()
   */
  public Object clone()
  {
    return null;
  }
  /* (non-Javadoc)
   * @see rentaria.awt.item.Item#drawItem(java.awt.Graphics, java.awt.Component, java.awt.Rectangle, boolean)
   */
  public void drawItem(Graphics g, Component c, Rectangle r, boolean clear){
    paintIcon(c, g, r.x, r.y + r.height/2 - height/2, r.width);
  }
  /* (non-Javadoc)
   * @see rentaria.awt.item.Item#getName()
   */
  public String getName()
  {
    return null;
  }
  /* (non-Javadoc)
   * @see rentaria.awt.item.Item#getPreferredSize(java.awt.Component, boolean)
   */
  public Dimension getPreferredSize(Component c, boolean isDraft){
    return getPreferredSize(c, isDraft, new Dimension());
  }
  public Dimension getPreferredSize(Component c, boolean isDraft, Dimension d){
    d.width  = getIconWidth();
    d.height = getIconHeight() > KvConstants.DEF_COMBO_H ? getIconHeight() : KvConstants.DEF_COMBO_H;
    return d;
  }
  /* (non-Javadoc)
   * @see rentaria.awt.item.Item#setName(java.lang.String)
   */
  public void setName(String name)
  {
  }
}
