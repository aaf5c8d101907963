package com.garravan.util;

/**
 * Asks the logged in user to confirm a login request from another station.
 */
public interface UserConfirmInterface
{
  /**
   * Ends the question, e.g. when the request is withdrawn.
   */
  public void finish();
}
