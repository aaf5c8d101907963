package com.garravan.kemro.kvs.teach.framework.xml;

/**
 * Definition class for all possible attributes of all mask items.
 */
public class KvtXmlMaskItem implements Cloneable {

	/**
	 * The element name, as given in the document.
	 */
	public String type;
	
	// keys and content
	public String text;
	
	// enabled flag
	public boolean enabled;

	// position information in grid
	public int col;
	/**
	 * Zero-based, or -1 when absent. The attribute is one-based, so col="3" gives 2.
	 */
	public int row;
	/**
	 * Spans are positive, or -1 when absent.
	 */
	public int cspan;
	public int rspan;
	public int contentColumns;
	public int contentRows;
	
	public String halign;
	public String valign;
    
    public String layout;
    
    // position information needed on base panel
    public String position;
    public int insetTop;
    public int insetRight;
    public int insetBottom;
    public int insetLeft;
    public int width;
    public int height;
    
    public int gapX;
    public int gapY;
	
	// additional values
	public String parameters;
	public String format;
	public boolean smallFont;
	
    // value and index var
	public String var;
	public String vartype;
    public String indexvar;
    public String indexvartype;

	// enable var
    public String enablevar; 
	public String enablevartype;
	public boolean isToggle;
	public boolean enablevarinverted;
	// visible var
	public String visiblevar; 
	public String visiblevartype;
	public boolean visiblevarinverted;

    // changed var
    public String changedvar;
    public String changedvartype;
    
    // mask change var
    public String maskchangevar;
    public String maskchangetype;
    public String maskkey;

	// radio button
	public String groupKey;
	
	// button
	public boolean closemask;

    // translate var
    public String modelvar;
    public String modelvartype;
	public boolean translatevalue;
    public String modelmaskvar;
    public String modelmaskvartype;
	
	public int rowheight;
	
	
	//flag
	public boolean password;
	public boolean border;
	
	public String imageName;
	
	public boolean multiline;
	public boolean wordWrap;
	public boolean autoselect;
	
	/**
	 * Shallow copy. Fields are primitives or strings, so nothing mutable is shared.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
