/*
 * Controls a login dialog: a combo box lists the users from the user service, sorted by a
 * configurable sorter, and a password field takes the password. Whenever shown it reloads and
 * preselects a user (the current user, or on a local VxWorks station with LoginCardOnly set the
 * first user of type 3 with the combo disabled). setData keeps the selection and password and
 * enables OK only when both are present; OK logs the selected user in, cancel and logout finish
 * the service, and after every command the password is cleared. The selection index refers to
 * positions in the sorted array, so the list model and array must stay in the same order.
 */
package com.garravan.kemro.kvs.teach.basic.controller.dialog;

import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.dialog.UserSorting;
import com.garravan.kemro.kvs.teach.basic.util.KvtbUserManager;
import com.garravan.kemro.kvs.teach.control.KvtUserManager;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.Config;
import com.garravan.util.UserManager;

public class KvtbUserDialogController extends KvtAbstractXmlDialogController
{
  private static final String ITEM_CHOOSE_LABEL = "UserDialog.label.user";

  private static final String ITEM_BOX = "UserDialogCombo";

  private static final String ITEM_PW_LABEL = "UserDialog.label.password";

  private static final String ITEM_PASSWORD = "UserDialogPassword";

  /**
   * Sorted in place by doSorting; index i here and in m_users is the same user.
   */
  protected AbstractUser[] users;

  /**
   * Used as the UserManager, the KvtUserManager and the KvtbUserManager it is declared as.
   */
  private KvtbUserManager m_userService;

  /**
   * Built lazily by getDataModel or OK, and rebuilt on every show.
   */
  private KvDefaultListModel m_users;

  /**
   * Read once when the class is loaded.
   */
  protected static boolean loginCardOnly = Config.getBooleanProperty("LoginCardOnly");

  /**
   * Index into m_users of the chosen user, or null when nothing is chosen.
   */
  private KvtSelection m_user;

  private String m_password;

  private static final String MENU_CANCEL = "General.menu.cancel";

  private static final String MENU_OK = "General.menu.ok";

  /**
   * Constructor to define an UserDialog where you can switch the current user
   *  
   */
  public KvtbUserDialogController(KvtbUserManager userService, boolean showLogout)
  {
    m_userService = userService;
    // The logout command is only shown when requested; if the command model has no such item the
    // flag has no effect.
    KvtCommandItem item = getCommandModel().getKvtCommandItem("KvtbUserDialogController.logout");
    if (item != null)
    {
      item.setVisible(showLogout);
    }
  }

  private void updateUserList()
  {
    users = ((UserManager) m_userService).getUsers();
    // Sorting happens before the list model is built, so the combo shows the sorted order.
    doSorting(users);
    m_users = new KvDefaultListModel(users);

    AbstractUser currentUser = ((UserManager) m_userService).getCurrentUser();
    // Card-only login applies only when the flag is set, the OS is VxWorks and the station is
    // local.
    if (loginCardOnly && SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS && ((UserManager) m_userService).isLocalStation())
    {
      for (int i = 0; i < users.length; i++)
      {
        // The first user of type 3 is preselected and the combo disabled so no other user can be
        // picked; if no user has that type, m_user keeps its previous value.
        if (users[i].getType() == 3)
        {
          m_user = new KvtSelection(new Integer(i));
          getVisItem(ITEM_BOX).setEnabled(false);
          this.fireVisItemChanged(ITEM_BOX, KvtChangedEvent.STATE);
          break;
        }
      }
    }
    else
    {
      // A current user of type 0, or none, clears the selection.
      if (currentUser != null && currentUser.getType() != 0)
      {
        for (int i = 0; i < users.length; i++)
        {
          // If the current user is not found in the list, m_user keeps its previous value.
          if (currentUser.equals(users[i]))
          {
            m_user = new KvtSelection(new Integer(i));
            break;
          }
        }
      }
      else
      {
        m_user = null;
      }
    }
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#executeCommand(String)
   */
  public void executeCommand(String commandKey)
  {

    // The same condition that enables the OK button in setData, checked again here.
    if (MENU_OK.equals(commandKey) && m_user != null && m_password != null
        && m_password.length() > 0)
    {
      Integer sel = m_user.getSelection();
      if (sel != null)
      {
        if (m_users == null) updateUserList();
        // The selection index is only meaningful against the list built from the same sorted
        // array.
        AbstractUser user = (AbstractUser) m_users.getElementAt(sel);
        // The password travels on the user object into loginUser.
        user.setPassword(m_password);
        ((UserManager) m_userService).loginUser(user, ((UserManager) m_userService).isLocalStation(), false, true, m_userService);
      }
    }
    else if (MENU_CANCEL.equals(commandKey))
    {
      m_userService.finish();
    }
    else if ("KvtbUserDialogController.logout".equals(commandKey))
    {
      // logout current user
      KvtUserManager userManager = (KvtUserManager) m_userService;
      userManager.logoutCurrentUser();
      m_userService.finish();
    }
    // Runs after every command, including a failed or cancelled login, so the password never
    // outlives one command; the OK button state is not recomputed here.
    m_password = "";
    fireVisItemChanged(ITEM_PASSWORD, KvtChangedEvent.VALUE);
    super.executeCommand(commandKey);
  }

  /**
   * Sorts the array in place with the class named by UserSortingClass, or with UserSorting when
   * that is unset, cannot be loaded or instantiated, or is not an AbstractTreeSort.
   */
  protected void doSorting(AbstractUser[] us)
  {
    AbstractTreeSort treeSort = null;
    String sortingClassName = Config.getStringProperty("UserSortingClass", null);
    KvtLogger.debug(this, "SortingClass = " + sortingClassName);
    if (sortingClassName != null)
    {
      Object oClass = null;
      try
      {
        oClass = Class.forName(sortingClassName).newInstance();
      }
      catch (ClassNotFoundException e)
      {
        // Load errors are only logged; treeSort stays null and the default sorter is used.
        KvtLogger.error("Sorting class not found.", e);
      }
      catch (InstantiationException e)
      {
        KvtLogger.error("Instantiation exception of sorting class.", e);
      }
      catch (IllegalAccessException e)
      {
        KvtLogger.error("Illegal access exception of sorting class", e);
      }
      if (oClass != null && oClass instanceof AbstractTreeSort)
      {
        treeSort = (AbstractTreeSort) oClass;
        // A configured UserSorting subclass gets the same algorithm setting as the default sorter.
        if (treeSort instanceof UserSorting)
        {
          int algorithm = Config.getIntProperty("UserSortingAlgorithm", 0);
          ((UserSorting) treeSort).setAlgorithm(algorithm);
        }
      }
    }
    if (treeSort == null)
    {
      // UserSortingAlgorithm defaults to 0.
      int algorithm = Config.getIntProperty("UserSortingAlgorithm", 0);
      KvtLogger.debug(this, "UserSortingAlgorithm = " + algorithm);
      treeSort = new UserSorting(algorithm);
    }
    treeSort.sort(us);
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#onShowMask()
   */
  public void onShowMask()
  {
    super.onShowMask();
    updateUserList();
    // OK stays disabled until setData receives both a selection and a non-empty password.
    getCommandModel().setCommandEnabled(MENU_OK, false);
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#setData(KvtVisItem, Object)
   */
  public void setData(KvtVisItem item, Object value)
  {
    Object key = item.getKey();
    // A combo value that is not a KvtSelection falls through to the base class.
    if (ITEM_BOX.equals(key) && value instanceof KvtSelection)
    {
      m_user = (KvtSelection) value;
    }
    else if (ITEM_PASSWORD.equals(key))
    {
      m_password = (String) value;
    }
    else
    {
      super.setData(item, value);
    }
    // Recomputed after every value, so clearing the password or the selection disables OK again.
    getCommandModel().setCommandEnabled(MENU_OK, m_user != null && m_password != null
        && m_password.length() > 0);
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#getDataModel(KvtVisItem)
   */
  public Object getDataModel(KvtVisItem item)
  {
    Object key = item.getKey();
    if (ITEM_BOX.equals(key))
    {
      // The list is built on first request if onShowMask has not done so yet.
      if (m_users == null) updateUserList();
      return m_users;
    }
    else
    {
      return super.getDataModel(item);
    }
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#getData(KvtVisItem)
   */
  public Object getData(KvtVisItem item)
  {
    Object key = item.getKey();
    if (ITEM_CHOOSE_LABEL.equals(key))
    {
      return getTranslationText(ITEM_CHOOSE_LABEL);
    }
    else if (ITEM_PW_LABEL.equals(key))
    {
      return getTranslationText(ITEM_PW_LABEL);
    }
    else if (ITEM_PASSWORD.equals(key))
    {
      // The password field always reads back empty; the typed value is kept only in m_password.
      return "";
    }
    else if (ITEM_BOX.equals(key))
    {
      return m_user;
    }
    else
    {
      return super.getData(item);
    }
  }

}
