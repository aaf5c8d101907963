/*
 * Implements the catalog access calls on top of the HMI IO service, creating a new group wrapper
 * for each createGroup call. Service failures are logged rather than thrown. getDeviceInfo and
 * getSubItems then return null and writeIOItem returns normally, so callers must check for null
 * and cannot tell that a write failed.
 */
package com.garravan.kemro.kvs.teach.foundation.implementation;

import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccessGroup;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.plc.catalog.DeviceInfo;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;

import java.io.IOException;
import java.util.Vector;

public class KvtCatalogAccessViewStd implements KvtCatalogAccess.KvtCatalogAccessInterface {

  public KvtCatalogAccessGroup createGroup() {
    return new KvtCatalogAccessGroupViewStd();
  }

  public DeviceInfo getDeviceInfo(KCatHardwareObj obj) {
    // Unlike the other two methods, only network and IO exceptions are caught here; any other
    // exception reaches the caller.
    try {
      return (DeviceInfo)HmiIOService.getService().getDeviceInfo(obj);
    }
    catch (NetworkException e) {
      KvtLogger.error(this, "Exception getting device info: ", e);
    }
    catch (IOException e) {
      KvtLogger.error(this, "Exception getting device info: ", e);
    }
    return null;
  }

  public Vector getSubItems(KCatBaseObj obj) {
    try {
      return HmiIOService.getService().getSubItems(obj);
    }
    catch (Exception e) {
      KvtLogger.error(this, "Exception getting subitems: ", e);
    }
    return null;
  }

  public void writeIOItem(KCatBaseObj obj) {
    try {
      HmiIOService.getService().writeIOItem(obj);
    }
    catch (Exception e) {
      KvtLogger.error(this, "Exception writing IO item: ", e);
    }
  }
}
