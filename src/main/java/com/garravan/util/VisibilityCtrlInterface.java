package com.garravan.util;

/**
 * Decides, besides the user level, whether a control is visible and enabled.
 */
public interface VisibilityCtrlInterface
{
  public boolean isVisible();

  public boolean isEnabled();
}
