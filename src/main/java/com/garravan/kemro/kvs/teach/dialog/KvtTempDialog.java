package com.garravan.kemro.kvs.teach.dialog;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtTempDialogController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;

/**
 * Defines a small temporary dialog which informs the user to wait while an
 * operation is executed.
 */
public class KvtTempDialog
{
  private KvtTempDialogController controller;
  private KvtAbstractController caller;

  /**
   * Creates a temporary dialog.
   * 
   * @param caller invoker of the dialog, needed by controller framework
   * @param title title of the dialog
   * @param text displayed to the user inside the dialog
   */
  public KvtTempDialog(KvtAbstractController caller, String title, String text)
  {
    this.caller = caller;
    // One controller is created here, so show and close act on the same instance; close is
    // meaningful only after show.
    controller = new KvtTempDialogController(title, text);
  }

  /**
   * Shows the dialog. After the execution of the operation has elapsed it must
   * be closed by calling {@link #close()}.
   */
  public void show()
  {
    caller.fireOpenDialog(controller);
  }

  public void close()
  {
    // Closes the controller that show opened through the same caller.
    caller.fireCloseController(controller);
  }
}
