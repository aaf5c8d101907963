/*
 * Starts up the basic teach view and tears it down when its connections are lost. init() first
 * marks the system as basic and builds the view. It then loads mask, dialog and menu XML and
 * connects to the message service and the control. Next it waits up to 15 seconds for a system
 * project to appear in the execution tree, creates masks from resource bundles and polls until the
 * communicator reports a connection. An execution-tree listener and that wait share execLock and
 * projectIsLoaded. Losing the TeachControl or UOS connection starts a shutdown on a new thread,
 * and the nested KvtView lays out the state line, menu bar and mask pane.
 */
package com.garravan.kemro.kvs.teach.basic.mask;

import com.garravan.kemro.jni.KVCStateAdministrator;
import com.garravan.kemro.jni.KVCStateListener;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvSplashScreen;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.teach.basic.control.KvtbApplication;
import com.garravan.kemro.kvs.teach.basic.control.KvtbSplashScreen;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbButton;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbPanel;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbStateLine;
import com.garravan.kemro.kvs.teach.basic.util.KvtbHtAdministrator;
import com.garravan.kemro.kvs.teach.controller.KvtAlarmLineController;
import com.garravan.kemro.kvs.teach.controller.KvtStateLineController;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtCatalogAccessViewStd;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtFileAccessViewStd;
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
import com.garravan.kemro.teach.dfl.execution.KExecUnitScope;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;
import com.garravan.util.KResourceManager;
import com.garravan.util.ShutDownListener;

import rentaria.awt.borders.BaseBorder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtbMainTeachView extends KvtMainTeachView implements KvtTeachviewConnectionListener,
		KVCStateListener, ShutDownListener, UosConnectionListener {
	/**
	 * Bundle of standard teach view masks; init reads it after the user bundle, so user masks are
	 * created first.
	 */
	private static final String MENU_CLASSES_RESOURCE = "KvtMainMenuClasses";
	private static final String USER_MENU_CLASSES_RESOURCE = "userMenuClasses";
	/**
	 * Set through KvtConfig just before the user masks are loaded, so the masks created afterwards
	 * see it.
	 */
	private static final String KVTB_CONFIG_PROPERTY = "com/garravan/kemro/kvs/teach/basic/cfg/KvtbCfg";

	public static final String DEFAULT_BASIC_MENU_FILE_NAME = "KvtbMenu.xml";
	/**
	 * Loaded in initXmlMasks with menu overwriting switched on, after the copy found by its plain
	 * file name.
	 */
	public static final String DEFAULT_BASIC_MENU_FILE = "com/garravan/kemro/kvs/teach/basic/menu/" + DEFAULT_BASIC_MENU_FILE_NAME;
	public static final String TEACHVIEW_BASIC_MASKS_NAME = "KvtbMask.xml";
	public static final String TEACHVIEW_BASIC_DIALOGS_NAME = "KvtbDialog.xml";
	/**
	 * Registered with KvtXmlMaskFactory in init and parsed again in initXmlMasks.
	 */
	public static final String TEACHVIEW_BASIC_MASKS = "com/garravan/kemro/kvs/teach/basic/mask/" + TEACHVIEW_BASIC_MASKS_NAME;
	/**
	 * Registered in init and parsed in initXmlDialogs.
	 */
	public static final String TEACHVIEW_BASIC_DIALOGS = "com/garravan/kemro/kvs/teach/basic/dialog/" + TEACHVIEW_BASIC_DIALOGS_NAME;

	/**
	 * Order matters: the mask factory, file access and main frame are set before any XML or mask
	 * is created, and the connection waits happen last. An exception inside the try is logged and
	 * triggers a shutdown; a missing catalog client also shuts down and returns early, skipping
	 * the remaining steps.
	 */
	protected void init() {
		// set system = basic
		KvtSystem.setTeachViewBasic(true);
		// Static field, so the change applies to every later translation lookup in the process.
		KvtTranslation.DEFAULT_ADDITIONAL_TEXTS = "KvtbTx";

		// close splash screen
		KvSplashScreen.closeScreen();

		setBorder(new BaseBorder(KvConstants.APP_BG, null));
		setLayout(new BorderLayout(0, 0));
		// The view exists from here on, but its state line, alarm line and controller are attached
		// only after the masks are loaded.
		tv = new KvtView(this);
		add(tv, "Center");

		KvtXmlMaskFactory.setTeachViewMaskFile(TEACHVIEW_BASIC_MASKS);
		KvtXmlMaskFactory.setTeachViewDialogFile(TEACHVIEW_BASIC_DIALOGS);

		// init menu xml files
		KvtXmlCommandModelFactory.loadXmlFile("KvtMenu.xml");
		KvtXmlCommandModelFactory.loadXmlFile("KvtDialogMenu.xml");
		KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
		KvtXmlCommandModelFactory.setDefaultDialogMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtDialogMenu.xml");

		try {
			KvtbSplashScreen.setText("Init ... ");

			KStructVarWrapper.setAutoEnter(true);

			KvtProgramVisExecAdministrator.init();

			// Must be set before initTeachViewMasks below, which creates masks through
			// KvtMaskManager.
			KvtMaskManager.setMaskFactory(new KvtbMaskFactory());

			KvtFileAccessFactory.setImplementation(new KvtFileAccessViewStd());

			// The main frame is set before the title is read; a null title leaves the window title
			// unchanged.
			KvtSystem.setMainFrame(KvtbApplication.getInstance());
			String version = KvtSystem.getTeachViewTitle();
			if (version != null)
				KvtbApplication.getInstance().setTitle(version);

			KvtGeneralStartUpAdministrator.buildUp();
			KvtbHtAdministrator.init(KvtbApplication.getInstance());

			// Both listeners are registered before connecting, so a connection made during connect
			// can already reach teachviewConnected.
			KvsShutDownManager.getInstance().addListener(this);
			KvtSystemCommunicator.addConnectionListener(this);

			KvtbSplashScreen.setText("Loading xml data ... ");

			// initialize all masks and dialogs (xml)
			initXmlDialogs();
			initXmlMasks();
			KvtXmlCommandModelFactory.loadApplMenue(KvtTeachViewController.getController());

			// signals when a project has been inserted into the execution tree
			KExecAdministratorListener list = new KExecAdministratorListener() {
				@Override
				public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert) {
					synchronized(execLock) {
						for(int i = 0; i < toInsert.size(); ++i) {
							if(toInsert.elementAt(i) instanceof KExecUnitProject) {
								projectIsLoaded = true;
								execLock.notifyAll();
							}
						}
					}
				}

				@Override
				public void updateState() {

				}
			};

			// connect
			KvtbSplashScreen.setText("Connecting to control ... ");
			// The message service is connected before the system communicator, whose connect uses
			// the "_global" scope.
			KMessageService.connect(KvtSystem.getHostName(),
				KvtSystem.getConnectionTimeOut()
			);
			KvtSystemCommunicator.connect(KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut(), "_global");

			// With a null dfl the listener is never added, so nothing in this class wakes the
			// later wait and it runs its full 15 seconds.
			dfl = KvtSystemCommunicator.getTcDfl();
			if (dfl != null) {
				// Adding the listener and reading the current project count under the same lock
				// covers a project that is already present as well as one inserted later.
				synchronized (dfl.getLockObject()) {
					dfl.execution.addListener(list);
					projectIsLoaded = (((KExecUnitScope) dfl.execution.getRoot()).getExecUnitProjectCount() > 0);
				}
			}

			KvtbSplashScreen.setText("Loading user masks ... ");


			KvtConfig.setConfigProperty(KVTB_CONFIG_PROPERTY);
			// initialize teach view user defined masks
			initTeachViewMasks(USER_MENU_CLASSES_RESOURCE);

			KvtbSplashScreen.setText("Loading teachview masks ... ");

			// initialize teach view masks
			initTeachViewMasks(MENU_CLASSES_RESOURCE);

			// Each line gets its own renderer instance, both with a white background.
			KvtLayoutVisModelRenderer stateLineRenderer = new KvtbLayoutVisModelRenderer();
			KvtLayoutVisModelRenderer alarmLineRenderer = new KvtbLayoutVisModelRenderer();
			stateLineRenderer.setBackground(Color.white);
			alarmLineRenderer.setBackground(Color.white);
			tv.setStateLine(new KvtStateLineController(), stateLineRenderer);
			// The alarm line is attached only when SHOW_ALARM_PANEL is set; the state line always
			// is.
			if (SHOW_ALARM_PANEL)
				tv.setAlarmLine(new KvtAlarmLineController(), alarmLineRenderer);
			tv.setController(KvtTeachViewController.getController());

			KvtbSplashScreen.setText("Waiting for system project ... ");

			// The flag is checked under the lock before and after a single wait of at most 15000
			// ms. If it is still false, a notice is shown for about one second and startup
			// continues without a project.
			synchronized(execLock) {
				if(!projectIsLoaded)
					execLock.wait(15000);
				if(!projectIsLoaded) {
					KvSplashScreen.setText("System project isn't loaded... ");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
					}
					KvSplashScreen.setText("Continue... ");
				}
			}

			// The listener is removed whether or not a project arrived, since only the initial
			// load is of interest.
			if (dfl != null) {
				synchronized (dfl.getLockObject()) {
					// system project load has finished
					dfl.execution.removeListener(list);
				}
			}

			KvtbSplashScreen.setText("Loading user xml data ... ");
			initXmlUserMasks();

			KvtbSplashScreen.setText("Initializing startup mask ... ");
			setInitMask(KvtSystem.getStartupMask());

			// Mask setup is complete here, so the view is told to refresh for the current user and
			// vis model.
			tv.userChanged();
			tv.visModelChanged();

			// KVC state events are subscribed to only on Ketop or terminal systems.
			if (KvtSystem.isKetop() || KvtSystem.isTerminal()) {
				KVCStateAdministrator.getKVCStateAdministrator().addKvcStateListener(this);
			}

			KvtCatalogAccess.setImplementation(new KvtCatalogAccessViewStd());

			KvtbSplashScreen.setText("Connection to Catalog ... ");
			// catalog client
			UosService.getInstance().addConnectionListener(this);
			// Without a catalog client for the host, the view shuts down and init returns without
			// the remaining steps.
			if (UosService.getInstance().getCatalogClient(KvtSystem.getHostName()) == null) {
				KvtLogger.error(this, "constructor: could not connect to UosService");
				KvsShutDownManager.getInstance().shutDown();
				return;
			}

			// On VxWorks a background thread sleeps 60 seconds and then switches the GC to
			// asynchronous mode; an interrupt only shortens the delay.
			if (KvtSystem.isRunningOnVxWorks()) {
				new Thread() {
					public void run() {
						try {
							sleep(60000);
						} catch (InterruptedException e) {
						}
						insigniaGCSynchronous(false);
					}
				}.start();
			}

			// The property defaults to true, so auto-login starts only when LocalUserManagement is
			// explicitly false.
			if(!Config.getBooleanProperty("LocalUserManagement", true)) {
				KvtAutoLoginAdministrator.startAutoLogin();
			}

			// Polls every 500 ms with no time limit, so init does not return until the
			// communicator reports a connection.
			while (!KvtSystemCommunicator.isConnected()) {
				KvSplashScreen.setText("Connecting to TeachControl ... ");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}

			KvtbSplashScreen.setText("Finished... ");
		} catch (Exception e) {
			// Any startup failure inside the try ends in a logged error and a full shutdown.
			KvtLogger.error(this, "constructor: ", e);
			KvsShutDownManager.getInstance().shutDown();
		}
	}

	/**
	 * A null parse result with a recorded error opens a parse-error dialog. The menu files are
	 * loaded anyway, in this order; later files can add to the menus from earlier ones.
	 */
	protected void initXmlMasks() {
		try {
			// basic masks
			if (KvtXmlMaskFactory.parseMaskFile(TEACHVIEW_BASIC_MASKS) == null) {
				KvtXmlMaskFactory.KvtXmlError error = KvtXmlMaskFactory.getLastError();
				if (error != null) {
					KvtDialogFactory.openDialog(new KvtMessageDialogController(
						null, KvtTranslation
						.getTranslationText("XmlMaskFactory.msg.titleParseError"), error
						.toString(), 2,
						1));
				}
			}

			// load menu files
			KvtXmlCommandModelFactory.loadXmlFile(
				KvtXmlCommandModelFactory.DEFAULT_MENU_FILE,
				KvtTeachViewController.getController());
			KvtXmlCommandModelFactory.loadXmlFile("/KvtMainMenu.xml", KvtTeachViewController.getController());
			KvtXmlCommandModelFactory.loadXmlFile("/userMenu.xml", KvtTeachViewController.getController());
			KvtXmlCommandModelFactory.loadXmlFile(DEFAULT_BASIC_MENU_FILE_NAME, KvtTeachViewController.getController());
			// Overwriting is on only while the basic menu file is loaded and is switched off
			// again, so later loads do not replace existing entries.
			KvtXmlCommandModelFactory.overWriteMenue(true);
			KvtXmlCommandModelFactory.loadXmlFile(DEFAULT_BASIC_MENU_FILE, KvtTeachViewController.getController());
			KvtXmlCommandModelFactory.overWriteMenue(false);
		} catch (Exception e) {
			KvtLogger.error(this, e);
		}
	}

	/**
	 * Same error handling as initXmlMasks, except that the error text is also logged at info level
	 * before the dialog opens.
	 */
	protected void initXmlDialogs() {
		try {
			String maskFile = TEACHVIEW_BASIC_DIALOGS;
			if (KvtXmlMaskFactory.parseMaskFile(maskFile) == null) {
				KvtXmlMaskFactory.KvtXmlError error = KvtXmlMaskFactory.getLastError();
				if (error != null) {
					KvtLogger.info(this, error.toString());
					KvtDialogFactory.openDialog(new KvtMessageDialogController(
						null, KvtTranslation
						.getTranslationText("XmlMaskFactory.msg.titleParseError"), error
						.toString(), 2,
						1));
				}
			}
		} catch (Exception e) {
			KvtLogger.error(this, e);
		}
	}

	/**
	 * Each bundle key is a mask key, and its value is one class name or several joined by '|'. For
	 * "a.b.FooCtl|a.b.BarCtl" the splash shows "FooCtl", then "BarCtl", both are built with their
	 * no-argument constructors, and the two are passed together to createMask. A missing bundle
	 * does nothing.
	 */
	private void initTeachViewMasks(String resourceFile) { // entries: mask key = controller class name(s), separated by '|'
		ResourceBundle m_bundle = KResourceManager.getResourceBundle(resourceFile, Locale.getDefault());
		if (m_bundle != null) {
			Enumeration e = m_bundle.getKeys();
			Vector parameterStorage = new Vector();
			while (e.hasMoreElements()) {
				String key = ((String) e.nextElement()).trim();
				String controllers = m_bundle.getString(key).trim();

				try {
					if (controllers.indexOf("|") != -1) { // several controllers
						// create StringTokenizer
						StringTokenizer tok = new StringTokenizer(controllers, "|");
						Vector contVector = new Vector();
						while (tok.hasMoreTokens()) {
							String cont = tok.nextToken().trim();
							// extract name of mask
							int index = cont.lastIndexOf(".");
							// index > 0 skips splash text for names without a dot or starting with
							// one.
							if (index > 0)
								KvtbSplashScreen.setText(cont.substring(index + 1));
							// Whitespace-only tokens become empty after trim and are skipped; a
							// class that fails to load or construct is logged and left out.
							if (cont.length() > 0) {
								try {
									Class cl = Class.forName(cont);
									Object inst = cl.newInstance();
									contVector.addElement(inst);
								} catch (Exception ex) {
									KvtLogger.error(this, "Error creating mask " + cont, ex);
								}
							}
						}
						// A mask is created only if at least one controller was instantiated.
						if (contVector.size() > 0)
							KvtMaskManager.createMask(key, contVector);
					} else {
						// extract name of mask
						int index = controllers.lastIndexOf(".");
						if (index > 0)
							KvtbSplashScreen.setText(controllers.substring(index + 1));
						Class cl = Class.forName(controllers);
						Object inst = cl.newInstance();
						// A single controller is wrapped in a new mask and registered. A
						// ready-made KvMask is registered and then told its construction is
						// complete. Instances of any other type are ignored.
						if (inst instanceof KvtControllerInterface) {
							KvtControllerInterface controller = (KvtControllerInterface) inst;
							KvMask mask = KvtMaskManager.createMask(key, controller);
							KvtMaskManager.registerMask(key, mask);
						} else if (inst instanceof KvMask) {
							// teach view mask defined in resource already constructed
							KvMask mask = (KvMask) inst;
							KvtMaskManager.registerMask(key, mask);
							mask.maskConstructorCompleted();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					KvtLogger.error(this, "Error creating mask " + key, ex);
				}
				// Clears the mask name from the splash screen after each key.
				KvtbSplashScreen.setText("");
				parameterStorage.removeAllElements();
			}
		}
	}

	/**
	 * The superclass runs first, then the visible mask and the jog controller, if one is set, are
	 * told about the new language.
	 */
	protected void changeLocale(Locale locale) {
		super.changeLocale(locale);

		// update current mask
		tv.localeChanged();

		// update jog controller
		if (m_jog.getController() != null)
			m_jog.getController().languageChanged();
	}

	/**
	 * The first mask shown closes the splash screen if it is still open.
	 */
	public void showMask(KvMask mask) {
		super.showMask(mask);
		if (KvtbSplashScreen.isOpen()) {
			KvtbSplashScreen.closeScreen();
		}
	}

	public void teachviewConnected() {
		writeUOSEntry();
	}

	/**
	 * Sets the catalog item "RC.isTVB" to 1 and writes it back, only when it is a 32-bit signed
	 * integer item. Every exception, from the lookup or the write, is silently ignored.
	 */
	protected void writeUOSEntry() {
		try {
			KCatBaseObj catObj = HmiIOService.getService().getIOItem(0, "RC.isTVB");
			if (catObj instanceof KCatSInt32Obj) {
				((KCatSInt32Obj) catObj).setValue(1);
				try {
					HmiIOService.getService().writeIOItem(catObj);
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Shutdown runs on a new thread so the disconnect callback returns at once.
	 */
	public void teachviewDisconnected() {
		KvtLogger.error(this, "TC disconnected - Shutting down Teachview");
		new Thread() {
			public void run() {
				shutDown();
			}
		}.start();
	}

	/**
	 * On a terminal an external session-disconnect program is started first; the dfl client, if
	 * any, and the message service are then closed.
	 */
	public void shutDownAndRestart() {
		if (KvtSystem.isTerminal()) {
			try {
				Runtime.getRuntime().exec("DisconnectSession.exe");
			} catch (Exception ex) {
				KvtLogger.warn(this, "DisconnectSession returned error", ex);
			}
		}
		if (dfl != null) {
			dfl.client.close();
		}
		KMessageService.close();
	}

	public void restart() {
		KvtbApplication.restart();
	}

    /**
     * Looked up by reflection, so on a VM without com.insignia.vm.GCControl the lookup and invoke
     * failures are swallowed and nothing changes. A message is printed only after a successful
     * call.
     */
    static void insigniaGCSynchronous(boolean value) {
        try {
            Class cl = Class.forName("com.insignia.vm.GCControl");
            Method m = cl.getMethod("gcSynchronous", new Class[]{boolean.class});
            Boolean b = value ? Boolean.TRUE : Boolean.FALSE;
            m.invoke(null, new Object[]{b});
            if (value)
                System.out.println("GC is set to synchron");
            else
                System.out.println("GC is set to asynchron");
        } catch (NoSuchMethodError e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NoSuchMethodException e) {
        }
    }

	/**
	 * Only type 0, logged as a UOS disconnect, triggers a shutdown, run on a new thread; other
	 * event types are ignored.
	 */
	public void connectionStateChanged(UosConnectionEvent event) {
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
	 * Dialog and mask opening requests are ignored in this view; it only builds the layout and the
	 * state line.
	 */
	static class KvtView extends KvtAbstractTeachView {
		private final KvtbMainTeachView mainView;

		private KvtView(KvtbMainTeachView mainView) {
			this.mainView = mainView;
			m_stateLinePanel = new KvtbStateLine();
			Dimension dim = super.getPreferredSize();
			// The width is rounded down to a multiple of 8, for example 803 becomes 800, and the
			// height is fixed at 32.
			dim.width = dim.width / 8 * 8;
			dim.height = 32;
			m_stateLinePanel.setPreferredSize(dim);
		}

		public void closeDialog(KvtDialogControllerInterface controller) {
		}

		public void openDialog(KvtDialogControllerInterface controller) {
		}

		public void openMask(String controllerKey) {
		}

		/**
		 * The menu bar is given zero preferred size, and the back button calls catalogBack when
		 * pressed.
		 */
		protected void createViewLayout() {
	  		// create main menu
			m_teachMenuPanel = new KvtbMainMenuBar();
			((KvtMainMenuBar)m_teachMenuPanel).setPreferredSize(0, 0);

			setLayout(new BorderLayout(0,0));
			KvtbPanel p = new KvtbPanel();
			KvtbPanel p1 = new KvtbPanel();

			mainView.back = new KvtbButton();
			mainView.back.setIconName("com/garravan/kemro/kvs/teach/image/return_m.gif");
			mainView.back.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					catalogBack();
				}
			});

			// disabled placeholder button that ignores all events
			KvtbButton btn = new KvtbButton() {
				// Integer division rounds the height down to a multiple of 16; with an INSET of
				// 10, (40 + 10) / 16 * 16 = 48.
				private Dimension  dim = new Dimension(8, (40 + KvtAbstractTeachView.INSET) / 16 * 16);
				public Dimension getPreferredSize() {
					return dim;
				}
				protected void processEvent(AWTEvent ev) {
				}
			};

			btn.setEnabled(false);

			// The back button gets the same rounded height as the placeholder button.
			mainView.back.setPreferredSize(8, (40 + KvtAbstractTeachView.INSET) / 16 * 16);

			p1.setLayout(new BorderLayout());
			p1.add("Center", (KvtMainMenuBar)m_teachMenuPanel);

			// The mask pane fills the centre with the menu bar panel to its west; the state line
			// sits above both.
			p.setLayout(new BorderLayout());
			p.add("Center", mainView.getMaskPane());
			p.add("West", p1);

			KvtbPanel pTemp = new KvtbPanel();
			pTemp.setLayout(new BorderLayout());
			pTemp.add("North", m_stateLinePanel);
			pTemp.add("Center", p);

			add(pTemp, "Center");
		}
	}

	/**
	 * Rounds the width down to a multiple of 8 and the height to a multiple of 16, so 1030x775
	 * becomes 1024x768.
	 */
	public Dimension getPreferredSize() {
		int INSETX = 8;
        int INSETY = 16;
        Dimension dim = super.getPreferredSize();
        dim.width = dim.width /INSETX * INSETX;
        dim.height = dim.height /INSETY * INSETY;
        return dim;
	}
}
