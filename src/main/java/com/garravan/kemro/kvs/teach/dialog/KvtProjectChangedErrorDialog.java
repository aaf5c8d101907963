/*
 * Shows an alert that a project has changed, allowing only one at a time through the static isOpen
 * flag, which respond clears. On OK, a background thread unloads the remembered project, waits for
 * its state notification and then destroys it. Either answer switches to the project mask. The
 * thread registers as a project listener before it starts, so a notification that arrives right
 * after the unload still reaches it.
 */
package com.garravan.kemro.kvs.teach.dialog;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

public class KvtProjectChangedErrorDialog implements KvtControllerResponseListener
{
  private String m_project;
  /**
   * Shared by all instances; true from a constructor that shows the alert until respond runs.
   */
  private static boolean isOpen = false;

  private static String getTranslationText(String key)
  {
    return KvtTranslation.getTranslationText(key);
  }

  public KvtProjectChangedErrorDialog(KvtAbstractController cont, KvtProject changedProject)
  {
    // While another alert is open, this constructor does nothing and m_project stays null.
    if (!isOpen)
    {
      isOpen = true;
      // Without both permissions only CANCEL is offered, so the unload branch in respond cannot be
      // reached.
      if (KvtSystem.hasWriteAccess() && KvtSystem.hasControlPermission())
      {
        cont.fireOpenDialog(new KvtMessageDialogController(this, //
            getTranslationText("ProjectChangedErrorDialog.msg.title"), //
            getTranslationText("ProjectChangedErrorDialog.msg.content"), //
            KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK_CANCEL));
      }
      else
      {
        cont.fireOpenDialog(new KvtMessageDialogController(this, //
            getTranslationText("ProjectChangedErrorDialog.msg.title"), //
            getTranslationText("ProjectChangedErrorDialog.msg.content"), //
            KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.CANCEL));
      }
      // remember project
      m_project = changedProject != null ? changedProject.getName() : "";
    }
  }

  /**
   * Act on dialog response.
   */
  public boolean respond(Object chooser, Object selected)
  {
    if (KvtControllerResponseListener.OK.equals(selected))
    {
      // The flag is cleared before the thread starts, so a new alert can open while the unload is
      // still running.
      isOpen = false;
      // unload changed project
      new DestroyProject(this, m_project).start();
    }
    else
    {
      isOpen = false;
    }
    // change to project administration
    KvFrame.getInstance().showMask("Main.menu.project");

    return true;
  }

  // Unloads the project, waits for its state change notification
  // (at most 30 seconds) and then destroys it.
  private static class DestroyProject extends Thread implements KvtProjectAdministratorListener
  {
    private String project;
    private final KvtProjectChangedErrorDialog dialog;
    private boolean stateReached = false;

    private DestroyProject(KvtProjectChangedErrorDialog dialog, String proj)
    {
      this.dialog = dialog;
      project = proj;
      // Registering here, before start, keeps a state change fired during unloadProject from being
      // lost.
      KvtProjectAdministrator.addProjectListener(this);
    }

    public void run()
    {
      KvtProject temp = KvtProjectAdministrator.getProject(project);
      if (temp != null)
      {
        KvtProjectAdministrator.unloadProject(temp);
        try
        {
          synchronized (this)
          {
            // The flag covers a notification that came before the wait; without it the thread
            // would wait the full 30 seconds.
            if (!stateReached)
            {
              this.wait(30000);
            }
          }
        }
        catch (InterruptedException e)
        {
        }
        // Destroy follows the notification, the 30000 ms timeout or an interrupt alike.
        KvtProjectAdministrator.destroy(temp);
      }
      // The listener is removed even when no project of that name exists.
      KvtProjectAdministrator.removeProjectListener(this);
    }

    public void programStateChanged(KvtProgram prg)
    {
    }

    public void projectListChanged()
    {
    }

    public void projectStateChanged(KvtProject prj)
    {
      // Only state 2 of the remembered project wakes the thread; other projects and states are
      // ignored.
      if (prj.getName().equals(project) && prj.getProjectState() == 2)
      {
        synchronized (this)
        {
          stateReached = true;
          this.notifyAll();
        }
      }
    }
  }
}
