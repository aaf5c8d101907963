/*
 * A variant of the default builder with different menu behaviour. It drops items whose command
 * contains "empty" in any case, and lays rows out with a padded button-area layout instead of a
 * six-cell grid. Its popups stay open after use, it adds no filler buttons, and it reads a
 * different default menu file.
 */
package com.garravan.kemro.kv.menu;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.layout.KvButtonAreaLayout;
import com.garravan.util.Config;

public class EMenuBuilder extends DefaultMenuBarBuilder
{
  public void addMenuItem(Object item)
  {
    // E.g. "KeyEmpty1" lowers to "keyempty1", which contains "empty", so the item is neither shown
    // nor registered in the action map.
    if (((MenuAction)item).getActionCommand().toLowerCase().indexOf("empty") > -1)
    {
      return;
    }

    super.addMenuItem(item);
    if (m_popup != null)
    {
      ((MenuAction)item).setSingleLineJustification(32);
    }
  }

  public String getMenuFileName()
  {
    return Config.getStringProperty("MenuFile", "/com/garravan/kemro/kv/menu/emenu.xml");
  }

  public void createMenu(String menuId)
  {
    super.createMenu(menuId);
    m_currentPanel.setBorder(new KvEmptyBorder(5,5,5,5));
    // Replaces the GridLayout that the parent installed on the new row.
    m_currentPanel.setLayout(new KvButtonAreaLayout());
  }

  public void createSubMenu(String command, boolean hasIcon, String labelText)
  {
    super.createSubMenu(command, hasIcon, labelText);
    m_popup.setAutoClose(false);
  }

  public void finishMenu(String menuId)
  {
    // do nothing: no filler buttons are added
  }
}
