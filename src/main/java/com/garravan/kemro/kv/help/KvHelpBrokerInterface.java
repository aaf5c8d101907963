/*
 * Requests help by id and manages the helpmap file list used for lookups, adding the id-to-path
 * mapping contract.
 */
package com.garravan.kemro.kv.help;

public interface KvHelpBrokerInterface extends KvHelpIdMapper
{
  public void showHelp(String helpID);
  public void showHelp(String helpID, String missingHelpDlgInfo);
  public void setMaskHelpID(String maskHelpID);
  public String getMaskHelpID();
  public boolean isHelpMapSet();
  public void setHelpIdMapper(KvHelpIdMapper mapper);
  public void addMapfile(String file);
  public boolean removeMapfile(String file);
}
