package com.garravan.util;

/**
 * Shows the progress of a login.
 */
public interface LoginStateInterface
{
  public void setNote( String note );

  public void setProgressState( int state );

  /**
   * Ends the display when the login is done.
   */
  public void finish();

  /**
   * @return <code>true</code> if the display is ended (e.g. cancelled by the user)
   */
  public boolean isFinished();
}
