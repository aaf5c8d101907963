/*
 * Holds the element and attribute names recognised in mask XML, plus helpers that scale gap and
 * inset values by two factors taken from touch UI properties. The Object overloads of gapScaleX
 * and gapScaleY accept a String or Number attribute value, convert it to int and delegate to the
 * int overloads. The int overloads return the value unchanged when the factor is 1.0 or the value
 * is 0; otherwise they round the scaled value and never return less than 1.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import com.garravan.kemro.kv.menu.xml.XmlConstant;
import com.garravan.kemro.kv.util.KvTouchUI;

public class KvtXmlConstant extends XmlConstant
{
	/**
	 * Horizontal factor, read once when the class is initialised with 1.0 as the fallback
	 * argument; the field is never reassigned, so later property changes are not seen.
	 */
	private static float gapScaleX = KvTouchUI.getFloatProperty("gapScaleX", 1.0f);
	/**
	 * Vertical factor, read the same way and used by both gapScaleY overloads.
	 */
	private static float gapScaleY = KvTouchUI.getFloatProperty("gapScaleY", 1.0f);
	
	// general tags
	public static final String LAYOUT = "layout";
    /**
     * KvtXmlMaskDefHandler reads this same literal into KvtXmlMaskDef.titleKey.
     */
    public static final String DIALOG_TITLE = "titlekey";
	
	// specific tags
	public static final String MULTILINE_LABEL_TAG = "MULTILINELABEL";
	/**
	 * Element names are upper case and must match exactly, because the content handler looks up
	 * handlers by qName in a case-sensitive Hashtable.
	 */
	public static final String IMAGE_TAG = "IMAGE";
	public static final String TEXTAREA_TAG = "TEXTAREA";
	public static final String SIMPLE_BUTTON_TAG = "BUTTON";
	public static final String TREETABLE_TAG = "TREETABLE";
  	public static final String TABLE_ENTRY_TAG = "ENTRY";
  	public static final String TABLE_TAG = "TABLE";
  	public static final String VNC_TAG = "VNCVIEW";
  	public static final String ANALOGBAR_TAG = "ANALOGBAR";
  	public static final String SLIDER_TAG = "SLIDER";
  	public static final String GAUGE_TAG = "GAUGE";
  	public static final String TEMPBAR_TAG = "TEMPBAR";

  	// specific special tags
  	public static final String SEGMENT_TAG = "SEGMENT";

 	// specific tags inside other items
  	public static final String TABLE_ROW_TAG = "ROW";
  	public static final String TABLE_COLUMN_TAG = "COLUMN";

  	// combi item tags
  	public static final String TREE_TAG = "TREE";
  	public static final String LIST_TAG = "LIST";
  	public static final String BUTTON_MENU_TAG = "BUTTONMENU";
  	public static final String SEPARATOR_TAG = "SEPARATOR";
  	public static final String CHART_TAG = "CHART";
  	public static final String ROUTINE_TAG = "ROUTINE";
  	public static final String SELECTIONLABEL_TAG = "SELECTIONLABEL";
  	public static final String DATE_TAG = "DATE";
  	public static final String VARTREE_TAG = "VARTREE";
  	public static final String HLINE_TAG = "HLINE";

  	// tags within tree items
  	public static final String STRIPDEF_TAG = "STRIPDEF";
  	public static final String VARSYMBOL_TAG = "VARSYMBOL";
  	public static final String VARSYMBOL_ELEMENT_TAG = "SYMBOL";
  	public static final String VAR_TAG = "VAR";
  	public static final String VARNODE_TAG = "NODETEXT";
    public static final String STRIP_TAG = "STRIP";
	
    
  	// tags within BUTTON_MENU_TAG
  	public static final String RADIOBUTTON_TAG = "RADIOBUTTON";


	// specific attributes
  	public static final String MASKITEM_NOZOOM = "nozoom";
  	public static final String MASKITEM_ENABLE_SCROLL = "enablescroll";
 	public static final String TEXTFIELD_TAG_PASSWORD = "TEXTFIELD_PASSWORD";
 	public static final String TEXTAREA_TAG_WORDWRAP = "TEXTAREA_WORDWRAP";

  	
    public static final String TOGGLE_ITEM = "toggle";
  	
	/**
	 * KvtXmlMaskDefHandler reads "key" (falling back to "maskkey") and "shortCut" with these same
	 * literals.
	 */
	public static final String MASKDEF_KEY = "key";
	public static final String MASKDEF_MASKSHORTCUT = "shortCut";
	public static final String MASKDEF_MENUKEY = "menukey";
	
	/**
	 * Most variable attributes come as a name plus a matching type attribute ending in "type"; for
	 * the control variable pair the mask definition handler accepts only the types SV, TT or CAT.
	 */
	public static final String MASKITEM_CONTROL_VAR 			= "controlvar";
	public static final String MASKITEM_CONTROL_VARTYPE			= "controlvartype";
	public static final String MASKITEM_VARTYPE  				= "vartype";
    public static final String MENUITEM_SORTINFO 				= "sort";
	public static final String MASKITEM_INVALID 				= "invalidItem";
	public static final String MASKITEM_IMAGENAME 				= "file";
	public static final String MASKITEM_MULTILINE				= "multiline";
	public static final String MASKITEM_MODIFY					= "modifymodel";
	public static final String MASKITEM_WORDWRAP				= "wordwrap";
	public static final String MASKITEM_PASSWORD				= "password";
	public static final String VARSYMBOL_VALUE					= "value";
	public static final String MASKITEM_POSITION  				= "position";
	/**
	 * When a mask definition is parsed, top and bottom insets are scaled with gapScaleY and left
	 * and right with gapScaleX.
	 */
	public static final String MASKITEM_INSET_TOP				= "top";
	public static final String MASKITEM_INSET_RIGHT				= "right";
	public static final String MASKITEM_INSET_BOTTOM			= "bottom";
	public static final String MASKITEM_INSET_LEFT				= "left";
	/**
	 * gapx is scaled with the horizontal factor and gapy with the vertical one.
	 */
	public static final String MASKITEM_GAP_X					= "gapx";
	public static final String MASKITEM_GAP_Y					= "gapy";
	public static final String MASKITEM_BORDER					= "border";
	public static final String MASKITEM_WIDTH					= "width";
	public static final String MASKITEM_HEIGHT					= "height";
    public static final String MASKITEM_ROW_HEIGHT	    		= "rowheight";
	public static final String MASKITEM_ENABLE_VAR     			= "enablevar";
	public static final String MASKITEM_ENABLE_VARTYPE 			= "enablevartype";
	public static final String MASKITEM_VISIBLE_VAR    			= "visiblevar";
	public static final String MASKITEM_VISIBLE_VARTYPE			= "visiblevartype";
	public static final String MASKITEM_CHANGE_VAR        = "maskchangevar";
	public static final String MASKITEM_CHANGE_VARTYPE    = "maskchangevartype";
	/**
	 * The mask definition handler also uses this literal as the fallback when a MASKDEF has no
	 * "key" attribute.
	 */
	public static final String MASKITEM_CHANGE_KEY        = "maskkey";
	public static final String MASKITEM_IS_TEMP_MASK      = "isTempMask";
	public static final String MASKITEM_IS_FULLSCREEN     = "fullscreen";
	public static final String MASKITEM_SCALE			    	= "scale";
	public static final String MASKITEM_CHANGEDVAR			= "changedvar";
	public static final String MASKITEM_CHANGEDVARTYPE		= "changedvartype";
	public static final String MASKITEM_MODELSCOPE_VAR		= "modelscopevar";
	public static final String MASKITEM_MODELSCOPE_VARTYPE	= "modelscopevartype";
	public static final String MASKITEM_LOWER_VAR			= "lowervar";
	public static final String MASKITEM_LOWER_VARTYPE		= "lowervartype";
	public static final String MASKITEM_UPPER_VAR			= "uppervar";
	public static final String MASKITEM_UPPER_VARTYPE		= "uppervartype";
    public static final String MASKITEM_INDEXVAR            = "indexvar";
    public static final String MASKITEM_INDEXVARTYPE            = "indexvartype";
    public static final String MASKITEM_ONEDIT_VAR          = "oneditvar";
    public static final String MASKITEM_ONEDIT_VARTYPE          = "oneditvartype";
    public static final String MASKITEM_TEXTPARAM_VAR          = "textparamvar";
    public static final String MASKITEM_TEXTPARAM_VARTYPE          = "textparamvartype";
	public static final String MASKITEM_MODELVAR			= "modelvar";
	public static final String MASKITEM_TRANSLATE_VAR		= "translatemodel";
	public static final String MASKITEM_MODELVARTYPE		= "modelvartype";
	public static final String MASKITEM_MODELMASKVAR		= "modelmaskvar";
	public static final String MASKITEM_MODELMASKVARTYPE	= "modelmaskvartype";
	public static final String MASKITEM_TEXT_VAR			= "menutextvar";
	public static final String MASKITEM_TEXT_VARTYPE		= "menutextvartype";
	public static final String MASKITEM_AUTOSELECT			= "autoselect";
	public static final String MASKITEM_RADIOGROUP			= "group";
	public static final String MASKITEM_CLOSEMASK			= "closemask";
	public static final String MASKITEM_SHOW_USER_VALUE		= "showuservalue";
	public static final String MASKITEM_PARAMETERS			= "parameters";
	public static final String MASKITEM_FORMAT				= "format";
	public static final String MASKITEM_FONT				= "font";
	public static final String MENUITEM_PACK 			  	= "packmenu";
	
	/**
	 * Ermittelt den Scale-Wert für einen Abstand in X-Richtung
	 * @param x
	 * @return skalierter Wert
	 */
	public static int gapScaleX(Object x) {
		// A non-numeric string makes Integer.parseInt throw; the exception is swallowed and 0 is
		// returned, as for null or any other type. E.g. "12" scales as 12, "1.5" gives 0, Double
		// 2.7 is cut to 2 by intValue.
		try
		{
			if (x instanceof String) 
				return gapScaleX(Integer.parseInt((String)x));
			else if(x instanceof Number)
				return gapScaleX(((Number)x).intValue());
		} catch(Exception e) { }
		
		return 0;
	}

	/**
	 * Ermittelt den Scale-Wert für einen Abstand in X-Richtung
	 * @param x
	 * @return skalierter Wert
	 */
	public static int gapScaleX(int x) {
		// E.g. factor 1.5 and x=4 give round(6.0)=6; factor 0.3 and x=1 give round(0.3)=0, raised
		// to 1 so a nonzero gap does not disappear.
		if (gapScaleX == 1.0F || x == 0) return x;
		return Math.max(1,Math.round(x * gapScaleX));
	}
	
	/**
	 * Vertical counterpart of gapScaleX(Object), with the same parsing and the same 0 result for
	 * unparsable or non-numeric input.
	 */
	public static int gapScaleY(Object y) { 
		try
		{
			if (y instanceof String) 
				return gapScaleY(Integer.parseInt((String)y));
			else if(y instanceof Number)	
				return gapScaleY(((Number)y).intValue());
		} catch(Exception e) { }
			
		return 0;
	}
	
	/**
	 * Same rule as gapScaleX(int) with the vertical factor; e.g. factor 0.5 and y=3 give
	 * round(1.5)=2.
	 */
	public static int gapScaleY(int y) {
		if (gapScaleY == 1.0F || y == 0) return y;
		return Math.max(1,Math.round(y * gapScaleY));
	}
		
}
