/*
 * Static access point that forwards every catalog call (group creation, sub-item lookup, IO writes
 * and device info) to one implementation installed with setImplementation; a later call to
 * setImplementation replaces it. The implementation lives in a static field shared by all callers.
 * It must be installed before any other method runs, or each forwarding call throws a
 * NullPointerException.
 */
package com.garravan.kemro.kvs.teach.foundation;

import com.garravan.kemro.plc.catalog.DeviceInfo;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;

import java.util.Vector;

public class KvtCatalogAccess {

  //--> internal class KvtCatalogAccessInterface

  public interface KvtCatalogAccessInterface {

    public KvtCatalogAccessGroup createGroup();

    public Vector getSubItems(KCatBaseObj obj);

    public void writeIOItem(KCatBaseObj obj);

    public DeviceInfo getDeviceInfo(KCatHardwareObj obj);

  }

  //<-- internal class KvtCatalogAccessInterface

  private static KvtCatalogAccessInterface implementation;

  public static void setImplementation(KvtCatalogAccessInterface impl) {
    implementation = impl;
  }

  public static KvtCatalogAccessGroup createGroup() {
    return implementation.createGroup();
  }

  public static Vector getSubItems(KCatBaseObj obj) {
    return implementation.getSubItems(obj);
  }

  public static void writeIOItem(KCatBaseObj obj) {
    implementation.writeIOItem(obj);
  }

  public static DeviceInfo getDeviceInfo(KCatHardwareObj obj) {
    return implementation.getDeviceInfo(obj);
  }
}
