package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;

/**
 * This interface is for use with the parsing mechanism.<br>
 * The Methods of this interface must be called in the correct call order of
 * their handlers.<br>
 * This means, that a block started must also end.<br>
 * The following example should illustrate how the methods must be called:<br>
 * <br>
 * - Build the Menu Definition (MENUDEF).<br>
 * methodeCreateMenuDef( ...)<br>
 * - Build a completeMenu named Menu1.<br>
 * methodCreateMenu( Menu1)<br>
 * - Building a menu item.<br>
 * - This call returns an object, that specifies the new MenuItem.<br>
 * creatingMenuItem = methodeCreateMenuItem( ...)<br>
 * - This MenuItem belongs to Menu1.<br>
 * It is finished resperct to the Menu1 element<br>
 * methodeFinishMenuItem( creatingMenuItem)<br>
 * - Finish the complete Menu (Menu1)<br>
 * methodFinishMenu( Menu1)<br>
 * - Finish the Menu Definition (MENUDEF)<br>
 * methodeFinishMenuDef()
 */
public interface KvtXmlMenuBuilderInterface extends
      KvtXmlBuilderInterface
{

   /**
    * Builds a Menudefinition.<br>
    * 
    * @param maskKey
    *           Key where to find the title of the menus
    * @param textProp
    *           Name of the translation XML file (e.g. 'JobSelectionText.xml')
    * @param imageProp
    *           Name of the translation XML file (e.g. 'JobSelectionImage.xml')
    * @param permissionProp
    *           Name of the permission XML file
    * @param packMenu
    *           Specifies if the menu items should be packed. This means that all items that are
    *           disable or not visible are placed at the end of the menu.
    *           
    * This method must be called in the order, this methods and
    * the corresponding finish method(methodFinishMenuDef) are called.<br>
    */
   public void createMenuDef( String maskKey, String textProp, String imageProp, String permissionProp, boolean packMenu );

   /**
    * Finishes the menu definition.
    * 
    * This method must be called in the order, this methods and the corresponding
    * finish method(methodFinishMenuDef) are called.<br>
    */
   public void finishMenuDef();

   /**
    * Builds a single menu with the given name.<br>
    * 
    * @param menuName
    *           Name of the menu
    * 
    * This method must be called in the order, this method
    * (methodCreateMenu) and the corresponding finish
    * method(methodFinishMenu) are called.<br>
    */
   public void createMenu( String menuName );

   /**
    * Finished the menu, named menuname.
    * 
    * @param menuName
    *           Name of the finished menu
    * 
    * This method must be called in the order, this method
    * (methodCreateMenu) and the corresponding finish
    * method(methodFinishMenu) are called.<br>
    */
   public void finishMenu( String menuName );

   /**
    * Creates a sub menu
    * 
    * @param resourceKey
    *           Key of the sub menu
    * @param bEnabled
    *           Flag to indicate if the sub menu is initially enabled
    * @param userLevel
    *           Key where the compare value can be found.
    * 
    * This method must be called in the order, this methods
    * (methodCreateSubMenu/ methodFinishSubMenu) and the finish method
    * methodFinishSubMenu() are called.<br>
    */
   public void createSubMenu( String resourceKey, boolean bEnabled, String userLevel );
   
   /**
    * Finishes the creation of a sub menu
    * 
    * @param menuName
    *           menuName for this submenu to provide a unique key to identify this group
    */
   public void finishSubMenu( String menuName );

   /**
    * Creates and returns a new menu item for the current element.
    * 
    * @param type
    *           Type of the item. Possible types are:
    *           <ul>
    *           <li>"normal"</li>
    *           <li>"ok"</li>
    *           <li>"cancel"</li>
    *           <li>"empty"</li>
    *           <li>"toggle"</li>
    *           </ul>
    * @param resourceKey
    *           Key where to find the text for the menu
    * @param useIcon
    *           Flag to indicate if the menu item should use an icon
    * @param bEnabled
    *           Flag to indicate if the menu itme is initially enabled
    * @param userLevelKey
    *           Key where the compare value can be found.
    * @return Returns an object, which specifies the menu item.
    */
   public Object createMenuItem( String type, String resourceKey, boolean useIcon,
            boolean bEnabled, String userLevelKey );

   
   /**
    * Finished the Menu Item.
    * 
    * @param menuItem
    *           Menu Item of the corresponding method
    */
   public void finishMenuItem( Object menuItem );
   
   /**
    * Adds a dummy menu item for the alternative command. This is nescessary because
    * only the first command item gives this menu item the needed text.
    * @param key
    */
   public void addAlternativeCommand( String key );
   

   /**
    * Creates and returns a new menu item that changes to another mask.
    * 
    * @param maskKey
    *           Key where to find the text for the menu
    * @param changeToMask
    *           Key of the mask to change to
    * @param useIcon
    *           Flag to indicate if the menu item should use an icon
    * @param bEnabled
    *           Flag to indicate if the menu itme is initially enabled
    * @param userLevelKey
    *           Key where the compare value can be found.
    * @return Returns an object, which specifies the menu item.
    */
   public Object createMaskChangeMenuItem( String maskKey, String changeToMask, boolean useIcon,
            boolean bEnabled, String userLevelKey );

}
