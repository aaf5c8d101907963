package com.garravan.kemro.kv.util;

import com.garravan.util.AbstractLanguageUnitChanger;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageManager;

public class KvLanguageManager extends LanguageManager {

  /**
 * @invariant the eventssender is initialized before the first event will be send.
 */
  private boolean initialized = false;

  /**
   * Lazily creates the shared instance on first call.
   */
  public static LanguageManager sharedInstance() {
    if (languageManagerObject == null) {
      languageManagerObject = new KvLanguageManager();
    }
    return languageManagerObject;
  }


  /**
 * create and send to all registered Listener a LanguageChangedEvent
 * if and only if the eventssender is initialized and at least one Listener is registered.
 */
  protected void fireLanguageChangedEvent(LanguageChangedEvent e) {
    // via event sender initialized 
    if (initialized) {
      // Listener is registered
      if (listenerList.getListenerCount() > 0) {
        AbstractLanguageUnitChanger a = AbstractLanguageUnitChanger
                  .getInstance();
        a.initChanger(e.getLocalString(), e, listenerList.getListenerList());
        a.start();
      }
    }
    // The first call never dispatches. It only arms the manager, so the first language-change
    // event is always dropped. Later events go out only when listeners exist.
    initialized = true;
  }


} // class KvLanguageManager
