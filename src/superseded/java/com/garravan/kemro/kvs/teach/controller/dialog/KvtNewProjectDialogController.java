/*
 * Controller for a dialog that asks for a new project name and a new program name. It keeps both
 * names locally and hands them to the KvtNewPrjPrgListener when OK is chosen. setData validates
 * each entry with checkValue and shows an error dialog when the two names are equal, ignoring
 * case. After every change, checkMenu enables OK only while both names are non-blank.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;

public class KvtNewProjectDialogController
    extends KvtProjectEditDialogController {

  /**
   * Both names start as "" so checkMenu can trim them before any input, and OK starts disabled.
   */
  private String m_programname = "";

  private String m_projectname = "";

  private static final String ITEM_PROJECT_NAME = "NewProjectDialogProject";
  private static final String ITEM_PROGRAM_NAME = "NewProjectDialogProgram";

  public KvtNewProjectDialogController(
      KvtProjectEditDialogController.KvtNewPrjPrgListener listener) {
    super(listener, null, null, 0);
  }

  public String getDialogTitle() {
    return getTranslationText("ProjectEditDialog.msg.titleProject");
  }

  protected KvtVisModel createVisModel() {
    KvtVisModel model = super.createVisModel();
    // Both input fields are limited to 32 characters, but only when they are text items.
    if (model != null) {
      KvtVisItem item = getVisItem(ITEM_PROJECT_NAME);
      if (item instanceof KvtTextVisItem) {
        ((KvtTextVisItem) item).setMaxInput(32);
      }
      item = getVisItem(ITEM_PROGRAM_NAME);
      if (item instanceof KvtTextVisItem) {
        ((KvtTextVisItem) item).setMaxInput(32);
      }
    }
    return model;
  }

  public Object getData(KvtVisItem item) {
    if (item.getKey().equals(ITEM_PROJECT_NAME)) {
      return m_projectname;
    } else if (item.getKey().equals(ITEM_PROGRAM_NAME)) {
      return m_programname;
    } else {
      return super.getData(item);
    }
  }

  public void setData(KvtVisItem item, Object value) {
    if (item.getKey().equals(ITEM_PROGRAM_NAME)) {
      // The error dialog does not prevent the assignment below. The name is still stored whenever
      // checkValue returns non-null.
      if (m_projectname != null && m_projectname.equalsIgnoreCase((String) value)) {
        showErrorDialog((String)value, 3, false);
      }
      // When checkValue returns null the previous name is kept, and the refresh below shows that
      // previous name again.
      if (checkValue((String) value, false) != null) {
        m_programname = (String) value;
      }
      fireVisItemChanged(ITEM_PROGRAM_NAME, KvtChangedEvent.VALUE);
    } else if (item.getKey().equals(ITEM_PROJECT_NAME)) {
      if (m_programname != null && m_programname.equalsIgnoreCase((String) value)) {
        showErrorDialog((String)value, 3, true);
      }
      if (checkValue((String) value, true) != null) {
        m_projectname = (String) value;
      }
      fireVisItemChanged(ITEM_PROJECT_NAME, KvtChangedEvent.VALUE);
    }
    checkMenu();
    super.setData(item, value);
  }

  protected void checkMenu() {
    // For example, project "A" with program "  " leaves OK disabled, because the blank name trims
    // to "".
    getCommandModel().setCommandEnabled("General.menu.ok",
        ! (m_programname.trim().equals("") || m_projectname.trim().equals("")));
  }

  /**
   * OK passes both names to the listener and then closes the dialog. Cancel closes without
   * notifying. Only other commands reach the superclass.
   */
  public void executeCommand(String commandKey) {
    if (commandKey.equals("General.menu.ok")) {
      m_listener.newNamesEntered(m_projectname, m_programname);
      fireCloseController(this);
    } else if (commandKey.equals("General.menu.cancel")) {
      fireCloseController(this);
    } else {
      super.executeCommand(commandKey);
    }
  }
}
