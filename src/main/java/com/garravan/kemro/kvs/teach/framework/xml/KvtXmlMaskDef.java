/*
 * Plain data holder for one MASKDEF element's attributes, filled by KvtXmlMaskDefHandler and
 * passed to the mask builder.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

public class KvtXmlMaskDef implements Cloneable
{
	public String maskKey;
	public String maskShortCut;    
	public String menuKey;
	public String titleKey;
	public String textProp;
	public String permission;
	/**
	 * 0 unspecified, 1 for "true", 2 for "auto", as set by the handler.
	 */
	public int fullscreen;
	/**
	 * Size fields hold -1 when the attribute is absent.
	 */
	public int columns;
	public int rows;
	public int rowheight;
	public int width;
	public int height;
	public String layout;
	public String menuResource;
	public String info;
	
	public int gapX;
	public int gapY;
	public int insetTop;
	public int insetBottom;
	public int insetLeft;
	public int insetRight;
	
	public String controlvar;
	public String controlvartype;
	
	/**
	 * Every field is a String or int, so the copy does not share mutable state with the original.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

}
