/*
 * Drives the maintenance mask of the teach view, where one controller serves six pages: settings
 * and login, active sessions, user administration, system and network hosts, versions, and report
 * or system info. executeCommand picks a page by setting the vis model key and the index
 * actualVisModel, which selects a lazily built slot in visModels. getData, setData and
 * getDataModel dispatch on the vis item key to read or change users, write and control permission,
 * the host and VNC lists, language, date, screen saver delay and catalog entries. onShowMask
 * starts a PollThread that refreshes user states every half second and the TC memory gauge less
 * often, while task, value and time listeners push performance, system info and clock changes into
 * the view. Most state is static and is cleared by teachviewDisconnected, so a reconnect rebuilds
 * every model from scratch; onHideMask stops the poller and the monitoring again.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.jni.NativeScreenSaver;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.diag.iomon.IOMon;
import com.garravan.kemro.kvs.teach.control.KvtControlPermission;
import com.garravan.kemro.kvs.teach.control.KvtIpDialogController;
import com.garravan.kemro.kvs.teach.control.KvtUserManager;
import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtTempDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtTransferReportDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtUserEditDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProgressMonitor;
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
import com.garravan.kemro.kvs.teach.framework.model.table.KvtFormatTableRowInterface;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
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
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiTaskService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.DirInfo;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageManager;
import com.garravan.util.TimeChangedListener;
import com.garravan.util.UserManager;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements a maintenance mask.
 */
public class KvtMaintenanceController extends KvtAbstractXmlController implements KvAlfanumKeyboardModelInterface, KvtControllerResponseListener, TimeChangedListener,
                                                                                 TaskChangeListener, ValueChangedListener, KvtTeachviewConnectionListener,
                                                                                 KvtSystem.HostListener {

    /**
     * Language list from the "Language" config property, falling back to the JVM user language;
     * getAvailableLanguages splits it on spaces and commas to fill the language box.
     */
    private static final String languages                   = Config.getStringProperty("Language", System.getProperty("user.language"));
    /**
     * Base names of the cycle diagnosis variables; each SysInfoRow appends ".avg" and ".mx" to
     * them, and the text after the first underscore becomes its translation key suffix.
     */
    private static final String[] sysInfoVars               = new String[]{".gRCRTC_DiagPreUpdate", ".gRCRTC_DiagRcUpdate",
            ".gRCRTC_DiagPostUpdate", ".gRCRTC_DiagUpdate", ".gRCRTC_DiagUpdateBegin"};
    /**
     * Scalar system info variables read through getSetKVariable and registered in the sysinfo
     * group, so that valueChanged can refresh the matching vis item; the reset variable is only
     * ever written TRUE, and the time base one is also writable from the mask.
     */
    private static final String sysInfoCyletime             = ".gRcRtcCycleTime_ms";
    private static final String sysInfoMaxUpdate            = ".gRcRtcMaxUpdate_ms";
    private static final String sysInfoTimeouts             = ".gRCRTC_DiagExceededCnt";
    private static final String sysInfoTimebase             = ".gRCRTC_DiagIntervalLong";
    private static final String sysInfoReset                = ".gRCRTC_DiagReset";
    /**
     * True while page 5 shows the system info layout instead of the report layout; both layouts
     * share visModels[5], so executeCommand clears that slot whenever this flag flips.
     */
    private boolean m_showSystemInfo                        = false;
    /**
     * Id of the variable group holding every system info variable; null means it is not registered
     * yet, and teachviewDisconnected sets it back to null.
     */
    private static Integer sysInfoVarGroupId                = null;
    /**
     * Maps each registered variable either to its SysInfoRow or to the vis item key it feeds,
     * which is how valueChanged decides between a row refresh and a single item refresh.
     */
    private static Hashtable sysInfoTable                   = new Hashtable();

    /**
     * Keys of the system info page items, compared case-insensitively against vis item keys in
     * getData and setData.
     */
    private static final String SYSINFO_TABLE               = "KvtMaintenanceController.sysinfo.table";
    private static final String SYSINFO_CYCLE_TIME          = "KvtMaintenanceController.sysinfo.update";
    private static final String SYSINFO_MAX_UPDATE          = "KvtMaintenanceController.sysinfo.maxupdate";
    private static final String SYSINFO_TIMEOUTS            = "KvtMaintenanceController.sysinfo.timeout";
    private static final String SYSINFO_TIMEBASE            = "KvtMaintenanceController.sysinfo.timebaseavg";
    private static final String SYSINFO_RESET               = "KvtMaintenanceController.sysinfo.reset";

    /**
     * Keys of the VNC host list and its editing controls on page 3, all driven through
     * VncListModel.
     */
    private static final String VNC_LIST                    = "KvtMaintenanceController.vncList";
    private static final String VNC_TITLE                   = "KvtMaintenanceController.vncTitle";
    private static final String VNC_MASK_LEVEL              = "KvtMaintenanceController.vncMaskLevel";
    private static final String VNC_FULLSCREEN              = "KvtMaintenanceController.vncFullScreen";
    private static final String VNC_SCALE                   = "KvtMaintenanceController.vncScale";
    private static final String VNC_ADD                     = "KvtMaintenanceController.vncListAdd";
    private static final String VNC_REMOVE                  = "KvtMaintenanceController.vncListDel";
    private static final String VNC_UP                      = "KvtMaintenanceController.vncListUp";
    private static final String VNC_DOWN                    = "KvtMaintenanceController.vncDown";

    /**
     * Keys of the settings page items (page 0) and of the host list controls on page 3.
     */
    private static final String DISPLAY_LOCKBUTTON          = "KvtMaintenanceController.button.lock";
    private static final String SCREEN_LOCK_BOX             = "KvtMaintenanceController.saverBox";
    private static final String CONTROL_OWNER_DEV           = "KvtMaintenanceController.label.controlPermDeviceVal";
    private static final String CONTROL_OWNER_IP            = "KvtMaintenanceController.label.controlPermIPVal";
    private static final String USER                        = "KvtMaintenanceController.userBox";
    private static final String HOST_LIST                   = "KvtMaintenanceController.hostList";
    private static final String HOST_ADD                    = "KvtMaintenanceController.hosListAdd";
    private static final String HOST_REMOVE                 = "KvtMaintenanceController.hostListDel";
    private static final String HOST_UP                     = "KvtMaintenanceController.hostListUp";
    private static final String HOST_DOWN                   = "KvtMaintenanceController.hostDown";
    private static final String HOST_SELECT                 = "KvtMaintenanceController.hostSelectDialog";
    private static final String WRITE                       = "KvtMaintenanceController.writePermission";
    private static final String CONTROL                     = "KvtMaintenanceController.controlPermission";
    private static final String LOGOUT                      = "KvtMaintenanceController.button.logout";
    /**
     * Table and button keys of the active session page (1), the user administration page (2) and
     * the version page (4).
     */
    private static final String USERTABLE                   = "KvtMaintenanceController.userTable";
    private static final String ADMINTABLE                  = "KvtMaintenanceController.userAdminTable";
    private static final String VERSIONTABLE                = "KvtMaintenanceController.versionTable";
    private static final String EDIT                        = "KvtMaintenanceController.button.edit";
    private static final String NEW                         = "KvtMaintenanceController.button.new";
    private static final String DELETE                      = "KvtMaintenanceController.button.delete";
    private static final String LANGUAGE                    = "KvtMaintenanceController.langBox";
    private static final String DATE                        = "KvtMaintenanceController.dateField";
    private static final String TIME                        = "KvtMaintenanceController.timeField";
    private static final String TC_MEM                      = "KvtMaintenanceController.tcMem";
    private static final String TC_PERF                     = "KvtMaintenanceController.tcPerf";
    private static final String LEVEL                       = "KvtMaintenanceController.userLevel";
    private static final String DEVICE                      = "KvtMaintenanceController.device";
    private static final String HOST                        = "KvtMaintenanceController.host";

    /**
     * Menu command keys handled by executeCommand; each one selects a page layout and its
     * visModels slot.
     */
    private static final String MENU_SYSINFO                = "KvtMaintenanceController.menu.sysinfo";
    private static final String MENU_LOGIN                  = "KvtMaintenanceController.menu.settings";
    private static final String MENU_USERS                  = "KvtMaintenanceController.menu.user";
    private static final String MENU_ADMIN                  = "KvtMaintenanceController.menu.admin";
    private static final String MENU_VERSION                = "KvtMaintenanceController.menu.version";
    private static final String MENU_SYSTEM                 = "KvtMaintenanceController.menu.system";
    private static final String MENU_NETWORK                = "KvtMaintenanceController.menu.network";
    private static final String MENU_REPORT                 = "KvtMaintenanceController.menu.report";

    // commands
    private static final String MENU_RESTART_PLC            = "KvtMaintenanceController.button.restartPlc";
    /**
     * Button keys routed through setData; the restart and shutdown ones open a confirmation dialog
     * before anything is written.
     */
    private static final String MENU_RESTART_SYSTEM         = "KvtMaintenanceController.button.restartSys";
    private static final String MENU_SHUTDOWN_SYSTEM        = "KvtMaintenanceController.button.shutdown";
    private static final String MENU_RESTART_HMI            = "KvtMaintenanceController.button.restart";
    private static final String MENU_DISCONNECT             = "KvtMaintenanceController.button.disconnect";
    private static final String MENU_EXPORT                 = "KvtMaintenanceController.button.exportReport";
    private static final String MENU_CREATE                 = "KvtMaintenanceController.button.createReport";
    private static final String MENU_EXPORT_HMI             = "KvtMaintenanceController.button.exportHMI";
    private static final String MENU_CREATE_HMI_REPORT      = "KvtMaintenanceController.button.createHMIreport";
    private static final String MENU_EXPORT_HMI_REPORT      = "KvtMaintenanceController.button.exportHMIreport";

    //performance meters
    private static final String TOTAL_PERF                  = "KvtMaintenanceController.totalPerf";
    /**
     * Keys of the performance and memory gauges, filled by tasksChanged, valueChanged and
     * checkTCMem.
     */
    private static final String TOTAL_MEM                   = "KvtMaintenanceController.totalMem";
    private static final String MENU_LOCK                   = "KvtMaintenanceController.menu.lock";

    private static final String SELECTED_USER               = "KvtMaintenanceController.label.selectedUser";

    /**
     * Login list of selectable users, built once by getUserModel and dropped by reloadUserInfo and
     * teachviewDisconnected.
     */
    private static KvtDefaultListModel userModel;
    private static KvtDefaultListModel locmodel;
    /**
     * Configuration switches read once at class load; changing them needs a restart of the HMI.
     */
    private static final boolean LOCAL_USER_MANAGEMENT = Config.getBooleanProperty("LocalUserManagement", true);
    private static final boolean START_USER_ON_LOGOUT = Config.getBooleanProperty("StartUserOnLogout", false);
    private static final boolean WINDOWS_NETWORK_MASK = Config.getBooleanProperty("WindowsNetworkMask", false);
    private static String deviceIP;
    /**
     * Last sorted user array fetched by getUserModel or the admin table; VisLevel.init reads it to
     * offer user levels for VNC hosts.
     */
    private static AbstractUser[] allUsers;
    /**
     * The single running poller, or null; onShowMask creates it only when none exists.
     */
    private static PollThread pollThread;
    /**
     * User picked in the login box, kept until the password typed on the keyboard arrives in
     * setModelValue.
     */
    private static AbstractUser enterPasswordUser=null;
    /**
     * One cached vis model per page index 0 to 5, built lazily by createVisModel; a fresh array on
     * language change or disconnect forces every page to rebuild.
     */
    private static KvtVisModel visModels[]=new KvtVisModel[6];
    /**
     * Index of the shown page: 0 settings, 1 sessions, 2 admin, 3 system or network, 4 versions, 5
     * report or system info.
     */
    private static int actualVisModel=0;
    /**
     * Set while this controller itself changes the user or the write permission, so the
     * userAccessHasChanged callback caused by that change skips rebuilding the models
     * mid-operation.
     */
    private static boolean blockEvent=false;
    /**
     * User selected in the admin table; EDIT and DELETE act on it and checkAdminMenu enables them
     * only while it is set.
     */
    private static AbstractUser selectedUser;
    private static KvtDefaultTableModel userTableModel;
    private static KvtDefaultTableModel sysinfoTableModel;
    private static KvtDefaultTreeTableModel versionTableModel;
    /**
     * Marks that the next respond call answers the delete-user question, because respond also
     * serves as the listener of other dialogs opened with this controller.
     */
    private static boolean isDeleteRequest=false;
    /**
     * Date and time shown by the date and time fields; stateChanged replaces it when the system
     * clock changes.
     */
    private static Date date = new Date(System.currentTimeMillis());
    private static String tcMemoryInfo = "";
    /**
     * Buffer of 14*4 = 56 ints handed to uosDirGetValue together with that length; checkTCMem
     * reads bytes 12 to 15 of the returned data.
     */
    private static int[] catalogExchangeValue = new int[14*4];
    /**
     * Catalog client and TC.INFO directory, created lazily by checkTCMem on the first poll; a null
     * directory means the entry was missing.
     */
    private static RpcCatalogClient catalogClient;
    private static DirInfo cataogDirInfo;
    /**
     * Pool size read once from the TC directory; checkTCMem uses a hundredth of it as the divisor
     * for the percentage.
     */
    private static int catalogPoolSize = 0;
    private static HmiTaskService hts;
    private static String systemPerformance = "";
    private static String tcPerformance = "";
    /**
     * Refresh group for the interpreter rate item and its service id; -1 means no group has been
     * registered yet.
     */
    private static KCatGroup tcRefreshGrp;
    private static int tcRefreshId = -1;
    /**
     * Name suffix of OPC companion users, which are hidden from every user and session list.
     */
    private static final String POSTFIX_OPC  = ".opc";
    /**
     * Set when the firmware version text contains the checked substring; it selects the byte order
     * in checkTCMem.
     */
    private boolean isRunningOnCp230       = false;

    private static Image PLC_ADD    = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_add.gif");
    private static Image PLC_REMOVE = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_remove.gif");
    private static Image PLC_UP     = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_up.gif");
    private static Image PLC_DOWN   = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_down.gif");

    private static Image VNC_IMG_ADD    = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/vnc_add.gif");
    private static Image VNC_IMG_REMOVE = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/vnc_remove.gif");
    private static Image VNC_IMG_UP     = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/vnc_up.gif");
    private static Image VNC_IMG_DOWN   = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/vnc_down.gif");

    private VisLevel userVisLevels;

    /**
     * Times of the last selection click in the host and VNC lists, used for double-click
     * detection; zero makes the next click a first click.
     */
    private static long hostDoubleClickTime;
    private static long vncDoubleClickTime;
    /**
     * Session table cache for page 1; checkUserStates sets it to null on every poll of that page
     * so getActiveUserModel rebuilds it from the live sessions.
     */
    private static KvtDefaultTableModel activeUserTableModel = new KvtDefaultTableModel(20);

    /**
     * List entries and a static model for the screen saver delay box; the native delay is divided
     * by 60 for display and multiplied by 60 when written, so each entry holds the native value
     * over 60.
     */
    private static final class ScreenSaver {

        private static KvtDefaultListModel model;

        /**
         * Any exception from the native lookup counts as no screen saver, which hides the box and
         * its label in createVisModel.
         */
        public static boolean isAvailable() {
            try {
                return NativeScreenSaver.getNativeScreenSaver()!=null;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Builds the model once from the native preset values and marks the current delay; a
         * current delay missing from the presets is inserted before the first larger preset, or
         * appended after the loop. Example: presets {0, 1, 5, 10} and a native delay of 180 give
         * actual 3, so at preset 5 an entry for 3 is added before it and selected.
         */
        public static KvtDefaultListModel getModel() {
            if (model == null) {
                model = new KvtDefaultListModel();
                int values[] = NativeScreenSaver.getScrSaverValues();
                int actual = 0;
                try {
                    // Without a native screen saver actual stays 0, which matches only a preset of
                    // 0 and never adds an extra entry.
                    actual = NativeScreenSaver.getNativeScreenSaver().getScrSvrDelay()/60;
                } catch (Exception e) {
                    actual = 0;
                }

                for (int i=0; i<values.length; i++) {
                    ScreenSaver saver = new ScreenSaver(values[i]);
                    if (actual==values[i]) {
                        selection=saver;
                    }
                    if (selection==null && actual>0 && values[i]>actual) {
                        selection=new ScreenSaver(actual);
                        model.addData(selection);
                    }
                    model.addData(saver);
                }
                if (selection==null && actual>0) {
                    selection=new ScreenSaver(actual);
                    model.addData(selection);
                }
            }
            return model;
        }

        /**
         * Applies the chosen entry to the native screen saver and returns true; a null selection
         * means index 0, while a negative index or a native failure keeps the old entry and
         * returns false so the caller can redisplay it.
         */
        public static boolean setSelection(KvtSelection data) {
            int pos=0;
            if (data!=null) {
                pos = data.getSel();
            }
            ScreenSaver old = selection;
            if (pos >=0) {
                selection = (ScreenSaver)model.getData(pos);
                try {
                    NativeScreenSaver.getNativeScreenSaver().setScrSvrDelay(selection.value.intValue()*60);
                    return true;
                } catch (Exception e) {
                    selection = old;
                }
            } else
                selection = old;
            return false;
        }

        /**
         * Returns -1 when nothing is selected, which happens when the current delay is 0 and no
         * preset equals 0.
         */
        public static KvtSelection getSelection() {
            if (selection!=null) {
                return new KvtSelection(model.getIndexOf(selection));
            }
            return new KvtSelection(-1);
        }

        /**
         * Shared by all entries, since the box shows a single device-wide setting.
         */
        private static ScreenSaver selection;
        private Integer value;

        public ScreenSaver(int val) {
            value = new Integer(val);
        }

        /**
         * Zero or negative values read as the translated "off" text; others show the number
         * followed by the translated unit label.
         */
        public String toString() {
            if (value.intValue()<=0) {
                return KvtTranslation.getTranslationText("scrSaveOff");
            }
            return ""+value.intValue()+" "+KvtTranslation.getTranslationText("lblScrSaveTime");
        }
    }

    /**
     * Mirrors the VNC host list kept by KvtVncMaskController; every edit is delegated there, which
     * returns the new selection index, and update then reloads the entries.
     */
    private static final class VncListModel extends KvtDefaultListModel {

        public static VncListModel model;

        public synchronized static VncListModel getModel() {
            if (model==null) {
                model = new VncListModel();
            }
            return model;
        }

        /**
         * Only moves a selected entry that is not already first; the controller returns where the
         * entry ended up.
         */
        public void moveUp() {
            Object sel = getActualValue();
            if (sel!=null && selection>0) {
                selection  = KvtVncMaskController.moveUp(selection);
                update();
            }
        }

        public void remove() {
            selection = KvtVncMaskController.removeVncHost(selection);
            update();
        }

        /**
         * Moves the selected entry one place down; the controller returns the new index, which
         * update then shows.
         */
        public void moveDown() {
            Object sel = getActualValue();
            if (sel!=null && selection<getDataCount()) {
                selection = KvtVncMaskController.moveDown(selection);
                update();
            }
        }

        /**
         * Appends a host with the given settings and selects the index the controller returns for
         * it.
         */
        public void addHostname(String ip,String title,boolean fullscreen,boolean scale,int level) {
            selection = KvtVncMaskController.addNewHost(ip,title,fullscreen,scale,level);
            update();
        }

        /**
         * Clears the VNC double-click time so that a click after the reload is never paired with
         * one made before it.
         */
        public void update() {
            vncDoubleClickTime=0;
            removeAll();
            Enumeration items = KvtVncMaskController.getVncHosts();

            while (items.hasMoreElements()) {
                addData(items.nextElement());
            }
        }

        /**
         * Returns null when nothing is selected, which disables the VNC editing controls in
         * checkVncMenues.
         */
        public Object getActualValue() {
            if (selection>=0) {
                return getElementAt(selection);
            }
            return null;
        }

        public int getSelectedIndex() {
            return selection;
        }

        public void setSelectedIndex(int index) {
            selection=index;
        }

        /**
         * Loads the hosts at once, so getModel never hands out an empty model while hosts exist.
         */
        private VncListModel() {
            update();
        }

        /**
         * Per-instance selection, -1 for none; unlike HostListModel this is not static.
         */
        private int selection=-1;
    }

    /**
     * shows a temporary dialog with a countdown of ten seconds
     */
    private static class ScreenLocker extends Thread {

        private KvtMaintenanceController controller;
        private KvtTempDialogController contr;
        private String text;

        /**
         * Opens the countdown dialog and starts the thread at once, so constructing the object is
         * the whole call; callers do not keep the reference.
         */
        public ScreenLocker(KvtMaintenanceController c) {
            controller = c;
            text = c.getTranslationText("KvtMaintenanceController.locker.text");
            contr = new KvtTempDialogController(c.getTranslationText("KvtMaintenanceController.locker.title"),
                                                "          "+text+"               ");
            controller.fireOpenDialog(contr);
            start();
        }

        /**
         * Shows 10, 9, ... 1 with one second between updates and then closes the dialog; an
         * interruption of the sleep also ends up closing it early.
         */
        public void run() {
            int time = 10;
            try {
                while (time>0) {
                    contr.setText("          "+text+"  "+time+"          ");
                    time--;
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
            }
            controller.fireCloseController(contr);
        }
    }

    /**
     * polls the user states and the TC memory
     *
     */
    private static class PollThread extends Thread {

        /**
         * Polled once per loop; teachviewDisconnected and onHideMask set it and interrupt the
         * sleep so the loop ends promptly.
         */
        boolean        stop;
        KvtMaintenanceController parent;
        private final KvtMaintenanceController owner;

        /**
         * Starts the thread itself, so a new PollThread is already running when the constructor
         * returns.
         */
        private PollThread(KvtMaintenanceController controller,KvtMaintenanceController c){
            super("KvtMaintenanceController-PollThread");
            owner = controller;
            stop        = false;
            parent      = c;
            stop = false;
            start();
        }

        /**
         * User states are checked every 500 ms; the counter starts at 100 so the first loop also
         * reads TC memory, after which the counter runs 0 to 11 and memory is read every 12th
         * loop, about every 6 seconds.
         */
        public void run(){
            try{
                int intervall = 100;
                while(!stop){
                    parent.checkUserStates();
                    if (intervall>10) {
                        parent.checkTCMem();
                        intervall = 0;
                    } else {
                        intervall++;
                    }
                    Thread.sleep(500);
                }
            }catch(Exception ex){
                //no handling for this exception
            }
        }
    }

    /**
     * Wraps a Locale so the language list shows the language name rather than the locale code.
     */
    private static class LocWrapper {
        Locale locale;

        public LocWrapper(Locale loc) {
            locale = loc;
        }

        /**
         * Names the language in that language itself, for example Locale("de") shows as "Deutsch".
         */
        public String toString() {
            return locale.getDisplayLanguage(locale);
        }
    }

    /**
     * List model over KvtSystem's host vector; edits change that vector first, and update copies
     * it back into the model and saves it.
     */
    private static class HostListModel extends KvtDefaultListModel {

        public static HostListModel model;

        public synchronized static HostListModel getModel() {
            if (model==null) {
                model = new HostListModel();
            }
            return model;
        }

        /**
         * Swaps the selected host with its predecessor by removing it and inserting it one place
         * earlier; the first entry never moves up.
         */
        public void moveUp() {
            Object sel = getActualValue();
            if (sel!=null && selection>0) {
                KvtSystem.getHostNames().removeElementAt(selection);
                selection--;
                KvtSystem.getHostNames().insertElementAt(sel,selection);
                update();
            }
        }

        /**
         * Removes only editable hosts and moves the selection to the previous entry, so removing
         * the first entry leaves the selection at -1.
         */
        public void remove() {
            if (isSelectionEditable()) {
                KvtSystem.getHostNames().removeElementAt(selection);
                selection--;
                update();
            }
        }

        /**
         * Removes the selected host and inserts it one index later, then reloads the model.
         */
        public void moveDown() {
            Object sel = getActualValue();
            if (sel!=null && selection<getDataCount()) {
                KvtSystem.getHostNames().removeElementAt(selection);
                selection++;
                KvtSystem.getHostNames().insertElementAt(sel,selection);
                update();
            }
        }

        /**
         * Appends the host, selects it as the last entry and saves the list before reloading the
         * model.
         */
        public void addHostname(String name) {
            KvtSystem.getHostNames().addElement(new KvtSystem.Host(name));
            selection = KvtSystem.getHostNames().size()-1;
            KvtSystem.saveHostNames();
            update();
        }

        /**
         * Rebuilds the model from the host vector, clears the host double-click time and saves the
         * host list each time.
         */
        public void update() {
            hostDoubleClickTime=0;
            removeAll();
            Vector items = KvtSystem.getHostNames();
            int count = items.size();

            for (int i=0; i<count; i++) {
                addData(items.elementAt(i));
            }
            KvtSystem.saveHostNames();
        }

        /**
         * The host whose IP equals this device's configured host name cannot be removed or edited;
         * a configured "localhost" is compared as the real host name instead. No selection, or an
         * entry that is not a Host, is not editable.
         */
        public boolean isSelectionEditable() {
            Object val = getActualValue();
            if (val instanceof KvtSystem.Host) {
                String ip = ((KvtSystem.Host)val).getIP();
                String hostName = KvtSystem.getConfiguredHostName();
                if (hostName.equalsIgnoreCase("localhost")) {
                    hostName=KvtSystem.getHostName();
                }
                return !hostName.equalsIgnoreCase(ip);
            }
            return false;
        }

        public Object getActualValue() {
            if (selection>=0) {
                return getElementAt(selection);
            }
            return null;
        }

        public int getSelectedIndex() {
            return selection;
        }

        public void setSelectedIndex(int index) {
            selection=index;
        }

        /**
         * Starts from the current host vector without a selection.
         */
        private HostListModel() {
            super(KvtSystem.getHostNames());
        }

        /**
         * Static, so the host selection survives model rebuilds and is shared by every instance.
         */
        private static int selection=-1;
    }

    /**
     * default constructor
     */
    public KvtMaintenanceController() {

        // Chooses the layout by device type: a small screen variant, a variant for the alternate
        // system type, or the default key.
        if (KvtSystem.SMALL_SCREEN_DEVICE) {
            setVisModelKey(stripPath(getClass().getName()+"_T20"));
        } else if (KvtSystem.IS_KEMOTION) {
            setVisModelKey(stripPath(getClass().getName()+"_kemotion"));
        } else {
            setVisModelKey(stripPath(getClass().getName()));
        }

        // Disconnect is offered only when not running as a terminal, and HMI restart only when
        // running as one.
        getCommandModel().setCommandEnabled("KvtMaintenanceController.menu.disconnect", !KvtSystem.isTerminal());
        getCommandModel().setCommandEnabled("KvtMaintenanceController.menu.restart", KvtSystem.isTerminal());

        // Registered for connection events so teachviewConnected and teachviewDisconnected can
        // reset and rebuild the static state.
        KvtSystemCommunicator.addConnectionListener(this);
        // With a user manager present but no current user, a logout is issued before the models
        // are built.
        if (KvsUserManager.getSharedInstance()!=null && getCurrentUser()==null) {
            UserManager.getSharedInstance().logoutCurrentUser();
        }
        try {
            KCatBaseObj variable = HmiIOService.getService().getIOItem(0, "System.firmwareVersion");

            // "cp23" anywhere in the text counts, also at its start. A missing item or a
            // non-string value throws and leaves the flag unchanged.
            isRunningOnCp230 = variable !=null && ((KCatStringObj)variable).getValue().trim().toLowerCase().indexOf("cp23")>=0;
        } catch (Exception e) {}

        // Builds the vis and command models right away, so the first show does not have to create
        // them.
        getVisModel();
        getCommandModel();
    }

    /**
     * Reads the current user from the shared KvsUserManager, which must exist when this is called.
     */
    private AbstractUser getCurrentUser() {
        return KvsUserManager.getSharedInstance().getCurrentUser();
    }

    /**
     * The menu key must be set before super builds the command model; the lock menu is removed on
     * the basic teach view, and clearing m_commandModel on disconnect makes the next call rebuild
     * it.
     */
    public KvtCommandModel getCommandModel() {
        if (m_commandModel==null) {
            if (KvtSystem.IS_KEMOTION) {
                setCurrentMenuKey("kemotion_sysinfo");
            } else {
                setCurrentMenuKey("default");
            }
            super.getCommandModel();
            if (KvtSystem.isTeachViewBasic()) {
                m_commandModel.removeMenu(MENU_LOCK);
            }
        }
        return m_commandModel;
    }

    /**
     * @see KvtTeachviewConnectionListener
     */
    public void teachviewConnected() {

        // Clears all cached state first, so every model below is rebuilt against the new
        // connection.
        teachviewDisconnected();

        // A visible mask runs the full show path, which restarts the poller and listeners; a
        // hidden one only refreshes the commands and user access.
        if (isVisible()) {
            onShowMask();
            userAccessHasChanged();
            fireCommandModelChanged();
        } else {
            fireCommandModelChanged();
            userAccessChanged();
        }
        try {
            // Reads the firmware version again, since the connection may now lead to other
            // hardware.
            KCatBaseObj variable = HmiIOService.getService().getIOItem(0, "System.firmwareVersion");

            isRunningOnCp230 = variable !=null && ((KCatStringObj)variable).getValue().trim().toLowerCase().indexOf("cp23")>=0;
        } catch (Exception e) {}
    }

    /**
     * Stops the poller and the performance monitoring before the static models are dropped, so
     * that neither works on fields being set to null.
     */
    public void teachviewDisconnected() {
        try {
             if (pollThread!=null) {
                 pollThread.stop = true;
                 pollThread.interrupt();
                 pollThread=null;
             }
             startPerformaceMonitoring(false);
         } catch (Exception e) {}
        // Drops every cached model, user list, catalog handle and monitor id, so each one is
        // rebuilt lazily after the next connection.
        sysInfoVarGroupId = null;
        sysinfoTableModel = null;
        sysInfoTable = null;
        visModels = new KvtVisModel[6];
        PREFIX_ADAPTER = null;
        userModel = null;
        locmodel = null;
        allUsers = null;
        VisLevel.reset();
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
        // With the command model cleared, the next getCommandModel call chooses the menu key and
        // builds it again.
        m_commandModel = null;
    }

    /**
     * overwritten method to create visual model
     * This model has model-items.
     */
    protected  KvtVisModel createVisModel(){

        if( visModels[actualVisModel] == null ){

            visModels[actualVisModel] = super.createVisModel();
            // Page 0 shows one date item with the date only and one time item with the time only.
            if (actualVisModel==0) {
                KvtDateVisItem item = (KvtDateVisItem)visModels[actualVisModel].getVisItem(DATE);
                if (item!=null) {
                    item.showDate(true);
                    item.showTime(false);
                }
                item = (KvtDateVisItem)visModels[actualVisModel].getVisItem(TIME);
                if (item!=null) {
                    item.showDate(false);
                    item.showTime(true);
                }
                // The screen saver box and its label are shown only when a native screen saver
                // exists.
                KvtVisItem visitem = getVisItem(SCREEN_LOCK_BOX);
                if (visitem!=null) {
                    visitem.setVisible(ScreenSaver.isAvailable());
                    visitem = getVisItem("KvtMaintenanceController.label.saver");
                    if (visitem!=null) {
                        visitem.setVisible(ScreenSaver.isAvailable());
                    }
                }
            }
            // Page 1 takes its session table headers and widths from translation and config
            // entries.
            if (actualVisModel==1) {
                ((KvtTableVisItem)visModels[actualVisModel].getVisItem(USERTABLE))
                            .setHeader(getTableHeaders("KvtMaintenanceController.userTable.header"));
                ((KvtTableVisItem)visModels[actualVisModel].getVisItem(USERTABLE))
                            .setColumnSizes(KvtConfig.getTableWidths("KvtMaintenanceController.userTable.width"));
            }
            // Page 2 starts with EDIT and DELETE disabled until a user is selected in the admin
            // table.
            if (actualVisModel==2) {
                ((KvtTableVisItem)visModels[actualVisModel].getVisItem(ADMINTABLE))
                            .setHeader(getTableHeaders("KvtMaintenanceController.userAdminTable.header"));
                ((KvtTableVisItem)visModels[actualVisModel].getVisItem(ADMINTABLE))
                            .setColumnSizes(KvtConfig.getTableWidths("KvtMaintenanceController.userAdminTable.width"));
                visModels[actualVisModel].getVisItem(EDIT).setEnabled(false);
                visModels[actualVisModel].getVisItem(DELETE).setEnabled(false);
                ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(EDIT)).setRenderFlags(16384L);
                ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(NEW)).setRenderFlags(20480L);
                ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(DELETE)).setRenderFlags(4096L);
            }
            // Page 3 layouts without a host list skip all of this; the others get button images
            // and the initial enabled states for both lists.
            if (actualVisModel==3) {
                if (visModels[actualVisModel].getVisItem(HOST_ADD)!=null) {
                    ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(HOST_ADD)).setImage(PLC_ADD);
                    ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(HOST_REMOVE)).setImage(PLC_REMOVE);
                    ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(HOST_UP)).setImage(PLC_UP);
                    ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(HOST_DOWN)).setImage(PLC_DOWN);
                    checkHostMenues();
                    ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(VNC_ADD)).setImage(VNC_IMG_ADD);
                    ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(VNC_REMOVE)).setImage(VNC_IMG_REMOVE);
                    ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(VNC_UP)).setImage(VNC_IMG_UP);
                    ((KvtButtonVisItem)visModels[actualVisModel].getVisItem(VNC_DOWN)).setImage(VNC_IMG_DOWN);
                    checkVncMenues();
                }
            }
            // When root nodes are split, the version table shows several roots and hides the
            // single shared root.
            if (actualVisModel==4) {
                KvtTreeTableVisItem item = (KvtTreeTableVisItem)visModels[actualVisModel].getVisItem(VERSIONTABLE);
                if (item!=null) {
                    item.setHeader(getTableHeaders("KvtMaintenanceController.versionTable.header"));
                    item.setColumnSizes(KvtConfig.getTableWidths("KvtMaintenanceController.versionTable.width"));
                    boolean spltroot = KvtVersionNode.splitRootNodes();
                    item.showRoot(!spltroot);
                    item.isMultiRoot(spltroot);
                }
            }
            // Page 5 sets up the system info table when the layout has one and enables the HMI
            // restart button.
            if (actualVisModel ==5) {
                KvtVisItem table = visModels[actualVisModel].getVisItem(SYSINFO_TABLE);
                if (table instanceof KvtTableVisItem) {
                    ((KvtTableVisItem)table).fillBackGround(false);
                    ((KvtTableVisItem)table).setHeader(getTableHeaders("KvtMaintenanceController.sysinfo.table.header"));
                    ((KvtTableVisItem)table).setColumnSizes(KvtConfig.getTableWidths("KvtMaintenanceController.sysinfo.table.width"));
                }
                // The HMI restart is always enabled on this page; the PLC commands below may still
                // be hidden depending on firmware.
                KvtVisItem item = getVisItem(MENU_RESTART_HMI);
                if (item!=null) item.setEnabled(true);
                try {
                    KCatBaseObj variable = HmiIOService.getService().getIOItem(0, "System.firmwareVersion");

                    // Any firmware text containing "cp2" hides PLC restart, shutdown and
                    // disconnect, which is a wider match than the isRunningOnCp230 flag. Any
                    // failure, including a missing item, keeps them visible.
                    if (((KCatStringObj)variable).getValue().trim().toLowerCase().indexOf("cp2")>=0) {
                        item = getVisItem(MENU_RESTART_PLC);
                        if (item!=null) item.setVisible(false);
                        item = getVisItem(MENU_SHUTDOWN_SYSTEM);
                        if (item!=null) item.setVisible(false);
                        item= getVisItem(MENU_DISCONNECT);
                        if (item!=null) item.setVisible(false);
                    }
                } catch (Exception e) {}
            }
        }
        return visModels[actualVisModel];
    }

    /**
     * Casts the shared user manager; callers assume it is a KvsUserManager.
     */
    private static KvsUserManager getUserManager() {
        return (KvsUserManager)KvsUserManager.getSharedInstance();
    }

    /**
     * Only a KvtUserManager can report write users; any other manager answers false.
     */
    private boolean existsWriteUser() {
        if (getUserManager() instanceof KvtUserManager) {
            return ((KvtUserManager)getUserManager()).existsWriteUser();
        }
        return false;
    }

    /**
     * Only a KvtUserManager knows the start user; any other manager answers false.
     */
    private boolean startUserIsLoggedIn() {
        if (getUserManager() instanceof KvtUserManager) {
            return ((KvtUserManager) getUserManager()).startUserIsLoggedIn();
        }
        return false;
    }

    /**
     * Works on page 3 only. Example with 3 hosts: selection 1 enables up and down, selection 2
     * disables down, and selection -1 disables both; remove follows isSelectionEditable, while add
     * is always enabled.
     */
    private void checkHostMenues() {
        if (actualVisModel==3) {
            int cnt = ((KvDefaultListModel)HostListModel.getModel()).getSize();
            int sel = HostListModel.getModel().getSelectedIndex();

            KvtVisItem item = getVisItem(HOST_ADD);
            item.setEnabled(true);
            fireVisItemChanged(item,KvtChangedEvent.STATE);

            item = getVisItem(HOST_REMOVE);
            item.setEnabled(HostListModel.getModel().isSelectionEditable());
            fireVisItemChanged(item,KvtChangedEvent.STATE);

            item = getVisItem(HOST_UP);
            item.setEnabled(sel >0);
            fireVisItemChanged(item,KvtChangedEvent.STATE);

            item = getVisItem(HOST_DOWN);
            item.setEnabled(sel <cnt-1 && sel>=0);
            fireVisItemChanged(item,KvtChangedEvent.STATE);
        }
    }

    /**
     * resets the language dependent models
     */
    public void languageHasChanged(){
        versionTableModel=null;
        visModels = new KvtVisModel[6];
        if (sysinfoTableModel!=null) {
            for (int i=0; i<sysinfoTableModel.getRowCount(); i++) {
                ((SysInfoRow)sysinfoTableModel.getRowAt(i)).resetLanguage();
            }
        }
        int unusedCount = 0;

        super.languageHasChanged();
    }

    /*
     * KvtUserManagerListener
     *
     */
    public void userAccessHasChanged(){

        hostDoubleClickTime=0;
        vncDoubleClickTime=0;
        KvtProgressMonitor.closeProgressMonitor();
        // Skipped while this controller is itself switching users, because the models are
        // refreshed when that operation finishes.
        if( !blockEvent ){
            userTableModel=null;
            KvtVisModel model=getVisModel();
            // The user box stays enabled with local user management, otherwise only while auto
            // login is inactive.
            if (model.getVisItem(USER)!=null) model.getVisItem(USER).setEnabled(LOCAL_USER_MANAGEMENT || !KvtAutoLoginAdministrator.IsActive());
            // By operator precedence this reads: (not the default user, and the start user is not
            // logged in when StartUserOnLogout is set, and local management) or (no local
            // management and auto login inactive).
            if (model.getVisItem(LOGOUT)!=null) model.getVisItem(LOGOUT).setEnabled(!( getCurrentUser() instanceof DefaultUser)
                                                                 && (!START_USER_ON_LOGOUT || !startUserIsLoggedIn())
                                                                 && LOCAL_USER_MANAGEMENT || !LOCAL_USER_MANAGEMENT && !KvtAutoLoginAdministrator.IsActive());
            checkUserStates();
            fireVisModelChanged();
            fireCommandModelChanged();
            AbstractUser user=getCurrentUser();
            if (user!=null) {
                // The admin menu is first disabled and then enabled only for administrators.
                getCommandModel().setCommandEnabled(MENU_ADMIN,false);
                getCommandModel().setCommandEnabled(MENU_ADMIN, user.isAdmin());
            }
        }
        // notify IO Mon - maybe user has to get Write Permission
        KvMask mask = KvFrame.getInstance().getMaskInstance("com.garravan.kemro.kvs.diag.iomon.IOMon");
        if( mask instanceof IOMon ){
            AbstractUser currentUser= getCurrentUser();
            ( (IOMon)mask ).setForceEnabled( (currentUser != null)
                    && currentUser.hasWritePermission()
                    && ( currentUser.getUserLevel() >= 15 ) );
        }
    }

    /**
     * Runs on every poll, so it fires change events only when an enabled or visible state actually
     * differs from what is shown.
     */
    private void checkUserStates() {
        if (actualVisModel==0) {

            // Without local user management the user box and logout follow the auto login state;
            // the condition is true only when the box state disagrees with it.
            if (!LOCAL_USER_MANAGEMENT) {
                KvtVisItem useritem = getVisModel().getVisItem(USER);
                if (useritem != null && ((useritem.isEnabled() && KvtAutoLoginAdministrator.IsActive())
                        || (!useritem.isEnabled() && !KvtAutoLoginAdministrator.IsActive()))) {
                    getVisModel().getVisItem(USER).setEnabled(!KvtAutoLoginAdministrator.IsActive());
                    fireVisItemChanged(useritem, KvtChangedEvent.STATE);
                    useritem = getVisModel().getVisItem(LOGOUT);
                    if (useritem != null)
                        useritem.setEnabled(!(getCurrentUser() instanceof DefaultUser)
                                && (!START_USER_ON_LOGOUT || !startUserIsLoggedIn())
                                && LOCAL_USER_MANAGEMENT || !LOCAL_USER_MANAGEMENT && !KvtAutoLoginAdministrator.IsActive());
                    fireVisItemChanged(useritem, KvtChangedEvent.STATE);
                }
            }
            AbstractUser user=getCurrentUser();
            if( user != null ){
                boolean enable = true;
                // Write access must be allowed by user config entry 2 for a local station or entry
                // 4 for a remote one; if reading the config fails, enable stays true.
                boolean isLocalStation = ((UserManager)getUserManager()).isLocalStation();
                try {
                    if (isLocalStation) {
                        enable = ((UserManager)getUserManager()).getUserConfig()[2] > 0;
                    } else {
                        enable = ((UserManager)getUserManager()).getUserConfig()[4] > 0;
                    }
                } catch (Exception e) {}
                // The default user never gets write access; others get it when they already hold
                // it or when no user holds it at all.
                enable = enable && !(user instanceof DefaultUser)
                                && (user.hasWritePermission()
                                || !existsWriteUser());

                // CONTROL follows WRITE here, and only when the write state changed.
                if (getVisModel().getVisItem(WRITE) != null && enable!=getVisModel().getVisItem(WRITE).isEnabled()) {
                    getVisModel().getVisItem(WRITE).setEnabled(enable);
                    fireVisItemChanged(WRITE,KvtChangedEvent.STATE);

                    if (getVisModel().getVisItem(CONTROL)!=null) {
                        getVisModel().getVisItem(CONTROL).setEnabled(enable);
                        fireVisItemChanged(CONTROL,KvtChangedEvent.STATE);
                    }
                }

                KvtVisItem item = getVisModel().getVisItem(CONTROL);

                // With control rights enabled, CONTROL can be set only while no user holds
                // control, and it and its label become visible; otherwise both are hidden.
                if (KvtControlPermission.controlRightsEnabled() && item!=null) {

                    boolean existsControlUser = KvtControlPermission.existsControlUser();

                    // Re-evaluates when the enabled state still matches the presence of a control
                    // user, or when the default user sees an enabled CONTROL item.
                    if (existsControlUser==item.isEnabled() || (user instanceof DefaultUser && item.isEnabled())) {
                        item.setEnabled(!KvtControlPermission.existsControlUser() && enable);
                        fireVisItemChanged(CONTROL, KvtChangedEvent.ALL);
                    }
                    if (!item.isVisible()) {
                        item.setVisible(true);
                        getVisModel().getVisItem("KvtMaintenanceController.label.controlPermissionText").setVisible(true);
                        fireVisItemChanged("KvtMaintenanceController.label.controlPermissionText",KvtChangedEvent.STATE);
                        fireVisItemChanged(CONTROL,KvtChangedEvent.STATE);
                    }
                } else if (item!=null && getVisModel().getVisItem(CONTROL).isVisible()){
                    getVisModel().getVisItem(CONTROL).setVisible(false);
                    getVisModel().getVisItem("KvtMaintenanceController.label.controlPermissionText").setVisible(false);
                    fireVisItemChanged("KvtMaintenanceController.label.controlPermissionText",KvtChangedEvent.ALL);
                    fireVisItemChanged(CONTROL,KvtChangedEvent.ALL);
                }
            }
        } else
        if (actualVisModel==1) {
            activeUserTableModel=null;
            getActiveUserModel();
            fireVisItemChanged(USERTABLE,KvtChangedEvent.MODEL);
        }
    }

    /**
     * Opens the catalog client on the first call and reads the pool size and the TC.INFO
     * directory; any exception is swallowed and the gauge keeps its last text.
     */
    private void checkTCMem() {
        try {
            if (catalogClient==null) {
                //get host name
                String host = KvtSystem.getHostName();
                //get catalogue client
                catalogClient = UosService.getInstance().getCatalogClient(host);
                if( catalogClient!=null ){
                    int rootHdl = catalogClient.uosCatGetRoot();
                    cataogDirInfo = catalogClient.uosDirGet(rootHdl, "TC");
                    // A handle of 0 means the directory is missing; then the pool size stays 0
                    // and, for TC.INFO, nothing is read later.
                    if (cataogDirInfo.getHdl()!=0) {
                        catalogPoolSize = (catalogClient.uosDirReadInt(cataogDirInfo.getHdl(),"poolSize")).getValue();
                    }
                    cataogDirInfo = catalogClient.uosDirGet(rootHdl, "TC.INFO");
                    if (cataogDirInfo.getHdl()==0) {
                        cataogDirInfo = null;
                    }
                }
            }
            if (cataogDirInfo!=null) {
                int x=0;
                // The used memory is the 32-bit int in bytes 12 to 15 of the returned "system"
                // block.
                byte re[] =  ((catalogClient.uosDirGetValue(cataogDirInfo.getHdl(), 14*4, "system", catalogExchangeValue)).getValue());
                // The firmware flag picks big-endian order; otherwise the same bytes are read
                // little-endian. Example: pool size 1000000 gives a divisor of 10000, and 250000
                // bytes used show as "25 %".
                if (isRunningOnCp230) {
                    int i = (re[12]<<24)&0xff000000;
                    i+=(re[13]<<16)&0x00ff0000;
                    i+=(re[14]<<8)&0x0000ff00;
                    i+=(re[15])&0x000000ff;
                    // A pool size below 100 makes the divisor 0; the division then throws and the
                    // catch leaves the gauge unchanged.
                    x = i / (catalogPoolSize/100);
                } else {
                    int i = (re[15]<<24)&0xff000000;
                    i+=(re[14]<<16)&0x00ff0000;
                    i+=(re[13]<<8)&0x0000ff00;
                    i+=(re[12])&0x000000ff;
                    x = i / (catalogPoolSize/100);
                }
                // Fires an update only when the percentage text changes, which keeps the
                // six-second poll quiet.
                String infoOld = tcMemoryInfo;
                tcMemoryInfo = ""+x + " %";
                if (!tcMemoryInfo.equals(infoOld)) {
                    if (getVisItem(TC_MEM)!=null) {
                        fireVisItemChanged(TC_MEM,KvtChangedEvent.VALUE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     *
     * private method to start or stop performance monitoring
     *
     *
     */
    private void startPerformaceMonitoring(boolean start) {
        if (start) {
            // The task service is fetched, registered and configured once; later calls only start
            // it.
            if (hts==null) {
                hts = HmiTaskService.getService();
                hts.addTaskListener(this);
                hts.setCycleTime(3000);
                hts.setInit();
            }
            hts.start();
            // The refresh group is built and registered once; if the interpreter item is missing,
            // the group is still added with no elements.
            if (tcRefreshGrp==null) {
                tcRefreshGrp = new KCatGroup();
                HmiIOService service = HmiIOService.getService();
                if (service!=null) {
                    KCatSInt32Obj obj = null;
                    try {
                        obj = (KCatSInt32Obj)service.getIOItem(0,"TC.INFO.performance.interpreter.timeActiveRate");
                        obj.addListener(this);
                        tcRefreshGrp.add(obj);
                    }catch (Exception e) {}
                    tcRefreshGrp.addListener(this);

                    tcRefreshId = service.addGroup(tcRefreshGrp);
                    // Pushes the current rate into the gauge at once instead of waiting for the
                    // first refresh.
                    if (obj!=null) valueChanged(new ValueChangedEvent(obj));
                }
            }
            // Started on every call, also when the group was registered earlier.
            HmiIOService.getService().startGroup(tcRefreshId);
        } else {
            if (hts!=null) {
                hts.stop();
            }
            // Stops the group only when a real id was registered; the task service is stopped
            // whenever it exists.
            if (tcRefreshId>0) {
                HmiIOService.getService().stopGroup(tcRefreshId);
            }
        }
    }

    /**
     * Writes write to the variable and returns null when write is non-null, otherwise reads and
     * returns its value; an unknown path or any failure also returns null, and write failures are
     * logged as warnings.
     */
    private static Object getSetKVariable(String path, Object write) {
        KVariable var;
        try {
            var = HmiVariableService.getService().getVariable(path);
            if( var != null) {
                if (write!=null) {
                    try {
                        HmiVariableService.getService().writeValidValue(var, write);
                    } catch (Exception e) {
                        KvtLogger.warn(KvtMaintenanceController.class, "Exception while writing back value:" + e.getMessage());
                    }
                    return null;
                } else {
                    HmiVariableService.getService().readValue(var);
                    return var.getValue();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Registers the variable for change events with this controller and reads its first value; an
     * unknown path returns null, so the caller leaves it out of the group.
     */
    private KVariable createKVariable(String path) {
        KVariable var = null;
        try {
            var = HmiVariableService.getService().getVariable(path);
            if( var != null) {
                var = HmiVariableService.registerVariable(path, this);
                HmiVariableService.getService().readValue(var);
            }
        } catch (Exception e) {
        }
        return var;
    }

    /**
     * @see KvCommandListener#executeCommand
     * @param commandKey the current command
     */
    public void executeCommand( String commandKey ){
        // The settings page uses the same device-dependent key choice as the constructor.
        if (MENU_LOGIN.equalsIgnoreCase(commandKey)) {
            if (KvtSystem.SMALL_SCREEN_DEVICE) {
                setVisModelKey(stripPath(getClass().getName()+"_T20"));
            } else
            if (KvtSystem.IS_KEMOTION) {
                setVisModelKey(stripPath(getClass().getName()+"_kemotion"));
            } else {
                setVisModelKey(stripPath(getClass().getName()));
            }
            actualVisModel = 0;
        } else if (MENU_USERS.equalsIgnoreCase(commandKey)) {
            setVisModelKey(stripPath(getClass().getName())+"_Users");
            actualVisModel = 1;
        } else if (MENU_ADMIN.equalsIgnoreCase(commandKey)) {
            // The admin layout gains a "VPL2" suffix under the new renderer toolkit.
            String key = "_Admin";
            if (KvtSystem.isNewRendererToolkit()) {
                key += "VPL2";
            }
            setVisModelKey(stripPath(getClass().getName())+key);
            actualVisModel = 2;
        } else if (MENU_SYSTEM.equalsIgnoreCase(commandKey) || MENU_NETWORK.equalsIgnoreCase(commandKey)) {
            // The network layout is picked by the Windows config flag first, then by the system
            // type, and otherwise the plain system layout is used.
            if (WINDOWS_NETWORK_MASK) {
                setVisModelKey(stripPath(getClass().getName())+"_SystemWindows");
            } else if (KvtSystem.IS_KEMOTION) {
                setVisModelKey(stripPath(getClass().getName())+"_SystemMultiHost");
            } else {
                setVisModelKey(stripPath(getClass().getName())+"_System");
            }
            actualVisModel = 3;
        } else if (MENU_VERSION.equalsIgnoreCase(commandKey)) {
            setVisModelKey(stripPath(getClass().getName())+"_Version");
            actualVisModel = 4;
        } else if (MENU_REPORT.equalsIgnoreCase(commandKey)) {
            setVisModelKey(stripPath(getClass().getName())+"_Reset");
            actualVisModel = 5;
            // Report and system info share slot 5, so switching from system info to report drops
            // the cached model.
            if (m_showSystemInfo) {
                visModels[actualVisModel]=null;
            }
            m_showSystemInfo = false;
        } else if (MENU_SYSINFO.equalsIgnoreCase(commandKey)) {
            setVisModelKey(stripPath(getClass().getName())+"_SysInfo");
            actualVisModel = 5;
            if (!m_showSystemInfo) {
                visModels[actualVisModel]=null;
            }
            m_showSystemInfo = true;
        } else if ("KvtMaintenanceController.menu.disconnect".equalsIgnoreCase(commandKey)) {
            // A throwaway vis item carrying the button key lets the menu entry reuse the button's
            // confirmation and action code in setData.
            KvtVisItem item = new KvtVisItem(this);
            item.setKey(MENU_DISCONNECT);
            setData(item, null);
        } else if ("KvtMaintenanceController.menu.restart".equalsIgnoreCase(commandKey)) {
            KvtVisItem item = new KvtVisItem(this);
            item.setKey(MENU_RESTART_HMI);
            setData(item, null);
        } else if (MENU_LOCK.equalsIgnoreCase(commandKey)) {
            // The locker opens its countdown dialog and runs by itself; no reference is kept.
            ScreenLocker locker = new ScreenLocker(this);
        }
        // Runs after every command, so leaving page 3 or 5 always stops the related monitoring.
        startPerformaceMonitoring(actualVisModel==3);
        //Model wird neu gezeichnet
        fireVisModelChanged();
        startSysInfoMonitor(actualVisModel==5);
    }

    /**
     * Starts the poller, returns to the settings page through the login menu command and registers
     * the listeners; any failure is printed and userAccessHasChanged still runs afterwards.
     */
    public void onShowMask() {
        try {
            hostDoubleClickTime=0;
            vncDoubleClickTime=0;
            super.onShowMask();
            //create PollThread
            if( pollThread == null )
                pollThread = new PollThread(this, this);
            // Executing the login menu command shows page 0 on every display of the mask.
            getCommandModel().getKvtCommandItem(MENU_LOGIN).executeCommand();
            //add listener
            HmiSystemService.getService().addTimeChangedListener(this);

            startPerformaceMonitoring(actualVisModel==3);

            startSysInfoMonitor(actualVisModel==5);

            reloadUserInfo();
            KvtSystem.Host.setHostListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        userAccessHasChanged();
    }

    /**
     * Stops system info, performance monitoring and the poller and removes the time and host
     * listeners; failures in the cleanup are ignored.
     */
    public void onHideMask() {
        hostDoubleClickTime=0;
        vncDoubleClickTime=0;
        super.onHideMask();

        startSysInfoMonitor(false);

        try{
            startPerformaceMonitoring(false);

            if( pollThread != null ){
                pollThread.stop = true;
                pollThread.interrupt();
                pollThread = null;
            }
            //unregister TimeChangedListener
            ((HmiService)HmiSystemService.getService()).removeListener(
                    TimeChangedListener.class, this);
            KvtSystem.Host.setHostListener(null);
        }catch(Exception ex){
            //no handling for this exception
        }

    }

    /**
     * @see KvtVisModel#setData(KvtVisItem, Object)
     */
    public void setData( KvtVisItem item, Object data ) {
        if (item==null)
            return;
        String key = (String) item.getKey();
        // A second click on the same VNC entry opens the IP dialog, but only when the host's mask
        // level does not exceed the current user's level.
        if (VNC_LIST.equalsIgnoreCase(key) && data instanceof KvtSelection) {
            boolean enableUserLevel = false;
            Object obj = VncListModel.getModel().getActualValue();
            if (obj instanceof KvtVncMaskController.VncHost) {
                enableUserLevel = (((KvtVncMaskController.VncHost)obj).getMaskLevel()
                                                                    <=getCurrentUser().getUserLevel());
            }
            // A double click needs two clicks within DOUBLE_CLICK_SPEED ms but more than 200 ms
            // apart; example: clicks at t and t+150 do not count, at t and t+300 they do when that
            // speed is above 300.
            boolean isDoubleClick = ((vncDoubleClickTime + KvtSystem.DOUBLE_CLICK_SPEED) > System.currentTimeMillis()
                     && System.currentTimeMillis()-vncDoubleClickTime >200);
            // A confirmed edit stores the new address, reloads the list and returns early with the
            // double-click time cleared.
            if (enableUserLevel && VncListModel.getModel().getSelectedIndex()==((KvtSelection)data).getSel() && isDoubleClick) {
                KvtVncMaskController.VncHost host = (KvtVncMaskController.VncHost)VncListModel.getModel().getActualValue();
                if (host!=null) {
                    String ip = KvtIpDialogController.enterIpAndPort(host.getIP());
                    if (ip!=null) {
                        vncDoubleClickTime=0;
                        host.setIP(ip);
                        VncListModel.getModel().update();
                        fireVisItemChanged(VNC_LIST,KvtChangedEvent.ALL);
                        return;
                    }
                }
            }
            // Any other click is recorded as a first click and becomes the new selection.
            vncDoubleClickTime = System.currentTimeMillis();
            VncListModel.getModel().setSelectedIndex(((KvtSelection)data).getSel());
            checkVncMenues();
        } else if (VNC_FULLSCREEN.equalsIgnoreCase(key)) {
            Object obj = VncListModel.getModel().getActualValue();
            if (obj instanceof KvtVncMaskController.VncHost &&  data instanceof Boolean) {
                ((KvtVncMaskController.VncHost)obj).setFullScreen(((Boolean)data).booleanValue());
            }
        } else if (VNC_SCALE.equalsIgnoreCase(key)) {
            Object obj = VncListModel.getModel().getActualValue();
            if (obj instanceof KvtVncMaskController.VncHost &&  data instanceof Boolean) {
                ((KvtVncMaskController.VncHost)obj).setScaled(((Boolean)data).booleanValue());
            }
        } else if (VNC_MASK_LEVEL.equalsIgnoreCase(key)) {
            // Maps the chosen list position back to a user level through VisLevel.
            Object obj = VncListModel.getModel().getActualValue();
            if (obj instanceof KvtVncMaskController.VncHost && data instanceof KvtSelection) {
                ((KvtVncMaskController.VncHost)obj).setMaskLevel(VisLevel.visLevelForEntry(((KvtSelection)data).getSel()));
            }
        } else if (VNC_TITLE.equalsIgnoreCase(key)) {
            Object obj = VncListModel.getModel().getActualValue();
            if (obj instanceof KvtVncMaskController.VncHost && data instanceof String) {
                ((KvtVncMaskController.VncHost)obj).setTitle((String)data);
            }
        } else if (VNC_UP.equalsIgnoreCase(key)) {
            VncListModel.getModel().moveUp();
            checkVncMenues();
            fireVisItemChanged(VNC_LIST,KvtChangedEvent.MODEL);
        } else if (VNC_DOWN.equalsIgnoreCase(key)) {
            VncListModel.getModel().moveDown();
            checkVncMenues();
            fireVisItemChanged(VNC_LIST,KvtChangedEvent.MODEL);
        } else if (VNC_REMOVE.equalsIgnoreCase(key) && VncListModel.getModel().getSelectedIndex()>=0) {
            KvtControllerResponseListener l = new KvtControllerResponseListener() {
                public boolean respond( Object chooser, Object selected ) {
                    if( "OK".equals(selected) ){
                        VncListModel.getModel().remove();
                        checkVncMenues();
                        fireVisItemChanged(VNC_LIST,KvtChangedEvent.MODEL);
                    }
                    return true;
                }
            };
            String title = getTranslationText("KvtMaintenanceController.msg.titleDeleteHost");
            String msg = getTranslationText("KvtMaintenanceController.msg.deleteHost")+" "+
                            VncListModel.getModel().getActualValue().toString()+" ?";

            KvtDialogFactory.openDialog(  new KvtMessageDialogController(l, title, msg, null, KvtMessageDialogController.MESSAGE_QUESTITION, KvtMessageDialogController.OK_CANCEL)  );

        } else if (VNC_ADD.equalsIgnoreCase(key)) {
            String ip = KvtIpDialogController.enterIpAndPort(KvtSystem.getHostName());
            if (ip!=null) {
                VncListModel.getModel().addHostname(ip,ip,false,false,0);
                fireVisItemChanged(VNC_LIST,KvtChangedEvent.MODEL);
            }
        } else if (HOST_SELECT.equalsIgnoreCase(key)) {
            // The value must be a Boolean; it switches the robot selection mask on or off.
            KvtSystem.showRobotSelectionMask(((Boolean)data).booleanValue());
        } else if (HOST_ADD.equalsIgnoreCase(key)) {
            String ip = KvtIpDialogController.enterIp(KvtSystem.getHostName());
            if (ip!=null) {
                HostListModel.getModel().addHostname(ip);
                fireVisItemChanged(HOST_LIST,KvtChangedEvent.MODEL);
            }
        } else if (HOST_LIST.equalsIgnoreCase(key) && data instanceof KvtSelection) {
            boolean isDoubleClick = ((hostDoubleClickTime + KvtSystem.DOUBLE_CLICK_SPEED) > System.currentTimeMillis()
                     && System.currentTimeMillis()-hostDoubleClickTime >200);
            if (HostListModel.getModel().getSelectedIndex()==((KvtSelection)data).getSel()
                            && HostListModel.getModel().isSelectionEditable() && isDoubleClick) {
                KvtSystem.Host host = (KvtSystem.Host)HostListModel.getModel().getActualValue();
                String ip = KvtIpDialogController.enterIp(host.getIP());
                if (ip!=null) {
                    hostDoubleClickTime=0;
                    host.setIP(ip);
                    HostListModel.getModel().update();
                    fireVisItemChanged(HOST_LIST,KvtChangedEvent.ALL);
                    return;
                }
            }
            hostDoubleClickTime = System.currentTimeMillis();
            HostListModel.getModel().setSelectedIndex(((KvtSelection)data).getSel());
            checkHostMenues();
        } else if (HOST_UP.equalsIgnoreCase(key)) {
            HostListModel.getModel().moveUp();
            checkHostMenues();
            fireVisItemChanged(HOST_LIST,KvtChangedEvent.MODEL);
        } else if (HOST_DOWN.equalsIgnoreCase(key)) {
            HostListModel.getModel().moveDown();
            checkHostMenues();
            fireVisItemChanged(HOST_LIST,KvtChangedEvent.MODEL);
        } else if (HOST_REMOVE.equalsIgnoreCase(key) && HostListModel.getModel().getSelectedIndex()>=0) {
            KvtControllerResponseListener l = new KvtControllerResponseListener() {
                public boolean respond( Object chooser, Object selected ) {
                    if( "OK".equals(selected) ){
                        HostListModel.getModel().remove();
                        checkHostMenues();
                        fireVisItemChanged(HOST_LIST,KvtChangedEvent.MODEL);
                    }
                    return true;
                }
            };
            String title = getTranslationText("KvtMaintenanceController.msg.titleDeleteHost");
            String msg = getTranslationText("KvtMaintenanceController.msg.deleteHost")+" "+
                            HostListModel.getModel().getActualValue().toString()+" ?";

            KvtDialogFactory.openDialog(  new KvtMessageDialogController(l, title, msg, null, KvtMessageDialogController.MESSAGE_QUESTITION, KvtMessageDialogController.OK_CANCEL)  );
        } else if (CONTROL.equalsIgnoreCase(key) && data instanceof Boolean) {
            AbstractUser actUser = getCurrentUser();
            if (actUser!=null && !actUser.hasWritePermission() && ((Boolean)data).booleanValue()) {
                KvtControlPermission.getControlRights(((Boolean)data).booleanValue(),false);
                setData(getVisItem(WRITE),Boolean.TRUE);
            } else {
                String title = getTranslationText("KvtMaintenanceController.locker.text");
                String txt = getTranslationText("KvtMaintenanceController.label.controlPermissionText");
                if (actUser!=null && !actUser.hasWritePermission()) {
                    KvtProgressMonitor.showProgressMonitor(title, txt, 0, 5000);
                }
                KvtControlPermission.getControlRights(((Boolean)data).booleanValue(),true);
            }
            fireVisItemChanged(item,KvtChangedEvent.ALL);
        } else
        if (key.equalsIgnoreCase(USER) && data instanceof KvtSelection) {
            enterPasswordUser = (AbstractUser)((KvDefaultListModel)getUserModel()).getData(((KvtSelection)data).getSelection());
            if (!enterPasswordUser.equals(getCurrentUser())) {
                KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(this);
            }
        } else
        if (key.equalsIgnoreCase(WRITE)) {
            String title = getTranslationText("KvtMaintenanceController.locker.text");
            String txt = getTranslationText("KvtMaintenanceController.label.writePermissionText");
            KvtProgressMonitor.showProgressMonitor(title, txt, 0, 5000);
            AbstractUser actUser = getCurrentUser();
            if (actUser == null) {
                fireVisModelChanged();
            } else if (actUser.hasWritePermission() ^ ((Boolean)data).booleanValue()) {
                // blockEvent suppresses the model rebuild triggered by the relogin; it is cleared
                // in both the failure path and the normal path.
                blockEvent=true;
                try {
                    //reset password
                    actUser.setPassword(actUser.getPassword());
                    KvsUserManager manager = getUserManager();
                    //now write permission is changed
                    if (manager instanceof KvtUserManager) {
                        ((KvtUserManager)manager).changeUser(actUser,((Boolean)data).booleanValue());
                    } else {
                        ((UserManager)manager).logoutCurrentUser();
                        ((UserManager)manager).loginUser(actUser, ((UserManager)manager).isLocalStation(), true, ((Boolean)data).booleanValue());
                    }
                } catch (Exception e){
                    blockEvent=false;
                    fireVisModelChanged();
                }
                blockEvent=false;
            }
        } else
        if (key.equalsIgnoreCase(ADMINTABLE)) {
            if (data instanceof Object[] && ((Object[])data).length>1) {
                selectedUser = ((AdminRow)((KvtDefaultTableModel)getDataModel(item)).getRowAt(((Integer)((Object[])data)[0]).intValue())).user;
            } else {
                selectedUser = null;
            }
            if (getVisModel().getVisItem(SELECTED_USER)!=null) {
                fireVisItemChanged(SELECTED_USER,KvtChangedEvent.VALUE);
            }
            checkAdminMenu();
        } else if (key.equalsIgnoreCase(EDIT)) {
            fireOpenDialog(new KvtUserEditDialogController(this,selectedUser));
        } else if (key.equalsIgnoreCase(NEW)) {
            fireOpenDialog(new KvtUserEditDialogController(this,null));
        } else if (key.equalsIgnoreCase(LANGUAGE)) {
            KvtDefaultListModel model = (KvtDefaultListModel) getDataModel(item);
            int sel = ((KvtSelection)data).getSelection();
            Locale locale = ((LocWrapper)model.getData(sel)).locale;
            //set language
            Locale.setDefault(locale);
            LanguageManager.sharedInstance().setDefaultDateLocale(locale);
            KvFrame.getInstance().setLanguage(locale);
            fireCommandModelChanged();
        } else if (key.equalsIgnoreCase(DELETE)) {
            String title = getTranslationText("KvtUserEditDialogController.title.del");
            KvtMessageDialogController contr = new KvtMessageDialogController(this,title,selectedUser.getName(),KvtMessageDialogController.MESSAGE_QUESTITION,KvtMessageDialogController.OK_CANCEL);
            isDeleteRequest=true;
            fireOpenDialog(contr);
        } else if (DISPLAY_LOCKBUTTON.equalsIgnoreCase(key)){
            ScreenLocker locker = new ScreenLocker(this);
        } else if (SCREEN_LOCK_BOX.equalsIgnoreCase((String)item.getKey()) && data instanceof KvtSelection) {
            if (!ScreenSaver.setSelection((KvtSelection)data)) {
                fireVisItemChanged(SCREEN_LOCK_BOX,KvtChangedEvent.VALUE);
            }
        } else if (data!=null && (key.equalsIgnoreCase(DATE) || key.equalsIgnoreCase(TIME))) {
            try {
                HmiSystemService.getService().setDateTime((Date)data);
            } catch  (Exception ex) {
                KvMessageDialog.showException(ex,false,null);
            }
        } else if (MENU_EXPORT_HMI.equalsIgnoreCase(key)) {
            KvtTransferAssistant.getInstance().exportHMILog(this);
        } else if (MENU_CREATE_HMI_REPORT.equalsIgnoreCase(key)) {
            KvtStarrepCreator.openCreateHmiReportDialog(this);
        } else if (MENU_EXPORT_HMI_REPORT.equalsIgnoreCase(key)) {
            String filename = KvtStarrepCreator.getLatestHmiReport();
            if (filename!=null) {
                KvtTransferAssistant.getInstance().exportHmiReports(this,filename);
            }
        } else if (MENU_EXPORT.equalsIgnoreCase(key)) {
            fireOpenDialog(new KvtTransferReportDialogController());
        } else if (MENU_CREATE.equalsIgnoreCase(key)) {
            KvtStarrepCreator.openStarrepDialog(this);
        } else if( MENU_RESTART_PLC.equalsIgnoreCase(key) ) {
            KvtControllerResponseListener l = new KvtControllerResponseListener() {
                public boolean respond( Object chooser, Object selected ) {
                    if( "OK".equals(selected) ){
                        if (writeUOSEntryChecked("System", "ServiceFlag1", -826671087)) {
                            KvtLogger.info(this, "SoftRestart");
                        }
                    }
                    return true;
                }
            };

            String title = getTranslationText("KvtMaintenanceController.msg.titleResetControl");
            String msg = getTranslationText("KvtMaintenanceController.msg.resetControl");

            KvtDialogFactory.openDialog(  new KvtMessageDialogController(l, title, msg, null, KvtMessageDialogController.MESSAGE_QUESTITION, KvtMessageDialogController.OK_CANCEL)  );
        } else
        if( MENU_RESTART_SYSTEM.equalsIgnoreCase(key) ) {
            KvtControllerResponseListener l = new KvtControllerResponseListener() {
                public boolean respond( Object chooser, Object selected ) {
                    if( "OK".equals(selected) ){
                        if (writeUOSEntryChecked("System", "ServiceFlag1", -826671086)) {
                            KvtLogger.info(this, "Restart");
                        }
                    }
                    return true;
                }
            };

            String title = getTranslationText("KvtMaintenanceController.msg.titleResetSystem");
            String msg = getTranslationText("KvtMaintenanceController.msg.resetSystem");

            KvtDialogFactory.openDialog(  new KvtMessageDialogController(l, title, msg, null, KvtMessageDialogController.MESSAGE_QUESTITION, KvtMessageDialogController.OK_CANCEL)  );
        } else
        if( MENU_RESTART_HMI.equalsIgnoreCase(key) ) {
            KvtControllerResponseListener l = new KvtControllerResponseListener() {
                public boolean respond( Object chooser, Object selected ) {
                    if( "OK".equals(selected) ){
                        KvtMainTeachView.getMainTeachViewInstance().restart();
                        KvtLogger.info(this, "HMI Restart");
                    }
                    return true;
                }
            };

            String title = getTranslationText("KvtMaintenanceController.msg.titleResetHMI");
            String msg = getTranslationText("KvtMaintenanceController.msg.resetHMI");

            KvtDialogFactory.openDialog(  new KvtMessageDialogController(l, title, msg, null, KvtMessageDialogController.MESSAGE_QUESTITION, KvtMessageDialogController.OK_CANCEL)  );
        } else
        if( MENU_SHUTDOWN_SYSTEM.equalsIgnoreCase(key) ) {
            KvtControllerResponseListener l = new KvtControllerResponseListener() {
                public boolean respond( Object chooser, Object selected ) {
                    if( "OK".equals(selected) ){
                        if (writeUOSEntryChecked("System", "ServiceFlag1", -826671085)) {
                            KvtLogger.info(this, "Shutdown");
                        }
                    }
                    return true;
                }
            };

            String title = getTranslationText("KvtMaintenanceController.msg.titleShutdownSystem");
            String msg = getTranslationText("KvtMaintenanceController.msg.shutdownSystem");

            KvtDialogFactory.openDialog(  new KvtMessageDialogController(l, title, msg, null, KvtMessageDialogController.MESSAGE_QUESTITION, KvtMessageDialogController.OK_CANCEL)  );

        } else if (MENU_DISCONNECT.equalsIgnoreCase(key)) {
            try {
                writeUOSEntry("RC", "focusedKinematic", 0xffffffff);
                Runtime.getRuntime().exec("DisconnectSession.exe");
            } catch (IOException io) {
                KvtDialogFactory.openDialog(
                                            new KvtMessageDialogController(null, getTranslationText("SetupMask.msg.titleDisconnectError"),
                                            getTranslationText("SetupMask.msg.contentDisconnectError"),
                                            KvtMessageDialogController.MESSAGE_ALERT,
                                            KvtMessageDialogController.OK));
            }
        }
        else if (LOGOUT.equalsIgnoreCase(key))
        {
            KvtControlPermission.getControlRights(false,false);
            UserManager.getSharedInstance().logoutCurrentUser();
        }
        else if (SYSINFO_RESET.equalsIgnoreCase(key))
        {
            getSetKVariable(sysInfoReset,Boolean.TRUE);
        }
        else if (SYSINFO_TIMEBASE.equalsIgnoreCase(key))
        {
            // Writes the entered time base and refreshes the field with the value read back.
            getSetKVariable(sysInfoTimebase,data);
            fireVisItemChanged(SYSINFO_TIMEBASE,KvtChangedEvent.VALUE);
        }
    }

    /**
     * EDIT needs a selected user; DELETE also refuses the user that is logged in right now.
     */
    private void checkAdminMenu() {
        if (visModels[actualVisModel]!=null) {
            KvtVisItem item = visModels[actualVisModel].getVisItem(EDIT);
            if (item!=null) {
                item.setEnabled(selectedUser!=null);
                fireVisItemChanged(EDIT,KvtChangedEvent.STATE);
            }
            item = visModels[actualVisModel].getVisItem(DELETE);
            if (item!=null) {
                item.setEnabled(selectedUser!=null && !selectedUser.equals(UserManager.getSharedInstance().getCurrentUser()));
                fireVisItemChanged(DELETE,KvtChangedEvent.STATE);
            }
        }
    }

    /**
     * Works on page 3 only and expects a current user; editing and removal also require the host's
     * mask level not to exceed the user's level, while moving depends only on the position.
     */
    private void checkVncMenues() {
        if (actualVisModel==3) {
            int cnt = ((KvDefaultListModel)VncListModel.getModel()).getSize();
            int sel = VncListModel.getModel().getSelectedIndex();
            boolean enable = VncListModel.getModel().getActualValue()!=null;
            Object obj = VncListModel.getModel().getActualValue();
            boolean enableUserLevel = false;
            if (obj instanceof KvtVncMaskController.VncHost) {
                enableUserLevel = (((KvtVncMaskController.VncHost)obj).getMaskLevel()<=getCurrentUser().getUserLevel());
            }

            enableVisItem(VNC_FULLSCREEN,enable && enableUserLevel,KvtChangedEvent.ALL);
            enableVisItem(VNC_TITLE,enable && enableUserLevel,KvtChangedEvent.ALL);
            enableVisItem(VNC_MASK_LEVEL,enable && enableUserLevel,KvtChangedEvent.ALL);
            enableVisItem(VNC_SCALE,enable && enableUserLevel,KvtChangedEvent.ALL);
            enableVisItem(VNC_REMOVE,enable && enableUserLevel,KvtChangedEvent.STATE);
            enableVisItem(VNC_UP,enable && sel >0,KvtChangedEvent.STATE);
            enableVisItem(VNC_DOWN,enable && sel <cnt-1 && sel>=0,KvtChangedEvent.STATE);
            enableVisItem(VNC_ADD,true,KvtChangedEvent.STATE);
        }
    }

    /**
     * Does nothing for keys missing from the current layout; a null event changes the state
     * without notifying the view.
     */
    private void enableVisItem(String key, boolean val, KvtChangedEvent event) {

        KvtVisItem item = getVisItem(key);
        if (item!=null) {
            item.setEnabled(val);
            if (event!=null) {
                fireVisItemChanged(item,event);
            }
        }
    }
    /**
     * @see KvtVisModel#getData(KvtVisItem)
     */
    public Object getData( KvtVisItem item ) {

        String key = (String) item.getKey();

        if (HOST_SELECT.equalsIgnoreCase(key)) {
            return new Boolean(KvtSystem.showRobotSelectionMask());
        } else if (VNC_LIST.equalsIgnoreCase(key)) {
            return new KvtSelection(VncListModel.getModel().getSelectedIndex());
        } else if (VNC_FULLSCREEN.equalsIgnoreCase(key)) {
            Object obj = VncListModel.getModel().getActualValue();
            if (obj instanceof KvtVncMaskController.VncHost && ((KvtVncMaskController.VncHost)obj).isFullScreen()) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } else if (VNC_SCALE.equalsIgnoreCase(key)) {
            Object obj = VncListModel.getModel().getActualValue();
            if (obj instanceof KvtVncMaskController.VncHost && ((KvtVncMaskController.VncHost)obj).isScaled()) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } else if (VNC_TITLE.equalsIgnoreCase(key)) {
            Object obj = VncListModel.getModel().getActualValue();
            if (obj instanceof KvtVncMaskController.VncHost) {
                return ((KvtVncMaskController.VncHost)obj).getTitle();
            }
            return "";
        } else if (VNC_MASK_LEVEL.equalsIgnoreCase(key)) {
            Object obj = VncListModel.getModel().getActualValue();
            if (obj instanceof KvtVncMaskController.VncHost) {
                // Shows the position of the host's mask level in the VisLevel list, or -1 when
                // that level is not listed.
                int index = VisLevel.getIndexOfUserWithLevel(((KvtVncMaskController.VncHost)obj).getMaskLevel());
                return new KvtSelection(index);
            }
            return new KvtSelection(0);
        } else
        if (HOST_LIST.equalsIgnoreCase(key)) {
            return new KvtSelection(HostListModel.getModel().getSelectedIndex());
        } else
        if (SELECTED_USER.equalsIgnoreCase(key)) {
            if (selectedUser!=null) {
                return selectedUser.getName();
            }
            return "";
        } else
        if (USER.equalsIgnoreCase(key)) {
            // Finds the current user's position in the login list, or -1 if that user is filtered
            // out or nobody is logged in.
            AbstractUser actUser = getCurrentUser();
            if (actUser!=null) {
                int count = ((KvDefaultListModel)getUserModel()).getDataCount();
                for (int i=0; i<count; i++) {
                    if ( actUser.equals(((KvDefaultListModel)getUserModel()).getData(i))) {
                        return new KvtSelection(i);
                    }
                }
            }
            return new KvtSelection(-1);
        } else
        if (WRITE.equalsIgnoreCase(key)) {
            if (getCurrentUser()!=null && getCurrentUser().hasWritePermission()) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } else
        if (CONTROL.equalsIgnoreCase(key)) {
            if (KvtControlPermission.controlRightsEnabled() && KvtControlPermission.hasControlRights()) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } else	if (LANGUAGE.equalsIgnoreCase(key)) {
            Locale locale = Locale.getDefault();
            KvtDefaultListModel model = (KvtDefaultListModel) getDataModel(item);
            for (int i=0;i<model.getSize();i++) {
                LocWrapper loc = (LocWrapper)model.getData(i);
                if (loc.locale.getLanguage().equals(locale.getLanguage())) {
                    return new KvtSelection(i);
                }
            }
            return new KvtSelection(-1);
        } else if (LEVEL.equalsIgnoreCase(key)) {
            AbstractUser actUser = getCurrentUser();
            if (actUser!=null) {
                return new Integer(actUser.getUserLevel());
            }
            return null;
        } else
        if ( DATE.equalsIgnoreCase(key) || TIME.equalsIgnoreCase(key)) {
            return date;
        } else if (DEVICE.equalsIgnoreCase(key)) {
            return KvtSystem.getDeviceIP();
        } else if (HOST.equalsIgnoreCase(key)) {
            return getHostIP();
        } else if (TC_MEM.equalsIgnoreCase(key)) {
            return tcMemoryInfo;
        } else if (TOTAL_PERF.equalsIgnoreCase(key)) {
            return systemPerformance;
        } else if (TC_PERF.equalsIgnoreCase(key)) {
            return tcPerformance;
        } else if (key.equalsIgnoreCase(CONTROL_OWNER_DEV)) {
            String owner = KvtControlPermission.getOwnerId();
            if (owner != null) {
                int index = owner.indexOf("_");
                if (index>0) {
                    String id = owner.substring(index+1);
                    index = id.indexOf("_");
                    if (index>0) {
                        String device = id.substring(index+1);
                        String type = id.substring(0,index);
                        return device +" ("+type+")";
                    } else {
                        return id;
                    }
                } else if (owner.trim().length()>0) {
                    return owner;
                }
            }
            return "";
        } else if (key.equalsIgnoreCase(CONTROL_OWNER_IP)) {
            String owner = KvtControlPermission.getOwnerId();
            if (owner != null) {
                 int index = owner.indexOf("_");
                 if (index>0) {
                     return owner.substring(0,index);
                 } else if (owner.trim().length()>0) {
                     return owner;
                 }
             }
             return "";
        } else if(key.startsWith("KvtMaintenanceController.CAT.")){
            String path = key.substring("KvtMaintenanceController.CAT.".length());
            readDuerrCatConfig();
            if(path.startsWith(PREFIX_ADAPTER)){
                String k = path.substring(PREFIX_ADAPTER.length()+1);
                int index = -1;
                try{
                    index = Integer.parseInt(path.substring(PREFIX_ADAPTER.length(), PREFIX_ADAPTER.length()+1));
                }catch(Exception ex){
                }
                if(index == 0) {
                    index = CAT_REPLACEMENT_INT_0;
                } else if(index == 1) {
                    index = CAT_REPLACEMENT_INT_1;
                } else {
                    return "";
                }

                path = PREFIX_ADAPTER + index + k;
            }
            return readCatEntry(path);
        } else if (SCREEN_LOCK_BOX.equalsIgnoreCase((String)item.getKey())) {
            return ScreenSaver.getSelection();
        } else if (SYSINFO_CYCLE_TIME.equalsIgnoreCase((String)item.getKey())) {
            return getSetKVariable(sysInfoCyletime,null);
        } else if (SYSINFO_MAX_UPDATE.equalsIgnoreCase((String)item.getKey())) {
            return getSetKVariable(sysInfoMaxUpdate,null);
        } else if (SYSINFO_TIMEOUTS.equalsIgnoreCase((String)item.getKey())) {
            return getSetKVariable(sysInfoTimeouts,null);
        } else if (SYSINFO_TIMEBASE.equalsIgnoreCase((String)item.getKey())) {
            return getSetKVariable(sysInfoTimebase,null);
        }
        return super.getData(item);
    }

    /**
     * Adapter prefix and the two mapped adapter indexes; a null prefix means the adapter lookup
     * has not run since the last disconnect, and -1 means no such adapter was found.
     */
    private String PREFIX_ADAPTER = null;
    private int CAT_REPLACEMENT_INT_0 = -1;
    private int CAT_REPLACEMENT_INT_1 = -1;

    /**
     * Scans System.OS.Adapter:0, 1, ... until a device name reads empty, and stores the indexes of
     * the first two whose name does not start with "tap"; it runs only while the prefix is null.
     */
    private void readDuerrCatConfig(){
        if(PREFIX_ADAPTER == null){
            PREFIX_ADAPTER = "System.OS.Adapter:";

            CAT_REPLACEMENT_INT_0 = -1;
            CAT_REPLACEMENT_INT_1 = -1;
            int index = 0;
            String key = readCatEntry(PREFIX_ADAPTER + index + ".deviceName");

            while(key != null && key.length() > 0){
                if(!key.toLowerCase().startsWith("tap")){
                    if(CAT_REPLACEMENT_INT_0 < 0){
                        CAT_REPLACEMENT_INT_0 = index;
                    } else if(CAT_REPLACEMENT_INT_1 < 0){
                        CAT_REPLACEMENT_INT_1 = index;
                        break;
                    }
                }
                index++;
                key = readCatEntry(PREFIX_ADAPTER + index + ".deviceName");
            }
        }
    }

    /**
     * private method to filter invisible users
     *
     * @param user the user to filter
     * @param maxLevel the maximum user level
     * @return true if the user is invisible
     */
    private static boolean isRestrictedUser(AbstractUser user, int maxLevel) {
        String userName = user.getName();
        if (user.getUserLevelLocal()>maxLevel) return true;
        return userName.equalsIgnoreCase("plcuser")
                || userName.equalsIgnoreCase("Ketopuser")
                || user instanceof GuestUser
                || userName.toLowerCase().endsWith(POSTFIX_OPC);
    }

    /**
     * private method to get the current host ip address
     *
     * @return the host ip address
     */
    private static String getHostIP() {
        return((HmiService)HmiSystemService.getService()).getHostName();
    }

    /**
     * private method to create the user list model
     */
    private static KvtDefaultListModel getUserModel() {
        if (userModel == null) {
            userModel = new KvtDefaultListModel();
            allUsers = getUserManager().getUsers();
            sort(allUsers);
            if (allUsers != null) {
                for (int i = 0; i < allUsers.length; i++) {

                    if (!isRestrictedUser(allUsers[i], 17)) {
                        userModel.addData(allUsers[i]);
                    }

                }
            }
        }
        return userModel;
    }

    /**
     * @see KvtVisModel#getDataModel(KvtVisItem)
     */
    public Object getDataModel( KvtVisItem item ){

        if( LANGUAGE.equalsIgnoreCase((String) item.getKey()) ){
            // The language list is built once from the configured languages in their configured
            // order.
            if (locmodel==null) {
                java.util.StringTokenizer tok = getAvailableLanguages();
                locmodel = new KvtDefaultListModel();

                while (tok.hasMoreTokens()) {
                    locmodel.addData(createLocale(tok.nextToken()));
                }
            }
            return locmodel;
        } else if( HOST_LIST.equalsIgnoreCase((String) item.getKey()) ){
            return HostListModel.getModel();
        } else if( VNC_LIST.equalsIgnoreCase((String) item.getKey()) ){
            return VncListModel.getModel();
        } else if (VNC_MASK_LEVEL.equalsIgnoreCase((String) item.getKey())) {
            return VisLevel.getModel();
        } else if(USER.equalsIgnoreCase((String) item.getKey()) ){
            return getUserModel();
        } else if( VERSIONTABLE.equalsIgnoreCase((String) item.getKey()) ){
            // Rebuilt on every request, so the version page always shows the current modules.
            versionTableModel = KvtVersionNode.generateModel();
            return versionTableModel;
        } else
        if( USERTABLE.equalsIgnoreCase((String) item.getKey()) ){
            return getActiveUserModel();
        } else
        if( ADMINTABLE.equalsIgnoreCase((String) item.getKey()) ){
            // Cached until reloadUserInfo or userAccessHasChanged clears it; only users up to the
            // current user's local level are listed, so the user list needs a logged-in user.
            if (userTableModel==null) {
                allUsers = getUserManager().getUsers();
                sort(allUsers);
                userTableModel = new KvtDefaultTableModel(4);
                AbstractUser actUser = KvsUserManager.getSharedInstance().getCurrentUser();
                int maxLevel = actUser.getUserLevelLocal();
                for (int i = 0; i < allUsers.length; i++) {
                        if (!isRestrictedUser(allUsers[i],maxLevel)){
                            userTableModel.addRow(new AdminRow(allUsers[i]));
                        }
                }
            }
            return userTableModel;
        } else
        if (SYSINFO_TABLE.equalsIgnoreCase((String) item.getKey())) {
            // Builds the rows and registers every found variable in one group; sysInfoTable
            // records where each change must go.
            if (sysinfoTableModel==null) {
                sysinfoTableModel = new KvtDefaultTableModel(3);
                sysInfoTable = new Hashtable();
                Vector sysInfo = new Vector();
                for (int i=0; i<sysInfoVars.length; i++) {
                    SysInfoRow row = new SysInfoRow(sysInfoVars[i]);
                    if (row.avg!=null) {
                        sysInfoTable.put(row.avg,row);
                        sysInfo.addElement(row.avg);
                    }
                    if (row.max!=null) {
                        sysInfoTable.put(row.max,row);
                        sysInfo.addElement(row.max);
                    }
                    sysinfoTableModel.addRow(row);
                }
                KVariable update = createKVariable(sysInfoCyletime);
                if (update!=null) {
                    sysInfo.addElement(update);
                    sysInfoTable.put(update, SYSINFO_CYCLE_TIME);
                }
                KVariable maxupdate = createKVariable(sysInfoMaxUpdate);
                if (maxupdate!=null) {
                    sysInfo.addElement(maxupdate);
                    sysInfoTable.put(maxupdate, SYSINFO_MAX_UPDATE);
                }
                KVariable timeout = createKVariable(sysInfoTimeouts);
                if (timeout!=null) {
                    sysInfo.addElement(timeout);
                    sysInfoTable.put(timeout, SYSINFO_TIMEOUTS);
                }
                KVariable sample = createKVariable(sysInfoTimebase);
                if (sample!=null) {
                    sysInfo.addElement(sample);
                    sysInfoTable.put(sample, SYSINFO_TIMEBASE);
                }
                // The group is added only once per connection and only when at least one variable
                // exists; a failure leaves the id null and nothing is activated.
                if (sysInfoVarGroupId==null && sysInfo.size()>0) {
                    try {
                        sysInfoVarGroupId = HmiVariableService.getService().addGroup("teachview-maintenacecontroller-group", sysInfo);
                    } catch (Exception e) {
                    }
                }
            }
            // Activated on every request of the table, so showing the page resumes updates.
            if (sysInfoVarGroupId!=null) {
                HmiVariableService.getService().activateGroup(sysInfoVarGroupId);
            }
            return sysinfoTableModel;
        }
        else if (SCREEN_LOCK_BOX.equalsIgnoreCase((String) item.getKey())) {
            return ScreenSaver.getModel();
        }
        return super.getDataModel( item );
    }

    /**
     * Activation here happens only under the system flag that also picks the alternate layout in
     * the constructor, while deactivation happens for every system.
     */
    private void startSysInfoMonitor(boolean start) {
        if (start) {
            if (KvtSystem.IS_KEMOTION) {
                if (sysInfoVarGroupId!=null) {
                    HmiVariableService.getService().activateGroup(sysInfoVarGroupId);
                }
            }
        } else {
            if (sysInfoVarGroupId!=null) {
                HmiVariableService.getService().deactivateGroup(sysInfoVarGroupId);
            }
        }
    }

    /**
     * Returns the cached session table or builds it from the current sessions, leaving out OPC
     * sessions.
     */
    private KvtDefaultTableModel getActiveUserModel() {
        KvtDefaultTableModel model = activeUserTableModel;
        if (model==null) {
            model = new KvtDefaultTableModel(4);
            UserSession[] arr = getUserManager().getSessions();
            for (int i=0; i<arr.length; i++) {
                if (!arr[i].getName().endsWith(POSTFIX_OPC)) {
                    model.addRow(new SessionRow(arr[i]));
                }
            }
            activeUserTableModel = model;
        }
        return model;
    }

    /**
     *
     * private classes for sys info table model
     *
     *
     */
    protected class SysInfoRow implements KvtFormatTableRowInterface {

        /**
         * Row of the system info table: a translated label plus average and maximum of one
         * diagnosis variable, each shown as "---" when that variable is missing.
         */
        String variableKey;

        String text;
        String textKey;
        KVariable avg;
        KVariable max;

        /**
         * Example: ".gRCRTC_DiagPreUpdate" gets the text key
         * "KvtMaintenanceController.sysinfo.table.DiagPreUpdate" and reads
         * ".gRCRTC_DiagPreUpdate.avg" and ".gRCRTC_DiagPreUpdate.mx".
         */
        private SysInfoRow( String varKey ){
            variableKey = varKey;
            textKey = "KvtMaintenanceController.sysinfo.table." + varKey.substring(varKey.indexOf("_")+1);
            max  = createKVariable(variableKey + ".mx");
            avg  = createKVariable(variableKey + ".avg");
        }

        /**
         * Clears the cached label so the next getValueAt translates it again.
         */
        protected void resetLanguage(){
            text = null;
        }


        /**
         * @see com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface#getDataModelAt(int)
         */
        public Object getDataModelAt( int column ){
            return null;
        }

        /**
         * @see com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface#getValueAt(int)
         */
        public Object getValueAt( int column ){
            // Column 0 is the lazily translated label, 1 the average and 2 the maximum; values
            // come from the registered variables, which valueChanged keeps current.
            switch( column ){
                case 0:
                    if( text == null ){
                        text = KvtTranslation.getTranslationText(textKey);
                    }
                    return text;
                case 1:
                   if (avg!=null) {
                        return avg.getValue();
                   } else {
                       return "---";
                   }
                case 2:
                   if (max!=null) {
                       return max.getValue();
                   } else {
                       return "---";
                   }
                default:
                    return null;
            }
        }

        /**
         * @see com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface#isEditable(int)
         */
        public boolean isEditable( int column ){
            return false;
        }

        /**
         * @see com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface#setValueAt(int, java.lang.Object)
         */
        public void setValueAt( int column, Object value ){
        }
        /**
         * Values are formatted with 7 digits before and 3 after the decimal point.
         */
        public int getPostComma(int column) {
            return 3;
        }

        public int getPreComma(int column) {
            return 7;
        }
    }

    /**
     * Read-only admin table row: translated user name, local user level and display language of
     * the user's locale.
     */
    protected static class AdminRow implements KvtTableRowInterface {

        AbstractUser user;

        private AdminRow(AbstractUser u) {
            user=u;
        }

        /**
         * @see KvtTableRowInterface#getDataModelAt(int)
         */
        public Object getDataModelAt( int column ){
            return null;
        }

        /**
         * @see KvtTableRowInterface#getValueAt(int)
         */
        public Object getValueAt( int column ){
            switch( column ){
                case 0:
                    return KvtTranslation.getSourceTranslationText(user.getName());
                case 1:
                    return new Integer(user.getUserLevelLocal());
                case 2:
                    return user.getLocale().getDisplayLanguage();
            }
            return null;
        }

        /**
         * @see KvtTableRowInterface#isEditable(int)
         */
        public boolean isEditable( int column ){
            return false;
        }

        /**
         * @see KvtTableRowInterface#setValueAt(int, Object)
         */
        public void setValueAt( int column, Object value ){
        }
    }

    /**
     * Read-only session row that copies name, station address, level and write access at
     * construction, so it shows a snapshot until the table is rebuilt.
     */
    protected static class SessionRow implements KvtTableRowInterface {

        String sessionName=null;
        String station=null;
        Integer level=null;
        Boolean write=null;

        private SessionRow(UserSession session) {
            sessionName = session.getName();
            station = session.getStation().getAddressString();
            level = new Integer(session.getLevel());
            if (session.getWriteAccess()) {
                write = Boolean.TRUE;
            } else {
                write = Boolean.FALSE;
            }
        }

        /**
         * @see KvtTableRowInterface#getDataModelAt(int)
         */
        public Object getDataModelAt( int column ){
            return null;
        }

        /**
         * @see KvtTableRowInterface#getValueAt(int)
         */
        public Object getValueAt( int column ){
            switch( column ){
                case 0:
                    return KvtTranslation.getSourceTranslationText(sessionName);
                case 1:
                    return station;
                case 2:
                    return level;
                case 3:
                    return write;
            }
            return null;
        }

        /**
         * @see KvtTableRowInterface#isEditable(int)
         */
        public boolean isEditable( int column ){
            return false;
        }

        /**
         * @see KvtTableRowInterface#setValueAt(int, Object)
         */
        public void setValueAt( int column, Object value ){
        }
    }

    /**
     * Shell sort by toString with the gap halved each round; example: for 5 users the gaps are 2
     * and then 1, and a null array is left alone.
     */
    private static void sort(AbstractUser[] users) {
        if( users != null ){
            int r = users.length;
            int gap  = r/2;                        // first increment
            while( gap>0 ){
                for(int counter=gap;counter<r;counter++){
                    int pointer =counter-gap;
                    while( pointer>=0 ){
                        // Moves the smaller element back by gap steps until it is not smaller than
                        // the one before it.
                        if( users[pointer].toString().compareTo(users[gap+pointer].toString())>0 ){
                            AbstractUser temp = users[pointer];
                            users[pointer]= users[gap+pointer];
                            users[gap+pointer] = temp;
                            pointer-=gap;
                        } else {
                            pointer=-1;
                        }
                    }
                }
                gap /= 2;
            }
        }
    }

    // ************************* interface KvAlfanumKeyboardModelInterface *************************************

    /**
     * @see KvAlfanumKeyboardModelInterface#getMaxInput()
     */
    public int getMaxInput() {
        // Allows passwords of up to 256 characters on the keyboard.
        return 256;
    }

    /**
     * @see KvAlfanumKeyboardModelInterface#deselectWidget()
     */
    public void deselectWidget() {
        // Closing the keyboard redraws the model, which resets the login box to the current user.
        fireVisModelChanged();
    }


    /**
     * @see KvAlfanumKeyboardModelInterface#getComponentBounds()
     */
    public Rectangle getComponentBounds() {
        return null;
    }

    /**
     * @see KvAlfanumKeyboardModelInterface#getHelpID()
     */
    public String getHelpID() {
        return null;
    }


    /**
     * @see KvAlfanumKeyboardModelInterface#getModelValue()
     */
    public Object getModelValue() {
        return null;
    }


    /**
     * @see KvAlfanumKeyboardModelInterface#getTitle()
     */
    public String getTitle() {
        return getTranslationText("KvtMaintenanceController.title.password");
    }


    /**
     * @see KvAlfanumKeyboardModelInterface#getVarInfo()
     */
    public String getVarInfo() {
        return null;
    }


    /**
     * @see KvAlfanumKeyboardModelInterface#setModelValue(Object)
     */
    public boolean setModelValue(Object o) {
        // A null value means the keyboard was cancelled, so only the view is refreshed; otherwise
        // the chosen user logs in with the typed password.
        if (o==null) {
            //Ende ohne Aenderung
            fireVisModelChanged();
        } else {
            String title = enterPasswordUser.getName();
            String txt = getTranslationText("usrLoginInProgress");
            KvtProgressMonitor.showProgressMonitor(title, txt, 0, 5000);

            //Passwort wird eingegeben
            blockEvent = true;
            // A current non-default user who has write permission passes it on; otherwise the new
            // user gets it only when no user holds write permission.
            boolean write = false;
            AbstractUser user=getCurrentUser();
            if( user != null && !( user instanceof DefaultUser )
                    && user.hasWritePermission() ){
                write = true;
            } else {
                write = !existsWriteUser();
            }
            //set password
            enterPasswordUser.setPassword(o.toString());
            try{
                if (write) {
                    KvtControlPermission.getControlRights(true,false);
                }
                KvsUserManager manager = getUserManager();
                //change user
                if (manager instanceof KvtUserManager) {
                    ((KvtUserManager)manager).changeUser(enterPasswordUser,write);
                } else {
                    ((UserManager)manager).logoutCurrentUser();
                    ((UserManager)manager).loginUser(enterPasswordUser, ((UserManager)manager).isLocalStation(), true, write);
                }
            } catch (Exception e){
                fireVisModelChanged();
            }

            // Cleared after success or failure; the access change itself arrives through
            // userAccessHasChanged.
            blockEvent = false;
        }
        return true;
    }

    /**
     * @see KvAlfanumKeyboardModelInterface#showKeyboardCentered()
     */
    public boolean showKeyboardCentered() {
        return true;
    }

    /**
     * Forgets the user lists, the level map and the admin selection, then redraws and refreshes
     * the admin buttons.
     */
    private void reloadUserInfo() {
        VisLevel.reset();
        selectedUser = null;
        userModel = null;
        userTableModel = null;
        fireVisModelChanged();
        checkAdminMenu();
    }

    /**
     * Finds the companion user named like the given user plus ".opc", or null.
     */
    public AbstractUser getOPCUser(String name) {
        AbstractUser[] arr = KvsUserManager.getSharedInstance().getUsers();
        for (int i=0; i<arr.length; i++) {
            if (arr[i].getName().equals(name+".opc")){
                return arr[i];
            }
        }
        return null;
    }

    /**
     * @see KvtControllerResponseListener#respond(Object, Object)
     */
    public boolean respond(Object chooser, Object selected) {
        if (isDeleteRequest && selectedUser!=null) {
            String OK = "OK";
            if ( OK.equals(selected)) {
                AbstractUser user = getOPCUser(selectedUser.getName());
                if (user!=null) {
                    ((UserManager)getUserManager()).removeUser(user);
                }
                ((UserManager)getUserManager()).removeUser(selectedUser);

                selectedUser=null;
            }
        }
        isDeleteRequest=false;
        reloadUserInfo();
        return true;
    }

    /*
     * writes a uos entry with a key and value
     *
     */
    private static void writeUOSEntry(String hwPath, String key, int value) {
        try {
            KCatBaseObj variable = HmiIOService.getService().getIOItem(0,hwPath+"."+key);
            if (variable instanceof KCatSInt32Obj) {
                ((KCatSInt32Obj)variable).setValue(value);
                if (variable instanceof KCatBaseObj) {
                    try {
                        HmiIOService.getService().writeIOItem(variable);
                    } catch (Exception e) {}

                }
            }
        } catch (Exception ex) {
        }
    }

    /*
     * writes a signed 32-bit uos entry and reports whether it was written; a failure is shown
     * to the user
     */
    private static boolean writeUOSEntryChecked(String hwPath, String key, int value) {
        try {
            KCatBaseObj variable = HmiIOService.getService().getIOItem(0,hwPath+"."+key);
            if (!(variable instanceof KCatSInt32Obj)) {
                throw new IOException(hwPath+"."+key);
            }
            ((KCatSInt32Obj)variable).setValue(value);
            HmiIOService.getService().writeIOItem(variable);
            return true;
        } catch (Exception ex) {
            KvMessageDialog.showException(ex,false,null);
            return false;
        }
    }

    /*
     * reads a string entry of the catalog
     *
     */
    private static String readCatEntry(String key) {
        try {
            KCatBaseObj variable = HmiIOService.getService().getIOItem(0,key);
            if (!(variable instanceof KCatStringObj)) {
                return "";
            }
            return ((KCatStringObj)variable).getValue();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * method creates the locale for a specific language string
     *
     * @param s the language string
     * @return the formated locale
     */
    private static LocWrapper createLocale(String s) {
        // Example: "de_AT" gives Locale("de", "AT") and "en" gives Locale("en", ""); any further
        // parts after the second are ignored.
        StringTokenizer tok = new StringTokenizer(s,"_");
        if (tok.countTokens()>1) {
            return new LocWrapper(new Locale(tok.nextToken(),tok.nextToken()));
        }
        return new LocWrapper(new Locale(tok.nextToken(),""));
    }

    /**
     * method returns a list of all available languages sorted by priority
     *
     * @return tokenizer with the list of available languages
     */
    public static StringTokenizer getAvailableLanguages() {
        // Splits the configured list on spaces and commas; its order is the order of the language
        // box.
        return new StringTokenizer(languages, " ,");
    }

    /**
     * Entry of the VNC mask level box: either a user level named after a user, a bare level used
     * by a VNC host, or level 0 shown as "not visible".
     */
    private static class VisLevel {

        private static Hashtable allowedUserLevels;
        private static int userLevel=-1;
        public static void reset() {
            allowedUserLevels = null;
        }

        /**
         * Builds the level map once after reset; user entries replace host entries of the same
         * level, and level 0 always becomes the "not visible" entry. getUserModel runs first so
         * allUsers is filled.
         */
        private static void init() {
            getUserModel();
            if (allowedUserLevels==null) {
                userLevel=-1;
                allowedUserLevels = new Hashtable();
                Enumeration v = KvtVncMaskController.getVncHosts();
                while (v.hasMoreElements()) {
                    KvtVncMaskController.VncHost h = (KvtVncMaskController.VncHost)v.nextElement();
                    Integer level = new Integer(h.getMaskLevel());
                    allowedUserLevels.put(level,new VisLevel(null,level));
                }
                if (allUsers!=null) {
                    for (int i=0; i<allUsers.length; i++) {
                        Integer level = new Integer(allUsers[i].getUserLevelLocal());
                        allowedUserLevels.put(level,new VisLevel(allUsers[i],level));
                    }
                }
                allowedUserLevels.put(new Integer(0),new VisLevel(null,null));
            }
        }
        private static KvtDefaultListModel model;
        /**
         * Maps a list position to its level; a bad position or any failure returns 0.
         */
        public static int visLevelForEntry(int pos) {
            try {
                init();
                return ((VisLevel)model.getData(pos)).getLevel();
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * Returns the list position of the entry for the given level, or -1 when no entry exists
         * or the lookup fails.
         */
        public static int getIndexOfUserWithLevel(int level) {
            try {
                init();
                return model.getIndexOf(allowedUserLevels.get(new Integer(level)));
            } catch (Exception e) {
                return -1;
            }
        }

        /**
         * Lists entries for levels 0 up to the current user's level and rebuilds only when that
         * level changes; without a current user an empty model is returned.
         */
        public static KvtDefaultListModel getModel() {
            init();
            try {
            if (userLevel!=KvsUserManager.getSharedInstance().getCurrentUser().getUserLevel()) {
                userLevel=KvsUserManager.getSharedInstance().getCurrentUser().getUserLevel();
                model =  new KvtDefaultListModel();
                for (int i=0; i<=userLevel; i++) {
                    VisLevel level = (VisLevel)allowedUserLevels.get(new Integer(i));
                    if (level!=null) {
                        model.addData(level);
                    }
                }
            }
            } catch  (Exception e) {
              if (model==null) {
                  model = new KvtDefaultListModel();
              }
            }
            return model;
        }
        private AbstractUser user;
        private Integer level;

        private VisLevel(AbstractUser u, Integer l) {
            user=u;
            level=l;
        }

        /**
         * Example: a user "service" at local level 10 shows as "(10) service", and a bare host
         * level 5 shows as "(5)".
         */
        public String toString() {
            if (user!=null) {
                return "("+user.getUserLevelLocal() + ") "+ user.getName();
            }
            if (level!=null) {
                return "("+level.toString() + ")";
            }
            return KvtTranslation.getTranslationText("KvtMaintenanceController.vncNotVisible");
        }

        /**
         * The "not visible" entry has no level and counts as 0.
         */
        public int getLevel() {
            if (level!=null) {
                return level.intValue();
            }
            return 0;
        }
    }
    /**
     *
     * change date time
     *
     */
    public void stateChanged(KChangeEvent e) {
        date = (Date) e.getSource();
        if (actualVisModel==0) {
            fireVisItemChanged(DATE,KvtChangedEvent.VALUE);
            fireVisItemChanged(TIME,KvtChangedEvent.VALUE);
        }
    }

    /**
     * Shows the total task usage as a percentage whenever the task service reports.
     */
    public void tasksChanged(TaskChangeEvent e) {
        systemPerformance = ""+e.getUsage()+" %";

        if (getVisItem(TOTAL_PERF)!=null) {
            fireVisItemChanged(TOTAL_PERF,KvtChangedEvent.VALUE);
        }
    }

    /**
     * Routes a change: a refresh of the group is split into its elements, system info variables go
     * through sysInfoTable, and any other int32 item is taken as the interpreter rate.
     */
    public void valueChanged(ValueChangedEvent e) {
        if (e!=null) {
            Object src = e.getSource();
            if (src == tcRefreshGrp) {
                // the service's refresh tells the group: each of its values is taken as told
                Vector values = tcRefreshGrp.getGroupElements();
                for (int i = 0; i < values.size(); i++)
                    valueChanged(new ValueChangedEvent(values.elementAt(i)));
                return;
            }
            // Items mapped to a key refresh that field; items mapped to a row refresh that table
            // row.
            if (sysInfoTable!=null) {
                Object obj = sysInfoTable.get(src);
                if (obj instanceof String) {
                    fireVisItemChanged((String)obj,KvtChangedEvent.VALUE);
                    return;
                } else if (obj instanceof SysInfoRow) {
                    sysinfoTableModel.fireRowChanged((SysInfoRow)obj,sysinfoTableModel.getIndexOf((SysInfoRow)obj));
                    return;
                }
            }
            // Only the interpreter rate item reaches this point, since system info items return
            // earlier.
            if (src instanceof KCatSInt32Obj) {
                tcPerformance =""+((KCatSInt32Obj)src).getValue()+" %";
                if (getVisItem(TC_PERF)!=null) {
                    fireVisItemChanged(TC_PERF,KvtChangedEvent.VALUE);
                }
            }
        }
    }

    /**
     * Refreshes the host list and its buttons when a host changes, but only while page 3 with a
     * host list is shown.
     */
    public void hostUpdated(KvtSystem.Host host) {
        if (actualVisModel==3 && visModels[actualVisModel].getVisItem(HOST_ADD)!=null) {
            fireVisItemChanged(HOST_LIST,KvtChangedEvent.MODEL);
            checkHostMenues();
        }
    }
}
