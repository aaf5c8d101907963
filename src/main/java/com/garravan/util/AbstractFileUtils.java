package com.garravan.util;

import java.io.File;

/**
 * File operations of the platform; the subclass installs the shared instance.
 */
public abstract class AbstractFileUtils
{
  /** the shared instance */
  protected static AbstractFileUtils m_instance = null;

  public static AbstractFileUtils getSharedInstance()
  {
    return m_instance;
  }

  /**
   * Tells whether the path is the root of a file system.
   */
  public abstract boolean isRoot( File path );
}
