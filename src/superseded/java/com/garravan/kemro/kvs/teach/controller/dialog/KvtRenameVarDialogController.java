/*
 * Runs the dialog that renames one program variable: the view reads the current name and the
 * edited new name through getData, every edit is validated by checkName before it is stored, and
 * OK hands the trimmed name to the teach compiler's incremental rename. A successful rename writes
 * the variable's value back into the scope's project and passes the renamed variable to the
 * listener. A failed rename shows either a project-changed dialog or a generic error message.
 * Cancel closes the dialog and reports the string CANCEL to the listener.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.edit.KEditKW;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

public class KvtRenameVarDialogController extends KvtAbstractXmlDialogController {

  private final static String ITEM_OLD_NAME = "RenameVarDialogOldName";
  private final static String ITEM_NEW_NAME = "RenameVarDialogNewName";

  private final static String MENU_CANCEL   = "General.menu.cancel";
  private final static String MENU_OK       = "General.menu.ok";

  private final KStructVar m_variable;

  /**
   * Node used three ways: as the scope for the duplicate-name check, to find the project that
   * receives the written-back value, and as the start of the walk up to the project on a
   * project-changed error.
   */
  private final KStructNode m_scope;
  
  /**
   * May be null; each use below is guarded.
   */
  protected KvtControllerResponseListener m_listener;

  /**
   * Last accepted text for the new name, stored untrimmed. It is trimmed only when deciding
   * whether OK is enabled and when passed to the rename.
   */
  private String            m_newName = "";
  

  public KvtRenameVarDialogController(KStructVar variable, KStructNode scope, 
      KvtControllerResponseListener listener) 
  {
    m_scope    = scope;
    m_listener = listener;
    m_variable = variable;
  }

  
  public Object getData(KvtVisItem item) {
    if (item.getKey().equals(ITEM_OLD_NAME)) {
      // The old name is the variable node's key.
      return ((KStructNode)m_variable).getKey();
    }
    else if (item.getKey().equals(ITEM_NEW_NAME)) {
      return m_newName;
    }      
    
    return super.getData(item);
  }

  
  public void setData(KvtVisItem item, Object value) {
    
    if (item.getKey().equals(ITEM_NEW_NAME)) {      
      
      // A rejected name leaves m_newName and the OK state unchanged; checkName has already shown
      // its error dialog.
      if( checkName(((String) value).trim()) ) {        
        m_newName = (String) value;
       
        // OK nur dann erlaubt, wenn fuer den Variablennamen etwas eingetragen wurde
        getCommandModel().setCommandEnabled(MENU_OK, !m_newName.trim().equals(""));
      }
      // Model auf Gueltigkeit testen
      fireVisItemChanged(ITEM_NEW_NAME, KvtChangedEvent.VALUE);
      
    }    
    
    super.setData(item, value);
  }

  
  public void executeCommand( String commandKey) {
    // The dialog is closed here only when okPressed returns true. On false it either stays open
    // for correction or, in the project-changed path, has already closed itself.
    if( commandKey.equals(MENU_OK) ) { 
      if (okPressed()) {
        fireCloseController(this);
      }      
    }
    
    else if (commandKey.equals(MENU_CANCEL)) {
      // Cancel closes before the listener is notified.
      fireCloseController(this);
      if( null != m_listener ) {
        m_listener.respond(this, "CANCEL");
      }
    } // else cancel
    
  }


  private boolean okPressed() {

    // ------------------------------------------------------ //
    // Compiler requesten                                     //

    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (null != dfl) {

      // A non-null result means the rename succeeded. Null routes to the error handling below.
      KStructVar var = dfl.structure.renameVariableInc(m_variable, m_newName.trim());
      if (var != null) {
        // Programm muss nicht compiliert werden
        // ----------------------------------------------------------------- //      
        // Neu eintragen                                                     //

        KStructVarWrapper w = dfl.variable.createKStructVarWrapper(var);
        
        if (w != null) {
          // If no wrapper is created, the value write-back is skipped, but the rename still counts
          // as a success.
          KvtVarManager.writeBackValue(this, w, m_scope.getKStructProject());
        }

        if (null != m_listener) {
          m_listener.respond(this, var);
        }
        return true;
      }

      // ----------------------------------------------------------------- //
      // Wenn create-Variable nicht geklappt hat: Fehlernachricht anzeigen //
      dfl.error.checkIncCompilerError();
      // Bei einem Fehler in einem anderen Projekt?
      if (KvtErrMsgAdministrator.projectChangedErrorActive()) {

        // Walks the parent chain from the scope to the first KStructProject ancestor. If there is
        // none, temp ends as null and the generic message is shown.
        KStructNode temp = m_scope;
        // hoch bis zum obersten Knoten (das ist das Projekt)
        while (null != temp && !(temp instanceof KStructProject)) {
          temp = temp.getParent();
        }

        // Wenn ein Projekt gefunden wurde ...
        if (null != temp) {

          // Projekt holen
          KvtProject project = KvtProjectAdministrator.getProject(temp.getKey());

          if (null != project) {
            // In this branch the listener is not notified.
            new KvtProjectChangedErrorDialog(this, project);            
            fireCloseController(this);            
            // Return false, um diesen Dialog nicht neu anzeigen zu lassen
            return false;
          } // project
        } // temp
      } // changed error
    } // dfl

    // Sonstiger Fehler: MessageDialog anzeigen ! 
    String title = getTranslationText("NewVarDialog.msg.titleError"); 
    // Reached when no compiler interface is available, or when the rename failed without a
    // resolvable changed project.
    String text  = getTranslationText("NewVarDialog.msg.contentCreateVarError");
    
    fireOpenDialog(new KvtMessageDialogController(null, title, text, 
                                                  2, 
                                                  1));    
    return false;
  }


  /**
   * Checks run in order: characters, then reserved keyword, then a name already in scope. Each
   * failure shows one error dialog with type 0, 1 or 2. For example, "9a" fails at '9', "_x" fails
   * because '_' is allowed only after the first position, and "a_1" passes the character test.
   */
  private boolean checkName(String name) {
    // 1. Buchstabe muss ein Buchstabe sein, alle anderen auch Zahlen
    for (int i = 0; i < name.length(); i++) {
      char ch = name.charAt(i);
      // The ranges are ASCII. Any character outside 0-9, A-Z, a-z and '_' is rejected, including
      // inner spaces and non-ASCII letters.
      if (   (i == 0 && (ch < 'A' || ch > 'z' || (ch > 'Z' && ch < 'a'))) // Buchstabe 
          || ((ch < '0' || ch > 'z' || 
                    (ch > 'Z' && ch < 'a') || 
                    (ch > '9' && ch < 'A')) && ch != '_')) { // erlauben auch '_'
        showErrorDialog("" + ch, 0);
        return false;
      }
    }
    if (KEditKW.isReserved(name, false)) {
      showErrorDialog(name, 1);
      return false;
    }
    if (KvtStatementAdministrator.checkInScope(name, m_scope, true, true)) {
      showErrorDialog(name, 2);
      return false;
    }
    return true;
  }
  
  private void showErrorDialog(String key, int type) {
    String title = getTranslationText("NewVarDialog.msg.titleError");
    // The message key is contentError followed by the type. For example, type 2 gives
    // NewVarDialog.msg.contentError2, followed by a space and the offending name or character.
    String text  = getTranslationText("NewVarDialog.msg.contentError" + type) +
                   " " + key;
    fireOpenDialog(new KvtMessageDialogController(null, title, text, 
                                                  2, 
                                                  1));    
  }
  

}
