/*
 * Collects candidate variables, either from a given vector or from a program plus the project
 * variables declared for that program, and drops persistent ones. It then deletes the unreferenced
 * ones. With quiet set, init deletes at once. Otherwise the user confirms in an OK/Cancel list
 * dialog, and the controller calls respond, which runs delete. The fields set by init (caller,
 * variables, quiet) are read again later by delete. delete shows a progress monitor while removing
 * variables, then opens either a summary or the project-changed dialog.
 */
package com.garravan.kemro.kvs.teach.dialog;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListDisplayDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListDisplayDialogControllerOkCancel;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.network.TcStructuralNode;

import java.util.Vector;

public class KvtCleanVariableDialog implements KvtControllerResponseListener
{
  /**
   * Used to open dialogs and fetch translated texts. It stays null if the program constructor
   * finds no candidates.
   */
  private KvtAbstractController control;
  /**
   * Candidate variables; both getVariableList and delete skip the ones that are still referenced.
   */
  private Vector variables;
  /**
   * When true, deletion runs without confirmation and without any warning, error or result dialog.
   */
  private boolean quiet = false;

  public KvtCleanVariableDialog(Vector vars, KvtAbstractController caller)
  {
    init(vars, caller, false);
  }

  /**
   * If the program yields no candidates, init is never called, so no dialog appears even when
   * quiet is false.
   */
  public KvtCleanVariableDialog(KStructProgram program, KvtAbstractController caller, boolean quiet)
  {
    Vector vars = new Vector();
    buildProgramVarList(program, vars);
    if (vars.size() > 0)
    {
      init(vars, caller, quiet);
    }
  }

  private void init(Vector v, KvtAbstractController caller, boolean quiet)
  {
    control = caller;
    variables = v;
    this.quiet = quiet;

    KvtDefaultListModel list = getVariableList();
    // Only unreferenced variables are counted here, so a vector whose entries are all referenced
    // takes the warning branch.
    if (((KvDefaultListModel) list).getDataCount() > 0)
    {
      if (this.quiet)
      {
        delete();
      }
      else
      {
        // display choice dialog
        KvtListDisplayDialogControllerOkCancel dlg = new KvtListDisplayDialogControllerOkCancel(this, list);
        // The dialog reports the pressed button through respond, and deletion happens there.
        caller.fireOpenDialog(dlg);
      }
    }
    else // variable list is empty
    {
      // Quiet mode with nothing to delete ends silently.
      if (!quiet)
      {
        // display error dialog
        caller.fireOpenDialog(new KvtMessageDialogController(null, //
            caller.getTranslationText("VarMonitorMask.msg.titleDeleteAll"), //
            caller.getTranslationText("VarMonitorMask.msg.noVarsFound"), //
            KvtMessageDialogController.MESSAGE_WARN, KvtMessageDialogController.OK));

      }
    }
  }

  /**
   * Appends the project's own non-persistent variables first, then each program's non-persistent
   * variables in program order. A null project adds nothing.
   */
  protected void buildProjectVarList(KStructProject project, Vector vars)
  {
    if (project != null)
    {
      // build variable list from project variables
      for (int j = 0; j < project.variables.getChildCount(); ++j)
      {
        KStructVar v = (KStructVar) project.variables.getChild(j);
        if (!isVariablePersistent(v))
        {
          vars.addElement(v);
        }
      }

      // build variable list from program variables
      int cnt = project.programs.getChildCount();

      for (int i = 0; i < cnt; i++)
      {
        KStructProgram program = (KStructProgram) project.programs.getChild(i);

        for (int k = 0; k < program.variables.getChildCount(); ++k)
        {
          KStructNode node = program.variables.getChild(k);
          if (!isVariablePersistent(node))
          {
            vars.addElement(node);
          }
        }
      }
    }
  }

  protected void buildProgramVarList(KStructProgram program, Vector vars)
  {
    if (program != null)
    {
      // The program's node is compared below with each project variable's declaration node.
      TcStructuralNode tcn = ((KStructNode) program).getTcStructuralNode();
      KStructProject project = ((KStructNode) program).getKStructProject();

      // build variable list from project variables
      for (int j = 0; j < project.variables.getChildCount(); ++j)
      {
        KStructVar v = (KStructVar) project.variables.getChild(j);
        // A project variable is taken only when it is declared in this program's node and is not
        // persistent.
        if (tcn.equals(((KStructNode) v).getTcStructuralNode().getDeclarationNode()) && !isVariablePersistent(v))
        {
          vars.addElement(v);
        }
      }

      // build variable list from program variables
      for (int k = 0; k < program.variables.getChildCount(); ++k)
      {
        KStructNode node = program.variables.getChild(k);
        if (!isVariablePersistent(node))
        {
          vars.addElement(node);
        }
      }
    }
  }

  /**
   * A wrapper is judged by its own attribute alone. A variable counts as persistent if it or its
   * type carries the attribute. For example, a variable without the attribute whose type has it
   * returns true. Any other object returns false.
   */
  private boolean isVariablePersistent(Object o)
  {
    if (o instanceof KStructVarWrapper)
    {
      return ((KStructVarWrapper) o).containsAttribute("persistent");
    }
    else
    {
      if (o instanceof KStructVar)
      {
        if (((KStructVar) o).containsAttribute("persistent"))
        {
          return true;
        }
        // Reassigning o hands the variable's type to the type check below.
        o = ((KStructVar) o).getKStructType();
      }
      if (o instanceof KStructType)
      {
        return ((KStructType) o).containsAttribute("persistent");
      }
    }
    return false;
  }

  /**
   * Builds the keys that the confirmation dialog shows, applying the same unreferenced filter that
   * delete uses.
   */
  private KvtDefaultListModel getVariableList()
  {
    KvtDefaultListModel buf = new KvtDefaultListModel();
    for (int i = 0; i < variables.size(); ++i)
    {
      KStructVar v = (KStructVar) variables.elementAt(i);
      if (!v.isReferenced())
      {
        ((KvDefaultListModel) buf).addData(((KStructNode) v).getKey());
      }
    }
    return buf;
  }

  private void delete()
  {
    // The monitor appears after 1 ms and closes itself after 15000 ms unless it is closed at the
    // end of this method.
    KvtProgressMonitor.showProgressMonitor(control.getTranslationText("VarMonitorMask.msg.titleDeleteAllTmp"), //
        control.getTranslationText("VarMonitorMask.msg.contentDeleteAllTmp"), 1, 15000);
    // Holds only the keys of variables actually removed, for the summary dialog.
    KvtDefaultListModel buf = new KvtDefaultListModel();
    int deleted = 0;
    KvtProject failedProject = null;

    for (int i = 0; i < variables.size(); ++i)
    {
      KStructVar v = (KStructVar) variables.elementAt(i);
      if (!v.isReferenced())
      {
        // The key is read before removal so it can still be listed afterwards.
        String key = ((KStructNode) v).getKey();
        if (KvtStatementAdministrator.removeVariable(v))
        {
          deleted++;
          ((KvDefaultListModel) buf).addData(key);
        }
        else
        {
          KTcDfl d = KvtSystemCommunicator.getTcDfl();
          if (d != null)
          {
            d.error.checkIncCompilerError();
          }

          // While the project-changed error is active, the failing variable's project is
          // remembered instead of showing a per-variable error. With several failures, the last
          // such project wins.
          if (KvtErrMsgAdministrator.projectChangedErrorActive())
          {
            KStructProject proj = ((KStructNode) v).getKStructProject();
            if (proj != null)
            {
              failedProject = KvtProjectAdministrator.getProject(((KStructNode) proj).getKey());
            }
          }
          else if (!quiet)
          {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", //
                "ErrMsgAdministrator.msg.titleDelStatementMsg", null);
          }
        }
      }
    }
    // Closed before any follow-up dialog opens.
    KvtProgressMonitor.closeProgressMonitor();
    // A remembered project replaces the summary with the project-changed dialog, even if some
    // variables were deleted.
    if (failedProject != null)
    {
      if (!quiet)
      {
        new KvtProjectChangedErrorDialog(control, failedProject);
      }
    }
    else
    {
      if (!quiet)
      {
        // The text starts with the count: three deletions give "3 ", then the translated text and
        // a newline.
        control.fireOpenDialog(new KvtListDisplayDialogController(buf, //
            deleted + " " + control.getTranslationText("VarMonitorMask.msg.contentDeleteAllTmpNumberDeleted") + "\n"));
      }
    }
  }

  // {implements} KvtControllerResponseListener
  public boolean respond(Object chooser, Object selected)
  {
    // Any other response, such as CANCEL, closes without deleting.
    if (KvtControllerResponseListener.OK.equals(selected))
    {
      delete();
    }
    // Returning true asks the controller to close in every case.
    return true;
  }

}
