/*
 * Runs a background thread that every five seconds compares the current user with the sessions
 * whose names end in ".opc". It then logs such a session's user in, or logs the current user out,
 * and shows an info dialog each time. A boolean control variable, named by the OpcUserManagement
 * config entry and polled every three seconds through a variable group, switches this on and off.
 * Its listener only records newActiveValue, and the loop applies it. Connection and structure
 * events rebuild the group on connect, add the variable when a system node appears, and remove it
 * when the node goes or the connection drops.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.control.KvtUserManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.UserSession;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.Config;
import com.garravan.util.UserManager;

public class KvtAutoLoginAdministrator {
  private static final String MASTER_POSTFIX = ".opc";
  /**
   * Set before the dialog opens and cleared by its response listener, so while one auto-login
   * message is unanswered, later user changes show no further dialog.
   */
  private static volatile boolean dialogIsOpen = false;
  /**
   * The value the loop acts on; it only takes over newActiveValue inside the loop, so the change
   * to false is seen exactly once.
   */
  private static volatile boolean active = true;
  /**
   * Written by changed() from the polled variable and reset to true together with active by
   * RemoveVar.
   */
  private static volatile boolean newActiveValue = true;
  /**
   * Set by teachviewConnected and cleared by teachviewDisconnected; AddVar uses it to create the
   * variable wrapper.
   */
  private static KTcDfl dfl = null;

  /**
   * Reports the applied flag, which can lag the control variable by up to one five-second loop
   * pass.
   */
  public static boolean IsActive() {
    return active;
  }
  
  /**
   * Each call creates and starts another AutoLogin thread, each with its own connection-listener
   * registration.
   */
  public static void startAutoLogin() {
    Thread autoLogin = new AutoLogin();
    autoLogin.start();
  }
  
  private static void showDialog() {
    if (!dialogIsOpen) {
      String title = KvtTranslation.getTranslationText(
          "AutoLoginAdministrator.msg.title");
      String text = KvtTranslation.getTranslationText(
          "AutoLoginAdministrator.msg.text");
      // Set before the open call so a loop pass that runs while the dialog is being opened does
      // not queue a second one.
      dialogIsOpen = true;
      KvtDialogFactory.openDialog(new KvtMessageDialogController(new KvtControllerResponseListener() {
        public boolean respond(Object sender, Object id) {
          dialogIsOpen = false;
          return true;
        }
      }, title, text, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK));
    }
  }
  
  private static class AutoLogin extends Thread implements KVariableGroupListener, 
    KvtTeachviewConnectionListener, KStructAdministratorListener {
    private KVariableGroup varGroup;
    
    /**
     * Null until a boolean variable has been created and added to the group; the null check in
     * AddVar keeps it in the group at most once.
     */
    KStructVarWrapper isAliveVar = null;
    
    private AutoLogin() {
      super("AutoLogin");
      KvtSystemCommunicator.addConnectionListener(this);
    }
    
    /**
     * Acts only when a group exists, the property is non-blank and no variable is held, so
     * repeated calls from connect and node insertion add nothing more. With an empty property the
     * variable is never added, active stays true, and switching runs unconditionally.
     */
    private void AddVar() {
      String varName = Config.getStringProperty("OpcUserManagement", "");
      if ((varGroup != null) && (varName.trim().length() > 0) && (isAliveVar == null)) {
        isAliveVar = dfl.variable.createKStructVarWrapper(varName);
        if (isAliveVar != null) {
          // only a variable of type kind 1 is accepted
          if (isAliveVar.getTypeKind() != KStructVarWrapper.TYPE_BOOL) {
            isAliveVar = null; 
          }
        }
        if (isAliveVar !=  null) {
          varGroup.add(isAliveVar);
          // Activation after adding starts polling, which feeds changed().
          varGroup.activate();
        }
      }
    }

    /**
     * Resets both flags to true so switching resumes once the control variable is gone; does
     * nothing when no variable is held.
     */
    private void RemoveVar() {
      if (isAliveVar != null) {
        varGroup.remove(isAliveVar);
        isAliveVar = null;
        varGroup.deactivate();
        newActiveValue = true;
        active = true;
      }
    }

    /**
     * Calls teachviewConnected once up front so a connection that already exists gets its group
     * and variable; any exception only skips the current pass.
     */
    public void run() {
      teachviewConnected();
      while (true) {
        try {
          UserManager manager = UserManager.getSharedInstance();
          AbstractUser user = manager.getCurrentUser();
          UserSession[] sessions = manager.getSessions();
          // The session name expected for the current user, e.g. user "alice" maps to "alice.opc".
          String name = user.getName() + MASTER_POSTFIX;
          boolean changeUser = true;
          int newUserIndex = -1;
          // Stops at the first session matching both name and level, or at the first other ".opc"
          // session, whichever comes first. E.g. sessions [x, bob.opc, alice.opc] with current
          // user alice give newUserIndex 1 and changeUser true, so order decides. A session
          // "alice.opc" with another level counts as another user.
          for (int i = 0; ((i < sessions.length) && changeUser && (newUserIndex == -1)); i++) {
            if (sessions[i].getName().equals(name) && 
                (sessions[i].getLevel() == user.getUserLevel())) {
              // User is used
              changeUser = false;
            } else if (sessions[i].getName().endsWith(MASTER_POSTFIX)) {
              // other new User
              newUserIndex = i;
            }
          }
          // While active is false the switching below is skipped; doAutoLogin runs only on the
          // pass where it turns false.
          if (active != newActiveValue) {
            active = newActiveValue;
            if (!active) {
              KvtUserManager usermgr = (KvtUserManager) KvtUserManager.getSharedInstance();
              usermgr.doAutoLogin();              
            }
          }
          if (changeUser && active) {
            if (0 <= newUserIndex) {
              // Strips the suffix: "bob.opc" becomes "bob", which is looked up among the known
              // users.
              String newName = sessions[newUserIndex].getName().substring(0, 
                  sessions[newUserIndex].getName().length()- MASTER_POSTFIX.length());
              AbstractUser newUser = manager.getUserAttribs(newName);
              if (newUser != null) {
                // The session's level replaces the level stored for the user.
                newUser.setUserLevel(sessions[newUserIndex].getLevel());
                KvtUserManager  usrman = (KvtUserManager) KvtUserManager.getSharedInstance();
                // Write access needs that no other user holds it, plus a positive user config
                // entry: index 2 on a local station, index 4 otherwise.
                boolean write = !usrman.existsWriteUser();
                boolean isLocalStation = usrman.isLocalStation();
                
                if (isLocalStation) {
                  write = write && (usrman.getUserConfig()[2]>0);
                  
                }else{
                  write = write && (usrman.getUserConfig()[4]>0);
                }
                manager.loginUser(newUser, isLocalStation, false, write);
                showDialog();
              } else {
                // User is unknown
                manager.logoutCurrentUser();
                showDialog();
              }              
            } else if (!user.getName().equals("DefaultUser")) {
              // No User anymore
              manager.logoutCurrentUser();
              showDialog();
            }            
          }
        } catch (Exception ignoreExc) {
          // ignore
        }
        
        try {
          Thread.sleep(5000);
        } catch (InterruptedException exc) {
          // ignore
        }
      }
    }

    public void allActualValuesUpdated() {
    }

    /**
     * Only Boolean values are recorded; the loop applies them on its next pass, within about five
     * seconds.
     */
    public void changed(KStructVarWrapper variable) {
      Object obj = variable.getActualValue();
      if ((obj != null) && (obj instanceof Boolean)) {
        newActiveValue = ((Boolean) obj).booleanValue();
      }
    }

    /**
     * Builds a fresh group with a three-second poll interval and subscribes to structure changes
     * under the data layer's lock, then calls AddVar outside it; does nothing without a data
     * layer.
     */
    public void teachviewConnected() {
      dfl = KvtSystemCommunicator.getTcDfl();
      if (dfl != null) {
        synchronized (dfl.getLockObject()){
          varGroup = dfl.variable.createVariableGroup("usermgmt_variable");
          varGroup.addListener(this);
          varGroup.setPollInterval(3000);
          dfl.structure.addStructAdministratorListener(this);
        }
        AddVar();
      }
    }

    /**
     * Expects dfl to have been set by a prior connect; the variable is removed before the listener
     * is dropped and dfl is cleared.
     */
    public void teachviewDisconnected() {
      RemoveVar();
      synchronized (dfl.getLockObject()){
        dfl.structure.removeStructAdministratorListener(this);
        dfl = null;
      }
    }

    /**
     * A new system node may make the configured variable resolvable, so AddVar is tried again;
     * other node types are ignored.
     */
    public void nodeInserted(KStructNode parent, KStructNode child) {
      if (child instanceof KStructSystem) {
        AddVar();
      }
    }

    public void nodeRemoved(KStructNode parent, KStructNode child) {
      if (child instanceof KStructSystem) {
        RemoveVar();
      }
    }

    public void treeChanged(KStructNode parent) {
    }
  }
  
}
