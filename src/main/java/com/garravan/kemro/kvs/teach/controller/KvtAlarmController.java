/*
 * Drives an alarm table. Message classes from configuration are grouped into selectable filters,
 * the controller subscribes to the message buffers of the chosen group, and their messages become
 * sorted, truncated table rows. Buffer callbacks go to messagesChanged, which applies changes,
 * removals and additions to m_modelVector, sorts it newest first and rebuilds the table model in
 * updateAlarmTable. The selection is kept as an inclusive index range that is mirrored into each
 * row's isSelected flag. Mask lifecycle, connection and filter events re-run showAlarmGroup, which
 * drops the old subscriptions before registering new ones. Menu commands confirm messages, switch
 * between text and ID, open help, detail, filter and report dialogs, and export CSV files.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.basic.controller.dialog.KvtHelpViewDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtAlarmDetailDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSelectListDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtTransferReportDialogController;
import com.garravan.kemro.kvs.teach.data.rc.KvtMessageFilterAdministrator;
import com.garravan.kemro.kvs.teach.data.rc.KvtMessageFilterListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtDefaultTableModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlByteInputStream;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.serviceclient.alarm.KAlarmConnectionListener;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageBuffer;
import com.garravan.kemro.serviceclient.alarm.KMessageChangeListener;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.kemro.serviceclient.alarm.KMessageTextSource;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.UnicodeReader;
import com.garravan.util.Utilities;

import java.awt.Image;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Listens for buffer changes, filter-dialog choices, message filter changes and connection events,
 * and serves translated text files to the message service.
 */
public class KvtAlarmController extends KvtAbstractXmlController implements KMessageChangeListener, KvtSelectListDialogController.SelectListDialogNotify, KvtMessageFilterListener, KAlarmConnectionListener, KMessageTextSource {
  /** Prefix of resource name in the resource file of this mask */
  protected static final String MENU_CONFIRM = "AlarmMask.menu.confirm";
  /** Prefix of resource name in the resource file of this mask */
  protected static final String MENU_HELP = "AlarmMask.menu.help";
  /** Prefix of resource name in the resource file of this mask */
  protected static final String MENU_CONFIRM_ALL = "AlarmMask.menu.confirmAll";
  /** Prefix of resource name in the resource file of this mask */
  protected static final String MENU_DETAIL = "AlarmMask.menu.detail";
  /** Prefix of resource name in the resource file of this mask */
  protected static final String MENU_ID = "AlarmMask.menu.ID";
  /** Prefix of resource name in the resource file of this mask */
  protected static final String MENU_CREATE = "AlarmMask.menu.createReport";
  /** Prefix of resource name in the resource file of this mask */
  protected static final String MENU_EXPORT = "AlarmMask.menu.exportReport";
  /** Prefix of resource name in the resource file of this mask */
  protected static final String MENU_TRANSLATE = "AlarmMask.menu.createTranslation";
  /** Prefix of resource name in the resource file of this mask */
  protected static final String MENU_MSGDETAIL = "AlarmMask.menu.msgDetail";
  /** Prefix of resource name in the resource file of this mask */
  protected static final String MENU_FILTER = "AlarmMask.menu.filter";
  /** count of chars per line */
  protected static final int LINE_LENGTH = 41; //max length of message text to display
  /** key for getting header names from the config file */
  protected String TABLE_HEADER_KEY = "";
  /** label text */
  protected String FILTER_LABEL_KEY = "";

  /**
   * Guards the one-time creation of m_alarmTable and m_timeZone in beforeFirstShow. It is an
   * instance field, so each controller instance runs that block once.
   */
  protected boolean staticinit = false;

  /** table model of the alarm table */
  protected MyModel m_tableModel;
  /** icons representing the message state */
  protected static Image[] stateIcons;
  /**
   * Basic-view counterparts of stateIcons, filled by Preloader; each index matches the state bit
   * that getStateString tests.
   */
  protected static String[] stateStrings;

  /**
   * Inclusive range of selected row indexes in m_modelVector and the table; -1 means no selection.
   */
  protected int firstSelection = -1;
  protected int lastSelection = -1;
  /** date format from config file */
  protected String DATE_FORMAT = "E, dd MM yyyy HH:mm:ss";
  /** short date/time format */
  protected String DATE_FORMAT_SHORT = "HH:mm";
  /** formatter for date */
  protected SimpleDateFormat m_dateFormatter;

  /** all buffer handled in this visualization */
  protected Vector m_allBuffers = new Vector();
  /** flag for description/ID */
  protected boolean m_showDesription = true;

  protected boolean m_ignoreSetData = false;

  /**
   * Maps each KMessage to its KAlarmRow, so that buffer removals and changes can find the row.
   * Created in beforeFirstShow.
   */
  protected Hashtable m_alarmTable;

  /** time zone object for date format */
  protected static SimpleTimeZone m_timeZone;

  /** All alarm messages will be stored in this vector - same as table */
  protected SortVector m_modelVector;

  /**
   * Keys of the view items this controller serves through getData, setData and getDataModel.
   */
  protected static final String ITEM_ALARM_TABLE = "AlarmMaskTable";
  protected static final String ITEM_ALARM_INFO = "AlarmMaskInfo";
  protected static final String ITEM_FILTER_LABEL = "AlarmMaskFilterLabel";
  protected static final String ITEM_FILTER_COMBO = "AlarmMaskFilterCombo";
  protected static final String ITEM_FILTER_TEXT = "AlarmMaskFilterText";

  /**
   * Display names of the groups, one per msgGroups entry and in the same order.
   */
  protected KvtDefaultListModel m_alarmFilterModel;
  /**
   * Index of the selected entry, valid both for m_alarmFilterModel and for msgGroups.
   */
  protected Integer m_selectedFilter;
  /**
   * Group whose buffers are subscribed; null after a disconnect until a group is shown again.
   */
  protected MsgGroup m_selectedMsgGroup;

  /**
   * All filter groups in display order: MsgGroupAll first, then the configured groups, then
   * MsgGroupRemaining when it is enabled.
   */
  protected Vector msgGroups = new Vector();

  /**
   * Upper bound on table rows; sortAndTruncateMessages drops the oldest rows beyond it.
   */
  protected int m_maxNrEntries;

  /** key: MsgClassIcon<id> data: Icon */
  protected static Hashtable classIcons = new Hashtable();
  /** used if no specific icon was found for an alarm/warn message class */
  protected static Image defaultClassIcon = null;

  /**
   * Chooses what confirm-all does. True quits only displayed messages in the subscribed buffers
   * that pass both filters; false quits every buffer of every group through confirmAllMessages.
   */
  private boolean CONFIRM_ALL_VIS_MESSAGE = Config.getBooleanProperty("ConfirmVisibleMsg", true);

  private String MESSAGE_TEXT_ENCODING = Config.getStringProperty("messageTextEncoding", null);
  private boolean TRANSLATE_ENABLED = Config.getBooleanProperty("enableMsgTranslationExport", false);
  /**
   * Prepended to a group key before it is translated, both in buildFilter and in findMsgGroup, so
   * the two lookups produce the same display name.
   */
  private String MESSAGE_TRANSLATION_PREFIX = Config.getStringProperty("MsgTranslationPrefix", "").trim();

  /**
   * Adds MsgGroupRemaining, holding the classes that no configured group names.
   */
  protected boolean SHOW_REMAINING = Config.getBooleanProperty("MsgShowRemaining", true);

  /**
   * Largest class number readMessageTypes accepts; m_alarmTypes gets one extra slot so that class
   * number 32 can be indexed directly.
   */
  private int MAX_MESSAGE_CLASSES = 32;
  /**
   * Indexed by class number; a false entry hides that class in displayMessage. Stays null when the
   * controller is built with displayAll, and then every class is shown.
   */
  private boolean[] m_alarmTypes;
  /**
   * Static, so MessageTextEnumeration reads the path set by the most recently constructed default
   * controller.
   */
  private static String m_alternativeMsgPath = null;

  static {
    // Starts the loader thread once, when the class is loaded; it fills stateIcons, stateStrings
    // and the class icon table asynchronously.
    new Preloader();
  }

  /**
   * Looks up the icon for the class of the message's buffer, using the unsigned 32-bit class id as
   * the key; for example class id 4 gives the key MsgClassIcon4. If no icon exists, or the icon
   * found is the loader's default, the class number is returned as text instead: round(log2 4) + 1
   * = 3, so "3".
   */
  public static Object getClassIcon(KMessage message) {
    long classId = message.getBuffer().getClassId() & 0xFFFFFFFFL;
    if (classId < (-1)) {
      classId = (-2 * classId) + 1;
    }
    Image img = null;
    try {
      String classIdKey = "MsgClassIcon" + classId;
      img = (Image) classIcons.get(classIdKey);
    } catch (Exception e) {
      img = defaultClassIcon;
    }
    if (img != null && !img.equals(ImageLoader.getDefaultIcon())) {
      return img;
    }
    if (classId < (-1)) {
      classId = (-2 * classId) + 1;
    }
    return "" + (Math.round(Math.log(classId) / Math.log(2)) + 1);
  }

  /**
   * A filter entry. m_groupKey is the configuration key whose translation appears in the filter
   * list; m_msgClasses holds single-bit class ids as decimal strings.
   */
  protected class MsgGroup {
    private String m_groupKey;
    private Vector m_msgClasses;

    protected MsgGroup(String groupKey, Vector msgClasses, int maxGroups) {
      m_groupKey = groupKey;
      m_msgClasses = msgClasses;
      // Without an explicit list the group covers the first maxGroups bit classes; with 16 that
      // means "1" through "32768".
      if (msgClasses == null) {
        m_msgClasses = new Vector();
        for (long i = 0; i < maxGroups; i++) {
          m_msgClasses.addElement("" + (1 << (int) i));
        }
      }
    }
  }

  /**
   * Loads the state icons/strings and the message class icons in the background.
   */
  private static class Preloader extends Thread {
    private Preloader() {
      start();
    }

    /**
     * Fills the state column values for the current view mode: text abbreviations in the basic
     * view, icons otherwise. Index n matches state bit n as tested in KAlarmRow.
     */
    public void run() {
      if (KvtSystem.isTeachViewBasic()) {
        stateStrings = new String[8];
        stateStrings[0] = "U";  // unconfirmed message (user confirm)
        stateStrings[1] = "A";  // unconfirmed message (acknowledge)
        stateStrings[2] = "A+U";  // unconfirmed message (user/application confirm)
        stateStrings[3] = "A/U";  // unconfirmed message (user/application confirm)
        stateStrings[4] = "*U*";  // message acknowledged (user confirm)
        stateStrings[5] = "*A*";  // message acknowledged (application confirm)
        stateStrings[6] = "*A+U*";  // message acknowledged (user/application confirm)
        stateStrings[7] = "***";  // do nothing
      } else {
        stateIcons = new Image[8];
        stateIcons[0] = ImageLoader.loadIcon("ack_user.gif");  // unconfirmed message (user confirm)
        stateIcons[1] = ImageLoader.loadIcon("ack_appl.gif");  // unconfirmed message (acknowledge)
        stateIcons[2] = ImageLoader.loadIcon("ack_user_and_appl.gif");  // unconfirmed message (user/application confirm)
        stateIcons[3] = ImageLoader.loadIcon("ack_user_or_appl.gif");  // unconfirmed message (user/application confirm)
        stateIcons[4] = ImageLoader.loadIcon("msg_confirmed_user.gif");  // message acknowledged (user confirm)
        stateIcons[5] = ImageLoader.loadIcon("msg_confirmed_appl.gif");  // message acknowledged (application confirm)
        stateIcons[6] = ImageLoader.loadIcon("msg_confirmed_user_and_appl.gif");  // message acknowledged (user/application confirm)
        stateIcons[7] = ImageLoader.loadIcon("msg_inactive.gif");  // do nothing
      }

      // If the configured default class icon fails to load, the loader's generic default icon is
      // used instead.
      try {
        defaultClassIcon = ImageLoader.loadIcon(Config.getStringProperty("MsgClassIconDefault"));
      } catch (Exception e) {
        defaultClassIcon = ImageLoader.getDefaultIcon();
      }
      // Config key MsgClassIcon<n> names the icon for class n, but the icon is stored under the
      // key of that class's bit id. For example, MsgClassIcon3 is stored as MsgClassIcon4 (1 <<
      // 2), which is the key format that getClassIcon builds.
      for (long i = 1; i <= 32; i++) {
        Image img = null;
        try {
          img = ImageLoader.loadIcon(Config.getStringProperty("MsgClassIcon" + i));
        } catch (Exception e) {
        }
        // A missing or generic icon is replaced by defaultClassIcon, so each of the 32 keys gets
        // an entry.
        if (img == null || img.equals(ImageLoader.getDefaultIcon())) {
          img = defaultClassIcon;
        }
        classIcons.put("MsgClassIcon" + (1L << (int) (i - 1)), img);
      }
    }
  }

  /**
   * Runs when the alarm service connection is (re)established. Only a visible mask re-subscribes
   * here; a hidden mask does so later in onShowMask.
   */
  public void connected() {
    if (isVisible()) {
      showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel).getData(m_selectedFilter).toString());
      checkMenues();
    }
  }

  /**
   * Drops every buffer subscription and clears the rows, the lookup table, the selection and the
   * selected group; updateAlarmTable then publishes the empty table. A later show finds the group
   * again by the filter's display name.
   */
  public void disconnected() {
    for (int i = 0; i < m_allBuffers.size(); i++) {
      ((KMessageBuffer) m_allBuffers.elementAt(i)).removeChangeListener(this);
    }
    firstSelection = -1;
    lastSelection = -1;
    m_modelVector.removeAllElements();
    synchronized (m_tableModel) {
      m_tableModel.setInitRows(new Vector(0));
    }
    m_alarmTable.clear();
    m_allBuffers.setSize(0);
    m_selectedMsgGroup = null;
    updateAlarmTable();
  }

  /**
   * Creates the table model and, on the first call, m_alarmTable and the time zone. Methods that
   * lock m_tableModel or use m_alarmTable depend on this having run.
   */
  public void beforeFirstShow() {
    TABLE_HEADER_KEY = "AlarmMask.table.header";
    FILTER_LABEL_KEY = "AlarmMask.label.filter";
    if (!staticinit) {
      staticinit = true;
      m_alarmTable = new Hashtable(37);
      // Zero offset and no daylight saving, so formatted times apply no local offset to the
      // message timestamp.
      m_timeZone = new SimpleTimeZone(0, "NullOffsetTimeZone");
    }
    m_tableModel = new MyModel(KAlarmRow.ALARM_COLS);
    checkMenues();
    setDateFormat();
    KMessageService.addConnectionListener(this);
  }

  /**
   * With displayAll false the class filter is read from MsgFilterClasses. Groups must be loaded
   * before buildFilter, because each filter list index is also an index into msgGroups.
   */
  protected KvtAlarmController(boolean displayAll) {
    super();
    if (!displayAll) {
      readMessageTypes();
    }
    m_modelVector = new SortVector(1000);
    loadGroups();
    m_alarmFilterModel = buildFilter();
    m_maxNrEntries = Config.getIntProperty("MaxReportEntries", 500);
    if (getVisItem(ITEM_ALARM_TABLE) != null) {
      ((KvtTableVisItem) getVisItem(ITEM_ALARM_TABLE)).setHeader(getTableHeaders("AlarmMask.table.header"));
      ((KvtTableVisItem) getVisItem(ITEM_ALARM_TABLE)).setColumnSizes(KvtConfig.getTableWidths("AlarmMask.table.width"));
    }
    // Message filter changes arrive in messageFilterChanged.
    KvtMessageFilterAdministrator.addCoordinateListener(this);
  }

  /**
   * When messageTextPath is configured, also registers this controller as the message text source,
   * so the service reads translated texts through getLanguageTexts.
   */
  public KvtAlarmController() {
    this(false);

    m_alternativeMsgPath = Config.getStringProperty("messageTextPath", null);
    if (m_alternativeMsgPath != null) {
      KMessageService.setMessageTextSource(this);
    }
  }

  /**
   * The message filter decides which messages pass isMessageValid, so the current group is rebuilt
   * from scratch. The rebuild is deferred through Utilities.invokeLater and skipped while the mask
   * is hidden.
   */
  public void messageFilterChanged() {
    Utilities.invokeLater(new Runnable() {
      public void run() {
        if (isVisible()) {
          showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel).getData(m_selectedFilter).toString());
          checkMenues();
        }
      }
    });
  }

  /**
   * Refreshes everything that depends on language: table headers, date pattern, cached row texts
   * and dates, and the filter names, which are translated group keys. The base class handler runs
   * only when user access has not changed.
   */
  public void languageHasChanged() {
    ((KvtTableVisItem) getVisItem(ITEM_ALARM_TABLE)).setHeader(getTableHeaders(TABLE_HEADER_KEY));
    setDateFormat();
    synchronized (m_tableModel)
    {
      m_tableModel.updateRows();
    }
    if (m_alarmFilterModel != null) {
      m_alarmFilterModel = buildFilter();
      // The group is looked up again by its newly translated name, which findMsgGroup matches
      // against the same translation.
      if (((KvDefaultListModel) m_alarmFilterModel).getDataCount() >= m_selectedFilter.intValue()) {
        showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel).getData(m_selectedFilter).toString());
      } else
      {
        if (m_selectedFilter == null) {
          m_selectedFilter = new Integer(0);
        }
      }
      fireVisItemChanged(ITEM_FILTER_COMBO, KvtChangedEvent.MODEL);
    }
    if (!(hasUserAccessChanged()))
    {
      super.languageHasChanged();
    }
  }

  /**
   * Takes the pattern from the translated resource; when it is absent, DATE_FORMAT keeps its
   * previous value. Clearing m_dateFormatter makes the next format call build a formatter with the
   * new pattern.
   */
  protected void setDateFormat() {
    String newFormat = KvtConfig.getString("AlarmMask.label.dateFormat");

    if (newFormat != null) {
      DATE_FORMAT = newFormat;
      m_dateFormatter = null;
    }
  }

  /**
   * to format a long value into date format of this visualization
   * @param date the date to format in long format
   * @return String the formatted date
   * @see SimpleDateFormat
   */
  public String formatDate(Date date) {
    // The formatter is built lazily and cached until setDateFormat clears it.
    if (m_dateFormatter == null) {
      m_dateFormatter = new SimpleDateFormat(DATE_FORMAT);
      m_dateFormatter.setTimeZone(m_timeZone);
    }
    return m_dateFormatter.format(date);
  }

  /**
   * to format a long value into date format of this visualization
   * @param date the date to format in long format
   * @return String the formatted date
   * @see SimpleDateFormat
   */
  public String formatShortDate(Date date) {
    // Builds into the same m_dateFormatter field that formatDate uses, when that field is null.
    if (m_dateFormatter == null) {
      m_dateFormatter = new SimpleDateFormat(DATE_FORMAT_SHORT);
      m_dateFormatter.setTimeZone(m_timeZone);
    }
    return m_dateFormatter.format(date);
  }

  /**
   * Wraps key at spaces into lines of at most lineLength characters, cutting hard where a segment
   * has no space. It then sets the item height to the line count times the font size × 1.6,
   * counting at least two lines. Example with 10: "alpha beta gamma" has its last space at index
   * 10, so the result is "alpha beta", a line break, then "gamma": 2 lines, and at font size 10 a
   * height of 2 × 16 = 32.
   */
  protected String splitIntoLines(String key, int lineLength, KvtVisItem item) {
    int newLines = 1; // only a \n counts for new lines, so the actual number of rows is this!
    // Split message key into more lines and calculate rows
    if (key.length() > lineLength) {
      StringBuffer buffer = new StringBuffer();
      int index = key.lastIndexOf(' ', lineLength);
      if (index == -1) {
        index = lineLength;
      }
      // Each pass emits one trimmed segment and continues on the trimmed rest; index becomes -1
      // once the rest fits, which ends the loop.
      while (index > 0) {
        index = Math.min(index, lineLength);
        buffer.append(key.substring(0, index).trim()); // add real text segment
        buffer.append('\n'); // add line break as this was scanned as line
        newLines++; // count the new line
        key = key.substring(index).trim(); //save rest
        if (key.length() > lineLength) // check if still more text to add
        {
          index = key.lastIndexOf(' ', lineLength); // if yes check where to cut
          if (index < 0) {
            index = lineLength;
          }
        } else {
          index = -1; // else finish
        }
      }
      buffer.append(key); // append last segment (that is short enough)
      key = buffer.toString();
    }
    newLines = Math.max(newLines, 2); // at least two lines needed
    // first set height of visitem, then make calculation
    int fontsize = (int) (item.getFont().getSize() * 1.6);
    item.setPreferredHeight(newLines * fontsize); // based on number of lines
    return key;
  }

  /**
   * Turns on multi-selection for the alarm table once the base class has created the model.
   */
  protected KvtVisModel createVisModel() {
    KvtVisModel visModel = super.createVisModel();
    if (visModel != null) {
      ((KvtTableVisItem) getVisItem(ITEM_ALARM_TABLE)).setMultiSelection(true); // enables multiselection
    }
    return visModel;
  }

  /**
   * Copies the selection range into each row's isSelected flag, so that updateAlarmTable can
   * restore the range after rows move. Raw KMessage entries have no flag and are skipped; a range
   * of -1..-1 clears every flag.
   */
  protected void setSelection() {
    if (m_tableModel != null) {
      int max = m_modelVector.size();
      for (int i = 0; i < max; i++) {
        Object o = m_modelVector.elementAt(i);
        if (o instanceof KAlarmRow) {
          ((KAlarmRow) o).isSelected = (i >= firstSelection) && (i <= lastSelection);
        }
      }
    }
  }

  /**
   * Answers the view: the table selection as Integer[]{first, last}, or null when nothing is
   * selected; the first selected message's text; the translated filter label; the selected index;
   * and the filter's display name.
   */
  public Object getData(KvtVisItem dataKey) {
    if (dataKey.getKey().equals(ITEM_ALARM_TABLE)) {
      if (firstSelection < 0) {
        return null;
      }
      return new Integer[] {
          new Integer(firstSelection), new Integer(lastSelection)};
    } else if (dataKey.getKey().equals(ITEM_ALARM_INFO)) {
      return getMessageText();
    } else if (dataKey.getKey().equals(ITEM_FILTER_LABEL)) {
      return getTranslationText(FILTER_LABEL_KEY);
    } else if (dataKey.getKey().equals(ITEM_FILTER_COMBO)) {
      return new KvtSelection(m_selectedFilter);
    } else if (dataKey.getKey().equals(ITEM_FILTER_TEXT)) {
      return ((KvDefaultListModel) m_alarmFilterModel).getData(m_selectedFilter).toString();
    }
    return null;
  }

  /**
   * Matches a display name against each group's translated key, the same text buildFilter shows.
   * If nothing matches, it returns a new MsgGroupAll with an empty class list, for which
   * showAlarmGroup registers no buffer and the table stays empty.
   */
  private MsgGroup findMsgGroup(String groupName) {
    Enumeration e = msgGroups.elements();
    while (e.hasMoreElements()) {
      MsgGroup elem = (MsgGroup) e.nextElement();
      if (getTranslationTextFrom("UserTx", (new StringBuffer()).append(MESSAGE_TRANSLATION_PREFIX).append(elem.m_groupKey).toString()).equals(groupName)) {
        return elem;
      }
    }
    return new MsgGroup("MsgGroupAll", new Vector(), 16);
  }

  /**
   * Fill the given fields with new information.
   * @param dataKey items to fill
   * @param value information
   */
  public void setData(KvtVisItem dataKey, Object value) {
    // For the table, value is the inclusive Integer[]{first, last} range, and null clears
    // firstSelection. A combo choice sets a new filter index, resets the selection and switches
    // the subscribed group.
    Object[] obj;
    if (dataKey.getKey().equals(ITEM_ALARM_TABLE)) {
      // While m_ignoreSetData is set, table selection updates from the view are dropped.
      if (!m_ignoreSetData) {
        if (value == null) {
          firstSelection = -1;
        }
        if (value instanceof Object[]) {
          obj = (Object[]) value;
          firstSelection = ((Integer) obj[0]).intValue();
          lastSelection = ((Integer) obj[1]).intValue();
        }
        setSelection();
        fireVisItemChanged(ITEM_ALARM_INFO, KvtChangedEvent.ALL);
        checkMenues();
      }
    } else if (dataKey.getKey().equals(ITEM_FILTER_COMBO)) {
      m_selectedFilter = ((KvtSelection) value).getSelection();
      firstSelection = -1;
      lastSelection = -1;
      setSelection();
      showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel).getData(m_selectedFilter).toString());
      checkMenues();
      fireVisItemChanged(ITEM_ALARM_INFO, KvtChangedEvent.ALL);
    }
  }

  /**
   * Switches the subscription to the group named by value, a filter display name. It first
   * unregisters from every current buffer, then clears the rows and the message-to-row table, then
   * gets the buffer for each class id in the group and listens to it. A null value keeps
   * m_selectedMsgGroup.
   */
  protected void showAlarmGroup(String value) {
    Enumeration e = m_allBuffers.elements();
    while (e.hasMoreElements()) {
      KMessageBuffer elem = (KMessageBuffer) e.nextElement();
      elem.removeChangeListener(this);
    }
    m_allBuffers.removeAllElements();
    if (value != null) {
      m_selectedMsgGroup = findMsgGroup(value.toString());
    }
    synchronized (m_tableModel)
    {
      m_modelVector.removeAllElements();
      m_alarmTable.clear();
    }
    if ((m_selectedMsgGroup != null) && (m_selectedMsgGroup.m_msgClasses != null)) {
      // ITERATE MSGCLASSES AND REGISTER ON BUFFERS ACCORDINGLY
      waitForAllBuffers = true;
      e = m_selectedMsgGroup.m_msgClasses.elements();
      while (e.hasMoreElements()) {
        KMessageBuffer buffer = null;
        String elem = (String) e.nextElement();
        try {
          // A class id that is not an integer is skipped, and so is a null buffer.
          buffer = KMessageService.getMessageBuffer(Integer.parseInt(elem), showAlarm());
        } catch (NumberFormatException nf) {}
        if (buffer != null) {
          m_allBuffers.addElement(buffer);
          buffer.addChangeListener(this);
        }
      }
      waitForAllBuffers = false;
      updateAlarmTable();
    }
  }

  /**
   * Confirm is enabled only when every message in the selected range exists and allows
   * confirmation; help and message detail need a selection. Confirm-all is enabled when rows
   * exist, and always when it is set to quit every buffer.
   */
  protected void checkMenues() {
    if (firstSelection >= 0) {
      boolean enableConfirm = (lastSelection >= 0);
      for (int i = firstSelection; i <= lastSelection ; i++) {
        KMessage message = getMessageAt(i);
        if ((message == null) || (!message.confirmAllowed())) {
          enableConfirm = false;
        }
      }
      getCommandModel().setCommandEnabled(MENU_CONFIRM, enableConfirm);
      getCommandModel().setCommandEnabled(MENU_HELP, true);
    } else {
      getCommandModel().setCommandEnabled(MENU_CONFIRM, false);
      getCommandModel().setCommandEnabled(MENU_HELP, false);
    }

    boolean cf = ((m_tableModel != null) && (m_tableModel.getRowCount() > 0));
    getCommandModel().setCommandEnabled(MENU_ID, cf);
    getCommandModel().setCommandEnabled(MENU_CONFIRM_ALL, (cf || !CONFIRM_ALL_VIS_MESSAGE));
    getCommandModel().setCommandEnabled(MENU_MSGDETAIL, firstSelection >= 0);
    getCommandModel().setCommandVisible(MENU_TRANSLATE, TRANSLATE_ENABLED);
  }


  /**
   * Produces one translated name per group, in msgGroups order, so list entry n is group n;
   * getDefaultGroup and the filter index depend on this order.
   */
  protected KvtDefaultListModel buildFilter() {
    KvtDefaultListModel alarmFilterModel = new KvtDefaultListModel();
    Enumeration e = msgGroups.elements();
    while (e.hasMoreElements()) {
      MsgGroup elem = (MsgGroup) e.nextElement();
      ((KvDefaultListModel) alarmFilterModel).addData(getTranslationTextFrom("UserTx", (new StringBuffer()).append(MESSAGE_TRANSLATION_PREFIX).append(elem.m_groupKey).toString()));
    }
    return alarmFilterModel;
  }


  public Object getDataModel(KvtVisItem dataKey) {
    if (dataKey.getKey().equals(ITEM_ALARM_TABLE)) {
      return m_tableModel;
    } else if (dataKey.getKey().equals(ITEM_FILTER_COMBO)) {
      return m_alarmFilterModel;
    }
    return null;
  }

  /**
   * Callback of the filter dialog opened by MENU_FILTER; selection is the chosen list index. It
   * acts like a combo change and also refreshes the filter text item.
   */
  public void selectListDialogSelected(Object selection) {
    m_selectedFilter = (Integer) selection;
    firstSelection = -1;
    lastSelection = -1;
    setSelection();
    showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel).getData(m_selectedFilter).toString());
    checkMenues();
    fireVisItemChanged(ITEM_ALARM_INFO, KvtChangedEvent.ALL);
    fireVisItemChanged(ITEM_FILTER_TEXT, KvtChangedEvent.VALUE);
  }

  /**
   * Quits all messages in every buffer reachable from any group, not only the displayed group. The
   * Hashtable keyed by buffer keeps each buffer once, because MsgGroupAll and the specific groups
   * name the same classes. A false result is only logged.
   */
  private void confirmAllMessages() {
    Hashtable table = new Hashtable(32);
    Enumeration e = msgGroups.elements();
    while (e.hasMoreElements()) {
      MsgGroup msggroup = (MsgGroup) e.nextElement();
      Enumeration e1 = msggroup.m_msgClasses.elements();
      while (e1.hasMoreElements()) {
        KMessageBuffer buffer = null;
        String elem = (String) e1.nextElement();
        try {
          buffer = KMessageService.getMessageBuffer(Integer.parseInt(elem), showAlarm());
        } catch (NumberFormatException nf) {}
        if ((buffer != null) && (table.get(buffer) == null)) {
          table.put(buffer, buffer);
        }
      }
    }
    e = table.keys();
    while (e.hasMoreElements()) {
      KMessageBuffer buffer = (KMessageBuffer) e.nextElement();
      if (!buffer.quitAllMessages()) {
        KvtLogger.warn(this, (new StringBuffer()).append("Call to UOS clearMessageBuffer(").append(buffer.getBufferName()).append(") returned false").toString());
      }
    }
  }

  /**
   * Exports the messages of all groups' buffers as CSV lines. Through addElementSorted there is
   * one line per component and message number, ordered by those numbers. One file holds only
   * messages without translation text and one holds all of them, for example
   * alarm_not_translated_en.csv and alarm_all_en.csv. The dialog lists each path that was written,
   * or shows an error text.
   */
  protected void logAllMessages(String prefix) {
    SortVector sorter = new SortVector(500);
    Enumeration e = msgGroups.elements();
    while (e.hasMoreElements()) {
      MsgGroup msggroup = (MsgGroup) e.nextElement();
      Enumeration e1 = msggroup.m_msgClasses.elements();
      while (e1.hasMoreElements()) {
        KMessageBuffer buffer = null;
        String elem = (String) e1.nextElement();
        try {
          buffer = KMessageService.getMessageBuffer(Integer.parseInt(elem), showAlarm());
        } catch (NumberFormatException nf) {}
        if (buffer != null) {
          Vector msgs = buffer.getMessages();
          if (msgs != null) {
            Enumeration en = msgs.elements();
            while (en.hasMoreElements()) {
              KMessage msg = (KMessage) en.nextElement();
              sorter.addElementSorted(msg);
            }
          }
        }
      }
    }
    e = sorter.elements();
    StringBuffer buf = new StringBuffer();
    StringBuffer bufAll = new StringBuffer();
    while (e.hasMoreElements()) {
      KMessage msg = (KMessage) e.nextElement();
      String txt = msg.getCSVEntry();
      if (!msg.hasTranslationText()) {
        buf.append(txt);
        buf.append("\n");
      }
      bufAll.append(txt);
      bufAll.append("\n");
    }
    String resourcePath = KvtFileAccessFactory.getImplementation().getAbsolutePath((new StringBuffer()).append("\\..\\..\\..\\PROTOCOL\\miscellaneous\\").append(prefix).append("_not_translated_").append(Locale.getDefault().getLanguage()).append(".csv").toString());
    String msg = "";
    byte[] arr = buf.toString().getBytes();
    // An empty buffer writes no file; when no message is untranslated, only the second file is
    // produced.
    if (arr != null && arr.length > 0) {
      if (writeFileToControl(resourcePath, arr)) {
        msg = (new StringBuffer()).append(msg).append("\n").append(resourcePath).toString();
      }
    }
    resourcePath = KvtFileAccessFactory.getImplementation().getAbsolutePath((new StringBuffer()).append("\\..\\..\\..\\PROTOCOL\\miscellaneous\\").append(prefix).append("_all_").append(Locale.getDefault().getLanguage()).append(".csv").toString());
    arr = bufAll.toString().getBytes();
    if (arr != null && arr.length > 0) {
      if (writeFileToControl(resourcePath, arr)) {
        msg = (new StringBuffer()).append(msg).append("\n").append(resourcePath).toString();
      }
    }
    if (msg.trim().length() <= 0) {
      msg = getTranslationText("AlarmMask.createCSV.err");
    }
    String title = getTranslationText("AlarmMask.createCSV.title");
    KvtDialogFactory.openDialog(new KvtMessageDialogController(null, title, msg, null, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK));
  }

  /**
   * Returns false when there is no TcDfl connection or when any exception occurs. Null or empty
   * data deletes the file; otherwise the file is opened, written in one call and closed, and the
   * write result is returned.
   */
  private boolean writeFileToControl(String absolutePath, byte[] data) {
    try {
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
      if (d == null) {
       return false;
      } else {
        if (data == null || data.length <= 0) {
          return KvtFileAccessFactory.getImplementation().deleteFile(absolutePath, false);
        } else {
          KvtFileAccessFactory.KvtFileHandle fileHandle = KvtFileAccessFactory.getImplementation().fileOpen(absolutePath, 2, false);
          boolean result = fileHandle.write(data);
          KvtFileAccessFactory.getImplementation().fileClose(fileHandle);
          return result;
        }
      }
    } catch (Exception e) {
      return false;
    }
  }

  public void executeCommand(String commandKey) {
    if (commandKey.equals(MENU_TRANSLATE)) {
      logAllMessages("alarm");
    } else if (commandKey.equals(MENU_CREATE)) {
      KvtStarrepCreator.openStarrepDialog(this);
    } else if (commandKey.equals(MENU_EXPORT)) {
      fireOpenDialog(new KvtTransferReportDialogController());
    } else if (commandKey.equals(MENU_FILTER)) {
      fireOpenDialog(new KvtSelectListDialogController(this, m_alarmFilterModel, m_selectedFilter));
    } else if (commandKey.equals(MENU_CONFIRM_ALL)) {
      // Only displayed messages in the displayed buffers that pass the active message filter are
      // quit.
      if (CONFIRM_ALL_VIS_MESSAGE) {
        //Accept only those that are displayed
        for (int i = 0; i < m_allBuffers.size(); i++) {
          KMessageBuffer b = (KMessageBuffer) m_allBuffers.elementAt(i);
          if (b != null) {
            // Iterates a copy of the buffer's list, so changes to that list while messages are
            // quit do not disturb the loop.
            Vector messages = (Vector) b.getMessages().clone();
            for (int j = 0 ; j < messages.size() ; j++) {
              KMessage msg = (KMessage) messages.elementAt(j);
              if (displayMessage(msg) && isMessageValid(msg)) {
                msg.quitMessage();
              }
            }
          }
        }
      } else {
        confirmAllMessages();
      }
    } else if (commandKey.equals(MENU_HELP)) {
      // Help is opened for the first selected message only, under MSG_ plus its short message id;
      // the basic view uses its own dialog.
      if (firstSelection >= 0) {
        KMessage m = ((KAlarmRow) m_tableModel.getRowAt(firstSelection)).getAlarm();
        if (m != null) {
          if (KvtSystem.isTeachViewBasic()) {
            fireOpenDialog(new KvtHelpViewDialogController("MSG_" + m.getShortMessageID()));
          } else {
            KvHelpBroker.getInstance().showHelp("MSG_" + m.getShortMessageID());
          }
        }
      }
    } else if (commandKey.equals(MENU_CONFIRM)) {
      if (firstSelection >= 0) {
        KMessage alarm;
        // The selected messages are gathered under the table lock, so indexes and rows match, and
        // are quit after the lock is released; each result is logged.
        Vector alarms = new Vector(lastSelection - firstSelection + 1);
        synchronized (m_tableModel) {
          for (int i = firstSelection; i <= lastSelection; i++) {
            alarms.addElement(((KAlarmRow) m_tableModel.getRowAt(i)).getAlarm());
          }
        }
        for (int i = 0; i < alarms.size(); i++) {
          alarm = (KMessage) alarms.elementAt(i);
          if (alarm != null) {
            if (alarm.quitMessage()) {
              KvtLogger.info(this, "Alarm " + alarm.getPropertyKey() + " successfully acknowledged");
            } else {
              KvtLogger.info(this, "Alarm " + alarm.getPropertyKey() + " not acknowledged");
            }
          }
        }
      }
    } else if (commandKey.equals(MENU_DETAIL)) {
      // MENU_DETAIL and MENU_ID switch the text column between message text and shortened ID. Row
      // texts are reset so that getTxt recomputes them, and the MENU_ID entry's resource key is
      // swapped.
      m_showDesription = true;
      synchronized (m_tableModel) {
        m_tableModel.updateRows();
      }
      getCommandModel().setCommandResourceKey(MENU_ID, null);
    } else if (commandKey.equals(MENU_ID)) {
      m_showDesription = false;
      synchronized (m_tableModel) {
        m_tableModel.updateRows();
      }
      getCommandModel().setCommandResourceKey(MENU_ID, MENU_DETAIL);
    } else if (commandKey.equals(MENU_MSGDETAIL)) {
      // Opens the detail dialog for the first selected row; checkMenues enables this command only
      // while a selection exists.
      KMessage msg = ((KAlarmRow) m_tableModel.getRowAt(firstSelection)).getAlarm();
      fireOpenDialog(new KvtAlarmDetailDialogController(this, msg));
    }
  }

  /**
   * Returns null when nothing is selected or when the index lies outside the rows.
   */
  protected KMessage getMessageAt(int position) {
    synchronized (m_tableModel) {
      if ((firstSelection >= 0) && (position >= 0) && (position < m_tableModel.getRowCount())) {
        return ((KAlarmRow) m_tableModel.getRowAt(position)).getAlarm();
      }
      return null;
    }
  }

  /**
   * Text of the first selected message, or an empty string when nothing is selected.
   */
  protected String getMessageText() {
    if ((firstSelection >= 0) && (lastSelection >= 0)) {
      KMessage alarm = getMessageAt(firstSelection);
      if (alarm != null) {
        return alarm.getMessageText();
      }
    }
    return "";
  }

  /**
   * Builds msgGroups. MsgGroupAll comes first, then MsgGroup1, MsgGroup2 and so on from
   * configuration; the scan stops at the first missing key or after 16. A definition such as "1|3"
   * becomes class ids "1" and "4" and marks bits 0 and 2 as used. MsgGroupRemaining then takes the
   * unused classes among the first 16 (here 2, 8, 16 … 32768). Finally the default group is
   * chosen.
   */
  protected void loadGroups() {
    int i = 1;
    boolean found = true;
    msgGroups.addElement(new MsgGroup("MsgGroupAll", null, 16));
    BitSet added = new BitSet();
    for (; (i <= 16) && found; i++) {
      String groupDef;
      found = false;
      try {
        groupDef = Config.getStringProperty("MsgGroup" + i);
      } catch (MissingResourceException me) {
        groupDef = null;
      }
      if (groupDef != null) {
        StringTokenizer tokens = new StringTokenizer(groupDef, "|");
        String token;
        Vector msgClasses = new Vector();

        while (tokens.hasMoreTokens()) {
          token = tokens.nextToken();
          try {
            // Class number n maps to bit id 1 << (n - 1); tokens that are not integers are
            // skipped.
            long classId = 1 << (Integer.parseInt(token) - 1);
            msgClasses.addElement(Long.toString(classId));
            added.set(Integer.parseInt(token) - 1);
          } catch (NumberFormatException ne) {}
        }
        // A defined group whose tokens yield no class is not added, but the scan still goes on to
        // the next number.
        if (msgClasses.size() > 0) {
          msgGroups.addElement(new MsgGroup("MsgGroup" + i, msgClasses, 16));
        }
        found = true;
      }
    }
    // add group of remaining message classes
    Vector msgClasses = new Vector();
    for (i = 0; i < 16; i++) {
      if (!(added.get(i))) {
        msgClasses.addElement("" + (1 << i));
      }
    }

    if (SHOW_REMAINING) {
      msgGroups.addElement(new MsgGroup("MsgGroupRemaining", msgClasses, 16));
    }
    getDefaultGroup("MsgGroupDefault");
  }

  /**
   * Selects the group whose key equals the configured value, together with its list index. For
   * example, MsgGroupDefault=MsgGroup2 picks that group; otherwise index 0 and the first group
   * stay selected.
   */
  protected void getDefaultGroup(String key) {
    String group = Config.getStringProperty(key, null);
    m_selectedFilter = new Integer(0);
    if (msgGroups.size() > 0) {
      m_selectedMsgGroup = (MsgGroup) msgGroups.elementAt(0);
    } else {
      m_selectedMsgGroup = null;
    }
    Enumeration e = msgGroups.elements();

    int pos = 0;
    while ((group != null) && e.hasMoreElements()) {
      MsgGroup elem = (MsgGroup) e.nextElement();
      if (elem.m_groupKey.equals(group)) {
        m_selectedFilter = new Integer(pos);
        m_selectedMsgGroup = elem;
        return;
      }
      pos++;
    }
  }


  /**
   * Reads MsgFilterClasses, class numbers separated by |, and clears their slots so displayMessage
   * hides them. For example, "3|5" hides classes 3 and 5, which are class ids 4 and 16. Numbers
   * above MAX_MESSAGE_CLASSES are ignored, and tokens that are not numbers are logged.
   */
  private void readMessageTypes() {
    m_alarmTypes = new boolean[MAX_MESSAGE_CLASSES+1];
    for (int i = 0; i < m_alarmTypes.length; i++) {
      m_alarmTypes[i] = true;
    }
    String errors = Config.getStringProperty("MsgFilterClasses", "");
    StringTokenizer tokens = new StringTokenizer(errors, "|");
    int index = 1;
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();
      try {
        int i = Integer.parseInt(token);
        if (i <= MAX_MESSAGE_CLASSES) {
          m_alarmTypes[i] = false;
        }
      } catch (NumberFormatException nfe) {
        KvtLogger.error(this, "isError: error in AlarmFilterClasses definition");
      }
      index++;
    }
  }

  /**
   * Passed to every getMessageBuffer lookup; subclasses can override it.
   */
  protected boolean showAlarm() {
    return true;
  }

  /**
   * Set by showAlarmGroup while buffers are being registered, and checked by messagesChanged to
   * postpone table rebuilds.
   */
  protected boolean waitForAllBuffers;

  /**
   * Subscribes each time the mask is shown, because onHideMask drops all subscriptions.
   */
  public void onShowMask() {
    super.onShowMask();
    showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel).getData(m_selectedFilter).toString());
    checkMenues();
  }

  /**
   * Stops listening to every buffer and empties the rows, selection and lookup table. Unlike
   * disconnected, it keeps the selected group, and showAlarmGroup empties the buffer list itself
   * on the next show.
   */
  public void onHideMask() {
    for (int i = 0; i < m_allBuffers.size(); i++) {
      ((KMessageBuffer) m_allBuffers.elementAt(i)).removeChangeListener(this);
    }
    firstSelection = -1;
    lastSelection = -1;
    m_modelVector.removeAllElements();
    synchronized (m_tableModel) {
      m_tableModel.setInitRows(new Vector(0));
    }
    m_alarmTable.clear();
    super.onHideMask();
  }

  /**
   * to overwrite in derived classes
   * @param message the message for the new row
   * @return the row to be added to the list
   */
  protected KAlarmRow createAlarmRow(KMessage message) {
    // true puts the state into column 2; the row constructor also registers the row in
    // m_alarmTable.
    return new KAlarmRow(message, this, true);
  }

  /**
   * Sorts newest first, then drops entries from the end, which are the oldest, until at most
   * m_maxNrEntries remain; with 500, 503 entries lose their last three. Dropped rows leave
   * m_alarmTable through delete.
   */
  private void sortAndTruncateMessages() {
    synchronized (m_tableModel) {
      m_modelVector.sort();
      while (m_modelVector.size() > m_maxNrEntries) {
        Object obj = m_modelVector.lastElement();
        if (obj instanceof KAlarmRow) {
          ((KAlarmRow) obj).delete();
        }
        m_modelVector.removeElementAt(m_modelVector.size() - 1);
      }
    }
  }

  /**
   * Turns each raw KMessage in m_modelVector into a row in place, registers it and hands the list
   * to the table model. The range is then rebuilt from the isSelected flags, so a selection
   * follows its rows after sorting; for example, flags on rows 3 and 4 give first 3 and last 4.
   */
  private void updateAlarmTable() {
    synchronized (m_tableModel) {
      Vector rows = new Vector(m_modelVector.size());
      for (int i = 0; i < m_modelVector.size(); i++) {
        // Fill Model Vector with Table Rows
        KAlarmRow row;
        Object obj = m_modelVector.elementAt(i);
        if (obj instanceof KMessage) {
          row = createAlarmRow((KMessage) obj);
          m_alarmTable.put(obj, row);
          m_modelVector.setElementAt(row, i);
          obj = row;
        }
        rows.addElement(obj);
      }
      m_tableModel.setInitRows(rows);

      firstSelection = -1;
      lastSelection = -1;
      // If the flagged rows are not contiguous, the range spans from the first flagged row to the
      // last.
      for (int i = 0; i < rows.size(); i++) {
        KAlarmRow row = (KAlarmRow) rows.elementAt(i);
        if (row.isSelected) {
          if (firstSelection == -1) {
            firstSelection = i;
          }
          lastSelection = i;
        }
      }
    }
    checkMenues();
    fireVisItemChanged(ITEM_ALARM_TABLE, KvtChangedEvent.VALUE);
    fireVisItemChanged(ITEM_ALARM_INFO, KvtChangedEvent.ALL);
  }

  /**
   * Appends messages that pass both the class filter and the message filter, unsorted; marking the
   * vector dirty makes the next sort reorder them.
   */
  protected void handleAddedMessages(Vector addedMessages) {
    if (0 < (addedMessages.size())) {
      Enumeration e = addedMessages.elements();
      while (e.hasMoreElements()) {
        KMessage act = (KMessage) e.nextElement();
        if (displayMessage(act)) {
          if (isMessageValid(act)) {
            m_modelVector.addElement(act);
          }
        }
      }
      m_modelVector.setDirty();
    }
  }

  /* Checks the message against the active message filter. */
  protected boolean isMessageValid(KMessage msg) {

    // calculate messageClass
    int msgClass = (int) (Math.round(Math.log(msg.m_ClassId) / Math.log(2)) + 1);
    // The class number comes from the single-bit class id: id 8 gives round(log2 8) + 1 = 4.
    int msgCompNr = msg.m_CompNr;
    int msgNr = msg.m_Nr;
    int msgInstNr = msg.m_InstNr;

    return KvtMessageFilterAdministrator.isMessageValid(msgClass, msgCompNr, msgNr, msgInstNr);
  }

  /**
   * Returns the m_alarmTypes flag of the message's class number; for example, class id 16 gives
   * class 5. Any exception, such as a class number outside the array, ends with the message shown.
   */
  protected boolean displayMessage(KMessage msg) {
    if (m_alarmTypes != null) {
      int id;
      try {
        long classId = msg.m_ClassId & 0xFFFFFFFFL;
        if (classId < (-1)) {
          classId = (-2 * classId) + 1;
        }
        id = (int) (Math.round(Math.log(classId) / Math.log(2)) + 1);
        return m_alarmTypes[id];
      } catch (Exception e) {}
    }
    return true;
  }

  /**
   * A removed message is found as a row through m_alarmTable; otherwise it is removed as a raw
   * entry that has not yet become a row.
   */
  protected void handleRemovedMessages(Vector removedMessages) {
    Enumeration e = removedMessages.elements();
    while (e.hasMoreElements()) {
      KMessage act = (KMessage) e.nextElement();
      KAlarmRow row = (KAlarmRow) m_alarmTable.get(act);
      if (row != null) {
        m_alarmTable.remove(act);
        m_modelVector.removeElement(row);
      } else {
        m_modelVector.removeElement(act);
      }
    }
  }

  /**
   * Only messages that already have a row are refreshed. The vector is marked dirty because the
   * sort time may have changed.
   */
  protected void handleChangedMessages(Vector changedMessages) {
    Enumeration e = changedMessages.elements();
    while (e.hasMoreElements()) {
      KMessage act = (KMessage) e.nextElement();
      KAlarmRow row = (KAlarmRow) m_alarmTable.get(act);
      if (row != null) {
        row.reset();
        row.resetText();
        m_modelVector.setDirty();
      }
    }
  }

  /**
   * Is called if the buffer contents have changed.
   * Changes, removals and additions are handled within one call.
   * @param bufferName buffer
   * @param addedMessages messages which are added
   * @param removedMessages messages which are removed
   * @param changedMessages messages which are changed
   */
  public void messagesChanged(String bufferName, Vector addedMessages, Vector removedMessages, Vector changedMessages)
  {
    // Applies changes, then removals, then additions, and sorts and truncates after each call. The
    // table itself is rebuilt only when showAlarmGroup is not registering buffers.
    handleChangedMessages(changedMessages);
    handleRemovedMessages(removedMessages);
    handleAddedMessages(addedMessages);
    sortAndTruncateMessages();
    if (!waitForAllBuffers) {
      updateAlarmTable();
    }
  }

  /**
   * Is called if the buffer contents have changed completely e.g. because it
   * was cleared.
   * @param bufferName buffer
   */
  public void allMessagesRemoved(String bufferName) {
    // Empties the whole table, selection and lookup table, not only the rows of the named buffer.
    firstSelection = -1;
    lastSelection = -1;
    synchronized (m_tableModel) {
      m_modelVector.removeAllElements();
      if (m_tableModel.getRowCount() > 0) {
        m_tableModel.removeAll();
      }
    }
    m_alarmTable.clear();
    fireVisItemChanged(KvtChangedEvent.VALUE);
    checkMenues();
  }

  /**
   * Holds KMessage or KAlarmRow entries together with a dirty flag, so sort does work only after
   * the contents changed.
   */
  protected static class SortVector extends Vector {
    private boolean isDirty;

    protected SortVector(int size) {
      super(size);
    }

    protected SortVector(int size, boolean ts) {
      super(size);
    }

    public void setDirty() {
      isDirty = true;
    }

    /**
     * Keeps entries in ascending order by component number, then by message number, and skips a
     * message whose pair is already present. Example: with (1,5),(2,1) present, (1,7) passes (1,5)
     * because 5 is not above 7, and is inserted before (2,1).
     */
    protected void addElementSorted(KMessage msg) {
      KMessage m;
      int i = 0;
      while (i < size()) {
        boolean less = false;
        m = (KMessage) elementAt(i);
        if ((m.m_CompNr == msg.m_CompNr) && (m.m_Nr == msg.m_Nr)) {
          return;
        }
        less = m.m_CompNr > msg.m_CompNr;
        if (m.m_CompNr == msg.m_CompNr) {
          less = m.m_Nr > msg.m_Nr;
        }
        if (less) {
          insertElementAt(msg, i);
          return;
        }
        i++;
      }
      addElement(msg);
    }

    /** Sort a Vector which contains KMessage instances or instances of
     *  KAlarmRow by their sort info, newest first.
     *  Use Shell Sort algorithm.*/
    private void sort() {
      // Sorts in descending order of sort time directly on elementData, with gaps halving from
      // size/2 down to 1. Example with times 10, 30, 20: gap 1 swaps 10 and 30, then 10 and 20,
      // giving 30, 20, 10.
      if (!isDirty) {
        return;
      }
      int r = elementCount;
      for (int gap = r / 2; gap > 0; gap /= 2) {
        for (int counter = gap; counter < r; counter++) {
          int pointer = counter - gap;
          while (pointer >= 0) {
            KMessage msg1;
            KMessage msg2;
            if (elementData[pointer] instanceof KMessage) {
              msg1 = (KMessage) elementData[pointer];
            } else {
              msg1 = ((KAlarmRow) elementData[pointer]).getAlarm();
            }
            if (elementData[gap + pointer] instanceof KMessage) {
              msg2 = (KMessage) elementData[gap + pointer];
            } else {
              msg2 = ((KAlarmRow) elementData[gap + pointer]).getAlarm();
            }
            boolean less = msg1.getSortInfo() < msg2.getSortInfo();
            // Each swap keeps comparing backwards by gap, as in insertion sort; a pair that is
            // already in order ends the inner loop.
            if (less) {
              // exchange lower with higher entry
              Object temp = elementData[pointer];
              elementData[pointer] = elementData[gap + pointer];
              elementData[gap + pointer] = temp;
              pointer -= gap; //and move to next pair
            } else {
              pointer = -1; //of higher and lower entry
            }
          }
        }
      }
      isDirty = false;
    }
  }

  /**
   * Row model of KAlarmRow objects; the controller also locks this instance while it reads or
   * changes rows.
   */
  protected static class MyModel extends KvtDefaultTableModel {
    protected MyModel(int columns) {
      super(columns);
    }
    /**
     * Clears each row's cached date, icon, sort time and text under the lock, then signals a full
     * change outside it so the view recomputes them.
     */
    protected void updateRows() {
      synchronized (this) {
        int cnt = m_rows.size();
        for (int i = 0; i < cnt; i++) {
          ((KAlarmRow) m_rows.elementAt(i)).reset();
          ((KAlarmRow) m_rows.elementAt(i)).resetText();
        }
      }
      fireAllChanged();
    }
    protected void clearTexts() {
      synchronized (this) {
        int cnt = m_rows.size();
        for (int i = 0; i < cnt; i++) {
          ((KAlarmRow) m_rows.elementAt(i)).resetText();
        }
      }
      fireAllChanged();
    }

    /**
     * Uses the given vector itself as the new row list, then announces a full change.
     */
    protected void setInitRows(Vector rows) {
      synchronized (this) {
        m_rows = rows;
      }
      fireAllChanged();
    }
  }

  /**
   * Transforms KMessage objects into table rows.
   */
  protected static class KAlarmRow implements KvtTableRowInterface {
    public static int ALARM_COLS = 4;
    public static int INFO_COLS = 4;

    /**
     * True shows the state in column 2 and the text in column 3; false shows the text in both.
     */
    private boolean m_state;
    private KMessage m_alarm;
    private String m_date;
    private String m_text;
    private KvtAlarmController m_control;
    /**
     * -1 marks the sort time as not yet read.
     */
    private long m_sort = -1;
    /**
     * Set by setSelection; it lets updateAlarmTable rebuild the selection range after rows are
     * reordered.
     */
    private boolean isSelected = false;
    private Image m_img;

    protected int getCols() {
      if (m_state) {
        return ALARM_COLS;
      }
      return INFO_COLS;
    }

    /**
     * Registers itself as the message's row in the controller's m_alarmTable, so constructing a
     * row has that side effect.
     */
    protected KAlarmRow(KMessage message, KvtAlarmController control, boolean showState) {
      m_alarm = message;
      m_control = control;
      m_state = showState;
      m_control.m_alarmTable.put(message, this);
      reset();
    }

    /**
     * Dropping the cached values makes the next access recompute them.
     */
    protected void reset() {
      m_date = null;
      m_img = null;
      m_sort = -1;
    }

    /**
     * Also has the message service clear the message's text, so the next getTxt fetches it again.
     */
    protected void resetText() {
      m_text = null;
      KMessageService.clearMessageText(m_alarm);
    }

    /** gets infos for sorting
     *  here the time of the message in milliseconds */
    protected long getSortInfo() {
      // Caches the message time in milliseconds until reset.
      if (m_sort < 0) {
        m_sort = m_alarm.getTimeMSec();
      }
      return m_sort;
    }

    protected void delete() {
      m_control.m_alarmTable.remove(m_alarm);
    }

    /**
     * Columns are 0 class, 1 time, 2 state (or text), 3 text. The basic view returns strings and
     * the short time; the full view returns icons and falls back to text when no icon exists.
     */
    public Object getValueAt(int columnIndex) {
      if (KvtSystem.isTeachViewBasic()) {
        switch (columnIndex) {
          case 0:
            return getClassString();
          case 1:
            return getShortDate();
          case 2:
            if (m_state) {
              return getStateString(m_alarm.getState());
            }
            return getTxt();

          case 3:
            return getTxt();
          default:
            return null;
        }
      } else {
        switch (columnIndex) {
          case 0:
            return getClassIcon();

          case 1:
            return getDate();

          case 2:
            if (m_state) {
              return getStateIcon(m_alarm.getState());
            }
            return getTxt();

          case 3:
            return getTxt();
          default:
            return null;
        }
      }
    }

    /**
     * Caches either the message text or, in ID mode, the ID cut at its last underscore with the
     * remaining underscores turned into dots; for example "AB_12_7" gives "AB.12". An ID with no
     * underscore after index 0 stays as it is.
     */
    private String getTxt() {
      if (m_text != null) {
        return m_text;
      }
      if (m_control.m_showDesription) {
        m_text = m_alarm.getMessageText();
        return m_text;
      }
      m_text = m_alarm.getMessageID();
      if (null != m_text) {
          int index = m_text.lastIndexOf('_');
          if (index > 0) {
            m_text = m_text.substring(0, index).replace('_', '.').trim();
          }
      }
    return m_text;
    }

    /**
     * Shares the m_date cache with getShortDate; the view mode decides which of the two a row
     * calls.
     */
    private String getDate() {
      if (m_date == null) {
        m_date = m_control.formatDate(new Date(m_alarm.getTimeMSec()));
      }
      return m_date;
    }

    private String getShortDate() {
      if (m_date == null) {
        m_date = m_control.formatShortDate(new Date(m_alarm.getTimeMSec()));
      }
      return m_date;
    }

    /**
     * The lowest set bit among the first eight chooses the icon; for example, state 0x30 gives
     * index 4, because 0x10 is tested before 0x20. A negative state, or one with none of these
     * bits, yields an empty string.
     */
    private Object getStateIcon(int state) {
      if (state >= 0) {
        if ((state & 1) != 0) {
          return stateIcons[0];
        }
        if ((state & 2) != 0) {
          return stateIcons[1];
        }
        if ((state & 4) != 0) {
          return stateIcons[2];
        }
        if ((state & 8) != 0) {
          return stateIcons[3];
        }
        if ((state & 0x10) != 0) {
          return stateIcons[4];
        }
        if ((state & 0x20) != 0) {
          return stateIcons[5];
        }
        if ((state & 0x40) != 0) {
          return stateIcons[6];
        }
        if ((state & 0x80) != 0) {
          return stateIcons[7];
        }
      }
      return "";
    }

    /**
     * Uses the same bit order as getStateIcon and returns the abbreviation instead.
     */
    private String getStateString(int state) {
      if (state >= 0) {
        if ((state & 1) != 0) {
          return stateStrings[0];
        }
        if ((state & 2) != 0) {
          return stateStrings[1];
        }
        if ((state & 4) != 0) {
          return stateStrings[2];
        }
        if ((state & 8) != 0) {
          return stateStrings[3];
        }
        if ((state & 0x10) != 0) {
          return stateStrings[4];
        }
        if ((state & 0x20) != 0) {
          return stateStrings[5];
        }
        if ((state & 0x40) != 0) {
          return stateStrings[6];
        }
        if ((state & 0x80) != 0) {
          return stateStrings[7];
        }
      }
      return "";
    }

    /**
     * Turns the buffer's single-bit class id into its class number, round(log2 id) + 1; for
     * example, id 32 gives 6.
     */
    private String getClassString() {
      long classId = m_alarm.getBuffer().getClassId() & 0xFFFFFFFFL;
      if (classId < (-1)) {
        classId = (-2 * classId) + 1;
      }
      return "" + (Math.round(Math.log(classId) / Math.log(2)) + 1);
    }

    /**
     * Caches the icon found under the class id key; when there is none, or it is the loader's
     * default icon, the class number text is used instead.
     */
    private Object getClassIcon() {
      if (m_img == null) {
        long classId = m_alarm.getBuffer().getClassId() & 0xFFFFFFFFL;
        if (classId < (-1)) {
          classId = (-2 * classId) + 1;
        }
        try {
          String classIdKey = "MsgClassIcon" + classId;
          m_img = (Image) classIcons.get(classIdKey);
        } catch (Exception e) {
          m_img = defaultClassIcon;
        }
      }
      if (m_img != null && !m_img.equals(ImageLoader.getDefaultIcon())) {
        return m_img;
      }
      return getClassString();
    }

    protected KMessage getAlarm() {
      return m_alarm;
    }

    public void setValueAt(int columnIndex, Object newValue) {
    }

    public boolean isEditable(int columnIndex) {
      return false;
    }

    public Object getDataModelAt(int column) {
      return null;
    }
  }

  /**
   * Returns Readers over language CSV files when a message text path is configured, and null
   * otherwise.
   */
  public Enumeration getLanguageTexts() {
    if (m_alternativeMsgPath != null) {
      return new MessageTextEnumeration();
    }
    return null;
  }

  private static class MessageTextEnumeration implements Enumeration {
    private String separator;
    private Enumeration en;

    /**
     * Collects the matching files of every path in the ;-separated list at once, each path
     * resolved three directories above the base; the files are read only when nextElement is
     * called.
     */
    private MessageTextEnumeration() {
      Vector files = new Vector();
      separator = KvtFileAccessFactory.getImplementation().getFileSeparator(false);
      StringTokenizer tok = new StringTokenizer(m_alternativeMsgPath, ";");
      while (tok.hasMoreElements()) {
        String path = ((String) tok.nextElement()).trim();
        String textPath = KvtFileAccessFactory.getImplementation().getAbsolutePath(
            (new StringBuffer()).append(separator).append("..").append(separator).append("..").append(separator).append("..").append(separator).append(path).toString());
        KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(textPath, false);
        getFiles(textPath, info, files);
      }
      en = files.elements();
    }

    /**
     * Keeps files whose name ends, ignoring case, with an underscore, the default language and
     * .csv, for example _de.csv. A failure on one entry skips only that entry.
     */
    public void getFiles(String textPath, KvtFileAccessFactory.KvtDirInfo info, Vector files) {
      for (int i = 0; i < info.getFileInfoCount(); i++) {
        try {
          KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
          String searchString;
          searchString = (new StringBuffer()).append("_").append(Locale.getDefault().getLanguage()).append(".csv").toString().toLowerCase();
          if (fileInfo != null && fileInfo.getName().toLowerCase().endsWith(searchString)) {
            files.addElement(new FileStream((new StringBuffer()).append(textPath).append(separator).append(fileInfo.getName()).toString(), fileInfo.getSize()));
          }
        } catch (Exception ecx) {}
      }
    }

    public boolean hasMoreElements() {
      return en.hasMoreElements();
    }

    /**
     * Reads the next file completely and returns a Reader over it; returns null once the files are
     * exhausted.
     */
    public Object nextElement() {
      if (hasMoreElements()) {
        return ((FileStream) en.nextElement()).getInputStream();
      }
      return null;
    }
  }

  private static class FileStream {
    String filePath;
    int fileSize;

    /**
     * Reads the whole file into memory in one read of fileSize bytes, closes it, and decodes it
     * through UnicodeReader with no fixed encoding.
     */
    private Reader getInputStream() {
      KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
      KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath, 1, false);
      byte[] data = handle.read(fileSize);
      access.fileClose(handle);
      return new UnicodeReader(new KvtXmlByteInputStream(filePath, data), null);
    }

    private FileStream(String path, int size) {
      filePath = path;
      fileSize = size;
    }
  }

  /**
   * Value of messageTextEncoding, or null when it is not configured.
   */
  public String getMessageEncoding() {
    return MESSAGE_TEXT_ENCODING;
  }

  public String translateParameter(String parameter) {
    return KvtTranslation.getSourceTranslationText(parameter);
  }
}
