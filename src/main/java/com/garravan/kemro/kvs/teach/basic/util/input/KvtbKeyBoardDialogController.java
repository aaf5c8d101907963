/*
 * Base controller for keyboard input dialogs built from the shared KvtbDialog.xml resource. It
 * keeps the edited value in m_data, loads the initial value from the widget model in setModel, and
 * shows that value in every item except labels and groups. On OK it writes the value back; on
 * cancel it writes null. In both cases it then asks its owning KvtbKeyBoardDialog to close.
 * Subclasses convert values by overriding setData, getData and executeCommand.
 */
package com.garravan.kemro.kvs.teach.basic.util.input;

import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

public class KvtbKeyBoardDialogController extends KvtAbstractXmlDialogController {

  private static final String MENU_RESOURCE = "com/garravan/kemro/kvs/teach/basic/dialog/KvtbDialog.xml";

  protected KvAbstractKeyboardModelInterface m_widgetModel;
  /**
   * Holds the value being edited; setModel replaces it, and OK writes it to the widget model.
   */
  protected Object m_data = "";

  private KvtbKeyBoardDialog m_owner;

  public static final String KEY_TEXTAREA = "TextArea";

  public static final String KEY_PASSFIELD = "PassField";

  public static final String KEY_TEXTFIELD = "TextField";

  public static final String KEY_NUMFIELD = "NumField";

  public static final String KEY_BOOLFIELD = "BoolField";

  /**
   * Read and flipped by KvtbKeyBoardDialog's queued open and close events so a dialog is not
   * opened or closed twice.
   */
  protected boolean m_isOpen = false;

  protected boolean isOpen() {
    return m_isOpen;
  }

  protected void setOpen(boolean isOpen) {
    this.m_isOpen = isOpen;
  }

  /**
   * The visual model key gets the class name as a suffix, so each caller selects its own layout
   * from the same XML resource.
   */
  public KvtbKeyBoardDialogController(String className) {
    this("KvtbKeyBoardDialogController", "KvtbKeyBoardDialogController_" + className);
  }

  /**
   * Must be set before OK or cancel reaches executeCommand, which closes through it; the
   * KvtbKeyBoardDialog constructor sets it.
   */
  public void setOwner(KvtbKeyBoardDialog owner) {
    m_owner = owner;
  }

  protected KvtbKeyBoardDialogController(String commandKey, String visKey) {
    super(MENU_RESOURCE);
    setCommandModelKey(commandKey);
    setVisModelKey(visKey);
  }

  /**
   * Requires setModel to have supplied a non-null widget model; a null title becomes an empty
   * string.
   */
  public String getDialogTitle() {
    String title =  m_widgetModel.getTitle();
    return title != null ? title : "";
  }

  /**
   * A null widget model still resets the edited value, to an empty string.
   */
  protected void setModel(KvAbstractKeyboardModelInterface widgetModel) {
    m_widgetModel = widgetModel;
    if (m_widgetModel != null) {
      setData(null, m_widgetModel.getModelValue());
    }
    else {
      setData(null, "");
    }
  }

  public Object getData(KvtVisItem visItem) {
    if (visItem instanceof KvtLabelVisItem || visItem instanceof KvtGroupVisItem) {
      return super.getData(visItem);
    }
    return m_data;
  }

  public void setData(KvtVisItem visItem, Object data) {
     m_data = data;
  }

  /**
   * The value is written before the owner closes. Cancel writes null instead of the edited value.
   * Every command, including OK and cancel, is then passed on to the base class.
   */
  public void executeCommand(String commandKey) {
    if ("General.menu.ok".equalsIgnoreCase(commandKey)) {
      m_widgetModel.setModelValue(m_data);
      initialized = false;
      m_owner.close();
    } else if ("General.menu.cancel".equalsIgnoreCase(commandKey)) {
      initialized = false;
      m_widgetModel.setModelValue(null);
      m_owner.close();
    }
    super.executeCommand(commandKey);
  }
}
