/*
 * Holds the XML element and attribute names for masks, adding to the names inherited from
 * XmlConstant. The mask definition handler and the mask item handler read several attributes
 * through these constants, but both also use some attribute names as inline literals. Changing a
 * value here changes only the attributes that are looked up through the constant.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import com.garravan.kemro.kv.menu.xml.XmlConstant;

/**
 * This class contains the xml syntax constants for masks.
 * 
 */
public class KvtXmlConstant extends XmlConstant {

	//-----------------------------------------------------------------------------------------------
	// Mask
	//-----------------------------------------------------------------------------------------------
	
	public final static String LAYOUT = "layout";
	/**
	 * The definition handler copies this attribute unchanged into the definition's titleKey.
	 */
	public final static String DIALOG_TITLE = "titlekey";
	
	//-----------------------------------------------------------------------------------------------
	// Sub menu
	//-----------------------------------------------------------------------------------------------
	
	// tag names

	public final static String MULTILINE_LABEL_TAG = "MULTILINELABEL";
	/**
	 * These are mask item element names. The item handler stores whatever element name it
	 * receives, unchanged, in the item's type field.
	 */
	public final static String IMAGE_TAG = "IMAGE";
	public final static String TEXTAREA_TAG = "TEXTAREA";
	public final static String SIMPLE_BUTTON_TAG = "BUTTON";
    public final static String TREETABLE_TAG = "TREETABLE";
    public final static String TABLE_ENTRY_TAG = "ENTRY";
    public final static String TABLE_TAG = "TABLE";
    public final static String TABLE_ROW_TAG = "ROW";
    public final static String TABLE_COLUMN_TAG = "COLUMN";
    public final static String TREE_TAG = "TREE";
    
	public final static String LIST_TAG = "LIST";
	public final static String ROUTINE_TAG = "ROUTINE";
	public final static String SELECTIONLABEL_TAG = "SELECTIONLABEL";
	public final static String DATE_TAG = "DATE";
	public final static String VARTREE_TAG = "VARTREE";
	public final static String HLINE_TAG = "HLINE";
	public final static String STRIPDEF_TAG = "STRIPDEF";

    public final static String VARSYMBOL_TAG = "VARSYMBOL";
	public final static String VARSYMBOL_ELEMENT_TAG = "SYMBOL";
	public final static String VAR_TAG = "VAR";
	public final static String VARNODE_TAG = "NODETEXT";
	public final static String STRIP_TAG = "STRIP";
	public final static String RADIOBUTTON_TAG = "RADIOBUTTON";
	/**
	 * This is an underscore-joined element name, unlike the attribute forms "password" and
	 * "wordwrap", which the item handler reads as boolean flags.
	 */
	public final static String TEXTFIELD_TAG_PASSWORD = "TEXTFIELD_PASSWORD";
	public final static String TEXTAREA_TAG_WORDWRAP = "TEXTAREA_WORDWRAP";
	/**
	 * This is an attribute, not an element name. The item handler sets isToggle only when it is
	 * present: "true" in any case gives true and any other text gives false, with no error, unlike
	 * the strict boolean attributes.
	 */
	public final static String TOGGLE_ITEM = "toggle";

	/**
	 * These three match the literals "key", "shortCut" and "menukey" that the definition handler
	 * reads directly. Renaming them here alone leaves definition parsing unchanged.
	 */
	public final static String MASKDEF_KEY = "key";
	public final static String MASKDEF_MASKSHORTCUT = "shortCut";
	public final static String MASKDEF_MENUKEY = "menukey";
	/**
	 * When controlvar is present, the definition handler accepts only SV, TT or CAT (any case) as
	 * controlvartype, and rejects a missing type.
	 */
	public final static String MASKITEM_CONTROL_VAR = "controlvar";
	public final static String MASKITEM_CONTROL_VARTYPE = "controlvartype";
	
	// general
	public final static String MASKITEM_VARTYPE = "vartype";
	public final static String MASKITEM_INVALID = "invalidItem";

	/**
	 * The item handler reads this attribute into imageName without any check.
	 */
	public final static String MASKITEM_IMAGENAME = "file";
	/**
	 * The item handler reads these flags, together with autoselect, strictly as "true" or "false"
	 * in any case, with a default of false. Any other text is an error.
	 */
	public final static String MASKITEM_MULTILINE = "multiline";
	public final static String MASKITEM_WORDWRAP = "wordwrap";
	public final static String MASKITEM_PASSWORD = "password";
    
   
	public final static String VARSYMBOL_VALUE = "value";

	/**
	 * The item handler copies this value unchanged into the item's position.
	 */
	public final static String MASKITEM_POSITION = "position";
    
    // definition inset tag
    public final static String MASKITEM_INSET_TOP = "top";
    /**
     * Both handlers read the inset and gap attributes through these constants and store 0 when an
     * attribute is absent.
     */
    public final static String MASKITEM_INSET_RIGHT = "right";
    public final static String MASKITEM_INSET_BOTTOM = "bottom";
    public final static String MASKITEM_INSET_LEFT = "left";
    public final static String MASKITEM_GAP_X = "gapx";
    public final static String MASKITEM_GAP_Y = "gapy";
    /**
     * The item handler reads this as a strict boolean whose default is true, unlike the other
     * flags.
     */
    public final static String MASKITEM_BORDER = "border";
    /**
     * The item handler reads width and height through these constants with a default of -1. The
     * definition handler reads the same names as literals.
     */
    public final static String MASKITEM_WIDTH = "width";
    public final static String MASKITEM_HEIGHT = "height";
    /**
     * Both handlers read "rowheight" as a literal, not through this constant.
     */
    public final static String MASKITEM_ROW_HEIGHT = "rowheight";
    

    // enable tag
	public final static String MASKITEM_ENABLE_VAR = "enablevar";
	public final static String MASKITEM_ENABLE_VARTYPE = "enablevartype";
	
	// visible tag
	public final static String MASKITEM_VISIBLE_VAR = "visiblevar";
	public final static String MASKITEM_VISIBLE_VARTYPE = "visiblevartype";
	
	// mask change event tag
	public final static String MASKITEM_CHANGE_VAR = "maskchangevar";
	public final static String MASKITEM_CHANGE_VARTYPE = "maskchangevartype";
	/**
	 * The item handler copies this attribute into the item's maskkey. The definition handler also
	 * accepts "maskkey" as a fallback for the mask key when "key" is absent.
	 */
	public final static String MASKITEM_CHANGE_KEY = "maskkey";
	
	// changed event handling
	public final static String MASKITEM_CHANGEDVAR = "changedvar";
	public final static String MASKITEM_CHANGEDVARTYPE = "changedvartype";
	public final static String MASKITEM_INDEXVAR = "indexvar";
	public final static String MASKITEM_INDEXVARTYPE = "indexvartype";
    
    public final static String MASKITEM_MODELVAR = "modelvar";
    public final static String MASKITEM_TRANSLATE_VAR = "translatemodel";
    public final static String MASKITEM_MODELVARTYPE = "modelvartype";
    public final static String MASKITEM_MODELMASKVAR = "modelmaskvar";
    public final static String MASKITEM_MODELMASKVARTYPE = "modelmaskvartype";
	
	// menu based interaction
	public final static String MASKITEM_TEXT_VAR = "menutextvar";
	public final static String MASKITEM_TEXT_VARTYPE = "menutextvartype";
			
	// text field
	public final static String MASKITEM_AUTOSELECT = "autoselect";

	// radio button
	public final static String MASKITEM_RADIOGROUP = "group";
	/**
	 * The item handler reads this as a strict boolean with a default of false.
	 */
	public final static String MASKITEM_CLOSEMASK = "closemask";
	public final static String MASKITEM_PARAMETERS = "parameters";
	public final static String MASKITEM_FORMAT = "format";
	public final static String MASKITEM_FONT = "font";
    
}
