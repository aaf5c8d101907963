/*
 * Turns a help id into a help file path using a helpmap bundle.
 */
package com.garravan.kemro.kv.help;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public interface KvHelpIdMapper
{
  public String getHelpFilePath(String helpID, ResourceBundle helpmap) throws MissingResourceException;
}
