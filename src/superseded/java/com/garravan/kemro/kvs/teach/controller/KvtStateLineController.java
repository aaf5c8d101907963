/*
 * Drives the teach pendant's status line: each keyed vis item in the XML vis model is answered by
 * getData from cached controller variables, project and program states, the current user, the
 * clock, modifier keys, the controller connection and the latest message type. beforeFirstShow
 * loads images, styles items and registers listeners, then calls teachviewConnected. That call
 * obtains the dfl, creates three variable groups and lets treeChanged build the robot-independent
 * variables. A change of the selected-robot variable makes changed() rebuild the per-robot
 * variables. Two hashtables map wrappers to item keys both ways, and changed() turns each variable
 * update into fireVisItemChanged so the view queries getData again.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.jni.KVCStateAdministrator;
import com.garravan.kemro.jni.KVCStateListener;
import com.garravan.kemro.jni.MessageEvent;
import com.garravan.kemro.jni.MessageEventListener;
import com.garravan.kemro.jni.NativeHTKeys;
import com.garravan.kemro.jni.NativeKVC;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.diag.iomon.IOMon;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcher;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcherListener;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.TimeChangedListener;
import com.garravan.util.UserManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Diese Klasse ist das Statusline Model.
 */
public class KvtStateLineController extends KvtAbstractXmlController 
                                    implements KvtTeachviewConnectionListener, 
                                               UserChangedListener,
                                               KVariableGroupListener,
                                               KvtProjectAdministratorListener,
                                               KStructAdministratorListener,
                                               MessageEventListener,
                                               KVCStateListener,
                                               TimeChangedListener,
                                               KvtKeyDispatcherListener,
                                               LanguageChangedListener,
                                               KvtAlarmUpdater.KvtAlarmUpdaterListener {
	/** Name der Ressource Datei fuer HT Keys */
	private final static String TEACHVIEW_RESOURCE_NAME = "htkeys";

    /**
     * Command key looked up in the command model in beforeFirstShow; it also serves as the
     * translation key in getButtonText.
     */
    private final static String CMD_CONFIRM = "Stateline.menu.confirm";
    
    /** Projekt State KONSTANTEN. */
    private final static int PROJECT_STATE_NONE = 0;
    /**
     * Set by refreshProjectState: NONE when no running-project list exists, STOPPED when no listed
     * project has a loaded program, INTERRUPTED when programs are loaded but none runs, RUNNING
     * when at least one runs. getData shows the same label for STOPPED and INTERRUPTED.
     */
    private final static int PROJECT_STATE_STOPPED = 1;
	private final static int PROJECT_STATE_INTERRUPTED = 2;
    private final static int PROJECT_STATE_RUNNING = 3;
    
	/** Program State KONSTANTEN. */
	private final static int PROGRAM_STATE_STOP = 1;
	/**
	 * Matched against the integer value of the progState variable in getData to choose the program
	 * state icon; PROGRAM_STATE_PAUSE (3) is also the threshold refreshProjectState applies to the
	 * global project's state.
	 */
	private final static int PROGRAM_STATE_RUN = 2;
	private final static int PROGRAM_STATE_PAUSE = 3;
	private final static int PROGRAM_STATE_REPOS = 4;

	/** Programm Modus Konstanten */
	private final static int PROGRAM_MODE_CONT = 1;
	/**
	 * Matched against the integer value of the progMode variable in getData to choose the program
	 * mode icon; any other value shows no icon.
	 */
	private final static int PROGRAM_MODE_STEP = 2;
    private final static int PROGRAM_MODE_BACKWARD = 3;    
    private final static int PROGRAM_MODE_MOTION_STEP = 4;
    
	/**
	 * Poll intervals that messageReceived gives the override group: MIN when the event code lacks
	 * bit 0x80, MAX when it has it.
	 */
	private final static int POLL_INTERVAL_MIN = 100;
	private final static int POLL_INTERVAL_MAX = 200;
    
	/**
	 * varGroup holds per-robot variables polled at 500, overrideVarGroup holds the override
	 * variables polled at 200, generalVarGroup holds robot-independent variables polled at 500;
	 * all three are null while no dfl is connected.
	 */
	private KVariableGroup varGroup;
	private KVariableGroup overrideVarGroup;
	private KVariableGroup generalVarGroup;    
	
	/**
	 * Guards refreshProjectState against reentry, for example when setColorState triggers another
	 * project callback during a refresh.
	 */
	private boolean m_isChecking = false;
	
	/**
	 * Last formatted controller time from stateChanged; null until the first Date event arrives.
	 */
	private String time;

	/** Table zur Zuordnung der DFL Variablen zum KVT Object */
	private final Hashtable m_variableToDataKey = new Hashtable();

	/** Table zur Zuordnung der KVT Objects zur DFL Variablen */
	private final Hashtable m_dataKeyToVariable = new Hashtable();
    
	/** Projekt Status welches mittels der Projekt Listener mitgesetzt wird. */
	private int projectState = PROJECT_STATE_NONE;
    
	/**
	 * Fallback logo; loadIcons first tries logo.gif under the configured image path.
	 */
	private Image logo;
    private Image m_kvcok;
    private Image m_kvcni;
    private Image m_kvcnok;
	/**
	 * Icon shown by the connection item; beforeFirstShow starts it at the not-initialized icon and
	 * kvcStateChanged switches it between the ok and not-ok icons.
	 */
	private Image m_kvcState;
	private Image m_robotRun;
	private Image m_robotStop;
	private Image m_modeAuto;
	private Image m_modeAutoExtern;
	private Image m_modeT1;
	private Image m_modeT2;
	
	private Image m_robot_ok;
	private Image m_robot_not_ok;
	private Image m_robot_not_running;
	private Image m_prog_pause;
	private Image m_prog_repose_path;
	private Image m_prog_run;
	private Image m_prog_stop;
	private Image m_prog_mode_backward;
	private Image m_prog_mode_continuous;
	private Image m_prog_mode_motionstep;
	private Image m_prog_mode_singlestep;
	private Image m_program;
	private Image m_refsys;
	private Image m_tool;
	
	
    /**
     * Text form of the connection state, returned instead of the icon when the connection item is
     * a label.
     */
    private String m_kvtbasicKvcState;    

	/** Interface zur KeyDispatcher Patch */
	private NativeHTKeys htk;

	/**
	 * Key codes for the override keys, parsed from the htkeys resource in beforeFirstShow; they
	 * stay 0 when parsing fails.
	 */
	private int HT_OVERRIDE_MINUS_CODE;
	private int HT_OVERRIDE_PLUS_CODE;
	/**
	 * Boolean override-focus flag in the override group; when true the override text turns black
	 * in changed().
	 */
	private KStructVarWrapper m_jogOverrideFocussed;
	
	/**
	 * Index of the selected robot; createVariables builds the per-robot paths from it and getData
	 * uses it to pick the entry of robotName.
	 */
	private KStructVarWrapper kinematic;	/* vom Typ int aus gRcData.selectedRobot */
	private KStructVarWrapper refSystem;	/* vom Typ int aus gRcDataRobot[].selectedRefSys */
	/**
	 * Selected main mode; changed() maps its values 1 to 4 to mode icons and hands the value to
	 * KvtSystem.setOperationMode.
	 */
	private KStructVarWrapper mainMode;
	
	/** hasWriteAccess ist fuer die Daten der User Statuszeile relevant, also Level
	 *  und User Write Access Level.
	 */
	private boolean hasWriteAccess;
    
    /**
     * Returned by getData whenever a value is missing, so text items show nothing rather than
     * null.
     */
    private final static String EMPTY_STRING = "";

    // we modify some colors
    private final Color NOT_OK_COLOR
                      = KvTouchUI.getColorProperty( "col.bg.not_ok", new Color(206, 49, 49) );
    /**
     * Background of the robot state item when drives are on but the robot is not ready;
     * NOT_OK_COLOR is used when drives are off.
     */
    private final Color ROBOT_ALARM_COLOR
                      = KvTouchUI.getColorProperty( "col.bg.robot_not_ready", Color.yellow );

	/**
	 * Keys of the vis items in the XML vis model; getData, changed and the style setup dispatch on
	 * these strings, so they must match the model definitions.
	 */
	private static final String ITEM_GROUP_MODE_NAME    = "StateLineGroupModeName";
	private static final String ITEM_MODE_NAME          = "StateLineModeName";
    private static final String ITEM_GROUP_PROJECT_STATE= "StateLineGroupProjectState";
    private static final String ITEM_PROJECT_STATE      = "StateLineProjectState";
    private static final String ITEM_PROGRAM_STATE_ICON = "StateLineProgramStateIcon";
    private static final String ITEM_PROGRAM_MODE_ICON  = "StateLineProgramModeIcon";
    private static final String ITEM_GROUP_KINEMATIC_NAME = "StateLineGroupKinematicName";
	private static final String ITEM_KINEMATIC_NAME     = "StateLineKinematicName";
	private static final String ITEM_GROUP_JOG_COORD    = "StateLineGroupJogCoord";
	private static final String ITEM_JOG_COORD          = "StateLineJogCoord";
	private static final String ITEM_GROUP_REFSYS       = "StateLineGroupRefSys";
	private static final String ITEM_REFSYS             = "StateLineRefSys";
    private static final String ITEM_GROUP_TOOL         = "StateLineGroupTool";
    private static final String ITEM_TOOL               = "StateLineTool";
	private static final String ITEM_GOUP_OVERRIDE_NAME = "StateLineGroupOverrideName";
	private static final String ITEM_OVERRIDE_NAME      = "StateLineOverrideName";
	private static final String ITEM_ROBOT_STATE        = "StateLineRobotState";
    private static final String ITEM_ROBOT_DRIVES_ON    = "StateLineRobotDrivesOn";
    private static final String ITEM_ALARM_STATE        = "StateLineAlarmState";
	private static final String ITEM_GROUP_USER_LEVEL   = "StateLineGroupUserLevel";
	private static final String ITEM_USER_LEVEL         = "StateLineUserLevel";
	private static final String ITEM_USER_WRITE_ACCESS_LEVEL = "StateLineUserWriteAccessLevel";
	private static final String ITEM_LOGO               = "StateLineLogo";
	private static final String ITEM_GROUP_PROGRAM_NAME = "StateLineGroupProgramName";
	private static final String ITEM_PROGRAM_NAME       = "StateLineProgramName";
	private static final String ITEM_USER_ITEM_1        = "StateLineUserItem1";
	private static final String ITEM_USER_ITEM_2        = "StateLineUserItem2";
	private static final String ITEM_USER_ITEM_3        = "StateLineUserItem3";
	private static final String ITEM_USER_ITEM_4        = "StateLineUserItem4";
	private static final String ITEM_USER_ITEM_5        = "StateLineUserItem5";
	private static final String ITEM_USER_ITEM_6        = "StateLineUserItem6";
	private static final String ITEM_KVC_STATE          = "StateLineKvcState";
	private static final String ITEM_USER_ITEM_7        = "StateLineUserItem7";
	private static final String ITEM_KEYBOARD_STATE     = "StateLineKeyboardState";
	private static final String ITEM_TIME               = "StateLineTime";
    
    
    /**
     * Short texts returned when the connection, robot state and access items are labels rather
     * than icon items.
     */
    private static final String KVTBASIC_KVC_NOT_INITIALIZED
                              = "---";
    private static final String KVTBASIC_KVC_NOT_CONNECTED 
                              = "NC";
    private static final String KVTBASIC_KVC_CONNECTED 
                              = "CON";
    private static final String KVTBASIC_ROBOT_RUN
                              = "RDY";
    private static final String KVTBASIC_ROBOT_STOP
                              = "STP";
    private static final String KVTBASIC_USER_WRITE_ACCESS
                              = "W";
    private static final String KVTBASIC_USER_READONLY_ACCESS
                              = "R";
	
	/** Farben fuer die Anzeige von Schreib- bzw. Leserechten des Users */
	public static final Color COL_WRITE_PERMISSION = 
        KvTouchUI.getColorProperty( "col.bg.writePermission", KvConstants.COL_BG_FEEDBACK );
	/**
	 * Access colors applied to the user level items in userChanged, depending on hasWriteAccess.
	 */
	public static final Color COLOR_READ_ONLY_PERMISSION = 
        KvTouchUI.getColorProperty( "col.bg.readOnlyPermission", KvConstants.COL_BG_SELECTED );
	public static final Color COL_TXT_WRITE_PERMISSION = 
        KvTouchUI.getColorProperty( "col.fg.writePermission", KvConstants.COL_FONT_FEEDBACK );
	public static final Color COLOR_TXT_READ_ONLY_PERMISSION = 
        KvTouchUI.getColorProperty( "col.fg.readOnlyPermission", KvConstants.COL_FONT_FEEDBACK );
		
	/**
	 * Number format and the locale it was built for; getData rebuilds it whenever the default
	 * locale no longer matches.
	 */
	private NumberFormat numberFormat;
	private Locale locale;
	
	/**
	 * Null when the controller has no command model.
	 */
	private KvtCommandItem confirmItem;
	
	/**
	 * Number of user icon slots; sizes ITEM_USER_ICONS, m_userIcons and the userIcon[0..6]
	 * variables bound in createVariables.
	 */
	private final static int MAX_USER_ICON_VAR = 7;  
	
    /**
     * Index j holds the item key ITEM_USER_ITEM_(j+1); filled in initItems.
     */
    private String[] ITEM_USER_ICONS;
    /**
     * One table per user icon slot mapping an Integer variable value to an Image, or to null when
     * the configured path is empty; filled from UserIcon_<slot> config entries in loadIcons.
     */
    private Hashtable[] m_userIcons;
    /**
     * robotName has 8 entries, refSysName 32 and mainModeName nrOfMainModes; an entry stays null
     * when its wrapper could not be created.
     */
    private KStructVarWrapper[] robotName;
    private KStructVarWrapper[] mainModeName;
    private KStructVarWrapper[] refSysName;
    
    /**
     * Translation resource holding the percent unit appended to the override text.
     */
    private static final String USERTEXTS = "userTx";
    
	/**
	 * fullCartJogging flag of the selected robot; getJogCoord reads it as a Boolean to choose
	 * between plain and mixed coordinate text.
	 */
	private KStructVarWrapper m_enableMixed;
	/**
	 * Names of the selected reference system and tool, shown as text and, when non-empty, with an
	 * icon on their label items.
	 */
	private KStructVarWrapper m_selectRefSysName;
	private KStructVarWrapper m_selectToolName;


	/**
	 * Modifier key flags kept by handleKeyEvent; getData reports shift before alt before control.
	 */
	private boolean m_shiftPressed;
	
	private boolean m_altPressed;

	private boolean m_crtlPressed;
    
	/**
	 * Created lazily in stateChanged and reset in languageChanged so the next time event formats
	 * with the current default locale.
	 */
	private DateFormat m_dateFormatter;
	
	/**
	 * Static, so shared by all instances; starts at 8 and createVariables replaces it only with a
	 * controller value in 0..8.
	 */
	private static int nrOfMainModes = 8;
	
	/**
	 * Short text of the latest message type set by messageUpdated.
	 */
	private String alarmState = EMPTY_STRING;
	
    /**
     * Project state colors used by setColorState: RUNNING gets its own color, INTERRUPTED the
     * STOPPED color, and STOPPED and NONE both the NONE color.
     */
    protected static Color COLOR_PROJECT_STATE_NONE       
                         = KvTouchUI.getColorProperty("col.bg.stateline.projectstate.default", KvConstants.COL_BG_FEEDBACK);
    
    protected static Color COLOR_PROJECT_STATE_STOPPED 
                         = KvTouchUI.getColorProperty("col.bg.stateline.projectstate.stopped", KvConstants.COL_BG_FEEDBACK);
    
    protected static Color COLOR_PROJECT_STATE_RUNNING    
                         = KvTouchUI.getColorProperty("col.bg.stateline.projectstate.running", KvConstants.COL_BG_FEEDBACK);

    /**
     * Connection to the controller data layer; set and cleared under synchronized(this), and
     * methods copy it to a local before checking for null.
     */
    private KTcDfl dfl;
    
    /**
     * Static flag from the NewStateLine config property; selects the _new vis model and enables
     * icons on the mode, program name, robot name and override items.
     */
    private static boolean isNewStateLine = false;
    
	/**
	 * With NewStateLine set, the vis model key becomes stripPath of the class name with "_new"
	 * appended, so a different XML layout is loaded.
	 */
	public KvtStateLineController() {
        isNewStateLine = Config.getBooleanProperty("NewStateLine",false);
        if(isNewStateLine){
            setVisModelKey(KvtAbstractController.stripPath(getClass().getName())+"_new");
        }
		
	}

	/**
	 * Icons and item styles are set before listeners are registered so getData can answer as soon
	 * as the first event fires.
	 */
	public void beforeFirstShow() {
		
		loadIcons();
		
		initItems();
		
		LanguageManager.sharedInstance().addLanguageChangedListener( this );

        // Connection state starts as not initialized and changes only when kvcStateChanged
        // arrives.
        m_kvcState = m_kvcni;
        m_kvtbasicKvcState = KVTBASIC_KVC_NOT_INITIALIZED;
        
		KvtKeyDispatcher.getInstance().addKeyListener(this);
		
		// The native key interface is used only when KvtSystem.isKetop(); both Exception and Error
		// are logged and swallowed, leaving htk unset and setup continuing.
		if (KvtSystem.isKetop()) {
			// Interface auf Native Library der KeyDispatcher Patch.
			try{
				htk = NativeHTKeys.getInstance();
				htk.addKeyListener(this);
			}catch(Exception ex){
				KvtLogger.error(this,ex);
			}catch(Error err){
				KvtLogger.error(this,err);
			}
		}
		// If either translation is missing or not numeric, the error is logged and the codes keep
		// their default 0; MINUS is parsed first, so its failure leaves PLUS at 0 as well.
		try {
			HT_OVERRIDE_MINUS_CODE = Integer.parseInt(KvtTranslation.getTranslationTextFrom(TEACHVIEW_RESOURCE_NAME,"HT_OVERRIDE_MINUS"));
			HT_OVERRIDE_PLUS_CODE = Integer.parseInt(KvtTranslation.getTranslationTextFrom(TEACHVIEW_RESOURCE_NAME,"HT_OVERRIDE_PLUS"));
		}
		catch (Exception e) {
			KvtLogger.error(this,"KvtStatelineController no override code set");
		}

		// Connection state events are subscribed only on Ketop or terminal systems; elsewhere the
		// connection item keeps its not-initialized state.
		if(KvtSystem.isKetop() || KvtSystem.isTerminal()){
			KVCStateAdministrator.getKVCStateAdministrator().addKvcStateListener(this);
		}
        
        KvtCommandModel cm = getCommandModel();
        confirmItem = cm != null ? cm.getKvtCommandItem( CMD_CONFIRM ) : null;
		
        // The direct call picks up a connection that already exists; teachviewConnected does
        // nothing once dfl is set, so a later callback does not register twice.
        KvtSystemCommunicator.addConnectionListener( this );
        teachviewConnected();
        
        // Alarm updates feed messageUpdated only on TeachView Basic systems.
        if (KvtSystem.isTeachViewBasic()) {
            KvtAlarmUpdater.addListener(this);
        }
	}
	
	/**
	 * Runs only while dfl is null; everything is registered under the dfl lock so structure and
	 * variable callbacks cannot interleave with setup.
	 */
	public void teachviewConnected() {
        synchronized (this) {
            if (dfl == null) {
                dfl = KvtSystemCommunicator.getTcDfl(); 
                if (dfl != null) {
                	synchronized(dfl.getLockObject()) {
                		HmiUserService.getService().addUserChangedListener(this);
                		HmiSystemService.getService().addTimeChangedListener(this);
                		KvtProjectAdministrator.addProjectListener( this );
                		dfl.structure.addStructAdministratorListener( this );
                		// Groups must exist before treeChanged, because createGeneralVariables
                		// releases them first through removeGeneralVariables and removeVariables.
                		createVariableGoups();
                		// Passing the root makes treeChanged resolve the _system or _global
                		// project and build the general variables.
                		treeChanged(dfl.structure.getRoot());
                		// Computes the initial project state and its colors.
                		projectListChanged();
                	}
                }
            }
        }
    }
    
    /**
     * Reverses teachviewConnected; it locks on dfl's lock object, so it requires dfl to have been
     * set by a prior connect.
     */
    public void teachviewDisconnected() {
        synchronized (this) {
    		synchronized(dfl.getLockObject()) {

    			HmiUserService.getService().removeUserChangedListener(this);
    			HmiSystemService.getService().removeListener(TimeChangedListener.class, this);
    			KvtProjectAdministrator.removeProjectListener( this );
    			dfl.structure.removeStructAdministratorListener( this );

		       	// Groups are released before the fields are nulled, because both remove methods
		       	// call release on them.
		       	removeGeneralVariables();	        
		        removeVariables();
		        generalVarGroup = null;
		        varGroup = null;
		        overrideVarGroup = null;
		        dfl = null;

		        // Makes every item query getData again so stale controller values disappear.
		        fireVisItemChanged(KvtChangedEvent.VALUE);
        	}
        }
    }
	
	/**
	 * Creates the three groups; the override group polls faster at 200, and messageReceived later
	 * switches it between 100 and 200.
	 */
	private void createVariableGoups() {
		KTcDfl d = dfl;
		if (d != null ) {
			generalVarGroup = d.variable.createVariableGroup("genralStateLine");
            generalVarGroup.addListener(this);
            generalVarGroup.setPollInterval(500);
			varGroup = d.variable.createVariableGroup("stateLine");
			varGroup.addListener(this);
			varGroup.setPollInterval(500);
			overrideVarGroup = d.variable.createVariableGroup("overrideStateLine");
			overrideVarGroup.addListener(this);
			overrideVarGroup.setPollInterval(200);
		}
	}

	/**
	 * Only the logo item reacts to input: it triggers a screenshot; other items ignore setData.
	 */
	public void setData(KvtVisItem dataKey, Object data) {
		if( ITEM_LOGO.equals(dataKey.getKey()) ) {
			KvtScreenShot.makeScreenShot(false);
		}
	}
	
	/**
	 * The project state is computed before the model is built; when enableScreenShot is true the
	 * logo becomes an action icon, matching the handling in setData.
	 */
	public KvtVisModel createVisModel() {
		refreshProjectState();
		KvtVisModel model = super.createVisModel();
		if(Config.getBooleanProperty("enableScreenShot", false)){
			KvtVisItem item = getVisItem(ITEM_LOGO);
			if(item instanceof KvtIconVisItem){
				((KvtIconVisItem)item).setActionIcon(true);
			}
		}
		return model;
	}
	
	/**
	 * Dispatches on the item key and computes the value shown; returns null for a null key, for
	 * unknown keys and when a needed variable is missing.
	 */
	public Object getData(KvtVisItem dataKey) {
		String key = (String)dataKey.getKey();
		if(key == null)return null;
		if(ITEM_ALARM_STATE.equals(key)) {
			return alarmState;
        } else if(ITEM_TIME.equals(key) ){
            return time;
        } else if(key.equals(ITEM_USER_LEVEL)) {
			return getUserLevel();
		} else if (key.equals(ITEM_USER_WRITE_ACCESS_LEVEL)) {
			// For example, a user of level 15 shows "W15" with write permission and "R15" without.
			if (hasWriteAccess) {
                return new StringBuffer().append(KVTBASIC_USER_WRITE_ACCESS)
                                         .append(getUserLevel()).toString();
			}
            return new StringBuffer().append(KVTBASIC_USER_READONLY_ACCESS)
                                     .append(getUserLevel()).toString();
        } else if(key.equals(ITEM_KEYBOARD_STATE)) {
            // With shift and alt both held the result is "S", because shift is checked first.
            if (m_shiftPressed) {
                return "S";
            } else if (m_altPressed) {
            	return "A";
            } else if (m_crtlPressed) {
            	return "C";
            }
            return EMPTY_STRING;
        } else if(key.equals(ITEM_KVC_STATE)) {
            // The same key serves both item kinds: icon items get the image, label items the text;
            // any other item type falls through to the final null.
            if(dataKey instanceof KvtIconVisItem){
                return m_kvcState;
            } else if(dataKey instanceof KvtLabelVisItem){
                return m_kvtbasicKvcState;
            }
        } else if(key.equals(ITEM_ROBOT_STATE)) {
			return getRobotState();            
		} else if( key.equals(ITEM_MODE_NAME) ) {
			return getMode();
		} else if( key.equals(ITEM_PROJECT_STATE) ) {
			switch( projectState ) {
			case PROJECT_STATE_STOPPED:
			case PROJECT_STATE_INTERRUPTED:
				return getTranslationText("Stateline.label.projStopped");
			case PROJECT_STATE_RUNNING:
				return getTranslationText("Stateline.label.projRunning");
			default:
			    return EMPTY_STRING;
			}
		} else if( key.equals(ITEM_PROGRAM_STATE_ICON) ) {
			// Uses the cached value of the progState wrapper; a non-Integer value or an unknown
			// state gives null, so no icon is shown.
			KStructVarWrapper w = (KStructVarWrapper)m_dataKeyToVariable.get(key);
			if( w != null ) {
				Object obj = w.getActualValue();
				if( obj instanceof Integer ) {
                    switch( ((Integer)obj).intValue() ) {
                    case PROGRAM_STATE_RUN   : return m_prog_run;
                    case PROGRAM_STATE_STOP  : return m_prog_stop;
                    case PROGRAM_STATE_PAUSE : return m_prog_pause;
                    case PROGRAM_STATE_REPOS : return m_prog_repose_path;
                    }
                }
            }
            return null; 
		} else if( key.equals(ITEM_PROGRAM_MODE_ICON) ) {
			KStructVarWrapper w = (KStructVarWrapper)m_dataKeyToVariable.get(key);
			if( w != null ) {
				Object obj = w.getActualValue();
				if( obj instanceof Integer ) {
					switch( ((Integer)obj).intValue() ) {
					case PROGRAM_MODE_CONT       : return m_prog_mode_continuous;
					case PROGRAM_MODE_STEP       : return m_prog_mode_singlestep;
	                case PROGRAM_MODE_BACKWARD   : return m_prog_mode_backward;
	                case PROGRAM_MODE_MOTION_STEP: return m_prog_mode_motionstep;
					}
				}
			}
			return null;
		} else if( key.equals(ITEM_KINEMATIC_NAME) ) {
		    // kin stays -1 when the selected-robot value is not yet known, which yields an empty
		    // name; otherwise, for example, kin 2 returns the cached value of robotName[2].
		    int kin = -1;
			if( kinematic != null && kinematic.getActualValue() != null ) {
	            kin = ((Integer)kinematic.getActualValue()).intValue();			    
		    }
			String kinematikName = (String) 
						(0 <= kin && robotName != null && robotName[kin] != null ?
                         robotName[kin].getActualValue() : 
                         EMPTY_STRING);

            // Every query also publishes the name to KvtSystem, so other views see the robot name
            // last shown here.
            KvtSystem.setRobotName(kinematikName);
			return kinematikName;
		} else if( key.equals(ITEM_JOG_COORD) ) {
			return getJogCoord();
		} else if( key.equals(ITEM_REFSYS) ) {
            return getRefSys();
        } else if( key.equals(ITEM_TOOL) ) {
            return getTool();
        } else if( key.equals(ITEM_OVERRIDE_NAME) ) {
			// Rebuilt only when the default locale changes; at most one fraction digit is shown.
			if (numberFormat == null || locale == null || !Locale.getDefault().equals(locale)) {
	        	locale = Locale.getDefault();
	            numberFormat = NumberFormat.getNumberInstance(locale);
        	    numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(1);
            }
			KStructVarWrapper w = (KStructVarWrapper)m_dataKeyToVariable.get(key);
			if( w != null )	{
                Object obj = w.getActualValue();
                
				if( obj instanceof Integer ) {
					// Override liegt in Zehntel Prozent vor
					float f = ((Integer)obj).intValue() / 10.0f;
					String sv = numberFormat.format(f);
                    return new StringBuffer().append(sv)
                                             .append(getTranslationTextFrom(USERTEXTS,
                                                                            "PositionMask.label.unitPercentage")).toString();
                }
            }
            return EMPTY_STRING;
		} else if( key.equals(ITEM_LOGO) ) {
			return logo;
		} else if( key.equals(ITEM_PROGRAM_NAME) ) {
			return getProgramName();
		} else {
        	// Remaining keys are the user icon slots: the wrapper key with its first and last
        	// character removed must parse to the slot index, and the Integer value then selects
        	// that slot's icon; a value without a configured icon gives null.
        	KStructVarWrapper w = (KStructVarWrapper)m_dataKeyToVariable.get(key);
        	if( w != null ) {
		    	String value = w.getKey().substring(1, w.getKey().length() - 1);
		        int index = Integer.parseInt(value);
		        Object o = w.getActualValue();
    		    if( o instanceof Integer ) {
    		    	return m_userIcons[index].get(o);
    		    }   
        	}
		}
		return null;
	}

	public void executeCommand(String commandKey) {
	}

	/**
	 * Dispatches a variable change to the items it affects; the specific wrappers are tested
	 * first, then the name arrays, then the key map, and each branch fires the events that make
	 * the view query getData again.
	 */
	public void changed(KStructVarWrapper variable) {
		// While override focus is true the override text is black; otherwise, including when the
		// value is not yet a Boolean, it uses the feedback font color.
		if( variable.equals(m_jogOverrideFocussed) ) {
			KvtVisItem visItem = getVisItem(ITEM_OVERRIDE_NAME);
			if( visItem != null ) {
				Object value = m_jogOverrideFocussed.getActualValue();
				if( value instanceof Boolean && ((Boolean)value).booleanValue() ) {
					visItem.setForegroundColor( Color.black );					
				} else {
					visItem.setForegroundColor( KvConstants.COL_FONT_FEEDBACK );
				}
				fireVisItemChanged( ITEM_OVERRIDE_NAME, KvtChangedEvent.ALL );
			}
		} else if( variable.equals(kinematic) ) {
	        KvtSystem.setOperationMode(-1);
			kinematicChanged();
		} else if( variable.equals(refSystem) || variable.equals(m_enableMixed) ) {
			fireVisItemChanged( ITEM_JOG_COORD, KvtChangedEvent.VALUE );	
		} else if( variable.equals(mainMode) ) {
			// Values 1 to 4 select the Auto, T1, T2 and Auto-extern icons; any other value, or a
			// non-Integer read as -1, gives no icon, and the value always goes to
			// KvtSystem.setOperationMode.
			Image image = null;
            if (variable != null) {
                int value = (variable.getActualValue() instanceof Integer) ? 
                                ((Integer)variable.getActualValue()).intValue() : -1;

                if(value == 1) {
                    image = m_modeAuto;
                } else if(value == 2){
                    image = m_modeT1;
                } else if(value == 3){
                    image = m_modeT2;
                } else if(value == 4){
                    image = m_modeAutoExtern;
                }
                KvtSystem.setOperationMode(value);
            }

            KvtLabelVisItem lable = (KvtLabelVisItem)getVisItem(ITEM_MODE_NAME);
			// Icons on the mode label are used only in the new state line layout.
			if( lable != null && isNewStateLine) {
				lable.setImage( image );
			}
            fireVisItemChanged( ITEM_MODE_NAME, KvtChangedEvent.ALL );							
		} else if( variable.equals(m_selectRefSysName) ) {
			KvtLabelVisItem lable = (KvtLabelVisItem)getVisItem(ITEM_REFSYS);
			if( lable != null ) {
				Object value = variable.getActualValue();
				if( value instanceof String && 0 < ((String)value).length()  ) {
					lable.setImage( m_refsys );
				} else {
					lable.setImage( null );
				}				
			}
            fireVisItemChanged( ITEM_REFSYS, KvtChangedEvent.ALL );						
		} else if( variable.equals(m_selectToolName)) {
			// The icon is cleared first and set again only for a non-empty tool name.
			KvtLabelVisItem lable = (KvtLabelVisItem)getVisItem(ITEM_TOOL);
			if( lable != null ) {
				lable.setImage( null );
			}
			Object value = variable.getActualValue();
			if( lable != null && value instanceof String && 0 < ((String)value).length()  ) {
				lable.setImage( m_tool );
			}
            fireVisItemChanged( ITEM_TOOL, KvtChangedEvent.ALL );
		} else {					
            // A change of any robot, main mode or reference system name only refreshes the text
            // that shows it; the first match returns.
            if (robotName != null) {
                for( int i = 0; i < robotName.length; i++) {
    				if( variable.equals(robotName[i]) ) {
                        fireVisItemChanged( ITEM_KINEMATIC_NAME, KvtChangedEvent.VALUE );						
                        return;
                    }
                }
            }
            if (mainModeName != null) {
    			for( int i = 0; i < mainModeName.length; i++) {
    				if( variable.equals(mainModeName[i]) ) {
                        fireVisItemChanged( ITEM_MODE_NAME, KvtChangedEvent.VALUE );						
                        return;
                    }
                }
            }
            if (refSysName != null) {
    			for( int i = 0; i < refSysName.length; i++) {
    				if( variable.equals(refSysName[i]) ) {
                        fireVisItemChanged( ITEM_JOG_COORD, KvtChangedEvent.VALUE );						
                        return;
                    }
    			}                
            }
			
    		// Remaining variables are found through the key map; unknown wrappers are ignored.
    		String dataKey = (String)m_variableToDataKey.get(variable);
    		if( dataKey != null ) {
    			if( dataKey.equals(ITEM_ROBOT_STATE) 
                                           ||
                    dataKey.equals(ITEM_ROBOT_DRIVES_ON) ) {
    				// Called for its effects on the item colors and the robot name icon before the
    				// events fire; its return value is not needed here.
    				getRobotState();
    				fireVisItemChanged(ITEM_ROBOT_STATE, KvtChangedEvent.ALL);
    				fireVisItemChanged(ITEM_KINEMATIC_NAME, KvtChangedEvent.VALUE);	
    			} else if( dataKey.equals(ITEM_PROGRAM_NAME) ) {
    				Object value = variable.getActualValue();
    				KvtLabelVisItem pName = (KvtLabelVisItem)getVisItem(ITEM_PROGRAM_NAME);
    				if( isNewStateLine && pName != null ) {
                        // A name of length 0 or 1, such as "-", shows no program icon.
                        if( value instanceof String && 1 < ((String)value).length()) {
    						pName.setImage( m_program );
    					} else {
    						pName.setImage( null );
    					}
    				}
    				fireVisItemChanged( ITEM_PROGRAM_NAME, KvtChangedEvent.ALL );							
    			} else {
    				fireVisItemChanged( dataKey, KvtChangedEvent.VALUE );							
    			}
    		}        
        }
	}
    
    public void allActualValuesUpdated() {
    }
    
	/**
	 * A root is first replaced by the _system project or, failing that, the _global project.
	 * Because && binds tighter than ||, the rebuild happens for any system node or for a global
	 * node whose parent is the root; a null parent removes all variables.
	 */
	public void treeChanged(KStructNode parent) {
		if( parent instanceof KStructRoot ) {
            KTcDfl d = dfl;
			if (d != null) {
                parent = d.structure.getKStructProject("_system");
                if (parent == null) {
                    parent = d.structure.getKStructProject("_global");
                }
            }
		}
        
		if( parent instanceof KStructSystem  
                               || 
            parent instanceof KStructGlobal
                     && 
            parent.getParent() instanceof KStructRoot ) {
            
		    // Operation mode is cleared until the main mode variable reports again.
		    KvtSystem.setOperationMode(-1);
			createGeneralVariables();
			fireVisItemChanged(KvtChangedEvent.VALUE);
            
		} else if( parent == null ) {
		    KvtSystem.setOperationMode(-1);
            removeGeneralVariables();
			removeVariables();
	        fireVisItemChanged(KvtChangedEvent.VALUE);
		}
	}

	/**
	 * Same grouping as in treeChanged: any system node, or a global node inserted under the root,
	 * rebuilds the general variables.
	 */
	public void nodeInserted(KStructNode parent, KStructNode node) {
		if (node instanceof KStructSystem 
                            || 
            node instanceof KStructGlobal
                    && 
            parent instanceof KStructRoot) {
            
		    KvtSystem.setOperationMode(-1);
			createGeneralVariables();
			fireVisItemChanged(KvtChangedEvent.VALUE);
		}
	}
	
	/**
	 * Removing a system node, or a global node under the root, drops all variables and the
	 * operation mode.
	 */
	public void nodeRemoved(KStructNode parent, KStructNode node) {
		if (node instanceof KStructSystem 
                            || 
            node instanceof KStructGlobal
                    && 
            parent instanceof KStructRoot) {
            
			removeGeneralVariables();
			removeVariables();
            
            KvtSystem.setOperationMode(-1);
	        fireVisItemChanged(KvtChangedEvent.VALUE);

		}
	}
	
	// private section
	
	private void kinematicChanged() { 
		// Per-robot variables are rebuilt for the newly selected robot.
		createVariables();
	}
	
	/**
	 * Requires generalVarGroup to exist; it releases the group's wrappers and forgets the
	 * robot-independent references.
	 */
	private void removeGeneralVariables() {
        generalVarGroup.release();
		kinematic = null;
        refSysName = null;
        robotName = null;
		m_selectRefSysName = null;
		m_selectToolName = null;        
	}

	/**
	 * Clears both key maps so getData returns empty values until createVariables registers new
	 * wrappers.
	 */
	private void removeVariables() {
		overrideVarGroup.release();
		varGroup.release();
		m_dataKeyToVariable.clear();
		m_variableToDataKey.clear();
		m_jogOverrideFocussed = null;
        mainModeName = null;
        mainMode = null;
        refSystem = null;
		m_enableMixed = null;
	}
    
	/**
	 * Both sets are removed because per-robot variables depend on the selected robot; only the
	 * general ones are created here, the per-robot ones follow through changed() when the
	 * selected-robot variable reports.
	 */
	private void createGeneralVariables() {
		removeGeneralVariables();
		removeVariables();

        KTcDfl d = dfl;
		if( d != null ) {
			// Every wrapper that cannot be created is skipped, leaving a null field or array entry
			// that later lookups check for.
			kinematic = d.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
			if( kinematic != null ) {
				generalVarGroup.add(kinematic);
			}
			
			// 32 reference system names; getJogCoord indexes this array with the selected
			// reference system value.
			refSysName = new KStructVarWrapper[32];
			for( int i=0; i<refSysName.length; i++ ) {
				refSysName[i] = d.variable.createKStructVarWrapper(new StringBuffer().append("_system.gRcData.refSysName[").append(i).append("]").toString());
				if( refSysName[i] != null ) {
					generalVarGroup.add(refSysName[i]);
				}
			}
            
            robotName = new KStructVarWrapper[8];
            for( int i=0; i<robotName.length; i++ ) {
                robotName[i] 
                = d.variable.createKStructVarWrapper(new StringBuffer().append("_system.gRcData.robotName[").append(i).append("]").toString());
                if( robotName[i] != null ) {
                    generalVarGroup.add(robotName[i]);
                }
            } 
			
			m_selectRefSysName = d.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.selectedRefSysName");
			if( m_selectRefSysName != null ) {
				generalVarGroup.add(m_selectRefSysName);
			}
	
			m_selectToolName = d.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.selectedToolName");
			if( m_selectToolName != null ) {
				generalVarGroup.add(m_selectToolName);
			}
			// Activated only after all wrappers are added, so polling starts with the complete
			// set.
			generalVarGroup.activate();
		}
	}
	
	/**
	 * Rebuilds all per-robot variables for the currently selected robot and refreshes the project
	 * state before doing so.
	 */
	private void createVariables() {
		removeVariables();
		refreshProjectState();

		// currently selected kinematics, contained in current structure
		// initially, kinematic must have been set in createGeneralVariables()...
		int kin  = -1;
		if (kinematic != null) {		    
		    // The selected robot is read directly here; a missing or non-Integer value keeps kin
		    // at -1.
		    Object o = kinematic.readActualValue(null);
		    if (o instanceof Integer) {
		        kin = ((Integer)o).intValue();
		    }
		}
        
        KTcDfl d = dfl;
		if( d != null ) {
		    String pathPrefix = "_system.gRcData.";
            // For example, kin 1 gives "_system.gRcDataRobot[1]."; each variable is first tried
            // under "_system.gRcData." and only then under this robot path.
            String pathPrefixRobot = new StringBuffer().append("_system.gRcDataRobot[").append(kin).append("].").toString();
  	        // This wrapper joins no group and no key; it is read once to size mainModeName.
  	        KStructVarWrapper nrOfMainModesVar = addToVarGroup(null, null, new StringBuffer().append(pathPrefix).append("nrOfMainModes").toString(), new StringBuffer().append(pathPrefixRobot).append("nrOfMainModes").toString());
			Object value = (nrOfMainModesVar != null) ? nrOfMainModesVar.readActualValue(null) : null;
			// Only 0..8 is accepted: a value of 5 gives five name slots, while 12 keeps the
			// previous count.
			if((value instanceof Integer) && (0 <= ((Integer)value).intValue() && ((Integer)value).intValue() <= 8)) {
	            nrOfMainModes = ((Integer)value).intValue();
			}
			
			mainModeName = new KStructVarWrapper[nrOfMainModes];
			for( int i=0; i<nrOfMainModes; i++ ) {
				// Main mode names join generalVarGroup, although their array is cleared by
				// removeVariables.
				mainModeName[i] = addToVarGroup(generalVarGroup, null, new StringBuffer().append(pathPrefix).append("mainModeName[").append(i).append("]").toString(), new StringBuffer().append(pathPrefixRobot).append("mainModeName[").append(i).append("]").toString());
			}

			// Keyed variables are recorded in both maps, so changed() can find their item key and
			// getData their wrapper.
			addToVarGroup(varGroup, ITEM_ROBOT_STATE, new StringBuffer().append(pathPrefix).append("isReady").toString(), new StringBuffer().append(pathPrefixRobot).append("isReady").toString());
		    addToVarGroup(varGroup, ITEM_ROBOT_DRIVES_ON, new StringBuffer().append(pathPrefix).append("drivesOn").toString(), new StringBuffer().append(pathPrefixRobot).append("drivesOn").toString()); 
		    mainMode = addToVarGroup(varGroup, ITEM_MODE_NAME, new StringBuffer().append(pathPrefix).append("selectedMainMode").toString(), new StringBuffer().append(pathPrefixRobot).append("selectedMainMode").toString());
		    addToVarGroup(varGroup, ITEM_PROGRAM_NAME, new StringBuffer().append(pathPrefix).append("progName").toString(), new StringBuffer().append(pathPrefixRobot).append("progName").toString());
		    addToVarGroup(varGroup, ITEM_PROGRAM_STATE_ICON, new StringBuffer().append(pathPrefix).append("progState").toString(), new StringBuffer().append(pathPrefixRobot).append("progState").toString());
		    addToVarGroup(varGroup, ITEM_PROGRAM_MODE_ICON, new StringBuffer().append(pathPrefix).append("progMode").toString(), new StringBuffer().append(pathPrefixRobot).append("progMode").toString());	
		    addToVarGroup(varGroup, ITEM_JOG_COORD, new StringBuffer().append(pathPrefix).append("selectedJogCoord").toString(), new StringBuffer().append(pathPrefixRobot).append("selectedJogCoord").toString());
		    // Override value and focus go to the faster polled override group.
		    addToVarGroup(overrideVarGroup, ITEM_OVERRIDE_NAME, new StringBuffer().append(pathPrefix).append("override").toString(), new StringBuffer().append(pathPrefixRobot).append("override").toString());
			m_jogOverrideFocussed = addToVarGroup(overrideVarGroup, null, new StringBuffer().append(pathPrefix).append("overrideFocused").toString(), new StringBuffer().append(pathPrefixRobot).append("overrideFocused").toString());
		    // Reference system and full-cart jogging exist only under the robot path, so there is
		    // no alternative path.
		    refSystem = addToVarGroup(varGroup, null, new StringBuffer().append(pathPrefixRobot).append("selectedRefSys").toString(), null);
		    
            m_enableMixed = addToVarGroup(varGroup, null, new StringBuffer().append(pathPrefixRobot).append("fullCartJogging").toString(), null);

			// User icon slot j binds userIcon[j] under gRcData to item key ITEM_USER_ICONS[j]; the
			// key is what getData later strips to find the slot.
			final String USER_ICON_PATH = "_system.gRcData.userIcon["; 
			for( int j=0; j<MAX_USER_ICON_VAR; j++ ) {
                addToVarGroup( varGroup, ITEM_USER_ICONS[j], new StringBuffer().append(USER_ICON_PATH).append(j)
                                                                               .append("]").toString(), null );
            }
            // Groups start polling only after all wrappers are added.
            varGroup.activate();
            overrideVarGroup.activate();
		}
        
        fireVisItemChanged(KvtChangedEvent.VALUE);        
		
	}
	
	/**
	 * Creates a wrapper for varPath, falling back to alternativePath; a created wrapper is mapped
	 * to dataKey when one is given and added to varGroup when one is given. Returns null when
	 * disconnected or when neither path resolves.
	 */
	private KStructVarWrapper addToVarGroup(KVariableGroup varGroup, String dataKey, String varPath, String alternativePath) {
        KTcDfl d = dfl;
		if( d != null ) {
		    KStructVarWrapper wrapper = d.variable.createKStructVarWrapper(varPath);
			if( wrapper == null && alternativePath != null ) {
				wrapper = d.variable.createKStructVarWrapper(alternativePath);
			}
			if( wrapper == null ) {
			    KvtLogger.debug(this,new StringBuffer().append("Cannot create struct var wrapper for variable '")
                                                            .append(varPath).append("'!").toString());
			} else {
			    if( dataKey != null) {
			        m_variableToDataKey.put(wrapper, dataKey);
		    		m_dataKeyToVariable.put(dataKey, wrapper);
			    }
		    	if( varGroup != null ){
			    	varGroup.add(wrapper);
		    	}
			}
			return wrapper;
		}
		return null;
	}
	
	/**
	 * Each project callback recomputes the project state and, when it changed, the colors.
	 */
	public void projectStateChanged(KvtProject prj) {
		refreshProjectState();
	}

	public void programStateChanged(KvtProgram prog)
	{
		refreshProjectState();
	}
	
	public void projectListChanged() {
		refreshProjectState();
	}
	
	/**
	 * The translation "MainMode<n>" wins when it exists, for example "MainMode2" for value 2.
	 * Otherwise the name from mainModeName[n] is used, read synchronously when nothing has been
	 * polled yet; an out-of-range value or no name gives an empty string.
	 */
	private String getMode() {
		KStructVarWrapper w = (KStructVarWrapper)m_dataKeyToVariable.get(ITEM_MODE_NAME);
		if( w != null )	{
			Object val = w.getActualValue();
			if( val instanceof Integer ) {
				int i = ((Integer)val).intValue();
				
				if( KvtTranslation.hasTranslationText( new StringBuffer().append("MainMode").append(i).toString() ) ) {
					return KvtTranslation.getTranslationText(new StringBuffer().append("MainMode").append(i).toString());
				} else {
					if( mainModeName != null && i < mainModeName.length && i >=0 ) {
						if( mainModeName[i] != null ) {
							val = mainModeName[i].getActualValue();
							if( val == null ) {
								val = mainModeName[i].readActualValue(null);
							}
							if( val != null ) {
								return val.toString();
							}
						}
					}
				}
			}
        }
		return EMPTY_STRING;		
	}
	
	/**
	 * Splits the jog coordinate translation at "|" and returns the token at index: for "A|B|C",
	 * index 1 gives "B" and index 5 gives an empty string. The first token is read before
	 * hasMoreTokens is checked.
	 */
	private String getJogCoordSys(int index) {
    	String states = getTranslationText("PositionMask.label.jogCoordSys");
		StringTokenizer tokens = new StringTokenizer(states,"|");
		int i=0;
		do {
			String token = tokens.nextToken();
			if( i == index ) {
				return token;
			}
			i++;
		} while (tokens.hasMoreTokens());    		
		return EMPTY_STRING;
	}
	
	/**
	 * Builds the jog coordinate text from selectedJogCoord. Value 5 shows the reference system
	 * name, value 6 shows that name followed by token 6 when mixed jogging is on and the name
	 * alone otherwise, and value 4 shows token 4 when mixed and token 3 otherwise; all other
	 * values show their own token.
	 */
	private String getJogCoord() {
		KStructVarWrapper w = (KStructVarWrapper)m_dataKeyToVariable.get(ITEM_JOG_COORD);
		if( w != null && w.getActualValue() != null )	{
			boolean mixed = false;
			if( m_enableMixed != null && m_enableMixed.getActualValue() != null ) {
				mixed = ((Boolean)m_enableMixed.getActualValue()).booleanValue();
			}
			int i = ((Integer)w.getActualValue()).intValue();
			if( i == 5 ) {
				String ref = EMPTY_STRING;
				if( refSystem != null && (refSystem.getActualValue() instanceof Integer) ) {
		            int r = ((Integer)refSystem.getActualValue()).intValue();
		            ref = refSysName != null && refSysName[r] != null ?
	                                (String)refSysName[r].getActualValue() : EMPTY_STRING;
		        }
				return ref;
			} 
			else if( i == 6 ) {
				String ref = EMPTY_STRING;
				if( refSystem != null && (refSystem.getActualValue() instanceof Integer) ) {
		            int r = ((Integer)refSystem.getActualValue()).intValue();
		            ref = refSysName != null && refSysName[r] != null ?
	                                (String)refSysName[r].getActualValue() : EMPTY_STRING;
		        }                
                return mixed ? new StringBuffer().append(ref).append(" ")
                                                 .append(getJogCoordSys(i)).toString() : ref;
			} else if( i == 4 ){
				return getJogCoordSys( mixed ? i : 3 );
			}
			return getJogCoordSys(i);
    	}
		return EMPTY_STRING;
	}
	
	/**
	 * Only a String value counts; anything else gives an empty text.
	 */
	private String getRefSys() {
		if( m_selectRefSysName != null && (m_selectRefSysName.getActualValue() instanceof String) ) {
            return (String)m_selectRefSysName.getActualValue();
        }
		return EMPTY_STRING;
    }    
    
    private String getTool() {
        if( m_selectToolName != null && (m_selectToolName.getActualValue() instanceof String) ) {
            return (String)m_selectToolName.getActualValue();
        }
        return EMPTY_STRING;
    }        

	/**
	 * Returns the raw cached program name; the trimmed name decides whether the program menu
	 * command is enabled.
	 */
	private String getProgramName() {
		KStructVarWrapper w = (KStructVarWrapper)m_dataKeyToVariable.get(ITEM_PROGRAM_NAME);
        if( w != null && w.getActualValue() != null )	{
            String name = (String)w.getActualValue();

		    if (name != null)
		    {
		    	name = name.trim();
        	}

		    KvtTeachViewController controller = KvtTeachViewController.getController();
			if ( controller != null )
			{
				controller.setCommandEnabled
				(
					"Main.menu.program",
					name != null && name.length() > 0 && !name.equals("-")
				);
			}
            return name;
		}
		return EMPTY_STRING;		
	}

	
	/**
	 * Recomputes projectState from the running projects and updates the colors only when it
	 * changes.
	 */
	private void refreshProjectState() {
		if( !m_isChecking ) {
			m_isChecking = true;
			int oldProjectState = projectState;

			KvtProject[] runningProjects = KvtProjectAdministrator.getCurrentRunningProjects();
			
			// Nur weil das Global momentan nicht in den running Projects ist
			// muss es nicht sein das es nicht laufen darf.
			KvtProject globalProject = KvtProjectAdministrator.getGlobalProject();
		    // The global project is appended when its state is at least 3, even if it is missing
		    // from the running list.
		    if( globalProject != null && PROGRAM_STATE_PAUSE  <= globalProject.getProjectState() ) {
		        if( runningProjects != null ) {
		        	KvtProject[] projects = new KvtProject[runningProjects.length +1];
		        	System.arraycopy(runningProjects, 0, projects, 0, runningProjects.length);
		        	projects[projects.length-1] = globalProject;
		        	runningProjects = projects;
		        } else {
		        	runningProjects = new KvtProject[1];
		        	runningProjects[0] = globalProject;
                }                	
	    }
			
			if( runningProjects != null ) {
				boolean progIsRunning = false;
			    int progLoaded = 0;
				// Programs with state 4, 5, 6 or 7 count as running and end both loops; states
				// above 2 count as loaded. For example, one project with programs in states 3 and
				// 1 gives progLoaded 1 and no running program, so the result is INTERRUPTED.
				for (int i = 0; i < runningProjects.length && !progIsRunning; i++) {
				    KvtProject project = runningProjects[i];					    
					for( int x = 0; !progIsRunning && x < project.getProgramCount(); x++ ) {
						KvtProgram p = project.getProgram(x);
						int state = p.getProgramState();
						progIsRunning = state == 6 ||
                                        state == 4 ||
                                        state == 5 ||
                                        state == 7;
	                    if( 2 < state ) {
	                        progLoaded++;
	                    }
						}
					}
				if( 0 < progLoaded ) {
					if( progIsRunning ) {
						projectState = PROJECT_STATE_RUNNING;
					} else {
						projectState = PROJECT_STATE_INTERRUPTED;
					}
				} else {
					projectState = PROJECT_STATE_STOPPED;
				}
			} else {
				projectState = PROJECT_STATE_NONE;
			}			
			if( projectState != oldProjectState ) {
                setColorState();
			}
			
			m_isChecking = false;
		}
	}
    
    /**
     * Applies the project state color to the group item and the state item, then fires both so the
     * view repaints them.
     */
    private void setColorState() {        
		KvtVisItem item1 = getVisItem(ITEM_GROUP_PROJECT_STATE);
        KvtVisItem item2 = getVisItem(ITEM_PROJECT_STATE);
        Color c = null;
        if (projectState == PROJECT_STATE_RUNNING) {
            c = COLOR_PROJECT_STATE_RUNNING;
        } else if (projectState == PROJECT_STATE_INTERRUPTED) {
            c = COLOR_PROJECT_STATE_STOPPED;
        } else if (projectState == PROJECT_STATE_STOPPED) {
            c = COLOR_PROJECT_STATE_NONE;
        } else {
            c = COLOR_PROJECT_STATE_NONE;                    
        }
		if( item1 != null ) {
            item1.setBackgroundColor(c);
        }
		if( item2 != null ) {
			item2.setBackgroundColor(c);
		}
        fireVisItemChanged(ITEM_GROUP_PROJECT_STATE, KvtChangedEvent.ALL);		
        fireVisItemChanged(ITEM_PROJECT_STATE, KvtChangedEvent.ALL);		
	}

	/**
	 * Behandelt die HT Override Tasten und passt das Pollintervall der
	 * Override Variablen an.
	 * @param event MessageEvent das Event, welches hiermit behandelt wird
	 */
	public void messageReceived( MessageEvent event ) {
		
		// Bit 0x80 is masked off to compare the key code and then tested to choose the interval:
		// for example, the plus code with 0x80 set selects 200, without it 100.
		final int code = event.getCode() & ~0x80;
		if (code == HT_OVERRIDE_PLUS_CODE || code == HT_OVERRIDE_MINUS_CODE) {
			if (overrideVarGroup != null) {
				if ((event.getCode() & 0x80) == 0x80) 
					overrideVarGroup.setPollInterval(POLL_INTERVAL_MAX);
				else
					overrideVarGroup.setPollInterval(POLL_INTERVAL_MIN);
			}
		}
	}

    /**
     * Fills the user icon key table and sets the starting colors, fonts and alignments of the
     * items; items missing from the model are skipped.
     */
    private void initItems(){               
        
        ITEM_USER_ICONS = new String[MAX_USER_ICON_VAR];
        ITEM_USER_ICONS[0] = ITEM_USER_ITEM_1;
        ITEM_USER_ICONS[1] = ITEM_USER_ITEM_2;
        ITEM_USER_ICONS[2] = ITEM_USER_ITEM_3;
        ITEM_USER_ICONS[3] = ITEM_USER_ITEM_4;
        ITEM_USER_ICONS[4] = ITEM_USER_ITEM_5;
        ITEM_USER_ICONS[5] = ITEM_USER_ITEM_6;
        ITEM_USER_ICONS[6] = ITEM_USER_ITEM_7;
        
        setVisItemProperties( ITEM_GROUP_MODE_NAME, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_MODE_NAME, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
        setVisItemProperties( ITEM_GROUP_PROJECT_STATE, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);        
		setVisItemProperties( ITEM_PROJECT_STATE, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, new Font("Courier",Font.BOLD,20));
        setVisItemProperties( ITEM_PROGRAM_STATE_ICON, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, new Font("Courier",Font.BOLD,20));
        setVisItemProperties( ITEM_PROGRAM_MODE_ICON, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, new Font("Courier",Font.BOLD,20));
        setVisItemProperties( ITEM_GROUP_KINEMATIC_NAME, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_KINEMATIC_NAME, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_GROUP_JOG_COORD, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_JOG_COORD, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
        setVisItemProperties( ITEM_GROUP_REFSYS, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_REFSYS, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
        setVisItemProperties( ITEM_GROUP_TOOL, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
        setVisItemProperties( ITEM_TOOL, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);						
		setVisItemProperties( ITEM_GOUP_OVERRIDE_NAME, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null); 
		setVisItemProperties( ITEM_OVERRIDE_NAME, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_ROBOT_STATE, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_GROUP_USER_LEVEL, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_USER_LEVEL, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_USER_WRITE_ACCESS_LEVEL, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_LOGO, Color.white, KvConstants.COL_FONT_FEEDBACK, null);
		
		setVisItemProperties( ITEM_GROUP_PROGRAM_NAME, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_PROGRAM_NAME, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_USER_ITEM_1, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_USER_ITEM_2, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_USER_ITEM_3, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_USER_ITEM_4, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_USER_ITEM_5, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		setVisItemProperties( ITEM_USER_ITEM_6, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
        setVisItemProperties( ITEM_TIME, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);        
        // The connection item starts with the not-ok background until kvcStateChanged reports.
        setVisItemProperties( ITEM_KVC_STATE, NOT_OK_COLOR, KvConstants.COL_FONT_FEEDBACK, null);  
		setVisItemProperties( ITEM_USER_ITEM_7, KvConstants.COL_BG_FEEDBACK, KvConstants.COL_FONT_FEEDBACK, null);
		
		KvtVisItem visItem = (KvtVisItem)super.getVisModel().getVisItem(ITEM_USER_LEVEL);
		if( visItem != null ) {
            visItem.setAlignment( 34 );
		}
		visItem = (KvtVisItem)super.getVisModel().getVisItem(ITEM_PROJECT_STATE);
		if( visItem != null ) {
            visItem.setAlignment( 34 );
		}
		visItem = (KvtVisItem)super.getVisModel().getVisItem(ITEM_TIME);
		if( visItem != null ) {
			visItem.setAlignment( 34 );
		}

		// Applies the colors of the current project state, NONE at first start.
		setColorState();
	}
	
	/**
	 * Sets both colors, and the font only when one is given; a key missing from the vis model is
	 * ignored.
	 */
	private void setVisItemProperties(String itemKey, Color bgColor, Color fgColor, Font font) {
		KvtVisItem visItem = (KvtVisItem)super.getVisModel().getVisItem(itemKey);
			if( visItem != null ) {
			visItem.setBackgroundColor( bgColor );
			visItem.setForegroundColor( fgColor );	
			if( font != null) {
			visItem.setFont( font );
				}
			}
		}
		
	/**
	 * Loads all images once. The logo path gets a trailing slash when missing, so "img" becomes
	 * "img/logo.gif", and the bundled logo is used when that fails.
	 */
	private void loadIcons() {
		String logoPath = Config.getStringProperty("UserImagePath","com/garravan/kemro/kvs/teach/image/");
		if( !logoPath.endsWith("/")) {
			logoPath = new StringBuffer().append(logoPath).append("/").toString();
		}
        logoPath = new StringBuffer().append(logoPath).append("logo.gif").toString();
		logo = ImageLoader.loadIcon(logoPath);
		if (logo == null) {
			logo = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/keba_logo.gif");
		}

        m_kvcok = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/connection_ok.gif");
        m_kvcni = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/connection_notinit.gif");
        m_kvcnok = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/connection_nok.gif");
		m_robotRun = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/robotrun.gif");
		m_robotStop = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/robotstop.gif");
		m_modeAuto = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/mainmode/mainmode_automatic.gif");
		m_modeAutoExtern = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/mainmode/mainmode_auto_extern.gif");
		m_modeT1 = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/mainmode/mainmode_manual_t1.gif");
		m_modeT2 = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/mainmode/mainmode_manual_fast_t2.gif");
        m_robot_ok = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/robot/robot_ok.gif");
        m_robot_not_ok = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/robot/robot_not_ok.gif");
        m_robot_not_running = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/robot/robot_not_running.gif");
        m_prog_pause = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/prog/prog_pause.gif");
        m_prog_repose_path = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/prog/prog_repos_path.gif");
        m_prog_run = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/prog/prog_run.gif");
        m_prog_stop = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/prog/prog_stop.gif");
        m_prog_mode_backward = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/prog_mode/backward.gif");
        m_prog_mode_continuous = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/prog_mode/continuous.gif");
        m_prog_mode_motionstep = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/prog_mode/motionstep.gif");
        m_prog_mode_singlestep = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/prog_mode/singlestep.gif");
        m_program = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/program_icon.gif");
        m_refsys = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/refsys_icon.gif");
        m_tool = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/tool_icon.gif");
        m_userIcons = new Hashtable[MAX_USER_ICON_VAR];
		for( int i = 0; i < m_userIcons.length; i++ ) {
            m_userIcons[i] = new Hashtable();     
            // Format: "wert;iconPfad|wert;iconPfad|..."
            String definition = Config.getStringProperty("UserIcon_"+i,EMPTY_STRING);
			// For example, "1;a.gif|2;b.gif" maps 1 and 2 to those images; tokens without ";" are
			// ignored and non-numeric values are logged and skipped.
			StringTokenizer tokens = new StringTokenizer(definition,"|");
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				int pos = token.indexOf(";");
				if( pos != -1 ) {
					String value =  token.substring(0,pos).trim();
					String iconPath = token.substring(pos+1).trim();
					try {
						Integer val = new Integer(value);
						Image icon = null;
						// An empty path stores a null image, so that value shows no icon.
						if( iconPath != null && !iconPath.equals(EMPTY_STRING) ) { 
						    icon = ImageLoader.loadIcon(iconPath);
						}
						m_userIcons[i].put(val,icon);
					} catch (NumberFormatException nf) {
					    KvtLogger.error(this,nf);
					}
				}
			}
        }  
	}

	/**
	 * Empty when no user is logged in.
	 */
	private String getUserLevel() {
        AbstractUser user = UserManager.getSharedInstance().getCurrentUser();
	    if( user != null ) {
	    	return Integer.toString(user.getUserLevel()); 
	    }
		return EMPTY_STRING;
	}
    
	/**
	 * True only when the wrapper for kind exists and holds Boolean true.
	 */
	private boolean getRobotState(String kind) {
		KStructVarWrapper wrappi = (KStructVarWrapper)m_dataKeyToVariable.get(kind);
        if( wrappi != null ) {
            Object obj = wrappi.getActualValue();
			return obj instanceof Boolean && ((Boolean)obj).booleanValue();
	 	}
	    return false;
	}
	
	/**
	 * Three cases, checked in order: drives on but not ready gives the alarm color, drives off
	 * gives the not-ok color whatever the ready state, and otherwise the robot is ok. In the new
	 * state line each case also sets the robot name icon.
	 */
	private Object getRobotState() {
		KvtVisItem visItem = getVisItem(ITEM_ROBOT_STATE);
        KvtLabelVisItem rName = (KvtLabelVisItem)getVisItem(ITEM_KINEMATIC_NAME);
		boolean isReady = getRobotState(ITEM_ROBOT_STATE);
		boolean drivesOn = getRobotState(ITEM_ROBOT_DRIVES_ON);
		
		if( !isReady && drivesOn ) {
			if( rName != null && isNewStateLine) {
				rName.setImage( m_robot_not_running );
	            fireVisItemChanged(ITEM_KINEMATIC_NAME, KvtChangedEvent.ALL);
			}
			return getReturnObject(visItem, false, ROBOT_ALARM_COLOR);
		}
        
		if( !drivesOn ) {
			if( rName != null && isNewStateLine) {
				rName.setImage( m_robot_not_ok );
	            fireVisItemChanged(ITEM_KINEMATIC_NAME, KvtChangedEvent.ALL);
			}
			return getReturnObject(visItem, false, NOT_OK_COLOR);
		}
		if( rName != null && isNewStateLine) {
			rName.setImage( m_robot_ok );
			fireVisItemChanged(ITEM_KINEMATIC_NAME, KvtChangedEvent.ALL);
		}
		return getReturnObject(visItem, true, KvConstants.COL_BG_FEEDBACK);
	} 
	
	/**
	 * Icon items get the background color and the run or stop image; label items get RDY or STP
	 * with no color change; any other item gets null.
	 */
	private Object getReturnObject(KvtVisItem visItem, boolean run, Color c) {
		if (visItem instanceof KvtIconVisItem) {
            visItem.setBackgroundColor(c);
            if (run)
                return m_robotRun;
            else 
                return m_robotStop;
		} else if (visItem instanceof KvtLabelVisItem) {
            if (run)
                return KVTBASIC_ROBOT_RUN;
            else 
                return KVTBASIC_ROBOT_STOP;
		}
        return null;
	}
    
	/**
	 * A flag is true only on KEY_PRESSED, so a release or any other event ID clears it.
	 */
	public void handleKeyEvent(KeyEvent event) {
		if (event != null) {
            int code  = event.getKeyCode();
			if (code == KeyEvent.VK_SHIFT) {
                m_shiftPressed = event.getID() == KeyEvent.KEY_PRESSED;
                
                fireVisItemChanged(ITEM_KEYBOARD_STATE, KvtChangedEvent.VALUE);
			} else if (code == KeyEvent.VK_ALT) {
                m_altPressed = event.getID() == KeyEvent.KEY_PRESSED;

                fireVisItemChanged(ITEM_KEYBOARD_STATE, KvtChangedEvent.VALUE);
			} else  if (code == KeyEvent.VK_CONTROL) {
                m_crtlPressed = event.getID() == KeyEvent.KEY_PRESSED;

                fireVisItemChanged(ITEM_KEYBOARD_STATE, KvtChangedEvent.VALUE);
			}
		}
	}

	/**
	 * Only KVC_NOT_CONNECTED counts as a failure, and any other state shows as connected; nothing
	 * is updated while the item is missing from the model.
	 */
	public void kvcStateChanged(int newKvcState) {
        KvtVisItem visItem = getVisItem(ITEM_KVC_STATE);
        if( visItem != null ) {
            if (newKvcState == NativeKVC.KVC_NOT_CONNECTED) {
                visItem.setBackgroundColor(NOT_OK_COLOR);
                m_kvcState = m_kvcnok;
                m_kvtbasicKvcState = KVTBASIC_KVC_NOT_CONNECTED;
            } else {
                visItem.setBackgroundColor(KvConstants.COL_BG_FEEDBACK);
                m_kvcState = m_kvcok;
                m_kvtbasicKvcState = KVTBASIC_KVC_CONNECTED;
            }
		    
            fireVisItemChanged(ITEM_KVC_STATE, KvtChangedEvent.ALL);
        }
	} 
	
	public void userChanged( UserChangedEvent e ) {
		// A null user gets no write access.
		hasWriteAccess = e.getUser()!=null ? e.getUser().hasWritePermission() : false;
		
		if( KvFrame.getInstance() instanceof KvtMainTeachView ) {
			KvtMainTeachView.checkKvcKeys();
		}
        // Forcing in the I/O monitor is enabled only with write access and user level 15 or
        // higher.
        KvMask mask = KvFrame.getInstance().getMaskInstance("com.garravan.kemro.kvs.diag.iomon.IOMon");
        if( mask instanceof IOMon ) {
			((IOMon)mask).setForceEnabled( hasWriteAccess && e.getUser().getUserLevel() >= 15);	
       	}

		Color cback = hasWriteAccess ? COL_WRITE_PERMISSION : COLOR_READ_ONLY_PERMISSION;
		Color ctext = hasWriteAccess ? COL_TXT_WRITE_PERMISSION : COLOR_TXT_READ_ONLY_PERMISSION;
		
		KvtVisItem visItem = getVisItem( ITEM_USER_LEVEL );
		if( visItem != null ) {
			visItem.setBackgroundColor( cback );
			visItem.setForegroundColor( ctext );					
		    fireVisItemChanged( ITEM_USER_LEVEL, KvtChangedEvent.ALL );
		}
        
		visItem = getVisItem( ITEM_USER_WRITE_ACCESS_LEVEL );
		if( visItem != null ) {
			visItem.setBackgroundColor( cback );
			visItem.setForegroundColor( ctext );
			fireVisItemChanged( ITEM_USER_WRITE_ACCESS_LEVEL, KvtChangedEvent.ALL );
		}
		
		// The message service is refreshed after a user change as well as after a language change.
		KMessageService.languageChanged();
	}
	
    public void languageHasChanged() {
        super.languageHasChanged();
        KMessageService.languageChanged();
    }
    
	public String getButtonText() {
		return getTranslationText(CMD_CONFIRM);
	}
	
	public void setControllerKey(String key) {
	}

	/**
	 * Only Date sources are handled; the time is formatted in medium style for the current default
	 * locale.
	 */
	public void stateChanged(KChangeEvent e) {
		Object o = e.getSource();
		if( o instanceof Date ) {
            if (m_dateFormatter == null) {
                m_dateFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            }
            time = m_dateFormatter.format((Date)o);

            fireVisItemChanged(ITEM_TIME, KvtChangedEvent.VALUE);
        }        
	}
    
    /**
     * Dropping the formatter makes the next time event build one for the new language.
     */
    public void languageChanged(LanguageChangedEvent event) {
        m_dateFormatter = null;
    }

    public void messageUpdated( int lastMessageType, Object lastMessage )
    {
		// 1 = Fehler, 2 = Warnung, 3 = Info
		if( lastMessageType == 1 ){
			alarmState = "Err";
		}else if( lastMessageType == 2 ){
			alarmState = "War";
		}else if( lastMessageType == 3 ){
			alarmState = "Inf";
		}else{
			alarmState = EMPTY_STRING;
		}
		
		// Any other message type, for example 0, clears the alarm text before the item is
		// refreshed.
		fireVisItemChanged( ITEM_ALARM_STATE, KvtChangedEvent.VALUE );
	}
}
