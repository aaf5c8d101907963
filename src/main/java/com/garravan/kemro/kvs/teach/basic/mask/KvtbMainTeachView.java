/*
 * Builds the main teach view window. It sets up the application frame and the XML mask, dialog and
 * menu definitions, connects to the message service, the control system and the catalog service,
 * and waits for a system project. It then builds the masks named in controller resource bundles
 * and shows the startup mask, shutting the application down if an exception escapes `init` or the
 * catalog client is missing. After start-up, a teachview connect writes a catalog variable, while
 * a teachview disconnect or a UOS connection event of type 0 shuts the application down on a new
 * thread. The nested `KvtView` builds the inner layout of menu bar, mask pane and state line, and
 * stores the back button in the outer view's `back` field. Preferred sizes are rounded down to
 * multiples of 8 by 16 pixels.
 */
package com.garravan.kemro.kvs.teach.basic.mask;

import com.garravan.kemro.jni.KVCStateAdministrator;
import com.garravan.kemro.jni.KVCStateListener;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvSplashScreen;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.teach.basic.control.KvtbApplication;
import com.garravan.kemro.kvs.teach.basic.control.KvtbSplashScreen;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbButton;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbPanel;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbStateLine;
import com.garravan.kemro.kvs.teach.basic.util.KvtbHtAdministrator;
import com.garravan.kemro.kvs.teach.controller.KvtStateLineController;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtCatalogAccessViewStd;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtFileAccessViewStd;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBar;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.mask.KvtAbstractTeachView;
import com.garravan.kemro.kvs.teach.mask.KvtMainMenuBar;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.mask.KvtMaskManager;
import com.garravan.kemro.kvs.teach.util.KvtAutoLoginAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtGeneralStartUpAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.kemro.serviceclient.network.UosConnectionEvent;
import com.garravan.kemro.serviceclient.network.UosConnectionListener;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;
import com.garravan.util.KResourceManager;
import com.garravan.util.ShutDownListener;

import rentaria.awt.borders.BaseBorder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtbMainTeachView extends KvtMainTeachView implements KvtTeachviewConnectionListener, KVCStateListener,
		ShutDownListener, UosConnectionListener {

	/**
	 * Name des Resourcenfiles KvtMainMenuClasses
	 */
	private static final String MENU_CLASSES_RESOURCE = "KvtMainMenuClasses";

	/**
	 * Name des Resourcenfiles userMenuClasses
	 */
	private static final String USER_MENU_CLASSES_RESOURCE = "userMenuClasses";

	/**
	 * Name of the resource file of the basic view's own screens (IO monitor, system info, setup)
	 */
	private static final String BASIC_MENU_CLASSES_RESOURCE = "KvtbMainMenuClasses";

	/**
	 * Resource path handed to `KvtConfig.setConfigProperty` in `init`, just before the user masks
	 * are loaded.
	 */
	private static final String KVTB_CONFIG_PROPERTY = "com/garravan/kemro/kvs/teach/basic/cfg/KvtbCfg";

	/**
	 * Filename for menu bar xml file
	 */
	public static final String DEFAULT_BASIC_MENU_FILE_NAME = "KvtbMenu.xml";

	/**
	 * Name of menu file for menu bar
	 */
	public static final String DEFAULT_BASIC_MENU_FILE = "com/garravan/kemro/kvs/teach/basic/menu/"
			+ DEFAULT_BASIC_MENU_FILE_NAME;

	/**
	 * Filename for masks xml file
	 */
	public static final String TEACHVIEW_BASIC_MASKS_NAME = "KvtbMask.xml";

	/**
	 * Filename for dialogs xml file
	 */
	public static final String TEACHVIEW_BASIC_DIALOGS_NAME = "KvtbDialog.xml";

	/**
	 * Name of masks file
	 */
	public static final String TEACHVIEW_BASIC_MASKS = "com/garravan/kemro/kvs/teach/basic/mask/" + TEACHVIEW_BASIC_MASKS_NAME;

	/**
	 * Name of dialog file
	 */
	public static final String TEACHVIEW_BASIC_DIALOGS = "com/garravan/kemro/kvs/teach/basic/dialog/" + TEACHVIEW_BASIC_DIALOGS_NAME;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garravan.kemro.kvs.teach.mask.KvtMainTeachView#restart()
	 */
	public void restart() {
		// Restart is delegated to the application class; this view keeps no restart state of its
		// own.
		KvtbApplication.restart();
	}

	/**
	 * Initialisieren der Klasse.
	 */
	@Override
	protected void init() {
		// mark this as Basic TeachView
		KvtSystem.setTeachViewBasic(true);

		// Additional texts for the translations pool
		KvtTranslation.DEFAULT_ADDITIONAL_TEXTS = "KvtbTx";

		// close the splash screen
		KvSplashScreen.closeScreen();

		// The border uses the application background colour.
		super.setBorder(new BaseBorder(KvConstants.APP_BG, null));

		// Sets a BorderLayout as current used layout of the component
		super.setLayout(new BorderLayout(0, 0));

		// `tv` must exist before `setStateLine`, `setController`, `userChanged` and
		// `visModelChanged` are called on it later in `init`, and before `changeLocale` can reach
		// it.
		tv = new KvtView(this);

		// Add the view to the center of the container
		super.add(tv, BorderLayout.CENTER);

		// determine xml file containing the masks
		KvtXmlMaskFactory.setTeachViewMaskFile(TEACHVIEW_BASIC_MASKS);

		// determine xml file containing the dialog masks
		KvtXmlMaskFactory.setTeachViewDialogFile(TEACHVIEW_BASIC_DIALOGS);

		// The standard menu and dialog menu files are loaded by name here; the two following calls
		// also record their full classpath locations as defaults.
		KvtXmlCommandModelFactory.loadXmlFile("KvtMenu.xml");
		KvtXmlCommandModelFactory.loadXmlFile("KvtDialogMenu.xml");

		KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");

		KvtXmlCommandModelFactory.setDefaultDialogMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtDialogMenu.xml");

		// Every start-up step below shares this one try block, so an exception at any point skips
		// the remaining steps and ends in the logged shutdown of the catch block.
		try {
			KvtbSplashScreen.setText("Init ... ");
			KStructVarWrapper.setAutoEnter(true);
			KvtProgramVisExecAdministrator.init();
			// The mask factory is installed before any mask is built below through
			// `KvtMaskManager`.
			KvtMaskManager.setMaskFactory(new KvtbMaskFactory());
			KvtFileAccessFactory.setImplementation(new KvtFileAccessViewStd());

			// The main frame is registered first; the title is then read and applied only when it
			// is not null.
			KvtSystem.setMainFrame(KvtbApplication.getInstance());
			String version = KvtSystem.getTeachViewTitle();
			if (null != version) {
				((Frame) KvtbApplication.getInstance()).setTitle(version);
			}

			// load General Settings
			KvtGeneralStartUpAdministrator.buildUp();

			// load HT Admin and VirtualHT
			KvtbHtAdministrator.init(KvtbApplication.getInstance());
			// Registers this view for shutdown notifications and for the teachview connection
			// callbacks `teachviewConnected` and `teachviewDisconnected`.
			KvsShutDownManager.getInstance().addListener(this);
			KvtSystemCommunicator.addConnectionListener(this);

			KvtbSplashScreen.setText("Loading xml data ... ");
			// Dialogs are parsed before masks and before the application menu is loaded from the
			// teach view controller.
			initXmlDialogs();
			initXmlMasks();
			KvtXmlCommandModelFactory.loadApplMenue(KvtTeachViewController.getController());
			// Listener für die ExecUnits um zu erfahren
			// ob ein Projekt ausgeführt wird
			final KExecAdministratorListener list = new KExecAdministratorListener() {
				public void updateState() {
				}

				// Sets `projectIsLoaded` as soon as any inserted exec unit is a `KExecUnitProject`
				// and wakes the thread waiting on `execLock` further down; removed units are
				// ignored.
				public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert) {
					// Taking `execLock` here, the same lock used around the wait, means the flag
					// change and `notifyAll` cannot fall between the waiting thread's check and
					// its call to `wait`.
					synchronized (execLock) {
						for (int i = 0; i < toInsert.size(); i++) {
							if (toInsert.elementAt(i) instanceof KExecUnitProject) {
								projectIsLoaded = true;
								execLock.notifyAll();
							}
						}
					}
				}
			};

			KvtbSplashScreen.setText("Connecting to control ... ");
			// The message service and the system communicator connect to the same host with the
			// same timeout, the latter for the "_global" argument.
			KMessageService.connect(KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut());

			KvtSystemCommunicator.connect(KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut(), "_global");

			// If no `dfl` is available, the listener is never registered, and the wait below lasts
			// its full 15 seconds unless `projectIsLoaded` is already true.
			dfl = KvtSystemCommunicator.getTcDfl();
			if (dfl != null) {
				// Registering the listener and reading the current project count under one `dfl`
				// lock means a project arriving around that moment is seen either by the count or
				// by the listener.
				synchronized (dfl.getLockObject()) {
					dfl.execution.addListener(list);
					// Schauen ob Projekt schon gestartet ist
					projectIsLoaded = dfl.execution.getRoot().getExecUnitProjectCount() > 0;
				}
			}

			KvtbSplashScreen.setText("Loading user masks ... ");
			KvtConfig.setConfigProperty(KVTB_CONFIG_PROPERTY);

			// Controller resource bundles are processed in this order: user, standard, then basic.
			initTeachViewMasks(USER_MENU_CLASSES_RESOURCE);

			KvtbSplashScreen.setText("Loading teachview masks ... ");
			initTeachViewMasks(MENU_CLASSES_RESOURCE);
			initTeachViewMasks(BASIC_MENU_CLASSES_RESOURCE);

			KvtLayoutVisModelRenderer stateLineRenderer = new KvtbLayoutVisModelRenderer();
			KvtLayoutVisModelRenderer alarmLineRenderer = new KvtbLayoutVisModelRenderer();

			((KvPanel)stateLineRenderer).setBackground(Color.white);
			((KvPanel)alarmLineRenderer).setBackground(Color.white);
			// The state line gets a fresh controller and the white-backed renderer created above.
			tv.setStateLine(new KvtStateLineController(), stateLineRenderer);

			tv.setController(KvtTeachViewController.getController());

			KvtbSplashScreen.setText("Waiting for system project ... ");
			// Waits at most 15000 ms for a project. After a timeout or an early wake-up the flag
			// is checked again, and if it is still false a notice is shown for one second before
			// start-up continues anyway.
			synchronized (execLock) {
				if (!projectIsLoaded) {
					execLock.wait(15000);
					if (!projectIsLoaded) {
						// give the user time to read the message
						KvSplashScreen.setText("System project isn't loaded... ");
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ie) {
						}
						KvSplashScreen.setText("Continue... ");
					}
				}
			}
			// The exec listener is removed under the same lock once waiting is over, so later exec
			// unit changes no longer touch `projectIsLoaded`.
			if (dfl != null) {
				synchronized (dfl.getLockObject()) {
					dfl.execution.removeListener(list);
				}
			}

			KvtbSplashScreen.setText("Loading user xml data ... ");
			// User XML masks are loaded only after the project wait.
			KvtMainTeachView.initXmlUserMasks(this);

			KvtbSplashScreen.setText("Initializing startup mask ... ");
			// The startup mask comes from system settings; the view is then told that the user and
			// the vis model have changed.
			setInitMask(KvtSystem.getStartupMask());
			tv.userChanged();
			tv.visModelChanged();

			// The KVC state listener is registered only on Ketop or terminal systems.
			if (KvtSystem.isKetop() || KvtSystem.isTerminal()) {
				KVCStateAdministrator.getKVCStateAdministrator().addKvcStateListener(this);
			}
			
			
			KvtCatalogAccess.setImplementation(new KvtCatalogAccessViewStd());
			KvtbSplashScreen.setText("Connection to Catalog ... ");
			UosService.getInstance().addConnectionListener(this);
			// Without a catalog client, start-up logs an error, shuts down and returns, skipping
			// auto-login and the connection wait.
			if (UosService.getInstance().getCatalogClient(KvtSystem.getHostName()) == null) {
				KvtLogger.error(this, "constructor: could not connect to UosService");
				KvsShutDownManager.getInstance().shutDown();
				return ;
			}
			
			// Auto-login runs only when `LocalUserManagement` is explicitly false; because the
			// default is true, a missing property means no auto-login.
			if (!Config.getBooleanProperty("LocalUserManagement", true)) {
				KvtAutoLoginAdministrator.startAutoLogin();
			}

			// Polls every 500 ms with no upper bound until the communicator reports a connection;
			// interrupts are ignored and the loop goes on.
			while (!KvtSystemCommunicator.isConnected()) {
				KvSplashScreen.setText("Connecting to TeachControl ... ");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			
			KvtbSplashScreen.setText("Finished... ");
		} catch (Exception e) {
			KvtLogger.error(this, "constructor: ", e);
			KvsShutDownManager.getInstance().shutDown();
		}
	}

	/**
	 * initialize xml based predefined and user defined masks
	 */
	protected void initXmlMasks() {
		// A null parse result opens an alert only when the factory holds a last error. The menu
		// files are then loaded in a fixed order, with overwrite mode on only for the basic menu
		// file.
		try {
			// parse the basic mask file
			if (KvtXmlMaskFactory.parseMaskFile(TEACHVIEW_BASIC_MASKS) == null) {
				KvtXmlMaskFactory.KvtXmlError lastError = KvtXmlMaskFactory.getLastError();
				if (lastError != null) {
					KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
							KvtTranslation.getTranslationText("XmlMaskFactory.msg.titleParseError"), lastError.toString(),
							KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
				}
			}
			KvtXmlCommandModelFactory.loadXmlFile(KvtXmlCommandModelFactory.DEFAULT_MENU_FILE, KvtTeachViewController.getController());

			// load menu file for alternative menu, at this
			// time it is possible to overwrite the existing
			// menu config
			KvtXmlCommandModelFactory.loadXmlFile("/KvtMainMenu.xml", KvtTeachViewController.getController());

			// user specific menu
			KvtXmlCommandModelFactory.loadXmlFile("/userMenu.xml", KvtTeachViewController.getController());

			// load menu bar menu file
			KvtXmlCommandModelFactory.loadXmlFile(DEFAULT_BASIC_MENU_FILE_NAME, KvtTeachViewController.getController());

			// set overwrite mode to be able to overwrite existing menu
			// entries
			KvtXmlCommandModelFactory.overWriteMenue(true);

			// load menu file for basic
			KvtXmlCommandModelFactory.loadXmlFile(DEFAULT_BASIC_MENU_FILE, KvtTeachViewController.getController());

			// set back to default mode
			KvtXmlCommandModelFactory.overWriteMenue(false);
		} catch (Exception e) {
			// Failures are only logged, so `init` goes on even if masks or menus are incomplete.
			KvtLogger.error(this, e);
		}
	}

	/**
	 * initialize xml based predefined and user defined dialogs
	 */
	protected void initXmlDialogs() {
		// The `&&` short-circuits: when a definition for `KvtbUserDialogController` already
		// exists, the dialog file is not parsed again.
		try {
			// initialize xml based dialogs
			String maskFile = TEACHVIEW_BASIC_DIALOGS;

			// KvtbApplication has parsed them for the login that precedes this view
			if (KvtXmlMaskFactory.getMaskDef("KvtbUserDialogController") == null
					&& KvtXmlMaskFactory.parseMaskFile(maskFile) == null) {
				// A parse error is both logged at info level and shown in an alert dialog.
				KvtXmlMaskFactory.KvtXmlError lastError = KvtXmlMaskFactory.getLastError();
				if (lastError != null) {
					KvtLogger.info(this, lastError.toString());
					KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
							KvtTranslation.getTranslationText("XmlMaskFactory.msg.titleParseError"), lastError.toString(),
							KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
				}
			}
		} catch (Exception e) {
			KvtLogger.error(this, e);
		}
	}

	/**
	 * Liest die Kontroller Labels eines ResourceFiles und erzeugt ein Dialog
	 * 
	 * @param resourceFile
	 */
	private void initTeachViewMasks(String resourceFile) {
		// Each bundle key is a mask key and each value is one fully qualified class name or
		// several joined by "|"; a null bundle is skipped.
		ResourceBundle m_bundle = KResourceManager.getResourceBundle(resourceFile, Locale.getDefault());
		if (m_bundle != null) {
			Enumeration e = m_bundle.getKeys();
			Vector parameterStorage = new Vector();
			while (e.hasMoreElements()) {
				String key = ((String) e.nextElement()).trim();
				String controllers = m_bundle.getString(key).trim();
				try {
					// Prüfen ob mehrere Klassen verkettet sind
					if (controllers.indexOf("|") != -1) {
						// For example, the value "a.b.X | a.b.Y" yields the tokens "a.b.X" and
						// "a.b.Y". The splash shows "X" and then "Y", both classes are
						// instantiated, and `createMask` receives the key with both instances.
						StringTokenizer tok = new StringTokenizer(controllers, "|");
						Vector contVector = new Vector();
						while (tok.hasMoreTokens()) {
							String cont = tok.nextToken().trim();
							int index = cont.lastIndexOf(".");
							// `index > 0` means the name has a package prefix, so only the simple
							// class name after the last dot is shown.
							if (index > 0) {
								KvtbSplashScreen.setText(cont.substring(index + 1));
							}
							if (cont.length() > 0) {
								try {
									Class cl = Class.forName(cont);
									Object inst = cl.newInstance();
									contVector.addElement(inst);

								} catch (Exception e1) {
									// A class in a chain that fails to load or instantiate is
									// logged and skipped, while the rest of the chain is still
									// built.
									KvtLogger.error(this, "Error creating mask " + (cont), e1);
								}
							}
						}
						// If no class in the chain could be created, no mask is made for that key.
						if (contVector.size() > 0) {
							KvtMaskManager.createMask(key, contVector);
						}
					} else {
						int index = controllers.lastIndexOf(".");
						if (index > 0) {
							KvtbSplashScreen.setText(controllers.substring(index + 1));
						}
						// neue Controller Instanz anlegen
						Class cl = Class.forName(controllers);
						Object inst = cl.newInstance();

						// Maske des neuen Controllers anlegen und registrieren
						if (inst instanceof KvtControllerInterface) {
							KvtControllerInterface controller = (KvtControllerInterface) inst;
							KvMask mask = KvtMaskManager.createMask(key, controller);
							KvtMaskManager.registerMask(key, mask);
						} else if (inst instanceof KvMask) {
							KvMask mask = (KvMask) inst;
							KvtMaskManager.registerMask(key, mask);
							mask.maskConstructorCompleted();
						}
					}
				} catch (Exception ex) {
					// Any failure for a single-class entry is logged with its key, and the loop
					// goes on to the next key.
					ex.printStackTrace();
					KvtLogger.error(this, "Error creating mask " + key, ex);
				}
				// Clears the splash text after each key so a stale class name does not stay on
				// screen.
				KvtbSplashScreen.setText("");
				parameterStorage.removeAllElements();
			}
		}
	}

	/**
	 * Language change event
	 * 
	 * @param locale
	 *            : Locale
	 */
	protected void changeLocale(Locale locale) {
		// The superclass is updated first, then the view, then the jog controller if one is
		// present.
		super.changeLocale(locale);
		tv.localeChanged();
		if (m_jog.getController() != null) {
			m_jog.getController().languageChanged();
		}
	}

	/**
	 * Shows a mask and closes the splash screen
	 * 
	 * @param mask
	 *            mask to be shown
	 */
	public void showMask(KvMask mask) {
		// The splash screen stays open until the first mask is shown; it is closed first, so the
		// mask, not the closing splash window, gets the focus.
		if (KvtbSplashScreen.isOpen()) {
			KvtbSplashScreen.closeScreen();
		}
		super.showMask(mask);
	}

	/**
	 * Each teachview connection writes the catalog entry again.
	 */
	public void teachviewConnected() {
		writeUOSEntry();
	}

	/**
	 * Sets the catalog variable RC.isTVB to 1
	 */
	protected void writeUOSEntry() {
		try {
			// The value 1 is written only when the item is a signed 32-bit catalog object; every
			// exception is swallowed, so a failed write leaves no trace.
			KCatBaseObj variable = HmiIOService.getService().getIOItem(0, "RC.isTVB");

			if (variable instanceof KCatSInt32Obj) {
				((KCatSInt32Obj) variable).setValue(1);
				try {
					HmiIOService.getService().writeIOItem(variable);
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
		}
	}

	public void teachviewDisconnected() {
		KvtLogger.error(this, "TC disconnected - Shutting down Teachview");
		// Shutdown runs on a new thread so the disconnect callback returns without waiting for it.
		new Thread() {
			public void run() {
				KvtbApplication.getInstance().shutDown();
			}
		}.start();
	}

	public void shutDownAndRestart() {
		// Only on terminal systems is the external session-disconnect program run; a failure there
		// is logged as a warning and the close steps still follow.
		if (KvtSystem.isTerminal()) {
			try {
				Runtime.getRuntime().exec("DisconnectSession.exe");
			} catch (Exception e) {
				KvtLogger.warn(this, "DisconnectSession returned error", e);
			}
		}
		// The control client is closed only if `dfl` was obtained during `init`; the message
		// service is closed in every case.
		if (dfl != null) {
			dfl.client.close();
		}
		KMessageService.close();
	}

	public void connectionStateChanged(UosConnectionEvent event) {
		// An event of type 0 leads to the same threaded shutdown as `teachviewDisconnected`; other
		// event types are ignored.
		if (event.getType() == 0) {
			KvtLogger.error(this, "UOS disconnected - Shutting down Teachview");
			new Thread() {
				public void run() {
					KvtbApplication.getInstance().shutDown();
				}
			}.start();
		}
	}

	/**
	 * Rounds the preferred size down to multiples of 8 (width) and 16
	 * (height).
	 * 
	 * @return Dimension
	 */
	public Dimension getPreferredSize() 
	{
		// Integer division truncates; for example, a preferred size of 803 x 250 becomes 800 x
		// 240, since 803/8 = 100 and 250/16 = 15.
		int width = 8;
		int height = 16;
		Dimension dim = super.getPreferredSize();
		dim.width = (dim.width / width) * width;
		dim.height = (dim.height / height) * height;
		return dim;
	}

	/**
	 * Inner view that holds the outer view so it can store the back button there and take the
	 * outer view's mask pane for its layout.
	 */
	static class KvtView extends KvtAbstractTeachView {
		private final KvtbMainTeachView view;

		private KvtView(KvtbMainTeachView view) 
		{
			this.view = view;
			// The state line's width is rounded down to a multiple of 8 and its height is fixed at
			// 32; for example, a width of 805 gives 800 x 32.
			m_stateLinePanel = new KvtbStateLine();
			Dimension dim = super.getPreferredSize();
			dim.width = (dim.width / 8) * 8;
			dim.height = 32;
			((KvPanel) m_stateLinePanel).setPreferredSize(dim);
		}

		public void closeDialog(KvtDialogControllerInterface controller) {

		}

		public void openDialog(KvtDialogControllerInterface controller) {

		}

		public void openMask(String controllerKey) {

		}

		protected void createViewLayout() {
			// The menu bar is given a preferred size of 0 x 0.
			m_teachMenuPanel = new KvtbMainMenuBar();
			((KvtMainMenuBar) m_teachMenuPanel).setPreferredSize(0, 0);
			// Sets a BorderLayout as current used layout of the component
			super.setLayout(new BorderLayout(0, 0));

			// Create components.
			KvtbPanel p = new KvtbPanel();
			KvtbPanel left = new KvtbPanel();
			// The back button is stored in the outer view's `back` field rather than in this inner
			// view.
			view.back = new KvtbButton();
			view.back.setIconName("com/garravan/kemro/kvs/teach/image/return_m.gif");
			view.back.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Any `RuntimeException` from `showPrevMask` is swallowed, so a failed step
					// back just does nothing.
					try {
						KvFrame.getInstance().showPrevMask();
					} catch (RuntimeException re) {
					}
				}
			});
			// A disabled filler button 8 pixels wide, whose height is `BUTTON_HEIGHT + INSET`
			// rounded down to a multiple of 16; `processEvent` is overridden to drop all events.
			KvtbButton empty = new KvtbButton() {
				private Dimension dim = new Dimension(8,
						((KvtMenuBar.BUTTON_HEIGHT + KvtAbstractTeachView.INSET) / 16) * 16);

				public Dimension getPreferredSize() {
					return dim;
				}

				protected void processEvent(AWTEvent e) {
				}
			};
			empty.setEnabled(false);
			// The back button gets the same 8-pixel width and rounded height as the filler button.
			view.back.setPreferredSize(8, ((KvtMenuBar.BUTTON_HEIGHT + KvtAbstractTeachView.INSET) / 16)
					* 16);

			// Add components to super.
			left.setLayout(new BorderLayout());
			// The menu bar sits in a left panel to the west of the mask pane, and the state line
			// sits north of both.
			left.add(BorderLayout.CENTER, (KvtMainMenuBar) m_teachMenuPanel);

			p.setLayout(new BorderLayout());
			p.add(BorderLayout.CENTER, view.getMaskPane());
			p.add(BorderLayout.WEST, left);

			KvtbPanel panel = new KvtbPanel();
			panel.setLayout(new BorderLayout());
			panel.add(BorderLayout.NORTH, m_stateLinePanel);
			panel.add(BorderLayout.CENTER, p);

			// Add panel to super.
			super.add(panel, BorderLayout.CENTER);
		}
	}
}
