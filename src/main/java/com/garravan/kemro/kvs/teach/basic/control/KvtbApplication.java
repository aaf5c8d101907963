/*
 * Starts the teach HMI as one AWT frame. Class initialization fills in defaults for rendering,
 * input mode, focus manager and text offsets, configures log4j and logs a start banner, then tries
 * to load the native library. The constructor installs the dialog and item factories, loads the
 * dialog and menu XML, starts a native heartbeat timer, sets locale, time zone and shutdown
 * listeners, and builds and sizes the component tree: root panel, then an optional double buffer
 * panel, then simulationRoot. main normalizes the connection-type properties, constructs the frame
 * and calls start, which shows it and, inside a Worker, logs the user in, creates the frame class
 * by reflection, starts the HMI services and shows the initial mask; every shutdown path closes
 * the services, disposes the frame and exits the VM.
 */
package com.garravan.kemro.kvs.teach.basic.control;

import com.ibm.log4j.Category;
import com.ibm.log4j.PropertyConfigurator;
import com.garravan.kemro.jni.NativeSystem;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFileAppender;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.util.KvUtilities;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsSelectHost;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.teach.basic.framework.mask.KvtbDialogFactory;
import com.garravan.kemro.kvs.teach.basic.mask.KvtbMainTeachView;
import com.garravan.kemro.kvs.teach.basic.framework.model.KvtbVisItemFactory;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbRenderingToolkit;
import com.garravan.kemro.kvs.teach.basic.util.KvtbLanguageUnitChanger;
import com.garravan.kemro.kvs.teach.basic.util.KvtbUserManager;
import com.garravan.kemro.kvs.teach.basic.util.input.KvtbKeyboardFactory;
import com.garravan.kemro.kvs.teach.control.KvtApplication;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItemFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcher;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.util.KvsConfig;
import com.garravan.kemro.kvs.util.KvsConstants;
import com.garravan.kemro.kvs.widgets.KvsInputLogService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.kemro.teach.network.TcConnectionManager;
import com.garravan.util.AbstractLanguageUnitChanger;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.KTimer;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageDescriptor;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.ReconnectListener;
import com.garravan.util.ShutDownListener;
import com.garravan.util.UserManager;
import com.garravan.util.Worker;

import rentaria.awt.EContainer;
import rentaria.awt.ERootPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Beans;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Main frame of the teach application.
 *
 */
public class KvtbApplication extends Frame
    implements
        WindowListener,
        LanguageChangedListener,
        KvsConstants,
        ShutDownListener,
        ReconnectListener,
        KeyEventDispatcher
{

    /**
     * Maximum of levels of userrights.
     */
    public static final int MAXUSERLEVEL = 16;
    /**
     * Pairs of key suffix and value that initLog4Java puts, as defaults only, under
     * "log4j.appender.A2.". The File entry is built during class initialization, so
     * getUserHomePath runs and prints before the static block does; this array is declared above
     * the block so it is filled before the block calls initLog4Java.
     */
    private static final String [][] LOG4J_DEFAULT_CONFIG =
    {
       { "SystemOut", "false" },
       { "Append", "true" },
       { "File", getUserHomePath() + "hmi.log" },
       { "MaxFileSize", "200KB" },
       { "MaxBackupIndex", "1" },
       { "layout", "com.ibm.log4j.TTCCLayout" },
       { "layout.ContextPrinting", "true" },
       { "layout.ThreadPrinting", "true" },
       { "layout.CategoryPrefixing", "true" },
       { "layout.DateFormat", "ISO8601" }
    };

    /**
     * Becomes true only when the native library loads and reports VxWorks. Otherwise it stays
     * false, the constructor sizes the frame with pack(), and shutDown skips the cursor step.
     */
    private static boolean vxWorks = false;
    /**
     * Set in the constructor from the hardware type; shutDown reads it only on a restart under
     * VxWorks.
     */
    private static boolean cursorDisabled = false;
    static final Category CAT = Category.getInstance(KvtbApplication.class.getName());
    /**
     * Declared above the static block so it already holds the platform separator when the block
     * may prepend '\r' to it; the log banner is built with the final value.
     */
    private static String newLine = System.getProperty("line.separator", "\n");

    /**
     * The defaults here are put before initLog4Java and before KvToolkit.getRenderingToolkit() is
     * first called, so they are in the configuration by the time either runs; putDefault leaves
     * values that are already configured alone.
     */
    static
    {
        // The double buffer panel shows only the character grid this toolkit draws into; a
        // configured RenderingToolkit still wins.
        ((KvsConfig) KvsConfig.getInstance()).putDefault("RenderingToolkit", KvtbRenderingToolkit.class.getName());
        // the view's fields and menus are reached by keys (input mode 1) through its own focus manager
        ((KvsConfig) KvsConfig.getInstance()).putDefault("UserInputMode", "1");
        // KvToolkit keeps input mode 1 on hardware type 5 (a PC) only with keyinput.debug.mode
        if (KvTouchUI.getStringProperty("keyinput.debug.mode", null) == null)
        {
            // Set only when the property is absent, so an explicit value, even "false", is kept.
            KvTouchUI.getProperties().put("keyinput.debug.mode", "true");
        }
        ((KvsConfig) KvsConfig.getInstance()).putDefault("FocusManager", KvtbFocusManager.class.getName());
        // a field's text fills whole cells between the field's brackets: the grid draws no text into a
        // part of a cell (with the offset of 2 the date and text fields stayed empty), and the first
        // cell holds the bracket (with the offset of 5 the text's first character took its place)
        if (KvTouchUI.getStringProperty("default.text.offset.v", null) == null)
        {
            KvTouchUI.getProperties().put("default.text.offset.v", "0");
        }
        // As with the vertical offset, a site's own entry overrides the 8 set below.
        if (KvTouchUI.getStringProperty("default.text.offset.h", null) == null)
        {
            KvTouchUI.getProperties().put("default.text.offset.h", "8");
        }
        // CrLfOn defaults to true. The indexOf test keeps '\r' from being added twice: "\n"
        // becomes "\r\n", but "\r\n" stays as it is.
        if (Config.getBooleanProperty("CrLfOn", true) && newLine.indexOf('\r') < 0)
        {
            // use windows notation of line seperator
            newLine = '\r' + newLine;
            // Written back so later System.getProperty("line.separator") calls in this VM see the
            // same value as newLine.
            System.getProperties().put("line.separator", newLine);
        }
        // Runs after newLine is settled and before the library load, so the catch below can
        // already log through CAT.
        initLog4Java();
        try
        {
            System.loadLibrary("JavaNative");

            vxWorks = SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS;
            KvToolkit.getRenderingToolkit();
        }
        catch (Throwable e)
        {
            CAT.debug(null, e);
        }

        // check color for not editable text fields - if not set use the disabled text field font color
        if (KvTouchUI.getColorProperty("text.field.not.editable.col", null) == null)
        {
            // The 0x666666 fallback applies only when col.font.textfield.disabled is also unset;
            // the value is copied as a string into the colour property.
            String disabled = KvTouchUI.getStringProperty("col.font.textfield.disabled", "0x666666");
            KvTouchUI.getProperties().put("text.field.not.editable.col", disabled);
        }

        // init stuff
        KvLanguageManager.sharedInstance();
        // Calling these accessors creates the shared instances during class initialization, before
        // any frame exists.
        KvUtilities.getSharedInstance();
        KvtbUserManager.getSharedInstance();
    }
    /**
     * Assigned first thing by every constructor call, so it holds the most recently built frame.
     * It stays null until a frame is constructed, and restart does nothing while it is null.
     */
    private static KvtbApplication application;
    private static String applVersion;
    private final LanguageManager languageManager = KvLanguageManager.sharedInstance();
    private final AbstractLanguageUnitChanger changer = KvtbLanguageUnitChanger.getSharedInstance();
    /**
     * Null until the Worker in start() creates it from frameClassName; it is then added to content
     * and shows the initial mask.
     */
    KvFrame kvFrame;
    String frameClassName;
    private KvProgressMonitor m_shutDownMonitor;
    /**
     * Increments only on setVisible(true), and only up to 2, so it tells apart the first show, the
     * second show, and every later show.
     */
    protected int visibleCount; // counts the first calls of setVisible(true)
    /**
     * BorderLayout container that holds the root panel, either directly or wrapped in dbp, in
     * CENTER; addHardKeySimulation places its panels in the other four regions.
     */
    protected KvPanel simulationRoot = new KvPanel(new BorderLayout());
    /**
     * Static and shared by all frames. It fires HeartBeater every 10000 ms and is stopped only by
     * HeartBeater's catch.
     */
    private static KTimer m_heartBeat;



    /**
     * Stays null when DoubleBuffer is configured false.
     */
    private KvtbDoubleBufferPanel dbp = null;
    private ERootPanel root = null;

    /**
     * The root panel's content container; the constructor uses it briefly to size the frame, and
     * start() later adds kvFrame to it.
     */
    EContainer content = null;

    public KvtbApplication()
    {
        this(null);
    }

    /**
     * Component.update clears the background before it calls paint; this override paints directly
     * and only while the frame is on screen.
     */
    public void update(Graphics g)
    {
        if (isShowing())
        {
            paint(g);
        }
    }

    public KvtbApplication(String frameClName)
    {
        // Assigned before anything else so getInstance() already returns this frame during the
        // rest of construction.
        application = this;

        setResizable(false);

        KvToolkit.getRenderingToolkit();
        frameClassName = frameClName;
        // A null name falls back to the main teach view here. start() falls back to
        // "system.hmi.Main" only for an empty string: main with args[0] = "" reaches start() with
        // "" and loads that class.
        if (frameClassName == null)
        {
            frameClassName = "com.garravan.kemro.kvs.teach.basic.mask.KvtbMainTeachView";
        }

        // The factories are installed before any mask file is parsed or any dialog can open, so
        // every item and dialog built from here on uses the basic variants.
        KvtVisItemFactory.setFactory(new KvtbVisItemFactory());
        KvtDialogFactory.setDialogFactory(new KvtbDialogFactory());
        // The login dialog of UserManager.initManager in start() opens before the frame class
        // loads the dialogs, their menus and texts.
        KvtTranslation.DEFAULT_ADDITIONAL_TEXTS = "KvtbTx";
        KvtXmlMaskFactory.setTeachViewDialogFile(KvtbMainTeachView.TEACHVIEW_BASIC_DIALOGS);
        KvtXmlMaskFactory.parseMaskFile(KvtbMainTeachView.TEACHVIEW_BASIC_DIALOGS);
        KvtXmlCommandModelFactory.loadXmlFile(KvtbMainTeachView.DEFAULT_BASIC_MENU_FILE_NAME);
        // the message dialogs of a failed login take their OK from the dialog menus
        KvtXmlCommandModelFactory.loadXmlFile("KvtDialogMenu.xml");

        // From now on AWT hands every key event to dispatchKeyEvent first, including the keys of
        // the login dialog that opens during start().
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);

        try
        {
            // If the native library was not loaded this call throws, the timer below is never
            // created, and no heartbeat runs.
            NativeSystem.startHeartbeat();
            // Each tick, every 10000 ms, runs HeartBeater.actionPerformed, which services the
            // heartbeat and polls for an exit request.
            m_heartBeat = new KTimer(10000, new HeartBeater());
            m_heartBeat.setRepeats(true);
            m_heartBeat.start();
        }
        catch( Throwable ex )
        {
            CAT.debug( "could not start heartbeat", ex );
        }

        // In a bean builder the service, locale and listener setup is skipped, and only the frame
        // layout below is built.
        if (!Beans.isDesignTime())
        {
            try
            {
                if (System.getProperty("DisplayMode", "").equalsIgnoreCase("Terminal"))
                {
                    try
                    {
                        Class[] formalParameters = new Class[1];
                        formalParameters[0] = Boolean.TYPE;

                        // Looked up by reflection, so the class still loads on a VM whose Frame
                        // lacks setUndecorated; there the lookup throws, the error is logged, and
                        // the frame stays decorated. The call only works here because the frame
                        // has not been shown yet.
                        Method m = Frame.class.getDeclaredMethod("setUndecorated", formalParameters);

                        Object[] actualParameters = new Object[1];
                        actualParameters[0] = Boolean.TRUE;

                        m.invoke(this, actualParameters);
                    }
                    catch (Exception e)
                    {
                        CAT.error("Can't disable window decorations: " + e.getMessage());
                    }
                }

                // load default locale from properties
                setDefaultLanguage();

                HmiService.addExceptionListener(new KvtbServiceExeptionHandler());

                // load language changer
                KvtbLanguageUnitChanger.getSharedInstance();

                // Registers this frame with the shutdown manager for shutdown and reconnect
                // callbacks, which land in shutDownAndRestart, connectionLost and reconnect.
                KvsShutDownManager.getInstance().addListener(this);
                KvsShutDownManager.getInstance().addReconnectAppListener(this);

                KvtbUserManager.getSharedInstanceTvb();

                KvUtilities.getSharedInstance();

                KvsSelectHost.getSharedInstance();

                String iconPath = Config.getStringProperty("IconPath", "com/garravan/images");
                ImageLoader.setIconPath(iconPath);

                // sets zone to GMT
                if (!Config.getBooleanProperty("NoGMT"))
                {
                    // NoGMT defaults to false, so unless it is configured, every date formatted in
                    // this VM uses GMT.
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
                }
                KvsInputLogService.setLogged(Config.getBooleanProperty("UserLog"));
                languageManager.addLanguageChangedListener(this);

                // Locale.getDefault() returns what setDefaultLanguage set above, so the first
                // token of the Language property picks the control texts.
                languageManager.setLanguage(new LanguageDescriptor("com.garravan.kemro.kv.control.text.controlTx", Locale.getDefault()));
            }
            catch (Exception e)
            {
                // Any exception in this block is logged at debug level only; construction goes on
                // with whatever steps completed before it.
                CAT.debug(null, e);
            }
        }

        // Under FORCE_CURSOR_ENABLED the flag stays false even on a CP230.
        cursorDisabled = SystemInfo.getHWType() == SystemInfo.HW_CP230 && !KvConstants.FORCE_CURSOR_ENABLED;

        addWindowListener(this);

        setTitle("Kemro.view.standard " + getVersionInfo());

        root = KvToolkit.getRoot();
        content = (EContainer) root.getContent();

        content.setLayout(new BorderLayout());

        // simulationRoot is part of the frame in both branches.
        boolean doublebufOn = Config.getBooleanProperty("DoubleBuffer", true);
        // DoubleBuffer defaults to true.
        if (doublebufOn)
        {
            CAT.info("Double buffering is activated.");
            dbp = new KvtbDoubleBufferPanel();
            dbp.setLayout(new BorderLayout());
            dbp.add(root);
            simulationRoot.add(dbp, BorderLayout.CENTER);
            add(simulationRoot);
        }
        else
        {
            simulationRoot.add(root, BorderLayout.CENTER);
            add(simulationRoot);
            CAT.info("Double buffering is deactivated.");
        }

        // On VxWorks the frame takes the full screen size. Elsewhere a temporary panel of
        // DEFAULT_APPL_SIZE is packed into content and then removed; the frame keeps the packed
        // size because removing the panel does not re-pack.
        if (vxWorks)
        {
            setSize(getToolkit().getScreenSize());
        }
        else
        {
            KvPanel tmpPanel = new KvPanel();
            tmpPanel.setPreferredSize(KvConstants.DEFAULT_APPL_SIZE);
            content.add(tmpPanel);
            pack();
            content.remove(tmpPanel);
            tmpPanel = null;
        }

        // show splash screen
        KvtbSplashScreen.showScreen();
    }



    /**
     * Uses the first token of Language, split on spaces and commas, and falls back to
     * user.language when Language is unset. For example "de_AT, en" gives "de_AT", which becomes
     * Locale("de","AT"). An empty value yields no token and leaves the default locale unchanged.
     */
    private void setDefaultLanguage()
    {

        StringTokenizer tok = new StringTokenizer(Config.getStringProperty("Language", System.getProperty("user.language")), " ,");
        if (tok.hasMoreTokens())
        {
            Locale.setDefault(createLocale(tok.nextToken()));
        }
    }

    /**
     * @param s language, optionally followed by "_" and the country
     * @return Locale
     */
    private static Locale createLocale(String s)
    {
        // For example "en" gives Locale("en",""), and "de_AT_x" gives Locale("de","AT") because
        // tokens after the second are ignored. s must contain at least one character other than
        // '_', or nextToken throws.
        StringTokenizer tok = new StringTokenizer(s, "_");
        if (tok.countTokens() > 1)
        {
            return new Locale(tok.nextToken(), tok.nextToken());
        }
        else
        {
            return new Locale(tok.nextToken(), "");
        }
    }

    public void setVisible(boolean b)
    {
        if (b)
        {
            // the hard key simulation is added when the frame is shown the first time
            if (visibleCount == 0)
            {
                // Runs before super.setVisible, so the simulation panels and the enlarged size are
                // already in place when the frame first appears.
                addHardKeySimulation();
                visibleCount++;
            }
            else if (visibleCount == 1)
            {
                // start() shows the frame twice, before and after the services start; the second
                // call only raises the count to 2, and later calls leave it unchanged.
                visibleCount++;
            }
        }
        super.setVisible(b);
    }

    protected void addHardKeySimulation()
    {
        // Only on a VM that is neither a terminal nor a KeTop, and only when a hard key setting is
        // configured.
        if (!KvtSystem.isTerminal() && !KvtSystem.isKetop() && KvtSystem.getHardKeySettingKey() != null)
        {
            if (KvtHTKeySimulation.getInstance().isValid())
            {
                KvPanel p = simulationRoot;
                int width = 0;
                int height = 0;

                KvtHTKeySimulation sim = KvtHTKeySimulation.getInstance();

                if (sim.getLeftPanel() != null)
                {
                    p.add(sim.getLeftPanel(), BorderLayout.WEST);
                    // The left and right widths add up, and so do the top and bottom heights. For
                    // example, 60-pixel left and right panels on an 800x480 frame grow it to
                    // 920x480.
                    width += sim.getLeftPanel().getPreferredSize().width;
                }
                if (sim.getRightPanel() != null)
                {
                    p.add(sim.getRightPanel(), BorderLayout.EAST);
                    width += sim.getRightPanel().getPreferredSize().width;
                }
                if (sim.getTopPanel() != null)
                {
                    p.add(sim.getTopPanel(), BorderLayout.NORTH);
                    height += sim.getTopPanel().getPreferredSize().height;
                }
                if (sim.getBottomPanel() != null)
                {
                    p.add(sim.getBottomPanel(), BorderLayout.SOUTH);
                    height += sim.getBottomPanel().getPreferredSize().height;
                }

                // resize parent Frame of kvToolkit.getRoot
                for (Component c = KvToolkit.getRoot(); c != null; c = c.getParent())
                {
                    // Walks up from the root panel to the first enclosing Frame, which is this
                    // frame because root sits inside simulationRoot, and grows it once.
                    if (c instanceof Frame)
                    {
                        Dimension d = c.getSize();
                        c.setSize(d.width + width, d.height + height);
                        c.invalidate();
                        c.validate();
                        c.repaint();
                        break;
                    }
                }
            }
        }
    }

    public static String getVersionInfo()
    {
        // Called during class initialization by initLog4Java, and by the constructor for the
        // title.
        return Config.getVersionInfo("kemro.kvs");
    }

    public void languageChanged(LanguageChangedEvent event)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowClosing(WindowEvent ev)
    {
        // Closing the window shuts everything down and exits the VM through shutDown(false); it is
        // not a restart.
        shutDown();
    }

    public void start()
    {
        try
        {
            // Reached with an empty name only, since the constructor already replaced null.
            if (frameClassName == null || frameClassName.length() == 0)
            {
                frameClassName = "system.hmi.Main";
            }

            // The first show happens before the Worker starts, which adds the hard key simulation,
            // and before the keyboard factory gets the root panel.
            setVisible(true);

            KvKeyboardManager.setKeyboardFactory(new KvtbKeyboardFactory(root), this);

            // init services
            new Worker()
            {
                public Object construct()
                {
                    // The login comes first; the frame class is created only after it, and kvFrame
                    // must exist before it is registered as a user-changed listener below.
                    UserManager.getSharedInstance().initManager();

                    try
                    {
                        Class frameClass = Class.forName(frameClassName);
                        // The class needs a public no-argument constructor and must be a KvFrame.
                        // Any failure shows a message and calls shutDown, which ends in
                        // System.exit, so the service start below is not reached.
                        kvFrame = (KvFrame) frameClass.newInstance();
                    }
                    catch (Exception ex)
                    {
                        CAT.error("Application Frame class not found!", ex);
                        ex.printStackTrace();
                        KvtDialogFactory.openDialogModal(new KvtMessageDialogController(null, ex.toString(), ex.getMessage(), KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK));
                        shutDown();
                    }

                    // init HMI services
                    HmiSystemService.getService();
                    HmiVariableService hmiVarService = HmiVariableService.getService();
                    HmiUserService.getService().addUserChangedListener(kvFrame);

                    // push all variables of the mask table
                    KVariable.pushVariablesInMaskTable();

                    try
                    {
                        // get variables from KVariable#popVariablesInMaskTable()
                        Vector variablesInMask = KVariable.popVariablesInMaskTable();
                        // Hands the variables popped from the mask table to the refresh. A failure
                        // here is only logged, and the services still start.
                        hmiVarService.startRefresh(variablesInMask);
                    }
                    catch (Exception ex)
                    {
                        CAT.error(null, ex);
                    }

                    // The services and updates start before kvFrame is added and its initial mask
                    // is shown.
                    HmiService.startServices();
                    hmiVarService.startUpdate();
                    content.add(kvFrame);
                    String initMask = kvFrame.getInitMask();
                    kvFrame.showMask(initMask);
                    setVisible(true);

                    // Switches the Insignia collector back to asynchronous mode once startup is
                    // done; main had set it to synchronous.
                    insigniaGCSynchronous(false);
                    // Configuration writes are enabled only after the frame and services are fully
                    // up.
                    Config.setWriteEnabled(true);

                    return null;
                }

                public void finished()
                {
                }
            }.start();
        }
        catch (Exception ex)
        {
            // Only failures of the synchronous part land here, that is showing the frame,
            // installing the keyboard factory or starting the Worker; failures inside construct
            // are handled there.
            CAT.debug(null, ex);
            KvtDialogFactory.openDialogModal(new KvtMessageDialogController(null, ex.toString(), ex.getMessage(), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
            shutDown();
        }
    }

    private static void initLog4Java()
    {
        KvsConfig props = (KvsConfig) KvsConfig.getInstance();
        // Defaults only, so a configured root category or appender A2 replaces these. With them,
        // INFO and above go to a rolling hmi.log in the user's home directory, limited to 200KB
        // plus one backup.
        props.putDefault("log4j.rootCategory", "INFO, A2");
        props.putDefault("log4j.appender.A2", KvFileAppender.class.getName());

        for (int i = 0; i < LOG4J_DEFAULT_CONFIG.length; i++)
        {
            props.putDefault("log4j.appender.A2." + LOG4J_DEFAULT_CONFIG[i][0], LOG4J_DEFAULT_CONFIG[i][1]);
        }

        PropertyConfigurator.configure(props);

        StringBuffer buf = new StringBuffer(newLine + "********************* HMI START *********************");
        buf.append(newLine + new Date());
        buf.append(newLine + "Operating system:    ");
        buf.append(System.getProperty("os.name", "?"));
        buf.append(newLine + "JAVA version:        ");
        buf.append(System.getProperty("java.version", "?"));
        buf.append(newLine + "KVS version:         ");
        buf.append(getVersionInfo());
        buf.append(newLine + "Firmware version:    ");
        buf.append(System.getProperty("FirmwareVersion", "?"));
        buf.append(newLine + "RPC version:         ");
        buf.append(System.getProperty("RPCVersion", "?"));
        // applVersion is only appended when it is non-null.
        if (applVersion != null)
        {
            buf.append(newLine + "Application version: ");
            buf.append(applVersion);
        }
        buf.append(newLine + "Working directory:   ");
        buf.append(System.getProperty("user.dir", "?"));
        buf.append(newLine + "CLASSPATH: ");
        // Every classpath entry, split on the platform's path separator, goes on its own indented
        // line.
        StringTokenizer tok = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        while (tok.hasMoreTokens())
        {
            buf.append(newLine + "   " + tok.nextToken());
        }
        buf.append(newLine);

        CAT.info(buf);
    }

    private static String getUserHomePath()
    {
        String s = System.getProperty("user.home");
        // Normalizes separators and appends one. For example "C:/hmi" on Windows becomes
        // "C:\hmi\", so "hmi.log" can be appended directly.
        s = s.replace('/', File.separatorChar) + File.separatorChar;
        System.out.println("HMI      user.home: " + s);
        return s;
    }

    public void shutDown()
    {
        shutDown(false);
    }

    private void shutDown(boolean restart)
    {
        try
        {
            // Services close first; a failure is logged and does not stop the shutdown.
            HmiService.closeAllServices();
        }
        catch (Exception e)
        {
            CAT.debug(null, e);
        }

        // The monitor is non-null only after shutDownAndRestart and is closed before the frame is
        // disposed.
        if (m_shutDownMonitor != null)
        {
            m_shutDownMonitor.close();
        }
        dispose();

        // unload the native cursor library before termination
        if (restart && vxWorks)
        {
            try
            {
                if (cursorDisabled)
                {
                    NativeSystem.uninstallNativeCursors();
                }
            }
            catch (Throwable e)
            {
                CAT.debug(null, e);
            }
        }
        // Reached in every case: a restart and a plain shutdown both exit with status 0, and the
        // restart flag only adds the cursor unload step.
        System.exit(0);
    }

    /**
     * Shuts down all services and exits the application for a restart.
     *
     */
    public static void restart()
    {
        // Does nothing before a frame has been constructed.
        if (application != null)
        {
            application.shutDown(true);
        }
    }

    /**
     * @return KvtbApplication
     */
    public static KvtbApplication getInstance()
    {
        return application;
    }

    
    private static void setConnectionTypeToSystemProperty( String key ) {
        // Normalizes the case of the configured type. For example "KLink" becomes "klink".
        // Anything else, including an unset property or "tcp", becomes "rpc". The result is stored
        // as a system property under the same key and logged.
        String connectionType =  Config.getStringProperty( key, null );
        if( "detect".equalsIgnoreCase( connectionType ))  {
            connectionType = "detect";
        }
        else if( "klink".equalsIgnoreCase( connectionType )) {
            connectionType = "klink";
        } 
        else if( "sysrpc".equalsIgnoreCase( connectionType )) {
            connectionType = "sysrpc";
        } 
        else {
            connectionType = "rpc";
        }

        System.getProperties().put( key, connectionType );
        KvtLogger.error( KvtApplication.class, key + "=" + connectionType );
    }
    
    public static void main(String[] args)
    {
        // The collector stays synchronous through startup until start()'s Worker switches it back.
        // The optional args[0] names the frame class.
        insigniaGCSynchronous(true);
        System.setSecurityManager(null);

        // normalize the configured connection types and store them as system properties
        setConnectionTypeToSystemProperty( "ConnectionType" );
        setConnectionTypeToSystemProperty( KMessageService.CONNECTION_TYPE_PROP );
        setConnectionTypeToSystemProperty( TcConnectionManager.CONNECTION_TYPE_PROP );

        KvtbApplication appl;
        if (args.length > 0)
            appl = new KvtbApplication(args[0]);
        else
            appl = new KvtbApplication();

        appl.start();
    }

    public void shutDownAndRestart()
    {

        // show progress dialog
        m_shutDownMonitor = new KvProgressMonitor(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "shutDownTxt"));
        // The monitor is stored in m_shutDownMonitor so that shutDown(true) closes it before
        // disposing the frame.
        m_shutDownMonitor.hideCancelButton();
        m_shutDownMonitor.setShowProgressString(true);
        m_shutDownMonitor.setModal(true);
        shutDown(true);
    }

    /**
     * With Shutdownmode=reconnect a lost controller ends the basic view too, already at its login
     * dialog, for a supervisor to start it again.
     */
    public void connectionLost()
    {
        // A lost connection goes through the same path as a restart request: services closed,
        // frame disposed, exit.
        shutDownAndRestart();
    }

    /** The basic view doesn't reconnect. */
    public void reconnect()
    {
    }

    /**
     * Forwards all key events to the KvtKeyDispatcher.
     *
     * @param e KeyEvent
     * @return boolean
     * @see java.awt.KeyboardFocusManager#getCurrentKeyboardFocusManager()
     */
    public boolean dispatchKeyEvent(KeyEvent e)
    {
        // Returning true tells AWT the event is consumed and is not passed on to the focused
        // component.
        return  KvtKeyDispatcher.getInstance().dispatchKeyEvent(e);
    }

    /**
     * Switches the GC of the Insignia VM to synchronous or asynchronous mode, if available.
     */
    static void insigniaGCSynchronous(boolean b)
    {
        try
        {
            // Reflection keeps this working on any VM. Where the Insignia class or method is
            // absent, the exception is caught, nothing happens, and nothing is printed.
            Class cl = Class.forName("com.insignia.vm.GCControl");
            Method m = cl.getMethod("gcSynchronous",
                boolean.class
            );
            Boolean arg = b ? Boolean.TRUE : Boolean.FALSE;
            m.invoke(null, arg); // is static, so no object
            if (b)
            {
                System.out.println("GC is set to synchron");
            }
            else
            {
                System.out.println("GC is set to asynchron");
            }
        }
        catch (NoSuchMethodError ex)
        {
        }
        catch (ClassNotFoundException ex)
        {
        }
        catch (IllegalAccessException ex)
        {
        }
        catch (InvocationTargetException ex)
        {
        }
        catch (NoSuchMethodException ex)
        {
        }
    }

    /**
     * Services the native heartbeat and exits when the native side requests it.
     *
     */
    private class HeartBeater implements ActionListener {
        public void actionPerformed( ActionEvent ev ) {
            try {
                // Each tick services the heartbeat, then exits the VM with status 0 when the
                // native side asks. That exit skips shutDown, so services are not closed first.
                NativeSystem.serviceHeartbeat();

                if( NativeSystem.pollJavaExit() ) {
                    KvtbApplication.CAT.error( "restart cause of pollJavaExit" );
                    System.exit( 0 );
                }
            }
            catch( Throwable ex ) {
                // Any failure, for example a native library that is not loaded, stops the shared
                // timer for good.
                m_heartBeat.stop();
            }
        }
    }
}
