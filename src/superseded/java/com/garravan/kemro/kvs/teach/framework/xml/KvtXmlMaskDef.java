/*
 * Holds the settings of one mask as public fields, which the definition handler fills from element
 * attributes and then hands to the builder. Every field is an int or a String, so a clone shares
 * no mutable state with the original.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

/**
 * Definition object for a mask.
 * 
 */
public class KvtXmlMaskDef implements Cloneable {
	// information
	public String maskKey;
	public String maskShortCut;
	public String menuKey;
	public String titleKey;
	public String textProp;
	public String permission;
	public String menuResource;
	public String info;

	// layout and size information
	public int columns;
	/**
	 * Like columns, the handler sets these to -1 when the attribute is missing, while the inset
	 * and gap fields default to 0.
	 */
	public int rows;
	public int rowheight;
	public int width;
	public int height;
	public String layout;

	// border
	public int gapX;
	public int gapY;
	public int insetTop;
	public int insetBottom;
	public int insetLeft;
	public int insetRight;
	
	// control variable
	public String controlvar;
	public String controlvartype;

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
