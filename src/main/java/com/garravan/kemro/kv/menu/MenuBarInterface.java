/*
 * Defines what a finished menu bar offers: action lookup by command, the component to embed, the
 * switch controller and the command list, plus language-change handling for refreshing texts.
 */
package com.garravan.kemro.kv.menu;

import com.garravan.util.LanguageChangedListener;

import java.awt.Component;

  public interface MenuBarInterface extends LanguageChangedListener
  {
    public MenuAction getMenuAction(String command);
    public Component getMenuComponent();
    public SwitchMenuController getSwitchMenuController();
    public String[] getMenuCommands();
  }
