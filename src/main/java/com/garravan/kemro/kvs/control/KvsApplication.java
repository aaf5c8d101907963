/*
 * Bootstraps and runs the operator HMI application as one AWT Frame, which is also the shutdown
 * and reconnect listener. A static initializer loads the configuration, sets up logging and tries
 * to load the native library before any instance exists. The constructor starts the native
 * heartbeat, sets up language, the shared managers, double buffering and frame sizing; on the
 * vxWorks OS type it may also install a resize handler. start() then builds the application frame
 * and starts the services in a Worker. shutDown, connectionLost/reconnectApp and reconnect tear
 * the services down and rebuild them, sharing the heartbeat timer, the progress monitor field and
 * the static application instance.
 */
package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.ibm.log4j.PropertyConfigurator;
import com.garravan.kemro.jni.NativeLcdControl;
import com.garravan.kemro.jni.NativeStatusReport;
import com.garravan.kemro.jni.NativeSystem;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFileAppender;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.input.KvKeyboardFactoryInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.touch.KvKeyboardFactory;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvUtilities;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.util.KvsConfig;
import com.garravan.kemro.kvs.util.KvsConstants;
import com.garravan.kemro.kvs.util.KvsFileUtils;
import com.garravan.kemro.kvs.util.KvsLanguageUnitChanger;
import com.garravan.kemro.kvs.util.ServiceExceptionHandler;
import com.garravan.kemro.kvs.widgets.KvsInputLogService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.BasicShutDownManager;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.KEventQueue;
import com.garravan.util.KTimer;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageDescriptor;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.ReconnectListener;
import com.garravan.util.ResizeHandler;
import com.garravan.util.ShutDownListener;
import com.garravan.util.UserManager;
import com.garravan.util.Worker;

import rentaria.awt.DoubleBufferPanel;
import rentaria.awt.EContainer;
import rentaria.awt.ERootPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Beans;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Class which manages the whole KeTOP Application.
 * The application frame class has to be derived from KvFrame.
 */

public class KvsApplication extends Frame
                            implements WindowListener,
                                       LanguageChangedListener,
                                       KvsConstants,
                                       ShutDownListener,
                                       ReconnectListener {
  public final static int MAXUSERLEVEL = 16;
  /**
   * Each row is an appender property suffix and its value; initLog4Java registers them as defaults
   * under "log4j.appender.A2.". The static initializer runs after this field, so getUserHomePath
   * has already placed the log file at the user home directory plus "hmi.log".
   */
  private static final String[][] LOG4J_DEFAULT_CONFIG =  {
    {"SystemOut","false"},
    {"Append","true"},
    {"File",getUserHomePath()+"hmi.log"},
    {"MaxFileSize","200KB"},
    {"MaxBackupIndex","1"},
    {"layout","com.ibm.log4j.TTCCLayout"},
    {"layout.ContextPrinting","true"},
    {"layout.ThreadPrinting","true"},
    {"layout.CategoryPrefixing","true"},
    {"layout.DateFormat","ISO8601"},
  };

  /**
   * Becomes true only if the native library loads and reports the vxWorks OS type. It stays false
   * when loading fails, so that case follows the non-vxWorks sizing and shutdown paths.
   */
  private static boolean vxWorks = false;
  static Category CAT = Category.getInstance(KvsApplication.class.getName());
  private static String newLine = System.getProperty("line.separator","\n");

  /**
   * The most recently constructed instance. getInstance and restart() use it, and it is null until
   * the constructor runs.
   */
  private static KvsApplication application;

  /**
   * initLog4Java adds the application version line to the log header only when this is non-null.
   */
  private static String applVersion = null;


  private LanguageManager languageManager = KvLanguageManager.sharedInstance();

  KvFrame kvFrame;
  String frameClassName;
  private KvProgressMonitor m_shutDownMonitor = null;
  private KTimer m_heartBeat = null;
  ResizeHandler resizeHandler;

  Dimension frameSize;
  Dimension m_oldSize;

  /**
   * The fixed display size from UglKetopWidth/UglKetopHeight. It is set only when both are
   * positive and no UglResizeHandler class is configured.
   */
  private Dimension ketopSize;
  private boolean ketopStandAlone = Config.getBooleanProperty("KetopStandAlone",false);

  DoubleBufferPanel dbp = null;
  ERootPanel root = null;
  EContainer content = null;

  static {
    // The configuration is loaded first, because the CrLfOn flag and the log4j defaults below read
    // from it.
    KvsConfig.getInstance();
    // prefix the line separator with a carriage return if enabled
	if(Config.getBooleanProperty("CrLfOn", true)
       && !(newLine.startsWith("\r"))) {
      // For example, "\n" becomes "\r\n". The system property is rewritten as well, so any later
      // reader of line.separator gets the same value.
      newLine = '\r' + newLine;
      System.getProperties().put("line.separator",newLine);
	}
	// Logging must be configured before the native library is loaded, so that a load failure can
	// be logged through CAT.
	initLog4Java();

    KEventQueue.getInstance();

    try {
      // Any Throwable is caught, including UnsatisfiedLinkError when the library is missing. In
      // that case vxWorks stays false and the rendering toolkit is not fetched here.
      System.loadLibrary("JavaNative");
      vxWorks = SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS;
      KvToolkit.getRenderingToolkit();
    } catch(Throwable e) {
      // this error can be ignored in simulation..
      CAT.debug(null, e);
    }

    NativeStatusReport.getInstance().installStatusReportListener();

  }


  /**
   * The constructor for KeTOP Application
   */
  public KvsApplication(){
    this(null);
  }


  /**
   * The main constructor for KeTOP Application.
   * @param frameEX  The classname of KvFrame which holds the initial mask.
   */
  public KvsApplication(String frameEX){
    // The instance is published before initialization finishes, so getInstance can return a partly
    // built application while the constructor is still running.
    application = this;
    frameClassName = frameEX;

    // At design time the heartbeat, language and service setup are skipped, but the window, title
    // and root panel are still built.
    if (!Beans.isDesignTime()) {
     // install heartbeat timer
      try {
        NativeSystem.startHeartbeat();
        // The timer fires every 10000 ms and HeartBeater services the native heartbeat. If
        // startHeartbeat throws, m_heartBeat stays null and shutDown skips stopping it.
        m_heartBeat = new KTimer(10000, new HeartBeater());
        m_heartBeat.setRepeats(true);
        m_heartBeat.start();
      } catch(Throwable e) {
        CAT.debug("could not start heartbeat", e);
      }
      try {
        // setUndecorated() is called via reflection
          if (System.getProperty("DisplayMode","").equalsIgnoreCase("Terminal")) {
              try {
                // setUndecorated is looked up reflectively only in Terminal display mode. If the
                // lookup or the call fails, the error is logged and the frame keeps its
                // decorations.
                Method method=Frame.class.getDeclaredMethod("setUndecorated", new Class[] {boolean.class});
                method.invoke(this, new Object[] { new Boolean(true) }) ;
              } catch (Exception exc) {
                CAT.error("Can't disable window decorations: "+exc.getMessage());
              }
          }
          KvLanguageSelector.setDefaultLocale();

          // add Service handler
          HmiService.addExceptionListener(new ServiceExceptionHandler());
          KvsLanguageUnitChanger.getSharedInstance();

          // add listeners to the shutdown manager
          KvsShutDownManager.getInstance().addListener(this);
          KvsShutDownManager.getInstance().addReconnectListener(this);


          // init shared instances
          KvsUserManager.getSharedInstance();
          KvUtilities.getSharedInstance();
          KvsFileUtils.getSharedInstance();

          KvsSelectHost.getSharedInstance();

          ImageLoader.setIconPath(Config.getStringProperty("IconPath","com/garravan/images"));

          // The JVM default time zone becomes GMT unless the NoGMT property is true.
          if(!Config.getBooleanProperty("NoGMT")) TimeZone.setDefault(TimeZone.getTimeZone("GMT"));

          KvsInputLogService.setLogged(Config.getBooleanProperty("UserLog"));
          languageManager.addLanguageChangedListener(this);
          // The control text bundle is loaded for the default locale set above, and the manager's
          // current date language is passed back unchanged.
          languageManager.setLanguage(new LanguageDescriptor("com.garravan.kemro.kv.control.text.controlTx", Locale.getDefault()),languageManager.getDateLanguage());

        } catch (Exception e) {
          // this error can be ignored in simulation...
        CAT.debug(null, e);
      }
    }


    this.addWindowListener(this);

    // fix Title
      try {
          // The title comes from the versioninfo key of an applinfo bundle. If that bundle or key
          // is missing, the KVS package version is used instead.
          ResourceBundle bundle = ResourceBundle.getBundle("applinfo");
          this.setTitle(bundle.getString("versioninfo"));
      }
      catch (Exception e) {
          //bundle not loaded set old versioninfo
          this.setTitle(getVersionInfo());
      }

    root = KvToolkit.getRoot();
    content = (EContainer) root.getContent();
    // Double buffering is on by default; the root panel is then wrapped in a DoubleBufferPanel
    // instead of being added to the frame directly.
    if (Config.getBooleanProperty("DoubleBuffer", true)) {
        CAT.info("Double buffering is activated.");
        dbp = new DoubleBufferPanel();
        dbp.setLayout(new BorderLayout());
        dbp.add(root);
        add(dbp);
    } else {
        add(root);
        CAT.info("Double buffering is deactivated.");
    }

    Toolkit kit = this.getToolkit();
    // On vxWorks this may be enlarged to fit the display size before setSize. It is then re-read
    // from the screen, so afterwards it holds the screen size, not the display size.
    frameSize = kit.getScreenSize();

    if (vxWorks) {
      // On vxWorks we do dynamic resize of appl
      content.setLayout(null);

      // A configured handler class must have a public no-arg constructor. If it cannot be created,
      // the error is logged and resizeHandler stays null.
      String handlerClass = Config.getStringProperty("UglResizeHandler",null);
      if(handlerClass == null) {
        int width = Config.getIntProperty("UglKetopWidth",0);
        int height = Config.getIntProperty("UglKetopHeight",0);
        // Both dimensions must be positive. With a 640x480 screen and an 800x600 display, for
        // example, the frame is sized 800x600.
        if(width > 0 && height > 0) {
          ketopSize = new Dimension(width, height);
          resizeHandler = new UGLResizeHandler(this, width, height);

          frameSize.width = Math.max(frameSize.width, width);
          frameSize.height = Math.max(frameSize.height, height);
        }
      } else {
        try {
          Class klass = Class.forName(handlerClass);
          resizeHandler = (ResizeHandler) klass.newInstance();
        } catch(Exception e) {
          CAT.error("Can't create resizehandler "+handlerClass);
        }
      }
      setSize(frameSize);

      // update size
      frameSize = kit.getScreenSize();
      // an 800x1024 screen is used with a width of 768 pixels
      if(frameSize.width == 800 && frameSize.height == 1024) frameSize.width = 768;

      // Resizing stays disabled until start()'s finished step has added the application frame and
      // enables it again.
      setResizeEnabled(false);

      if(resizeHandler != null)
        KEventQueue.getInstance().setResizeHandler(resizeHandler);

    } else {
      content.setLayout(new BorderLayout());

      // The placeholder gives pack() a preferred size, so the window becomes DEFAULT_APPL_SIZE
      // plus its insets. The placeholder is then removed, and the real frame is added later in
      // start().
      KvPanel tmp = new KvPanel();
      tmp.setPreferredSize(KvConstants.DEFAULT_APPL_SIZE);

      content.add(tmp);
      pack();
      content.remove(tmp);

      tmp = null;
      frameSize = KvConstants.DEFAULT_APPL_SIZE;
    }

    if (KvConstants.USER_INPUT_MODE == 2) {
      setBackground(KvConstants.APP_FRAME_BG);
    }
  }

  /**
   * Gets the kemro package version of the application.
   * @return  The version information as String.
   */
  public static String getVersionInfo() {
    return Config.getVersionInfo("kemro.kvs");
  }

  public void languageChanged(LanguageChangedEvent p1) {}

  public void windowOpened(WindowEvent p1) {}
  public void windowIconified(WindowEvent p1) {}
  public void windowDeiconified(WindowEvent p1) {}
  public void windowActivated(WindowEvent p1) {}
  public void windowDeactivated(WindowEvent p1) {}
  public void windowClosed(WindowEvent p1) {}
  public void windowClosing(WindowEvent p1) {
    shutDown();
  }


  /**
   * Starts the KeTOP Application.
   * This shows the window, installs the keyboard factory and creates
   * the application frame in a worker thread.
   */
  public void start(){
    try{
      // A null or empty class name from main falls back to system.hmi.Main.
      if(frameClassName == null || frameClassName.length() == 0) {
        // default application class is program "Main"
        frameClassName = "system.hmi.Main";
      }

      if(KvToolkit.nativeCursor) {
        NativeSystem.installNativeCursors(false);
        if(KvToolkit.cursorDisabled) NativeSystem.setCursor(-1);
      }

      setVisible(true);
      // The configured factory class needs a public constructor that takes an ERootPanel. Any
      // failure, such as a missing class or constructor, falls back to the touch
      // KvKeyboardFactory.
      String fac = Config.getStringProperty("KeyboardFactory", "com.garravan.kemro.kv.input.touch.KvKeyboardFactory");
      KvKeyboardFactoryInterface factory = null;
      try {
        Class kfc = Class.forName(fac);
        Constructor con = kfc.getConstructor( new Class[] { ERootPanel.class });
        factory = (KvKeyboardFactoryInterface)con.newInstance(new Object[] { root });
      } catch(Exception e) {
        factory = new KvKeyboardFactory(root);
      }
      KvKeyboardManager.setKeyboardFactory(factory, this);

      new Worker("Init") {
          public Object construct() {
            // The steps below run in a fixed order: user manager, frame creation, services,
            // refresh list, frame init, service start, update start. Later steps use the results
            // of earlier ones.
            UserManager.getSharedInstance().initManager();

            // The push before the frame is created and the pop after it bracket the frame's
            // construction. The list returned by the pop is handed to startRefresh.
            KVariable.pushVariablesInMaskTable();

            try {
              Class klass = Class.forName(frameClassName);
              kvFrame = (KvFrame)klass.newInstance();
            }
            catch (Exception e) {
              CAT.error("Application Frame class not found!",e);
              e.printStackTrace();
              KvMessageDialog.showException(e, true, null);
              // If the frame class cannot be created, shutDown ends with System.exit or a soft
              // reset.
              shutDown();
            }


            HmiSystemService.getService();

            HmiVariableService service = HmiVariableService.getService();

            // be sure its initialise user service
            HmiUserService.getService().addUserChangedListener(kvFrame);

            // The VarVisCheck variable is registered with the frame as listener only for KvsFrame
            // instances and only when the property is set. A registration failure is logged as a
            // warning and startup continues.
            if(kvFrame instanceof KvsFrame) {
              // be sure its initialise the visualisationcheck
              String varName = Config.getStringProperty("VarVisCheck", null);
              if(varName != null ) {
                try {
                  HmiVariableService.registerVariable(varName, (KvsFrame)kvFrame);
                } catch (Exception e) {
                  CAT.warn("could not instantiate VarVisCheck-Variable: "+varName,e);
                }
              }
            }

            try {
              service.startRefresh(KVariable.popVariablesInMaskTable());
            }
            catch (Exception e) {
              CAT.error(null, e);
            }

            if(kvFrame instanceof KvsFrame) {
              ((KvsFrame)kvFrame).initFrame();
            }

            // start all services at once
            HmiService.startServices();

            // Updates start only after startServices, and only after initFrame has run on a
            // KvsFrame.
            service.startUpdate();

            // set the GC back to asynchronous mode
            insigniaGCSynchronous(false);

			// Now, we know what we can write
			Config.setWriteEnabled(true);

            // Configuration writes stay disabled until the whole initialization has completed.
            return null;
          }

        public void finished() {
          // The frame is added to the root's content, and the shutdown manager is then told that
          // startup is complete.
          content.add(kvFrame);
          BasicShutDownManager.getInstance().startUpComplete();
          if(KvToolkit.isVxWorks()) {
            kvFrame.addComponentListener(new ComponentAdapter() {
              // avoid resizing actions on load
              public void componentResized(ComponentEvent ce) {
                // A zero width or height in the previous size means the frame had not been laid
                // out yet. That first resize is ignored, and later ones close open input panels
                // and pass the new size to the toolkit.
                if(m_oldSize.width != 0 && m_oldSize.height != 0) {
                  KvKeyboardManager.closeActivePanels();
                  KvToolkit.applicationResized(kvFrame.getSize());
                }
                m_oldSize = kvFrame.getSize();
              }
            });
            setResizeEnabled(true);
            // With no resize handler the frame takes frameSize, which is the screen size re-read
            // in the constructor. Otherwise the handler picks the display size or the screen size.
            if(resizeHandler == null)
              kvFrame.setSize(frameSize);
            else
              resizeHandler.updateSize();
          }
          m_oldSize = kvFrame.getSize();
		  kvFrame.showMask(kvFrame.getInitMask());

          // Show HMI
          setVisible(true);

          // after this is drawed in double buffer we can do some init
          if(kvFrame instanceof KvsFrame) {
            // Later frame work runs on a separate thread named Finisher at priority 3, below
            // Thread.NORM_PRIORITY (5), after the mask has been shown.
            Thread tt = new Thread(((KvsFrame)kvFrame).getLatelyBuild(),"Finisher");
            tt.setPriority(3);
            tt.start();
          }
        }
      }.start();

    }
    catch(Exception e){
      CAT.debug(null, e);
      KvMessageDialog.showErrorMessage(e.getMessage(),e.toString(),true,null);
      shutDown();
    }
  }


  private static void initLog4Java() {

    // Set the log4java default properties
    KvsConfig config = (KvsConfig) KvsConfig.getInstance();
    // These are registered as defaults only: root category INFO writing to appender A2, which is a
    // KvFileAppender.
    config.putDefault("log4j.rootCategory", "INFO, A2");

    String appenderName = "log4j.appender.A2";
    config.putDefault(appenderName,KvFileAppender.class.getName());

    for(int i=0;i<LOG4J_DEFAULT_CONFIG.length;i++)
      config.putDefault(appenderName+"."+LOG4J_DEFAULT_CONFIG[i][0],LOG4J_DEFAULT_CONFIG[i][1]);

    PropertyConfigurator.configure(config);

    // write header for Java section
    StringBuffer buff = new StringBuffer(newLine+"********************* HMI START *********************");
    buff.append(newLine + new Date());
    buff.append(newLine + "Operating system:    " + System.getProperty("os.name","?"));
    buff.append(newLine + "JAVA version:        " + System.getProperty("java.version","?"));
    buff.append(newLine + "KVS version:         " + getVersionInfo());
    buff.append(newLine + "Firmware version:    " + System.getProperty("FirmwareVersion","?"));
    buff.append(newLine + "RPC version:         " + System.getProperty("RPCVersion","?"));
    if(applVersion != null) buff.append(newLine + "Application version: " + applVersion);
    buff.append(newLine + "Working directory:   " + System.getProperty("user.dir","?"));
    buff.append(newLine + "CLASSPATH: ");

    // Each class path entry is logged on its own indented line, split on the platform's path
    // separator.
    StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"),File.pathSeparator);
    while(st.hasMoreTokens())
      buff.append(newLine + "   "+ st.nextToken());
	buff.append(newLine);
	CAT.info(buff);
  }

  private static String getUserHomePath() {
    String homeDir = System.getProperty("user.home");
    // For example, with "\" as the separator, "C:/Users/op" becomes "C:\Users\op\". The trailing
    // separator lets callers append a file name directly.
    homeDir = homeDir.replace('/', File.separatorChar);
    return homeDir+File.separatorChar;
  }


  /**
   * Stops the KeTOP Application.
   * The heartbeat is stopped, the frame and all services are shut down
   * and then the hardware is reset or the VM is exited.
   */
  public void shutDown() {
    shutDown(false);
  }

  /**
   * Teardown runs in order: heartbeat, card service, frame, services, monitor, window. Each of the
   * frame and service steps catches its own exception, so a failure there does not stop the exit
   * at the end.
   */
  protected void shutDown(boolean restart){
    // stop and shutdown heartbeat timer
    if (m_heartBeat != null) {
	try {
	    m_heartBeat.stop();
	    NativeSystem.stopHeartbeat();
	} catch (Throwable e) {
	    CAT.kebaDebug("", e);
	}
    }
    CardService.destroy();// destroy kvcard service
    KvsFrame frame = (KvsFrame)KvFrame.getInstance();

    try {
      if(frame != null)
        frame.shutDown();
    }
    catch(Exception e){
      CAT.debug(null, e);
    }
    try{
      HmiService.closeAllServices();
    }
    catch(Exception e) {
      CAT.debug(null, e);
    }
    hideReconnectInfo();
    this.dispose();

    // Native cursors are uninstalled only on a restart under vxWorks.
    if(restart && vxWorks) {
      try {
        if(KvToolkit.nativeCursor) NativeSystem.uninstallNativeCursors();
      } catch(Throwable e ) {
        CAT.debug(null, e);
      }
    }

    if (frame != null) {
      frame.dispose();
    }
	// On HW_HT hardware the device is soft-reset instead of exiting the VM. Either way, this
	// method does not return normally to its caller.
	if (SystemInfo.getHWType() == SystemInfo.HW_HT) {
		NativeSystem.softReset();
		}
		else {
		System.exit(0);
		}
  }


  protected void hideReconnectInfo() {
    if (m_shutDownMonitor != null)
      m_shutDownMonitor.close();
  }


  private void shutdownServices() {
    try{
      HmiService.closeAllServices();
    }
    catch(Exception ex) {
      CAT.debug(null, ex);
    }
  }


  /**
   * This method stops the heartbeat, closes all services and starts up
   * the shutdown manager again.
   */
  final void reconnectApp() {
    // stop and shutdown heartbeat timer
    if (m_heartBeat != null) {
	try {
	    m_heartBeat.stop();
	    NativeSystem.stopHeartbeat();
	} catch (Throwable e) {
	    CAT.kebaDebug("", e);
	}
    }

    CardService.destroy();// destroy kvcard service
    try{
      HmiService.closeAllServices();
    }
    catch(Exception e) {
      CAT.debug(null, e);
    }

    hideReconnectInfo();

    BasicShutDownManager.getInstance().startUp();
  }




  /**
   * This method reconnects after a shutdown of the PLC.
   * It waits until the host answers a ping, reinitializes the
   * user manager and the services and reinitializes the frame.
   */
  public void reconnect() {
    // The body runs in a Worker, so the caller is not blocked while the PLC host is unreachable.
    new Worker(){
      public Object construct(){
        UserManager manager = UserManager.getSharedInstance();
        if(manager instanceof KvsUserManager) ((KvsUserManager)manager).setMonitorModual(true);

        String hwcHost = HmiService.getDefaultHostName(1);
        if (hwcHost != null) {
          if(SystemInfo.nativeNativeMethodsAvailable(NativeSystem.class)) {
            // The loop pings with a 1-second timeout and repeats until the host answers. It runs
            // only when a host name is known and the native methods are available.
            do {
              NativeSystem.setPingTimeout(1);
            }
            while (!NativeSystem.ping(hwcHost));
          }
        }

        // The user manager is reset and then initialized again. Services are fetched again, the
        // frame is re-registered, and it is re-initialized in the same order as in start().
        UserManager.getSharedInstance().reset();
        UserManager.getSharedInstance().initManager();

        HmiSystemService.getService();
        HmiVariableService varService = HmiVariableService.getService();
        HmiUserService.getService().addUserChangedListener(kvFrame);

        if(kvFrame instanceof KvsFrame) {
          // be sure its initialise the visualisationcheck
          String varName = Config.getStringProperty("VarVisCheck", null);
          if(varName != null ) {
            try {
              HmiVariableService.registerVariable(varName, (KvsFrame)kvFrame);
            } catch (Exception e) {
              CAT.warn("could not instantiate VarVisCheck-Variable: "+varName,e);
            }
          }
        }

        // now reinit
        if(kvFrame instanceof KvsFrame) {
          ((KvsFrame)kvFrame).initFrame();
        }

        HmiService.startServices();

        varService.startUpdate();

        hideReconnectInfo();

        BasicShutDownManager.getInstance().reconnected();
        // The shutdown manager is told it has reconnected, then that startup is complete. Writes
        // are enabled only after that.
        BasicShutDownManager.getInstance().startUpComplete();

		// Now, we know what we can write
		Config.setWriteEnabled(true);
        return null;
      }
    }.start();

  }




  /**
   * This method places a KvProgressMonitor frame at display in order to
   * inform the user of the PLC restart and starts the reconnect in a thread.
   */
  public void connectionLost() {
	// Writes are disabled first so the configuration is not written while the connection is down.
	// reconnect re-enables them.
	Config.setWriteEnabled(false);
    showReconnectInfo();
    new Worker(){
      public Object construct(){
        reconnectApp();
        return null;
      }
    }.start();
  }


  protected void showReconnectInfo() {
    // The previous monitor reference is replaced, so hideReconnectInfo closes only the one shown
    // most recently.
    m_shutDownMonitor =  new KvProgressMonitor(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx","reconnectTxt"));
    m_shutDownMonitor.hideCancelButton();
    m_shutDownMonitor.setShowProgressString(true);
    m_shutDownMonitor.setModal(true);
  }



  static public void restart(){
    if (application != null){
      // Does nothing if no instance has been constructed yet.
      application.shutDown(true);
    }
  }


  /**
   * @return Instance of KvsApplication
   */
  static public KvsApplication getInstance(){
    return application;
  }


  /**
   * The main function.
   * It starts the KeTOP Application.
   */
  static public void main(String[] args){
    // Synchronous GC is switched on for startup. The Init worker switches it back to asynchronous
    // when initialization ends.
    insigniaGCSynchronous(true);
    System.setSecurityManager(null);
    System.getProperties().put("awt.image.incrementaldraw","false");

    // args[0], if present, names the KvFrame class. args[1] is an optional host name.
    KvsApplication application =
      (args.length > 0) ? new KvsApplication(args[0]) : new KvsApplication();

    int osType = SystemInfo.getOSType();
    // set hostname if providen
    if(osType <= 3
       || osType == 5
       || osType == 8) {
      if (args.length > 1 && args[1]!=null) {
        Config.writeProperty("hostname",args[1]);
      } else {
        Config.removeProperty("hostname");
      }
    }

    application.start();
  }


  /**
   * Method for shutdown like reset kernel.
   * It displays a KvProgressMonitor frame with a shutdown text
   * and starts a thread which shuts down the application.
   */
  public void shutDownAndRestart() {
    // Shows a modal monitor with the shutdown text, then runs shutDown(true) on a worker.
    m_shutDownMonitor =  new KvProgressMonitor(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx","shutDownTxt"));
    m_shutDownMonitor.hideCancelButton();
    m_shutDownMonitor.setShowProgressString(true);
    m_shutDownMonitor.setModal(true);

    new Worker(){
      public Object construct(){
        shutDown(true);
        return null;
      }
    }.start();
  }



  public void setBacklightAndResize(boolean inputPanelVisible) {
    if(resizeHandler != null)
      resizeHandler.setBacklightAndResize(inputPanelVisible);
  }

  public void setResizeEnabled(boolean enable) {
    if(resizeHandler != null)
      resizeHandler.setResizeEnabled(enable);
  }


  public Dimension getFrameSize() {
    // The fixed display size is reported only in stand-alone mode and only when it was configured;
    // otherwise the frame size is returned.
    if(ketopSize != null && ketopStandAlone)
      return ketopSize;
    return frameSize;
  }

  private class HeartBeater implements ActionListener {
      /**
       * Each tick services the native heartbeat, and the VM exits when the native side requests
       * it. Any Throwable stops the timer, so a failing native call is not retried every 10
       * seconds.
       */
      public void actionPerformed(ActionEvent e ) {
        try {
          NativeSystem.serviceHeartbeat();
          if(NativeSystem.pollJavaExit()) {
            CAT.error("restart cause of pollJavaExit");
            System.exit(0);
          }
        } catch(Throwable ex) {
          m_heartBeat.stop();
        }
      }
  }


  /**
   * The GC control class and method are looked up by reflection. If either is missing, or the call
   * fails, nothing happens and nothing is printed.
   */
  static void insigniaGCSynchronous(boolean b) {
    try {
      Class klass = Class.forName("com.insignia.vm.GCControl");

      Method method = klass.getMethod("gcSynchronous", new Class[] { boolean.class });

      Boolean bool = b ? Boolean.TRUE : Boolean.FALSE;
      method.invoke(null, new Object[] { bool });

      if (b) System.out.println("GC is set to synchron");
      else System.out.println("GC is set to asynchron");

    }
    catch (NoSuchMethodError n) {
    }
    catch (ClassNotFoundException c) {
    }
    catch (IllegalAccessException i) {
    }
    catch (InvocationTargetException i) {
    }
    catch (NoSuchMethodException n) {
    }
  }

  /**
   * A one-shot 600 ms timer that switches the frame between the fixed display size and the full
   * screen size. The LCD backlight is turned off while the switch happens.
   */
  private static class UGLResizeHandler extends KTimer implements ResizeHandler, ActionListener
  {
    private int width;
    private int height;
    private boolean ketopActiveOld;
    private boolean enabled;
    private boolean isResizing;
    private final KvsApplication owner;

    /**
     * The constructor's call always passes a value different from ketopActiveOld, so one switch is
     * forced. Without stand-alone mode it ends inactive with the LCD lit; with it, it ends active
     * with the client backlight on.
     */
    private UGLResizeHandler(KvsApplication owner, int ketopWidth, int ketopHeight) {
      super(600, null);

      this.owner = owner;
      this.ketopActiveOld = true;

      this.width = ketopWidth;
      this.height = ketopHeight;

      this.enabled = true;

      setRepeats(false);
      addActionListener(this);

      this.ketopActiveOld = !owner.ketopStandAlone;
      setBacklightAndResize(!ketopActiveOld);
    }

    public boolean handleResize(MouseEvent event) {
      // A right-button modifier on the event counts as display-active. An active event at (0..1,
      // 0..1) forces a size update even when the state has not changed.
      boolean ketopActive = (event.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

      if(ketopActive && event.getX() <= 1 && event.getY() <= 1 ) {
        updateSize();
      } else {
        return setBacklightAndResize(ketopActive);
      }
      return true;
    }

    public void setResizeEnabled(boolean enable) {
      this.enabled = enable;
    }

    public boolean setBacklightAndResize(boolean ketopActive) {
      // When the state changes but resizing is disabled, the new state is not recorded. The method
      // returns true, and a later event triggers the switch.
      if(ketopActiveOld != ketopActive) {
        if(enabled) {
          ketopActiveOld = ketopActive;
          NativeLcdControl.setLcdBackLightOn(false);
          NativeLcdControl.setKvcClientBacklight(false);
          // Both backlights stay off for 300 ms before the size changes.
          try { Thread.sleep(300); } catch(InterruptedException ie) {}
          updateSize();
        }
        return true;
      }
      return isResizing;
    }

    public void updateSize() {
      if(owner.kvFrame != null) {
        int w,h;
        // Active uses the configured width and height; inactive uses the owner's frameSize. The
        // native input rectangle is set to the same size.
        if(ketopActiveOld) {
          w=width; h=height;
        } else {
          w=owner.frameSize.width; h=owner.frameSize.height;
        }
        owner.kvFrame.setSize(w,h);
        owner.kvFrame.validate();
        NativeLcdControl.setInputRectangle(w,h);
      }
      // Stays true until actionPerformed clears it. Until then, setBacklightAndResize returns true
      // for an unchanged state.
      isResizing = true;
      restart();
    }

    public void actionPerformed(ActionEvent ae) {
      boolean ketopActive = ketopActiveOld;
      isResizing = false;
      // Exactly one backlight is switched on: the client backlight when active, the LCD when
      // inactive. The frame is then notified and repainted.
      NativeLcdControl.setLcdBackLightOn(!ketopActive);
      NativeLcdControl.setKvcClientBacklight(ketopActive);
      if(owner.kvFrame != null) {
        owner.kvFrame.fireBacklightChanged(ketopActive);
        owner.kvFrame.repaint();
      }
    }
  }
}
