/*
 * Shutdown manager that saves the current user's name, password and write permission into Config
 * under the keys lastUser, userPwd and userWriteAccess before the inherited shutdown notification
 * runs.
 */
package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.util.BasicShutDownManager;
import com.garravan.util.Config;

public class KvsShutDownManager extends BasicShutDownManager {
    private static final Category CAT = Category.getInstance(KvsShutDownManager.class.getName());

  /**
   * Returns a reference to the KvsShutDownManager singleton object
   */
    public static BasicShutDownManager getInstance() {
    if (m_instance == null) {
      m_instance = new KvsShutDownManager();
    }
    return m_instance;
  }

  /**
   * Does the necessary action befor application will be shut down
   */
    protected void notifyShutDown() {
    try {
      AbstractUser user = KvFrame.getInstance().getCurrentUser();
      if (user != null) {
        Config.writeProperty("lastUser", user.getName());
        Config.writeProperty("userPwd", user.getPassword());
        Config.writeBooleanProperty("userWriteAccess", user.hasWritePermission());
      }
    } catch (Exception e) {
      CAT.kebaDebug("",e);
    }
    // Failures while reading the user or writing Config are only logged, so this base notification
    // is still reached.
    super.notifyShutDown();
  }

}
