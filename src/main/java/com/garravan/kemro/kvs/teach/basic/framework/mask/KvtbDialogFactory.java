/*
 * Builds dialogs for the basic teach view as KvtbXmlDialog instances. On closing, it lets the base
 * factory close the dialog and then resets keyboard focus through the shared KvtbFocusManager.
 */
package com.garravan.kemro.kvs.teach.basic.framework.mask;

import com.garravan.kemro.kvs.teach.basic.control.KvtbFocusManager;
import com.garravan.kemro.kvs.teach.basic.xmlmask.KvtbXmlDialog;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialog;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactoryViewStd;

/**
 * Factory to create dialogs.
 * 
 * 
 * @see #createDialog
 */
public class KvtbDialogFactory extends KvtDialogFactoryViewStd 
{
  
  
  /**
   * Creates a {@link KvtbXmlDialog}.
   */
  protected KvtDialog createDialog( KvtDialogControllerInterface dialogController )
  {
    dialogController.getVisModel();  
    return new KvtbXmlDialog( dialogController );
  }
  
  
  /**
   * Closes the dialog and resets the keyboard focus.
   * 
   * @see com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactoryViewStd#closeDialog
   */
  public void closeDialog( KvtDialogControllerInterface dialogController )
  {
    // The base close runs first, so the focus reset happens once the dialog has been closed. The
    // cast assumes the global manager is a KvtbFocusManager.
    super.closeDialog( dialogController );
    ( (KvtbFocusManager)KvtbFocusManager.getManager() ).resetFocus();
  }

}
