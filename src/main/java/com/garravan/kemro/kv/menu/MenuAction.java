/*
 * A menu button that carries a command, an icon and the access properties other code reads: user
 * level, machine states and write access. It registers itself as its own action listener and
 * forwards each action to the listeners added with setListener. Its label is loaded from the
 * resource base BASE_NAME, using the command or an override text key.
 */
package com.garravan.kemro.kv.menu;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvMultiButton;
import com.garravan.util.MultiResourceBundle;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class MenuAction extends KvMultiButton implements ActionListener
{
  protected String m_command;
  protected Image m_icon;
  protected String BASE_NAME;

  /**
   * The default level is 1; KvPropertyMenuProcessor always sets its own value.
   */
  protected int m_userLevel = 1;
  /**
   * Null until setMachineState is called.
   */
  protected Integer[] m_machineState = null;
  protected boolean m_writeAccess = false;
  protected boolean m_disabledSinceStart = false;
  private String m_cmdTxtKey;
  private boolean m_hasText = true;
  private boolean isPopupItem;

  private boolean m_userEnabled=true;

  protected Vector m_listeners = new Vector(5);

  /**
   * Konstruktor für einen MenuAction - Button.<br>
   */
  public MenuAction(Image image, String command, String baseName)
  {
    BASE_NAME = baseName;
    m_command = command;
    m_icon = image;
    setImage(m_icon);
    setImagePosition(7);
    setActionCommand(command);
    // Every click goes through actionPerformed, which fans out to the m_listeners registered via
    // setListener.
    addActionListener(this);
  }

  public String getCommand()
  {
    return m_command;
  }

  public void updateText()
  {
    
    // Once setNoText is called, text updates are skipped for good, because no method sets the flag
    // back.
    if (!m_hasText) return;
    String txt;
    if (m_cmdTxtKey == null)
    {
      txt = MultiResourceBundle.getStringResource(BASE_NAME, m_command);
    }
    else
    {
      // The override key lets the label differ from the command, e.g. label key "KeyConfirm" for
      // command "alarmConfirm".
      txt = MultiResourceBundle.getStringResource(BASE_NAME, m_cmdTxtKey);
    }
    setText(txt);
  }

  public Dimension getPreferredSize()
  {
    Dimension d = super.getPreferredSize();
    if (isPopupItem & KvConstants.SUBMENU_BUT_W != -1)
    {
      // The width is forced only for popup items and only when the constant is not -1; the height
      // stays as computed.
      d.width = KvConstants.SUBMENU_BUT_W;
    }
    return d;
  }

  public void setPopupItem(boolean isMember)
  {
    isPopupItem = isMember;
  }

  public void actionPerformed(ActionEvent e)
  {
    // The size is read once, so a listener added while the event is being dispatched is not called
    // for that event.
    int size = m_listeners.size();
    for (int n=0;n<size; n++)
    {
      ((ActionListener)m_listeners.elementAt(n)).actionPerformed(e);
    }
  }

  public void setListener(ActionListener al)
  {
    m_listeners.addElement(al);
  }

  public boolean isDisabledSinceStart()
  {
    return m_disabledSinceStart;
  }

  public void setDisabledSinceStart(boolean b)
  {
    m_disabledSinceStart = b;
    // Disabling from the start also disables the button; passing false re-enables it.
    setEnabled(!b);
  }

  public Integer[] getMachineState()
  {
    return m_machineState;
  }

  public void setMachineState(Integer[] state)
  {
    // The array is stored as given, so later changes made through the caller's array are seen
    // here.
    m_machineState = state;
  }

  public int getUserLevel()
  {
    return m_userLevel;
  }

  public void setUserLevel(int user)
  {
    m_userLevel = user;
  }

  public boolean isWriteAccess()
  {
    return m_writeAccess;
  }

  public void setWriteAccess(boolean b)
  {
    m_writeAccess = b;
  }

  public void setCmdTextKey(String key)
  {
    m_cmdTxtKey = key;
  }

  public void setNoText()
  {
    m_hasText = false;
  }

  public boolean isUserEnabled()
  {
    return m_userEnabled;
  }

  public void setUserEnabled(boolean enabled)
  {
    // Only the flag is stored; unlike setDisabledSinceStart, it does not change the button's
    // enabled state.
    m_userEnabled = enabled;
  }

}
