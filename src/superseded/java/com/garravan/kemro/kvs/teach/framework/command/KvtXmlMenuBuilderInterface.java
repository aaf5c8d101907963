package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;

/**
 * Receives parser callbacks as matched create/finish pairs. The object returned by createMenuItem
 * is handed back to finishMenuItem. User levels arrive as unparsed strings.
 */
public interface KvtXmlMenuBuilderInterface extends KvtXmlBuilderInterface {
  // begin menu definition
  public void createMenuDef(String maskKey, String textFile, String imageFile, String permissionFile);

  // finish menu definition
  public void finishMenuDef();

  // begin the definition of a complete menu
  public void createMenu(String menuName);

  // finish the definition of a complete menu
  public void finishMenu(String menuName);

  // start the description of a submenu
  public void createSubMenu(String menuName, boolean bEnter, String userLevel);

  // finish the description of a submenu
  public void finishSubMenu(String menuName);

  // reached a command of a menu
  public Object createMenuItem(String menuItemName, String text, boolean bIsOkButton, boolean bIsCancelButton, String type);

  // finished a command of a menu
  public void finishMenuItem(Object menuItemRepresentation);

  /**
   * adds a command element as new command
   */
  public void addAlternativeCommand(String commandIdentifier);
  
  // creates a special menu item that is used to start the change of a page
  public Object createMaskChangeMenuItem(String maskName, String text, boolean enter, boolean esc,
      String userLevel);
}
