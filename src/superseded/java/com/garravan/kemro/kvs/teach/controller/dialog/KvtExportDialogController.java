/*
 * Controller for an export dialog in which the user picks host or device through two check boxes.
 * Both boxes are derived from the single flag m_isHost, so at most one of them appears selected.
 * When any command arrives, the controller reports OK or CANCEL to the listener and then closes.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;

public class KvtExportDialogController extends KvtAbstractXmlDialogController {

  /**
   * True means the host box is selected; host is the default.
   */
  private boolean m_isHost = true;

  private KvtControllerResponseListener m_listener;

  /**
   * Must be called before executeCommand, which calls the listener without a null check.
   */
  public void setDialogController(KvtControllerResponseListener listener) {
    m_listener = listener;
    getDialogTitle();
  }

  public String getDialogTitle() {
    return getTranslationText("KvtExportDialogController.title");
  }

  public boolean exportOnHost() {
    return m_isHost;
  }

  public KvtVisModel createVisModel() {
    KvtVisModel model = super.createVisModel();
    model.getVisItem("KvtExportDialogController.box.host").setData(new Boolean(m_isHost));
    model.getVisItem("KvtExportDialogController.box.device").setData(new Boolean(!m_isHost));
    return model;
  }

  public Object getData(KvtVisItem item) {
    if (item.getKey().equals("KvtExportDialogController.box.host")) {
      return new Boolean(m_isHost);
    } else if (item.getKey().equals("KvtExportDialogController.box.device")) {
      return new Boolean(!m_isHost);
    } else {
      return super.getData(item);
    }
  }

  public void setData(KvtVisItem item, Object value) {
    // Only a true value changes the flag, so unchecking a box changes nothing. Both boxes are then
    // refreshed, and the view falls back to the one consistent selection.
    if (value instanceof Boolean && ((Boolean) value).booleanValue()) {
      if (item.getKey().equals("KvtExportDialogController.box.host")) {
        m_isHost = true;
      } else if (item.getKey().equals("KvtExportDialogController.box.device")) {
        m_isHost = false;
      }
    }
    fireVisItemChanged("KvtExportDialogController.box.host", KvtChangedEvent.VALUE);
    fireVisItemChanged("KvtExportDialogController.box.device", KvtChangedEvent.VALUE);
  }

  /**
   * Any command other than OK is reported as CANCEL, and the dialog is closed after the listener
   * has responded.
   */
  public void executeCommand(String commandKey) {
    if (commandKey.equalsIgnoreCase("General.menu.ok")) {
      m_listener.respond(this, "OK");
    } else {
      m_listener.respond(this, "CANCEL");
    }
    fireCloseController(this);
    super.executeCommand(commandKey);
  }
}
