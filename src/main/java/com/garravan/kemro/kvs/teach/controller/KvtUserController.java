/*
 * Runs a three-mask user screen (login, active sessions, user administration) from one controller,
 * with a static index choosing which cached vis model is built, shown and answered for. On the
 * login mask, picking a user opens an encrypted keyboard, and setModelValue then logs out and logs
 * that user in with the typed password. The write checkbox logs the current user in again with or
 * without write access. While the mask is visible a StateChecker thread polls checkUserStates: it
 * is started in onShowMask and stopped in onHideMask. On the admin mask, Edit and New open
 * dialogs, and Delete asks for confirmation, which comes back through respond and reloads the
 * cached models.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtUserEditDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtDefaultTableModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.DefaultUser;
import com.garravan.kemro.plc.network.GuestUser;
import com.garravan.kemro.plc.network.UserSession;
import com.garravan.util.UserManager;

import java.awt.Rectangle;

public class KvtUserController extends KvtAbstractXmlDialogController
									implements KvAlfanumKeyboardModelInterface,KvtControllerResponseListener {
	/**
	 * Keys of the mask's vis items, compared case-insensitively with item.getKey() in setData,
	 * getData and getDataModel.
	 */
	private final static String USER = "KvtUserController.UserBox";
		
	private final static String WRITE = "KvtUserController.WritePermission";
	private final static String LOGOUT = "KvtUserController.logoutButton";
	private final static String USERTABLE = "KvtUserController.userTable";
	private final static String ADMINTABLE = "KvtUserController.userAdminTable";
	private final static String EDIT = "KvtUserController.editButton";
	private final static String NEW = "KvtUserController.newButton";
	private final static String DELETE = "KvtUserController.deleteButton";
	
	private final static String MENU_LOGIN = "KvtUserController.menu.login";
	private final static String MENU_USERS = "KvtUserController.menu.users";
	private final static String MENU_ADMIN = "KvtUserController.menu.admin";
	private final static String MENU_OK = "General.menu.ok";
	
	/**
	 * Static, so it is shared by every instance; getDataModel builds it lazily and reloadUserInfo
	 * clears it.
	 */
	private static KvtDefaultListModel userModel;
	/**
	 * Overwritten by both the user list build and the admin table build in getDataModel.
	 */
	private static AbstractUser[] allUsers;
	/**
	 * Last enabled state pushed to the WRITE item, so that checkUserStates fires a change only
	 * when the computed state differs.
	 */
	private boolean writePermissionBoxEnabled = true;
	
	/**
	 * One polling thread; onShowMask replaces it and onHideMask stops it and sets it to null.
	 */
	private static StateChecker checker;
	
	/**
	 * User picked in the login list who is waiting for a password; setData sets it and
	 * setModelValue uses it.
	 */
	private AbstractUser enterPasswordUser = null;
	
	private static UserManager userService = KvsUserManager.getSharedInstance();
	
	//	visModels for login, users and admin
	private static KvtVisModel[] visModels = new KvtVisModel[3];
	//	in which mask are we
	private static int actualVisModel = 0;
	/**
	 * Set around the logout and login in setData, so that userAccessHasChanged skips its refresh
	 * during that exchange.
	 */
	private boolean blockEvent = false;
	
	//	user selected in the admin table
	private AbstractUser selectedUser;
	
	/**
	 * Admin table model, cached per instance; the session table in getDataModel uses a local of
	 * the same name and is rebuilt on each call.
	 */
	private KvtDefaultTableModel userTableModel;
	
	//	delete
	private boolean isDeleteRequest = false;
	
	/**
	 * Builds each mask's model once through super and caches it by index, so header and column
	 * widths are read from config only on the first build. On the admin mask, Edit and Delete
	 * start disabled until a row is selected.
	 */
	protected KvtVisModel createVisModel() {

		if(visModels[actualVisModel] == null) {
			visModels[actualVisModel] = super.createVisModel();
			if(actualVisModel == 1) {
				//	UserTable
				((KvtTableVisItem)visModels[actualVisModel].getVisItem(USERTABLE)).setHeader(getTableHeaders(USERTABLE+".header"));
				((KvtTableVisItem)visModels[actualVisModel].getVisItem(USERTABLE)).setColumnSizes(
						KvtConfig.getTableWidths(USERTABLE+".width"));
			}
			if(actualVisModel == 2) {
				//	AdminTable
				((KvtTableVisItem)visModels[actualVisModel].getVisItem(ADMINTABLE)).setHeader(getTableHeaders(ADMINTABLE+".header"));
				((KvtTableVisItem)visModels[actualVisModel].getVisItem(ADMINTABLE)).setColumnSizes(
						KvtConfig.getTableWidths(ADMINTABLE+".width"));
				
				visModels[actualVisModel].getVisItem(EDIT).setEnabled(false);
				visModels[actualVisModel].getVisItem(DELETE).setEnabled(false);
			}
		}
		return visModels[actualVisModel];
	}
	
	/**
	 * Refreshes the view after an access change: Logout is enabled unless the current user is a
	 * DefaultUser, and the admin menu is enabled only for admin users.
	 */
	public void userAccessHasChanged() {
		if(!blockEvent) {
			KvtVisModel model = getVisModel();
			
			if(model.getVisItem(USER) != null) {
				model.getVisItem(USER).setEnabled(true);
			}
			
			if(model.getVisItem(LOGOUT) != null) {
				model.getVisItem(LOGOUT).setEnabled(!(userService.getCurrentUser() instanceof DefaultUser));
			}
			
			checkUserStates();
			getCommandModel().setCommandEnabled(MENU_ADMIN, userService.getCurrentUser().isAdmin());
			fireVisModelChanged();
			fireCommandModelChanged();
		}
	}
	
	/**
	 * Called from the polling thread and from userAccessHasChanged. On the login mask the write
	 * box is enabled for a user who is not a DefaultUser and who holds write permission or sees no
	 * session with write access. For example, a user without write is disabled while another
	 * session holds write. On the sessions mask it fires a MODEL change so the session table is
	 * rebuilt.
	 */
	private void checkUserStates() {
		if(actualVisModel == 0) {
			AbstractUser user = userService.getCurrentUser();
			boolean enable =  !(user instanceof DefaultUser) &&
								(user.hasWritePermission() || !existsWriteUser() );
			if(writePermissionBoxEnabled != enable) {
				writePermissionBoxEnabled = enable;
				getVisModel().getVisItem(WRITE).setEnabled(enable);
				fireVisItemChanged(WRITE, KvtChangedEvent.STATE);
			}
		} else if(actualVisModel == 1) {
			fireVisItemChanged(USERTABLE, KvtChangedEvent.MODEL);
		}
	}
	
	/**
	 * Switching masks sets the model key to the stripped class name plus a suffix, stores the
	 * index, sets the poll interval and fires a change so createVisModel builds or returns the
	 * model for the new index. Repeating the current mask's command does nothing, and any
	 * exception from opening the setup mask on OK is ignored.
	 */
	public void executeCommand(String commandKey) {
		if(MENU_LOGIN.equalsIgnoreCase(commandKey)) {
			if(actualVisModel != 0) {
                setVisModelKey(stripPath(this.getClass().getName()));

				actualVisModel = 0;
				// Evaluates to false here, so polling goes back to 1000 ms on the login mask.
				checker.setSlowUpdate(actualVisModel != 0);
				fireVisModelChanged();
			}
		} else if(MENU_USERS.equalsIgnoreCase(commandKey)) {
			if(actualVisModel != 1) {
                setVisModelKey(stripPath(this.getClass().getName())+"_Users");

				actualVisModel = 1;
				checker.setSlowUpdate(actualVisModel != 0);
				fireVisModelChanged();
			}
		} else if(MENU_ADMIN.equalsIgnoreCase(commandKey)) {
			if(actualVisModel != 2) {
                setVisModelKey(stripPath(this.getClass().getName())+"_Admin");

				actualVisModel = 2;
				checker.setSlowUpdate(true);
				fireVisModelChanged();
			}
		}  else if(MENU_OK.equalsIgnoreCase(commandKey)) {
			try {
				fireOpenMask("Main.menu.setup");
				return;
			} catch (Exception ex) {

			}
		}
	}
	
	public void onShowMask() {
		super.onShowMask();
		// The interval follows the index left from the last visit, and the next call then forces
		// the login mask.
		checker = new StateChecker(this, actualVisModel != 0);
		executeCommand(MENU_LOGIN);
	}
	
	public void onHideMask() {
		super.onHideMask();
		if (checker != null) {
			// The interrupt cuts the current sleep short, and the loop then sees stop and ends.
			checker.stop = true;
			checker.interrupt();
			checker = null;
		}
	}
	
	/**
	 * USER: takes the list entry at the selected index, and opens the keyboard only when it
	 * differs from the current user. WRITE: a checked box asks for write only when no session
	 * holds it, while an unchecked box logs in without write. ADMINTABLE: an array of more than
	 * one element carries the row index first; anything else clears the selection. Other keys fall
	 * through to the LOGOUT check.
	 */
	public void setData(KvtVisItem item, Object data) {
		String key = (String)item.getKey();
		if(key.equalsIgnoreCase(USER) && (data instanceof KvtSelection)) {
			enterPasswordUser = (AbstractUser)((KvDefaultListModel)userModel).
										getData(((KvtSelection)data).getSelection());
			if(!enterPasswordUser.equals(userService.getCurrentUser()))
				KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(this);
			return;
		} else if(key.equalsIgnoreCase(WRITE)) {
			try {
				AbstractUser actUser = userService.getCurrentUser();
				boolean write = false;
				actUser.setPassword(actUser.getPassword());

				if((Boolean)data == true)
					write = !existsWriteUser();

				// Both the normal path and the exception path reset this flag afterwards.
				blockEvent = true;
				userService.logoutCurrentUser();
				// The same user object is logged in again on UserManager's shared instance, with
				// the computed write flag.
				UserManager.getSharedInstance().loginUser(actUser, userService.isLocalStation(), false, write);
			} catch (Exception e) {
				blockEvent = false;
				// After a failed login this refresh brings the view back in line with the current
				// user.
				fireVisModelChanged();
			}
			blockEvent = false;
			return;
		}
		
		//	UserAdmin
		if(key.equalsIgnoreCase(ADMINTABLE)) {
			if(data instanceof Object[] && ((Object[])data).length > 1 ) {
				selectedUser = ((AdminRow)((KvtDefaultTableModel)getDataModel(item)).
							getRowAt((Integer)(((Object[])data))[0])).user;
			} else {
				selectedUser = null;
			}
			checkMenu();
			return;
			
		} else if(key.equalsIgnoreCase(EDIT)) {			
			fireOpenDialog(new KvtUserEditDialogController(this, selectedUser));
			return;
			
		} else if(key.equalsIgnoreCase(NEW)) {			
			fireOpenDialog(new KvtUserEditDialogController(this, null));
			return;
			
		} else if(key.equalsIgnoreCase(DELETE)) {			
			// The warning shows the selected user's name, and respond completes the deletion once
			// the dialog answers.
			String title = getTranslationText("KvtUserEditDialogController.title.del");
			
			KvtMessageDialogController contr = 
					new KvtMessageDialogController(this, title, selectedUser.getName(), KvtMessageDialogController.MESSAGE_WARN, KvtMessageDialogController.OK_CANCEL);
			
			isDeleteRequest = true;
			fireOpenDialog(contr);
			return;
		}
		
		if(LOGOUT.equalsIgnoreCase(key)) {
			userService.logoutCurrentUser();
		}
	}
	
	/**
	 * Edit needs any selection, and Delete also needs the selection to differ from the logged-in
	 * user, so the current user cannot be deleted here.
	 */
	private void checkMenu() {
		visModels[actualVisModel].getVisItem(EDIT).setEnabled(selectedUser != null);
		visModels[actualVisModel].getVisItem(DELETE).setEnabled( 
				selectedUser != null && 
				( ! selectedUser.equals( UserManager.getSharedInstance().getCurrentUser()))
				);

		fireVisItemChanged(EDIT, KvtChangedEvent.STATE);
		fireVisItemChanged(DELETE, KvtChangedEvent.STATE);
	}
	
	/**
	 * For USER it returns the current user's index in the filtered list, or -1 when the user is
	 * not in it, as a restricted or guest user is not. For WRITE it returns the current user's
	 * permission.
	 */
	public Object getData(KvtVisItem item) {
		String key = (String)item.getKey();
		if(USER.equalsIgnoreCase(key)) {
			AbstractUser actUser = userService.getCurrentUser();
			int count = ((KvDefaultListModel)userModel).getDataCount();
			for(int i=0; i<count; i++)
				if(actUser.equals(((KvDefaultListModel)userModel).getData(i)))
					return new KvtSelection(i);
				return new KvtSelection(-1);
		} else if(WRITE.equalsIgnoreCase(key)) {
			if(userService.getCurrentUser().hasWritePermission())
				return Boolean.TRUE;
			return Boolean.FALSE;
		}
		return super.getData(item);
	}
	
	/**
	 * Names are compared case-insensitively; these users and any GuestUser are left out of the
	 * list and the admin table.
	 */
	private boolean isRestrictedUser(AbstractUser user) {
		String userName = user.getName();
		return (userName.equalsIgnoreCase("plcuser") ||
				userName.equalsIgnoreCase("Ketopuser") ||
				user instanceof GuestUser);
	}
	
	/**
	 * The user list is sorted, then filtered, and cached statically. The session table has four
	 * columns with one row per session and is rebuilt on each call. The admin table is cached per
	 * instance until reloadUserInfo clears it.
	 */
	public Object getDataModel(KvtVisItem item) {
		if(USER.equalsIgnoreCase((String)item.getKey())) {
			if(userModel == null) {
				allUsers = userService.getUsers();
				sort(allUsers);
				userModel = new KvtDefaultListModel();
				
				
				for(int i=0; i<allUsers.length; i++) {
					if(!isRestrictedUser(allUsers[i])) {
						((KvDefaultListModel)userModel).addData(allUsers[i]);
					}
				}
			}
			return userModel;
		}
		if(USERTABLE.equalsIgnoreCase((String)item.getKey())) {
			KvtDefaultTableModel userTableModel = new KvtDefaultTableModel(4);
			
			UserSession[] arr = userService.getSessions();
			for(int i=0; i<arr.length; i++) {
				userTableModel.addRow(new SessionRow(arr[i]));
			}
			return userTableModel;
		}
		
		if(ADMINTABLE.equalsIgnoreCase((String)item.getKey())) {

			if(userTableModel == null) {
				allUsers = userService.getUsers();
				sort(allUsers);
				userTableModel = new KvtDefaultTableModel(4);
				
				
				for(int i=0; i<allUsers.length; i++) {
					if(!isRestrictedUser(allUsers[i]))
						userTableModel.addRow(new AdminRow(allUsers[i]));
				}
			}
			return userTableModel;
		}
		return super.getDataModel(item);
	}
	
	/**
	 * True as soon as any session has write access, and false when there are no sessions.
	 */
	private boolean existsWriteUser() {
		UserSession[] arr = userService.getSessions();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].getWriteAccess()) {
				return true;
			}
		}
		return false;
	}
	
	//	shell sort by the users' string form
	private void sort( AbstractUser[] users) {
		// A null array is ignored. The gap halves each pass: five users use gaps 2, then 1. Each
		// element is swapped back by the gap while it orders above its neighbour under
		// case-sensitive compareTo of toString(); j = -1 ends that walk.
		if (users != null) {
			int i, j, k;
			int r = users.length;
			AbstractUser tus;
				for (k = r / 2; k > 0; k /= 2) {
								for (i = k; i < r; i++) {
							j = i - k;
							while (j >= 0) {
								if (users[j].toString().compareTo(users[j+k].toString()) > 0) {
										tus = users[j];
										users[j] = users[j + k];
										users[j + k] = tus;
										j -= k;
										continue;
										}
								j = -1;
							}
						}
				}
		}
	}
	
	/**
	 * stop and time are plain fields that the controller's methods write and the loop reads.
	 */
	private static class StateChecker extends Thread {
		KvtUserController controller;
		boolean stop;
		int time;
		
		public StateChecker(KvtUserController control, boolean slowUpdate) {
			controller = control;
			stop = false;
			setSlowUpdate(slowUpdate);
			start();
		}
		
		/**
		 * 3000 ms while slow, otherwise 1000 ms.
		 */
		public void setSlowUpdate(boolean slow) {
			if(slow)
				time = 3000;
			else
				time = 1000;
		}
		
		/**
		 * Checks first, then sleeps. Every exception, an interrupt included, is swallowed, so only
		 * stop ends the loop.
		 */
		public void run() {
			while(!stop) {
				try {
					controller.checkUserStates();
					Thread.sleep(time);
				} catch (Exception e) {

				}
			}
		}
		
		
	}

	//		KeyboardInterface
	public int getMaxInput() {
		// Longest password the keyboard accepts: 256 characters.
		return 256;
	}

	public void deselectWidget() {
		fireVisModelChanged();
	}

	public Rectangle getComponentBounds() {
		return null;
	}

	public String getHelpID() {
		return null;
	}

	public Object getModelValue() {
		return null;
	}

	public String getTitle() {
		return getTranslationText("KvtUserController.title.password");
	}

	public String getVarInfo() {
		return null;
	}

	/**
	 * Keeps the current user's write permission for the new login, sets the typed password on the
	 * chosen user, then logs out and in. A failure only refreshes the view, so the list shows the
	 * current user again, and the method always reports true.
	 */
	public boolean setModelValue(Object o) {
		boolean write = userService.getCurrentUser().hasWritePermission();
			enterPasswordUser.setPassword(o.toString());
		try {
			UserManager.getSharedInstance().logoutCurrentUser();
			UserManager.getSharedInstance().loginUser(enterPasswordUser,
					userService.isLocalStation(), false, write, null);
		} catch (Exception ex) {
			fireVisModelChanged();
		}
		return true;
	}

	public boolean showKeyboardCentered() {
		return true;
	}
	
	//	classes for table rows
	protected static class SessionRow implements 
										KvtTableRowInterface {
		UserSession session;
		
		private SessionRow(UserSession s) {
			session = s;
		}

		/**
		 * Columns: session name, station address, level, write access.
		 */
		public Object getDataModelAt(int column) {
			return null;
		}
		
		public Object getValueAt(int column) {
			switch (column) {
			case 0:
				return session.getName();
			case 1:
				return session.getStation().getAddressString();
			case 2:
				return new Integer(session.getLevel());
			case 3:
				if(session.getWriteAccess())
					return Boolean.TRUE;
				else
					return Boolean.FALSE;
			default:
				return null;
			}
		}
		public boolean isEditable(int column) {
			return false;
		}
		public void setValueAt(int column, Object value) {
		}
		
	}
	
	protected static class AdminRow implements 
										KvtTableRowInterface {
		AbstractUser user;
		
		private AdminRow(AbstractUser u) {
			user = u;
		}

		public Object getDataModelAt(int column) {
			return null;
		}
		
		/**
		 * Columns: name, remote user level, locale language; column 3 of the four-column table
		 * returns null.
		 */
		public Object getValueAt(int column) {
			switch (column) {
			case 0:
				return user.getName();
			case 1:
				return new Integer(user.getUserLevelRemote());
			case 2:
				return user.getLocale().getDisplayLanguage();
			default:
				return null;
			}
		}
		public boolean isEditable(int column) {
			return false;
		}
		public void setValueAt(int column, Object value) {
		}
	}

	/**
	 * Clears the cached models so the next getDataModel calls rebuild them from the user service,
	 * then refreshes the view and the Edit and Delete states.
	 */
	private void reloadUserInfo() {
		selectedUser = null;
		userModel = null;
		userTableModel = null;
		
		fireVisModelChanged();
		checkMenu();
	}
	
	
	/**
	 * A user is removed only for a pending delete with a selection and an "OK" answer; any other
	 * answer only clears the flag. The models are reloaded in every case.
	 */
	public boolean respond(Object chooser, Object selected) {
		if (isDeleteRequest) {
			if (selectedUser != null) {
				if ("OK".equals(selected)) {
					userService.removeUser(selectedUser);
					selectedUser = null;
				}
				
			}
		}
		isDeleteRequest = false;

		reloadUserInfo();
		return true;
	}
}
