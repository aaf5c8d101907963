/*
 * Lets a cell item be marked as showing a forced value and queried for that mark.
 */
package com.garravan.kemro.kvs.diag.iomon.treeview;

public interface IOMonForceItem 
{
  public void setForced(boolean forced);
  
  public boolean isForced();
}
