/*
 * Feeds the teach view's status line. The vis model's items, such as mode, robot, program,
 * override, user level, alarm, connection and time, get their values from controller variables and
 * from project, user, alarm, key and clock events. The constructor picks the model file variant.
 * beforeFirstShow loads icons, styles the items, registers listeners and forces
 * teachviewConnected, which binds the dfl on the UI thread, creates three variable groups and
 * builds the general variables through treeChanged. Change callbacks (chiefly changed) adjust item
 * images and colors and fire item changes; the framework then asks getData for each value. Two
 * hashtables link wrappers and data keys in both directions and are cleared by removeVariables;
 * teachviewDisconnected releases everything so a later connect can bind again.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.espresso.awt.config.rtk.vpl2.KvtImmRenderingToolkit;
import com.garravan.kemro.jni.KVCStateAdministrator;
import com.garravan.kemro.jni.KVCStateListener;
import com.garravan.kemro.jni.MessageEvent;
import com.garravan.kemro.jni.MessageEventListener;
import com.garravan.kemro.jni.NativeHTKeys;
import com.garravan.kemro.jni.NativeKVC;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.diag.iomon.IOMon;
import com.garravan.kemro.kvs.teach.control.KvtControlPermission;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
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
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.serviceclient.alarm.KMessage;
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
import com.garravan.util.KPropertyResourceBundle;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.TimeChangedListener;
import com.garravan.util.UserManager;
import com.garravan.util.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/** Stateline controller for robot informations, alarm manager, userwrite permission, etc...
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
											   KvtAlarmUpdater.KvtAlarmUpdaterListener,
											   KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener{
	
	/** name of res file with language key. */
	private static final String TEACHVIEW_RESOURCE_NAME = "htkeys";

    /**
     * Translation key whose text getButtonText returns.
     */
    private final static String CMD_CONFIRM = "Stateline.menu.confirm";
	
	/** State of the project */
	private static final int PROJECT_STATE_NONE			= 0;
	private static final int PROJECT_STATE_STOPPED		= 1;
	private static final int PROJECT_STATE_INTERRUPTED	= 2;
	/**
	 * refreshProjectState sets one of these. getData shows the same "stopped" text for STOPPED and
	 * INTERRUPTED, while setColorState colors INTERRUPTED with the stopped color and STOPPED with
	 * the default color.
	 */
	private static final int PROJECT_STATE_RUNNING		= 3;
	
	/**
	 * Values of the progState variable; getData maps each to a program state icon, and any other
	 * value gives no icon.
	 */
	private static final int PROGRAM_STATE_STOP = 1;
	private static final int PROGRAM_STATE_RUN = 2;
	private static final int PROGRAM_STATE_PAUSE = 3;
	private static final int PROGRAM_STATE_REPOS = 4;

	/**
	 * Values of the progMode variable that getData maps to a program mode icon; other values give
	 * no icon.
	 */
	private static final int PROGRAM_MODE_CONT = 1;
	private static final int PROGRAM_MODE_STEP = 2;
	private static final int PROGRAM_MODE_BACKWARD = 3;
	private static final int PROGRAM_MODE_MOTION_STEP = 4;
	
	/** Poll interval for overridesignal */
	private static final int POLL_INTERVAL_MIN = 100;
	/**
	 * With the 0x80 bit of an override key message set, messageReceived polls the override group
	 * at MAX, otherwise at MIN; createVariableGoups starts both robot groups at MAX.
	 */
	private static final int POLL_INTERVAL_MAX = 200;
	
	
	/**
	 * varGroup holds the robot dependent status variables, overrideVarGroup the override value and
	 * its focus flag, and generalVarGroup the selected robot, name tables, selected names and
	 * colors. All three are created in createVariableGoups and set to null again on disconnect.
	 */
	private KVariableGroup varGroup;
	private KVariableGroup overrideVarGroup;
	private KVariableGroup generalVarGroup;
	
	/** For all internal stored variables a Hashtable conts the variables to the dataKey. */
	private final Hashtable m_variableToDataKey = new Hashtable();

	/** For all visualised variables a Hashtable conts the dataKey to the variable. */
	private final Hashtable m_dataKeyToVariable = new Hashtable();
	
	/** internal state to a project (state). */
	private int projectState = PROJECT_STATE_NONE;

	
	/** Handle of an image. */
	private Image logo;
	/**
	 * m_kvcState always points at one of these three; beforeFirstShow starts it at the
	 * not-initialized icon and kvcStateChanged switches between the other two.
	 */
	private Image m_kvcok;
	private Image m_kvcni;
	private Image m_kvcnok;
	private Image m_kvcState;
	
	/**
	 * getReturnObject returns one of these two for icon items showing the robot state.
	 */
	private Image m_robotRun;
	private Image m_robotStop;
	
	/**
	 * Indexed by the selectedMainMode value. loadIcons fills slots 1 to 4 only, so other modes
	 * show no image; readControlSettings may replace the whole array with a nine-slot one read
	 * from the control.
	 */
	private Image [] mainmode = new Image[8];
	
	/**
	 * getRobotState places these on the kinematic name label; loadIcons substitutes the ok icon
	 * when the referenced icon is not found.
	 */
	private Image m_robot_ok;
	private Image m_robot_referenced;
	private Image m_robot_not_ok;
	private Image m_robot_not_running; 
	
	/**
	 * Program state icons chosen in getData from the progState value.
	 */
	private Image m_prog_pause;
	private Image m_prog_repose_path;
	private Image m_prog_run;
	private Image m_prog_stop;

	/**
	 * Program mode icons chosen in getData from the progMode value.
	 */
	private Image m_prog_mode_backward;
	private Image m_prog_mode_continuous;
	private Image m_prog_mode_motionstep;
	private Image m_prog_mode_singlestep;
	
	/**
	 * Shown beside the program name by changed() when the name has more than one character.
	 */
	private Image m_program;
	
	/**
	 * Shown beside the reference system label when a reference system name is selected.
	 */
	private Image m_refsys;
	
	/**
	 * Shown beside the tool label when a tool name is selected.
	 */
	private Image m_tool;
	
	/** Handle of alarm icon. */
	private Image alarmIcon;
    
    private Image alarm;
	private Image warn;
	private Image info;
    
	/**
	 * Time of the last logo click; setData takes a screenshot when the next click comes within
	 * KvtSystem.DOUBLE_CLICK_SPEED of it.
	 */
	private long screenShotTime = 0;
	
	/**
	 * Text form of the connection state for label items, where m_kvcState serves icon items.
	 */
	private String m_kvtbasicKvcState;

	/** NativeHTKeys handle to KeTop system */
	private NativeHTKeys htk;
	
	/**
	 * Key codes of the override minus and plus keys, parsed in beforeFirstShow from the htkeys
	 * translations; they stay 0 when the text is missing or not a number.
	 */
	private int HT_OVERRIDE_MINUS_CODE;
	private int HT_OVERRIDE_PLUS_CODE;

	/**
	 * Boolean override focus flag; while it is true, changed() draws the override text in black.
	 */
	private KStructVarWrapper m_jogOverrideFocussed;
	
	/**
	 * Selected robot index. getData uses it as index into robotName, and createVariables puts it
	 * into the robot dependent paths.
	 */
	private KStructVarWrapper kinematic;
	private KStructVarWrapper refSystem;
	private KStructVarWrapper mainMode;
	private KStructVarWrapper mainModeColor;
	/**
	 * Set by userChanged and again by updateUserLevelColors; getData uses it to pick the W or R
	 * prefix of the write access item.
	 */
	private boolean hasWriteAccess;
	
	
	// Background and font colors
	
	private static final String EMPTY_STRING				= "";
	/**
	 * Backgrounds chosen by getRobotState: referenced, drives off, and drives on but not ready.
	 */
	private static final Color  REFERENCED_COLOR 			= KvTouchUI.getColorProperty("col.bg.robot_referenced", new Color(94,151,24)); 
	private static final Color  NOT_OK_COLOR 				= KvTouchUI.getColorProperty("col.bg.not_ok",  new Color(206,49,49)); 
	private static final Color  ROBOT_ALARM_COLOR 			= KvTouchUI.getColorProperty("col.bg.robot_not_ready", Color.yellow); 
	
	/**
	 * Keys of the alarm line items: last message text, its class icon, and the confirm or alarm
	 * button.
	 */
	public static final String VIS_ITEM_ALARM	= "Alarm";
	public static final String VIS_ITEM_BUTTON	= "Button";
	public static final String VIS_ITEM_ICON	= "Icon";

	public static final String ALARM_MASK = "Main.menu.alarm";

    /**
     * The alarm background first tries the newer property name, then the older one, then a fixed
     * red. Warning and info fall back to null, and setColor then uses COL_BG_FEEDBACK.
     */
    public static final Color ALARM_COLOR = 
        KvTouchUI.getColorProperty("col.alarmline.alarm.bg", 
             KvTouchUI.getColorProperty("alarmline.alarm", Color.decode("#CE3131"))); 
    
    public static final Color WARNING_COLOR =
        KvTouchUI.getColorProperty("col.alarmline.warn.bg", 
             KvTouchUI.getColorProperty("alarmline.warning", null)); 

    public static final Color INFO_COLOR =
        KvTouchUI.getColorProperty("col.alarmline.info.bg", 
             KvTouchUI.getColorProperty("alarmline.info", null)); 

    /**
     * Foreground overrides per message class; setColor uses COL_FG_FEEDBACK whenever one is null.
     */
    public static final Color ALARM_COLOR_FG = 
        KvTouchUI.getColorProperty("col.alarmline.alarm.fg", null); 
    
    public static final Color WARNING_COLOR_FG =
        KvTouchUI.getColorProperty("col.alarmline.warn.fg", null); 

    public static final Color INFO_COLOR_FG =
        KvTouchUI.getColorProperty("col.alarmline.info.fg", null); 
	
	// Datakeys
	
	private static final String ITEM_GROUP_MODE_NAME			= "StateLineGroupModeName";
	private static final String ITEM_MODE_NAME			 		= "StateLineModeName";
	private static final String ITEM_GROUP_PROJECT_STATE 		= "StateLineGroupProjectState";
	private static final String ITEM_PROJECT_STATE 		 		= "StateLineProjectState";
	private static final String ITEM_PROGRAM_STATE_ICON	 		= "StateLineProgramStateIcon";
	private static final String ITEM_PROGRAM_MODE_ICON	 		= "StateLineProgramModeIcon";
	private static final String ITEM_GROUP_KINEMATIC_NAME 		= "StateLineGroupKinematicName";
	private static final String ITEM_KINEMATIC_NAME 		 	= "StateLineKinematicName";
	private static final String ITEM_GROUP_JOG_COORD 			= "StateLineGroupJogCoord";
	private static final String ITEM_JOG_COORD 					= "StateLineJogCoord";
	private static final String ITEM_GROUP_REFSYS 				= "StateLineGroupRefSys";
	private static final String ITEM_REFSYS 					= "StateLineRefSys";
	private static final String ITEM_GROUP_TOOL 				= "StateLineGroupTool";
	private static final String ITEM_TOOL 						= "StateLineTool";
	private static final String ITEM_GOUP_OVERRIDE_NAME  		= "StateLineGroupOverrideName";
	private static final String ITEM_OVERRIDE_NAME  			= "StateLineOverrideName";
	private static final String ITEM_ROBOT_STATE  				= "StateLineRobotState";
	private static final String ITEM_ROBOT_DRIVES_ON			= "StateLineRobotDrivesOn";
	private static final String ITEM_ROBOT_IS_REFERENCED		= "StateLineRobotIsReferenced";
	private static final String ITEM_ALARM_STATE	 			= "StateLineAlarmState";
	private static final String ITEM_GROUP_USER_LEVEL			= "StateLineGroupUserLevel";
	private static final String ITEM_USER_LEVEL 				= "StateLineUserLevel";
	private static final String ITEM_USER_WRITE_ACCESS_LEVEL 	= "StateLineUserWriteAccessLevel";
	private static final String ITEM_LOGO 	 					= "StateLineLogo";
	private static final String ITEM_GROUP_PROGRAM_NAME  		= "StateLineGroupProgramName";
	private static final String ITEM_PROGRAM_NAME  				= "StateLineProgramName";
	private static final String ITEM_USER_ITEM_1  				= "StateLineUserItem1";
	private static final String ITEM_USER_ITEM_2  				= "StateLineUserItem2";
	private static final String ITEM_USER_ITEM_3  				= "StateLineUserItem3";
	private static final String ITEM_USER_ITEM_4  				= "StateLineUserItem4";
	private static final String ITEM_USER_ITEM_5  				= "StateLineUserItem5";
	private static final String ITEM_USER_ITEM_6  				= "StateLineUserItem6";
	private static final String ITEM_KVC_STATE	  				= "StateLineKvcState";
	private static final String ITEM_USER_ITEM_7  				= "StateLineUserItem7";
	private static final String ITEM_KEYBOARD_STATE	  			= "StateLineKeyboardState";
	private static final String ITEM_TIME						= "StateLineTime";
	
	/**
	 * Short texts returned instead of images when an item is a label item, such as on the basic
	 * teach view.
	 */
	private static final String KVTBASIC_KVC_NOT_INITIALIZED = "---";
	private static final String KVTBASIC_KVC_NOT_CONNECTED = "NC";
	private static final String KVTBASIC_KVC_CONNECTED = "CON";
	private static final String KVTBASIC_ROBOT_RUN = "RDY";
	private static final String KVTBASIC_ROBOT_STOP = "STP";
	private static final String KVTBASIC_USER_WRITE_ACCESS = "W";
	private static final String KVTBASIC_USER_READONLY_ACCESS = "R";
	
	// Background and font colors
	public static final Color COL_BG_LOGO = KvTouchUI.getColorProperty("col.bg.statelinelogo", Color.white);
	public static final Color COL_BG_FEEDBACK = KvTouchUI.getColorProperty("col.bg.stateline", KvConstants.COL_BG_FEEDBACK);
	public static final Color COL_FG_FEEDBACK = KvTouchUI.getColorProperty("col.fg.stateline", KvConstants.COL_FONT_FEEDBACK);
	
    // Write access permission colors
	public static final Color COL_WRITE_PERMISSION = KvTouchUI.getColorProperty("col.bg.writePermission",  COL_BG_FEEDBACK);
	public static final Color COL_CONTROL_PERMISSION = KvTouchUI.getColorProperty("col.bg.controlPermission", ROBOT_ALARM_COLOR);
	public static final Color COLOR_READ_ONLY_PERMISSION = KvTouchUI.getColorProperty("col.bg.readOnlyPermission", KvConstants.COL_BG_SELECTED);
	
	public static final Color COL_TXT_WRITE_PERMISSION = KvTouchUI.getColorProperty("col.fg.writePermission", COL_FG_FEEDBACK);
	public static final Color COL_TXT_CONTROL_PERMISSION = KvTouchUI.getColorProperty("col.fg.controlPermission",  COL_BG_FEEDBACK);
	public static final Color COLOR_TXT_READ_ONLY_PERMISSION = KvTouchUI.getColorProperty("col.fg.readOnlyPermission",  COL_FG_FEEDBACK);
	
	protected static boolean SHOW_ALARM_PANEL = Config.getBooleanProperty("MsgDisplayEnabled",true);
	
	/**
	 * Cached number format for the override value; getData rebuilds it whenever the default locale
	 * differs from the cached one.
	 */
	private NumberFormat numberFormat;
	private Locale locale;
	
	/** The mode of the message line. Is 0 (default)
	 * or 1 (show x with or without alarm). Defined by
	 * the Property MessageLineMode.
	 */
	private static int LINE_MODE = 0;

	/** The default mode of the MessageLine (Show
	 * only other buttons).
	 */
	private static final int MODE_DEFAULT = 0;
	
	/** The mode that displays always an x on
	 * the right lower corner.
	 */
	private static final int MODE_CHANGE_BUTTON = 1;
	
	/** Enable state of the confirm menu item */
	private KvtCommandItem confirmItem;

    /**
     * Last message seen in messageUpdated; it is compared by identity to decide whether the popup
     * and the alarm items need a full refresh.
     */
    private Object lastMessageObject;

	/** The maximum number of user icons to display. */
	private static final int MAX_USER_ICON_VAR = 7;
	
	/** DataKeys im the modelfile for the icons displayed on the stateline. */	
	private String[] ITEM_USER_ICONS;

	/** Tables wich contains the icon for a given value of the variables.
		This is initialised while reading the properties UserIcon_x =
		format: <value>;<filename>|<value>;<filename>...
		*/ 
	private Hashtable[] m_userIcons;

	/**
	 * robotName holds up to 256 wrappers and stops at the first missing one, refSysName has 32
	 * slots that may be null, and mainModeName has nrOfMainModes entries.
	 */
	private KStructVarWrapper[] robotName;
	private KStructVarWrapper[] mainModeName;
	private KStructVarWrapper[] refSysName;
	
	/**
	 * Bundle holding the percent unit appended to the override value.
	 */
	private static final String USERTEXTS 	= "userTx";
	
	/** Enables the mixed display of the jog coordinate system. */ 	 
	private KStructVarWrapper m_enableMixed;
	/**
	 * Selected reference system and tool names, plus color variables whose integer value picks a
	 * UserColor_n entry in setUserColor.
	 */
	private KStructVarWrapper m_selectRefSysName;
	private KStructVarWrapper m_selectToolName;
	private KStructVarWrapper m_selectToolColor;
	private KStructVarWrapper m_progNameColor;
	private KStructVarWrapper m_overrideColor;
	private KStructVarWrapper m_robotNameColor;
	private KStructVarWrapper m_selectRefSysColor;
    
    /**
     * Modifier flags kept by handleKeyEvent; getData shows S, A or C, with shift winning over alt
     * and alt over control.
     */
    private boolean m_shiftPressed;
    private boolean m_altPressed;
    private boolean m_crtlPressed;
	
	/**
	 * Created on first use in stateChanged and set to null on a language change, so the next tick
	 * formats in the new locale.
	 */
	private DateFormat m_dateFormatter;
	
	/** Current time. */
	private String time;
	
	
	/*
	 * There can be up to 8 modes, but it can also be less
	 * We don't want to ask every time, so we store the number here.
	 */
	private static int nrOfMainModes = 8;		
    
	
	/**
	 * Short alarm class text (Err, War, Inf or empty) shown by the basic teach view instead of
	 * alarmIcon.
	 */
	private String alarmState = "";


	/**
	 * Project state backgrounds used by setColorState.
	 */
	protected static Color COLOR_PROJECT_STATE_NONE = KvTouchUI.getColorProperty("col.bg.stateline.projectstate.default", COL_BG_FEEDBACK);
	protected static Color COLOR_PROJECT_STATE_STOPPED = KvTouchUI.getColorProperty("col.bg.stateline.projectstate.stopped", COL_BG_FEEDBACK);
	protected static Color COLOR_PROJECT_STATE_RUNNING  = KvTouchUI.getColorProperty("col.bg.stateline.projectstate.running", COL_BG_FEEDBACK);

	/**
	 * Bound data layer while connected, null otherwise. teachviewConnected and
	 * teachviewDisconnected change it only while holding this object's lock.
	 */
	private KTcDfl dfl;

	/**
	 * Per-mode text keys from the control's tvconfig; when non-null, getMode takes names from here
	 * instead of the mainModeName variables.
	 */
	private String[]	mainModeKeys;
	
	/**
	 * From the NewStateLine property; when true, the mode and kinematic labels carry images and
	 * the mode label hides its text.
	 */
	private static boolean isNewStateLine = false;

	/**
	 * Set only for IMM handling; getProgramName then shows the translation of the text after the
	 * first dot.
	 */
	private boolean cropProgramName = false;
	
	
	/** Default constructor.
	 */
	public KvtStateLineController() {

		// Picks the model file variant by the first match: panel, IMM handling (small screen, IMM
		// toolkit or plain), single state line, new state line. Without a match, the key set by
		// the base class stays.
		isNewStateLine = Config.getBooleanProperty("NewStateLine", false);

		if (KvtSystem.isPanel()) {
			setVisModelKey(new StringBuffer().append(stripPath(getClass().getName())).append("_panel").toString());
		}
		else
		if (KvtSystem.isIMMHandling) {
			
			// Program names are cropped and translated only in the IMM handling variants.
			cropProgramName = true;
			
            if (KvtSystem.SMALL_SCREEN_DEVICE) {
            	setVisModelKey(new StringBuffer().append(stripPath(getClass().getName())).append("_IMMT20").toString());
			} else
				if (KvToolkit.getRenderingToolkit() instanceof KvtImmRenderingToolkit) {
					setVisModelKey(new StringBuffer().append(stripPath(getClass().getName())).append("_IMM_SHINI").toString());
				}
				else
					setVisModelKey(new StringBuffer().append(stripPath(getClass().getName())).append("_IMM").toString());
		}
		else
		if (KvtSystem.SINGLE_STATE_LINE) {
			
			/* Dedicated stateline model for the single state line.
			 */
			setVisModelKey(new StringBuffer().append(stripPath(getClass().getName())).append("_small").toString());
		} else
			if (isNewStateLine) {
				/* Dedicated stateline model for new stateline.
				 */
				setVisModelKey(new StringBuffer().append(stripPath(getClass().getName())).append("_new").toString());
			}
        
		// Registers for recipe name translation changes, which programNameChanged turns into a
		// program name refresh.
		KvtProgrammNameTranslationAdministrator.addListener(this);

		// MessageLineMode selects between the confirm button (0) and the alarm mask button (1).
		LINE_MODE = Config.getIntProperty("MessageLineMode", 0);
		if (LINE_MODE > 1 || LINE_MODE < 0) {
			LINE_MODE = MODE_DEFAULT;
		}
		
		// The alarm controller's command model is loaded only to reach its confirm item, whose
		// enabled state messageUpdated checks. Without that model, confirmItem stays null and the
		// button is disabled in default mode.
		final KvtCommandModel alarmModel = KvtXmlCommandModelFactory.createCommandModel(
				this, "KvtAlarmController", KvtXmlCommandModelFactory.DEFAULT_MENU_FILE, "default");
        
		if (alarmModel != null) {
			confirmItem	= alarmModel.getKvtCommandItem("AlarmMask.menu.confirm");
		}
	}

	/** For this controller all infos must be loaded and initialised before 
	 * first visualisation.
	 */
	public void beforeFirstShow() {
		// Icons are loaded before the items are styled and before m_kvcState takes the
		// not-initialized icon below. initItems also builds ITEM_USER_ICONS, which createVariables
		// needs later.
		loadIcons();
		initItems();
		
		LanguageManager.sharedInstance().addLanguageChangedListener(this);

		// The connection indicator shows "not initialized" until kvcStateChanged reports a state.
		m_kvcState = m_kvcni;
		m_kvtbasicKvcState = KVTBASIC_KVC_NOT_INITIALIZED;
		KvtKeyDispatcher.getInstance().addKeyListener(this);
		// Hardware key messages are only subscribed on devices where KvtSystem.isKetop() holds.
		// Both exceptions and errors are logged, so a failing native key layer does not stop the
		// state line.
		if (KvtSystem.isKetop()) {
			try {
				htk = NativeHTKeys.getInstance();
				htk.addKeyListener(this);
			} catch (Exception ex) {
				KvtLogger.error(this, ex);
			} catch (Error err) {
				KvtLogger.error(this, err);
			}
		}
        
        // If parsing fails, the remaining codes keep their earlier value, which is 0 before the
        // first successful parse.
        try {
        	HT_OVERRIDE_MINUS_CODE = Integer.parseInt(KvtTranslation.getTranslationTextFrom(TEACHVIEW_RESOURCE_NAME, "HT_OVERRIDE_MINUS")); 
        	HT_OVERRIDE_PLUS_CODE = Integer.parseInt(KvtTranslation.getTranslationTextFrom(TEACHVIEW_RESOURCE_NAME, "HT_OVERRIDE_PLUS"));
		} catch (Exception e) {
			KvtLogger.error(this, "KvtStatelineController no override code set");
		} 
		
		// The button shows a confirm image in default mode and an alarm image in change-button
		// mode.
		KvtVisItem item = getVisItem(VIS_ITEM_BUTTON);
		if (LINE_MODE == MODE_DEFAULT) {
			if (item instanceof KvtButtonVisItem) {
				((KvtButtonVisItem) item).setImage(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/confirm_m.gif"));
			}
		} else {
			if (item instanceof KvtButtonVisItem) {
				((KvtButtonVisItem) item).setImage(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/alarm_m.gif"));
			}
		}
		// b records whether the model has an alarm icon or alarm label; only then are the alarm
		// line items colored and the alarm updater listener added.
		boolean b = false;
		item = getVisItem(VIS_ITEM_ICON);
		if (item instanceof KvtIconVisItem) {
			((KvtIconVisItem) item).setActionIcon(true);
			b = true;
		}
		item = getVisItem(VIS_ITEM_ALARM);
		if (item instanceof KvtLabelVisItem) {
			((KvtLabelVisItem) item).setActionLabel(true);
			b = true;
		}
		if (b) {
			setVisItemProperties(VIS_ITEM_ALARM, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
			setVisItemProperties(VIS_ITEM_ICON, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
			setVisItemProperties(VIS_ITEM_BUTTON, KvConstants.COL_BG_CONTROL, KvConstants.COL_FONT, null);
			KvtAlarmUpdater.addListener(this);
		}
		
		// Connection state events are only subscribed on the device types checked here; elsewhere
		// the indicator keeps its initial state.
		if (KvtSystem.isKetop() || KvtSystem.isTerminal()) {
			KVCStateAdministrator.getKVCStateAdministrator().addKvcStateListener(this);
		}
		
		// The listener is registered first so later connects are seen; the direct call below
		// covers a connection that already exists.
		KvtSystemCommunicator.addConnectionListener(this);
		
		// if there is a connection it must be forced
		teachviewConnected();
		
	}

	/** Read the resource table from the control.
	 * @param key Resource key.
	 * @param table TableReference where the value is in.
	 */
	private String readFromBundle(final String key, final KPropertyResourceBundle table) {
		// Any failure, such as a missing key, yields null, which callers treat as "not defined".
		try {
			return table.getString(key);
		}
		catch(final Exception e) {
		}
		
		return null;
	}

	/** Read the mainmode from a given ressource file.
	 * The control could write this ressource file.
	 */
	private void readControlSettings() {
		// Reads the nine mode entries (0..8) from the control's tvconfig. A value ending in an
		// image extension becomes a mode image; any other value becomes a text key for getMode.
		// Without the file nothing changes.
		final KPropertyResourceBundle table= KvtControlConfig.getPropertiesFromControl("tvconfig");
		// If the controller not found, we can use the default image.
		if (table != null) {

			// A definition is either an image file or a text key.
			
			mainModeKeys = null;

			// mode is created only when an image entry exists, so mainmode keeps the images from
			// loadIcons when the control defines none. A replacement array has no images for
			// indexes the control leaves out.
			Image[] mode = null;
			
			for (int i = 0; i < 9; ++i) {
				// The lookup tries "mainmode" + i, then "mainmode_" + i, and for index 0 also
				// "mainmodeinvalid" and "mainmode_invalid".
				String val = readFromBundle("mainmode" + i, table);
				// if no value found, try old key with underscore
				if (val == null) {
					val = readFromBundle("mainmode_" + i, table);
				}
				
				if (i == 0 && val == null) {
					val = readFromBundle("mainmodeinvalid", table);
					if (val == null) {
						val = readFromBundle("mainmode_invalid", table);
					}
				}
				
				if (val != null) {
					// The extension check ignores case, so "auto.PNG" counts as an image and
					// "Mode.auto" as a text key.
					final String vlk = val.toLowerCase();
					
					if (vlk.endsWith(".gif") ||
						vlk.endsWith(".jpg") ||
						vlk.endsWith(".jpeg") ||
						vlk.endsWith(".png")) {
						if (mode == null) {
							mode = new Image[9];
						}
						
						if (val != null) {
							// getIcon takes the name without its extension: "auto.png" is loaded
							// as "auto". Because index must be above 0, a name starting with a dot
							// stays whole.
							final int index = val.lastIndexOf(".");
							if (index > 0) {
								val = val.substring(0, index);
							}
	
							mode[i] = KvtControlConfig.getIcon(val);
						}
					} else {
						// An index defined as an image leaves its text key null, so images and
						// text keys can be mixed across modes.
						if (mainModeKeys == null) {
							mainModeKeys = new String[9];
						}
						mainModeKeys[i] = val;
					}
				}
			}
	
			if (mode != null) {
				mainmode = mode;
			}
		}
	}
	
	
	@Override
	public void teachviewConnected() {
		
		// The binding runs later on the UI thread through Utilities.invokeLater. The lock pairs it
		// with teachviewDisconnected, and the dfl null check makes repeated connect calls do
		// nothing while bound.
		Utilities.invokeLater(new Runnable() {
			public void run() {
				
				synchronized (KvtStateLineController.this) {
					if (dfl == null) {
						
						dfl = KvtSystemCommunicator.getTcDfl();
						if (dfl != null) {
							// Steps run in a fixed order under the dfl lock. The variable groups
							// must exist before treeChanged, because createGeneralVariables first
							// releases the groups and then adds to generalVarGroup; control
							// settings and user icons are read before any variable reports a
							// value.
							synchronized (dfl.getLockObject()) {
								HmiUserService.getService().addUserChangedListener(KvtStateLineController.this);
								HmiSystemService.getService().addTimeChangedListener(KvtStateLineController.this);
								KvtProjectAdministrator.addProjectListener(KvtStateLineController.this);
								dfl.structure.addStructAdministratorListener(KvtStateLineController.this);
					
								readControlSettings();
								loadUserIcons();

								createVariableGoups();
						
								// Passing the root makes treeChanged look up the _system project,
								// falling back to _global, and build the general variables.
								treeChanged(dfl.structure.getRoot());
								// Recomputes the project state and colors, then sets the user
								// level colors for the current user.
								projectListChanged();
								updateUserLevelColors();
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void teachviewDisconnected() {
		
		// Without a bound dfl only the control config is reset and the labels redrawn. Otherwise the
		// method drops the listeners, releases the groups and resets dfl, so the next
		// teachviewConnected binds again.
		synchronized (this) {
			if (dfl == null) {
				KvtControlConfig.disconnect();
				fireVisItemChanged(KvtChangedEvent.VALUE);
				return;
			}
			
			// Listeners are removed before the groups are released; the two remove calls need the
			// groups, so the references are cleared only afterwards.
			synchronized (dfl.getLockObject()) {
				HmiUserService.getService().removeUserChangedListener(KvtStateLineController.this);
				HmiSystemService.getService().removeListener(TimeChangedListener.class, KvtStateLineController.this);
				KvtProjectAdministrator.removeProjectListener(KvtStateLineController.this);
				dfl.structure.removeStructAdministratorListener(KvtStateLineController.this);
		
				removeGeneralVariables();
				removeVariables();
				
				generalVarGroup = null;
				varGroup = null;
				overrideVarGroup = null;
				
				// Clearing dfl lets the next teachviewConnected bind again.
				dfl = null;
				
				KvtControlConfig.disconnect();

				// update label values
				fireVisItemChanged(KvtChangedEvent.VALUE);
			}
			
		}
	}

	/**
	 * Each group reports to this controller. The general group polls at 500 and the robot groups
	 * at POLL_INTERVAL_MAX; none are activated here, since that happens once
	 * createGeneralVariables or createVariables has filled them.
	 */
	private void createVariableGoups() {

		final KTcDfl d = dfl;
		if (d != null) {
			generalVarGroup = d.variable.createVariableGroup("genralStateLine");
			generalVarGroup.addListener(this);
			generalVarGroup.setPollInterval(500);
		
	
			varGroup = d.variable.createVariableGroup("stateLine");
			varGroup.addListener(this);
			varGroup.setPollInterval(POLL_INTERVAL_MAX);
	
			overrideVarGroup = d.variable.createVariableGroup("overrideStateLine");
			overrideVarGroup.addListener(this);
			overrideVarGroup.setPollInterval(POLL_INTERVAL_MAX);
		}
	}


	/** Handles the activation of a stateline item.
	 * @param item the activated item.
	 * @param value new data for that item.
	 */
	public void setData(final KvtVisItem item, final Object value) {
		
		// A logo click takes a screenshot when the previous click lies within DOUBLE_CLICK_SPEED.
		// For example, with a speed of 500, a last click at 1000 and a new one at 1300: 1300 - 500
		// = 800 < 1000, so a screenshot is taken. The time is stored on every click.
		if (ITEM_LOGO.equals(item.getKey())) {
			if ((System.currentTimeMillis()-KvtSystem.DOUBLE_CLICK_SPEED) < this.screenShotTime ) {
				KvtScreenShot.makeScreenShot(false);
			}

			this.screenShotTime = System.currentTimeMillis();
		} else if (ITEM_ALARM_STATE.equals(item.getKey())) {
			// Masks are opened only if an instance of them exists in the frame.
			if (KvFrame.getInstance().isInstanceExisting(ALARM_MASK)) {
				KvFrame.getInstance().showMask(ALARM_MASK);
			}
		} else if (ITEM_USER_LEVEL.equals(item.getKey())) {
			if (KvFrame.getInstance().isInstanceExisting("Main.menu.maintenance")) {
				KvFrame.getInstance().showMask("Main.menu.maintenance");
			}
		} else if (ITEM_PROGRAM_NAME.equals(item.getKey())) {
			if (KvFrame.getInstance().isInstanceExisting("Main.menu.program")) {
				// The program mask opens only for a non-blank program name other than "-".
				final String prg = getProgramName();
				if (prg != null && prg.trim().length() > 0 && !prg.trim().equalsIgnoreCase("-")) {
					KvFrame.getInstance().showMask("Main.menu.program");
				}
			}
		} else if (ITEM_KINEMATIC_NAME.equals(item.getKey())) {
			if (KvtSystem.showRobotSelectionMask()) {
				KvFrame.getInstance().showMask("Main.menu.robot");
			}
		} else if (VIS_ITEM_BUTTON.equals(item.getKey())) {
			// In change-button mode the button opens the alarm mask and closes the popup; in
			// default mode it acknowledges the last alarm if the message allows confirmation, and
			// the outcome is only logged.
			if (LINE_MODE == MODE_CHANGE_BUTTON) {
				fireOpenMask("Main.menu.alarm");
				closePopup();
			} else {
				// MODE_DEFAULT: The Mode with the X
				final Object message = KvtAlarmUpdater.getLastMessage();
				if (message instanceof KMessage) {
					try {
						if (((KMessage) message).confirmAllowed()
								&& ((KMessage) message).quitMessage()) {
							KvtLogger.info(this,
									"Alarm " + ((KMessage) message).getPropertyKey() + " successfully acknowledged");
						} 
						else {
							KvtLogger.info(this, "Alarm " + ((KMessage) message).getPropertyKey() + " not acknowledged");
						}
					} catch (final Exception e) {
						KvtLogger.error(this, "Error confirm Alarm " + e.toString());
					}
				}
			}
		}
		
		// This check stands apart from the chain above, so a click on the alarm icon or text opens
		// the alarm mask in either line mode.
		if (VIS_ITEM_ICON.equals(item.getKey()) ||
				VIS_ITEM_ALARM.equals(item.getKey())) {
			fireOpenMask("Main.menu.alarm");
		}
	}

	public KvtVisModel createVisModel() {
		// The project state is refreshed before the base class builds the model. Afterwards the
		// clickable items are made action items so their clicks reach setData.
		refreshProjectState();
		KvtVisModel model =super.createVisModel();
		
		// The logo only reacts to clicks when enableScreenShot is set.
		if (Config.getBooleanProperty("enableScreenShot", false)) {
			KvtVisItem item = model.getVisItem(ITEM_LOGO);
			if (item instanceof KvtIconVisItem) {
				((KvtIconVisItem) item).setActionIcon(true);
			}
		}

		// A model with an alarm state item makes the icon clickable and subscribes this controller
		// to alarm updates.
		KvtVisItem item = model.getVisItem(ITEM_ALARM_STATE);
		if (item != null) {
			if (item instanceof KvtIconVisItem) {
				((KvtIconVisItem) item).setActionIcon(true);
			}
			KvtAlarmUpdater.addListener(this);
		}
		
		item = model.getVisItem(ITEM_USER_LEVEL);
		if (item instanceof KvtLabelVisItem) {
			((KvtLabelVisItem) item).setActionLabel(true);
		}
		
		item = model.getVisItem(ITEM_PROGRAM_NAME);
		if (item instanceof KvtLabelVisItem) {
			((KvtLabelVisItem) item).setActionLabel(true);
		}

		item = model.getVisItem(ITEM_KINEMATIC_NAME);
		if (item instanceof KvtLabelVisItem) {
			((KvtLabelVisItem) item).setActionLabel(true);
		}
		
		return model;
	}
	
	/** Returns the data depending on the specified dataKey.
	 * @param dataKey key to the data.
	 * @return the data depending on the specified dataKey.
	 */
	public Object getData(final KvtVisItem dataKey) {

		// Values are chosen by item key in the order checked below; an item without a key gets
		// null.
		final String key = (String) dataKey.getKey();
		if (key == null) {
			return null;
		}
		
		if (ITEM_ALARM_STATE.equals(key)) {
			// The basic teach view shows the short class text; other views show the class icon set
			// in messageUpdated.
			if (KvtSystem.isTeachViewBasic()) {
			    return alarmState;
			}
			else {
			    return alarmIcon;
			}
		}
		if (ITEM_TIME.equals(key)) {
			return time;
		}
		if (key.equals(ITEM_USER_LEVEL)) {
			return getUserLevel();
		}
		// The user level is prefixed with the access letter: a user at level 7 with write
		// permission shows "W7", without it "R7".
		if (key.equals(ITEM_USER_WRITE_ACCESS_LEVEL)) {
			if (this.hasWriteAccess) {
				return KVTBASIC_USER_WRITE_ACCESS + getUserLevel();
			} else {
				return KVTBASIC_USER_READONLY_ACCESS + getUserLevel();
			}
		}
		if (key.equals(ITEM_KEYBOARD_STATE)) {
		    if (m_shiftPressed) {
		        return "S";
			}
            else 
        	if (m_altPressed) {
                return "A";
        	}
            else 
        	if (m_crtlPressed) {
                return "C";
        	}
            else {
                return EMPTY_STRING;
            }
		}
		// Icon items get the connection image and label items its text; other item kinds fall
		// through to the checks below.
		if (key.equals(ITEM_KVC_STATE)) {
			if (dataKey instanceof KvtIconVisItem) {
			    return m_kvcState;
			} else
			if (dataKey instanceof KvtLabelVisItem) {
			    return m_kvtbasicKvcState;
			}
		}
		if (key.equals(ITEM_ROBOT_STATE)) {
			return getRobotState();
		}
		if (key.equals(ITEM_MODE_NAME)) {
			String modeName = getMode();
			
			// On the new state line, a mode label that already carries an image from changed()
			// returns no text, so only the image shows.
			if (isNewStateLine) {
				KvtLabelVisItem mName = (KvtLabelVisItem) getVisItem(ITEM_MODE_NAME);

				if (mName != null) {
					if (mName.getImage() != null) {
						modeName = "";
					}
				}
			}
			return modeName;
		}
		if (key.equals(ITEM_PROJECT_STATE)) {
			switch(projectState) {
				case PROJECT_STATE_STOPPED:
				case PROJECT_STATE_INTERRUPTED:
				{
					return getTranslationText("Stateline.label.projStopped");
				}
				case PROJECT_STATE_RUNNING:
				{
					return getTranslationText("Stateline.label.projRunning");
				}
				default:
				{
					return "";
				}
			}
		}
		if (key.equals(ITEM_PROGRAM_STATE_ICON)) {
			// Returns null when no wrapper is mapped, the value is not an Integer or the state is
			// not one of the four constants.
			KStructVarWrapper w = (KStructVarWrapper) m_dataKeyToVariable.get(key);
			if (w != null) {
				Object obj = w.getActualValue();
				if(obj instanceof Integer) {
					switch ((Integer)obj) {
						case PROGRAM_STATE_STOP:
							return m_prog_stop;
						case PROGRAM_STATE_RUN:
							return m_prog_run;
						case PROGRAM_STATE_PAUSE:
							return m_prog_pause;
						case PROGRAM_STATE_REPOS:
							return m_prog_repose_path;
					}
				}
			}
			return null;
		}
		if (key.equals(ITEM_PROGRAM_MODE_ICON)) {
			KStructVarWrapper w = (KStructVarWrapper) m_dataKeyToVariable.get(key);
			if (w != null) {
				Object obj = w.getActualValue();
				if(obj instanceof Integer) {
					switch ((Integer)obj) {
						case PROGRAM_MODE_CONT:
							return m_prog_mode_continuous;
						case PROGRAM_MODE_STEP:
							return m_prog_mode_singlestep;
						case PROGRAM_MODE_BACKWARD:
							return m_prog_mode_backward;
						case PROGRAM_MODE_MOTION_STEP:
							return m_prog_mode_motionstep;
					}
				}
			}
			return null;
		}
		if (key.equals(ITEM_KINEMATIC_NAME)) {
			
			// kin is -1 without a selected robot value, which gives an empty name. The name is
			// also published through KvtSystem.setRobotName, and the basic teach view cuts it to
			// 10 characters: "PalletRobot01" becomes "PalletRobo".
			final int kin = (kinematic != null && kinematic.getActualValue() != null) ? ((Integer) kinematic.getActualValue()) : -1;
			final String kinematikName = (String) ((0 <= kin && robotName != null && robotName[kin] != null)? robotName[kin].getActualValue() : EMPTY_STRING);
			KvtSystem.setRobotName(kinematikName);
			if (KvtSystem.isTeachViewBasic() && kinematikName != null && kinematikName.length() > 10) {
				return kinematikName.substring(0, 10);
			}
			return kinematikName;
		}

		if (key.equals(ITEM_JOG_COORD)) {
			return getJogCoord();
		}
		
		if (key.equals(ITEM_REFSYS)) {
			return getRefSys();
		}
		
		if (key.equals(ITEM_TOOL)) {
            return getTool();
		}

		if (key.equals(ITEM_OVERRIDE_NAME)) {
			// The format shows zero or one fraction digit and is rebuilt when the default locale
			// changes.
			if (this.numberFormat == null || this.locale == null || !Locale.getDefault().equals(this.locale)) {
			    this.locale = Locale.getDefault();
			    this.numberFormat = NumberFormat.getNumberInstance(this.locale);
			    this.numberFormat.setMinimumFractionDigits(0);
			    this.numberFormat.setMaximumFractionDigits(1);
			}

			KStructVarWrapper w = (KStructVarWrapper) m_dataKeyToVariable.get(key);
			if (w != null) {
				Object obj = w.getActualValue();
				if (obj instanceof Integer) {
					// The override variable counts tenths of a percent: 755 gives 75.5 (75,5 under
					// a locale using commas) and 1000 gives 100, each followed by the unit text
					// from userTx.
					float f = ((Integer) obj).intValue() / 10.0f;

				    String sv = this.numberFormat.format(f);
				    return sv + getTranslationTextFrom(USERTEXTS, "PositionMask.label.unitPercentage");
				}
			}
			return "";
		}

		if (key.equals(ITEM_LOGO)) {
			return logo;
		}
		if (key.equals(ITEM_PROGRAM_NAME)) {
			return getProgramName();
		}
		// IMM joint items: value_ and label_ pass the raw value through, unit_ shows "grd" for a
		// true rotary flag and "mm" otherwise, and an unmapped unit item shows nothing.
		if (KvtSystem.isIMMHandling) {
			if (key.startsWith("value_") ||
				key.startsWith("label_")) {
				KStructVarWrapper w = (KStructVarWrapper) m_dataKeyToVariable.get(key);
				if (w != null) {
					return w.getActualValue();
				}
			}
			if (key.startsWith("unit_")) {
				KStructVarWrapper w = (KStructVarWrapper) m_dataKeyToVariable.get(key);
				if (w != null) {
					final Object val = w.getActualValue();
					if (val instanceof Boolean && ((Boolean)val).booleanValue()) {
						return "grd";
					} else {
						return "mm";
					}
				}
				return "";
			}
		}
        
        if (VIS_ITEM_BUTTON.equals(key)) {
            return "";
        }
		
		// Shows the class icon of the last message, or nothing when there is none.
		if (VIS_ITEM_ICON.equals(key)) {
			Object message = KvtAlarmUpdater.getLastMessage();
			if (message instanceof KMessage) {
				Object img = KvtAlarmController.getClassIcon((KMessage) message);
				if (img instanceof Image) {
					return img;
				}
			}
			return null;
		}
		
		// The message text is prefixed with two spaces.
		if (VIS_ITEM_ALARM.equals(key)) {
			Object message = KvtAlarmUpdater.getLastMessage();
			if (message instanceof KMessage) {
				return "  " + ((KMessage)message).getMessageText();
			}
			else {
				return EMPTY_STRING;
			}
		}
		
		// Any other mapped key is a user icon item. The wrapper key without its first and last
		// character is parsed as the slot into m_userIcons, and the Integer value selects the
		// icon; an unknown value gives null.
		KStructVarWrapper w = (KStructVarWrapper) m_dataKeyToVariable.get(key);

		if(w != null) {
			String value = w.getKey().substring(1, w.getKey().length() - 1);
			int index = (Integer.parseInt(value));
			Object o = w.getActualValue();
			if(o instanceof Integer) {
				return m_userIcons[index].get(o);
			}
			return null;
		}
        
		return null;
	}

	/** Executes the specified command.
	 * @param cmd command, to which the suitable function will be called.
	 */
	public void executeCommand(final String cmd) {
	}

	/** Response to notify the change of a structure variable.
	 * ->KStructVarWrapperListener.
	 */
	public void changed(final KStructVarWrapper variable) {

		// Finds the changed wrapper by equals against the dedicated fields in order, and the first
		// match wins. Only then are the name tables searched, and finally the key table for the
		// remaining variables.
		if (variable.equals(m_jogOverrideFocussed)) {
			KvtVisItem visItem = getVisItem(ITEM_OVERRIDE_NAME);
			if (visItem != null) {
				Object value = m_jogOverrideFocussed.getActualValue();
				if (value instanceof Boolean && ((Boolean)value).booleanValue()) {
					visItem.setForegroundColor(Color.black);
				} else {
					visItem.setForegroundColor(COL_FG_FEEDBACK);
				}
				fireVisItemChanged(ITEM_OVERRIDE_NAME, KvtChangedEvent.ALL);
			}
		} else
		if (variable.equals(kinematic)) {
			// kinematic change -> reset mode line colored label
			KvtSystem.setOperationMode(-1);
			kinematicChanged();
        } else
            if(variable.equals(refSystem) || variable.equals(m_enableMixed)) {
    			// ref sys change -> only reflect change -> keep mode line colored label
    			fireVisItemChanged(ITEM_JOG_COORD, KvtChangedEvent.VALUE);
    	} else
			if(variable.equals(mainMode)) {
				// A non-Integer or out-of-range mode value becomes 0. For example, value 8 with
				// the default eight-slot array is shown as mode 0. The index is published through
				// KvtSystem.setOperationMode.
				int i;
				Image image = null;
				if (variable != null) {
					i = ((variable.getActualValue() instanceof Integer) ? ((Integer) variable.getActualValue()).intValue() : 0);
					if (i < 0 || i >= mainmode.length) {
						i=0;
					}
					image = mainmode[i];
					KvtSystem.setOperationMode(i);
				}
				KvtLabelVisItem mName = (KvtLabelVisItem) getVisItem(ITEM_MODE_NAME);

			    if (mName != null) {
			    	// Only the new state line puts the mode image on the label; the old layout
			    	// changes the alignment and leaves the image as it is.
			    	if (isNewStateLine) {
			    		mName.setAlignment(34);
			    		mName.setImage(image);
			    	} else {
			    		mName.setAlignment(32);
			    	}
			    }
				fireVisItemChanged(ITEM_MODE_NAME, KvtChangedEvent.ALL);
			} else
			if (variable.equals(m_selectRefSysName)) {
				KvtLabelVisItem mName = (KvtLabelVisItem) getVisItem(ITEM_REFSYS);
			    
			    if (mName != null) {
			    	Object value = variable.getActualValue();
					if (value instanceof String && 0 < ((String)value).length()) {
						mName.setImage(m_refsys);
					} else {
						mName.setImage(null);
					}
			    }
			    fireVisItemChanged(ITEM_REFSYS, KvtChangedEvent.ALL);
			} else
			if (variable.equals(m_selectToolName)) {
				// The tool image is cleared first and set again only for a non-empty tool name.
				KvtLabelVisItem mName = (KvtLabelVisItem) getVisItem(ITEM_TOOL);
			    
			    if (mName != null) {
			    	mName.setImage(null);
				}
				Object value = variable.getActualValue();
				if (mName != null && value instanceof String && 0 < ((String)value).length()) {
					mName.setImage(m_tool);
				}
			    fireVisItemChanged(ITEM_TOOL, KvtChangedEvent.ALL);
			} else
			if (variable.equals(mainModeColor)) {
				setUserColor(ITEM_MODE_NAME, variable);
			} else
			if (variable.equals(m_progNameColor)) {
				setUserColor(ITEM_PROGRAM_NAME, variable);
			} else
			if (variable.equals(m_overrideColor)) {
				setUserColor(ITEM_OVERRIDE_NAME, variable);
			} else
			if (variable.equals(m_robotNameColor)) {
				setUserColor(ITEM_KINEMATIC_NAME, variable);
			} else
			if (variable.equals(m_selectRefSysColor)) {
				setUserColor(ITEM_REFSYS, variable);
			} else
			if (variable.equals(m_selectToolColor)) {
				setUserColor(ITEM_TOOL, variable);
			} else {
				// A changed robot name refreshes the kinematic label, a mode name the mode label,
				// and a reference system name the jog coordinate label, since getJogCoord shows
				// those names for modes 5 and 6.
				if (robotName != null) {
					for (int i = 0; i < robotName.length; i++) {
						if (variable.equals(robotName[i])) {
							fireVisItemChanged(ITEM_KINEMATIC_NAME, KvtChangedEvent.VALUE);
							return;
						}
					}
				}
				
				if (mainModeName != null) {
					for (int i = 0; i < mainModeName.length; i++) {
						if (variable.equals(mainModeName[i])) {
							fireVisItemChanged(ITEM_MODE_NAME, KvtChangedEvent.VALUE);
							return;
						}
					}
				}
					
				if (refSysName != null) {
					for (int i = 0; i < refSysName.length; i++) {
						if (variable.equals(refSysName[i])) {
							fireVisItemChanged(ITEM_JOG_COORD, KvtChangedEvent.VALUE);
							return;
						}
					}
				}
				
				// Search for variables in the flat varGroup
				String dataKey = (String) this.m_variableToDataKey.get(variable);
				if (dataKey != null) {
					if (dataKey.equals(ITEM_ROBOT_STATE) ||
						dataKey.equals(ITEM_ROBOT_DRIVES_ON) ||
						dataKey.equals(ITEM_ROBOT_IS_REFERENCED)) {
						// Any of the three robot variables refreshes both the robot state and the
						// kinematic name, because getRobotState also changes the kinematic label's
						// image and background; calling it first applies those changes before the
						// events fire.
						getRobotState(); // write back robot info
						fireVisItemChanged(ITEM_ROBOT_STATE, KvtChangedEvent.ALL);
						fireVisItemChanged(ITEM_KINEMATIC_NAME, KvtChangedEvent.ALL);
					} else
					if (dataKey.equals(ITEM_PROGRAM_NAME)) {
						Object value = variable.getActualValue();
						KvtLabelVisItem pName = (KvtLabelVisItem) getVisItem(ITEM_PROGRAM_NAME);
					    if (pName != null ) {
						    // The program icon needs a name longer than one character, so "-"
						    // shows none, and is never shown on small screens.
						    if (value instanceof String && 1 < ((String)value).length() &&
						    		!KvtSystem.SMALL_SCREEN_DEVICE) {
							    pName.setImage(m_program);
						    } else {
							    pName.setImage(null);
						    }	
						}						
					    fireVisItemChanged(ITEM_PROGRAM_NAME, KvtChangedEvent.ALL);
					} else {
					    // Other mapped variables only need their value redrawn.
					    fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
					}
				}
			}
	}

	/**
	 * The integer value picks UserColor_n. A non-Integer value gives 0 and a read failure gives 2.
	 * The control's tvconfig is checked first, then the local property, and COL_BG_FEEDBACK is the
	 * default; for example, value 3 looks up "UserColor_3".
	 */
	private void setUserColor(final String item, final KStructVarWrapper variable) {
		final KvtLabelVisItem mName = (KvtLabelVisItem) getVisItem(item);
	    if (mName != null) {
	    	int index = 0;
	    	try {
	    		final Object value = variable.getActualValue();
	    		if (value instanceof Integer) {
	    			index = ((Integer)value).intValue();
	    		}
	    	} catch (Exception e) {
	    		index = 2;
	    	}

			Color c = null;
			// Read user colors from control ressource file
			final KvtPropertyResourceBundle table= KvtControlConfig.getPropertiesFromControl("tvconfig");
			if (table != null) {
				c = table.getColorProperty("UserColor_" + index, null);
			}
			if (c == null) {
				c = KvTouchUI.getColorProperty("UserColor_" + index, COL_BG_FEEDBACK);
			}
	    	mName.setBackgroundColor(c);
	    }
	    fireVisItemChanged(item, KvtChangedEvent.ALL);
	}

	/** Response to notify the updating of the actual values for structure variable.
	 * ->KStructVarWrapperListener.
	 */
	public void allActualValuesUpdated() {
	}

	/** Nodeadmin invokes this method in the event of a fundamental change in the current structure.
	 */
	public void treeChanged(final KStructNode old) {
		// A root is replaced by its _system project, or by _global when there is no _system. A
		// system node, or a global node directly under the root, rebuilds the general variables;
		// null drops every variable; other nodes are ignored.
		KStructNode parent = old;

		if (parent instanceof KStructRoot) {
			KTcDfl d = dfl;
			if (d != null) {
				// Try to get System from tc
				parent = d.structure.getKStructProject("_system");
				if (parent == null) {
					parent = d.structure.getKStructProject("_global");
				}
			}
		}
		if (parent instanceof KStructSystem ||
			parent instanceof KStructGlobal && parent.getParent() instanceof KStructRoot) {
			KvtSystem.setOperationMode(-1);
			createGeneralVariables();
			fireVisItemChanged(KvtChangedEvent.VALUE);
		} else
			if (parent == null) {
				KvtSystem.setOperationMode(-1);
				removeGeneralVariables();
				removeVariables();
				fireVisItemChanged(KvtChangedEvent.VALUE);
			}
	}

	/** Adds nodes to the current structure.
	 */
	public void nodeInserted(final KStructNode parent, final KStructNode node) {

		// && binds tighter than ||, so a system node counts under any parent, while a global node
		// counts only directly under the root.
		if (node instanceof KStructSystem ||
			node instanceof KStructGlobal && parent instanceof KStructRoot) {
			KvtSystem.setOperationMode(-1);
			createGeneralVariables();
			fireVisItemChanged(KvtChangedEvent.VALUE);
		}
	}

	/** Removes the current structure and nodes.
	 */
	public void nodeRemoved(final KStructNode parent, final KStructNode node) {

		// Same node test as nodeInserted; the operation mode is reset after the variables are
		// released.
		if (node instanceof KStructSystem ||
			node instanceof KStructGlobal && parent instanceof KStructRoot) {
			removeGeneralVariables();
			removeVariables();
			KvtSystem.setOperationMode(-1);
			fireVisItemChanged(KvtChangedEvent.VALUE);
		}
	}

	/**
	 * The robot dependent variables are built only from here, when changed() sees a new selected
	 * robot value.
	 */
	private void kinematicChanged() {
		createVariables();
	}

	/**
	 * Releases the general group and drops its wrappers, keeping the group itself for reuse. With
	 * kinematic null, a later createVariables uses robot index -1.
	 */
	private void removeGeneralVariables() {
		generalVarGroup.release();
		
		kinematic = null;
		refSysName = null;
		robotName = null;
		m_selectRefSysName = null;
		m_selectToolName = null;
		m_selectRefSysColor = null;
		m_selectToolColor = null;
		m_progNameColor = null;
		m_overrideColor = null;
		m_robotNameColor = null;
	}

	/**
	 * Both tables are cleared, so getData returns empty values until createVariables maps new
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
		mainModeColor = null;
		refSystem = null;
		m_enableMixed = null;
	}

	/**
	 * Both sets are released first, since the robot dependent ones depend on the selected robot.
	 * The selected robot, name tables, selected names and colors are then added to the general
	 * group, which is activated last.
	 */
	private void createGeneralVariables() {
		
		removeGeneralVariables();
		removeVariables();
		
		KTcDfl d = dfl;
		if (d != null) {
			kinematic = d.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
			if (kinematic != null) {
				generalVarGroup.add(kinematic);
			}
			int i;
			// All 32 reference system slots are tried; missing ones stay null.
			refSysName = new KStructVarWrapper[32];
			for (i = 0; i < 32; i++) {
				refSysName[i] = d.variable.createKStructVarWrapper("_system.gRcData.refSysName[" + i + "]");
				if (refSysName[i] != null) {
					generalVarGroup.add(refSysName[i]);
				}
			}
			robotName = new KStructVarWrapper[256];
			// Robot names stop at the first missing entry, since setting i to 256 ends the loop.
			// If robotName[3] cannot be created, only entries 0 to 2 are used and the rest stay
			// null.
			for (i = 0; i < 256; i++) {
				robotName[i] = d.variable.createKStructVarWrapper("_system.gRcData.robotName["+i+"]");
				if (robotName[i] != null) {
					generalVarGroup.add(robotName[i]);
				} else {
					i=256;
				}
			}
			m_selectRefSysName = d.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.selectedRefSysName");
			if (m_selectRefSysName != null) {
				generalVarGroup.add(m_selectRefSysName);
			}
			m_selectToolName = d.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.selectedToolName");
			if (m_selectToolName != null) {
				generalVarGroup.add(m_selectToolName);
			}
			m_selectRefSysColor = d.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.selectedRefSysColor");
			if (m_selectRefSysColor != null) {
				generalVarGroup.add(m_selectRefSysColor);
			}
			m_selectToolColor = d.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.selectedToolColor");
			if (m_selectToolColor != null) {
				generalVarGroup.add(m_selectToolColor);
			}
	
			m_progNameColor = d.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.progNameColor");
			if (m_progNameColor != null) {
				generalVarGroup.add(m_progNameColor);
			}
			m_overrideColor = d.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.overrideColor");
			if (m_overrideColor != null) {
				generalVarGroup.add(m_overrideColor);
			}
	
			m_robotNameColor = d.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.robotNameColor");
			if (m_robotNameColor != null) {
				generalVarGroup.add(m_robotNameColor);
			}
			generalVarGroup.activate();
		}
	}
	
	/**
	 * The robot index is read at once with readActualValue. Each variable is looked up under
	 * _system.gRcData first and under _system.gRcDataRobot[kin] second; with no index, the second
	 * path holds -1.
	 */
	private void createVariables() {
		// Create all KStrctVarWrapper or the stateline
		// For robot dependend variables kinematic number is used
		
		removeVariables();

		refreshProjectState();
		int kin = -1;
		
		if (kinematic != null) {
			Object o = kinematic.readActualValue(null);
			if (o instanceof Integer) {
				kin = ((Integer)o).intValue();
			}
		}

		KTcDfl d = dfl;
		if (d != null) {

		final String pathPrefix = "_system.gRcData.";
		final String pathPrefixRobot = "_system.gRcDataRobot["+kin+"].";
		
		// Main mode variables
		{

			// The mode count is read once here; it joins no group and has no item key.
			KStructVarWrapper nrOfMainModesVar = addToVarGroup(null, null, pathPrefix+"nrOfMainModes", pathPrefixRobot+"nrOfMainModes");

			// Handle number of mainmode variable
			Object value = null;
			if (nrOfMainModesVar != null) {
				value = nrOfMainModesVar.readActualValue(null);
			}
			
			if (value instanceof Integer) {
				int intValue = ((Integer) value).intValue();
				// Only counts from 0 to 8 are used: a controller value of 3 builds three mode name
				// wrappers, while 12 keeps the previous count.
				if (0 <= intValue && intValue <= 8) {
					nrOfMainModes = intValue;
				}					
			}

			int i;
			
			this.mainModeName = new KStructVarWrapper[nrOfMainModes];

			for (i = 0; i < nrOfMainModes; i++) {
				this.mainModeName[i] = addToVarGroup(generalVarGroup, null,
						pathPrefix+"mainModeName["+i+"]",
						pathPrefixRobot+"mainModeName["+i+"]");
			}
		}
			
		// Interesting variables for the stateline
		{
			addToVarGroup(varGroup, ITEM_ROBOT_STATE, pathPrefix+"isReady", pathPrefixRobot+"isReady");
			addToVarGroup(varGroup, ITEM_ROBOT_DRIVES_ON, pathPrefix+"drivesOn", pathPrefixRobot+"drivesOn");
			addToVarGroup(varGroup, ITEM_ROBOT_IS_REFERENCED, pathPrefix+"isReferenced", pathPrefixRobot+"isReferenced");
			
			// mainMode is both mapped to the mode item and held as a field; changed() matches the
			// field before it looks at the table.
			mainMode = addToVarGroup(varGroup, ITEM_MODE_NAME, pathPrefix+"selectedMainMode", pathPrefixRobot+"selectedMainMode");
	
			mainModeColor = addToVarGroup(varGroup, null, pathPrefix+"selectedMainModeColor", pathPrefixRobot+"selectedMainModeColor");

			addToVarGroup(varGroup, ITEM_PROGRAM_NAME, pathPrefix+"progName", pathPrefixRobot+"progName");
			addToVarGroup(varGroup, ITEM_PROGRAM_STATE_ICON, pathPrefix+"progState", pathPrefixRobot+"progState");
			addToVarGroup(varGroup, ITEM_PROGRAM_MODE_ICON, pathPrefix+"progMode", pathPrefixRobot+"progMode");
			
			addToVarGroup(varGroup, ITEM_JOG_COORD, pathPrefix+"selectedJogCoord", pathPrefixRobot+"selectedJogCoord");

			// The override value sits in its own group so messageReceived can change its poll rate
			// without affecting the other status variables.
			addToVarGroup(overrideVarGroup, ITEM_OVERRIDE_NAME, pathPrefix+"override", pathPrefixRobot+"override");
			
			m_jogOverrideFocussed = addToVarGroup(overrideVarGroup, null, pathPrefix+"overrideFocused", pathPrefixRobot+"overrideFocused");
				
			// These two exist only under the robot dependent path, with no fallback.
			refSystem = addToVarGroup(varGroup, null, pathPrefixRobot+"selectedRefSys", null);
	
			m_enableMixed = addToVarGroup(varGroup, null, pathPrefixRobot+"fullCartJogging", null);
	
			String USER_ICON_PATH = "_system.gRcData.userIcon[";
	
			// Slot i of the user icon keys is bound to _system.gRcData.userIcon[i].
			for (int i = 0; i < ITEM_USER_ICONS.length; i++) {
			    addToVarGroup(varGroup, ITEM_USER_ICONS[i], USER_ICON_PATH + i + "]", null);
			}
			
			// IMM handling adds three joints as items 0 to 2 and two auxiliary joints as items 3
			// and 4; the auxiliary rotary flags come from isRotJoint[5] and isRotJoint[6].
			if (KvtSystem.isIMMHandling) {
			    for (int i = 0; i < 3; i++) {
				    addToVarGroup(varGroup, "value_" + i, "_system.gRcSelectedRobotData.jointPosValue[" + i + "]", null);
				    addToVarGroup(varGroup, "label_" + i, "_system.gRcSelectedRobotData.jointName[" + i + "]", null);
				    addToVarGroup(varGroup, "unit_" + i, "_system.gRcSelectedRobotData.isRotJoint[" + i + "]", null);
			    }
			    for (int i = 0; i < 2; i++) {
				    addToVarGroup(varGroup, "value_" + (i+3), "_system.gRcSelectedRobotData.auxJointPosValue[" + i + "]", null);
				    addToVarGroup(varGroup, "label_" + (i+3), "_system.gRcSelectedRobotData.auxJointName[" + i + "]", null);
				    addToVarGroup(varGroup, "unit_" + (i+3), "_system.gRcSelectedRobotData.isRotJoint[" + (5+i) + "]", null);
			    }
			}

			// Groups are activated only after every wrapper has been added.
			varGroup.activate();
			overrideVarGroup.activate();
		}

		}
		// Fires even without a dfl, so the items redraw with empty values.
		fireVisItemChanged(KvtChangedEvent.VALUE);
	}

	/**
	 * Tries varPath, then alternativePath. A wrapper gets table entries only with a data key and
	 * joins a group only when one is given, and it is returned either way. A missing variable is
	 * logged at debug level, and without a dfl the result is null.
	 */
	private KStructVarWrapper addToVarGroup(final KVariableGroup varGroup, final String dataKey,
											final String varPath, final String alternativePath) {
		KTcDfl d = dfl;
		if (d != null) {
			KStructVarWrapper wrapper = d.variable.createKStructVarWrapper(varPath);

			if (wrapper == null && alternativePath != null) {
				wrapper = d.variable.createKStructVarWrapper(alternativePath);
			}

			if (wrapper == null) {
				KvtLogger.debug(this, "Cannot create struct var wrapper for variable '" + varPath + "'!");
			} else {
				// Map the wrapper to its datakey in both directions
				if (dataKey != null) {
					m_variableToDataKey.put(wrapper, dataKey);
					m_dataKeyToVariable.put(dataKey, wrapper);
				}
				if (varGroup != null) {
					varGroup.add(wrapper);
				}
			}
			return wrapper;
		}

		return null;
	}
	
	/** Is called, if the state of a project changes.
	 * @param prj the project.
	 */
	public void projectStateChanged(KvtProject prj) {
		// Every project or program event recomputes the whole project state.
		refreshProjectState();
	}
	
	/** Is called, if the state of a program changes.
	 * @param p the program
	 */
	public void programStateChanged(final KvtProgram p) {
		refreshProjectState();
	}

	/** Refresh the stateline, when a new project is selected.
	 *
	 * @see #refreshProjectState
	 */
	public void projectListChanged() {
		refreshProjectState();
	}

	/**
	 * With control text keys, an out-of-range index or a missing key falls back to slot 0; the key
	 * is translated through tvconfigtx if possible, otherwise shown raw, and "" is shown if slot 0
	 * is missing too. Without keys, the mode name variable is used, read directly when no polled
	 * value exists yet.
	 */
	private String getMode() {
		KStructVarWrapper w = (KStructVarWrapper) m_dataKeyToVariable.get(ITEM_MODE_NAME);
		if (w != null) {
			Object val = w.getActualValue();

			if (val instanceof Integer) {
				int i = ((Integer)val).intValue();
				if (mainModeKeys != null) {
					if (i >= mainModeKeys.length || i < 0 || mainModeKeys[i] == null) {
						i=0;
					}
					if (mainModeKeys[i] != null) {
						KPropertyResourceBundle bundle = KvtControlConfig.getTextValues("tvconfigtx");
						if (bundle != null) {
							try {
								String value = bundle.getString(mainModeKeys[i]);
								if (value != null) {
									return value;
								}
							}
							catch(Exception e) {
							}
						}
						
						return mainModeKeys[i];
					}
					return "";
				}
				else {

					if (mainModeName != null && i < mainModeName.length && i >= 0 && mainModeName[i] != null) {
						val = mainModeName[i].getActualValue();
						if (val == null) {
							val = mainModeName[i].readActualValue(null);
						}
						if (val != null) {
							return val.toString();
						}
					}
				}
			}
		}
		
		return "";
	}
	
	/**
	 * The translation is a "|" separated list, and the token at index is returned. For "A|B|C",
	 * index 1 gives "B" and index 5 gives "".
	 */
	private String getJogCoordSys(final int index) {
		final String states = getTranslationText("PositionMask.label.jogCoordSys");
		final StringTokenizer tokens = new StringTokenizer(states, "|");
		int i = 0;
		do {
			String token = tokens.nextToken();
			
			if (i == index) {
				return token;
			}
			
			++i;
		} while (tokens.hasMoreTokens());
		
		return "";
	}
	
	/**
	 * Mode 5 shows the selected reference system name. Mode 6 shows that name, followed by token 6
	 * when mixed jogging is on. Mode 4 shows token 4 when mixed and token 3 otherwise, and any
	 * other mode shows its own token.
	 */
	private String getJogCoord() {
		final KStructVarWrapper w = (KStructVarWrapper)m_dataKeyToVariable.get(ITEM_JOG_COORD);
		if (w != null && w.getActualValue() != null) {
			boolean mixed = false;
			
			if (m_enableMixed != null && m_enableMixed.getActualValue() != null) {
				mixed = ((Boolean)m_enableMixed.getActualValue()).booleanValue();
			}
			
			final int i = ((Integer) w.getActualValue()).intValue();
			
			if (i == 5) {
				int r;
				String ref = "";
				if (refSystem != null && refSystem.getActualValue() instanceof Integer) {
				    r = ((Integer) refSystem.getActualValue()).intValue();
				    // A selected reference system outside the reference system names shows no
				    // name.
				    ref = (refSysName != null && r >= 0 && r < refSysName.length && refSysName[r] != null) ? (String) refSysName[r].getActualValue() : "";
				}
				return ref;
			}
			else if (i == 6) {
				int r;
				String ref = "";
				if (refSystem != null && refSystem.getActualValue() instanceof Integer) {
				    r = ((Integer) refSystem.getActualValue()).intValue();
				    ref = (refSysName != null && r >= 0 && r < refSysName.length && refSysName[r] != null) ? (String) refSysName[r].getActualValue() : "";
				}
				return mixed ? (ref + " " + getJogCoordSys(i)) : ref;
			}
			else if (i == 4) {
				return getJogCoordSys(mixed ? i :3);
			}
			else {
				return getJogCoordSys(i);
			}
		}
		return "";
	}
	
	
	/**
	 * Empty when nothing is selected or the value is not a String.
	 */
	private String getRefSys() {
		if (m_selectRefSysName != null &&
			m_selectRefSysName.getActualValue() instanceof String) {
			return (String)m_selectRefSysName.getActualValue();
		}
		return "";
	}
	
	
	private String getTool() {
		if (m_selectToolName != null &&
			m_selectToolName.getActualValue() instanceof String) {
            return (String)m_selectToolName.getActualValue();
		}
        return "";
	}

	/**
	 * Besides building the text, each call enables or disables the program menu command. The basic
	 * teach view keeps the part after the last dot, cut to 16 characters:
	 * "proj.Program_Main_Long_Name" becomes "Program_Main_Lon".
	 */
	private String getProgramName() {
		KStructVarWrapper w = (KStructVarWrapper) m_dataKeyToVariable.get(ITEM_PROGRAM_NAME);
		if (w != null && w.getActualValue() != null) {
			String name = (String) w.getActualValue();
			if (KvtSystem.isTeachViewBasic()) {
				try {
					int index = name.lastIndexOf(".");
					if (index >= 0) {
						name = name.substring(index + 1).trim();
					}
					if (name != null && name.length() > 16) {
						name = name.substring(0, 16);
					}
				} catch (Exception e) {
				}
			}
			if (name != null) {
				name = name.trim();
			}
			KvtTeachViewController controller = KvtTeachViewController.getController();
			if(controller != null) {
				controller.setCommandEnabled("Main.menu.program", name != null && name.length() > 0 && !name.equals("-"));
			}
			
			// For IMM handling, "proj.recipe" shows the translation of "recipe"; a name whose
			// first dot is at position 0 stays as it is.
			if (this.cropProgramName && name != null) {
				final int index = name.indexOf(".");
				if (index > 0) {
					name = KvtProgrammNameTranslationAdministrator.getProgramNameTranslation(name.substring(index + 1));
				}
			}
			
			return name;
		}
		return "";
	}

	/**
	 * Set while refreshProjectState runs; a nested call during that time returns without doing
	 * anything.
	 */
	private boolean m_isChecking;
	
	private void refreshProjectState() {

		if (!m_isChecking) {
		
			m_isChecking = true;

			int oldProjectState = this.projectState;
			
			// The global project is a program for the state view
			KvtProject[] runningProjects = KvtProjectAdministrator.getCurrentRunningProjects();
			
			KvtProject globalProject = KvtProjectAdministrator.getGlobalProject();
			// The global project counts like a running project once its project state is 3 or
			// more.
			if (globalProject != null &&
					3 <= globalProject.getProjectState()) {
				if (runningProjects != null) {
					KvtProject[] projects = new KvtProject[runningProjects.length + 1];
					
					System.arraycopy(runningProjects, 0, projects, 0, runningProjects.length);
					projects[projects.length - 1] = globalProject;
					
					runningProjects = projects;
				}
				else {
					runningProjects = new KvtProject[1];
					
					runningProjects[0] = globalProject;
				}
			}
			
			if (runningProjects != null) {
				
				boolean progIsRunning = false;
				int progLoaded = 0;
				
				for (int i = 0; i < runningProjects.length && !progIsRunning; i++) {
					KvtProject project = runningProjects[i];
					// Programs in a state above 2 count as loaded, and states 4 to 7 count as
					// running; scanning stops at the first running program. For example, programs
					// in states 3 and 5 give progLoaded 2 and RUNNING.
					for (int x = 0; !progIsRunning && x < project.getProgramCount(); x++) {
						KvtProgram p = project.getProgram(x);
						int state = p.getProgramState();
						progIsRunning = (state == 6)
							|| (state == 4)
							|| (state == 5)
							|| (state == 7);
						
						if (2 < state) {
							++progLoaded;
						}
					}
				}
				
				// No running projects gives NONE, no loaded program gives STOPPED, and loaded
				// programs give RUNNING or INTERRUPTED depending on whether one is running.
				if (0 < progLoaded) {
					if (progIsRunning) {
						this.projectState = PROJECT_STATE_RUNNING;
					}
					else {
						this.projectState = PROJECT_STATE_INTERRUPTED;
					}
				}
				else {
					this.projectState = PROJECT_STATE_STOPPED;
				}
			}
			else {
				this.projectState = PROJECT_STATE_NONE;
			}
			
			// Colors are rewritten only when the state changes, but the user level colors are
			// refreshed on every call.
			if (this.projectState != oldProjectState) {
				
				// Update the background colors
				setColorState();
			}
			
			updateUserLevelColors ();

			m_isChecking = false;
		}
	}

	
	/**
	 * Running uses the running color, interrupted the stopped color, and stopped or none the
	 * default color; both project state items receive the same background.
	 */
	private void setColorState() {

		KvtVisItem item1 = getVisItem(ITEM_GROUP_PROJECT_STATE);
		KvtVisItem item2 = getVisItem(ITEM_PROJECT_STATE);
		
		Color c = null;
		
		if (this.projectState == PROJECT_STATE_RUNNING) {
			c = COLOR_PROJECT_STATE_RUNNING;
		}
		else
		if (this.projectState == PROJECT_STATE_INTERRUPTED) {

			c = COLOR_PROJECT_STATE_STOPPED;
		}
		else
	    if (this.projectState == PROJECT_STATE_STOPPED) {
		
			c = COLOR_PROJECT_STATE_NONE;
		}
		else {

			c = COLOR_PROJECT_STATE_NONE;
		}
		
		if (item1 != null) {

			item1.setBackgroundColor(c);
		}
		
		if (item2 != null) {
			item2.setBackgroundColor(c);
		}
		
		fireVisItemChanged(ITEM_GROUP_PROJECT_STATE, KvtChangedEvent.ALL);
		fireVisItemChanged(ITEM_PROJECT_STATE, KvtChangedEvent.ALL);
	}

    public void messageReceived(final MessageEvent e) {
    	int code = e.getCode();
    	
    	// Masking 0x80 lets the press and the release form of a key match the same code. For
    	// example, with a plus code of 5, both 0x85 and 0x05 match.
    	code &= ~0x80;	// reset "state" flag
    	
    	// Nothing changes before createVariableGoups has created the override group.
    	if ((code == HT_OVERRIDE_PLUS_CODE ||
    		 code == HT_OVERRIDE_MINUS_CODE) &&
    		this.overrideVarGroup != null) {

        	if ((e.getCode() & 0x80) == (0x01 << 7)) {
        		
        		this.overrideVarGroup.setPollInterval(POLL_INTERVAL_MAX);
        	}
        	else {

        		this.overrideVarGroup.setPollInterval(POLL_INTERVAL_MIN);
        	}
    	}
    }

    /**
     * Fills the user icon key table, gives every state line item its default colors, styles the
     * IMM joint items and aligns selected labels, then applies the project state colors.
     */
    private void initItems() {
    	ITEM_USER_ICONS = new String[MAX_USER_ICON_VAR];

    	ITEM_USER_ICONS[0] = ITEM_USER_ITEM_1;
    	ITEM_USER_ICONS[1] = ITEM_USER_ITEM_2;
    	ITEM_USER_ICONS[2] = ITEM_USER_ITEM_3;
    	ITEM_USER_ICONS[3] = ITEM_USER_ITEM_4;
    	ITEM_USER_ICONS[4] = ITEM_USER_ITEM_5;
    	ITEM_USER_ICONS[5] = ITEM_USER_ITEM_6;
    	ITEM_USER_ICONS[6] = ITEM_USER_ITEM_7;
		
		    	
    	setVisItemProperties(ITEM_GROUP_MODE_NAME, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_MODE_NAME, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_GROUP_PROJECT_STATE, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	// Project state and program icon items use a bold 20 point Courier font.
    	setVisItemProperties(ITEM_PROJECT_STATE, COL_BG_FEEDBACK, COL_FG_FEEDBACK, new Font("Courier", Font.BOLD, 20));
    	setVisItemProperties(ITEM_PROGRAM_STATE_ICON, COL_BG_FEEDBACK, COL_FG_FEEDBACK, new Font("Courier", Font.BOLD, 20));
    	setVisItemProperties(ITEM_PROGRAM_MODE_ICON, COL_BG_FEEDBACK, COL_FG_FEEDBACK, new Font("Courier", Font.BOLD, 20));
    	setVisItemProperties(ITEM_GROUP_KINEMATIC_NAME, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_KINEMATIC_NAME, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_GROUP_JOG_COORD, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_JOG_COORD, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_GROUP_REFSYS, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_REFSYS, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_GROUP_TOOL, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_TOOL, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	
    	setVisItemProperties(ITEM_GOUP_OVERRIDE_NAME, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_OVERRIDE_NAME, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);

    	setVisItemProperties(ITEM_ROBOT_STATE, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_ALARM_STATE, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_GROUP_USER_LEVEL, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_USER_LEVEL, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_USER_WRITE_ACCESS_LEVEL, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
		setVisItemProperties(ITEM_LOGO, COL_BG_LOGO, COL_FG_FEEDBACK, null);
		setVisItemProperties(ITEM_GROUP_PROGRAM_NAME, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_PROGRAM_NAME, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	
    	setVisItemProperties(ITEM_USER_ITEM_1, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_USER_ITEM_2, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_USER_ITEM_3, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_USER_ITEM_4, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_USER_ITEM_5, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_USER_ITEM_6, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
		setVisItemProperties(ITEM_TIME, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	// The connection item starts with the not-ok background until kvcStateChanged reports a
    	// state.
    	setVisItemProperties(ITEM_KVC_STATE, NOT_OK_COLOR, COL_FG_FEEDBACK, null);
    	setVisItemProperties(ITEM_USER_ITEM_7, COL_BG_FEEDBACK, COL_FG_FEEDBACK, null);
    	
		// IMM handling styles five label, value and unit items with a slightly brighter
		// background.
		if (KvtSystem.isIMMHandling) {
			KvtVisItem item;
			final Color foreground = COL_FG_FEEDBACK;
			final Color background = COL_BG_FEEDBACK.brighter();
			
			for (int i = 0; i < 5; i++) {
	        	item = setVisItemProperties("label_" + i, background, foreground, null);
	        	if (item instanceof KvtLabelVisItem) {
	        		((KvtLabelVisItem)item).setAlignment(34);
	        	}
	        	item = setVisItemProperties("value_" + i, background, foreground, null);
	        	if (item instanceof KvtLabelVisItem) {
	        		((KvtLabelVisItem)item).setAlignment(33);
	        	}
	        	item = setVisItemProperties("unit_" + i, background, foreground, null);
	        	if (item instanceof KvtLabelVisItem) {
	        		((KvtLabelVisItem)item).setAlignment(34);
	        	}
			}
		}
		
		KvtVisItem visItem = super.getVisModel().getVisItem(ITEM_USER_LEVEL);
		if (visItem != null) {
			visItem.setAlignment(34);
		}
		visItem = super.getVisModel().getVisItem(ITEM_PROJECT_STATE);
		if (visItem != null) {
			visItem.setAlignment(34);
		}
		visItem = super.getVisModel().getVisItem(ITEM_TIME);
		if (visItem != null) {
			visItem.setAlignment(34);
		}
		visItem = super.getVisModel().getVisItem(ITEM_OVERRIDE_NAME);
		if (visItem != null) {
			visItem.setAlignment(34);
		}
		
		// write new color values for project state
		setColorState();
    }
    
 	/**
 	 * Returns the item, or null when the model lacks it, so callers can configure it further.
 	 */
 	private KvtVisItem setVisItemProperties(String itemKey, Color bgColor, Color fgColor, Font font) {
    	KvtVisItem visItem = super.getVisModel().getVisItem(itemKey);
    	if (visItem != null) {
        	visItem.setBackgroundColor(bgColor);
        	visItem.setForegroundColor(fgColor);
    		if (font != null) {
        		visItem.setFont(font);
        	}
    		return visItem;
    	}
    	
		return null;
    }
	
	private void loadIcons() {
		// The logo is loaded from UserImagePath with a slash added if needed ("img" becomes
		// "img/logo.gif"); when that returns null, the built-in logo is loaded instead.
		String logoPath = Config.getStringProperty("UserImagePath", "com/garravan/kemro/kvs/teach/image/");
		if (!logoPath.endsWith("/")) {
			logoPath += "/";
		}
		logoPath += "logo.gif";
		logo = ImageLoader.loadIcon(logoPath);
		if (logo == null) {
			logo = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/keba_logo.gif");
		}

		mainmode[1] = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/mainmode/mainmode_automatic.gif");
		mainmode[2] = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/mainmode/mainmode_manual_t1.gif");
		mainmode[3] = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/mainmode/mainmode_manual_fast_t2.gif");
		mainmode[4] = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/mainmode/mainmode_auto_extern.gif");
		m_kvcok	= ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/connection_ok.gif");
		m_kvcni	= ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/connection_notinit.gif");
		m_kvcnok	= ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/connection_nok.gif");
		
		m_robotRun	= ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/robotrun.gif");
		m_robotStop	= ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/robotstop.gif");
		
		m_robot_ok = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/robot/robot_ok.gif");
		m_robot_referenced = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/stateline/robot/robot_referenced.gif");
		// A missing referenced icon, or one equal to the loader's default icon, is replaced by the
		// ok icon.
		if (m_robot_referenced == null || m_robot_referenced.equals(ImageLoader.getDefaultIcon())) {
		   m_robot_referenced=m_robot_ok;
		}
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
    }
	
    /**
     * For each of the seven slots a definition "value;path|value;path..." is read. The basic teach
     * view takes UserCharacter_i from the local config and stores plain strings; other views
     * prefer UserIcon_i from the control's tvconfig and fall back to the local config.
     */
    private void loadUserIcons() {
    	String USER_ICON_VALUE_KEY_PREFIX = "UserIcon_";
		m_userIcons = new Hashtable[MAX_USER_ICON_VAR];
		KPropertyResourceBundle table= KvtControlConfig.getPropertiesFromControl("tvconfig");
		boolean loadFromControl = false;
		for (int i = 0; i < MAX_USER_ICON_VAR; i++) {
	        m_userIcons[i] = new Hashtable();
        
	        String definition = null;
	        if (KvtSystem.isTeachViewBasic()) {
	            USER_ICON_VALUE_KEY_PREFIX = "UserCharacter_";
	            loadFromControl = false;
				definition = Config.getStringProperty(USER_ICON_VALUE_KEY_PREFIX + i, "");
			} else {
				if (table != null) {
					loadFromControl = true;
					definition = readFromBundle(USER_ICON_VALUE_KEY_PREFIX + i, table);
				}
				
				if (definition == null) {
					loadFromControl = false;
					definition = Config.getStringProperty(USER_ICON_VALUE_KEY_PREFIX + i, "");
				}
			}
			
			StringTokenizer tokens = new StringTokenizer(definition, "|");
			int pos;
			
			while (tokens.hasMoreTokens()) {
				final String token = tokens.nextToken();
	        
				// Tokens without ";" are skipped; a value that is not an integer is logged and
				// skipped.
				pos  = token.indexOf(";");
				if (pos != -1) {
					final String value = token.substring(0, pos).trim();
					final String iconPath = token.substring(pos + 1).trim();

					try {
						Integer val = new Integer(value);

				        if (KvtSystem.isTeachViewBasic()) {
				            m_userIcons[i].put(val, iconPath);
				        } else {
							Image icon = null;

							if (iconPath != null && !iconPath.equals("")) {
								// Icons defined by the control are fetched by name without
								// extension, such as "lamp.gif" as "lamp"; ImageLoader loads the
								// path when the control has none. An empty path stores a null
								// icon.
								if(loadFromControl) {
									int index = iconPath.lastIndexOf(".");
									String controlIcon = iconPath;
	
									if(index > 0) {
										controlIcon = iconPath.substring(0, index);
									}
	
									icon = KvtControlConfig.getIcon(controlIcon);
								}
								
								if (icon == null) {
									icon = ImageLoader.loadIcon(iconPath);
								}
							}

				            m_userIcons[i].put(val, icon);
				        }
					} catch (NumberFormatException nf) {
						KvtLogger.error(this, nf);
					}
				}
			}
		}
    }
	
	/** Returns the user level.
	* @return the user level.
	*/
    private String getUserLevel() {
		// The current user's level as a decimal string, or "" when no user is logged in.
		AbstractUser user = UserManager.getSharedInstance().getCurrentUser();

		if (user != null) {
		    return Integer.toString(user.getUserLevel());
		} else {
		    return EMPTY_STRING;
		}
    }
	
	/** Gets robot state
	 * @param kind kind of robot state (ready, drives on, is referenced)
	 * @return true if stated is true
	 */
	private boolean getRobotState(String kind) {
		// True only when the variable exists and holds Boolean true.
		KStructVarWrapper wrappi = (KStructVarWrapper) m_dataKeyToVariable.get(kind);
		if (wrappi != null) {
			Object obj = wrappi.getActualValue();
			return obj instanceof Boolean && ((Boolean)obj).booleanValue();
		}
		return false;
	}
	
	/**
	 * Drives on but not ready shows stop with the alarm color; drives off shows stop with the
	 * not-ok color, even when the robot reports ready. Ready with drives on shows run, with the
	 * referenced color if referenced and the default color otherwise. The result goes to the robot
	 * state item, or to the kinematic item when there is none.
	 */
	private Object getRobotState() {
		KvtVisItem visItem = getVisItem(ITEM_ROBOT_STATE);
		if (visItem == null) {
			visItem = getVisItem(ITEM_KINEMATIC_NAME);
		}				
		KvtLabelVisItem rName = (KvtLabelVisItem) getVisItem(ITEM_KINEMATIC_NAME);
		boolean isReady = getRobotState(ITEM_ROBOT_STATE);
		boolean drivesOn = getRobotState(ITEM_ROBOT_DRIVES_ON);
		if(!isReady && drivesOn){					
			if(rName != null && isNewStateLine) {
				rName.setImage(m_robot_not_running);//auto or manual with stop
			    fireVisItemChanged(ITEM_KINEMATIC_NAME, KvtChangedEvent.ALL);
			}
			return getReturnObject(visItem, false, ROBOT_ALARM_COLOR);//auto or manual with stop
		}
		else if(!drivesOn){
			if(rName != null && isNewStateLine) {
				rName.setImage(m_robot_not_ok);//no reset
			    fireVisItemChanged(ITEM_KINEMATIC_NAME, KvtChangedEvent.ALL);
			}
			return getReturnObject(visItem, false, NOT_OK_COLOR);//no reset
		}
		else{
			if(rName != null && isNewStateLine) {
				rName.setImage(m_robot_ok);//auto or manual RUN
			    fireVisItemChanged(ITEM_KINEMATIC_NAME, KvtChangedEvent.ALL);
			}
			// The referenced image is set on the kinematic label even outside the new state line.
			if(getRobotState(ITEM_ROBOT_IS_REFERENCED)) {
				if (rName != null) {
					rName.setImage(m_robot_referenced);//referenced
				}
				return getReturnObject(visItem, true, REFERENCED_COLOR);//referenced
			}
			return getReturnObject(visItem, true, COL_BG_FEEDBACK);//not referenced
		}
	}
			
	/**
	 * Icon items get the background color and the run or stop image, label items get RDY or STP
	 * without a color change, and other kinds get null.
	 */
	private Object getReturnObject(KvtVisItem visItem, boolean run, Color c){
		if(visItem instanceof KvtIconVisItem){
			visItem.setBackgroundColor(c);
			if (run){
				return m_robotRun;
			} else{
				return m_robotStop;
			}
		}
		else if (visItem instanceof KvtLabelVisItem){
			if (run){
				return KVTBASIC_ROBOT_RUN;
			} else{
				return KVTBASIC_ROBOT_STOP;
			}
		}
		else{
			return null;
		}
	}		

    /**
     * A press sets the flag; any other event for that key, such as a release, clears it.
     */
    public void handleKeyEvent(final KeyEvent event) {
        if (event != null) {
            int code = event.getKeyCode();
            if(code == KeyEvent.VK_SHIFT) {
                m_shiftPressed = event.getID() == KeyEvent.KEY_PRESSED;
				fireVisItemChanged(ITEM_KEYBOARD_STATE, KvtChangedEvent.VALUE);
            } else
                if(code == KeyEvent.VK_ALT) {
                m_altPressed = event.getID() == KeyEvent.KEY_PRESSED;
				fireVisItemChanged(ITEM_KEYBOARD_STATE, KvtChangedEvent.VALUE);
            } else
                if(code == KeyEvent.VK_CONTROL) {
                m_crtlPressed = event.getID() == KeyEvent.KEY_PRESSED;
				fireVisItemChanged(ITEM_KEYBOARD_STATE, KvtChangedEvent.VALUE);
            }
        }
    }

	/**
	 * Only KVC_NOT_CONNECTED counts as a failure; any other value counts as connected. Without the
	 * item, nothing is stored.
	 */
	public void kvcStateChanged(final int newKvcState) {
		KvtVisItem visItem = getVisItem(ITEM_KVC_STATE);
		if (visItem != null) {
		    if (newKvcState == NativeKVC.KVC_NOT_CONNECTED) {
		        visItem.setBackgroundColor(NOT_OK_COLOR);
				m_kvcState		= m_kvcnok;
				m_kvtbasicKvcState = KVTBASIC_KVC_NOT_CONNECTED;
			} else {
		        visItem.setBackgroundColor(COL_BG_FEEDBACK);
				m_kvcState		= m_kvcok;
				m_kvtbasicKvcState = KVTBASIC_KVC_CONNECTED;
			}
		    fireVisItemChanged(ITEM_KVC_STATE, KvtChangedEvent.ALL);
		}
	}

    public void userChanged(final UserChangedEvent e) {
        this.hasWriteAccess = (e.getUser() != null) ? e.getUser().hasWritePermission() : false;

		if (KvFrame.getInstance() instanceof KvtMainTeachView) {
			KvtMainTeachView.checkKvcKeys();
		}
		
	    final KvMask kem = KvFrame.getInstance().getMaskInstance("com.garravan.kemro.kvs.diag.iomon.IOMon");
	    // Forcing in the IO monitor needs write access and user level 15 or more; with a null
	    // user, hasWriteAccess is false and the level is never read.
	    if (kem instanceof IOMon) {
	    	((IOMon) kem).setForceEnabled(
	    			this.hasWriteAccess && e.getUser().getUserLevel() >= 15);
	    }
		
		// Recomputes hasWriteAccess from the current user of the user manager and recolors the
		// level items.
		updateUserLevelColors ();
    }
	
	/**
	 * Write access alone chooses write or read-only colors. When control rights are enabled,
	 * having both rights gives write colors, having exactly one gives control permission colors
	 * and having neither gives read-only colors.
	 */
	private void updateUserLevelColors () {
        AbstractUser user = KvsUserManager.getSharedInstance().getCurrentUser();
        this.hasWriteAccess = (user != null) ? user.hasWritePermission() : false;
        Color cback = (this.hasWriteAccess) ? COL_WRITE_PERMISSION : COLOR_READ_ONLY_PERMISSION;
        Color ctext = (this.hasWriteAccess) ? COL_TXT_WRITE_PERMISSION : COLOR_TXT_READ_ONLY_PERMISSION;

        if(KvtControlPermission.controlRightsEnabled()) {
            boolean hasControlRights = KvtControlPermission.hasControlRights();
            if(hasControlRights && this.hasWriteAccess) {
                cback = COL_WRITE_PERMISSION;
                ctext = COL_TXT_WRITE_PERMISSION;
            } else {
                if(hasControlRights ^ this.hasWriteAccess) {
                    cback = COL_CONTROL_PERMISSION;
                    ctext = COL_TXT_CONTROL_PERMISSION;

                } else {
                    cback = COLOR_READ_ONLY_PERMISSION;
                    ctext = COLOR_TXT_READ_ONLY_PERMISSION;
                    
                }
            }
        }

        KvtVisItem visItem = getVisItem(ITEM_USER_LEVEL);
        if(visItem != null) {
            visItem.setBackgroundColor(cback);
            visItem.setForegroundColor(ctext);
            fireVisItemChanged(ITEM_USER_LEVEL, KvtChangedEvent.ALL);
        }
        
        visItem = getVisItem(ITEM_USER_WRITE_ACCESS_LEVEL);
		if (visItem != null) {
        	visItem.setBackgroundColor(cback);
			visItem.setForegroundColor(ctext);
        	fireVisItemChanged(ITEM_USER_WRITE_ACCESS_LEVEL, KvtChangedEvent.ALL);
		}
	}
	
	/**
	 * The message service is told about the new language as well, so alarm texts change language
	 * too.
	 */
	public void languageHasChanged() {
		super.languageHasChanged();
        KMessageService.languageChanged();
	}

    public String getButtonText() {
		return getTranslationText(CMD_CONFIRM);
    }

	public void setControllerKey(final String controllerKey) {
	}
	
	/**
	 * Clock ticks deliver a Date as the event source; its time of day is formatted in medium style
	 * and the time item redrawn.
	 */
	public void stateChanged(final KChangeEvent e) {
		final Object o = ((EventObject) e).getSource();
		if (o instanceof Date) {
			if (m_dateFormatter == null) {
				m_dateFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			}
			
			time = m_dateFormatter.format(((Date)o));
			
			fireVisItemChanged(ITEM_TIME, KvtChangedEvent.VALUE);
		}
	}
	
    public void languageChanged(final LanguageChangedEvent event) {
        m_dateFormatter = null;
    }

    /**
     * Type 1 is an alarm, 2 a warning and 3 an info, each with its short text and color; any other
     * type clears the text. Outside the basic teach view, the alarm state item gets that color
     * (the default when null) and the message's class icon.
     */
    public void messageUpdated(final int lastMessageType, final Object lastMessage) {
        Color c = COL_BG_FEEDBACK;
        alarmIcon = null;
        if (lastMessageType == 1) {
            alarmState = "Err";
            c = KvtAlarmLineController.ALARM_COLOR;
        } else if (lastMessageType == 2) {
            alarmState = "War";
            c = KvtAlarmLineController.WARNING_COLOR;
        } else if (lastMessageType == 3) {
            alarmState = "Inf";
            c = KvtAlarmLineController.INFO_COLOR;
        } else {
            alarmState = EMPTY_STRING;
        }

        if (!KvtSystem.isTeachViewBasic()) {
            // Don't show icon in teachview basic
            KvtVisItem item = getVisItem(ITEM_ALARM_STATE);

            if (item != null) {
    		    if (c == null) {
                    c = COL_BG_FEEDBACK;
    		    }
                item.setBackgroundColor(c);
            }

            if (lastMessage instanceof KMessage) {
                final Object ic = KvtAlarmController.getClassIcon((KMessage) lastMessage);
                if (ic instanceof Image) {
                    alarmIcon = (Image) ic;
                }
            }
        }

        setColor(getVisItem(VIS_ITEM_ALARM), lastMessageType);
        setColor(getVisItem(VIS_ITEM_ICON), lastMessageType);
			
		KvtVisItem item = this.getVisItem(VIS_ITEM_BUTTON);
        if (item != null) {
			// In change-button mode the button is always enabled; in default mode only for a
			// confirmable message while the alarm controller's confirm item is enabled.
			boolean enable = true;
			if (LINE_MODE == MODE_DEFAULT) {
				enable = (lastMessageType != 0) && (lastMessage instanceof KMessage) &&
					((KMessage) lastMessage).confirmAllowed() && (this.confirmItem != null) && this.confirmItem.isEnabled();
			}
			item.setEnabled(enable);
        }
		
		// Only a different message object changes the popup: null closes it, and a new alarm (type
		// 1) opens it. The alarm line items are fully redrawn only in that case.
		if (this.lastMessageObject != lastMessage) {
    		if (lastMessage == null) {
    		    closePopup();
            } else {
    			if (lastMessageType == 1) {
    				this.showPopup();
    			}
            }

            fireVisItemChanged(VIS_ITEM_BUTTON, KvtChangedEvent.ALL);
            fireVisItemChanged(VIS_ITEM_ALARM, KvtChangedEvent.ALL);
            fireVisItemChanged(VIS_ITEM_ICON, KvtChangedEvent.ALL);
		}

        this.lastMessageObject = lastMessage;
        
		fireVisItemChanged(ITEM_ALARM_STATE, KvtChangedEvent.ALL);
    }

    /**
     * Background and foreground are set separately from the message type, and each null class
     * color falls back to the default; items other than icon or label items are left untouched.
     */
    private void setColor(final KvtVisItem visItem, final int actualMessageId) {
        if (visItem instanceof KvtIconVisItem || visItem instanceof KvtLabelVisItem) {
            if (actualMessageId == 1 && ALARM_COLOR != null) {
                visItem.setBackgroundColor(ALARM_COLOR);
        	} else if (actualMessageId == 2 && WARNING_COLOR != null) {
                visItem.setBackgroundColor(WARNING_COLOR);
        	} else if (actualMessageId == 3 && INFO_COLOR != null) {
                visItem.setBackgroundColor(INFO_COLOR);
        	} else {
                visItem.setBackgroundColor(COL_BG_FEEDBACK);
        	}

        	if (actualMessageId == 1 && ALARM_COLOR_FG != null) {
        		visItem.setForegroundColor(ALARM_COLOR_FG);
        	} else if (actualMessageId == 2 && WARNING_COLOR_FG != null) {
        		visItem.setForegroundColor(WARNING_COLOR_FG);
        	} else if (actualMessageId == 3 && INFO_COLOR_FG != null) {
        		visItem.setForegroundColor(INFO_COLOR_FG);
        	} else {
        		visItem.setForegroundColor(COL_FG_FEEDBACK);
        	}
        }
    }
    
	/** This updates the display in IMM-HT
	 * with the actual recipe which was loaded.
	 */
	@Override
	public void programNameChanged() {
		// The program name is redrawn only while the state line is visible.
		if (isVisible()) {
			fireVisItemChanged(KvtStateLineController.ITEM_PROGRAM_NAME, KvtChangedEvent.VALUE);
	    }
	}
}
