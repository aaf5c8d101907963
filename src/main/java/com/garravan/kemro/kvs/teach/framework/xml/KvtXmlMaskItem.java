/*
 * Plain data holder for one mask item's parsed attributes: grid placement, alignment, insets,
 * size, display flags and name/type pairs for the variables bound to the item. Placement and size
 * integers start at -1, while insets, gaps and flags start at 0 or false.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

public class KvtXmlMaskItem implements Cloneable
{
    public String type;
    public String text;
    public boolean enabled;

    // masks
	public int col    = -1;
    public int row    = -1;
    public int cspan  = -1;
    public int rspan  = -1;
    public int contentColumns = -1;
    public int contentRows = -1;

    public String halign;
    public String valign;
    public String layout;
    public String position;
	
	public int insetTop;
	public int insetRight;
	public int insetBottom;
	public int insetLeft;

	// specific attributes
	public int width = -1;
	public int height = -1;
	
	public int gapX;
	public int gapY;
	
	public String parameters;
	public boolean scale;
	
    public String format;

    public boolean smallFont;
        
    // default attributes
    public String var;
    public String vartype;
    
    public String indexvar;
    public String indexvartype;
    
    public String onEditVar;
    public String onEditVarType;    

    public String enablevar;
    public String enablevartype;
    public boolean isToggle;
	public boolean enablevarinverted;

    public String visiblevar;
    public String visiblevartype;
    public boolean visiblevarinverted;

    public String changedvar;
    public String changedvartype;


    public String maskchangevar;
    /**
     * The field is named maskchangetype, while the matching attribute constant is
     * MASKITEM_CHANGE_VARTYPE ("maskchangevartype").
     */
    public String maskchangetype;
    public boolean isTempMask;
    public boolean fullscreen;
    public String maskkey;

    public String groupKey;
    public boolean modify;
    public boolean closemask;
	public boolean showUserValue;
	
	/**
	 * modelscope
	 */
	public String modelscopevar;
	public String modelscopevartype;
    
	/**
	 * boundstip
	 */
	public String lowervar;
	public String lowervartype;
	
	public String uppervar;
	public String uppervartype;

	
  // for all
  public String modelvar;
  public String modelvartype;
  public boolean translatevalue;

  /**
   * modelmask
   */
   public String modelmaskvar;
   public String modelmaskvartype;
	
	// row height for a specific row
    public int rowheight = -1;
    public boolean password;
    public boolean border;
    public String imageName;
	public boolean multiline;
	public boolean wordWrap;
	public boolean autoselect;	
	public boolean nozoom;
    public boolean isscrollable;

    public String textParamVar;
    public String textParamVartype;
    
	/**
	 * Every field is a String, int or boolean, so the shallow copy from Object.clone does not
	 * share mutable state with the original.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
