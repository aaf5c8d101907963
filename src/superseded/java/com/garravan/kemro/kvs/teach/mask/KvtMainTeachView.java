/*
 * Builds and runs the main Teach View frame. init() installs the factories, loads the XML menus,
 * dialogs and masks, and connects the message service and the system communicator. It then waits
 * up to 15 s for a project exec unit, loads the user and startup masks, and blocks until the
 * communicator reports a connection. Mask navigation goes through showMask(KvMask), which keeps
 * actMask/lastMask and the back button in step; the first mask shown calls finishBootup(), which
 * sets the static bootupFinished flag that checkKvcKeys() reads. Connection callbacks show the
 * splash screen and shut down or reconnect. KVC state changes can start a ConnectionControl thread
 * that shuts down if the KVC stays disconnected for one second.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.jni.KVCStateAdministrator;
import com.garravan.kemro.jni.KVCStateListener;
import com.garravan.kemro.jni.NativeKVC;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvSplashScreen;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.teach.control.KvtApplication;
import com.garravan.kemro.kvs.teach.control.KvtUserManager;
import com.garravan.kemro.kvs.teach.controller.KvtAlarmLineController;
import com.garravan.kemro.kvs.teach.controller.KvtStateLineController;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtXmlMaskAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtProgressMonitor;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtCatalogAccessViewStd;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtFileAccessViewStd;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactoryViewStd;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.model.KvtDefaultVisItemFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItemFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcher;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtComboBox;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTable;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.util.KvtAutoLoginAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtGeneralStartUpAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtHTKeyDispatcher;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.kvs.teach.xmlmask.KvtMaskPreLoader;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlMaskFactory;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.serviceclient.alarm.KAlarmConnectionListener;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitScope;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.BasicShutDownManager;
import com.garravan.util.Config;
import com.garravan.util.KResourceManager;
import com.garravan.util.ReconnectListener;
import com.garravan.util.ShutDownListener;
import com.garravan.util.Utilities;

import rentaria.awt.guidef.LabelDef;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Coordinator for the Teach View mask level.
 */
public class KvtMainTeachView extends KvsFrame implements
	KvtTeachviewConnectionListener, KVCStateListener, ShutDownListener, KAlarmConnectionListener, ReconnectListener {

    /**
     * Resource bundle of the built-in mask classes. It is loaded after the user bundle, and
     * initTeachViewMasks skips keys that are already registered, so a user entry with the same key
     * takes precedence.
     */
    private final static String MENU_CLASSES_RESOURCE = "KvtMainMenuClasses";

    /**
     * Resource bundle of user mask classes, processed before MENU_CLASSES_RESOURCE.
     */
    private final static String USER_MENU_CLASSES_RESOURCE = "userMenuClasses";

    /**
     * Bare menu file name handed to KvtXmlCommandModelFactory.loadXmlFile during init.
     */
    public final static String TEACHVIEW_MENU_FILE_NAME = "KvtMenu.xml";

    public final static String TEACHVIEW_DIALOG_MENU_FILE_NAME = "KvtDialogMenu.xml";

    public final static String TEACHVIEW_MASKS_NAME = "KvtMask.xml";

    public final static String TEACHVIEW_DIALOGS_NAME = "KvtDialog.xml";

    /**
     * Classpath path with a leading slash, registered as the default menu file.
     */
    public final static String TEACHVIEW_MENU_FILE = "/com/garravan/kemro/kvs/teach/menu/" + TEACHVIEW_MENU_FILE_NAME;

    public final static String TEACHVIEW_DIALOG_MENU_FILE = "/com/garravan/kemro/kvs/teach/menu/"
	    + TEACHVIEW_DIALOG_MENU_FILE_NAME;

    /**
     * Mask file path without a leading slash, passed to KvtXmlMaskFactory both as the mask file
     * and to parseMaskFile.
     */
    public final static String TEACHVIEW_MASKS = "com/garravan/kemro/kvs/teach/mask/" + TEACHVIEW_MASKS_NAME;

    public final static String TEACHVIEW_DIALOGS = "com/garravan/kemro/kvs/teach/dialog/" + TEACHVIEW_DIALOGS_NAME;

    /**
     * Created by KvtView.createViewLayout; changeLocale dereferences it without a null check, so
     * it must exist before any locale change.
     */
    protected KvtJogPanel m_jog;

    /**
     * Created first in init(); getCommandModel and the user and locale callbacks reach the menu,
     * controller, state line and alarm line through it.
     */
    protected KvtAbstractTeachView tv;

    /**
     * Monitor shared by the exec-unit listener and init(); projectIsLoaded is written and waited
     * on under it.
     */
    protected Object execLock = new Object();

    /**
     * Becomes true once the root scope has a project unit, or when the listener sees one inserted.
     */
    protected boolean projectIsLoaded;

    /**
     * Heights in pixels for the fillers above and below the jog panel; JogFiller adds INSET to
     * them.
     */
    private int FILLER_JOG_NORTH = KvTouchUI.getIntProperty("Layout.JogPanelFiller.North", 0);

    private int FILLER_JOG_SOUTH = KvTouchUI.getIntProperty("Layout.JogPanelFiller.South", 40);

    /**
     * Heights of the menu fillers; each is added to INSET in createViewLayout.
     */
    int FILLER_MENUE_NORTH = KvTouchUI.getIntProperty("Layout.MainPanelFiller.North", 0);

    int FILLER_MENUE_SOUTH = KvTouchUI.getIntProperty("Layout.MainPanelFiller.South", 40);

    /**
     * When true, the menu column is moved to span the full view height.
     */
    private boolean SHOW_FILLER_MENUE = KvTouchUI.getBooleanProperty("Layout.MainPanel.Stretched", false);

    /**
     * When true, the jog column gets fillers and spans the full view height.
     */
    private boolean SHOW_FILLER_JOG = KvTouchUI.getBooleanProperty("Layout.JogPanel.Stretched", false);

    /**
     * Controls whether an alarm line controller is installed and whether its panel is added to the
     * layout.
     */
    protected boolean SHOW_ALARM_PANEL = Config.getBooleanProperty("MsgDisplayEnabled", true);

    /**
     * Built in createViewLayout; its enabled state mirrors backButtonAllowed, and it is
     * null-checked before every use.
     */
    protected KvButton back;

    protected KTcDfl dfl;

    /**
     * Static and set only by finishBootup; checkKvcKeys enables hardware keys only when it is
     * true.
     */
    protected static boolean bootupFinished = false;

    /**
     * Armed when a Ketop reports KVC_CONNECTED; cleared when a ConnectionControl thread shuts
     * down.
     */
    protected static boolean disconnectControlEnabled = false;

    /**
     * Pending disconnect watcher; at most one exists because a new one is created only while this
     * is null.
     */
    protected static ConnectionControl connectionControl = null;

    /**
     * Padding source used by showMask to centre short titles in the progress monitor.
     */
    private static String blanks = "                             ";

    /**
     * actMask is the mask on display; lastMask is the one before it, used as the back target.
     */
    protected KvMask lastMask, actMask;

    /**
     * True only when lastMask exists, differs from actMask and is enabled for the current user.
     */
    protected boolean backButtonAllowed;

    /**
     * Enables the progress monitor while a mask opens; it only takes effect after bootup.
     */
    private boolean SHOW_MASK_PROGRESS = Config.getBooleanProperty("ShowMaskProgress", false);

    /**
     * Lazily cached Class used as the logging source when KvtHTKeyDispatcher.init fails.
     */
    static Class generalStartUpAdministratorClass;
    
    /**
     * Returns null until the view, its menu panel (built in createViewLayout) and its controller
     * (set late in init) all exist, so early callers get null rather than an exception.
     */
    public KvtCommandModel getCommandModel() {
	 if ((tv == null) || (tv.m_teachMenuPanel == null) || (tv.controller == null))
		 return null;
	 return tv.controller.getCommandModel(); 		
    }

    /**
     * Runs the whole startup sequence synchronously; the constructor returns only after init
     * finishes or fails.
     */
    public KvtMainTeachView() {
	init();
	// instances are created only for their side effects
	new KvtComboBox();
	new KvtTable();
    }

    /**
     * Delegates to the application-wide restart and does not touch this frame's state.
     */
    public void restart() {
	KvsApplication.restart();
    }

    /** Fuellt die Objekte mit sinnvollem Inhalt */
    protected void init() {
	// The view must be created and added before the state line, alarm line and controller are set
	// on it later in this method.
	setLayout(new BorderLayout(0, 0));
	tv = new KvtView(this);
	add(tv, BorderLayout.CENTER);
	try {
	    KvSplashScreen.setText("Init ... ");

	    // The XML menu files are registered before the factories and the application menu that use
	    // them are set up.
	    KStructVarWrapper.setAutoEnter(true);
	    KvtXmlCommandModelFactory.loadXmlFile(TEACHVIEW_MENU_FILE_NAME);
	    KvtXmlCommandModelFactory.loadXmlFile(TEACHVIEW_DIALOG_MENU_FILE_NAME);
	    KvtXmlCommandModelFactory.setDefaultMenuFile(TEACHVIEW_MENU_FILE);
	    KvtXmlCommandModelFactory.setDefaultDialogMenuFile(TEACHVIEW_DIALOG_MENU_FILE);
	    KvtXmlMaskFactory.setTeachViewDialogFile(TEACHVIEW_DIALOGS);
	    KvtXmlMaskFactory.setTeachViewMaskFile(TEACHVIEW_MASKS);

	    // The dialog, vis-item, mask and file-access implementations are installed before any XML
	    // dialog or mask is parsed.
	    KvtDialogFactory.setDialogFactory(new KvtDialogFactoryViewStd());
	    KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
	    KvtProgramVisExecAdministrator.init();
	    KvtXmlCommandModelFactory.loadApplMenue(KvtTeachViewController.getController());

	    KvtMaskManager.setMaskFactory(new KvtMaskFactoryViewStd());
	    KvtFileAccessFactory.setImplementation(new KvtFileAccessViewStd());
	    KvtSystem.setMainFrame(KvsApplication.getInstance());
	    // The frame title is set only when both the version text and the application instance are
	    // non-null.
	    String version = KvtSystem.getTeachViewTitle();
	    if ((version != null) && (KvsApplication.getInstance() != null))
		((Frame) KvsApplication.getInstance()).setTitle(version);
	    KvtGeneralStartUpAdministrator.buildUp();

	    // A failure of the HT key dispatcher is logged and startup continues.
	    try {
		KvtHTKeyDispatcher.init();
	    } catch (Exception ex) {
		KvtLogger.error(generalStartUpAdministratorClass == null ? (generalStartUpAdministratorClass = classForName("com.garravan.kemro.kvs.teach.util.KvtGeneralStartUpAdministrator"))
			: generalStartUpAdministratorClass, "Error in Init KvtHTKeyDispatcher", ex);
	    }
	    // Listeners are registered before connecting, so early disconnect and reconnect callbacks
	    // reach this frame.
	    KvsShutDownManager.getInstance().addListener(this);
	    KvsShutDownManager.getInstance().addReconnectAppListener(this);
	    KvtSystemCommunicator.addConnectionListener(this);
	    KMessageService.addConnectionListener(this);
	    KvSplashScreen.setText("Loading xml data ... ");
	    // Dialogs are parsed before masks; each method reports its own errors and does not abort
	    // init.
	    initXmlDialogs();
	    initXmlMasks();
	    // Sets projectIsLoaded when any inserted unit is a KExecUnitProject and wakes init's wait.
	    // Removals and updateState are ignored.
	    KExecAdministratorListener list = new KExecAdministratorListener() {
		public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert) {
		    synchronized (execLock) {
			for (int i = 0; i < toInsert.size(); i++) {
			    if (toInsert.elementAt(i) instanceof KExecUnitProject) {
				projectIsLoaded = true;
				execLock.notifyAll();
			    }
			}
		    }
		}

		public void updateState() {
		}
	    };

	    KvSplashScreen.setText("Connecting ... ");

	    // Both connections use the same host and timeout; the communicator joins the "_global"
	    // scope.
	    KMessageService.connect(KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut());
	    KvtSystemCommunicator
		    .connect(KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut(), "_global");
	    // If dfl is null, no listener is added and projectIsLoaded stays false, so the wait below
	    // runs its full timeout.
	    dfl = KvtSystemCommunicator.getTcDfl();
	    if (dfl != null) {
		// The listener is added and the existing projects are counted under the dfl lock, so a
		// project inserted between these two steps is still noticed.
		synchronized (dfl.getLockObject()) {
		    dfl.execution.addListener(list);
		    projectIsLoaded = 0 < ((KExecUnitScope) dfl.execution.getRoot()).getExecUnitProjectCount();
		}
	    }

	    KvSplashScreen.setText("Loading user masks ... ");
	    // User masks are created first, so that their keys shadow the built-in entries of the same
	    // name.
	    initTeachViewMasks(USER_MENU_CLASSES_RESOURCE);
	    KvSplashScreen.setText("Loading teachview masks ... ");
	    initTeachViewMasks(MENU_CLASSES_RESOURCE);
	    
	    
	    // Two separate renderers with white backgrounds, one for the state line and one for the
	    // alarm line.
	    KvtLayoutVisModelRenderer stateLineRenderer = new KvtLayoutVisModelRenderer();
	    KvtLayoutVisModelRenderer alarmLineRenderer = new KvtLayoutVisModelRenderer();
	    ((KvPanel) stateLineRenderer).setBackground(Color.white);
	    ((KvPanel) alarmLineRenderer).setBackground(Color.white);

	    tv.setStateLine(new KvtStateLineController(), stateLineRenderer);
	    // Without the alarm panel, no alarm controller is installed at all.
	    if (SHOW_ALARM_PANEL)
		tv.setAlarmLine(new KvtAlarmLineController(), alarmLineRenderer);
	    tv.setController(KvtTeachViewController.getController());

	    KvSplashScreen.setText("Waiting for system project ... ");
	    // Waits once for at most 15000 ms. If no project arrives, it shows a notice for one second
	    // and continues without a project.
	    synchronized (execLock) {
		if (!projectIsLoaded) {
		    execLock.wait(15000);
		    if (!projectIsLoaded) {
			KvSplashScreen.setText("System project isn't loaded ... ");
			try {
			    Thread.sleep(1000);
			} catch (InterruptedException ie) {
			}
			KvSplashScreen.setText("Continue ... ");
		    }
		}
	    }
	    // The listener is needed only for the startup wait, so it is removed afterwards.
	    if (dfl != null) {
		synchronized (dfl.getLockObject()) {
		    dfl.execution.removeListener(list);
		}
	    }

	    KvSplashScreen.setText("Loading user xml data ... ");
	    // User XML masks are loaded only after the project wait.
	    initXmlUserMasks();
	    KvSplashScreen.setText("Initializing startup mask ... ");
	    // The startup mask is stored here; showing it later triggers finishBootup.
	    setInitMask(KvtSystem.getStartupMask());

	    // KVC state is tracked only on Ketop or terminal systems; kvcStateChanged is never called
	    // otherwise.
	    if (KvtSystem.isKetop() || KvtSystem.isTerminal()) {
		// remember KVC state changes
		KVCStateAdministrator.getKVCStateAdministrator().addKvcStateListener(this);
	    }
	    KvtCatalogAccess.setImplementation(new KvtCatalogAccessViewStd());

	    // Automatic login starts only when local user management is switched off.
	    if (!Config.getBooleanProperty("LocalUserManagement", true))
		KvtAutoLoginAdministrator.startAutoLogin();

	    // Polls every 500 ms with no limit, so init blocks until the communicator connects.
	    while (!KvtSystemCommunicator.isConnected()) {
		KvSplashScreen.setText("Connecting to TeachControl ... ");
		try {
		    Thread.sleep(500);
		} catch (InterruptedException ie) {
		}
	    }

	    KvSplashScreen.setText("Finished ... ");

	} catch (Exception e) {
	    e.printStackTrace();
	    KvtLogger.error(this, "constructor: ", e);
	    KvsShutDownManager.getInstance().shutDown();
	}

    }

    /**
     * Enables or disables the KVC keys for select, cursor forward and cursor
     * backward.
     */
    public static void checkKvcKeys() {
	// Keys are enabled only if a user is logged in with write permission and bootup has finished;
	// any error while reading the user leaves them disabled, and errors from the native calls are
	// swallowed.
	try {
	    boolean enable = false;
	    // enable or disable KVC keys
	    try {
		KvtUserManager manager = (KvtUserManager)KvtUserManager.getSharedInstance();
		if (manager != null) {
		    AbstractUser user = manager.getCurrentUser();
		    if (user != null)
			enable = user.hasWritePermission();
		}
	    } catch (Exception ec) {
		enable = false;
	    }
	    if (enable && bootupFinished)
		NativeKVC.enableKvcHardkeys();
	    else
		NativeKVC.disableKvcHardkeys();
	} catch (Exception e) {
	}
    }

    /** Creates the masks listed in the given resource bundle. */
    private void initTeachViewMasks(String resourceFile) {
	// Each bundle entry maps a mask key to one controller or mask class name, or to several names
	// separated by "|". Keys that are already registered are skipped, and a failing entry is
	// logged without stopping the loop.
	ResourceBundle m_bundle = KResourceManager.getResourceBundle(resourceFile, Locale.getDefault());
	if (m_bundle != null) {
	    Enumeration e = m_bundle.getKeys();
	    String key, controllers;
	    Vector parameterStorage = new Vector();
	    StringTokenizer tok;
	    Vector contVector;
	    Class cl;
	    Object inst;
	    KvtControllerInterface controller;
	    KvMask mask;

	    while (e.hasMoreElements()) {
		key = ((String) e.nextElement()).trim();
		controllers = m_bundle.getString(key).trim();
		try {
		    if (!KvtMaskManager.isRegistered(key)) {
			// Example: "Prog = a.Ctrl | b.Ctrl" instantiates both classes and creates one mask
			// with a two-element controller vector; a value of only "|" yields no instances and no
			// mask.
			if (controllers.indexOf("|") != -1) {
			    // more than one controller per mask
			    // create a multicontroller
			    tok = new StringTokenizer(controllers, "|");
			    contVector = new Vector();
			    while (tok.hasMoreTokens()) {
				String cont = tok.nextToken().trim();
				if (cont.length() > 0) {
				    cl = Class.forName(cont);
				    inst = cl.newInstance();
				    contVector.addElement(inst);
				}
			    }
			    if (contVector.size() > 0)
				KvtMaskManager.createMask(key, contVector);
			} else {
			    // just one controller
			    cl = Class.forName(controllers);
			    inst = cl.newInstance();
			    if (inst instanceof KvtControllerInterface) {
				controller = (KvtControllerInterface) inst;
				KvtMaskManager.createMask(key, controller);
			    } else if (inst instanceof KvMask) {
				mask = (KvMask) inst;
				KvtMaskManager.registerMask(key, mask);
				mask.maskConstructorCompleted();
			    }
			}
		    }
		} catch (Exception ex) {
		    KvtLogger.error(this, "Error creating mask " + key, ex);
		}
		parameterStorage.removeAllElements();
	    }
	}
    }

    /**
     * @return the id of the active mask or null if mask is not existing
     */
    public String getActMask() {
	// Returns the ID of the mask currently shown, or null before the first showMask.
	if (actMask != null)
	    return actMask.getID();
	return null;
    }

    /**
     * Initializes the mask XML files configured in UserXmlMasks.
     */
    protected void initXmlUserMasks() {
	try {
	    String maskFile;
	    Vector newMasks;
	    // The UserXmlMasks property lists mask files separated by "|"; the empty default yields no
	    // tokens and loads nothing.
	    StringTokenizer tokens = new StringTokenizer(Config.getStringProperty("UserXmlMasks", ""), "|");
	    while (tokens.hasMoreTokens()) {
		maskFile = tokens.nextToken().trim();
		newMasks = KvtUserXmlMaskFactory.parseUserMaskFile(maskFile);
		// A null parse result opens an error dialog with the factory's last error, and the loop
		// continues with the next file.
		if (newMasks != null)
		    KvtXmlMaskAdministrator.getInstance().initXmlStaticUserMasks(newMasks, maskFile);
		else {
		    KvtXmlMaskFactory.KvtXmlError lastError = KvtXmlMaskFactory.getLastError();
		    if (lastError != null) {
			KvtDialogFactory.openDialog(new KvtMessageDialogController(null, KvtTranslation
				.getTranslationText("XmlMaskFactory.msg.titleParseError"), lastError.toString(),
				2, 1));
		    }
		}
	    }
	} catch (Exception e) {
	    KvtLogger.error(this, e);
	}
    }

    /**
     * Parses the Teach View mask file and loads the menu XML files.
     */
    protected void initXmlMasks() {
	try {
	    // A parse failure only opens a dialog; the menu files below are still loaded.
	    if (KvtXmlMaskFactory.parseMaskFile(TEACHVIEW_MASKS) == null) {
		KvtXmlMaskFactory.KvtXmlError lastError = KvtXmlMaskFactory.getLastError();
		if (lastError != null) {
		    KvtDialogFactory.openDialog(new KvtMessageDialogController(null, KvtTranslation
			    .getTranslationText("XmlMaskFactory.msg.titleParseError"), lastError.toString(),
			    2, 1));
		}
	    }
	    // The default, main and user menu files are loaded in this order into the Teach View
	    // controller.
	    KvtXmlCommandModelFactory.loadXmlFile(KvtXmlCommandModelFactory.DEFAULT_MENU_FILE, KvtTeachViewController
		    .getController());
	    KvtXmlCommandModelFactory.loadXmlFile("/KvtMainMenu.xml", KvtTeachViewController.getController());
	    KvtXmlCommandModelFactory.loadXmlFile("/userMenu.xml", KvtTeachViewController.getController());
	} catch (Exception e) {
	    KvtLogger.error(this, e);
	}
    }

    /**
     * Initializes the XML dialog file.
     */
    protected void initXmlDialogs() {
	try {
	    String maskFile = TEACHVIEW_DIALOGS;
	    // Unlike initXmlMasks, this also logs the parse error at info level before showing the
	    // dialog.
	    if (KvtXmlMaskFactory.parseMaskFile(maskFile) == null) {
		KvtXmlMaskFactory.KvtXmlError lastError = KvtXmlMaskFactory.getLastError();
		if (lastError != null) {
		    KvtLogger.info(this, lastError.toString());
		    KvtDialogFactory.openDialog(new KvtMessageDialogController(null, KvtTranslation
			    .getTranslationText("XmlMaskFactory.msg.titleParseError"), lastError.toString(),
			    2, 1));
		}
	    }
	} catch (Exception e) {
	    KvtLogger.error(this, e);
	}
    }

    /** Loads the new local for dialogs and menu. */
    @Override
    protected void changeLocale(Locale locale) {
	// The superclass handles the frame first; then the view and the jog controller get the new
	// language.
	super.changeLocale(locale);
	tv.localeChanged();
	if (m_jog.getController() != null)
	    m_jog.getController().languageChanged();
    }

    public void userChanged(UserChangedEvent e) {
	super.userChanged(e);
	tv.userChanged();
	// Clears the navigation history so that the back button cannot return to a mask opened by the
	// previous user.
	lastMask = null;
	backButtonAllowed = false;
	if (back != null) {
	    ((LabelDef) back).setEnabled(false);
	    ((Component) back).repaint();
	}
    }

    public void switchBackMask() {
	// The back action works only while the button is enabled, so it follows the same rule as the
	// button.
	if ((back != null) && back.isEnabled()) {
	    KvFrame.getInstance().showPrevMask();
	}
    }

    /** Disables the back button. */
    public void lockBackButton() {
	// Same reset as in userChanged, without notifying the view.
	lastMask = null;
	backButtonAllowed = false;
	if (back != null) {
	    ((LabelDef) back).setEnabled(false);
	    ((Component) back).repaint();
	}
    }

    /** Is called if a connection with TeachControl is established. */
    public void teachviewConnected() {
    }

    /**
     * Is called if the connection with the TeachControl Process is
     * disconnected.
     */
    public void teachviewDisconnected() {
	// Losing the TeachControl connection is fatal: the splash screen is shown, then a shutdown is
	// requested and the progress monitor is closed.
	showDisconnectScreen();
	KvtLogger.error(this, "TC disconnected - Shutting down Teachview");
	KvsShutDownManager.getInstance().shutDown();
	KvtProgressMonitor.closeProgressMonitor();
    }

    /** Is called if a connection with UOS is established. */
    public void connected() {
	// Only updates the splash text; the screen itself was shown by the preceding disconnect.
	setConnectMessage();
    }

    /**
     * Closes any progress monitor first so that it does not cover the splash screen.
     */
    private static void showDisconnectScreen() {
	KvtProgressMonitor.closeProgressMonitor();
	KvSplashScreen.showScreen();
	KvSplashScreen.setText("Connecting to " + KvtSystem.getHostName() + ".");
    }

    private static void setConnectMessage() {
	KvSplashScreen.setText("Loading.");
    }

    /** Is called if a connection with UOS is disconnected. */
    public void disconnected() {
	// Losing the UOS connection also ends in a shutdown, after the disconnect screen is shown.
	showDisconnectScreen();
	KvtLogger.error(this, "UOS disconnected - Shutting down Teachview");


	// Terminate Teach View ressources
	KvsShutDownManager.getInstance().shutDown();
    }

    /** Is called if the connection is reestablished. */
    public void reconnect() {
	// Reconnects the communicator, then the message service, returns to the initial mask with an
	// empty history, and closes the splash.
	setConnectMessage();
	KvtSystemCommunicator.connect(KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut(), "_global");
	KMessageService.connect(KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut());

	KvSplashScreen.setText("Loading");
	showMask(getInitMask());
	lockBackButton();
	KvSplashScreen.closeScreen();
    }

    /**
     * Shows the disconnect screen and closes the connections.
     */
    public void connectionLost() {
	showDisconnectScreen();
	// The connections are closed later through invokeLater, so the disconnect screen is shown
	// before they close.
	Utilities.invokeLater(new Runnable() {
	    public void run() {
		KvtSystemCommunicator.close();
		KMessageService.close();
	    }
	});
    }

    /**
     * Shows the disconnect screen, disconnects the session when running as
     * terminal and closes the connections.
     */
    public void shutDownAndRestart() {
	showDisconnectScreen();
	if (KvtSystem.isTerminal()) {
	    try {
		// On terminal systems an external program is run to end the session; if it fails, the
		// error is logged and the connections are still closed.
		Runtime.getRuntime().exec("DisconnectSession.exe");
	    } catch (Exception e) {
		KvtLogger.error(this, "shutDownAndRestart: cannot execute 'DisconnectSession.exe'");
	    }
	}
	KvtSystemCommunicator.close();
	KMessageService.close();
    }

    /** Watches the KVC connection state and shuts down if it stays disconnected. */
    public void kvcStateChanged(int newKvcState) {
	// Example: a Ketop reports connected, which arms the watcher. A later KVC_NOT_CONNECTED starts
	// a ConnectionControl. If connected arrives within one second, the thread is marked
	// reconnected and interrupted.
	if (newKvcState == NativeKVC.KVC_CONNECTED && KvtSystem.isKetop()) {
	    disconnectControlEnabled = true;
	    if (connectionControl != null) {
		connectionControl.disconnected = false;
		connectionControl.interrupt();
		connectionControl = null;
	    }
	} else if (newKvcState == NativeKVC.KVC_NOT_CONNECTED && disconnectControlEnabled
		&& connectionControl == null) {
	    // A second NOT_CONNECTED while a watcher is pending creates nothing new.
	    connectionControl = new ConnectionControl();
	}
    }

    protected void createSysInfo() {
    }

    /**
     * A one-shot watcher thread that starts itself in its constructor.
     */
    private static class ConnectionControl extends Thread {
	private boolean disconnected = true;

	private ConnectionControl() {
	    start();
	}

	/**
	 * After one second, if still disconnected, it clears the shared watcher state, shows the
	 * disconnect screen and shuts down. An interrupt during the sleep skips this block through the
	 * catch.
	 */
	public void run() {
	    try {
		sleep(1000);
		if (disconnected) {
		    connectionControl = null;
		    disconnectControlEnabled = false;
		    showDisconnectScreen();
		    try {
			sleep(10); // wait for paint
		    } catch (Exception exc) {
		    }
		    BasicShutDownManager.getInstance().shutDown();
		}
	    } catch (Exception e) {
	    }
	    // Reached after a reconnect (interrupt or late flag) and closes the splash screen.
	    if (!disconnected)
		KvSplashScreen.closeScreen();
	}
    }

    /**
     * Calls a VM-specific GC control through reflection; on VMs without that class every failure
     * is caught and the call does nothing.
     */
    private static void insigniaGCSynchronous(boolean b) {
	try {
	    Class cl = Class.forName("com.insignia.vm.GCControl");
	    Method m = cl.getMethod("gcSynchronous", new Class[] { Boolean.TYPE });
	    Boolean arg = b ? Boolean.TRUE : Boolean.FALSE;
	    m.invoke(null, new Object[] { arg });
	    if (b)
		System.out.println("GC is set to synchron");
	    else
		System.out.println("GC is set to asynchron");
	} catch (NoSuchMethodError ex) {
	} catch (ClassNotFoundException ex) {
	} catch (IllegalAccessException ex) {
	} catch (InvocationTargetException ex) {
	} catch (NoSuchMethodException ex) {
	}
    }

    /**
     * Dialog handling is delegated entirely to the installed dialog factory.
     */
    public void closeDialog(KvtDialogControllerInterface dialogController) {
	KvtDialogFactory.closeDialog(dialogController);
    }

    public void openDialog(KvtDialogControllerInterface dialogController) {
	KvtDialogFactory.openDialog(dialogController);
    }

    /**
     * Looks up the registered mask and shows it through the global frame instance.
     */
    public void openMask(String controllerKey) {
	KvMask mask = (KvMask) KvtMaskManager.getMask(controllerKey);
	KvFrame.getInstance().showMask(mask);
    }

    /** Shows the last active mask. */
    public void showPrevMask() {
	// Does nothing unless back navigation is allowed and lastMask is still enabled for the view.
	if (backButtonAllowed) {
	    if (tv.isMaskEnabled(lastMask))
		showMask(lastMask);
	}
    }

    /** Shows the mask with the given key as a regular (non temporary) mask. */
    public KvMask showMask(String key) {
	// Marks a user-XML mask as permanent before delegating; the superclass then shows the mask by
	// key.
	KvtProgressMonitor.closeProgressMonitor();
	KvMask mask = getMaskInstance(key);
	if (mask instanceof KvtMask && ((KvtMask) mask).getController() instanceof KvtUserXmlController) {
	    KvtUserXmlController c = (KvtUserXmlController) ((KvtMask) mask).getController();
	    c.setTempMask(false);
	}
	return super.showMask(key);
    }

    /** Shows the mask with the given key as a temporary mask. */
    public KvMask showTempMask(String key) {
	// Same as showMask(String), but flags the mask as temporary and returns null when no instance
	// exists for the key.
	KvtProgressMonitor.closeProgressMonitor();
	KvMask mask = getMaskInstance(key);
	if (mask instanceof KvtMask && ((KvtMask) mask).getController() instanceof KvtUserXmlController) {
	    KvtUserXmlController c = (KvtUserXmlController) ((KvtMask) mask).getController();
	    c.setTempMask(true);
	}
	if (mask != null)
	    return super.showMask(key);
	else
	    return null;
    }

    public static boolean bootupfinished() {
	return bootupFinished;
    }

    /** Shows the given mask and maintains the prev mask. */
    public void showMask(KvMask mask) {
	// Showing null or the current mask returns before any state or thread priority changes.
	if ((mask == null) || mask.equals(getCurrentMask()))
	    return;
	// raise the priority while the mask is shown
	Thread actThread = Thread.currentThread();
	int originPriority = actThread.getPriority();
	// The calling thread runs at its group's maximum priority while the mask is built.
	actThread.setPriority((actThread.getThreadGroup()).getMaxPriority());
	System.currentTimeMillis();

	// The title shown is the short title (translated for user-XML controllers), then the full
	// title, then the component name.
	if (SHOW_MASK_PROGRESS && bootupfinished()) {
	    String txt = mask.getShortTitle();
	    if (mask instanceof KvtMask) {
		KvtControllerInterface f = ((KvtMask) mask).getController();
		if (f instanceof KvtUserXmlController)
		    txt = ((KvtUserXmlController) f).getTranslationText(txt);
	    }
	    if (txt == null) {
		txt = mask.getTitle();
		if (txt == null)
		    txt = ((Component) mask).getName();
	    }
	    String title = ((KvtAbstractController) KvtTeachViewController.getController())
		    .getTranslationText("Main.msg.openMaskTitle");
	    if (txt != null && txt.length() < 30) {
		// Example: "Jog" has length 3, so (30 - 3) / 2 = 13 blanks are added on each side, giving
		// a 29-character title.
		String fillers = blanks.substring(blanks.length() - (30 - txt.length()) / 2);
		txt = fillers + txt + fillers;
	    }
	    KvtProgressMonitor.showProgressMonitor(title, txt, 500, 15000);
	}

	try {
	    // History moves only on a real change: the old actMask becomes lastMask before the
	    // superclass shows the new one.
	    if (mask != null && !mask.equals(actMask)) {
		lastMask = actMask;
		actMask = mask;
		super.showMask(mask);
	    }
	    // The back button is allowed only when a different previous mask exists and the view still
	    // allows it.
	    if (lastMask != null && !lastMask.equals(actMask))
		backButtonAllowed = tv.isMaskEnabled(lastMask);
	    else
		backButtonAllowed = false;
	    if (back != null) {
		((LabelDef) back).setEnabled(backButtonAllowed);
		((Component) back).repaint();
	    }

	    // The first mask shown completes bootup.
	    if (!bootupFinished)
		finishBootup();
	} finally {
	    // The progress monitor is closed even if showing the mask throws.
	    KvtProgressMonitor.closeProgressMonitor();
	}
	// set original priority
	actThread.setPriority(originPriority);
    }

    /** Enables background preloading and performs a gc. */
    protected void finishBootup() {
	// Guarded so that the preloading, GC and key setup run only once.
	if (!bootupFinished) {
	    bootupFinished = true;
	    KvtMaskPreLoader.startPreloading();
	    insigniaGCSynchronous(false);
	    System.gc(); // all is loaded now, perform one gc
	    // enable or disable the KVC keys
	    checkKvcKeys();
	    // Startup time is measured from the application's recorded start and stored as an int in
	    // the I/O item.
	    long time = System.currentTimeMillis() - KvtApplication.startupTime;
	    writeUOSEntry("Testsystem.TeachView", "startupTime", (int) time);
	    KvtLogger.info(this, "Teachview Startuptime " + time + " ms");
	    // If the StartupCompletedVariable property names a variable, it is set to TRUE. Missing
	    // write access is granted for the write and then revoked again.
	    String startupfinished = Config.getStringProperty("StartupCompletedVariable", null);
	    if (startupfinished != null) {
		KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable
			.createKStructVarWrapper(startupfinished);
		if (wrappi != null) {
		    if (!KvtSystem.hasWriteAccess()) {
			try {
			    KvtSystemCommunicator.getTcDfl().client.setWriteAccess(true);
			    wrappi.setActualValue(Boolean.TRUE);
			} catch (Exception e) {
			}
			KvtSystemCommunicator.getTcDfl().client.setWriteAccess(false);
		    } else {
			wrappi.setActualValue(Boolean.TRUE);
		    }
		}
	    }
	    // A Ketop uses the HT key dispatcher; other systems route every key event through the
	    // global key dispatcher.
	    if (KvtSystem.isKetop()) {
		// init process to check soft kvc keys
		KvtHTKeyDispatcher.init();
	    } else
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
		    public boolean dispatchKeyEvent(KeyEvent e) {
			return KvtKeyDispatcher.getInstance().dispatchKeyEvent(e);
		    }
		});

	}
    }

    /**
     * Writes value to the I/O item at hwPath + "." + key, e.g. "Testsystem.TeachView.startupTime".
     * Only signed 32-bit items are written, and all errors are ignored.
     */
    private static void writeUOSEntry(String hwPath, String key, int value) {
	try {
	    KCatBaseObj variable = HmiIOService.getService().getIOItem(0,
		    hwPath + "." + key);
	    if (variable instanceof KCatSInt32Obj) {
		((KCatSInt32Obj) variable).setValue(value);
		if (variable instanceof KCatBaseObj) {
		    try {
			HmiIOService.getService().writeIOItem((KCatBaseObj) variable);
		    } catch (Exception e) {
		    }
		}
	    }
	} catch (Exception ex) {
	}
    }

    /** Filler panel above and below the jog panel. */
    private static class JogFiller extends KvPanel {
	/**
	 * Fixed preferred size: 12 pixels wide, and the configured height plus the inset.
	 */
	private Dimension dim;
	private final KvtMainTeachView mainView;

	private JogFiller(KvtMainTeachView view, int heigth, int inset) {
	    mainView = view;
	    dim = new Dimension(12, heigth + inset);
	}

	public Dimension getPreferredSize() {
	    return dim;
	}

	/**
	 * Empty, so the filler consumes no input events.
	 */
	protected void processEvent(AWTEvent awtevent) {
	}

	/**
	 * Draws a one-pixel white border and fills the inside with the feedback background color, then
	 * restores the caller's color.
	 */
	public void paint(Graphics g) {
	    Dimension d = getSize();
	    Color c = g.getColor();
	    g.setColor(Color.white);
	    g.drawRect(0, 0, d.width - 1, d.height - 1);
	    g.setColor(KvConstants.COL_BG_FEEDBACK);
	    g.fillRect(1, 1, d.width - 2, d.height - 2);
	    g.setColor(c);
	}
    }

    /**
     * Erbt von der KvtAbstractTeachView und positioniert dessen Elemente.
     */
    private static class KvtView extends KvtAbstractTeachView {
	/**
	 * Lays out the frame's panels and writes m_jog and back into the owning frame; the dialog and
	 * mask calls are handled by the frame, so they are empty here.
	 */
	final KvtMainTeachView mainView;

	private KvtView(KvtMainTeachView view) {
	    mainView = view;
	}

	public void closeDialog(KvtDialogControllerInterface controller) {
	}

	public void openDialog(KvtDialogControllerInterface controller) {
	}

	public void openMask(String controllerKey) {
	}

	/**
	 * Diese Methode gestaltet den Layoutaufbau der ueber die Schnittstelle
	 * per XML, Klassenname uebergebenen Objekte.
	 */
	@SuppressWarnings("serial")
	protected void createViewLayout() {
	    // The jog panel and menu bar are created here, so the frame's m_jog and the view's
	    // m_teachMenuPanel exist only after this runs.
	    mainView.m_jog = new KvtJogPanel();

	    m_teachMenuPanel = new KvtMainMenuBar();

	    setLayout(new BorderLayout(0, 0));
	    KvPanel p = new KvPanel();
	    KvPanel left = new KvPanel();
	    KvPanel right = new KvPanel();
	    mainView.back = new KvButton();
	    // The back button height is 40 plus INSET; a later call narrows its preferred width to 5.
	    mainView.back.setPreferredSize(mainView.back.getPreferredSize().width, 40 + INSET);
	    mainView.back.setIconName("com/garravan/kemro/kvs/teach/image/return_m.gif");
	    // The back button goes through the frame instance, and runtime errors while switching
	    // masks are swallowed.
	    mainView.back.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    try {
			KvFrame.getInstance().showPrevMask();
		    } catch (RuntimeException re) {
		    }
		}
	    });

	    // A disabled spacer below the menu whose height is FILLER_MENUE_SOUTH plus INSET; it
	    // ignores all events.
	    KvButton empty = new KvButton() {
		// remark: dim is only for MENU_PANEL
		private Dimension dim;
		{
		    dim = new Dimension(12, mainView.FILLER_MENUE_SOUTH + INSET);
		}

		public Dimension getPreferredSize() {
		    return dim;
		}

		protected void processEvent(AWTEvent awtevent) {
		}
	    };
	    empty.setEnabled(false);

	    mainView.back.setPreferredSize(5, 40 + INSET);
	    left.setLayout(new BorderLayout());
	    left.add(BorderLayout.CENTER, (KvtMainMenuBar) m_teachMenuPanel);
	    left.add(BorderLayout.SOUTH, empty);
	    p.setLayout(new BorderLayout());
	    KvPanel topPanel = new KvPanel(new BorderLayout());
	    topPanel.add(mainView.getMaskPane(), BorderLayout.CENTER);
	    // The alarm line sits above the mask pane only when the alarm panel is enabled.
	    if (mainView.SHOW_ALARM_PANEL)
		topPanel.add(m_alarmLinePanel, BorderLayout.NORTH);
	    p.add(topPanel, BorderLayout.CENTER);
	    p.add(left, BorderLayout.WEST);

	    KvPanel panel = new KvPanel();
	    panel.setLayout(new BorderLayout());
	    panel.add(m_stateLinePanel, BorderLayout.NORTH);
	    panel.add(p, BorderLayout.CENTER);
	    add(panel, BorderLayout.CENTER);

	    // add JogPanel
	    if (mainView.SHOW_FILLER_JOG) {
		KvPanel fillernorth = new JogFiller(mainView, mainView.FILLER_JOG_NORTH, INSET);
		KvPanel fillersouth = new JogFiller(mainView, mainView.FILLER_JOG_SOUTH, INSET);
		right.setLayout(new BorderLayout());
		right.add(BorderLayout.CENTER, mainView.m_jog);
		KvPanel pan = new KvPanel();
		pan.setLayout(new BorderLayout());
		right.add(BorderLayout.SOUTH, pan);
		pan.add(BorderLayout.SOUTH, mainView.back);
		pan.add(BorderLayout.CENTER, fillersouth);
		add(right, BorderLayout.EAST);
		right.add(BorderLayout.NORTH, fillernorth);
	    } else {
		right.setLayout(new BorderLayout());
		right.add(BorderLayout.CENTER, mainView.m_jog);
		right.add(BorderLayout.SOUTH, mainView.back);
		p.add(right, BorderLayout.EAST);
	    }
	    // Adding left to this view moves it out of p, because AWT removes a component from its old
	    // parent, so the menu spans the full height with a top filler.
	    if (mainView.SHOW_FILLER_MENUE) {
		// add MENU_PANEL to be able to stretch menu
		add(left, BorderLayout.WEST);
		KvButton filler = new KvButton() {
		    // remark: dim is only for MENU_PANEL
		    private Dimension dim;
		    {
			dim = new Dimension(12, mainView.FILLER_MENUE_NORTH + INSET);
		    }

		    public Dimension getPreferredSize() {
			return dim;
		    }

		    protected void processEvent(AWTEvent awtevent) {
		    }
		};
		filler.setEnabled(false);
		left.add(BorderLayout.NORTH, filler);
	    }
	}
    }
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so it can be used
     * inside an expression.
     */
    static Class classForName(String className) {
  		try {
  			return Class.forName(className);
  		} catch (ClassNotFoundException e) {
  			throw new NoClassDefFoundError(e.getMessage());
  		}
  	}
    
}
