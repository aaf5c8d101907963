package com.garravan.util;

/**
 * Asks the user for the host of the controller.
 */
public abstract class SelectHost
{
  /** the shared instance, installed by the subclass */
  public static SelectHost instance = null;

  public static SelectHost getSharedInstance()
  {
    return instance;
  }

  /**
   * Asks for the host name.
   *
   * @param windowName the title of the dialog
   * @param modal <code>true</code> for a modal dialog
   * @return the host name chosen
   */
  public abstract String getHostName( String windowName, boolean modal );
}
