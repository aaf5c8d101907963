/*
 * Builds one menu for a mask class from a resource bundle instead of a menu file. The class name
 * is mapped to a bundle name, a text-properties base and command renames. The bundle's keys, of
 * the form "<number>_<command>", are sorted by number. Each key's "|"-separated value is parsed
 * into a button's access settings. The builder is then driven through createMenuDef, createMenu,
 * addMenuItem and finishMenu. The builder must be a DefaultMenuBarBuilder, because icons, reset
 * and getMenu are reached through casts.
 */
package com.garravan.kemro.kv.menu;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.menu.xml.MenuBuilderInterface;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.KResourceManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvPropertyMenuProcessor 
{

  private static final Category CAT = Category.getInstance(KvPropertyMenuProcessor.class.getName());

  protected MenuBuilderInterface m_menuBuilder;
  protected Hashtable maskPropMap;
  protected Hashtable commandMap;
  protected Hashtable textPropMap;
  protected String m_textProp;

  public KvPropertyMenuProcessor(MenuBuilderInterface menuBuilder)
  {
    m_menuBuilder = menuBuilder;
    init();
  }

  private void init()
  {
    maskPropMap = new Hashtable();
    maskPropMap.put("com.garravan.kemro.kvs.alarm.AlarmMask", "KvtAlarmMenu");
    commandMap  = new Hashtable();
    commandMap.put("com.garravan.kemro.kvs.alarm.AlarmMask.KeyConfirm", "alarmConfirm");
    commandMap.put("com.garravan.kemro.kvs.alarm.AlarmMask.KeyConfirmAll", "alarmConfirmAll");
    textPropMap  = new Hashtable();
    textPropMap.put("com.garravan.kemro.kvs.alarm.AlarmMask", "com.garravan.kemro.kvs.teach.text.KvtAlarmTx");
  }

  public void go(String className, String menuId)
  {
    // For a class name not in the map, menuName is null and the bundle name becomes "menu.null".
    String menuName = (String)maskPropMap.get(className);
    m_textProp = (String)textPropMap.get(className);

    ResourceBundle bundle = KResourceManager.getResourceBundle("menu."+menuName, Locale.getDefault());

    Enumeration keys = bundle.getKeys();

    MenuAction action;

    // The image bundle name is null, so the builder keeps no bundle and createSimpleButton gets no
    // icons.
    m_menuBuilder.createMenuDef(className, m_textProp, null, "");
    m_menuBuilder.createMenu("mainMenu");

    Vector v = new Vector();

    while (keys.hasMoreElements())
    {
      v.addElement(keys.nextElement());
    }

    new Sorter().sort(v);

    int size = v.size();
    for (int n=0;n<size;n++)
    {
      String key = (String)v.elementAt(n);
      // E.g. "3_KeyConfirm" gives command "KeyConfirm", and the lookup "...AlarmMask.KeyConfirm"
      // renames it to "alarmConfirm".
      int pos = key.indexOf('_');
      String command = key.substring(pos+1);
      String cmd = (String)commandMap.get(className+"."+command);

      if (cmd == null)
      {
        cmd = command;
      }
      action = createSimpleButton(cmd, bundle.getString(key));
      // The text stays keyed by the bundle-side name, so the label is read under "KeyConfirm"
      // while the action command is "alarmConfirm".
      action.setCmdTextKey(command);
      m_menuBuilder.addMenuItem(action);
    }

    m_menuBuilder.finishMenu("mainMenu");
  }

  public void go(String className)
  {
  }

  private MenuAction createSimpleButton(String command, String text)
  {
    MenuAction action = new MenuAction(((DefaultMenuBarBuilder)m_menuBuilder).getIconFromBundle(command), command, m_textProp);

    // E.g. "W|U3|M1|M2" gives write access, user level 3 and machine states [1, 2]. Tokens are
    // trimmed and upper-cased first, so "u3" works too.
    StringTokenizer st = new StringTokenizer(text, "|");
    // Defaults to 0, which overrides MenuAction's own default of 1 when no user token is given.
    int user = 0;
    Vector state = new Vector();
    String prop;

    while (st.hasMoreElements())
    {
      prop = ((String)st.nextElement()).trim().toUpperCase();

      if (prop.startsWith("W"))
      {
        action.setWriteAccess(true);
      }
      else if (prop.startsWith("OK")
               || prop.startsWith("CANCEL")
               || prop.startsWith("DISABLED")
        )
      {
        // ignored
      }
      else if (prop.startsWith("M"))
      {
        try
        {
          state.addElement(Integer.valueOf(prop.substring(1)));
        }
        catch (NumberFormatException ex)
        {
           CAT.kebaDebug("", ex);
        }
      }
      else if (prop.startsWith("U"))
      {
        try
        {
          // A later user token overwrites an earlier one. An unparsable number, e.g. "UX", is
          // logged and leaves the level unchanged.
          user = Integer.parseInt(prop.substring(1));
        }
        catch (NumberFormatException ex)
        {
          CAT.kebaDebug("", ex);
        }
      }
      else
      {
        try
        {
          // A bare number such as "5" is also taken as the user level.
          user = Integer.parseInt(prop);
        }
        catch (NumberFormatException ex)
        {
          CAT.kebaDebug("", ex);
        }
      }
    }

    action.setUserLevel(user);

    Integer[] states = new Integer[state.size()];
    state.copyInto(states);
    action.setMachineState(states);

    // Placeholder commands are disabled from the start and never get label text.
    if (command.toLowerCase().indexOf("empty") > -1)
    {
      action.setDisabledSinceStart(true);
      action.setNoText();
    }
    return action;
  }

  public void reset()
  {
    ((DefaultMenuBarBuilder)m_menuBuilder).reset();
  }

  public MenuBarInterface getMenu()
  {
    return ((DefaultMenuBarBuilder)m_menuBuilder).getMenu();
  }

  class Sorter extends AbstractTreeSort
  {
    protected boolean compare(Object o1, Object o2)
    {
      // Compares by the integer before the first '_', so "10_a" and "2_b" compare as 10 and 2
      // rather than as text.
      int i1 = Integer.valueOf(((String)o1).substring(0, ((String)o1).indexOf('_'))).intValue();
      int i2 = Integer.valueOf(((String)o2).substring(0, ((String)o2).indexOf('_'))).intValue();

       return i1 < i2;
    }
  }
}
