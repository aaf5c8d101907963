package com.garravan.kemro.kv.control;

import java.util.EventObject;

/**
 * The logged-in user changed: carries the new user's level, name and write permission, by which
 * masks and widgets show or enable themselves. The source is the user.
 */
public class VisibilityChangeEvent extends EventObject {

  private int m_level;
  private String m_name;
  private boolean m_writePermission;

  public VisibilityChangeEvent(Object source, int level, String name, boolean writePermission) {
    super(source);
    m_level = level;
    m_name = name;
    m_writePermission = writePermission;
  }

  /**
   * The user level.
   */
  public int getLevel() {
    return m_level;
  }

  /**
   * The user name.
   */
  public String getName() {
    return m_name;
  }

  public boolean getWritePermission() {
    return m_writePermission;
  }
}
