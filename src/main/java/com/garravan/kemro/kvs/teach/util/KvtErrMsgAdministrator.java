/*
 * Opens alert and info dialogs whose texts come from translation keys. When the dfl object from
 * KvtSystemCommunicator is available, errors are first routed through a compiler error check.
 * showError singles out the teach message key first. It then asks that object whether compiler
 * errors exist for the given project, or for the incremental state when the project is null.
 * Without errors it shows the plain message; with errors it drops error number 145 and hands the
 * rest to a list dialog, while projectChangedErrorActive scans the same list for 145.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.compilerError.KCompilerErrorList;
import com.garravan.kemro.teach.dfl.structural.KStructProject;

import java.util.Vector;

public class KvtErrMsgAdministrator
{
  /**
   * Translation keys used as dialog titles and messages; showError compares errMsg against
   * TEACH_ERR_MSG as a key, before any translation.
   */
  public static final String ERR_TITLE                       = "ErrMsgAdministrator.msg.titleError";
  public static final String INS_ERR_MSG                     = "ErrMsgAdministrator.msg.titleInsMakroMsg";
  public static final String DEL_ERR_MAKRO_MSG               = "ErrMsgAdministrator.msg.titleDelMakroMsg";
  public static final String DEL_ERR_STAT_MSG                = "ErrMsgAdministrator.msg.titleDelStatementMsg";
  public static final String TEACH_ERR_MSG                   = "ErrMsgAdministrator.msg.titleTeachMsg";
  public static final String COMMENT_ERR_MSG                 = "ErrMsgAdministrator.msg.titleCommentMsg";
  public static final String PROJECTNAME_IN_USE              = "Compiler.msg.197";
  
  public static final String COMP_ERR_MSG                    = "ErrMsgAdministrator.msg.titleCompMsg";
  public static final String WRITE_BACK_SAVE_VALUES_ERR_MSG  = "ErrMsgAdministrator.msg.titleWriteBackSaveValuesMsg";
  public static final String WRITE_BACK_INIT_VALUES_ERR_MSG  = "ErrMsgAdministrator.msg.titleWriteBackInitValuesMsg";
  public static final String START_PROG_ERR_MSG              = "ErrMsgAdministrator.msg.titleStartProgMsg";

  
  public static void showError(String errTitle, String errMsg, KStructProject prj)
  {
//  first check, whether a special teach error message is demanded
    if(TEACH_ERR_MSG.equals(errMsg))
    {
      // The teach message ignores errTitle and always uses ERR_TITLE with the teach text.
      showTeachMsg();
    }
    else
    {
//    otherwise the following has to be done (in the case of compiler error screen)
//    1)  check, whether the compiler error handling is necessary or not
//    2)  (if 1 is true) collect the compiler errors of the project
//    3)  (if 2 was successfull) activation of compiler error screen

//    check, whether the KTcDfl object could be found (this means, that we are able to handle compiler errors)
      boolean hasCompilerErrors = false;
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
      // When getTcDfl returns null, no dialog of any kind is opened.
      if(d != null)
      {
//    first step
        if(prj != null)
          hasCompilerErrors = d.error.checkCompilerError(prj);
        else
          hasCompilerErrors = d.error.checkIncCompilerError();
   
//    without compiler errors only the given message is shown
        if(!hasCompilerErrors)
        {
          String  errTitleStr = KvtTranslation.getTranslationText(errTitle);
          String  errMsgStr   = KvtTranslation.getTranslationText(errMsg);
          
          // When the translated text equals makeDefaultString(errMsg), the untranslated errMsg
          // string is shown instead; the title gets no such treatment, and neither do the texts on
          // the compiler error path.
          if (errMsgStr.equals(KvtTranslation.makeDefaultString(errMsg)))
          {
            errMsgStr = errMsg;
          }
          KvtDialogFactory.openDialog(new KvtMessageDialogController( null, errTitleStr, errMsgStr, 
                                                                     KvtMessageDialogController.MESSAGE_ALERT, 
                                                                     KvtMessageDialogController.OK                                                               
                                                                   ));
        }
        else
        {
//        second step, error 145 (project changed) is not shown
          KCompilerErrorList errorList = d.error.getCompilerErrorList(prj);
          // A count of zero, or a list whose entries all have number 145, opens no dialog even
          // though compiler errors were reported. Example: errors numbered 145 and 12 leave only
          // the one numbered 12 for the dialog.
          int count = errorList.getCompilerErrorCount();
          if(count > 0)
          {
            Vector errors = new Vector();
            for(int i=0 ; i < count ; i++)
            {
              if(errorList.getCompilerError(i).getErrorNr() != 145)
                errors.addElement(errorList.getCompilerError(i));
            }
          
//        third step (showing compiler error screen)
            if(errors.size()>0)
              showCompilerError(KvtTranslation.getTranslationText(errTitle),
                                KvtTranslation.getTranslationText(errMsg),
                                errors);
          }
        }
      }
    }
  }
  
  /**
   * Returns true as soon as any entry in the list fetched with a null project has error number
   * 145; returns false when that list has none, or when no dfl object is available.
   */
  public static boolean projectChangedErrorActive()
  {
    KTcDfl d = KvtSystemCommunicator.getTcDfl();
    if (  d != null)
    {
      KCompilerErrorList errorList = d.error.getCompilerErrorList(null);
      int count = errorList.getCompilerErrorCount();
      
      for(int i=0 ; i < count ; i++)
      {
        if (errorList.getCompilerError(i).getErrorNr() == 145)
        {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Unlike showError, no compiler check runs, and the translated text is shown even if it equals
   * the default string.
   */
  public static void showInfo(String  infoTitle, String  infoMsg)
  {
    String  infoTitleStr = KvtTranslation.getTranslationText(infoTitle);      
    String  infoStr      = KvtTranslation.getTranslationText(infoMsg);      
    KvtDialogFactory.openDialog(new KvtMessageDialogController( null, infoTitleStr, infoStr, 
                                                               KvtMessageDialogController.MESSAGE_INFO, 
                                                               KvtMessageDialogController.OK                                                               
                                                             ));
  }
  
  /**
   * Opens the same alert dialog as the plain case, but passes the vector of compiler error objects
   * so the dialog receives them alongside the translated texts.
   */
  private static void showCompilerError(String errTitleStr, String errMsgStr, Vector compErrors)
  {
    KvtDialogFactory.openDialog(new KvtMessageDialogController( null, errTitleStr, errMsgStr, 
                                                               compErrors, 
                                                               KvtMessageDialogController.MESSAGE_ALERT, 
                                                               KvtMessageDialogController.OK
                                                             ));
  }
  
  /**
   * Both texts come from fixed keys, so this dialog is the same on every call.
   */
  private static void showTeachMsg()
  {
    String errTitleStr = KvtTranslation.getTranslationText(ERR_TITLE);
    String errMsgStr   = KvtTranslation.getTranslationText(TEACH_ERR_MSG);

    KvtDialogFactory.openDialog(new KvtMessageDialogController(null, errTitleStr, errMsgStr, 
                                                               KvtMessageDialogController.MESSAGE_ALERT, 
                                                               KvtMessageDialogController.OK
                                                               ));
  }

}
