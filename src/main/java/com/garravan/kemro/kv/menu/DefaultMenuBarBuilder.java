/*
 * Builds a menu bar from a sequence of builder callbacks. createMenuDef resets all state and loads
 * an optional image bundle, and createMenu starts a row panel. Each created item then goes through
 * addMenuItem, either into the open popup (between createSubMenu and finishSubMenu) or into the
 * current row. Every item is also registered in m_actions under its action command. Once a second
 * menu is started, or a switch item asks for a controller, the rows are moved into one CardLayout
 * panel. getMenu wraps that card panel if it exists, and otherwise the single row.
 */
package com.garravan.kemro.kv.menu;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.menu.xml.MenuBuilderInterface;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import rentaria.awt.guidef.LabelDef;

import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DefaultMenuBarBuilder
             implements MenuBuilderInterface
{
  private static final Category CAT = Category.getInstance(DefaultMenuBarBuilder.class.getName());
  protected ResourceBundle m_imageBundle;

  protected String m_propFile;
  protected KvPopupMenu m_popup;
  protected KvPanel m_menuPanel;
  protected KvPanel m_currentPanel;
  private SwitchMenuController m_switchController;

  /**
   * Maps action command to item; it is handed by reference to each KvMenuBar, and reset replaces
   * it rather than clearing it.
   */
  private Hashtable m_actions = new Hashtable();

  public Object createMenuItem(String name, String command,
                               boolean hasIcon, boolean enableProp, String groupName)
  {
    return new MenuAction(hasIcon ? getIconFromBundle(command) : null, command, m_propFile);
  }

  public Object createToggleMenuItem(String name, String command, String toggleCommand,
                                     boolean hasIcon, boolean enableProp, String groupName)
  {
    // Only the exact name "multitoggle" selects MultiToggleMenu; any other name, including
    // null-safe cases not checked here, gives a plain ToggleMenu.
    if (name.equals("multitoggle"))
    {
      return new MultiToggleMenu(hasIcon ? getIconFromBundle(command) : null, command,
                                 hasIcon ? getIconFromBundle(toggleCommand) : null, toggleCommand, m_propFile);
    }
    else
    {
      return new ToggleMenu(hasIcon ? getIconFromBundle(command) : null, command,
                            hasIcon ? getIconFromBundle(toggleCommand) : null, toggleCommand, m_propFile);
    }
  }

  public Object createSwitchMenuItem(String name, String command, String switchCommand,
                                     boolean hasIcon, boolean enableProp, String groupName)
  {
    // Asking for the controller here creates the card panel if none exists yet, so any switch item
    // turns the bar into a multi-menu bar.
    return new SwitchMenu(hasIcon ? getIconFromBundle(command) : null, command,
                          getSwitchMenuController(), switchCommand, m_propFile);
  }

  public Object createRepeatMenuItem(String name, String command, int min, int max,
                                     boolean hasIcon, boolean enableProp, String groupName)
  {
    return new RepeatMenu(hasIcon ? getIconFromBundle(command) : null, command, m_propFile, min, max);
  }

  public Object createMaskChangeMenuItem(String name, String command,
                                         boolean hasIcon, boolean enableProp, String groupName)
  {
    return null;
  }

  public void addMenuItem(Object item)
  {
    // A second item with the same command replaces the first in the map, so getMenuAction finds
    // only the later one, though both stay in their containers.
    m_actions.put(((MenuAction)item).getActionCommand(), item);

    if (m_popup != null)
    {
      ((MenuAction)item).setSingleLineJustification(32);
      ((MenuAction)item).setJustification(32);
      m_popup.addMenuItem((MenuAction)item);
      ((MenuAction)item).setPopupItem(true);
    }
    else
    {
      // Outside a submenu, createMenu must have been called first, because m_currentPanel is the
      // container used here.
      m_currentPanel.add((MenuAction)item);
      ((MenuAction)item).setJustification(34);
    }

    ((MenuAction)item).updateText();
  }

  public void createSubMenu(String command, boolean hasIcon, String labelText)
  {
    Image image = getIconFromBundle(command);
    MenuAction m = new MenuAction(image, command, m_propFile);
    // Added before m_popup is replaced, so the submenu's own button lands in the enclosing row (or
    // the outer popup when nested).
    addMenuItem(m);
    // Items added until finishSubMenu go into this popup. finishSubMenu sets m_popup to null
    // rather than restoring an outer popup, so after a nested submenu closes, items go to the row.
    m_popup = new KvPopupMenu (true, true);
    m_popup.setPopupOrientation(KvPopupMenu.VERTICAL);
    m.addActionListener(new PopupAdapter(m, m_popup));
    m.updateText();
  }

  public void finishSubMenu(String groupName)
  {
    m_popup = null;
  }

  private Object lastMenuId;

  public void createMenu(String menuId)
  {
    // On the second createMenu the first row already exists without a card panel;
    // createMultiMenuPanel moves it into the card panel under the previous menu id.
    if (m_currentPanel != null && m_menuPanel == null) createMultiMenuPanel();
    this.lastMenuId = menuId;
    m_currentPanel = new KvPanel(new GridLayout(1,6));
    if (m_menuPanel != null)
    {
      m_menuPanel.add(m_currentPanel, menuId);
    }

  }

  public void finishMenu(String menuId)
  {
    if (m_currentPanel != null)
    {
      int cnt = m_currentPanel.getComponentCount();
      // Pads the row to six cells with disabled buttons, e.g. four items get two fillers; a row
      // with six or more items gets none.
      for (int i=cnt; i<6; i++ )
      {
        LabelDef ld = new KvButton();
        ld.setEnabled(false);
        m_currentPanel.add(ld);
      }
    }
  }

  protected void createMultiMenuPanel()
  {
    m_menuPanel = new KvPanel(new CardLayout());
    getSwitchMenuController();
    if (m_currentPanel != null)
    {
      // Re-registers the row built before the card panel existed, under the id recorded by the
      // last createMenu.
      m_menuPanel.add(m_currentPanel, lastMenuId);
    }
  }

  public void finishMenuDef() {}

  public void
  addAlternativeCommand(String command) {}

  public void
  createMenuDef(String menuName, String propFile, String imageBundleName, String groupDef)
  {
    // Clears everything from a previous definition, so one builder instance can be reused for
    // several menu files.
    reset();
    m_propFile = propFile;

    if (imageBundleName != null)
    {
      try
      {
        m_imageBundle = ResourceBundle.getBundle(imageBundleName);
      }
      catch (Exception e)
      {
        // A bundle that fails to load is only logged; m_imageBundle stays null after reset, and
        // every icon lookup then returns null.
        CAT.kebaDebug("", e);
      }
    }
  }

  protected Image
  getIconFromBundle(String iconId)
  {
    Image im = null;

    if (m_imageBundle == null) return null;

    try
    {
      // The key is the id plus ".image", e.g. "save" looks up "save.image"; a missing key throws
      // MissingResourceException, which is logged and yields null.
      String s = m_imageBundle.getString(iconId + ".image");
      if (s != null)
      {
        im = ImageLoader.loadStdIcon(s);
      }
    }
    catch (MissingResourceException ex)
    {
      CAT.kebaDebug("", ex);
    }

    return im;
  }

  public MenuBarInterface getMenu()
  {
    KvMenuBar prop = null;

    if (m_menuPanel != null)
    {
      // When a card panel exists, it contains every row, so the bar exposes all menus and the
      // controller can switch between them.
      prop = new KvMenuBar(m_menuPanel, m_actions, m_switchController);
    }
    else
    {
      prop = new KvMenuBar(m_currentPanel, m_actions, m_switchController);
    }
    return prop;
  }

  protected SwitchMenuController getSwitchMenuController()
  {
    // Creates the card panel and controller lazily; the controller shares that panel's CardLayout
    // instance.
    if (m_menuPanel == null) createMultiMenuPanel();
    if (m_switchController == null)
    {
      m_switchController = new SwitchMenuController(m_menuPanel, (CardLayout)m_menuPanel.getLayout());
    }

    return m_switchController;
  }


  public void reset()
  {
    m_imageBundle = null;
    m_propFile = null;
    m_popup = null;
    m_menuPanel = null;
    m_currentPanel = null;
    m_switchController = null;
    m_actions = new Hashtable();
  }

  public String getMenuFileName()
  {
    // The config property "MenuFile" overrides the default classpath resource.
    return Config.getStringProperty("MenuFile", "/com/garravan/kemro/kv/menu/menu.xml");
  }
}
