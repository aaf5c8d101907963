/*
 * Builds and runs the main teach view window: a frame that lays out a mask area, state and alarm
 * lines, a side menu bar, a jog panel and a back button, and switches between masks. The static
 * init routine drives startup in a fixed order: XML menu, dialog and mask files, factories,
 * connection listeners, message service and control connections, bundle-registered masks,
 * renderers, a bounded wait for the system project, then user XML masks and the startup mask. Mask
 * switching records the shown and previous mask for the back button, and the first switch runs
 * finishBootup. Static flags (bootupFinished, projectIsLoaded under execLock, the disconnect
 * watchdog state) coordinate startup, hardware key locking and shutdown, while CI commands offer
 * masks found in an application archive.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.jni.KVCStateAdministrator;
import com.garravan.kemro.jni.NativeKVC;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvSplashScreen;
import com.garravan.kemro.kv.menu.KvMenuBar;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopup;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.teach.control.KvtApplication;
import com.garravan.kemro.kvs.teach.control.KvtControlPermission;
import com.garravan.kemro.kvs.teach.control.KvtUserManager;
import com.garravan.kemro.kvs.teach.controller.KvtAlarmLineController;
import com.garravan.kemro.kvs.teach.controller.KvtStateLineController;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.controller.KvtTranslationTextErrorController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtXmlMaskAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtProgressMonitor;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtCatalogAccessViewStd;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtFileAccessViewStd;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBar;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialog;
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
import com.garravan.kemro.kvs.teach.framework.widgets.KvtImmStatelineVisModelRenderer;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTable;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.util.KvtAutoLoginAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtGeneralStartUpAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtHTFunctionKeyStore;
import com.garravan.kemro.kvs.teach.util.KvtHTKeyDispatcher;
import com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtStopwatch;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.xmlmask.KvtMaskPreLoader;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlMaskFactory;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.ServiceRegistry;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.BasicShutDownManager;
import com.garravan.util.Config;
import com.garravan.util.KResourceManager;
import com.garravan.util.UserManager;
import com.garravan.util.Utilities;

import rentaria.awt.EContainer;
import rentaria.awt.EInternalFrame;
import rentaria.awt.guidef.LabelDef;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Hauptklasse Teachview
 */
public class KvtMainTeachView extends KvsFrame implements KvtMainTeachViewInterface
{

    /**
     * Resource bundle names read by initTeachViewMasks: each key is a mask key, and each value is
     * one controller or mask class name or several joined by '|'. The user bundle is read first,
     * and keys that are already registered are skipped, so a user entry takes precedence over a
     * standard one with the same key.
     */
    private static final String MENU_CLASSES_RESOURCE="KvtMainMenuClasses";
    private static final String USER_MENU_CLASSES_RESOURCE = "userMenuClasses";

    /**
     * Bare file names are passed to the command model factory at startup, and the full resource
     * paths below prefix them with their package directories. Menu paths start with a slash; mask
     * and dialog paths do not.
     */
    public final static String TEACHVIEW_MENU_FILE_NAME            = "KvtMenu.xml";
    public final static String TEACHVIEW_DIALOG_MENU_FILE_NAME     = "KvtDialogMenu.xml";

    public final static String TEACHVIEW_MASKS_NAME                = "KvtMask.xml";
    public final static String TEACHVIEW_DIALOGS_NAME              = "KvtDialog.xml";

    public final static String TEACHVIEW_MENU_FILE         = "/com/garravan/kemro/kvs/teach/menu/" + TEACHVIEW_MENU_FILE_NAME;
    public final static String TEACHVIEW_DIALOG_MENU_FILE  = "/com/garravan/kemro/kvs/teach/menu/" + TEACHVIEW_DIALOG_MENU_FILE_NAME;

    public final static String TEACHVIEW_MASKS             = "com/garravan/kemro/kvs/teach/mask/"  + TEACHVIEW_MASKS_NAME;
    public final static String TEACHVIEW_DIALOGS           = "com/garravan/kemro/kvs/teach/dialog/" + TEACHVIEW_DIALOGS_NAME;

    /**
     * Assigned by KvtView.createViewLayout rather than here; changeLocale dereferences it without
     * a null check.
     */
    protected KvtJogPanel            m_jog;

    /**
     * Teach view content placed in the frame center. The instance init creates it as a KvtView,
     * and the static init reaches it through getAbstractTeachView to attach the state line, the
     * alarm line and the controller.
     */
    protected KvtAbstractTeachView tv;

    /**
     * Monitor shared by the exec-unit listener and startup: the listener sets projectIsLoaded and
     * calls notifyAll under this lock, and init waits on it for at most 15 seconds.
     */
    protected static Object execLock               = new Object();
    protected static boolean        projectIsLoaded = false;

    /**
     * Heights of the filler blocks above and below the jog panel, used only when
     * Layout.JogPanel.Stretched is set; the defaults are 0 and one menu button height.
     */
    private       int FILLER_JOG_NORTH         = KvTouchUI.getIntProperty("Layout.JogPanelFiller.North"             ,0);
    private       int FILLER_JOG_SOUTH         = KvTouchUI.getIntProperty("Layout.JogPanelFiller.South"             ,KvtMenuBar.BUTTON_HEIGHT);

            /**
             * The south value sizes the disabled menueHideButton below the menu bar; the north
             * value sizes the filler added above the menu when Layout.MainPanel.Stretched is set.
             */
            int FILLER_MENUE_NORTH       = KvTouchUI.getIntProperty("Layout.MainPanelFiller.North"             ,0);
            int FILLER_MENUE_SOUTH       = KvTouchUI.getIntProperty("Layout.MainPanelFiller.South"             ,KvtMenuBar.BUTTON_HEIGHT);
    private static boolean SHOW_FILLER_MENUE     = KvTouchUI.getBooleanProperty("Layout.MainPanel.Stretched"            ,false);
    /**
     * True only when the mainMenuPopupSide property equals right, ignoring case; the default left
     * gives false.
     */
    private static boolean OPEN_MENU_RIGHT       = Config.getStringProperty("mainMenuPopupSide", "left").toLowerCase().equalsIgnoreCase("right");

    private static boolean SHOW_FILLER_JOG       = KvTouchUI.getBooleanProperty("Layout.JogPanel.Stretched"            ,false);
    /**
     * These switches are static and not final because the constructor forces several of them for
     * small-screen devices; it does so before calling init, so the forced values apply to this
     * view's layout.
     */
    protected static boolean SHOW_ALARM_PANEL     = Config.getBooleanProperty("MsgDisplayEnabled"             ,true);
    private static boolean SHOW_JOG_PANEL        = Config.getBooleanProperty("JogPanelEnabled"               ,true);
    /**
     * When set, showMask opens a progress monitor titled with the mask name, but only after bootup
     * has finished.
     */
    private static boolean SHOW_MASK_PROGRESS    = Config.getBooleanProperty("ShowMaskProgress"          ,false);
    private static boolean SHOW_TEACHVIEWFRAME   = Config.getBooleanProperty("ShowTeachviewFrame"        ,true);

    protected KvButton           back;
    protected KvButton           menueHideButton;
    protected static KTcDfl    dfl;
    /**
     * Set once by finishBootup on the first mask switch; checkKvcKeys unlocks hardware keys only
     * after this is true.
     */
    protected static boolean   bootupFinished             = false;
    /**
     * Disconnect watchdog state: kvcStateChanged arms it on a KVC-connected event when isKetop is
     * true, and connectionControl holds the running watchdog thread or null.
     */
    protected static boolean               disconnectControlEnabled = false;
    protected static ConnectionControl     connectionControl        = null;

    private  long lastMenuClick = 0;
    /**
     * Back-button history: actMask is the shown mask and lastMask the one shown before it.
     * prevLastMask keeps the lastMask saved when a temporary user XML mask opened, so showPrevMask
     * can restore it.
     */
    protected  KvMask            lastMask, actMask, prevLastMask;
    protected  boolean           backButtonAllowed;
    /**
     * Lazily filled list of CI menu commands for masks found in the application archive. Null
     * means the archive has not been scanned yet, and cleanViewEditMasks resets it to null so the
     * next request scans again.
     */
    protected static Vector viewEditMasks;
    protected boolean showMenues = true;
    /**
     * Passed to the main menu bar when the layout is built; the constructor forces it on for
     * small-screen devices.
     */
    protected boolean ENABLE_TOUCH_MENU = Config.getBooleanProperty("enableTouchMenu",false);
    
    /**
     * Optional class name from the debugclass property; the static init instantiates it by
     * reflection and ignores any failure.
     */
    protected static String DEBUG_CLASS = Config.getStringProperty("debugclass",null);
    

    /**
     * Padding source for the progress monitor text. It must hold at least 15 blanks, because
     * showMask takes up to (30 - 0) / 2 characters from its end.
     */
    private static String blanks = "                             ";
	/**
	 * Cached main view returned by getMainTeachViewInstance; it is set by the constructor, by
	 * setMainTeachViewInstance, or on the first successful lookup through KvFrame.
	 */
	private static KvtMainTeachViewInterface instance = null;

    /**
     * Singleton-like implementation. Returns the current instance of the teach view.
     * @return
     */
    public static KvtMainTeachViewInterface getMainTeachViewInstance()
    {
        // Returns the cached view first. Otherwise it adopts and caches the frame singleton when
        // that implements the interface. When it does not, it returns null and leaves the cache
        // empty, so a later call can try again.
        if( null != instance )
        {
            return instance;
        }
        else if( KvFrame.getInstance() instanceof KvtMainTeachViewInterface )
        {
            instance = ( KvtMainTeachViewInterface )KvFrame.getInstance();
            return instance;
        }
        return null;
    }
    
    /**
     * Sets the current main teach view instance
     * @param mainTeachviewInstance the instance of the current main teach view
     */
    public static void setMainTeachViewInstance(KvtMainTeachViewInterface mainTeachviewInstance)
    {
        instance = mainTeachviewInstance;    
    }

    public KvtAbstractTeachView getAbstractTeachView(){
      return tv;
    }

    /**
    * Konstruktor.
    */
    public KvtMainTeachView()
    {
        // Set before init, so a lookup through getMainTeachViewInstance made during startup
        // already returns this view.
        instance = this;
        // Small-screen devices override the configured layout switches: the touch menu and the
        // alarm and jog panels are turned on, the stretched menu filler is turned off, the side
        // menus are hidden, and this view is registered with the key dispatcher.
        if(KvtSystem.SMALL_SCREEN_DEVICE){
          ENABLE_TOUCH_MENU = true;
          SHOW_FILLER_MENUE = false;
          SHOW_ALARM_PANEL = true;
          SHOW_JOG_PANEL = true;
          showMenues = false;
          KvtKeyDispatcher.getInstance().addKeyListener(this);
        }
        init();
        new KvtComboBox();
        new KvtTable();
    }
    /**
     * Looks up a VM-specific garbage collector control class by reflection and calls its static
     * gcSynchronous method with the flag. When the class or method is not found, the caught
     * exceptions turn the call into a silent no-op.
     */
    private static void insigniaGCSynchronous(boolean b)
    {
        try{
            Class cl = Class.forName("com.insignia.vm.GCControl");

            Method
                m = cl.getMethod("gcSynchronous" , new Class[]{ boolean.class} );
            Boolean arg = b ? Boolean.TRUE : Boolean.FALSE ;
            m.invoke( null , new Object[]{ arg});
            if(b) System.out.println("GC is set to synchron");
            else System.out.println("GC is set to asynchron");
        }
        catch(NoSuchMethodError ex) {}
        catch(ClassNotFoundException ex) {}
        catch(IllegalAccessException ex) {}
        catch(InvocationTargetException ex) { }
        catch(NoSuchMethodException ex) { }

    }

    /**
     * Undoes getViewEditMaskCommands: it removes this host's HMI variable service, and for each CI
     * command whose mask was loaded it unregisters and disposes the mask. It then clears the list
     * so the archive is scanned again on the next request. teachviewDisconnected calls it after
     * starting the shutdown.
     */
    public void cleanViewEditMasks(){
      if (viewEditMasks!=null){
        ServiceRegistry.getRegistry().removeService("HmiVariableService_"+KvtSystem.getHostName());
        for (int i=0;i<viewEditMasks.size();i++){
          CI mask = (CI)viewEditMasks.elementAt(i);
          if (mask.kvtmask != null){
            removeMask(mask.kvtmask);
            mask.kvtmask.dispose();
            mask.kvtmask = null;
          }
        }
        viewEditMasks = null;
      }
    }

    /**
     * Only when loadMaskJar is set, scans the application archive once and returns one CI command
     * per qualifying class; otherwise it returns an empty enumeration. A class qualifies when the
     * archive also holds a class of the same name plus _generated, its name has no '$', it is not
     * system.hmi.Main, and its superclass chain ends in KvMask. When tv_masks.cfg exists in the
     * archive, only the class names it lists are accepted.
     */
    public Enumeration getViewEditMaskCommands()
    {
      if(Config.getBooleanProperty("loadMaskJar", false) ){
        if (viewEditMasks==null){
          viewEditMasks = new Vector();
          try {
              // Stays null unless tv_masks.cfg is found; while null, every qualifying mask is
              // accepted.
              Hashtable m_allowedMasks = null;
              InputStream in = null;
              // The archive is located through the class system.hmi.Main. If that class is
              // missing, the resulting ClassNotFoundException ends the scan with an info log and
              // leaves the list empty.
              Class clazz = Class.forName("system.hmi.Main");
                    ClassLoader loader = clazz.getClassLoader();
                    if (loader!=null){
                        // Builds the .class resource URL of that class and reduces it to the
                        // archive path. For example,
                        // jar:file:/C:/app/my%20app.jar!/system/hmi/Main.class gives C:/app/my
                        // app.jar.
                        String path = convertUrlToValidPath(loader.getResource( clazz.getName().replace('.', '/') + ".class" ));
                        if (path!=null){
                            KvtLogger.error(getClass(), "Found usermask file : "+path);
                            in = new FileInputStream(path);
                        }
                    }
                    // When no archive path was found, falls back to an application.jar on the
                    // system class path.
                    if (in == null){
                        in = ClassLoader.getSystemResourceAsStream("application.jar");
                        if (in!=null){
                            KvtLogger.error(getClass(), "Found application.jar in classpath.");
                        }
                    }
              if (in!=null)
              {

                  ZipInputStream zin = new ZipInputStream(in);
                  ZipEntry e = zin.getNextEntry();
                  Hashtable names = new Hashtable();
                  while (e!=null){
                    String name = e.getName();
                    // Names containing '$' are skipped. A class entry is stored as its lowercase
                    // dotted name mapped to the dotted name: system/hmi/Mask1.class becomes key
                    // system.hmi.mask1 with value system.hmi.Mask1.
                    if (name.indexOf("$")<0){
                      if (name.toLowerCase().endsWith(".class"))
                      {
                        name = name.substring(0,name.length()-".class".length()).replace('/','.').replace('\\','.');
                        names.put(name.toLowerCase(),name);
                      }
                      else if ("tv_masks.cfg".equalsIgnoreCase(name))
                      {
                          if (m_allowedMasks == null) m_allowedMasks = new Hashtable();
                          // Reads the config entry in 1024-byte chunks and splits it into lines on
                          // CR or LF, storing each trimmed non-empty line as an allowed class
                          // name. The empty line between a CR and an LF is dropped by the length
                          // check.
                          byte[] buf = new byte[1024];
                          StringBuffer str = new StringBuffer();
                          try{
                                int n;
                                while ((n = zin.read(buf, 0, 1024)) > -1){
                                    for (int i = 0; i<n;i++){
                                        if(buf[i]!='\n' && buf[i]!='\r'){
                                            str.append((char)buf[i]);
                                        }
                                        else{
                                            String mask = str.toString().trim();
                                            if (mask.length()>0){
                                                m_allowedMasks.put(mask,mask);
                                            }
                                            str.setLength(0);
                                        }
                                    }
                                }
                                // The last line may lack a line break, so whatever remains in the
                                // buffer is added as well.
                                String last = str.toString().trim();
                                if (last.length()>0){
                                    m_allowedMasks.put(last,last);
                                }
                            }
                            catch (Exception ex){}
                        zin.closeEntry();
                      }
                    }
                    e = zin.getNextEntry();
                  }
                  // Pairing runs on lowercase keys, so a class and its _generated companion match
                  // regardless of case. The class is then loaded and checked against the allowed
                  // list under its original spelling.
                  Enumeration keys = names.keys();
                  while (keys.hasMoreElements()){
                    String key = (String)keys.nextElement();
                    if (!key.endsWith("_generated")){
                      String search = key + "_generated";
                      if (names.get(search)!=null){
                        if (!key.equalsIgnoreCase("system.hmi.main")){
                          try{
                            String maskKey = (String)names.get(key);
                            // Class.forName runs the class's static initialization. Any failure is
                            // swallowed, and only that class is left out.
                            if (isMask(Class.forName(maskKey))){
                                if (m_allowedMasks == null || m_allowedMasks.get(maskKey) != null){
                                    KvtLogger.error(getClass(), "Adding usermask: "+maskKey);
                                    viewEditMasks.addElement(new CI(maskKey));
                                }
                            }
                          }
                          catch (Exception ex){}
                        }
                      }
                    }
                  }
                  in.close();

                }

          }
          catch (Exception exp){
            // A failure during the scan is logged and keeps the commands added so far. The list is
            // already non-null, so no rescan happens until cleanViewEditMasks runs.
            if (exp instanceof ClassNotFoundException){
              KvtLogger.info(getClass(),"No ViewEdit masks defined.");
            }else{
              KvtLogger.error(getClass(),exp);
            }
          }
        }
        return viewEditMasks.elements();
      }
      else
      {
        return (new Vector()).elements();
      }
    }
    /**
     * Takes the text between file:/ and the last '!' of a jar resource URL and replaces each
     * percent escape found in the table with its character; an escape not in the table is removed
     * together with its two hex digits. Returns null for a null URL, or when the URL has no '!' or
     * ends in a cut-off escape, because the substring call then throws.
     */
    private String convertUrlToValidPath(URL url){
        if (url!=null)
        {
            try
            {
                String path = url.toString();
                path = path.substring(path.indexOf("file:/")+6,path.lastIndexOf('!'));
                int index = path.indexOf("%");
                String sign,delimitor;
                // Each pass searches again from the start of the rebuilt string for the next '%'.
                for (;index>=0;index = path.indexOf("%")){
                    sign = path.substring(index+1,index+3);
                    delimitor = "";
                    if (sign.equalsIgnoreCase("20"))
                    {   delimitor = " ";    }
                    else if (sign.equalsIgnoreCase("22"))
                    {   delimitor = "\"";    }
                    else if (sign.equalsIgnoreCase("3C"))
                    {   delimitor = "<";    }
                    else if (sign.equalsIgnoreCase("3E"))
                    {   delimitor = ">";    }
                    else if (sign.equalsIgnoreCase("23"))
                    {   delimitor = "#";    }
                    else if (sign.equalsIgnoreCase("25"))
                    {   delimitor = "%";    }
                    else if (sign.equalsIgnoreCase("7B"))
                    {   delimitor = "{";    }
                    else if (sign.equalsIgnoreCase("7D"))
                    {   delimitor = "}";    }
                    else if (sign.equalsIgnoreCase("7C"))
                    {   delimitor = "|";    }
                    else if (sign.equalsIgnoreCase("5C"))
                    {   delimitor = "\\";    }
                    else if (sign.equalsIgnoreCase("5E"))
                    {   delimitor = "^";    }
                    else if (sign.equalsIgnoreCase("7E"))
                    {   delimitor = "~";    }
                    else if (sign.equalsIgnoreCase("5B"))
                    {   delimitor = "[";    }
                    else if (sign.equalsIgnoreCase("5D"))
                    {   delimitor = "]";    }
                    else if (sign.equalsIgnoreCase("60"))
                    {   delimitor = "`";    }
                    else if (sign.equalsIgnoreCase("24"))
                    {   delimitor = "$";    }
                    else if (sign.equalsIgnoreCase("26"))
                    {   delimitor = "&";    }
                    else if (sign.equalsIgnoreCase("2B"))
                    {   delimitor = "+";    }
                    else if (sign.equalsIgnoreCase("2C"))
                    {   delimitor = ",";    }
                    else if (sign.equalsIgnoreCase("2F"))
                    {   delimitor = "/";    }
                    else if (sign.equalsIgnoreCase("3A"))
                    {   delimitor = ":";    }
                    else if (sign.equalsIgnoreCase("3B"))
                    {   delimitor = ";";    }
                    else if (sign.equalsIgnoreCase("3D"))
                    {   delimitor = "=";    }
                    else if (sign.equalsIgnoreCase("3F"))
                    {   delimitor = "?";    }
                    else if (sign.equalsIgnoreCase("40"))
                    {   delimitor = "@";    }
                    // Example: for my%20app the index is 2 and the sign is 20, so the result is
                    // my, then a space, then app.
                    path = path.substring(0,index)+delimitor+path.substring(index+3);
                }
                return path;
            }
            catch (Exception e){
                return null;
            }
        }
        return null;
    }
    /**
     * Accepts a class when its own fully qualified name, or that of any superclass, ends in
     * KvMask; interfaces are not checked.
     */
    private boolean isMask(Class clazz){
        while (clazz!=null){
            if (clazz.getName().endsWith("KvMask"))
                return true;
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    public static boolean bootupfinished()
    {
        return bootupFinished;
    }

    public void setLanguage(Locale locale)
    {
        super.setLanguage(locale);
    }

    /**
     * Returns the command model of the teach view controller.
     * @return the command model, or null if the teach view is not set up.
     */
    public KvtCommandModel getCommandModel()
    {
      if(tv != null && tv.m_teachMenuPanel!=null && tv.controller != null){
        return tv.controller.getCommandModel();
      }
      return null; 

    }

    public void restart()
    {   KvsApplication.restart();       }

    /**
     * Initialisiert die View.
     */
    protected void init()
    {
        // The KvtView is placed in the frame center before the static init runs, because init
        // attaches the state line, the alarm line and the controller to it.
        setLayout(new BorderLayout(0,0));

        tv = new KvtView(this);

        add(tv,BorderLayout.CENTER);
        if(Config.getBooleanProperty("ForceSimulation" ,false))
        {    KvtHTKeySimulation.getInstance().addSimulationTo(this);}

        // Static startup shared with other implementations of the interface; true also sets the
        // title and the startup mask.
        init(this, true);
    }

    /**
     * Runs startup for any implementation of the interface and does nothing for null. All steps
     * share one try, so an exception in any of them is logged and shuts the application down; only
     * the debug class and key dispatcher steps catch their own errors. With setStartupMask false,
     * the frame title and the startup mask are left alone.
     */
    public static void init(KvtMainTeachViewInterface teachview, boolean setStartupMask)
    {
      if (teachview != null)
      {
        // A configured additionalTranslationText replaces the default; the current default is kept
        // when the property is missing.
        KvtTranslation.DEFAULT_ADDITIONAL_TEXTS = Config.getStringProperty( "additionalTranslationText",KvtTranslation.DEFAULT_ADDITIONAL_TEXTS);

        final KvtStopwatch stp;
        try
        {
          if (DEBUG_CLASS!=null)
            Class.forName(DEBUG_CLASS).newInstance();
        }
        catch (Exception dex){}
        
        try
        {
            stp = new KvtStopwatch("TeachView Startup");
            stp.start();
            KvSplashScreen.setText("Init ... ");
            KStructVarWrapper.setAutoEnter(true);
            KvtXmlCommandModelFactory.loadXmlFile(TEACHVIEW_MENU_FILE_NAME);
            KvtXmlCommandModelFactory.loadXmlFile(TEACHVIEW_DIALOG_MENU_FILE_NAME);
            KvtXmlCommandModelFactory.setDefaultMenuFile(TEACHVIEW_MENU_FILE);
            KvtXmlCommandModelFactory.setDefaultDialogMenuFile(TEACHVIEW_DIALOG_MENU_FILE);
            KvtXmlMaskFactory.setTeachViewDialogFile(TEACHVIEW_DIALOGS);
            KvtXmlMaskFactory.setTeachViewMaskFile(TEACHVIEW_MASKS);
            // The dialog factory must be set before initXmlDialogs and initXmlMasks, because both
            // open error dialogs through KvtDialogFactory when a file fails to parse.
            KvtDialogFactory.setDialogFactory(new KvtDialogFactoryViewStd());
            KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
            stp.lap("XML stuff initialized!");

            KvtProgramVisExecAdministrator.init();      
            KvtXmlCommandModelFactory.loadApplMenue(KvtTeachViewController.getController());


            KvtMaskManager.setMaskFactory(new KvtMaskFactoryViewStd());
            KvtFileAccessFactory.setImplementation(new KvtFileAccessViewStd());
            KvtSystem.setMainFrame(KvsApplication.getInstance());
            String version = KvtSystem.getTeachViewTitle();
            // The title changes only when a title is configured, an application instance exists,
            // and this is the startup view.
            if ((version!=null) && (KvsApplication.getInstance()!=null) && setStartupMask)
            {
                ((Frame)KvsApplication.getInstance()).setTitle(version);
            }
            stp.measure();
            KvtGeneralStartUpAdministrator.buildUp();
            stp.lap("Startup Admin built!");
            // If the key dispatcher fails, the error is logged and startup continues, unlike the
            // other steps.
            try
            {
                KvtHTKeyDispatcher.init();
            }
            catch(Exception ex)
            {
              KvtLogger.error(KvtGeneralStartUpAdministrator.class
              ,"Error in Init KvtHTKeyDispatcher",ex);
            }
            stp.lap("Keydispatcher ready");

            // Listeners are registered before the connect calls below, so connection events raised
            // by those calls already reach the view.
            KvsShutDownManager.getInstance().addListener(teachview);
            KvsShutDownManager.getInstance().addReconnectAppListener(teachview);

            KvtSystemCommunicator.addConnectionListener(teachview);
            KMessageService.addConnectionListener(teachview);

            KvSplashScreen.setText("Loading xml data ... ");
            stp.measure();

            // Dialog definitions are parsed before mask definitions.
            initXmlDialogs(teachview);
            initXmlMasks(teachview);

            stp.lap("Dialogs and masks loaded!");

            // Wakes the startup wait once a project exec unit appears: for each inserted
            // KExecUnitProject it records a lap, sets projectIsLoaded and notifies the threads
            // waiting on execLock. Removals and state updates are ignored.
            KExecAdministratorListener list = new KExecAdministratorListener()
            {
                public void updateState()
                {}

                public void execUnitsRemovedAdded(final java.util.Vector toRemove
                ,final java.util.Vector toInsert)
                {
                    synchronized( execLock )
                    {
                         for( int i = 0; i < toInsert.size(); i++ )
                         {
                             if( toInsert.elementAt( i ) instanceof KExecUnitProject )
                             {
                                 stp.lap(toInsert.elementAt(i).toString()+" loaded!");
                                 projectIsLoaded = true;
                                 execLock.notifyAll();
                             }
                         }
                     }
                }
            };

            KvSplashScreen.setText("Connecting to MessageService ... ");
            stp.measure();
            KMessageService.connect( KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut() );
            stp.lap("MessageService connected!");
            KvSplashScreen.setText("Connecting to TeachControl ... ");
            stp.measure();
            KvtSystemCommunicator.connect( KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut(), "_global" );
            stp.lap("TeachControl client connected");

            dfl = KvtSystemCommunicator.getTcDfl();
            if( null != dfl )
            {
                // Attaching the listener and counting the loaded projects happen under one dfl
                // lock. A project loaded around this point is therefore either counted here or
                // reported to the listener, never missed.
                synchronized( dfl.getLockObject() )
                {
                    dfl.execution.addListener( list );
                    projectIsLoaded = ( 0 < dfl.execution.getRoot().getExecUnitProjectCount() );
                }
            }
            KvSplashScreen.setText("Loading user masks ... ");
            stp.measure();
            // User masks are registered before the standard ones; see MENU_CLASSES_RESOURCE for
            // why this order gives user entries precedence.
            initTeachViewMasks(teachview, USER_MENU_CLASSES_RESOURCE);
            stp.lap("User masks loaded");
            
            KvSplashScreen.setText("Loading teachview masks ... ");
            initTeachViewMasks(teachview, MENU_CLASSES_RESOURCE);
            stp.lap("Standard masks loaded");
            KvtLayoutVisModelRenderer stateLineRenderer = null;
            // With isIMMRendering set, a special state line renderer is used; the alarm line
            // always gets the plain layout renderer.
            if (KvtSystem.isIMMRendering){ 
              stateLineRenderer = new KvtImmStatelineVisModelRenderer();
            }else{
              stateLineRenderer = new KvtLayoutVisModelRenderer();
            }
            KvtLayoutVisModelRenderer alarmLineRenderer = new KvtLayoutVisModelRenderer();


            ((KvPanel) stateLineRenderer ).setBackground(Color.white);
            ((KvPanel) alarmLineRenderer ).setBackground(Color.white);

            teachview.getAbstractTeachView().setStateLine(new KvtStateLineController(), stateLineRenderer);

            // The alarm line is attached only when the alarm panel is enabled; createViewLayout
            // tests the same flag before it uses m_alarmLinePanel.
            if(SHOW_ALARM_PANEL)
                teachview.getAbstractTeachView().setAlarmLine(new KvtAlarmLineController(), alarmLineRenderer);

            teachview.getAbstractTeachView().setController(KvtTeachViewController.getController());
            stp.lap("Renderers loaded");
            
            KvSplashScreen.setText("Waiting for system project ... ");
            
            // Waits up to 15 seconds for the system project. The wait is skipped when a project
            // was already counted above and ends early on the listener's notifyAll. On timeout,
            // the splash shows a notice for one second and startup continues without the project.
            synchronized(execLock)
            {   if(!projectIsLoaded)
            {
                execLock.wait(15000);  // warte max. 15 Sekunden 
                if(!projectIsLoaded)
                {
                    KvSplashScreen.setText("System project isn't loaded ... ");
                    try{ Thread.sleep(1000); } catch(InterruptedException ie){}
                    KvSplashScreen.setText("Continue ... ");
                }
            }
            }
            // The listener is removed after the wait, so later project loads no longer change
            // projectIsLoaded or the stopwatch.
            if( null != dfl )
            {
                synchronized( dfl.getLockObject() )
                {    dfl.execution.removeListener( list );    }
            }
            KvSplashScreen.setText("Loading user xml data ... ");
            stp.measure();
            // User XML masks load after the project wait; the log line names the source as cache
            // or PLC according to the CacheMasks property.
            initXmlUserMasks(teachview);
            stp.lap("User XML masks loaded " + (Config.getBooleanProperty("CacheMasks" ,false)?"from cache":"from PLC"));

            if (setStartupMask)
            {
                KvSplashScreen.setText("Initializing startup mask ... ");
                // Only the startup view hands its startup mask to the frame.
                KvFrame.getInstance().setInitMask( KvtSystem.getStartupMask() );


            }

            // Only when isKetop or isTerminal is true does the view listen for KVC state changes;
            // these events drive the disconnect watchdog in kvcStateChanged.
            if( KvtSystem.isKetop() || KvtSystem.isTerminal() )
            {   KVCStateAdministrator.getKVCStateAdministrator().addKvcStateListener(teachview);  }

            KvtCatalogAccess.setImplementation(new KvtCatalogAccessViewStd());


            // Auto login starts only when LocalUserManagement is set to false; it defaults to
            // true.
            if (!Config.getBooleanProperty("LocalUserManagement",true))
                KvtAutoLoginAdministrator.startAutoLogin();

            stp.measure();
            // Blocks until the control connection reports connected, polling every 500 ms and
            // logging each pass with its number. There is no timeout, so startup does not finish
            // without the control.
            int pass=0;
            while(!KvtSystemCommunicator.isConnected())
            {// warte bis Teachcontrol verbunden ist !!!
                KvSplashScreen.setText("Connecting to TeachControl ... ");
                stp.lap("Connecting to Teachcontrol, pass "+pass);
                pass++;
                stp.measure();
                try{ Thread.sleep(500); } catch(InterruptedException ie){}
            }
              KvSplashScreen.setText("Finished ... ");
                stp.stop();

        }
        catch(Exception e)
        {
            // Any failure in the steps above is logged against the view and shuts the application
            // down.
            KvtLogger.error(teachview, "constructor: " ,  e );
            KvsShutDownManager.getInstance().shutDown();
        }
      }
    }

    /**
     * Unlocks the hardware keys only when bootup has finished and the user may operate. With
     * control rights enabled, that means holding control rights; otherwise the current user must
     * have write permission. In every other case the keys are locked, unless lockHardKeys is
     * false, which leaves the lock state unchanged. An error while reading the user leaves enable
     * false.
     */
    public static void checkKvcKeys()
    {
        try
        {
            boolean enable = false;
            try
            {
                KvtUserManager manager = ( KvtUserManager )KvtUserManager.getSharedInstance();
                if( manager != null )
                {
                    if( KvtControlPermission.controlRightsEnabled() )
                    {    enable = KvtControlPermission.hasControlRights();   }
                    else
                    {
                        AbstractUser user = ( ( UserManager )manager ).getCurrentUser();
                        if( user != null )
                        {    enable = user.hasWritePermission();    }
                    }
                }
            }
            catch( Exception ec ){}
            if( enable && bootupFinished )
            {
                KvtHTKeySimulation.lockKeys(false);
                NativeKVC.enableKvcHardkeys();
            }
            else
            {
                if(Config.getBooleanProperty("lockHardKeys",true))
                    KvtHTKeySimulation.lockKeys(true);
            }
        }
        catch(Exception e)
        {}  // keine Keys verriegelt
    }

    /**
     * Creates the masks listed in a resource bundle, for each key not yet registered. A value
     * containing '|' instantiates every named class and creates one mask from the list; for
     * example, a.B | c.D yields two instances. A single class becomes a mask through its
     * controller, or, if it is a KvMask, is registered directly and told that construction is
     * complete; any other class is instantiated and dropped. A failing class drops its whole key,
     * is logged, and the remaining keys continue. A missing bundle does nothing.
     */
    private static void initTeachViewMasks(KvtMainTeachViewInterface teachview, String resourceFile)
    {
        ResourceBundle m_bundle = KResourceManager.getResourceBundle(resourceFile, Locale.getDefault());
        if (m_bundle != null)
    		{
            Enumeration e = m_bundle.getKeys();
            Vector parameterStorage = new Vector();
            
            while (e.hasMoreElements())
            {
                // Keys and values are trimmed, so whitespace around names in the bundle is
                // ignored.
                String key = ((String)e.nextElement()).trim();
                String controllers = m_bundle.getString(key).trim();
                try
                {
                    if (!KvtMaskManager.isRegistered(key))
                    {
                        if (controllers.indexOf("|")!=-1)
                        {
                            StringTokenizer tok = new StringTokenizer(controllers,"|");
                            Vector contVector = new Vector();
                            while (tok.hasMoreTokens())
                            {
                                String cont = tok.nextToken().trim();
                                if (cont.length()>0)
                                {
                                    Class cl = Class.forName(cont);
                                    Object inst = cl.newInstance();
                                    contVector.addElement(inst);
                                }
                            }
                            if (contVector.size()>0)
                            {
                                KvtMaskManager.createMask(key, contVector);
                            }
                        }
                        else
                        {
                            Class cl = Class.forName(controllers);
                            Object inst = cl.newInstance();
                            if (inst instanceof KvtControllerInterface)
                            {
                                KvtControllerInterface controller = (KvtControllerInterface)inst;
                                KvtMaskManager.createMask(key, controller);
                            }
                            else if (inst instanceof KvMask)
                            {
                                KvMask mask = (KvMask)inst;
                                KvtMaskManager.registerMask(key, mask);
                                mask.maskConstructorCompleted();
                            }
                        }
                    }
                }
                catch(Exception ex)
                {
                    KvtLogger.error(teachview, "Error creating mask " + key, ex);
                }
                parameterStorage.removeAllElements();
            }
        }		
    }
    
    /**
     * Returns the ID of the shown mask. When its controller's class name equals the robot
     * controller class, ignoring case, and a previous mask exists, it returns the previous mask's
     * ID instead. Subclasses of that controller do not match.
     */
    public String getActMask()
    {
    	String id = null;
        if ( actMask!=null )
        {
        	id = actMask.getID();
        	
        	if ( lastMask!=null && actMask instanceof KvtMask)
        	{
        		if ( ((KvtMask)actMask).getController() != null)
        		{      	
    		    	String clazz = ((KvtMask)actMask).getController().getClass().getName(); 
    		    	if ("com.garravan.kemro.kvs.teach.controller.KvtRobotController".equalsIgnoreCase(clazz))
    		    	{
    		    		id = lastMask.getID();
    		    	}        			
        		}
        	}
        }
        return id;
    }    

    /**
     * Parses each file listed in UserXmlMasks, separated by '|', and hands the resulting masks to
     * the XML mask administrator together with the file name. A file that fails to parse opens an
     * alert with the factory's last error, if one exists, and the next file is still tried. An
     * empty property parses nothing; an exception stops the remaining files and is logged.
     */
    protected static void initXmlUserMasks(KvtMainTeachViewInterface teachview)
    {
        try
        {
            {
                String list = Config.getStringProperty("UserXmlMasks","");
                StringTokenizer tokens = new StringTokenizer(list, "|");
                while (tokens.hasMoreTokens())
                {
                    String maskFile = tokens.nextToken().trim();
                    Vector newMasks = KvtUserXmlMaskFactory.parseUserMaskFile(maskFile);
                    if (newMasks != null)
                    { KvtXmlMaskAdministrator.getInstance().initXmlStaticUserMasks(newMasks, maskFile); }
                    else
                    {
                        KvtXmlMaskFactory.KvtXmlError lastError = KvtXmlMaskFactory.getLastError();
                        if (lastError != null)
                        {
                            KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                                                                                      KvtTranslation.getTranslationText("XmlMaskFactory.msg.titleParseError"),
                                                                                      lastError.toString(),
                                                                                      KvtMessageDialogController.MESSAGE_ALERT,
                                                                                      KvtMessageDialogController.OK));
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {   KvtLogger.error(teachview, e);  }
    }


    /**
     * Parses the built-in mask file and shows an alert with the last parse error on failure. It
     * then loads the default, main and user menu files onto the teach view controller in that
     * order. The menus load even when the mask file failed; an exception skips the remaining loads
     * and is logged.
     */
    protected static void initXmlMasks(KvtMainTeachViewInterface teachview)
    {
        try
        {
            KvtXmlMaskFactory.KvtXmlError lastError;
            if (KvtXmlMaskFactory.parseMaskFile(TEACHVIEW_MASKS) == null)
            {
                if ((lastError = KvtXmlMaskFactory.getLastError())!=null)
                {
                    KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                                                                              KvtTranslation.getTranslationText("XmlMaskFactory.msg.titleParseError"),
                                                                              lastError.toString(),
                                                                              KvtMessageDialogController.MESSAGE_ALERT,
                                                                              KvtMessageDialogController.OK));
                }
            }
            KvtXmlCommandModelFactory.loadXmlFile(KvtXmlCommandModelFactory.DEFAULT_MENU_FILE,KvtTeachViewController.getController());
            KvtXmlCommandModelFactory.loadXmlFile("/KvtMainMenu.xml",KvtTeachViewController.getController());
            KvtXmlCommandModelFactory.loadXmlFile("/userMenu.xml",KvtTeachViewController.getController());
        }
            catch (Exception e) { KvtLogger.error(teachview, e);  }
    }

    /**
     * Works like initXmlMasks for the dialog file, but also logs the parse error before showing
     * it, and loads no menus.
     */
    protected static void initXmlDialogs(KvtMainTeachViewInterface tv)
    {
        try
        {
            String maskFile = TEACHVIEW_DIALOGS;
            KvtXmlMaskFactory.KvtXmlError lastError;
            if (KvtXmlMaskFactory.parseMaskFile(maskFile) == null)
            {
                if ((lastError = KvtXmlMaskFactory.getLastError())!=null)
                {
                    KvtLogger.info(tv, lastError.toString());
                    KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                                                                              KvtTranslation.getTranslationText("XmlMaskFactory.msg.titleParseError"),
                                                                              lastError.toString(),
                                                                              KvtMessageDialogController.MESSAGE_ALERT,
                                                                              KvtMessageDialogController.OK));
                }
            }

        }
            catch (Exception e) { KvtLogger.error(tv, e); }

    }

    /**
     * Passes the new locale to the frame, then to the teach view's mask controllers, and then to
     * the jog panel controller if it has one. m_jog must already exist.
     */
    protected void changeLocale(Locale locale)
    {
        super.changeLocale(locale);
        // Alle Maskencontroller benachrichtigen!
        tv.localeChanged();
        if(m_jog.getController() != null)
        {
            m_jog.getController().languageChanged();
        }
    }

    /**
     * After the frame and the teach view react, clears the back history and disables the back
     * button, so the new user cannot go back to a mask opened under the previous user.
     */
    public void userChanged(UserChangedEvent e)
    {
        super.userChanged(e);
        tv.userChanged();
        lastMask           = null;
        backButtonAllowed  = false;
        if(back != null)
        {
            ((LabelDef)back).setEnabled(false);
            ((Component)back).repaint();
        }
    }

   /**
    * Open the previous mask.
    */
    public void switchBackMask()
    {
        // Acts only while the back button exists and is enabled; showMask keeps that state in step
        // with backButtonAllowed.
        if( (back != null) && ( ( ( Component ) back ).isEnabled() ) ){
          KvFrame.getInstance().showPrevMask();
        }
    }

    /**
     * Same history reset as in userChanged; reconnect calls it after showing the initial mask.
     */
    public  void lockBackButton()
    {
        lastMask          = null;
        backButtonAllowed = false;
        if(back != null)
        {
            ((LabelDef)back).setEnabled(false);
            ((Component)back).repaint();
        }
    }

    /**
     * Returnwert für Zurücktaste
     */
    public boolean isBackButtonAllowed()
    {    return backButtonAllowed && back!=null && ((Component)back).isEnabled();    }

    public void teachviewConnected(){
        KvtTranslationTextErrorController.activate();
        KvtFileAccessViewStd.reset();    
    }
    
    /**
     * Shows the splash, starts the shutdown and closes any progress monitor, then drops the
     * archive mask commands and their masks.
     */
    public void teachviewDisconnected(){
        showDisconnectScreen();
        KvtLogger.error(this, "TC disconnected - Shutting down Teachview");
        KvsShutDownManager.getInstance().shutDown();
        KvtProgressMonitor.closeProgressMonitor();
        cleanViewEditMasks();
    }        
    /**
    * Verbunden
    */
    public void connected()
    {
        setConnectMessage();
        KvtSystem.connected();
    }

    /**
     * Static so that the ConnectionControl thread, which holds no reference to a view, can call
     * it.
     */
    public static void showDisconnectScreen()
    {
        KvtProgressMonitor.closeProgressMonitor();
        KvSplashScreen.showScreen();
        KvSplashScreen.setText("Connecting to "+KvtSystem.getHostName()+"." );
    }

    private static void setConnectMessage()
    {  KvSplashScreen.setText("Loading." );  }    
    /**
    * Verbindung verloren
    */
    public void disconnected()
    {
        // Unlike teachviewDisconnected, the shutdown is handed to Utilities.invokeLater rather
        // than run directly in the calling thread.
        showDisconnectScreen();
        KvtLogger.error(this,"UOS disconnected - Shutting down Teachview");
        Utilities.invokeLater( new Runnable()
        {    public void run()
        {
            KvsShutDownManager.getInstance().shutDown();
        }
        } );
    }

    /**
    * nochmals verbinden
    */
    public void reconnect()
    {
        // Reopens both connections, shows the initial mask and clears the back history before
        // closing the splash.
        setConnectMessage();
        KvtSystemCommunicator.connect( KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut(), "_global" );
        KMessageService.connect( KvtSystem.getHostName(), KvtSystem.getConnectionTimeOut() );
        KvSplashScreen.setText("Loading" );
        
        showMask(getInitMask());
        lockBackButton();
        KvSplashScreen.closeScreen();
    }

    /**
     * Verbindung verloren
     */
    public void connectionLost()
    {
        // Shows the splash and closes both connections without starting a shutdown.
        showDisconnectScreen();
        KvtSystemCommunicator.close();
        KMessageService.close();
    }

    public void shutDownAndRestart()
    {
        showDisconnectScreen();

        // On a terminal, an external disconnect program is started first. If it cannot be started,
        // the error is logged and the connections are closed anyway.
        if(KvtSystem.isTerminal())
            { try { Runtime.getRuntime().exec( "DisconnectSession.exe" ); } catch( Exception e ) { KvtLogger.error(this,"shutDownAndRestart: cannot execute 'DisconnectSession.exe'"); } }
        KvtSystemCommunicator.close();
        KMessageService.close();
    }

    /**
     * Runs a one-second disconnect watchdog when isKetop is true. A connected state arms the
     * watchdog and cancels a pending one by clearing its flag and interrupting its sleep. A
     * not-connected state after arming starts a watchdog if none is running. If the state stays
     * disconnected for one second, the watchdog shuts the application down; for example, a
     * reconnect after 300 ms cancels it.
     */
    public void kvcStateChanged( int newKvcState )
    {
        if( newKvcState == NativeKVC.KVC_CONNECTED && KvtSystem.isKetop() )
        {
            disconnectControlEnabled = true;
            if( connectionControl != null )
            {
                connectionControl.disconnected = false;
                connectionControl.interrupt();
                connectionControl = null;
            }
        }
        else if( newKvcState == NativeKVC.KVC_NOT_CONNECTED && disconnectControlEnabled && connectionControl == null )
        {    connectionControl = new ConnectionControl();    }
    }


    /**
     * Thread started by its own constructor. It sleeps one second and, if disconnected is still
     * true, disarms the watchdog, shows the splash and shuts down. When the watchdog is canceled,
     * the interrupt cuts the sleep short, the exception is swallowed, and the splash is closed
     * because disconnected is false.
     */
    private static class ConnectionControl extends Thread
    {
        private boolean disconnected = true;

        private ConnectionControl()
        { start(); }

        public void run()
        {
            try
            {
                Thread.sleep( 1000 );
                if( disconnected )
                {
                    connectionControl = null;
                    disconnectControlEnabled = false;
                    showDisconnectScreen();
                    try{ Thread.sleep( 10 );}
                    catch( Exception exc ){}
                    BasicShutDownManager.getInstance().shutDown();
                }
            }
            catch( Exception e ) {}
            if( !disconnected )
            {   KvSplashScreen.closeScreen(); }
        }
    }
    
    public void closeDialog( KvtDialogControllerInterface dialogController )
    {   KvtDialogFactory.closeDialog( dialogController );   }

    public void openDialog( KvtDialogControllerInterface dialogController )
    {   KvtDialogFactory.openDialog( dialogController );    }

    public void openMask(String controllerKey)
    {
        KvMask mask = (KvMask)KvtMaskManager.getMask(controllerKey);
        KvFrame.getInstance().showMask(mask);
    }
    
    /**
     * Goes back only when allowed and while the teach view still enables lastMask. If the shown
     * mask is a temporary user XML mask with its back button disabled, lastMask is afterwards
     * reset to prevLastMask. Example: after A, B and then temporary T, prevLastMask is A; going
     * back shows B and would set lastMask to T, but it becomes A.
     */
    public void showPrevMask()
    {
    	if (backButtonAllowed && tv.isMaskEnabled(lastMask))
    	{
    		KvMask lm = null; 
    		if (actMask instanceof KvtMask && ((KvtMask)actMask).getController() instanceof KvtUserXmlController &&
    				!((KvtUserXmlController)((KvtMask)actMask).getController()).isBackButtonAllowed())
    			lm = prevLastMask;
			showMask(lastMask);
			if(lm != null)
				lastMask = lm;

    	}
    }

    
    /**
     * Closes any progress monitor, marks a user XML mask as non-temporary, and closes the main
     * menu popup before the frame shows the mask by key.
     */
    public KvMask showMask( String key )
    {
        KvtProgressMonitor.closeProgressMonitor();
        KvMask mask = getMaskInstance(key);        
        if (mask instanceof KvtMask && ((KvtMask)mask).getController() instanceof KvtUserXmlController){
        	KvtUserXmlController c = ((KvtUserXmlController)((KvtMask)mask).getController());
        		c.setTempMask(false);
        }
        closeMainMenuPopup();
		return super.showMask(key);
    }
    
    public void closeSidePanelMask()
    {
    	// Only a KvtMask can hold a side mask; the frame is invalidated and repainted in either
    	// case.
    	if (actMask instanceof KvtMask)
    	{
            ((KvtMask)actMask).setSideMask(null);
    	}
        invalidate();
        repaint();
    }
    
    public KvtMask getSidePanelMask()
    {
    	if (actMask instanceof KvtMask)
    		return ((KvtMask)actMask).getSideMask();
    	else
    		return null;
    }
    
    /**
     * A null key closes the side panel. Otherwise only a user XML mask can become the side mask,
     * and only while the shown mask is a KvtMask; it is then returned. In all other cases null is
     * returned, although a user XML mask is still flagged temporary when the shown mask is not a
     * KvtMask.
     */
    public KvtMask setSidePanelMask(String key)
    {
        KvtProgressMonitor.closeProgressMonitor();
        if (key == null)
        	closeSidePanelMask();
        else
        {
            KvMask mask = getMaskInstance(key);        
            if (mask instanceof KvtMask && ((KvtMask)mask).getController() instanceof KvtUserXmlController){
            	KvtUserXmlController c = ((KvtUserXmlController)((KvtMask)mask).getController());
            	c.setTempMask(true);            	
            	if (actMask instanceof KvtMask)
            	{
                    ((KvtMask)actMask).setSideMask((KvtMask)mask);
                    invalidate();
                    repaint();
                    return (KvtMask)mask;
            	}
            }
        }
        return null;
    }
    
    /**
     * For a user XML mask, flags it temporary, sets whether its back button is allowed, and saves
     * lastMask in prevLastMask for showPrevMask; other masks are shown by key without these steps.
     * A key without a mask returns null and shows nothing. Unlike showMask with a key, this does
     * not close the main menu popup.
     */
    public KvMask showTempMask(String key, boolean enableBackButton)
    {
      KvtProgressMonitor.closeProgressMonitor();
      KvMask mask = getMaskInstance(key);
      if (mask instanceof KvtMask && ((KvtMask)mask).getController() instanceof KvtUserXmlController){
    	  KvtUserXmlController c = ((KvtUserXmlController)((KvtMask)mask).getController());
    	  c.setTempMask(true);
      	  c.setBackButtonAllowed(enableBackButton);
          prevLastMask = lastMask;
      }
      if (mask != null)
          return super.showMask(key);
      else
          return null;
    }

  /**
    * Zeigt eine Maske an.
    *
    * Belegen des Zurückknopfs; vorm Anzeigen wird bei aktivierter
    * Option eine Fortschrittsanzeige gestartet.
    *
    */
    public  void showMask( KvMask mask )
    {
        // Ignores null and the mask that is already current. The switch runs at the thread group's
        // maximum priority, and the original priority is restored afterwards.
        if(mask != null && !mask.equals(getCurrentMask()))
        {
            Thread       actThread    = Thread.currentThread();
            int          originPriority = actThread.getPriority();

            actThread.setPriority(actThread.getThreadGroup().getMaxPriority());
            long         startTime    = System.currentTimeMillis();
            if (SHOW_MASK_PROGRESS && bootupfinished())
            {
                // The progress text is the short title, translated for user XML masks, or else the
                // title, or else the component name.
                String txt = mask.getShortTitle();
                if (mask instanceof KvtMask)
                {
                    KvtControllerInterface f = ((KvtMask)mask).getController();
                    if (f instanceof KvtUserXmlController)
                    {
                        txt = ((KvtUserXmlController)f).getTranslationText(txt);
                    }
                }
                if (txt==null)
                {
                    txt = mask.getTitle();
                    if (txt==null)
                    {
                        txt = mask.getName();
                    }
                }

                String title = ((KvtAbstractController)KvtTeachViewController.getController()).getTranslationText("Main.msg.openMaskTitle");
                // Titles shorter than 30 characters are centered with (30 - length) / 2 blanks on
                // each side. A 10-character title gets 10 on each side, 30 in all; an 11-character
                // title gets 9 on each side, 29 in all.
                if (txt!=null && txt.length()<30)
                {
                    String fillers = blanks.substring(blanks.length() - (30-txt.length())/2);
                    txt = fillers+txt+fillers;
                }
                KvtProgressMonitor.showProgressMonitor(title, txt,500,15000);
            }

            try
            {
                if(KvtSystem.SMALL_SCREEN_DEVICE)
                {    closeMainMenuPopup();   }

                // History shifts only when the mask differs from actMask: the mask shown so far
                // becomes lastMask.
                if((mask != null) && ( !mask.equals(actMask) ))
                {
                    lastMask       = actMask;
                    actMask        = mask;
                    super.showMask(mask);
                }

                // The back button is enabled when a distinct previous mask exists and the teach
                // view reports it as enabled.
                if(lastMask != null && ( !lastMask.equals(actMask) ))
                {    backButtonAllowed = tv.isMaskEnabled(lastMask);    }
                else
                    backButtonAllowed = false;


                if( back!=null )
                {
                    ((LabelDef)back).setEnabled(backButtonAllowed);
                    back.repaint();
                }

                // The first mask switch finishes bootup, so everything in finishBootup runs once
                // the first mask has been shown.
                if( !bootupFinished)
                {    finishBootup();    }
            }
            finally{
              // The progress monitor is closed even when showing the mask throws.
              KvtProgressMonitor.closeProgressMonitor();
            }
            actThread.setPriority(originPriority);
            if( KvtSystem.SMALL_SCREEN_DEVICE && mask instanceof KvtMask ) 
            {
              ((KvtMask) mask).closeMenu();
            }
        }
    }


    /**
     * Runs once: it activates key simulation, switches garbage collection to asynchronous, starts
     * mask preloading, re-evaluates the hardware key lock and logs the startup time. If
     * StartupCompletedVariable names a variable, that variable is set to true on the control.
     * Finally, key handling is installed: the hardware key dispatcher when isKetop is true,
     * otherwise a focus manager dispatcher that forwards every key event to KvtKeyDispatcher.
     */
    protected void finishBootup()
    {
        if(!bootupFinished)
        {
            KvtHTKeySimulation.activateIfInitilized();
            // Set before checkKvcKeys below, which unlocks keys only once this flag is true.
            bootupFinished = true;
            insigniaGCSynchronous(false);
            // Masken vorladen
            KvtMaskPreLoader.startPreloading();

            System.gc();
            checkKvcKeys();
            // Elapsed milliseconds since the application's recorded start, stored as an int; for
            // example, 42000 ms is written as 42000.
            long time = System.currentTimeMillis()-KvtApplication.startupTime;
            writeUOSEntry("Testsystem.TeachView",  "startupTime", (int)time );
            KvtLogger.info(this, "Teachview Startuptime "+time+" ms" );
            String startupfinished = Config.getStringProperty("StartupCompletedVariable",null);
            if (startupfinished != null)
            {
              KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(startupfinished);
              if (wrappi != null)
              {
                  // Write access is granted only for this one write and is always dropped
                  // afterwards, even when the write fails.
                  if(!KvtSystem.hasWriteAccess()){
                     try{KvtSystemCommunicator.getTcDfl().client.setWriteAccess(true);
                           wrappi.setActualValue(Boolean.TRUE);
                      }catch(Exception e){}
                      KvtSystemCommunicator.getTcDfl().client.setWriteAccess(false);
                  }else{
                      wrappi.setActualValue(Boolean.TRUE);
                  }

              }
            }
            if (KvtSystem.isKetop()){
                KvtHTKeyDispatcher.init();
            }else{
              KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher
                  (new KeyEventDispatcher(){
                       public boolean dispatchKeyEvent(KeyEvent e){
                         return KvtKeyDispatcher.getInstance().dispatchKeyEvent(e);
                       }
                  });
            }

        }
    }

    /**
     * Writes an int to the catalog item at hwPath.key, for example
     * Testsystem.TeachView.startupTime. The write happens only for a KCatSInt32Obj item, and all
     * errors are ignored.
     */
    private static void writeUOSEntry(String hwPath, String key, int value)
    {
        try
        {
            KCatBaseObj variable = HmiIOService.getService().getIOItem( 0, hwPath+"."+key);
            if (variable instanceof KCatSInt32Obj)
            {
                ((KCatSInt32Obj)variable).setValue( value);
                if (variable instanceof KCatBaseObj) {
                    try
                    {
                        HmiIOService.getService().writeIOItem(variable);
                    }catch(Exception e)
                    {
                    }
                }
            }
        }
        catch (Exception ex){
        }
    }

    public void showTVFrame(boolean show){
      // Only a KvtView can hide its frame parts; other teach views ignore the call.
      if (tv instanceof KvtView){
        ((KvtView)tv).showTeachViewFrame(show);
        this.invalidate();
        this.repaint();
      }
    }

    public boolean isTVFrameVisible(){
      // Reports the KvtView visibility flag once a state line panel exists; otherwise, and for
      // other views, it reports visible.
      if (tv instanceof KvtView){
        if (tv.m_stateLinePanel != null) return ((KvtView)tv).isVisible;
      }
      return true;
    }

    /**
     * On key release with no dialog open, maps the key to its HT_MENU function key index minus 8.
     * Index 0 toggles the main menu and consumes the event, and 1 goes back without consuming it.
     * Lower indexes become negative and are ignored, and higher ones do nothing. For example, an
     * index of 9 gives 1.
     */
    public void handleKeyEvent(KeyEvent event){
      if (!event.isConsumed()){
        if (event.getID() == KeyEvent.KEY_RELEASED){
          if (KvtAbstractTeachView.getTopDialog()==null){
            int index = KvtHTFunctionKeyStore.getFunctionKeyIndex(
                            "HT_MENU",event)-8;
            if (index>=0){
              if (mainMenuButtonPressed(index))
                event.consume();
            }
          }
        }
      }
    }
    
    public void openMaskMenu()
    {
      // Opens the popup only when it already exists and is hidden; before the first toggle, menu
      // is null and nothing happens.
      if ((menu != null) && !menu.isShowing())
        mainMenuButtonPressed(0);
    }

    /**
     * The popup and its transparent center panel are created on first open and shared by all
     * instances. MINIMUM_HEIGHT is the least height given to a mask menu shown at the popup's
     * bottom, 44 by default.
     */
    private static KvPopup      menu;
    private static KvPanel      menuCenterPanel;
    private static int          MINIMUM_HEIGHT = KvTouchUI.getIntProperty("popupmenu.min.height",44);

    
    /**
     * Index 0 toggles the main menu popup and returns true; index 1 goes back, and any other index
     * does nothing, both returning false. Opening refreshes the menu bar states and moves the
     * teach view's menu bar to the popup's west side, next to a transparent center panel. The
     * shown mask's own menu is added at the bottom, stretched to the frame width. The popup then
     * opens at 0,0 at the view's size.
     */
    private boolean mainMenuButtonPressed(int index)
    {

      if (index == 0)
      {
        if ((menu != null) && menu.isShowing())
        {
          KvtMask.closeOpenMaskMenu();
          KvToolkit.closePopup();
          KvToolkit.closePopupMenu();
          closeMainMenuPopup();
          menu.closePopup();
        }
        else
        {
          ((KvtMainMenuBar) ((KvtView) tv).m_teachMenuPanel).updateMenuStates();

          if (menu == null)
          {
            // The preferred menu bar width of 50 and the view height are set only when the popup
            // is first created.
            menu = new KvPopup();
            menuCenterPanel = new MainMenuPopup(this);

            menu.setLayout(new BorderLayout());
            ((KvtMainMenuBar) ((KvtView) tv).m_teachMenuPanel).setPreferredSize(50, this.getSize().height);

          }

          // The popup is cleared and refilled on each open, because the mask menu at the south
          // depends on the shown mask.
          menu.removeAll();
          menu.add(menuCenterPanel,BorderLayout.CENTER);
          menu.add((KvtMainMenuBar) ((KvtView) tv).m_teachMenuPanel,BorderLayout.WEST);

          Component maskmenu = null;
          // The mask menu comes directly from a KvtMask. For a KvsMask it comes from a getMenuBar
          // method declared in the mask's own class and called by reflection; if that lookup
          // fails, for example because the method is only inherited, there is no mask menu.
          if (actMask instanceof KvtMask && ((KvtMask) actMask).getMenu() != null)
              maskmenu = ((KvtMask) actMask).getMenu();
          else if(actMask instanceof KvsMask)
          {
              KvsMask kvsmask = (KvsMask)actMask;
              try {
                  Method m = kvsmask.getClass().getDeclaredMethod("getMenuBar", new Class[]{});
                  if (m != null)
                  {
                      m.setAccessible(true);                    
                      KvMenuBar top = ( KvMenuBar ) m.invoke( kvsmask, new Object[]{});
                      if (top != null && top.getMenuComponent() != null)
                          maskmenu = top.getMenuComponent();
                  } 
              }catch(Exception e)
              {
            	  
              }
          }
          
          if (maskmenu!=null)
          {
        	  maskmenu.setVisible(true);
              // The height is the preferred height but at least MINIMUM_HEIGHT, so a 30-pixel menu
              // is raised to 44 with the default.
              int h = Math.max(MINIMUM_HEIGHT, maskmenu.getPreferredSize().height);
              maskmenu.setPreferredSize(new Dimension(KvFrame.getInstance().getSize().width, h));
              menu.add(maskmenu,BorderLayout.SOUTH);
          }
          menu.setPreferredSize(this.getSize().width,this.getSize().height);
          menu.pack();
          menu.showPopup(0,0);
        }
        
        return true;
      }
      else {
        if (index == 1) switchBackMask();
      }
      return false;
    }

    /**
     * Closes open mask menus, toolkit popups and popup menus, the main popup and the menu bar's
     * own popup, then clears the toolkit's popup reference. The main popup and the menu bar are
     * skipped while they do not exist.
     */
    public void closeMainMenuPopup(){
      KvtMask.closeOpenMaskMenu();
      KvToolkit.closePopup();
      KvToolkit.closePopupMenu();
      if (menu != null)menu.closePopup();
      if (tv instanceof KvtView)
        if ( ((KvtView) tv).m_teachMenuPanel != null)
          ((KvtMainMenuBar)((KvtView) tv).m_teachMenuPanel).closePopup();
      KvToolkit.setPopup(null);
    }

    /**
     * Transparent panel filling the popup center. Any press, release or click on it closes the
     * popup, so tapping outside the menu bar dismisses it.
     */
    private static class MainMenuPopup extends KvPanel implements MouseListener{
        private final KvtMainTeachView mainTeachView;

        public MainMenuPopup(KvtMainTeachView mainTeachView){
            this.mainTeachView = mainTeachView;
            this.setOpaque(false);
            this.addMouseListener(this);
        }

        public void mouseClicked(MouseEvent e){mainTeachView.closeMainMenuPopup();}
        public void mouseEntered(MouseEvent e){}
        public void mouseExited(MouseEvent e){}
        public void mousePressed(MouseEvent e){mainTeachView.closeMainMenuPopup();}
        public void mouseReleased(MouseEvent e){mainTeachView.closeMainMenuPopup();}
    }

    /**
     * Menu command for one archive mask. The mask is created by key and added to the frame the
     * first time the command is queried or run while connected and the system project's state
     * equals 4. Visibility and enablement compare the user level with the mask's display and input
     * levels.
     */
    private static class CI extends KvtCommandItem
    {

        KvMask kvtmask;
        String maskKey;

        private boolean isLoadAllowed()
        {
        if (KvtSystemCommunicator.isConnected()){
            KvtProject prj = KvtProjectAdministrator.getSystemProject();
            if(prj != null)
                return prj.getProjectState() == 4;
        }
            return false;
        }

        private KvMask getMask()
        {
            // Until loading is allowed and succeeds, each call tries again and returns null, so
            // the command stays hidden and disabled.
            if (kvtmask==null && isLoadAllowed())
            {
                kvtmask = KvFrame.getInstance().getMaskInstance(maskKey);
                if (kvtmask != null)
                    KvFrame.getInstance().addMask(kvtmask);
            }
            return kvtmask;
        }
        public CI(String maskk)
        {     maskKey=maskk;    }
        protected void setResourceKey(String resourceKey)
        {}
        public boolean isEnabled()
        {
            // Requires a live control connection and then a user level at least the mask's input
            // level; for example, level 5 against input level 7 disables the command.
            if (KvtSystemCommunicator.isConnected()){
                KvMask m = getMask();
                if (m!=null)
                    return KvtSystem.getUserLevel()>=m.getInputLevel();
            }
            return false;
        }
        public boolean isVisible()
        {
            KvMask m = getMask();
            if (m!=null)
                return KvtSystem.getUserLevel()>=m.getDisplayLevel();
            else
                return false;
        }
        public String getName()
        {
            // Once the mask is loaded, the name is its short title, or its ID when there is none;
            // before that, it is the class name key, such as system.hmi.Mask1.
            if (kvtmask!=null)
            {
                if (kvtmask.getShortTitle()==null)
                {
                    return kvtmask.getID();
                }
                else
                {
                    return kvtmask.getShortTitle();
                }
            }
            return maskKey;
        }
        public String getText()
        {    return getName();   }
        public void executeCommand()
        {
            KvMask m = getMask();
            if (m!=null)
            {
                KvFrame.getInstance().showMask(m);
            }
        }

    }

    /**
     * Block 12 pixels wide and heigth plus inset tall, placed above or below the jog panel. It
     * ignores all events and paints a white outline around a fill in the feedback color.
     */
    private static class JogFiller extends KvPanel
    {
            private Dimension dim;
            private final KvtMainTeachView mainTeachView;
            private JogFiller( KvtMainTeachView mainTeachView, int heigth, int inset ){
                this.mainTeachView = mainTeachView;
                dim = new Dimension(12, heigth + inset );
            }
            public Dimension getPreferredSize()
            { return dim; }

            protected void processEvent(AWTEvent awtevent)
            {  }

            public void paint( Graphics g )
            {
                java.awt.Dimension d = getSize();
                java.awt.Color c = g.getColor();
                g.setColor( java.awt.Color.white );
                g.drawRect( 0, 0, d.width - 1, d.height - 1 );
                g.setColor( KvConstants.COL_BG_FEEDBACK );
                g.fillRect( 1, 1, d.width - 2, d.height - 2 );
                g.setColor( c );
            }
    }

    /**
     * Teach view content for this frame. createViewLayout builds its panel tree and assigns the
     * jog panel, back button and hide button into the owning view.
     */
    private static class KvtView extends KvtAbstractTeachView 
    {
        KvPanel centerPanel;
        KvPanel topPanel;
        KvPanel leftPanel; 
        KvPanel rightPanel;
        boolean isVisible;
        private final KvtMainTeachView mainTeachView;
        private KvtView(KvtMainTeachView mainTeachView)
        {
            this.mainTeachView = mainTeachView;
            isVisible = true;
        }
        /**
         * Hides or shows the state line, the side panels and, when it is embedded rather than a
         * popup, the alarm line; the mask area is left untouched. isVisible records the choice for
         * isTVFrameVisible.
         */
        private void showTeachViewFrame(boolean show)
        {
          if (m_alarmLinePanel!=null)
              if ( KvtMainTeachView.SHOW_ALARM_PANEL && !m_alarmLinePanel.isPopup())
                 ((EContainer)m_alarmLinePanel).setVisible(show);
          if (m_stateLinePanel!=null)
            ((EContainer)m_stateLinePanel).setVisible(show);
          isVisible = show;
          if (leftPanel != null) ((EContainer)leftPanel).setVisible(show);
          if (rightPanel != null) ((EContainer)rightPanel).setVisible(show);
          this.invalidate();
          this.validate();
          this.repaint();
        }

        public void closeDialog(KvtDialogControllerInterface controller)
        {
            KvtDialogFactory.closeDialog(controller);
        }

        public void openDialog(KvtDialogControllerInterface controller)
        {
            // After opening, walks up from the dialog's parent to the enclosing internal frame,
            // activates it, and paints it at once when graphics are available. A dialog that is
            // not inside an internal frame gets neither step.
            KvtDialog dlg =  KvtDialogFactory.openDialog(controller);
            //Focus
            Container c = dlg.getParent();
            while (c!=null && !(c instanceof EInternalFrame))
                c = c.getParent();
            if (c instanceof EInternalFrame){
                ((EInternalFrame)c).setActivated(true);      
                if(c.getGraphics()!=null)   
                   c.paint(c.getGraphics());
            }
                
        }

        public void openMask(String controllerKey)
        {}

        /**
         * Builds a top panel with the state line above p, where p holds a center panel with the
         * mask pane and the embedded alarm line. The menu column goes west and the jog column with
         * the back button east: inside the center panel when there is a single state line,
         * otherwise in p beside it. Small-screen devices get a 23-pixel state line, no menu column
         * and no back button.
         */
        protected void createViewLayout()
        {
            mainTeachView.m_jog = new KvtJogPanel();
            m_teachMenuPanel  = new KvtMainMenuBar(mainTeachView.ENABLE_TOUCH_MENU);

            setLayout(new BorderLayout(0,0));
            KvPanel p = new KvPanel();
            leftPanel = new KvPanel();
            rightPanel = new KvPanel();


            // Both buttons override resetRenderFlags to set renderFlags to zero whatever the
            // argument is.
            mainTeachView.back = new KvButton()
            {
                public void resetRenderFlags(long flags)
                { renderFlags = 0; }
            };
            mainTeachView.back.setRenderFlags(4096L);
            mainTeachView.back.setPreferredSize(mainTeachView.back.getPreferredSize().width, KvtMenuBar.BUTTON_HEIGHT+INSET);
            mainTeachView.back.setIconName("com/garravan/kemro/kvs/teach/image/return_m.gif");
            mainTeachView.back.addActionListener(new ActionListener()
            {
              public void actionPerformed( ActionEvent e)
              {
                // Runtime exceptions from going back are swallowed inside the listener.
                try
                {
                    KvFrame.getInstance().showPrevMask();
                }
                catch(RuntimeException re)
                {}
              }
            });

            mainTeachView.menueHideButton = new KvButton()
            {
                private java.awt.Dimension dim = new java.awt.Dimension(12,mainTeachView.FILLER_MENUE_SOUTH+KvtAbstractTeachView.INSET);
                public Dimension getPreferredSize()
                { return dim; }

                public void resetRenderFlags(long flags)
                { renderFlags = 0; }
            };
            // The hide button is disabled and sized 12 by FILLER_MENUE_SOUTH plus INSET below the
            // menu bar.
            mainTeachView.menueHideButton.setEnabled(false);
            mainTeachView.menueHideButton.setRenderFlags(16384L);
            // This call replaces the back button width set above with 5 and keeps the height.
            mainTeachView.back.setPreferredSize(5, KvtMenuBar.BUTTON_HEIGHT+INSET);

            p.setLayout(new BorderLayout());
            centerPanel = new KvPanel(new BorderLayout());
            centerPanel.add(mainTeachView.getMaskPane(),BorderLayout.CENTER);
            // The alarm line is embedded at the top of the center only when it is enabled and not
            // a popup; m_alarmLinePanel must exist whenever SHOW_ALARM_PANEL is set.
            if(mainTeachView.SHOW_ALARM_PANEL && !m_alarmLinePanel.isPopup())
              centerPanel.add(m_alarmLinePanel,BorderLayout.NORTH);
            p.add(centerPanel, BorderLayout.CENTER);
            if(KvtSystem.SMALL_SCREEN_DEVICE)
            {
              m_stateLinePanel.setPreferredSize(0, 23);
            }
            else {
                 leftPanel.setLayout(new BorderLayout());
                 leftPanel.add(BorderLayout.CENTER,(KvtMainMenuBar) m_teachMenuPanel);
                 leftPanel.add(BorderLayout.SOUTH, mainTeachView.menueHideButton);
                 // With a single state line, the menu column goes into the center panel and the
                 // state line is set to 26 pixels; otherwise the column goes into p, beside the
                 // center panel.
                 if(KvtSystem.SINGLE_STATE_LINE)
                 {
                    m_stateLinePanel.setPreferredSize(0, 26);
                    centerPanel.add(leftPanel, BorderLayout.WEST);
                 }
                 else
                 {
                    p.add(leftPanel, BorderLayout.WEST);
                 }
            }

            topPanel = new KvPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.add(m_stateLinePanel,BorderLayout.NORTH);
            topPanel.add(p,BorderLayout.CENTER);
            add(topPanel,BorderLayout.CENTER);

        
            if (mainTeachView.SHOW_JOG_PANEL)
            {
                // In stretched mode the jog panel gets the north filler on top, and at the bottom
                // a panel holding the south filler above the back button.
                if( mainTeachView.SHOW_FILLER_JOG )
                {
                    KvPanel fillernorth = new JogFiller(mainTeachView, mainTeachView.FILLER_JOG_NORTH, INSET);
                    KvPanel fillersouth = new JogFiller(mainTeachView, mainTeachView.FILLER_JOG_SOUTH, INSET);
                    rightPanel.setLayout( new BorderLayout() );
                    rightPanel.add( BorderLayout.CENTER, mainTeachView.m_jog );
                    KvPanel pan = new KvPanel();
                    pan.setLayout( new BorderLayout() );
                    rightPanel.add( BorderLayout.SOUTH, pan );
                    if(!KvtSystem.SMALL_SCREEN_DEVICE){
                      pan.add( BorderLayout.SOUTH,  mainTeachView.back );
                    }
                    pan.add( BorderLayout.CENTER, fillersouth   );
                    add(rightPanel,BorderLayout.EAST);
                    rightPanel.add( BorderLayout.NORTH,  fillernorth   );
                } else
                {
                    rightPanel.setLayout(new BorderLayout());
                    rightPanel.add(BorderLayout.CENTER,mainTeachView.m_jog );
                    if(!KvtSystem.SMALL_SCREEN_DEVICE){
                        rightPanel.add(BorderLayout.SOUTH, mainTeachView.back);
                    }
                    if(KvtSystem.SINGLE_STATE_LINE)
                      centerPanel.add(rightPanel, BorderLayout.EAST);
                    else
                      p.add(rightPanel, BorderLayout.EAST);
                }
            }

            // Stretched menu mode moves leftPanel to the view's west edge with a disabled filler
            // on top. Adding a component to a new container removes it from its previous one, so
            // leftPanel leaves p or the center panel.
            if (!KvtSystem.SMALL_SCREEN_DEVICE)
              if (mainTeachView.SHOW_FILLER_MENUE)
              {
                  add(leftPanel, BorderLayout.WEST);
                  KvButton filler = new KvButton()
                  {
                          private java.awt.Dimension dim = new java.awt.Dimension(12, mainTeachView.FILLER_MENUE_NORTH + KvtAbstractTeachView.INSET);

                          public Dimension getPreferredSize()
                          {
                                  return dim;
                          }

                          protected void processEvent(AWTEvent awtevent)
                          {
                          }
                  };
                  filler.setEnabled(false);

                  leftPanel.add(BorderLayout.NORTH,filler);
              }

            // When ShowTeachviewFrame is false, the frame parts are hidden right after they are
            // built.
            if (!mainTeachView.SHOW_TEACHVIEWFRAME)
            {
                showTeachViewFrame(false);
            }
        }
    }
}
