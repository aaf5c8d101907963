package com.garravan.kemro.kv.menu.xml;

/**
 * Definition of xml tags and attributes for building kVis menus.
 */
public class XmlConstant {

    /** menu item type.  */
    public static final String NORMAL_MENU_ITEM = "normal";

    /** menu item type.  */
    public static final String TOGGLE_MENU_ITEM = "toggle";

    /** menu item type.  */
    public static final String REPEAT_MENU_ITEM = "repeat";

    /** menu item type.  */
    public static final String MULTITOGGLE_MENU_ITEM = "multitoggle";

    /** menu item type.  */
    public static final String MASKCHANGE_MENU_ITEM = "maskChange";

    /** menu item type.  */
    public static final String SWITCH_MENU_ITEM = "switch";

    /** menu item type.  */
    public static final String OK_MENU_ITEM = "ok";

    /** menu item type.  */
    public static final String CANCEL_MENU_ITEM = "cancel";

    /** menu item type.  */
    public static final String EMPTY_MENU_ITEM = "empty";

    /** tag name.  */
    public static final String MENUDEF_TAG = "MENUDEF";
    
    /** tag name.  */
    public static final String MENU_TAG = "MENU";

    /** tag name.  */
    public static final String SUBMENU_TAG = "SUBMENU";

    /** tag name.  */
    public static final String MENUITEM_TAG = "MENUITEM";

    /** tag name.  */
    public static final String TOGGLE_COMMAND_TAG = "TOGGLECOMMAND";

    /** tag name.  */
    public static final String REF_TAG = "REF";

    /** tag name.  */
    public static final String REPEAT_COMMAND_TAG = "REPEAT";

    /** attribute name.  */
    public static final String NAME_ATTRIB = "name";

    /** attribute name.  */
    public static final String TYPE_ATTRIB = "type";

    /** attribute name.  */
    public static final String ENABLED_ATTRIB = "enabled";

    /** attribute name.  */
    public static final String DELAY_ATTRIB = "delay";

    /** attribute name.  */
    public static final String REPEAT_ATTRIB = "repeat";
    
    /** attribute name.  */
    public static final String ICON_ATTRIB = "icon";
        
    /** attribute name.  */
    public static final String MASK_ATTRIB = "maskkey";

    /** attribute name.  */
    public static final String TEXTPROP_ATTRIB = "textdef";

    /** attribute name.  */
    public static final String TEXTPROP_ATTRIB_FILE = "textfile";

    /** attribute name.  */
    public static final String IMAGEPROP_ATTRIB = "imagedef";

    /** attribute name.  */
    public static final String IMAGEPROP_ATTRIB_FILE = "imagefile";

    /** attribute name.  */
    public static final String MENURESOURCE_ATTRIB = "menudef";

    /** attribute name.  */
    public static final String MENURESOURCE_ATTRIB_FILE = "menufile";

    /** attribute name.  */
    public static final String PERMISSIONPROP_ATTRIB = "permissiondef";

    /** attribute name.  */
    public static final String PERMISSIONPROP_ATTRIB_FILE = "permissionfile";

    /** image key suffix.  */
    public static final String IMAGE = ".image";

    /** tag name.  */
    public static final String MASK_ROOT_TAG = "MASKS";

    /** tag name.  */
    public static final String ALTERNATIVE_COMMAND_TAG = "ALTCOMMAND";

    /** attribute name.  */
    public static final String MENUITEM_KEY = "key";

    /** attribute name.  */
    public static final String SUBMENU_KEY = "key";

    /** attribute name.  */
    public static final String SUBMENU_PERMISSIONS = "permission";

    /** attribute name.  */
    public static final String MENUITEM_PERMISSIONS = "permission";

    /** attribute name.  */
    public static final String MASKITEM_HALIGN = "halign";
    
    /** attribute name.  */
    public static final String MASKITEM_VALIGN = "valign";

    /** attribute name.  */
    public static final String MENUITEM_MASKKEY = "maskkey";

    /** tag name.  */
    public static final String MASKITEM_TAG = "ITEM";
    
    /** tag name.  */
    public static final String LABEL_TAG = "LABEL";
    
    /** tag name.  */
    public static final String COMBOBOX_TAG = "COMBOBOX";
    
    /** tag name.  */
    public static final String CHECKBOX_TAG = "CHECKBOX";
    
    /** tag name.  */
    public static final String TEXTFIELD_TAG = "TEXTFIELD";
    
    /** tag name.  */
    public static final String BUTTON_TAG = "PUSHBUTTON";

    /** tag name.  */
    public static final String GROUP_TAG = "GROUP";
    
    /** tag name.  */
    public static final String NUMFIELD_TAG = "NUMFIELD";
    
    /** MASKDEF tag name. */
    public static final String MASKDEF_TAG = "MASKDEF";
    
    /** MASKDEF tag columns name. */
    public static final String MASKDEF_COLUMNS = "columns";
    
    /** MASKDEF tag rows name. */
    public static final String MASKDEF_ROWS = "rows";
    
    /** MASKDEF tag width name. */
    public static final String MASKDEF_WIDTH = "width";
    
    /** MASKDEF tag height name. */
    public static final String MASKDEF_HEIGHT = "height";
    
    /** MASKDEF tag maskkey name. */
    public static final String MASKDEF_MASKKEY = "maskkey";
    
    /** MASKITEM attribute type. */
    public static final String MASKITEM_TYPE = "type";
    
    /** MASKITEM attribute text/key. */
    public static final String MASKITEM_TEXT = "key";
    
    /** MASKITEM attribute var. */
    public static final String MASKITEM_VAR = "var";
    
    /** MASKITEM attribute col. */
    public static final String MASKITEM_COL = "col";
    
    /** MASKITEM attribute row. */
    public static final String MASKITEM_ROW = "row";
    
    /** MASKITEM attribute cspan. */
    public static final String MASKITEM_CSPAN = "cspan";
    
    /** MASKITEM attribute rspan. */
    public static final String MASKITEM_RSPAN = "rspan";
    
    /** MASKITEM attribute column. */
    public static final String MASKITEM_CONTENTCOLUMNS = "columns";
    
    /** MASKITEM attribute rows. */
    public static final String MASKITEM_CONTENTROWS = "rows";
    
    /** MASKITEM attribute type group. */
    public static final String MASKITEM_TYPE_GROUP = "group";
    
}
