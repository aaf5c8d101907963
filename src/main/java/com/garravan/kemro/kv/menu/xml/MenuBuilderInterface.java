package com.garravan.kemro.kv.menu.xml;

/**
 * Interface for menu building.
 */
public interface MenuBuilderInterface {

    /**
     * Creates a menu item.
     * @param type the type of the menu item
     * @param key is used to generate a visible label of the menu item
     * see ResourceBundle properties for key -> text definitions
     * @param isLink whether an icon is defined for this menu item
     * @param isEnabled whether the menu item is enabled
     * @param priviledge fix priviledge, hides if too low.
     * @return the new menu item object
     */
    Object createMenuItem(String type, String key, boolean isLink, boolean isEnabled,
                           String priviledge);

    /**
     * Creates a repeat button.
     * @param type the type of the repeat menu item
     * @param key is used to generate a visible label of the menu item
     * see ResourceBundle properties for key -> text definitions
     * @param delay the wait delay time for the command
     * @param repeat the repeat time
     * @param isLink whether an icon is defined for this menu item
     * @param isEnabled whether the menu item is enabled
     * @param priviledge fix priviledge, hides if too low.
     * @return the new object
     */
    Object createRepeatMenuItem(String type, String key, int delay, int repeat, boolean isLink, boolean isEnabled,
                           String priviledge);

    /**
     * Creates a toggle menu item.
     * @param type the type of the menu item
     * @param key is used to generate a visible label of the menu item
     * see ResourceBundle properties for key -> text definitions
     * @param command this command line action is performed
     * @param isLink whether an icon is defined for this menu item
     * @param isEnabled whether the menu item is enabled
     * @param priviledge fix priviledge, hides if too low.
     * @return the new menu item object
     */
    Object createToggleMenuItem(String type, String key, String command, boolean isLink, boolean isEnabled,
                                 String priviledge);

    /**
     * Creates a switch menu item.
     * @param type the type of the menu item
     * @param key is used to generate a visible label of the menu item
     * see ResourceBundle properties for key -> text definitions
     * @param reference the referenced objects name.
     * @param isLink whether an icon is defined for this menu item
     * @param isEnabled whether the menu item is enabled
     * @param priviledge fix priviledge, hides if too low.
     * @return the new menu item object
     */
    Object createSwitchMenuItem(String type, String key, String reference, boolean isLink, boolean isEnabled,
                                 String priviledge);

    /**
     * Creates a menu item for changing the mask.
     * @param key could be null, then the maskname will be used for lable generation
     * @param maskName the name of the mask
     * @param isLink whether an icon is defined for this menu item
     * @param isEnabled whether the menu item is enabled
     * @param priviledge fix priviledge, hides if too low.
     * @return the new menu item object
     */
    Object createMaskChangeMenuItem(String key, String maskName, boolean isLink, boolean isEnabled, String priviledge);

    /**
     * This method has to add a menu item to the menu, which is currently in creation.
     * @param item must be an object that is retruned by one of the create methods.
     */
    void addMenuItem(Object item);

    /**
     * Creates a submenu component in the the hierarchical menu.
     * @param key is used to generate a visible label of the sub menu
     * see ResourceBundle properties for key -> text definitions
     * @param isEnabled defines if the submenu will be accessible for all items
     * @param priviledge fix priviledge, hides if too low.
     */
    void createSubMenu(String key, boolean isEnabled, String priviledge);

    /**
     * Finish the current submenu.
     * @param key is used to generate a visible label of the sub menu
     * see ResourceBundle properties for key -> text definitions
     */
    void finishSubMenu(String key);

    /**
     * Creates a entry in the menu component in the the hierarchical menu.
     * This has to be the start point to create a new menu. Basically for the status bar.
     * @param key the name key to lable a menu
     */
    void createMenu(String key);

    /**
     * Should be called to finish a menu def, created by createMenuDef.
     * (Creating menus externally has no need finishing.)
     */
    void finishMenuDef();

    /**
     * Add an alternative command to the current menuitem.
     * @param command a menulinc command.
     */
    void addAlternativeCommand(String command);

    /**
     * Creates a menu definition.
     * Attention! You have to call finishMenuDef before calling createMenuDef again.
     * This holds only for menu definitions. You can create more than one menu. You just
     * have to call finishMenu after building the menu.
     * @param name name of the mask
     * @param textProp for the menu
     * @param imageProp for the menu
     * @param permissionProp for the menu
     */
    void createMenuDef(String name, String textProp, String imageProp, String permissionProp);

    /**
     * Should be called to finish a menu. Menus can be created internally or
     * external.
     * @param name finish menu WITHOUT (!) text properties.
     */
    void finishMenu(String name);

    /**
     * Reset all internal states.
     */
    void reset();
}
