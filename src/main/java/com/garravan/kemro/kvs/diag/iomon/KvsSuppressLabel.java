/*
 * Label that ignores mouse-press events and passes every other mouse event on to KvLabel's normal
 * handling.
 */
package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.kemro.kv.widgets.KvLabel;

import java.awt.event.MouseEvent;

public class KvsSuppressLabel extends KvLabel {
  
  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() != MouseEvent.MOUSE_PRESSED) {
      super.processMouseEvent(e);
    }
  }

}
