/*
 * Supplies host selection through SelectHost by showing a SelectHostDialog and returning the host
 * name it reports; getSharedInstance lazily creates one KvsSelectHost in the inherited instance
 * field on its first call.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kvs.dialog.SelectHostDialog;
import com.garravan.util.SelectHost;

/**
 * &lt;<code>KvsSelectHost</code>&gt;
 * <p>PLC Host select dialog</p>
 */

public class KvsSelectHost extends SelectHost {

  /**
   * get the shared instance of a KvsSelectHost
   */
  public static SelectHost getSharedInstance() {
    if (instance == null) instance = new KvsSelectHost();
    return instance;
  }

  public String getHostName(String windowName, boolean modal) {
    SelectHostDialog hostDlg = new SelectHostDialog(windowName,modal);
    hostDlg.startInterrupted(true);
    hostDlg.showDialog();
    return hostDlg.getHostName();
  }

}
