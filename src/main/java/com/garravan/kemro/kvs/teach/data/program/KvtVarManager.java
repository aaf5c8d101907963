package com.garravan.kemro.kvs.teach.data.program;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

/**
 * Changes of variable values that must outlast the running program: writeBackValue makes the
 * actual value of a variable its saved value in the data file of its project, teach takes the
 * current position into a position variable and writes it back.
 */
public class KvtVarManager
{
  private static final String TAUGHT_TITLE = "VarManager.msg.titleTaught";
  private static final String TAUGHT_MSG   = "VarManager.msg.taught";

  private KvtVarManager()
  {
  }

  /**
   * Writes the actual value of the variable back as its saved value; on failure shows the error
   * (with the compiler errors of prj, or of the variable's project when prj is null).
   */
  public static boolean writeBackValue(KvtAbstractController controller, KStructVarWrapper var, KStructProject prj)
  {
    return writeBackValue(controller, var, prj, false);
  }

  /**
   * As writeBackValue(controller, var, prj); silent true only logs a failure.
   */
  public static boolean writeBackValue(KvtAbstractController controller, KStructVarWrapper var, KStructProject prj,
                                       boolean silent)
  {
    if (var == null)
      return false;
    boolean ok;
    try {
      ok = var.writeBackSaveValue();
    }
    catch (Exception e) {
      KvtLogger.error(KvtVarManager.class, "writeBackValue " + var.getKey(), e);
      ok = false;
    }
    if (!ok) {
      KvtLogger.warn(KvtVarManager.class, "writeBackValue failed: " + var.getKey());
      if (!silent)
        KvtErrMsgAdministrator.showError(KvtErrMsgAdministrator.ERR_TITLE,
                                         KvtErrMsgAdministrator.WRITE_BACK_SAVE_VALUES_ERR_MSG,
                                         prj != null ? prj : projectOf(var));
    }
    return ok;
  }

  /**
   * Teaches the variable (takes the current position into it). params may name the executing
   * project and program ({project, program}); the value is written back into the project given
   * there, else into the variable's own project, when writeBack is true. A failure shows the
   * teach error. key names the variable in the log.
   */
  public static boolean teach(KvtAbstractController controller, KStructVarWrapper var, Object[] params, String key,
                              boolean writeBack)
  {
    if (var == null)
      return false;
    boolean ok;
    try {
      ok = var.teachVariable();
    }
    catch (Exception e) {
      KvtLogger.error(KvtVarManager.class, "teach " + key, e);
      ok = false;
    }
    KStructProject prj = null;
    if (params != null && params.length > 0 && params[0] instanceof KStructProject)
      prj = (KStructProject) params[0];
    if (prj == null)
      prj = projectOf(var);
    if (!ok) {
      KvtLogger.warn(KvtVarManager.class, "teach failed: " + key);
      KvtErrMsgAdministrator.showError(KvtErrMsgAdministrator.ERR_TITLE, KvtErrMsgAdministrator.TEACH_ERR_MSG, prj);
      return false;
    }
    if (writeBack)
      return writeBackValue(controller, var, prj);
    return true;
  }

  private static KStructProject projectOf(KStructVarWrapper var)
  {
    KStructVar v = var.getRootVariable();
    return (v instanceof KStructNode) ? ((KStructNode) v).getKStructProject() : null;
  }

  /**
   * Tells that the variable key was taught: shows the message and closes it again after a
   * moment. Starts itself.
   */
  public static class CloseThread extends Thread
  {
    /** How long the message stays, in milliseconds. */
    private static final long SHOW_TIME = 1500;

    private final KvtAbstractController m_controller;
    private final KvtMessageDialogController m_dialog;

    public CloseThread(KvtAbstractController controller, String key)
    {
      super("KvtVarManager.CloseThread");
      m_controller = controller;
      m_dialog = new KvtMessageDialogController(null, KvtTranslation.getTranslationText(TAUGHT_TITLE),
                                                KvtTranslation.getTranslationText(TAUGHT_MSG) + " " + key, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK);
      setDaemon(true);
      m_controller.fireOpenDialog(m_dialog);
      start();
    }

    public void run()
    {
      try {
        Thread.sleep(SHOW_TIME);
      }
      catch (InterruptedException e) {
        // close at once
      }
      m_controller.fireCloseController(m_dialog);
    }
  }
}
