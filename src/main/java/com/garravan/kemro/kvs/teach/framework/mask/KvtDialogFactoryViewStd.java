/*
 * Standard dialog factory that keeps the open dialogs in one static Hashtable keyed by controller,
 * shared by all instances. Opening builds a KvtDialog through the overridable createDialog, sets
 * its modal start flag, records it and then opens it. Closing closes the dialog, drops its entry
 * and queues a focus move to the frame's current mask. Each controller has at most one entry, so
 * opening again for the same controller replaces the entry without closing the earlier dialog.
 */
package com.garravan.kemro.kvs.teach.framework.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;

import java.util.Enumeration;
import java.util.Hashtable;

public class KvtDialogFactoryViewStd implements KvtDialogFactory.KvtDialogFactoryInterface {

  /**
   * Maps each controller to its KvtDialog; being static, it lets isDialogOpen and getOpenDialogs
   * see dialogs opened through any instance.
   */
  private static Hashtable dialogs = new Hashtable();
  
  public KvtDialogFactoryViewStd()
  {
    super();
  }


  /**
   * Closes all open dialogs.
   */
  public void closeAllOpenDialogs()
  {
    Enumeration en = dialogs.keys();
    while (en.hasMoreElements())
    {
      KvtDialogControllerInterface control = (KvtDialogControllerInterface)en.nextElement();
      KvtDialog dialog = (KvtDialog)dialogs.get(control);
      if (dialog != null)
      {
         // The entry is removed before its dialog is closed.
         dialogs.remove(control);
         dialog.close();
      }
    }  
  }


  public boolean isDialogOpen(KvtDialogControllerInterface dialogController)
  {
    // The null check comes first because Hashtable.get throws NullPointerException for a null key.
    return dialogController != null && dialogs.get(dialogController) != null;
  }


  public void closeDialog(KvtDialogControllerInterface dialogController)
  {
    KvtDialog dialog = (KvtDialog)dialogs.get(dialogController);
    if (dialog != null)
    {
      dialog.close();
      dialogs.remove(dialogController);
      
      // The focus move runs in a later Runnable, not during the close itself.
      Utilities.invokeLater(new Runnable()
      {
        public void run()
        {
          FocusManager focusmanager = FocusManager.getManager();
          // The login dialog of the basic view closes before its frame exists.
          if (focusmanager != null && KvFrame.getInstance() != null)
            focusmanager.focusFirstComponent(KvFrame.getInstance().getCurrentMask());
        }
      });
    }
  }


  public static Enumeration getOpenDialogs()
  {
    // Enumerates the dialogs, not their controllers.
    return dialogs.elements();
  }
  
  public KvtDialog openDialog(KvtDialogControllerInterface dialogController)
  {
    return openDialog(dialogController, false);
  }

  public KvtDialog openDialogModal(KvtDialogControllerInterface dialogController)
  {
    return openDialog(dialogController, true);
  }
  
  private KvtDialog openDialog(KvtDialogControllerInterface dialogController, boolean startModal)
  {
    KvtDialog dialog = createDialog(dialogController);
    dialog.startInterrupted(startModal);
    // Recorded before open() so isDialogOpen already reports this controller while open runs.
    dialogs.put(dialogController, dialog);
    dialog.open();
    
    return dialog;
  }

  /**
   * Creates a dialog for a controller.
   * 
   * @param dialogController the controller for the dialog.
   * 
   * @return the dialog. 
   */
  protected KvtDialog createDialog(KvtDialogControllerInterface dialogController)
  {
     // create default dialog
     dialogController.getVisModel();
     return new KvtDialog(dialogController);
  }
  
}
