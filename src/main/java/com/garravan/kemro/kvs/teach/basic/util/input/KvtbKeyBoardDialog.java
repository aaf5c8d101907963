/*
 * Adapts the keyboard interface to a KvtbKeyBoardDialogController without touching the dialog
 * directly. show, close and setModel each post a ChangeEvent through Utilities.invokeLater; that
 * event opens or closes the controller via KvtDialogFactory or calls its setModel. The
 * controller's open flag is checked before each open and close, so repeated requests have no extra
 * effect. A static list of instances lets closeActivePanels close every dialog that may be open.
 * The listener, addText and changeLocale methods do nothing.
 */
package com.garravan.kemro.kvs.teach.basic.util.input;

import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvExtendedKeyboardInterface;
import com.garravan.kemro.kv.input.KvExtendedKeyboardListener;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.util.Utilities;

import java.util.Vector;

public class KvtbKeyBoardDialog implements KvExtendedKeyboardInterface{

  private KvtbKeyBoardDialogController m_controller;
  /**
   * Every instance is added here when created or shown and removed when closed, so closeActivePanels
   * reaches every dialog that may be open.
   */
  private static Vector<KvtbKeyBoardDialog> m_dialogs = new Vector<>();

  public KvtbKeyBoardDialog(KvtbKeyBoardDialogController controller) {
    m_controller = controller;
    m_controller.setOwner(this);
    m_dialogs.addElement(this);
  }

  /**
   * Iterates over a snapshot because each close() removes its dialog from m_dialogs. A failure in
   * one dialog is logged at debug level and does not stop the others from closing.
   */
  protected static void closeActivePanels() {
    KvtbKeyBoardDialog[] dialogs = m_dialogs.toArray(new KvtbKeyBoardDialog[0]);
    int cnt = dialogs.length;
    for(int i = 0; i < cnt; i++) {
      try {
        dialogs[i].close();
      } catch (Throwable e) {
        KvtLogger.debug(KvtbKeyBoardDialog.class, e);
      }
    }
  }

  public void setExtendedListener(KvExtendedKeyboardListener l) {
  }

  public void addText(String text) {
  }
  
  /**
   * The instance leaves the list at once, but the real close happens later on the invokeLater
   * queue.
   */
  public void close() {
    m_dialogs.removeElement(this);
    Utilities.invokeLater(new ChangeEvent(ChangeEvent.CLOSE_DIALOG, m_controller));

  }

  public void setModel(KvAbstractKeyboardModelInterface widgetModel) {
    Utilities.invokeLater(new ChangeEvent(ChangeEvent.SET_MODEL, m_controller, widgetModel));

  }

  /**
   * The constructor already adds the instance, so this re-adds it only after a close. The contains
   * check and the add are synchronized together so two concurrent shows cannot add it twice.
   */
  public void show() {
    synchronized (m_dialogs) {
      if (!m_dialogs.contains(this)) {
        m_dialogs.addElement(this);
      }
    }
    Utilities.invokeLater(new ChangeEvent(ChangeEvent.OPEN_DIALOG, m_controller));


  }

  public void changeLocale() {

  }


  /**
   * Carries one deferred request (open, close or new model) for a controller, to be run by
   * Utilities.invokeLater.
   */
  private static class ChangeEvent implements Runnable {
    private final static int OPEN_DIALOG = 1;
    private final static int CLOSE_DIALOG = 2;
    private final static int SET_MODEL = 3;

    private int kind;
    private KvtbKeyBoardDialogController dialog;
    private KvAbstractKeyboardModelInterface widgetModel;

    private ChangeEvent(int kind, KvtbKeyBoardDialogController dialog) {
      this.kind = kind;
      this.dialog = dialog;
    }

    private ChangeEvent(int kind, KvtbKeyBoardDialogController dialog, KvAbstractKeyboardModelInterface widgetModel) {
      this.kind = kind;
      this.dialog = dialog;
      this.widgetModel = widgetModel;
    }

    /**
     * Open and close first check and then flip the controller's flag, so a second show while open,
     * or a close while already closed, does nothing. SET_MODEL is applied every time.
     */
    public void run() {
      switch(kind) {
        case OPEN_DIALOG:
          if(!dialog.isOpen()) {
            dialog.setOpen(true);
            KvtDialogFactory.openDialog(dialog);
          }
          break;
        case CLOSE_DIALOG:
          if(dialog.isOpen()) {
            dialog.setOpen(false);
            KvtDialogFactory.closeDialog(dialog);
          }
          break;
        case SET_MODEL:
          dialog.setModel(widgetModel);
          break;
      }
    }
  }
}
