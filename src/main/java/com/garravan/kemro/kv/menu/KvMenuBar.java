/*
 * Holds the finished menu component and the command-to-action map produced by a builder, and
 * answers lookups by command. On a language change it reloads and repaints every action's text,
 * then lays the component out again.
 */
package com.garravan.kemro.kv.menu;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

public class KvMenuBar implements MenuBarInterface, LanguageChangedListener
{
  protected KvPanel m_menuComponent;
  protected Hashtable m_menuActions = new Hashtable();
  protected SwitchMenuController m_switchController;
  private String[] m_commands;

  public KvMenuBar(KvPanel c, Hashtable actions, SwitchMenuController controller)
  {
    m_menuComponent = c;
    m_switchController = controller;
    // This is the builder's own table, not a copy, so the bar sees the items the builder
    // registered.
    m_menuActions = actions;
  }

  public MenuAction getMenuAction(String command)
  {
    if (m_menuActions == null)
    {
      return null;
    }
    return (MenuAction)m_menuActions.get(command);
  }

  public Component getMenuComponent()
  {
    if (m_menuComponent == null)
    {
      m_menuComponent = new KvPanel();
      // A null component, e.g. from a definition that never called createMenu, is replaced by a
      // placeholder panel with a fixed label.
      m_menuComponent.add(new KvLabel("no menudefinition found"));
    }
    return m_menuComponent;
  }

  public void languageChanged(LanguageChangedEvent event)
  {
    if (m_menuActions != null)
    {
      Enumeration en = m_menuActions.elements();
      while (en.hasMoreElements())
      {
        MenuAction action = (MenuAction)en.nextElement();
        action.updateText();
        action.repaint();
      }
    }
    if (m_menuComponent != null)
    {
      m_menuComponent.doLayout();
    }
  }

  public SwitchMenuController getSwitchMenuController()
  {
    return m_switchController;
  }

  public String[] getMenuCommands()
  {
    // Computed once and cached; commands added to the map later are not included, and the order is
    // the Hashtable's key order, not insertion order.
    if (m_commands == null)
    {
      if (m_menuActions == null)
      {
        m_commands = new String[0];
      }
      else
      {
        m_commands = new String[m_menuActions.size()]; 
        int idx=0;
        for (Enumeration iter = m_menuActions.keys();iter.hasMoreElements();)
        {
          m_commands[idx++] = (String)iter.nextElement();
        }
      }
    }
    return m_commands;
  }

 
}
