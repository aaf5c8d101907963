/*
 * Contract for a set of readable catalog objects that are refreshed at a settable interval between
 * startUpdate and stopUpdate, and released with free.
 */
package com.garravan.kemro.kvs.teach.foundation;

import com.garravan.kemro.plc.catalog.KCatReadable;

public interface KvtCatalogAccessGroup {

  public void addObject(KCatReadable object);

  public void removeObject(KCatReadable object);

  public void removeAll();

  public void startUpdate();

  public void stopUpdate();

  public void setRefreshTime(long l);

  public void free();

}
