/*
 * Supplies keyboard objects for each input type, all shown on the same root panel. Each create
 * method builds one KvKeybDialog for its kind on the first call, keeps it in a field and registers
 * it in m_keybordList. Later calls reuse that dialog and wrap it in a new keyboard object.
 * closeActivePanels walks the registered list and hides every dialog in it.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.input.KvExtendedKeyboardInterface;
import com.garravan.kemro.kv.input.KvKeyboardFactoryInterface;
import com.garravan.kemro.kv.input.KvKeyboardInterface;

import rentaria.awt.ERootPanel;

import java.util.Vector;

public class KvKeyboardFactory implements KvKeyboardFactoryInterface {

  /**
   * One dialog per keyboard kind; each field stays null until its create method first runs and is
   * never replaced afterwards.
   */
  protected KvKeybDialog m_singleLineAlfaKeyboardDiag;

  protected KvKeybDialog m_singleLineAlfaKeyboardExtDiag;

  protected KvKeybDialog m_singleLineAlfaKeyboardDiagEncrypted;

  protected KvKeybDialog m_multiLineAlfaKeyboardDiag;

  protected KvKeybDialog m_dateKeyboardDiag;

  protected KvKeybDialog m_numKeyboardDiag;

  protected KvKeybDialog m_booleanKeyboardDiag;

  protected KvKeybDialog m_digIOKeyboardDiag;

  protected KvKeybDialog m_analogIOKeyboardDiag;

  protected KvKeybDialog m_bitKeyboardDiag;

  protected KvKeybDialog m_byteArrayKeyboardDiag;

  /**
   * The parent panel for every dialog this factory creates.
   */
  protected ERootPanel root;

  /**
   * Holds every dialog created here plus any passed to addKvKeybDialog; closeActivePanels hides
   * all of them.
   */
  protected Vector m_keybordList = new Vector();

  private static final Category CAT = Category.getInstance(
      KvKeyboardFactory.class.getName());

  public KvKeyboardFactory(ERootPanel root) {

    this.root = root;

  }

  public KvKeyboardInterface createSingleLineAlfanumKeyboard() {
    // The null check makes dialog creation lazy, so every keyboard of this kind returned from
    // repeated calls shares one dialog.
    if (m_singleLineAlfaKeyboardDiag == null) {
      m_singleLineAlfaKeyboardDiag = new KvKeybDialog(root);
      addKvKeybDialog(m_singleLineAlfaKeyboardDiag);
    }
    // Second flag true marks single-line entry (the multi-line factory passes false). Third flag
    // true is passed only by the encrypted variant, which also gets its own separate dialog.
    return new KvAlfanumKeyboard(m_singleLineAlfaKeyboardDiag, true, false);
  }

  public KvExtendedKeyboardInterface createSingleLineAlfanumExtKeyboard() {
    if (m_singleLineAlfaKeyboardExtDiag == null) {
      m_singleLineAlfaKeyboardExtDiag = new KvKeybDialog(root);
      addKvKeybDialog(m_singleLineAlfaKeyboardExtDiag);
    }
    return new KvExtendedAlfanumKeyboard(m_singleLineAlfaKeyboardExtDiag, true);
  }

  public KvKeyboardInterface createSingleLineAlfanumKeyboardEncrypted() {
    if (m_singleLineAlfaKeyboardDiagEncrypted == null) {
      m_singleLineAlfaKeyboardDiagEncrypted = new KvKeybDialog(root);
      addKvKeybDialog(m_singleLineAlfaKeyboardDiagEncrypted);
    }
    // Same as the single-line keyboard but with the third flag set, on a dialog that is not shared
    // with the plain single-line keyboard.
    return new KvAlfanumKeyboard(m_singleLineAlfaKeyboardDiagEncrypted, true,
        true);
  }

  public KvKeyboardInterface createMultiLineAlfanumKeyboard() {
    if (m_multiLineAlfaKeyboardDiag == null) {
      m_multiLineAlfaKeyboardDiag = new KvKeybDialog(root);
      addKvKeybDialog(m_multiLineAlfaKeyboardDiag);
    }
    return new KvAlfanumKeyboard(m_multiLineAlfaKeyboardDiag, false, false);
  }

  public KvKeyboardInterface createDateTimeChooser() {
    if (m_dateKeyboardDiag == null) {
      m_dateKeyboardDiag = new KvKeybDialog(root);
      addKvKeybDialog(m_dateKeyboardDiag);
    }
    return new KvDateTimeChooser(m_dateKeyboardDiag);
  }

  public KvKeyboardInterface createNumKeyboard() {
    if (m_numKeyboardDiag == null) {
      m_numKeyboardDiag = new KvKeybDialog(root);
      addKvKeybDialog(m_numKeyboardDiag);
    }
    return new KvNumKeypad(m_numKeyboardDiag);
  }

  public KvKeyboardInterface createBooleanKeyboard() {
    if (m_booleanKeyboardDiag == null) {
      m_booleanKeyboardDiag = new KvKeybDialog(root);
      addKvKeybDialog(m_booleanKeyboardDiag);
    }
    return new KvBoolKeyboard(m_booleanKeyboardDiag);
  }

  public KvKeyboardInterface createDigIOKeyboard() {
    if (m_digIOKeyboardDiag == null) {
      m_digIOKeyboardDiag = new KvKeybDialog(root);
      addKvKeybDialog(m_digIOKeyboardDiag);
    }
    return new KvDigIOKeyboard(m_digIOKeyboardDiag);
  }

  public KvKeyboardInterface createAnalogIOKeyboard() {
    if (m_analogIOKeyboardDiag == null) {
      m_analogIOKeyboardDiag = new KvKeybDialog(root);
      addKvKeybDialog(m_analogIOKeyboardDiag);
    }
    return new KvAnalogIOKeyboard(m_analogIOKeyboardDiag);
  }

  public void closeActivePanels() {
    // The size is read once, so the loop covers the dialogs registered when the call starts.
    int max = m_keybordList.size();
    for (int i = 0; i < max; i++) {
      // A failure while hiding one dialog is logged and the loop goes on to hide the rest.
      try {
        KvKeybDialog dialog = (KvKeybDialog) m_keybordList.elementAt(i);
        dialog.hideDialog();
      } catch (Throwable t) {
        CAT.kebaDebug("", t);
      }
    }
  }

  public KvKeyboardInterface createBitKeyboard() {
    if (m_bitKeyboardDiag == null) {
      m_bitKeyboardDiag = new KvKeybDialog(root);
      addKvKeybDialog(m_bitKeyboardDiag);
    }
    return new KvBitKeyboard(m_bitKeyboardDiag);
  }

  public KvKeyboardInterface createByteArrayKeyboard() {
    if (m_byteArrayKeyboardDiag == null) {
      m_byteArrayKeyboardDiag = new KvKeybDialog(root);
      addKvKeybDialog(m_byteArrayKeyboardDiag);
    }
    return new KvByteArrayKeyboard(m_byteArrayKeyboardDiag);
  }

  /**
   * No duplicate check is made, so a dialog added twice is hidden twice by closeActivePanels.
   */
  public void addKvKeybDialog(KvKeybDialog dialog) {
    m_keybordList.addElement(dialog);
  }
}
