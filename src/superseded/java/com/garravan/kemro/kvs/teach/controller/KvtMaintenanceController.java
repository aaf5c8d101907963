/*
 * Runs the maintenance mask of the teach view: login and write permission, session and user
 * administration, language and clock, system load, version data and the restart and shutdown
 * commands. executeCommand switches between six pages, each with its own lazily built vis model in
 * visModels, and getData, getDataModel and setData serve and take the widget values for whichever
 * page is active. All state is static and shared by every instance; teachviewDisconnected wipes it
 * and teachviewConnected rebuilds it. While the mask is shown, a PollThread refreshes the write
 * permission and the TC memory figure. On the system page, a task service and a catalog group push
 * load figures through tasksChanged and valueChanged, and password entry ends in setModelValue.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.diag.iomon.IOMon;
import com.garravan.kemro.kvs.teach.control.KvtUserManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtTempDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtTransferReportDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtUserEditDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtDateVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtDefaultTableModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.util.KvtAutoLoginAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.TaskChangeEvent;
import com.garravan.kemro.plc.event.TaskChangeListener;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.DefaultUser;
import com.garravan.kemro.plc.network.GuestUser;
import com.garravan.kemro.plc.network.UserSession;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiTaskService;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.DirInfo;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageManager;
import com.garravan.util.TimeChangedListener;
import com.garravan.util.UserManager;

import java.awt.Rectangle;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Controller for the maintenance pages; it is also its own password keyboard model, dialog
 * response listener, clock listener, task load listener, catalog value listener and teach view
 * connection listener.
 */
public class KvtMaintenanceController extends KvtAbstractXmlController
    implements KvAlfanumKeyboardModelInterface, KvtControllerResponseListener, TimeChangedListener,
    TaskChangeListener, ValueChangedListener, KvtTeachviewConnectionListener
{
	/**
	 * Space- or comma-separated list of language codes offered in the language box, taken from the
	 * "Language" property and falling back to the JVM's user.language.
	 */
	private static final String languages = Config.getStringProperty("Language", System.getProperty("user.language")); //$NON-NLS-1$
	
	private static final String USER = "KvtMaintenanceController.userBox";
	private static final String WRITE = "KvtMaintenanceController.writePermission";
	private static final String LOGOUT = "KvtMaintenanceController.button.logout";
	private static final String USERTABLE = "KvtMaintenanceController.userTable";
	private static final String ADMINTABLE = "KvtMaintenanceController.userAdminTable";
	private static final String VERSIONTABLE = "KvtMaintenanceController.versionTable";
	private static final String EDIT = "KvtMaintenanceController.button.edit";
	private static final String NEW = "KvtMaintenanceController.button.new";
	private static final String DELETE = "KvtMaintenanceController.button.delete";
	private static final String LANGUAGE = "KvtMaintenanceController.langBox";
	private static final String DATE = "KvtMaintenanceController.dateField";
	private static final String TIME = "KvtMaintenanceController.timeField";
	private static final String TC_MEM = "KvtMaintenanceController.tcMem";
	private static final String TC_PERF = "KvtMaintenanceController.tcPerf";
	private static final String LEVEL = "KvtMaintenanceController.userLevel";
	private static final String DEVICE = "KvtMaintenanceController.device";
	private static final String HOST = "KvtMaintenanceController.host";
	
	private static final String MENU_LOGIN = "KvtMaintenanceController.menu.settings";
    private static final String MENU_USERS = "KvtMaintenanceController.menu.user";
    private static final String MENU_ADMIN = "KvtMaintenanceController.menu.admin";
    private static final String MENU_VERSION = "KvtMaintenanceController.menu.version";
    private static final String MENU_SYSTEM = "KvtMaintenanceController.menu.system";
    private static final String MENU_REPORT = "KvtMaintenanceController.menu.report";

    private static final String MENU_RESTART_PLC = "KvtMaintenanceController.button.restartPlc";
    private static final String MENU_RESTART_SYSTEM = "KvtMaintenanceController.button.restartSys";
    private static final String MENU_SHUTDOWN_SYSTEM = "KvtMaintenanceController.button.shutdown";
    private static final String MENU_RESTART_HMI = "KvtMaintenanceController.button.restart";
    private static final String MENU_DISCONNECT = "KvtMaintenanceController.button.disconnect";
    private static final String MENU_EXPORT = "KvtMaintenanceController.button.exportReport";
    private static final String MENU_CREATE = "KvtMaintenanceController.button.createReport";

    private static final String TOTAL_PERF = "KvtMaintenanceController.totalPerf";
    private static final String TOTAL_MEM = "KvtMaintenanceController.totalMem";
    private static final String MENU_LOCK = "KvtMaintenanceController.menu.lock";
    private static final String SELECTED_USER = "KvtMaintenanceController.label.selectedUser";
    private static final String TOTAL_MEM_LABEL = "KvtMaintenanceController.label.totalMem";
    private static final String PLC_PERF = "KvtMaintenanceController.plcPerf";
    private static final String PLC_PERF_LABEL = "KvtMaintenanceController.label.plcPerf";

	/**
	 * Cached list models for the user combo box and the language box; both are rebuilt on the next
	 * getDataModel or getUserModel call after being set to null.
	 */
	private static KvtDefaultListModel userModel;
	private static KvtDefaultListModel locmodel;

	/**
	 * When false, the user box is only enabled while auto login is inactive, and logout is
	 * disabled entirely.
	 */
	private static final boolean LOCAL_USER_MANAGEMENT = Config.getBooleanProperty(
		"LocalUserManagement",
		true);
	/**
	 * When true, logging out to the default user triggers an automatic login of the start user in
	 * userAccessHasChanged.
	 */
	private static final boolean START_USER_ON_LOGOUT = Config.getBooleanProperty("StartUserOnLogout", false);
	/**
	 * Cached device address, resolved once by getDeviceIP.
	 */
	private static String deviceIP;
	private static AbstractUser[] allUsers;
	private static PollThread pollThread;
	/**
	 * User picked in the user box whose password is still being typed; setModelValue uses it when
	 * the keyboard closes.
	 */
	private static AbstractUser enterPasswordUser = null;
	private static KvtUserManager userService = (KvtUserManager) KvtUserManager.getSharedInstance();
	/**
	 * One cached vis model per page, indexed by actualVisModel: 0 settings, 1 sessions, 2 user
	 * admin, 3 system, 4 version, 5 report and restart.
	 */
	private static KvtVisModel[] visModels = new KvtVisModel[6];
	private static int actualVisModel = 0;
	/**
	 * Set while this controller logs a user out and back in itself, so that userAccessHasChanged
	 * skips its refresh for the intermediate logout.
	 */
	private static boolean blockEvent = false;

	private static AbstractUser selectedUser;
	/**
	 * Cached admin table model; the session table is built fresh on each call instead.
	 */
	private static KvtDefaultTableModel userTableModel;
	private static KvtDefaultTreeTableModel versionTableModel;
	/**
	 * Marks that the next respond call answers the delete confirmation and not another dialog.
	 */
	private static boolean isDeleteRequest = false;
	/**
	 * Last clock value, replaced by each stateChanged event and returned for both the date and the
	 * time field.
	 */
	private static Date date = new Date(System.currentTimeMillis());
	private static String tcMemoryInfo = "";
	/**
	 * Buffer of 56 ints handed to the catalog read of the TC.INFO "system" value in checkTCMem.
	 */
	private static int[] catalogExchangeValue = new int[56];
	private static RpcCatalogClient catalogClient;
	private static DirInfo cataogDirInfo;
	/**
	 * Pool size read from the TC directory; checkTCMem divides by poolSize/100, so the percentage
	 * is only computed when this is at least 100.
	 */
	private static int catalogPoolSize = 0;
	private static HmiTaskService hts;
	private static String systemPerformance = "";
	private static String tcPerformance = "";
	private static KCatGroup tcRefreshGrp;
	/**
	 * Id of the catalog group that refreshes the TC performance value; -1 means no group has been
	 * registered.
	 */
	private static int tcRefreshId = -1;

	private static final String POSTFIX_OPC = ".opc";

	/**
	 *Constructor for the KvtMaintenanceController object
	 */
	public KvtMaintenanceController()
	{
		// Disconnect is offered only off the terminal and restart only on it.
		super();
		((KvtCommandModel) getCommandModel()).setCommandEnabled("KvtMaintenanceController.menu.disconnect", !KvtSystem.isTerminal());
		((KvtCommandModel) getCommandModel()).setCommandEnabled("KvtMaintenanceController.menu.restart", KvtSystem.isTerminal());
		
		// Registers for connect and disconnect so the static state can be reset and rebuilt.
		KvtSystemCommunicator.addConnectionListener(this);

		// With no current user in the teach user manager, the shared UserManager is logged out so
		// both managers agree on having no user.
		if(userService != null && userService.getCurrentUser() == null)
		{
			UserManager.getSharedInstance().logoutCurrentUser();
		}
	}
	
    /**
     * Builds the command model once through the superclass; on a TeachView Basic the screen lock
     * menu is removed from it.
     */
    public KvtCommandModel getCommandModel()
    {
        if(m_commandModel == null)
        {
            super.getCommandModel();
            if(KvtSystem.isTeachViewBasic())
            {
                m_commandModel.removeMenu(MENU_LOCK);
            }
        }
        return m_commandModel;
    }

    /**
     * Reconnect handling: first clears all static state through teachviewDisconnected, then either
     * reloads the visible mask at once or only reports the access change when hidden.
     */
    public void teachviewConnected()
    {
        teachviewDisconnected();
        if(isVisible())
        {
            onShowMask();
            userAccessHasChanged();
        }
        else
        {
            userAccessChanged();
        }
    }

    /**
     * Stops the poll thread and the performance monitoring, ignoring any error, then resets every
     * static field to its initial value so nothing from the old connection is reused.
     */
    public void teachviewDisconnected()
    {
        try
        {
            if(pollThread != null)
            {
                pollThread.stop = true;
                pollThread.interrupt();
                pollThread = null;
            }
            startPerformaceMonitoring(false);
        }
        catch(Exception ex)
        {
        }
        visModels = new KvtVisModel[6];
        userModel = null;
        locmodel = null;
        allUsers = null;
        pollThread = null;
        enterPasswordUser = null;
        actualVisModel = 0;
        blockEvent = false;
        selectedUser = null;
        userTableModel = null;
        versionTableModel = null;
        tcMemoryInfo = "";
        catalogClient = null;
        cataogDirInfo = null;
        catalogPoolSize = 0;
        hts = null;
        tcRefreshGrp = null;
        tcRefreshId = -1;
        systemPerformance = "";
        tcPerformance = "";
    }

	/**
	 *  Create a visModel
	 *
	 *@return    The vis model of this controller
	 */
	protected KvtVisModel createVisModel()
	{
		// Each page's model is built only once per connection or language; the page-specific setup
		// below runs only on that first build.
		if(visModels[actualVisModel] == null)
		{
			visModels[actualVisModel] = super.createVisModel();

			// Settings page: the same date widget type is split into a date-only field and a
			// time-only field.
			if(actualVisModel == 0)
			{
				KvtDateVisItem item =
					(KvtDateVisItem) visModels[actualVisModel].getVisItem(DATE);
				if(item != null)
				{
					item.showDate(true);
					item.showTime(false);
				}

				item = (KvtDateVisItem) visModels[actualVisModel].getVisItem(TIME);
				if(item != null)
				{
					item.showDate(false);
					item.showTime(true);
				}
			}

			// Session and admin tables take their headers from translated text and their column
			// widths from KvtConfig, both keyed by the table key plus a suffix.
			if(actualVisModel == 1)
			{
				((KvtTableVisItem) visModels[actualVisModel].getVisItem(USERTABLE))
					.setHeader(getTableHeaders(USERTABLE + ".header"));
				((KvtTableVisItem) visModels[actualVisModel].getVisItem(USERTABLE))
					.setColumnSizes(KvtConfig.getTableWidths(USERTABLE + ".width"));
			}

			if(actualVisModel == 2)
			{
				((KvtTableVisItem) visModels[actualVisModel].getVisItem(ADMINTABLE))
					.setHeader(getTableHeaders(ADMINTABLE + ".header"));
				((KvtTableVisItem) visModels[actualVisModel].getVisItem(ADMINTABLE))
					.setColumnSizes(KvtConfig.getTableWidths(ADMINTABLE + ".width"));
                
                // disable edit and delete
                visModels[actualVisModel].getVisItem(EDIT).setEnabled(false);
                // Edit and delete start disabled because no user is selected yet; checkAdminMenu
                // enables them once a row is chosen.
                visModels[actualVisModel].getVisItem(DELETE).setEnabled(false);
                ((KvtButtonVisItem) visModels[actualVisModel].getVisItem(EDIT)).setRenderFlags(16384L);
                ((KvtButtonVisItem) visModels[actualVisModel].getVisItem(NEW)).setRenderFlags(20480L);
                ((KvtButtonVisItem) visModels[actualVisModel].getVisItem(DELETE)).setRenderFlags(4096L);
			}
            
            // System page: the total memory and PLC performance labels are hidden.
            if(actualVisModel == 3)
            {
                visModels[actualVisModel].getVisItem(TOTAL_MEM_LABEL).setVisible(false);
                visModels[actualVisModel].getVisItem(PLC_PERF_LABEL).setVisible(false);
            }

			if(actualVisModel == 4)
			{
				((KvtTreeTableVisItem) visModels[actualVisModel].getVisItem(VERSIONTABLE))
					.setHeader(getTableHeaders(VERSIONTABLE + ".header"));
				((KvtTreeTableVisItem) visModels[actualVisModel].getVisItem(VERSIONTABLE))
					.setColumnSizes(KvtConfig.getTableWidths(VERSIONTABLE + ".width"));
			}
			
            // Report page: HMI restart is always enabled; PLC restart, shutdown and disconnect are
            // hidden when the trimmed, lower-cased firmware version contains "cp2" at any position
            // after the first character.
            if(actualVisModel == 5)
            {
                KvtVisItem item = getVisItem(MENU_RESTART_HMI);
                if(item != null)
                {
                    item.setEnabled(true);
                }
                try
                {
                    // A failed or non-string firmware read is swallowed and leaves all buttons as
                    // they are.
                    KCatBaseObj variable = HmiIOService.getService().getIOItem(0, "System.firmwareVersion");
                    if(((KCatStringObj)variable).getValue().trim().toLowerCase().indexOf("cp2") > 0)
                    {
                        item = getVisItem(MENU_RESTART_PLC);
                        if(item != null)
                        {
                            item.setVisible(false);
                        }
                        item = getVisItem(MENU_SHUTDOWN_SYSTEM);
                        if(item != null)
                        {
                            item.setVisible(false);
                        }
                        item = getVisItem(MENU_DISCONNECT);
                        if(item != null)
                        {
                            item.setVisible(false);
                        }
                    }
                }
                catch(Exception ex)
                {
                }
            }
		}
		return visModels[actualVisModel];
	}

	/**
	 *  Notify the controller that the used language has changed,
	 *  reset the vismodel to get translated properties
	 */
	public void languageHasChanged()
	{
		// Dropping the cached models makes createVisModel rebuild every page with headers in the
		// new language.
		versionTableModel = null;
        visModels = new KvtVisModel[6];
        
		super.languageHasChanged();
	}

	/**
	 *  Override the userAccessHasChanged() method to enable/disable
	 *  gui items depending on the current user level
	 */
	public void userAccessHasChanged()
	{
		// Skipped while this controller is itself switching users; the IOMon update below still
		// runs in that case.
		if(!blockEvent)
		{
			// Clearing the admin table cache makes it reflect the new user's level the next time
			// it is requested.
			userTableModel = null;
			KvtVisModel model = getVisModel();
			if(model.getVisItem(USER) != null)
			{
				model.getVisItem(USER)
					.setEnabled(LOCAL_USER_MANAGEMENT || !KvtAutoLoginAdministrator.IsActive());
			}
			if (model.getVisItem(LOGOUT) != null)
			{
				// Logout is allowed only for a real user, not while START_USER_ON_LOGOUT holds and
				// the start user is logged in, and only with local user management.
				model.getVisItem(LOGOUT).setEnabled(
					!(userService.getCurrentUser() instanceof DefaultUser)
						&& (!START_USER_ON_LOGOUT || !userService.startUserIsLoggedIn())
						&& LOCAL_USER_MANAGEMENT);
			}

			checkUserStates();
			fireVisModelChanged();
			fireCommandModelChanged();

			if(userService != null)
			{
				AbstractUser user = userService.getCurrentUser();
				if(user != null)
				{
					((KvtCommandModel) getCommandModel()).setCommandEnabled(MENU_ADMIN, false);
					((KvtCommandModel) getCommandModel()).setCommandEnabled(MENU_ADMIN, user.isAdmin());
				}
			}

			// After a logout to the default user, the start user is logged in automatically;
			// blockEvent keeps the resulting access change from re-entering this block.
			if(START_USER_ON_LOGOUT && (userService.getCurrentUser() instanceof DefaultUser) && !userService.startUserIsLoggedIn())
			{
				blockEvent = true;
				try
				{
					userService.doAutoLogin();
				}
				catch(Exception ex)
				{
				}
				blockEvent = false;
			}
		}
		// The IO monitor may force outputs only for a user who has write permission and a user
		// level of at least 15.
		KvMask mask = KvFrame.getInstance().getMaskInstance("com.garravan.kemro.kvs.diag.iomon.IOMon");
		
		if(mask instanceof IOMon)
		{
			AbstractUser currentUser = userService.getCurrentUser();
            ((IOMon) mask).setForceEnabled(currentUser != null && currentUser.hasWritePermission() && currentUser.getUserLevel() >= 15);
		}
	}

	/**
	 * Called every 500 ms by the poll thread as well as on access changes, so it fires events only
	 * when something actually differs.
	 */
	private void checkUserStates()
	{
		if(actualVisModel == 0)
		{
			AbstractUser user = userService.getCurrentUser();
			if(user != null)
			{
				boolean enable = true;
				boolean isLocalStation = userService.isLocalStation();
				try
				{
					// The write box needs a positive user config entry, index 2 for a local
					// station and index 4 for a remote one; if reading the config throws, that
					// check counts as passed.
					if(isLocalStation)
					{
						enable = userService.getUserConfig()[2] > 0;
					}
					else
					{
						enable = userService.getUserConfig()[4] > 0;
					}
				}
				catch(Exception ex)
				{
				}
				// Write permission can be toggled only by a non-default user who already has it or
				// when no user holds write access at all.
				enable = enable && !(user instanceof DefaultUser) && (user.hasWritePermission() || !userService.existsWriteUser());

				if(getVisModel().getVisItem(WRITE) != null && enable != getVisModel().getVisItem(WRITE).isEnabled())
				{
					getVisModel().getVisItem(WRITE).setEnabled(enable);
					fireVisItemChanged(WRITE, KvtChangedEvent.STATE);
				}
			}
		}
		else if(actualVisModel == 1)
		{
			// On the sessions page, a model event is fired on every poll so the session table is
			// rebuilt from the current sessions.
			fireVisItemChanged(USERTABLE, KvtChangedEvent.MODEL);
		}
	}

	/**
	 * Reports TC memory use as a percentage of the pool size, read from the catalog; any failure,
	 * including a pool size below 100 that makes the divisor zero, is swallowed and leaves the
	 * last text.
	 */
	private void checkTCMem()
	{
		try
		{
			// The catalog client, pool size and TC.INFO directory are looked up once; a zero
			// handle for TC.INFO leaves cataogDirInfo null so no value is read.
			if(catalogClient == null)
			{
				String host = KvtSystem.getHostName();
				UosService uosService = UosService.getInstance();
				catalogClient = uosService.getCatalogClient(host);
				if(catalogClient != null)
				{
					int rootHdl = catalogClient.uosCatGetRoot();
					cataogDirInfo = catalogClient.uosDirGet(rootHdl, "TC");
					if(cataogDirInfo.getHdl() != 0)
					{
						catalogPoolSize = catalogClient.uosDirReadInt(cataogDirInfo.getHdl(), "poolSize").getValue();
					}
					cataogDirInfo = catalogClient.uosDirGet(rootHdl, "TC.INFO");
					if(cataogDirInfo.getHdl() == 0)
					{
						cataogDirInfo = null;
					}
				}
			}
			if(cataogDirInfo != null)
			{
				byte[] re = catalogClient.uosDirGetValue(
					cataogDirInfo.getHdl(),
					56,
					"system",
					catalogExchangeValue).getValue();
                // Bytes 12 to 15 are combined high byte first; the masks strip the sign extension
                // of each byte. Example: bytes 00 10 00 00 give 1048576, and with a pool size of
                // 4194304 the divisor is 41943, so x is 25.
                int z = re[12];
                int i = z << 24 & ~0xffffff;
                z = re[13];
                i += z << 16 & 0xff0000;
                z = re[14];
                i += z << 8 & 0xff00;
                z = re[15];
                i += z & 0xff;
				int x = i / (catalogPoolSize / 100);
				// implausible value: read the bytes in the other byte order
				if(x > 99 || x < 0)
				{
                    // Same bytes assembled the other way round, byte 15 highest; the result is
                    // used even if it is still outside 0 to 99.
                    z = re[15];
                    i = z << 24 & ~0xffffff;
                    z = re[14];
                    i += z << 16 & 0xff0000;
                    z = re[13];
                    i += z << 8 & 0xff00;
                    z = re[12];
                    i += z & 0xff;
					x = i / (catalogPoolSize / 100);
				}
				String infoOld = tcMemoryInfo;
				tcMemoryInfo = new StringBuffer().append(x).append(" %").toString();
				// An event is fired only when the text changes and the memory field exists on the
				// current page.
				if(!tcMemoryInfo.equals(infoOld) && getVisItem(TC_MEM) != null)
				{
					fireVisItemChanged(TC_MEM, KvtChangedEvent.VALUE);
				}
			}
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Starts or stops the two load sources of the system page: the task service, which delivers
	 * total usage to tasksChanged, and a catalog group that delivers the interpreter's active rate
	 * to valueChanged.
	 */
	private void startPerformaceMonitoring(boolean start)
	{
		if(start)
		{
		    // The task service is set up once per connection with this listener and a cycle time
		    // of 3000; later calls only restart it.
		    if(hts == null)
		    {
		        hts = HmiTaskService.getService();
		        hts.addTaskListener(this);
		        hts.setCycleTime(3000);
	            hts.setInit();
		    }
		    hts.start();
		    
		    // The group is created only once, even when the IO service is missing or the item
		    // lookup fails, so those cases are not retried until a disconnect resets the field.
		    if(tcRefreshGrp == null)
		    {
	            tcRefreshGrp = new KCatGroup();
	            HmiIOService service = HmiIOService.getService();
	            if(service != null)
	            {
	                KCatSInt32Obj obj = null;
	                try
	                {
	                    obj = (KCatSInt32Obj) service.getIOItem(0, "TC.INFO.performance.interpreter.timeActiveRate");
	                    obj.addListener(this);
	                    tcRefreshGrp.add(obj);
	                }
	                catch(Exception ex)
	                {
	                }
	                tcRefreshId = service.addGroup(tcRefreshGrp);
	                if(obj != null)
	                {
	                    // Pushes the current value straight away so the field is filled before the
	                    // first change arrives.
	                    valueChanged(new ValueChangedEvent(obj));
	                }
	            }
		    }
            HmiIOService.getService().startGroup(tcRefreshId);
		}
		else
		{
		    if(hts != null)
		    {
	            hts.stop();
		    }
		    // Only a registered group id, which is positive, is stopped.
		    if(tcRefreshId > 0)
		    {
		        HmiIOService.getService().stopGroup(tcRefreshId);
            }
		}
	}

	/**
	 *  Handle the command event
	 *
	 * @param  commandKey  the command key
	 */
	public void executeCommand(String commandKey)
	{
		// Each menu entry selects the vis model key and the matching page index in visModels; the
		// report entry uses the "_Reset" key.
		if(MENU_LOGIN.equalsIgnoreCase(commandKey))
		{
			setVisModelKey(KvtAbstractController.stripPath(getClass().getName()));
			actualVisModel = 0;
		}
		else if(MENU_USERS.equalsIgnoreCase(commandKey))
		{
			setVisModelKey(KvtAbstractController.stripPath(this.getClass().getName()) + "_Users");
			actualVisModel = 1;
		}
		else if(MENU_ADMIN.equalsIgnoreCase(commandKey))
		{
			setVisModelKey(KvtAbstractController.stripPath(this.getClass().getName()) + "_Admin");
			actualVisModel = 2;
		}
		else if(MENU_SYSTEM.equalsIgnoreCase(commandKey))
		{
			setVisModelKey(KvtAbstractController.stripPath(this.getClass().getName()) + "_System");
			actualVisModel = 3;
		}
		else if(MENU_VERSION.equalsIgnoreCase(commandKey))
		{
			setVisModelKey(KvtAbstractController.stripPath(this.getClass().getName()) + "_Version");
			actualVisModel = 4;
		}
		else if(MENU_REPORT.equalsIgnoreCase(commandKey))
		{
			setVisModelKey(KvtAbstractController.stripPath(this.getClass().getName()) + "_Reset");
			actualVisModel = 5;
		}
		else if(MENU_LOCK.equalsIgnoreCase(commandKey))
		{
			// The screen lock only opens a timed dialog and leaves the current page unchanged.
			new ScreenLocker(this);
		}
		
		// Monitoring runs only while the system page is selected and is stopped on every other
		// page.
		startPerformaceMonitoring(actualVisModel == 3);
        fireVisModelChanged();
	}

	/**
	 *  Override the onShowMask to create a new PollThread which checks
	 *  the user states and the TC memory usage.
	 */
	public void onShowMask()
	{
		try
		{
			super.onShowMask();
			// A fresh PollThread starts immediately in its constructor; it is kept only if none is
			// running yet.
			if(pollThread == null)
			{
				pollThread = new PollThread(this, this);
			}
			((KvtCommandModel) getCommandModel()).getKvtCommandItem(MENU_LOGIN).executeCommand();
			HmiSystemService.getService().addTimeChangedListener(this);
			startPerformaceMonitoring(actualVisModel == 3);
			// Clears the cached user data so the lists reflect the users present now.
			reloadUserInfo();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Called even if the setup above failed, so the enabled states are still refreshed.
		userAccessHasChanged();
	}

	/**
	 *  Override the onHideMask to stop the poll thread
	 */
	public void onHideMask()
	{
	    // Stops both performance monitoring and polling, and unregisters the clock listener, so
	    // nothing updates a hidden mask.
	    super.onHideMask();
		try
		{
		    startPerformaceMonitoring(false);
			if(pollThread != null)
			{
				pollThread.stop = true;
				pollThread.interrupt();
				pollThread = null;
			}
			HmiSystemService.getService().removeListener(TimeChangedListener.class, this);
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 *  Override the setData method to handle the input of the vis items.
	 *  Selecting a user in the user combobox opens an encrypted keyboard to
	 *  enter the password; the login is done in setModelValue.
	 *
	 *@param  item  the vis item
	 *@param  data  the new value of the vis item
	 */
	public void setData(KvtVisItem item, Object data)
	{

		String key = (String) item.getKey();
		// Picking a user only records it and opens the encrypted keyboard; choosing the current
		// user again does nothing.
		if(key.equalsIgnoreCase(USER) && data instanceof KvtSelection)
		{
			enterPasswordUser = (AbstractUser) ((KvDefaultListModel) getUserModel()).getData(((KvtSelection) data).getSelection());

			if(!enterPasswordUser.equals(userService.getCurrentUser()))
			{
				KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(this);
			}
			return;
		}

		if(key.equalsIgnoreCase(WRITE))
		{
			AbstractUser actUser = userService.getCurrentUser();
			// The XOR is true only when the requested write state differs from the current one.
			if(actUser.hasWritePermission() ^ ((Boolean) data).booleanValue())
			{
				blockEvent = true;
				try
				{
					boolean write = false;
					actUser.setPassword(actUser.getPassword());
					// The same user is logged out and back in; write access is requested only when
					// switching it on and no other user holds it, so switching off re-logs in
					// read-only.
					userService.logoutCurrentUser();

					if(((Boolean) data).booleanValue())
					{
						write = !userService.existsWriteUser();
					}

					UserManager.getSharedInstance()
						.loginUser(actUser, userService.isLocalStation(), false, write);
				}
				catch(Exception ex)
				{
					// On failure the view is refreshed so the check box shows the real state
					// again.
					blockEvent = false;
					fireVisModelChanged();
				}
				blockEvent = false;
			}
			return;
		}

		if(key.equalsIgnoreCase(ADMINTABLE))
		{
			// A selection arrives as an array whose first element is the row index; anything else
			// clears the selection.
			if(data instanceof Object[] && ((Object[]) data).length > 1)
			{
				selectedUser = ((AdminRow) ((KvtDefaultTableModel) getDataModel(item)).getRowAt(((Integer) ((Object[]) data)[0]).intValue())).user;
			}
			else
			{
				selectedUser = null;
			}
			if(getVisModel().getVisItem(SELECTED_USER) != null)
			{
				fireVisItemChanged(SELECTED_USER, KvtChangedEvent.VALUE);
			}
			checkAdminMenu();
			return;
		}

		if(key.equalsIgnoreCase(EDIT))
		{
			fireOpenDialog(new KvtUserEditDialogController(this, selectedUser));
			return;
		}

		if(key.equalsIgnoreCase(NEW))
		{
			fireOpenDialog(new KvtUserEditDialogController(this, null));
			return;
		}

		if(key.equalsIgnoreCase(LANGUAGE))
		{
			KvtDefaultListModel model = (KvtDefaultListModel) getDataModel(item);

			int sel = ((KvtSelection) data).getSelection();

			// The selected locale becomes the JVM default, the date format locale and the frame
			// language, so every mask switches language.
			Locale locale = ((LocWrapper) model.getData(sel)).locale;
			Locale.setDefault(locale);
			LanguageManager.sharedInstance().setDefaultDateLocale(locale);
			KvFrame.getInstance().setLanguage(locale);

			fireCommandModelChanged();

			return;
		}

		if(key.equalsIgnoreCase(DELETE))
		{
			String title = getTranslationText("KvtUserEditDialogController.title.del");

			KvtMessageDialogController contr =
				new KvtMessageDialogController(
					this,
					title,
					selectedUser.getName(),
					3,
					2);
			// The flag lets respond tell this confirmation apart from other dialog answers.
			isDeleteRequest = true;

			fireOpenDialog(contr);
			return;
		}
		
		// Date and time widgets both set the complete date/time on the system; an error is shown
		// in a message dialog.
		if(data != null && (key.equalsIgnoreCase(DATE) || key.equalsIgnoreCase(TIME)))
		{
			try
			{
				HmiSystemService.getService().setDateTime((Date)data);
			}
			catch(Exception ex)
			{
				KvMessageDialog.showException(ex, false, null);
			}
			return;
		}

        if(MENU_EXPORT.equalsIgnoreCase(key))
        {
            fireOpenDialog(new KvtTransferReportDialogController());
            return;
        }

        if(MENU_CREATE.equalsIgnoreCase(key))
        {
            KvtStarrepCreator.openStarrepDialog(this);
            return;
        }

        if(MENU_RESTART_PLC.equalsIgnoreCase(key))
        {
            // Each restart or shutdown button opens a confirmation dialog; only the answer "OK"
            // writes the command value to System.ServiceFlag1 and logs it.
            KvtControllerResponseListener l = new KvtControllerResponseListener()
            {
                public boolean respond(Object chooser, Object selected)
                {
                    if("OK".equals(selected))
                    {
                        writeUOSEntry("System", "ServiceFlag1", 0xCEBA0011);
                        KvtLogger.info(this, "SoftRestart");
                    }

                    return true;
                }
            };
            String title = getTranslationText("KvtMaintenanceController.msg.titleResetControl");
            String msg = getTranslationText("KvtMaintenanceController.msg.resetControl");
            KvtDialogFactory.openDialog(new KvtMessageDialogController(l, title, msg, null, 3, 2));
            return;
        }

        if(MENU_RESTART_SYSTEM.equalsIgnoreCase(key))
        {
            KvtControllerResponseListener l = new KvtControllerResponseListener()
            {
                public boolean respond(Object chooser, Object selected)
                {
                    if("OK".equals(selected))
                    {
                        writeUOSEntry("System", "ServiceFlag1", 0xCEBA0012);
                        KvtLogger.info(this, "Restart");
                    }

                    return true;
                }
            };
            String title = getTranslationText("KvtMaintenanceController.msg.titleResetSystem");
            String msg = getTranslationText("KvtMaintenanceController.msg.resetSystem");
            KvtDialogFactory.openDialog(new KvtMessageDialogController(l, title, msg, null, 3, 2));
            return;
        }

        // The HMI restart calls restart on the main teach view instead of writing a catalog value.
        if(MENU_RESTART_HMI.equalsIgnoreCase(key))
        {
            KvtControllerResponseListener l = new KvtControllerResponseListener()
            {
                public boolean respond(Object chooser, Object selected)
                {
                    if("OK".equals(selected))
                    {
                        ((KvtMainTeachView)KvFrame.getInstance()).restart();
                        KvtLogger.info(this, "HMI Restart");
                    }

                    return true;
                }
            };
            String title = getTranslationText("KvtMaintenanceController.msg.titleResetHMI");
            String msg = getTranslationText("KvtMaintenanceController.msg.resetHMI");
            KvtDialogFactory.openDialog(new KvtMessageDialogController(l, title, msg, null, 3, 2));
            return;
        }

        if(MENU_SHUTDOWN_SYSTEM.equalsIgnoreCase(key))
        {
            KvtControllerResponseListener l = new KvtControllerResponseListener()
            {
                public boolean respond(Object chooser, Object selected)
                {
                    if("OK".equals(selected))
                    {
                        writeUOSEntry("System", "ServiceFlag1", 0xCEBA0013);
                        KvtLogger.info(this, "Shutdown");
                    }

                    return true;
                }
            };
            String title = getTranslationText("KvtMaintenanceController.msg.titleShutdownSystem");
            String msg = getTranslationText("KvtMaintenanceController.msg.shutdownSystem");
            KvtDialogFactory.openDialog(new KvtMessageDialogController(l, title, msg, null, 3, 2));
            return;
        }
        
        if(MENU_DISCONNECT.equalsIgnoreCase(key))
        {
            try
            {
                // Clears the focused kinematic by writing -1 before starting the external
                // disconnect program; only an IOException from starting it produces the error
                // dialog.
                writeUOSEntry("RC", "focusedKinematic", -1);
                Runtime.getRuntime().exec("DisconnectSession.exe"); //$NON-NLS-1$
            }
            catch (IOException io) 
            {
                KvtDialogFactory.openDialog(new KvtMessageDialogController(
                        null,
                        getTranslationText("SetupMask.msg.titleDisconnectError"),
                        getTranslationText("SetupMask.msg.contentDisconnectError"),
                        2,
                        1));
            }
            return;
        }
        
		// Logout goes through the teach user manager; the resulting access change refreshes the
		// page.
		if(LOGOUT.equalsIgnoreCase(key))
		{
			KvtUserManager m = (KvtUserManager) KvtUserManager.getSharedInstance();
			userService.logoutCurrentUser();
		}
	}

	/**
	 * Edit needs a selected user; delete also needs that user not to be the one logged in, so the
	 * current user cannot delete itself.
	 */
	private void checkAdminMenu()
	{
		if(visModels[actualVisModel] != null)
		{
			KvtVisItem item = visModels[actualVisModel].getVisItem(EDIT);
			if(item != null)
			{
				item.setEnabled(selectedUser != null);
				fireVisItemChanged(EDIT, KvtChangedEvent.STATE);
			}

			item = visModels[actualVisModel].getVisItem(DELETE);
			if(item != null)
			{
				item.setEnabled(selectedUser != null && !selectedUser.equals(UserManager.getSharedInstance().getCurrentUser()));
				fireVisItemChanged(DELETE, KvtChangedEvent.STATE);
			}
		}
	}

	/**
	 *  Returns the data of the given vis item
	 *
	 *@param  item  The vis item for which the data must be returned
	 *@return       data of the vis item
	 */
	public Object getData(KvtVisItem item)
	{
		String key = (String) item.getKey();

        // Selected user name, or an empty string when no row is selected.
        if(SELECTED_USER.equalsIgnoreCase(key))
        {
            if(selectedUser != null)
            {
                return selectedUser.getName();
            }
            return "";
        }

		// Returns the current user's index in the user box list, or -1 when there is no current
		// user or it is filtered out of the list.
		if(USER.equalsIgnoreCase(key))
		{
			AbstractUser actUser = userService.getCurrentUser();
			if(actUser != null)
			{
				int count = ((KvDefaultListModel) getUserModel()).getDataCount();
				for(int i = 0; i < count; i++)
				{
					if(actUser.equals(((KvDefaultListModel) getUserModel()).getData(i)))
					{
						return new KvtSelection(i);
					}
				}
			}
			return new KvtSelection(-1);
		}

		if(WRITE.equalsIgnoreCase(key))
		{
			if(userService.getCurrentUser() != null && userService.getCurrentUser().hasWritePermission())
			{
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}

		if(LANGUAGE.equalsIgnoreCase(key))
		{
			// Matches on the language code alone, so the first list entry with the same language
			// is selected whatever its country.
			Locale locale = Locale.getDefault();
            KvtDefaultListModel model = (KvtDefaultListModel) getDataModel(item);
			for(int i = 0; i < model.getSize(); i++)
			{
                LocWrapper loc = ((LocWrapper) model.getData(i));
                if(loc.locale.getLanguage().equals(locale.getLanguage()))
                {
					return new KvtSelection(i);
				}
			}
			return new KvtSelection(-1);
		}

		if(LEVEL.equalsIgnoreCase(key))
		{
			AbstractUser actUser = userService.getCurrentUser();
			if(actUser != null)
			{
				// User level of the current user; null when nobody is logged in.
				return new Integer(actUser.getUserLevel());
			}
			return null;
		}

		if(DATE.equalsIgnoreCase(key) || TIME.equalsIgnoreCase(key))
		{
			// Both fields show the same Date; the vis items decide whether date or time is
			// displayed.
			return date;
		}

		if(DEVICE.equalsIgnoreCase(key))
		{
			return getDeviceIP();
		}

		if(HOST.equalsIgnoreCase(key))
		{
			return getHostIP();
		}

        // The three load values are text already formatted with " %" by the update methods; they
        // stay empty until the first update.
        if(TC_MEM.equalsIgnoreCase(key))
		{
		    return tcMemoryInfo;
		}
        
		if(TOTAL_PERF.equalsIgnoreCase(key))
		{
		    return systemPerformance;
		}
		
		if(TC_PERF.equalsIgnoreCase(key))
		{
		    return tcPerformance;
		}

		return super.getData(item);
	}

	/**
	 * Decides whether a user is hidden from a list. Users above maxLevel are always hidden; at or
	 * below it only plcuser, Ketopuser, guest users and names ending in .opc (case-insensitive)
	 * are hidden. Example: with maxLevel 17, a level 20 user is hidden while a level 10 user "op"
	 * is shown.
	 */
	private boolean isRestrictedUser(AbstractUser user, int maxLevel)
	{
		String userName = user.getName();

		if(user.getUserLevelLocal() <= maxLevel)
		{
			return userName.equalsIgnoreCase("plcuser") 
				|| userName.equalsIgnoreCase("Ketopuser") 
				|| user instanceof GuestUser 
				|| userName.toLowerCase().endsWith(POSTFIX_OPC);
		}
		
		return true;
	}

	/**
	 * Host name as reported by the system service.
	 */
	private static String getHostIP()
	{
		return  HmiSystemService.getService().getHostName();
	}

	private static String getDeviceIP()
	{
		if(deviceIP == null)
		{
			try
			{
				NativeNetConfig.readConfiguration();
			}
			catch(IOException ex)
			{
			}

			deviceIP = "0.0.0.0";
			if(SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class))
			{
				deviceIP = NativeNetConfig.getIpAddress();
			}
			else
			{
				try
				{
					InetAddress inetAdr = InetAddress.getLocalHost();
					deviceIP = inetAdr.getHostAddress();
				}
				catch(java.net.UnknownHostException e)
				{
				}
			}
		}
		return deviceIP;
	}

	/**
	 * User box entries, sorted by name, skipping restricted users with 17 as the fixed level
	 * limit.
	 */
	private KvtDefaultListModel getUserModel()
	{
		if(userModel == null)
		{
			userModel = new KvtDefaultListModel();

			allUsers = userService.getUsers();
			sort(allUsers);
			for(int i = 0; i < allUsers.length; i++)
			{
				if(!isRestrictedUser(allUsers[i], 17))
				{
					userModel.addData(allUsers[i]);
				}
			}
		}
		return userModel;
	}

    /**
     * Supplies list and table models by widget key; the language, user box and admin models are
     * cached, while the version and session tables are rebuilt on each call.
     */
    public Object getDataModel(KvtVisItem item)
    {
        if(LANGUAGE.equalsIgnoreCase((String) item.getKey()))
        {
            if(locmodel == null)
            {
                // One LocWrapper per configured language token, in the order the tokens appear.
                StringTokenizer tok = getAvailableLanguages();
                locmodel = new KvtDefaultListModel();

                while(tok.hasMoreTokens())
                {
                    locmodel.addData(createLocale(tok.nextToken()));
                }
            }
            return locmodel;
        }
        
        if(USER.equalsIgnoreCase((String) item.getKey()))
        {
            return getUserModel();
        }    
        else 
        if(VERSIONTABLE.equalsIgnoreCase((String) item.getKey()))
        {
            versionTableModel = KvtVersionNode.generateModel();
            return versionTableModel;
        }
        else 
        if(USERTABLE.equalsIgnoreCase((String) item.getKey()))
        {
            // This local variable shadows the static admin table cache, so building the session
            // table leaves that cache untouched.
            KvtDefaultTableModel userTableModel = new KvtDefaultTableModel(4);
            UserSession[] arr = userService.getSessions();
            for(int i = 0; i < arr.length; i++)
            {
                // Sessions whose name ends in .opc are left out of the session table.
                if(!arr[i].getName().endsWith(".opc"))
                {
                    userTableModel.addRow(new SessionRow(arr[i]));
                }
            }
            return userTableModel;
        }
        else 
        if(ADMINTABLE.equalsIgnoreCase((String) item.getKey()))
        {
            if(userTableModel == null)
            {
                allUsers = userService.getUsers();
                sort(allUsers);
                userTableModel = new KvtDefaultTableModel(4);
                // Only users at or below the current user's own level are listed; this relies on a
                // user being logged in.
                AbstractUser actUser = KvsUserManager.getSharedInstance().getCurrentUser();
                int maxLevel = actUser.getUserLevelLocal();
                for(int i = 0; i < allUsers.length; i++)
                {
                    if(!isRestrictedUser(allUsers[i], maxLevel))
                    {
                        userTableModel.addRow(new AdminRow(allUsers[i]));
                    }
                }
            }
            return userTableModel;
        }
        
        return super.getDataModel(item);
    }

	/**
	 * Shell sort in place by each user's toString, with the gap halved each round. Example: 5
	 * users use gaps 2 and then 1; comparison is case-sensitive, so upper-case names sort before
	 * lower-case ones. A null array is left alone.
	 */
	private void sort(AbstractUser[] users)
	{
		if (users != null)
		{
			int i;
			int j;
			int gap;
			AbstractUser temp;
			int r;

			r = users.length;
			gap = r / 2;
			while (gap > 0)
			{
				for (i = gap; i < r; i++)
				{
					j = i - gap;
					while (j >= 0)
					{
						// Each element moves back by gap steps while it is smaller than its
						// predecessor at that distance; j = -1 ends the inner loop.
						if (users[j].toString().compareTo(
							users[j + gap].toString())
								> 0)
						{
							temp = users[j];
							users[j] = users[j + gap];
							users[j + gap] = temp;
							j = j - gap;
						}
						else
							j = -1;
					}
				}
				gap = gap / 2;
			}
		}

	}

	/**
	 *  Return the maximum numbers of chars to be input
	 *
	 *@return    The maximum numbers of chars to be input
	 */
	public int getMaxInput()
	{
		// Password input is limited to 256 characters.
		return 256;
	}

	/**
	 *  The hosting KvDialog was closed with cancel
	 */
	public void deselectWidget()
	{
		// After a cancelled password entry the vis model is refreshed, so the user box shows the
		// current user again.
		fireVisModelChanged();

	}

	/**
	 *  Returns the Bounds of the calling Widget which this Interface is
	 *  attached on.
	 *
	 *@return    Bounds of the Widget or null if not used.
	 */
	public Rectangle getComponentBounds()
	{
		return null;
	}

	/**
	 *  Returns the Help ID of this controller to open a help if someone
	 *  presses the help key
	 *
	 *@return    ID of this controller
	 */
	public String getHelpID()
	{
		return null;
	}

	/**
	 *  If the last value must be synchronized after the close operation return
	 *  it here
	 *
	 *@return    Returns the last setValue or null if not used
	 */
	public Object getModelValue()
	{
		return null;
	}

	/**
	 *  Return the Title of this keyboard. This is shown on top of the dialog.
	 *  This should not be a control depending value.
	 *
	 *@return    Title of this keyboard
	 */
	public String getTitle()
	{
		return getTranslationText("KvtMaintenanceController.title.password");
	}

	/**
	 *  Return some info text for the variable on which this keyboard operates
	 *  or null if no info is requested. This will be shown at the input line of
	 *  the keyboard dialog.
	 *
	 *@return    Return some info text for the variable.
	 */
	public String getVarInfo()
	{
		return null;
	}

	/**
	 *  Synchronize the model with the current value comming from the input line
	 *  of the keaboard dialog. The close operation can be canceled if false is
	 *  returned
	 *
	 *@param  o  the new model value
	 *@return    true if the close operation must be continued or false to don't
	 *      close the dialog
	 */
	public boolean setModelValue(Object o)
	{
		// A null value means no password was entered; only the view is refreshed.
		if(o == null)
		{
			fireVisModelChanged();
		}
		else
		{
			boolean write = false;
			AbstractUser user = userService.getCurrentUser();

			// Write access is kept when a real user holding it switches user, otherwise granted
			// only if nobody holds write access.
			if(user != null && !(user instanceof DefaultUser) && user.hasWritePermission())
			{
			    write = true;
			}
			else
			{
				write = !userService.existsWriteUser();
			}

			enterPasswordUser.setPassword(o.toString());
			try
			{
				// The events of the logout are suppressed; the following login runs unblocked, so
				// its access change updates the page.
				blockEvent = true;
				UserManager.getSharedInstance().logoutCurrentUser();
				blockEvent = false;
				UserManager
                    .getSharedInstance()
                    .loginUser(
                        enterPasswordUser,
                        userService.isLocalStation(),
                        false,
                        write,
                        null);
			}
			catch(Exception ex)
			{
				// A failed login resets the flag and refreshes the view so it shows the unchanged
				// state.
				blockEvent = false;
				fireVisModelChanged();
			}
		}
		// Always closes the keyboard, whether or not the login succeeded.
		return true;
	}

	/**
	 *  Return if the keyboard must displayed centered or not. If not centered
	 *  the keyboard will be positioned under the hosting dialog.
	 *
	 *@return    true if the keyboard must be centered
	 */
	public boolean showKeyboardCentered()
	{
		return true;
	}

	/**
	 *  Reload the user information.
	 */
	private void reloadUserInfo()
	{
        // Drops the selection and both cached user models, then disables edit and delete through
        // checkAdminMenu.
        selectedUser = null;
	    userModel = null;
        userTableModel = null;
		fireVisModelChanged();
        checkAdminMenu();
	}

	/**
	 *  Get the user with opc
	 *
	 *@param  name  user name
	 *@return       user
	 */
	public AbstractUser getOPCUser(String name)
	{
		// Finds the companion user named exactly name plus ".opc" (case-sensitive), or null when
		// there is none.
		AbstractUser[] arr = KvsUserManager.getSharedInstance().getUsers();
		for(int i = 0; i < arr.length; i++)
		{
			if(arr[i].getName().equals(name + POSTFIX_OPC))
			{
				return arr[i];
			}
		}
		return null;
	}

	/**
	 * Answers dialogs that got this controller as listener. For a confirmed delete, the selected
	 * user and its .opc companion are removed; every answer, including those from the user edit
	 * dialog, ends with a reload of the user data.
	 */
	public boolean respond(Object chooser, Object selected)
	{
		if(isDeleteRequest)
		{
			if(selectedUser != null)
			{
				if("OK".equals(selected))
				{
					AbstractUser user = getOPCUser(selectedUser.getName());
					if(user != null)
					{
						userService.removeUser(user);
					}
					userService.removeUser(selectedUser);
					selectedUser = null;
				}
			}
			isDeleteRequest = false;
		}
		reloadUserInfo();

		return true;
	}

	/**
	 * Writes an integer value to the catalog entry hwPath.key
	 */
	private static void writeUOSEntry(String hwPath, String key, int value)
	{
		try
		{
			KCatBaseObj variable = (HmiIOService.getService().getIOItem(0, hwPath + "." + key));

			if(variable instanceof KCatSInt32Obj)
			{
				((KCatSInt32Obj) variable).setValue(value);

				if(variable instanceof KCatBaseObj)
				{
					try
					{
						HmiIOService.getService().writeIOItem((KCatBaseObj) variable);
					}
					catch(Exception ex)
					{
					}
				}
			}
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Splits a token at "_" into language and country. Example: "de_AT" gives Locale("de", "AT")
	 * and "en" gives Locale("en", ""); any parts after the second are ignored.
	 */
	private static LocWrapper createLocale(String s)
	{
		StringTokenizer tok = new StringTokenizer(s, "_");
		if(tok.countTokens() > 1)
		{
            return new LocWrapper(new Locale(tok.nextToken(), tok.nextToken()));
		}
        return new LocWrapper(new Locale(tok.nextToken(), ""));
	}

	public static StringTokenizer getAvailableLanguages()
	{
		// Example: the setting "de, en_US" yields the tokens "de" and "en_US".
		return new StringTokenizer(languages, " ,");
	}

	/**
	 * Clock update from the system service: the date is always stored, but the widgets are only
	 * told on the settings page.
	 */
	public void stateChanged(KChangeEvent e)
	{
		date = (Date)e.getSource();
		if(actualVisModel == 0)
		{
			fireVisItemChanged(DATE, KvtChangedEvent.VALUE);
			fireVisItemChanged(TIME, KvtChangedEvent.VALUE);
		}
	}

    public void tasksChanged(TaskChangeEvent e)
    {
        // Total system usage from the task service, shown as e.g. "42 %".
        systemPerformance = new StringBuffer().append(e.getUsage()).append(" %").toString();
        if(getVisItem(TOTAL_PERF) != null)
        {
            fireVisItemChanged(TOTAL_PERF, KvtChangedEvent.VALUE);
        }
    }
    
    /**
     * Called by the catalog group and once directly when monitoring starts; the source is the
     * interpreter active rate object.
     */
    public void valueChanged(ValueChangedEvent event)
    {
        if (event != null)
        {
            tcPerformance = new StringBuffer().append(((KCatSInt32Obj)event.getSource()).getValue()).append(" %").toString();
            if(getVisItem(TC_PERF) != null)
            {
                fireVisItemChanged(TC_PERF, KvtChangedEvent.VALUE);
            }
        }
    }
    
	/**
	 * Background poll while the mask is shown: it checks user states every 500 ms and TC memory on
	 * the first pass and then on every twelfth pass, roughly every six seconds. It ends when stop
	 * is set and the thread is interrupted, or on any exception.
	 */
	private static class PollThread extends Thread
	{
		boolean stop;
		KvtMaintenanceController parent;
		private final KvtMaintenanceController controller;

		/**
		 * Starts itself, so callers get a running thread; this class passes the same controller
		 * for both arguments.
		 */
		private PollThread(KvtMaintenanceController controller, KvtMaintenanceController c)
		{
			this.controller = controller;
			stop = false;
			parent = c;
			stop = false;
			start();
		}

		public void run()
		{
			try
			{
				// Starting above 10 makes the first pass read the memory at once; afterwards the
				// counter runs from 0 to 11 before the next read.
				int intervall = 100;
				while(!stop)
				{
					parent.checkUserStates();
					
                    if(intervall > 10)
                    {
                        parent.checkTCMem();
                        intervall = 0;
                    }
                    else
                    {
                        intervall++;
                    }
					sleep(500);
				}
			}
			catch(Exception ex)
			{
			}
		}

	}

	/**
	 * Screen lock: opens a temporary dialog, counts down from 10 to 1 once a second in its text,
	 * then closes the dialog after about ten seconds.
	 */
	private static class ScreenLocker extends Thread
	{
		private KvtMaintenanceController controller;
		private KvtTempDialogController contr;
		private String text;

		public ScreenLocker(KvtMaintenanceController c)
		{
			controller = c;
			text = c.getTranslationText("KvtMaintenanceController.locker.text");
			contr =
				new KvtTempDialogController(
					c.getTranslationText("KvtMaintenanceController.locker.title"),
					"          " + text + "               ");

			controller.fireOpenDialog(contr);
			start();
		}

		public void run()
		{
			int time = 10;
			try
			{
				while(time > 0)
				{
					contr.setText("          " + text + "  " + time + "          ");
					time -= 1;
					sleep(1000);
				}
			}
			catch(Exception ex)
			{
			}
			controller.fireCloseController(contr);
		}
	}
	
	/**
	 * List entry for a locale; toString shows the language name in that language itself, so "de"
	 * reads "Deutsch".
	 */
	private static class LocWrapper
	{
		Locale locale;

		public LocWrapper(Locale loc)
		{
			locale = loc;
		}
		
		public String toString()
		{
		    return locale.getDisplayLanguage(locale);
		}
	}    

    /**
     * Read-only admin table row: name, local user level and the user's language name; the table
     * has 4 columns, and column 3 and any other index give null.
     */
    protected static class AdminRow implements KvtTableRowInterface
    {
        AbstractUser user;

        private AdminRow(AbstractUser u)
        {
            user = u;
        }

        public Object getDataModelAt(int column)
        {
            return null;
        }

        public Object getValueAt(int column)
        {
            switch(column)
            {
                case 0:
                    return user.getName();
                case 1:
                    return new Integer(user.getUserLevelLocal());
                case 2:
                    return user.getLocale().getDisplayLanguage();
            }

            return null;
        }

        public boolean isEditable(int column)
        {
            return false;
        }

        public void setValueAt(int column, Object value)
        {
        }
    }

    /**
     * Read-only session row: name, station address, level and write access as a Boolean; any other
     * column gives null.
     */
    protected static class SessionRow implements KvtTableRowInterface
    {
        UserSession session;

        private SessionRow(UserSession s)
        {
            session = s;
        }

        public Object getDataModelAt(int column)
        {
            return null;
        }

        public Object getValueAt(int column)
        {
            switch(column)
            {
                case 0:
                    return session.getName();
                case 1:
                    return session.getStation().getAddressString();
                case 2:
                    return new Integer(session.getLevel());
                case 3:
                    if(session.getWriteAccess())
                    {
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
            }

            return null;
        }

        public boolean isEditable(int column)
        {
            return false;
        }

        public void setValueAt(int column, Object value)
        {
        }
    }
}
