/*
 * Drives an alarm-list screen: it listens for changes on the message buffers of the selected
 * message group, keeps their messages in a sorted vector with a size cap, and exposes them through
 * a four-column table model, a filter combo, an info text and menu commands. Buffer callbacks go
 * through messagesChanged into the handle* methods, which edit m_modelVector and m_alarmTable.
 * sortAndTruncateMessages and updateAlarmTable then wrap new messages in KAlarmRow objects and
 * push them to MyModel. Selection is an index range that setData, setSelection and
 * updateAlarmTable keep in step with each row's isSelected flag. beforeFirstShow must run before
 * the table is used, since it creates m_tableModel, on which most methods synchronize, and
 * m_alarmTable.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.basic.controller.dialog.KvtHelpViewDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtAlarmDetailDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSelectListDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtTransferReportDialogController;
import com.garravan.kemro.kvs.teach.data.rc.KvtMessageFilterAdministrator;
import com.garravan.kemro.kvs.teach.data.rc.KvtMessageFilterListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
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
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlByteInputStream;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.serviceclient.alarm.KAlarmConnectionListener;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageBuffer;
import com.garravan.kemro.serviceclient.alarm.KMessageChangeListener;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.kemro.serviceclient.alarm.KMessageTextSource;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.Utilities;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.InputStream;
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

public class KvtAlarmController extends KvtAbstractXmlController 
	implements KMessageChangeListener, 
		           KvtSelectListDialogController.SelectListDialogNotify,
			       KvtMessageFilterListener,
                   KAlarmConnectionListener, KMessageTextSource{

    
    // menu strings
    protected static final String MENU_CONFIRM = "AlarmMask.menu.confirm";
    protected static final String MENU_HELP = "AlarmMask.menu.help";
    protected static final String MENU_CONFIRM_ALL = "AlarmMask.menu.confirmAll";
    protected static final String MENU_DETAIL = "AlarmMask.menu.detail";
    protected static final String MENU_ID = "AlarmMask.menu.ID";
    protected static final String MENU_CREATE = "AlarmMask.menu.createReport";
    protected static final String MENU_EXPORT = "AlarmMask.menu.exportReport";
    protected static final String MENU_MSGDETAIL = "AlarmMask.menu.msgDetail";
    protected static final String MENU_FILTER = "AlarmMask.menu.filter";
    /**
     * Line width used by callers of splitIntoLines.
     */
    protected final static int LINE_LENGTH = 41;
    /**
     * Filled in by beforeFirstShow and reused by languageHasChanged to rebuild the table header.
     */
    static String TABLE_HEADER_KEY = ""; 
    static String FILTER_LABEL_KEY = ""; 
    /**
     * Instance flag, despite its name; it guards the one-time creation of m_alarmTable and the
     * shared time zone in beforeFirstShow.
     */
    protected boolean staticinit = false;
    protected MyModel m_tableModel;
    /**
     * Both arrays are filled by the Preloader thread, not during class initialization, and only
     * one of them is set: strings on the basic view, icons otherwise.
     */
    protected static Image[] stateIcons;
	protected static String[] stateStrings; 
    /**
     * Selected row range in table order; -1 in both means nothing is selected.
     */
    protected int firstSelection = -1;
    protected int lastSelection = -1;
    /**
     * Replaced by the configured AlarmMask.label.dateFormat pattern in setDateFormat.
     */
    protected String DATE_FORMAT = "E, dd MM yyyy HH:mm:ss";
    protected String DATE_FORMAT_SHORT = "HH:mm";
    protected SimpleDateFormat m_dateFormatter;
    /**
     * Buffers this controller is currently registered with as change listener; showAlarmGroup
     * rebuilds it and the hide and disconnect paths detach from it.
     */
    protected Vector m_allBuffers = new Vector();
    /**
     * True shows the message text in column 3, false shows the message ID; toggled by MENU_DETAIL
     * and MENU_ID.
     */
    protected boolean m_showDesription = true;
    protected boolean m_ignoreSetData = false;
    /**
     * Maps each KMessage to the KAlarmRow wrapping it, so that removal and change callbacks can
     * find the row for a message.
     */
    protected Hashtable m_alarmTable;
    protected static SimpleTimeZone m_timeZone;
    /**
     * Holds raw KMessage entries, added by handleAddedMessages, and KAlarmRow entries side by side
     * until updateAlarmTable replaces every raw message with a row.
     */
    protected SortVector m_modelVector;

    // visItem keys
    protected static final String ITEM_ALARM_TABLE = "AlarmMaskTable";
    protected static final String ITEM_ALARM_INFO = "AlarmMaskInfo";
    protected static final String ITEM_FILTER_LABEL = "AlarmMaskFilterLabel";
    protected static final String ITEM_FILTER_COMBO = "AlarmMaskFilterCombo";
    protected static final String ITEM_FILTER_TEXT = "AlarmMaskFilterText";
    protected KvtDefaultListModel m_alarmFilterModel; 
    /**
     * Index into m_alarmFilterModel, whose entries follow the order of msgGroups.
     */
    protected Integer m_selectedFilter; 
    protected MsgGroup m_selectedMsgGroup; 
    protected Vector msgGroups = new Vector();
    /**
     * Upper bound on table entries, read from MaxReportEntries with 500 as default.
     */
    protected int m_maxNrEntries;
    /**
     * Keys are "MsgClassIcon" plus the class bit value, for example "MsgClassIcon4" for class
     * number 3; filled by Preloader.
     */
    protected static Hashtable classIcons = new Hashtable();
    protected static Image defaultClassIcon = null;
    /**
     * When true, confirm-all only acknowledges the messages currently shown; when false, it clears
     * every buffer of every group.
     */
    private boolean CONFIRM_ALL_VIS_MESSAGE= Config.getBooleanProperty("ConfirmVisibleMsg",true);
    private String MESSAGE_TEXT_ENCODING=Config.getStringProperty("messageTextEncoding",null);
    private int MAX_MESSAGE_CLASSES=32;
    /**
     * Indexed by class number 1..32, with index 0 unused; false hides that class. Null, as when
     * displayAll is true, means no class is hidden.
     */
    private boolean[] m_alarmTypes;
    /**
     * Static, so the value read by the most recently built instance is the one every
     * MessageTextEnumeration uses.
     */
    private static String m_alternativeMsgPath=null;
    
    static {
        // Loads the icons and state strings on a background thread started when the class is
        // loaded.
        new Preloader();
    }
    
    /**
     * The buffer's class id is masked to an unsigned 32-bit value and looked up in classIcons. If
     * no real icon is found, the class number is returned as text, computed as log2 of the id plus
     * one: class id 8 gives "4". A row's own getClassIcon does the same but caches the image.
     */
    public static Object getClassIcon(final KMessage message){
        Image result=null;
        long classId = message.getBuffer().getClassId() & 0xFFFFFFFFL;
         if (classId < -1L){
            classId = -2 * classId + 1;
         }
         try {
             String classIdKey = "MsgClassIcon" + classId;
             result = (Image)classIcons.get(classIdKey);
         }catch(Exception e) {
             result = defaultClassIcon;            
         }
         if (result != null && !result.equals(ImageLoader.getDefaultIcon())){
             return result;
         }
        // if icon is not loadable or only defaultIcon is returned by ImageLoader
        // return number of message class instead. 
        if (classId < -1){
            classId = (long)(-2*classId+1);
         }
         return ""+ (Math.round(Math.log(classId) / Math.log(2.0)) + 1);		
    }

    private static class Preloader extends Thread {

        private Preloader() {
            start();
        }

        /**
         * Fills the state table used by column 2; slot 6 stays null in both variants, so a state
         * whose only set bit is 0x40 renders as null.
         */
        public void run() {
            // state strings
            if (KvtSystem.isTeachViewBasic() ) {
                stateStrings = new String[8];
                stateStrings[0] = "U";
                stateStrings[1] = "A";
                stateStrings[2] = "A+U";
                stateStrings[3] = "A/U";
                stateStrings[4] = "*A*";
                stateStrings[5] = "*U*";
                stateStrings[6] = null;
                stateStrings[7] = "***";
            } else {
                stateIcons = new Image[8];
                stateIcons[0] = ImageLoader.loadIcon("ack_user.gif");
                stateIcons[1] = ImageLoader.loadIcon("ack_appl.gif");
                stateIcons[2] = ImageLoader.loadIcon("ack_user_and_appl.gif");
                stateIcons[3] = ImageLoader.loadIcon("ack_user_or_appl.gif");
                stateIcons[4] = ImageLoader.loadIcon("msg_confirmed_appl.gif");
                stateIcons[5] = ImageLoader.loadIcon("msg_confirmed_user.gif");
                stateIcons[6] = null;
                stateIcons[7] = ImageLoader.loadIcon("msg_inactive.gif");
            }            

            try {
                defaultClassIcon = ImageLoader.loadIcon(Config
                        .getStringProperty("MsgClassIconDefault"));
            } catch (Exception e) {
                defaultClassIcon = ImageLoader.getDefaultIcon();
            }
            // Config names use the class number i while the cache key uses the bit value: i = 3
            // reads property MsgClassIcon3 and stores it under "MsgClassIcon4". Missing icons, or
            // icons equal to the loader's default icon, fall back to defaultClassIcon.
            for (long i = 1; i <= 32; i++) {
                String classIdKey = "MsgClassIcon" + (1L << (i - 1));
                Image img = null;
                try {
                    img = ImageLoader.loadIcon(Config
                            .getStringProperty("MsgClassIcon" + i));
                } catch (Exception e) {
                }
                if (img == null || img.equals(ImageLoader.getDefaultIcon())) {
                    img = defaultClassIcon;
                }
                classIcons.put(classIdKey, img);
            }
        }
    } 

    /**
     * On reconnect, resubscribes to the buffers of the current filter, but only while the mask is
     * visible.
     */
    public void connected(){
    	
    	if (isVisible()) {
    		showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel).getData(
                m_selectedFilter).toString());
    		checkMenues();
    	}

    }

    /**
     * Detaches from every buffer and empties the selection, model vector, table and row map.
     * Clearing m_selectedMsgGroup means that showAlarmGroup with a null name subscribes to
     * nothing. updateAlarmTable then publishes the empty table.
     */
    public void disconnected(){
    	for (int i = 0; i < m_allBuffers.size(); i++) {
    		((KMessageBuffer) m_allBuffers.elementAt(i))
            .removeChangeListener(this);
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
     * A named filter entry holding the class bit values, as decimal strings, whose buffers it
     * shows.
     */
    protected class MsgGroup {

    	private String m_groupKey;
    	private Vector m_msgClasses;

    	protected MsgGroup(String groupKey, Vector msgClasses, int maxGroups) {
    		m_groupKey = groupKey;
    		m_msgClasses = msgClasses;
    		// A null class list means every class: with maxGroups 16 this yields "1", "2", "4" up
    		// to "32768".
    		if (msgClasses == null) {
    			m_msgClasses = new Vector();
    			for (long i = 0; i < maxGroups; i++) {
    				m_msgClasses.addElement("" + (int) (1 << i));
    			}
    		}
    	}
    }

    /**
     * Must run before any method that locks m_tableModel or uses m_alarmTable, since both are
     * created here. The shared zero-offset time zone makes formatted dates show message times
     * without a local offset.
     */
    public void beforeFirstShow() {
    	TABLE_HEADER_KEY = "AlarmMask.table.header"; 
    	FILTER_LABEL_KEY = "AlarmMask.label.filter"; 
        if (!staticinit) {
            staticinit = true;
            m_alarmTable = new Hashtable(37);
            m_timeZone = new SimpleTimeZone(0, "NullOffsetTimeZone");
        }
        m_tableModel = new MyModel(KAlarmRow.getCols());
        checkMenues();        
        setDateFormat();
        KMessageService.addConnectionListener(this);    

    }

    /**
     * Order matters: loadGroups sets m_selectedFilter and m_selectedMsgGroup, and buildFilter
     * relies on msgGroups being filled. displayAll skips reading MsgFilterClasses, so m_alarmTypes
     * stays null and displayMessage accepts every class.
     */
    protected KvtAlarmController(boolean displayAll) {
    	
    	if ( ! displayAll ) {
    		readMessageTypes();        		
    	}
        m_modelVector = new SortVector(1000);
        loadGroups();
        m_alarmFilterModel = buildFilter();    	
        m_maxNrEntries = Config.getIntProperty("MaxReportEntries", 500);
        if (getVisItem(ITEM_ALARM_TABLE) != null) {
        	((KvtTableVisItem) getVisItem(ITEM_ALARM_TABLE))
        	.setHeader(getTableHeaders("AlarmMask.table.header"));
        	((KvtTableVisItem) getVisItem(ITEM_ALARM_TABLE))
        	.setColumnSizes(KvtConfig.getTableWidths("AlarmMask.table.width"));
        }
        KvtMessageFilterAdministrator.addCoordinateListener(this);	            
    }
    
    /**
     * When messageTextPath is configured, this instance also registers as the service's message
     * text source, so getLanguageTexts supplies the CSV files.
     */
    public KvtAlarmController() {
    	this(false);
        m_alternativeMsgPath = Config.getStringProperty(
                "messageTextPath", null);
        if (m_alternativeMsgPath != null) {
            KMessageService.setMessageTextSource((KMessageTextSource)this);
        }
    }

    /**
     * Runs through Utilities.invokeLater so that the resubscription and menu update happen on that
     * deferred path, not on the notifying thread.
     */
    public void messageFilterChanged() {
        Utilities.invokeLater(new Runnable() {

            public void run() {
                if (isVisible()) {
                    showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel)
                            .getData(m_selectedFilter).toString());
                    checkMenues();
                }
            }
        });
    }

    /**
     * Rebuilds the header, date format, cached row texts and the translated filter names. The
     * current group is only reloaded while the data count is at least the selected index.
     * super.languageHasChanged is skipped when user access has changed.
     */
    public void languageHasChanged() {
        ((KvtTableVisItem) getVisItem(ITEM_ALARM_TABLE))
        		.setHeader(getTableHeaders(TABLE_HEADER_KEY));
        setDateFormat();
        synchronized (m_tableModel) {
            m_tableModel.updateRows();
        }
        if (m_alarmFilterModel != null) {
            m_alarmFilterModel = buildFilter();
            if (((KvDefaultListModel) m_alarmFilterModel).getDataCount() >= m_selectedFilter
                    .intValue()) {
                showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel)
                        .getData(m_selectedFilter).toString());
            } else if (m_selectedFilter == null) {
                m_selectedFilter = new Integer(0);
            }
            fireVisItemChanged(ITEM_FILTER_COMBO, KvtChangedEvent.MODEL);
        }
        if (!hasUserAccessChanged()) {
            super.languageHasChanged();
        }
    }

    /**
     * Clearing m_dateFormatter forces formatDate to build a new SimpleDateFormat with the new
     * pattern on its next call.
     */
    protected void setDateFormat() {
        String newFormat = KvtConfig.getString("AlarmMask.label.dateFormat");
        if (newFormat != null) {
            DATE_FORMAT = newFormat;
            m_dateFormatter = null;
        }
    }

    /**
     * The formatter is built lazily and reused; each one gets the shared zero-offset zone.
     */
    public String formatDate(Date date) {
        if (m_dateFormatter == null) {
            m_dateFormatter = new SimpleDateFormat(DATE_FORMAT);
            m_dateFormatter.setTimeZone(m_timeZone);
        }

        return m_dateFormatter.format(date);
    }

    public String formatShortDate(Date date) {
        if (m_dateFormatter == null) {
            m_dateFormatter = new SimpleDateFormat(DATE_FORMAT_SHORT);
            m_dateFormatter.setTimeZone(m_timeZone);
        }

        return m_dateFormatter.format(date);
    }

    /**
     * Wraps text at the last space at or before lineLength, or cuts hard at lineLength when no
     * space is found, and sets the item's height to the line count (at least 2) times 1.6 times
     * the font size. With lineLength 10, "hello world again" becomes "hello\nworld\nagain": 3
     * lines, so a size-10 font gives a height of 3*16 = 48.
     */
    protected String splitIntoLines(String key, int lineLength, KvtVisItem item) {
        int newLines = 1;
        if (key.length() > lineLength) {
            StringBuffer buffer = new StringBuffer();
            int index = key.lastIndexOf(' ', lineLength);
            if (index == -1) {
                index = lineLength;
            }
            while (index > 0) {
                index = Math.min(index, lineLength);
                // Takes index+1 characters so that the breaking space is included and then trimmed
                // away.
                buffer.append(key.substring(0, index + 1).trim());
                buffer.append('\n');
                newLines++;
                key = key.substring(index).trim();
                if (key.length() > lineLength) {
                    index = key.lastIndexOf(' ', lineLength);
                    if (index < 0) {
                        index = lineLength;
                    }
                } else {
                    index = -1;
                }
            }
            buffer.append(key);
            key = buffer.toString();
        }
        newLines = Math.max(newLines, 2);
        int fontsize = (int) (item.getFont().getSize() * 1.6);
        item.setPreferredHeight(newLines * fontsize);
        return key;
    }

    /**
     * The alarm table allows range selection, which the Integer pair in getData and setData
     * carries.
     */
    protected KvtVisModel createVisModel() {
        KvtVisModel visModel = super.createVisModel();
        if (visModel != null) {
            ((KvtTableVisItem) getVisItem(ITEM_ALARM_TABLE)).setMultiSelection(true);
        }
        return visModel;
    }

    /**
     * Copies the current index range onto each row's isSelected flag, so the selection can be
     * rebuilt after the vector is reordered. Raw KMessage entries are skipped, and with -1..-1
     * every row is cleared.
     */
    protected void setSelection() {
        if (m_tableModel != null) {
            int max = m_modelVector.size();
            for (int i = 0; i < max; i++) {
                Object o = m_modelVector.elementAt(i);
                if (o instanceof KAlarmRow) {
                    ((KAlarmRow) o).isSelected = (i >= firstSelection && i <= lastSelection);
                }
            }
        }
    }

    /**
     * The table value is an Integer pair {first, last}, or null when nothing is selected. The info
     * item shows the text of the first selected message.
     */
    public Object getData(KvtVisItem dataKey) {
        if (dataKey.getKey().equals(ITEM_ALARM_TABLE)) {
            if (firstSelection < 0) {
                return null;
            } else {
                return new Integer[] { new Integer(firstSelection),
                        new Integer(lastSelection) };
            }
        }
        if (dataKey.getKey().equals(ITEM_ALARM_INFO)) {
            return getMessageText();
        }
        if (dataKey.getKey().equals(ITEM_FILTER_LABEL)) {
            return getTranslationText(FILTER_LABEL_KEY);
        }
        if (dataKey.getKey().equals(ITEM_FILTER_COMBO)) {
            return new KvtSelection(m_selectedFilter);
        }
        if (dataKey.getKey().equals(ITEM_FILTER_TEXT)) {
            return ((KvDefaultListModel) m_alarmFilterModel).getData(
                    m_selectedFilter).toString();
        }
        return null;
    }

    /**
     * Matches by translated display name, so the first group whose UserTx text equals groupName
     * wins. Otherwise a new MsgGroupAll group with an empty class list is returned, and
     * showAlarmGroup then subscribes to no buffer.
     */
    private MsgGroup findMsgGroup(String groupName) {
        for (Enumeration e = msgGroups.elements(); e.hasMoreElements();) {
            MsgGroup elem = (MsgGroup) e.nextElement();
            if (getTranslationTextFrom("UserTx", elem.m_groupKey).equals(
                    groupName)) {
                return elem;
            }
        }
        return new MsgGroup("MsgGroupAll", new Vector(), 16);
    }

    /**
     * A null table value only resets firstSelection, while an Object[] carries the {first, last}
     * Integers. A filter-combo change clears the selection and reloads the group named by the
     * chosen entry.
     */
    public void setData(KvtVisItem dataKey, Object value) {
        if (dataKey.getKey().equals(ITEM_ALARM_TABLE)) {
            if (!m_ignoreSetData) {
                if (value == null) {
                    firstSelection = -1;
                }
                if (value instanceof Object[]) {
                    firstSelection = ((Integer) ((Object[]) value)[0])
                            .intValue();
                    lastSelection = ((Integer) ((Object[]) value)[1])
                            .intValue();
                }
                setSelection();
                fireVisItemChanged(ITEM_ALARM_INFO, KvtChangedEvent.ALL);
                checkMenues();
            }
        } else if (dataKey.getKey().equals(ITEM_FILTER_COMBO)) {
            m_selectedFilter = (Integer) ((KvtSelection) value).getSelection();
            firstSelection = -1;
            lastSelection = -1;
            setSelection();
            showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel).getData(
                    m_selectedFilter).toString());
            checkMenues();
            fireVisItemChanged(ITEM_ALARM_INFO, KvtChangedEvent.ALL);
        }
    }

    /**
     * Detaches from the old buffers, then subscribes to the buffer of each class in the group,
     * asking for alarms according to showAlarm(). Class strings that are not numbers are skipped.
     * waitForAllBuffers suppresses table rebuilds in messagesChanged during the loop, so that one
     * updateAlarmTable follows at the end. With no selected group, the table is left empty and not
     * refreshed.
     */
    protected void showAlarmGroup(String value) {
        for (Enumeration e = m_allBuffers.elements(); e.hasMoreElements();) {
            KMessageBuffer elem = (KMessageBuffer) e.nextElement();
            elem.removeChangeListener(this);
        }
        m_allBuffers.removeAllElements();
        if (value != null) {
            m_selectedMsgGroup = findMsgGroup(value.toString());
        }
        synchronized (m_tableModel) {
            m_modelVector.removeAllElements();
            m_alarmTable.clear();
        }
        if (m_selectedMsgGroup != null && m_selectedMsgGroup.m_msgClasses != null) {
            waitForAllBuffers = true;
            for (Enumeration e = m_selectedMsgGroup.m_msgClasses.elements(); e
                    .hasMoreElements();) {
                String elem = (String) e.nextElement();
                KMessageBuffer buffer = null;
                try {
                    buffer = KMessageService.getMessageBuffer(Integer
                            .parseInt(elem), showAlarm());
                } catch (NumberFormatException nf) {
                }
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
     * Confirm is enabled only if every message in the selected range exists and allows
     * confirmation: for rows 2..4 with row 3 not allowed, it stays off. Help and message detail
     * need a selection, and the ID toggle needs at least one row.
     */
    protected void checkMenues() {
        if (firstSelection >= 0) {
            boolean enableConfirm = (lastSelection >= 0);
            for (int i = firstSelection; i <= lastSelection; i++) {
                KMessage message = getMessageAt(i);
                if (message == null || !message.confirmAllowed()) {
                    enableConfirm = false;
                }
            }
            getCommandModel().setCommandEnabled(MENU_CONFIRM, enableConfirm);
            getCommandModel().setCommandEnabled(MENU_HELP, true);
        } else {
            getCommandModel().setCommandEnabled(MENU_CONFIRM, false);    		
            getCommandModel().setCommandEnabled(MENU_HELP, false);
        }
        boolean cf = m_tableModel != null && m_tableModel.getRowCount() > 0;
        getCommandModel().setCommandEnabled(MENU_ID, cf);
		// With CONFIRM_ALL_VIS_MESSAGE false, confirm-all clears whole buffers, so it does not
		// depend on rows being shown.
		getCommandModel().setCommandEnabled(MENU_CONFIRM_ALL, cf || !CONFIRM_ALL_VIS_MESSAGE);
		getCommandModel().setCommandEnabled(MENU_MSGDETAIL, firstSelection >= 0);
    }

    /**
     * Entries are added in msgGroups order, so a filter index equals the group's index in
     * msgGroups.
     */
    protected KvtDefaultListModel buildFilter() {
        KvtDefaultListModel alarmFilterModel = new KvtDefaultListModel();
        for (Enumeration e = msgGroups.elements(); e.hasMoreElements();) {
            MsgGroup elem = (MsgGroup) e.nextElement();
            ((KvDefaultListModel) alarmFilterModel).addData(
                    getTranslationTextFrom("UserTx", elem.m_groupKey));
        }
        return alarmFilterModel;

    }

    public Object getDataModel(KvtVisItem dataKey) {
        if (dataKey.getKey().equals(ITEM_ALARM_TABLE)) {
            return m_tableModel;
        }
        if (dataKey.getKey().equals(ITEM_FILTER_COMBO)) {
            return m_alarmFilterModel;
        }
        return null;
    }

    /**
     * Same reload sequence as the filter-combo branch of setData, and it also refreshes the filter
     * text item.
     */
    public void selectListDialogSelected(Object selection) {
        m_selectedFilter = (Integer) selection;
        firstSelection = -1;
        lastSelection = -1;
        setSelection();
        showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel).getData(
                m_selectedFilter).toString());
        checkMenues();
        fireVisItemChanged(ITEM_ALARM_INFO, KvtChangedEvent.ALL);
        fireVisItemChanged(ITEM_FILTER_TEXT, KvtChangedEvent.VALUE);
    }
    
	/**
	 * Collects the distinct buffers over the classes of all groups. The Hashtable is used as a
	 * set, so a buffer reached through both MsgGroupAll and a custom group is cleared once. A
	 * false return from quitAllMessages is only logged.
	 */
	private void confirmAllMessages() {
		Hashtable table = new Hashtable(32);
		for (Enumeration e = msgGroups.elements(); e.hasMoreElements();) {
			MsgGroup msggroup = (MsgGroup) e.nextElement();
            for (Enumeration e1 = msggroup.m_msgClasses.elements(); e1.hasMoreElements();) {
                String elem = (String) e1.nextElement();
                KMessageBuffer buffer = null;
                
                try {
                    buffer = KMessageService.getMessageBuffer(Integer
                            .parseInt(elem), showAlarm());
                } catch (NumberFormatException nf) {
                }
                
                if (buffer != null) {
                    if (table.get(buffer) == null) {
                        table.put(buffer, buffer);
                    }
                }
            }
		}
		
		for (Enumeration e = table.keys(); e.hasMoreElements();) {
			KMessageBuffer buffer = (KMessageBuffer)e.nextElement();
			if (!buffer.quitAllMessages()) {
                KvtLogger.warn(this, "Call to UOS clearMessageBuffer("
                        + buffer.getBufferName() + ") returned false");
            }
		}
	}
    /**
     * MENU_CREATE and MENU_EXPORT return early; the other commands are handled in the else-if
     * chain.
     */
    public void executeCommand(final String commandKey) {
        if (commandKey.equals(MENU_CREATE)) {
            KvtStarrepCreator.openStarrepDialog(this);
            return;
        }
        if (commandKey.equals(MENU_EXPORT)) {
            fireOpenDialog(new KvtTransferReportDialogController());
            return;
        }
        if (commandKey.equals(MENU_FILTER)) {
            fireOpenDialog(new KvtSelectListDialogController(this,
                    m_alarmFilterModel, m_selectedFilter));
        } else if (commandKey.equals(MENU_CONFIRM_ALL)) {
            if (CONFIRM_ALL_VIS_MESSAGE) {
                for (int i = 0; i < m_allBuffers.size(); i++) {
                    KMessageBuffer b = (KMessageBuffer)m_allBuffers.elementAt(i);
                    if (b != null) {
                        // Iterates a clone so that the loop works on a snapshot, not on the
                        // buffer's vector as acknowledgements are made. Only messages passing both
                        // class filters are acknowledged.
                        Vector messages = (Vector)b.getMessages().clone();
                        for (int j = 0;j < messages.size(); j++) {
                            KMessage msg = (KMessage)messages.elementAt(j);
                            // Only displayed messages passing KvtMessageFilterAdministrator are confirmed.
                            if (displayMessage(msg) && isMessageValid(msg)) {
                                msg.quitMessage();
                            }
                        }
                    }
                }
            }else {
                confirmAllMessages();
            }
        } else if (commandKey.equals(MENU_HELP)) {
            // Help topics are keyed "MSG_" plus the short message ID of the first selected row.
            // The basic view opens them in a dialog, other views in the help broker.
            if (firstSelection >= 0) {
                KMessage m = ((KAlarmRow) m_tableModel
                        .getRowAt(firstSelection)).getAlarm();
                if (m != null) {
                    if (KvtSystem.isTeachViewBasic() ) {
                            fireOpenDialog(new KvtHelpViewDialogController("MSG_"
                                    + m.getShortMessageID()));
                        
                    } else {
                        KvHelpBroker.getInstance().showHelp(
                                "MSG_" + m.getShortMessageID());
                    }
                }
            }
        } else if (commandKey.equals(MENU_CONFIRM)) {
            if (firstSelection >= 0) {
                // The alarms are gathered under the table lock, then acknowledged outside it, so
                // the lock is not held during the quit calls. Each result is logged by property
                // key.
                Vector alarms = new Vector(lastSelection - firstSelection + 1);
                synchronized (m_tableModel) {
                    for (int i = firstSelection; i <= lastSelection; i++) {
                        alarms.addElement(((KAlarmRow) m_tableModel
                                .getRowAt(i)).getAlarm());
                    }
                }
                for (int i = 0; i < alarms.size(); i++) {
                    KMessage alarm = (KMessage) alarms.elementAt(i);
                    if (alarm != null) {
                        if (alarm.quitMessage()) {
                            KvtLogger.info(this, "Alarm "
                                    + alarm.getPropertyKey()
                                    + " successfully acknowledged");
                        } else {
                            KvtLogger.info(this, "Alarm "
                                    + alarm.getPropertyKey()
                                    + " not acknowledged");
                        }
                    }
                }
            }
        } else if (commandKey.equals(MENU_DETAIL)) {
            // Resets every row's cached text, so getTxt reads the new mode, and clears the
            // relabelling of the MENU_ID command.
            m_showDesription = true;
            synchronized (m_tableModel) {
                m_tableModel.updateRows();
            }
            getCommandModel().setCommandResourceKey(MENU_ID, null);
        } else if (commandKey.equals(MENU_ID)) {
            // Relabels the MENU_ID command with the MENU_DETAIL resource key while IDs are shown.
            m_showDesription = false;
            synchronized (m_tableModel) {
                m_tableModel.updateRows();
            }
            getCommandModel().setCommandResourceKey(MENU_ID, MENU_DETAIL);
        } else if (commandKey.equals(MENU_MSGDETAIL)) {
            // Relies on a selection existing; checkMenues enables this command only when
            // firstSelection >= 0.
            final KMessage msg = ((KAlarmRow) m_tableModel.getRowAt(firstSelection)).getAlarm();
            fireOpenDialog(new KvtAlarmDetailDialogController(this, msg));
            
        }
    }

    /**
     * Returns null when nothing is selected or the position is outside the table.
     */
    protected KMessage getMessageAt(int position) {
        synchronized (m_tableModel) {
            if (firstSelection >= 0 && position >= 0 && position < m_tableModel.getRowCount()) {
                return ((KAlarmRow) m_tableModel.getRowAt(position)).getAlarm();
            } else {
                return null;
            }
        }
    }

    protected String getMessageText() {
        if (firstSelection >= 0 && lastSelection >= 0) {
            KMessage alarm = getMessageAt(firstSelection);
            if (alarm != null) {
                return alarm.getMessageText();
            }
        }
        return "";
    }

    /**
     * Group 0 is MsgGroupAll with all 16 classes. MsgGroup1, MsgGroup2 and so on are read until
     * the first missing one, with at most 16. Each token n in a "|"-separated list becomes bit 1
     * << (n-1), so "1|3" gives "1" and "4". A group with no valid token is dropped but does not
     * stop the scan. Finally, MsgGroupRemaining collects the classes that no configured group
     * named.
     */
    protected void loadGroups() {
        boolean found = true;
        msgGroups.addElement(new MsgGroup("MsgGroupAll", null, 16));
        BitSet added = new BitSet();
        for (int i = 1; i <= 16 && found; i++) {
            found = false;
            String groupDef;
            try {
                groupDef = Config.getStringProperty("MsgGroup" + i);
            } catch (MissingResourceException me) {
                groupDef = null;
            }
            if (groupDef != null) {
                StringTokenizer tokens = new StringTokenizer(groupDef, "|");
                Vector msgClasses = new Vector();
                while (tokens.hasMoreTokens()) {
                    String token = tokens.nextToken();
                    try {
                        long classId = 1 << (Integer.parseInt(token) - 1);
                        msgClasses.addElement(Long.toString(classId));
                        added.set(Integer.parseInt(token) - 1);
                    } catch (NumberFormatException ne) {
                    }
                }
                if (msgClasses.size() > 0) {
                    msgGroups.addElement(new MsgGroup("MsgGroup" + i,
                            msgClasses, 16));
                }
                found = true;
            }
        }
        Vector msgClasses = new Vector();
        for (int i = 0; i < 16; i++) {
            if (!added.get(i)) {
                msgClasses.addElement("" + (int) (1 << i));
            }
        }
        msgGroups.addElement(new MsgGroup("MsgGroupRemaining", msgClasses, 16));		
        getDefaultGroup("MsgGroupDefault");
    }

    /**
     * Defaults to index 0 (MsgGroupAll). If the config key names a group key, that group and its
     * index are selected instead.
     */
    protected void getDefaultGroup(String key) {
        String group = Config.getStringProperty(key, null);
        m_selectedFilter = new Integer(0);
        if (msgGroups.size() > 0) {
            m_selectedMsgGroup = (MsgGroup) msgGroups.elementAt(0);
        } else {
            m_selectedMsgGroup = null;
        }
        int pos = 0;
        for (Enumeration e = msgGroups.elements(); group != null && e.hasMoreElements();) {
            MsgGroup elem = (MsgGroup) e.nextElement();
            if (elem.m_groupKey.equals(group)) {
                m_selectedFilter = new Integer(pos);
                m_selectedMsgGroup = elem;
                break;
            }
            pos++;
        }
    }
    
    /**
     * Marks each class number listed in MsgFilterClasses, such as "2|5", as hidden; numbers above
     * 32 are ignored and non-numbers are logged.
     */
    private void readMessageTypes() {
        m_alarmTypes = new boolean[MAX_MESSAGE_CLASSES +1];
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
     * Passed to getMessageBuffer for every subscription; overriding it changes which buffers are
     * requested.
     */
    protected boolean showAlarm() {
        return true;
    }

    /**
     * Each time the mask is shown, the current filter's group is reloaded from scratch.
     */
    public void onShowMask() {
        super.onShowMask();
        showAlarmGroup(((KvDefaultListModel) m_alarmFilterModel).getData(
                m_selectedFilter).toString());
        checkMenues();
    }

    /**
     * Detaches listeners and empties the selection, vector, table and row map before the
     * superclass hides the mask.
     */
    public void onHideMask() {
        for (int i = 0; i < m_allBuffers.size(); i++) {
            ((KMessageBuffer) m_allBuffers.elementAt(i))
                    .removeChangeListener(this);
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
    
    protected KAlarmRow createAlarmRow(KMessage message){
        return new KAlarmRow(message, this); 
    }

    /**
     * Sorts only when marked dirty, then removes entries from the tail until m_maxNrEntries
     * remain: with 502 entries and a cap of 500, the last two go. Rows are also taken out of
     * m_alarmTable.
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
     * Wraps every raw KMessage in place in a KAlarmRow, hands the whole vector to the table model
     * and rebuilds the selection from the rows' flags. Flags on rows 3 and 5 give the range 3..5,
     * so the range also covers row 4.
     */
    private void updateAlarmTable() {
        synchronized (m_tableModel) {
            Vector rows = new Vector(m_modelVector.size());
            for (int i = 0; i < m_modelVector.size(); i++) {
                Object obj = m_modelVector.elementAt(i);
                if (obj instanceof KMessage) {
                    KAlarmRow row = createAlarmRow((KMessage)obj);
                    m_alarmTable.put(obj, row);
                    m_modelVector.setElementAt(row, i);
                    obj = row;
                }
                rows.addElement(obj);
            }
            m_tableModel.setInitRows(rows);
            firstSelection = -1;
            lastSelection = -1;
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
     * New messages enter raw, filtered by class and by KvtMessageFilterAdministrator; the dirty
     * flag makes the next sort place them.
     */
    protected void handleAddedMessages(Vector addedMessages) {
        if (0 < addedMessages.size()) {
            for (Enumeration e = addedMessages.elements(); e.hasMoreElements();) {
                KMessage act = (KMessage) e.nextElement();
                if ( displayMessage(act) && isMessageValid(act)) {
                    m_modelVector.addElement(act);
                }
            }
            m_modelVector.setDirty();
        }
    }

    /**
     * The class number is log2 of the class id plus one (id 4 gives 3) and is checked together
     * with component, number and instance.
     */
    protected boolean isMessageValid(KMessage msg) {
        int msgClass = (int) (Math.round(Math.log(msg.m_ClassId) / Math.log(2.0)) + 1);
        int msgCompNr = msg.m_CompNr;
        int msgNr = msg.m_Nr;
        int msgInstNr = msg.m_InstNr;

        return KvtMessageFilterAdministrator.isMessageValid(msgClass, msgCompNr, msgNr, msgInstNr);        
    }
    
    /**
     * Whether a message is displayed, depending on the filtered message classes.
     */
    protected boolean displayMessage(final KMessage msg){
        // Uses the same class-number rule as isMessageValid. Any exception, such as an index
        // beyond the array, counts as displayable.
        if (m_alarmTypes != null) {
            try {
                long classId = msg.m_ClassId & 0xFFFFFFFFL;
                if (classId < -1L) {
                    classId = (long) (-2 * classId + 1);
                }
                int id = (int)(Math.round(Math.log(classId) / Math.log(2.0)) + 1);
                return m_alarmTypes[id];
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    /**
     * A message that already has a row is removed through that row. One not yet wrapped is still
     * in the vector raw and is removed directly.
     */
    protected void handleRemovedMessages(Vector removedMessages) {
        for (Enumeration e = removedMessages.elements(); e.hasMoreElements();) {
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
     * Clears the row's cached date, image, sort key and text so it is redrawn, and marks the
     * vector dirty since the sort order may change. Messages not yet wrapped need nothing.
     */
    protected void handleChangedMessages(final Vector changedMessages) {
        for (Enumeration e = changedMessages.elements(); e.hasMoreElements(); ) {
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
	 * Set by showAlarmGroup while it subscribes, so that buffer callbacks during that loop skip
	 * the table rebuild.
	 */
	protected boolean waitForAllBuffers;
    /**
     * Changes are applied before removals and removals before additions, then the vector is sorted
     * and capped; the table is rebuilt unless showAlarmGroup is still subscribing.
     */
    public void messagesChanged(String bufferName, Vector addedMessages,
            Vector removedMessages, Vector changedMessages) {
        handleChangedMessages(changedMessages);
        handleRemovedMessages(removedMessages);
        handleAddedMessages(addedMessages);
        sortAndTruncateMessages();
    	if (!waitForAllBuffers) {
    		updateAlarmTable();
    	}
    }

    /**
     * bufferName is not consulted: the whole table, model vector and row map are emptied, and the
     * selection is reset.
     */
    public void allMessagesRemoved(String bufferName) {
        firstSelection = -1;
        lastSelection = -1;
        synchronized (m_tableModel) {
            if (m_tableModel.getRowCount() > 0) {
                m_tableModel.removeAll();
            }
            m_modelVector.removeAllElements();
        }
        m_alarmTable.clear();
        fireVisItemChanged(KvtChangedEvent.VALUE);
        checkMenues();
    }

    /**
     * A Vector whose sort can be skipped until setDirty is called again.
     */
    protected static class SortVector extends Vector {

        private boolean isDirty;

        protected SortVector(int size) {
            super(size);
        }

        public void setDirty() {
            isDirty = true;
        }

        /**
         * Shell sort on the raw element array with a halving gap. It swaps when the earlier
         * entry's getSortInfo is smaller, so entries end in descending getSortInfo order and
         * truncation removes the smallest values. Entries may be KMessage or KAlarmRow; the
         * message is used either way.
         */
        private void sort() {
            if (!isDirty) {
                return;
            }
            int r = elementCount;
            for (int gap = r / 2; gap > 0; gap /= 2) {
                for (int counter = gap; counter < r; counter++) {
                    int pointer = counter - gap;
                    while (pointer >= 0) {
                        KMessage msg1 = elementData[pointer] instanceof KMessage ? (KMessage)elementData[pointer] : ((KAlarmRow) elementData[pointer]).getAlarm();
                        KMessage msg2 = elementData[gap+pointer] instanceof KMessage ? (KMessage)elementData[gap+pointer] : ((KAlarmRow) elementData[gap+pointer]).getAlarm();
                        boolean less = (msg1.getSortInfo() < msg2.getSortInfo());
                        if (less) {
                            Object temp = elementData[pointer];
                            elementData[pointer] = elementData[gap + pointer];
                            elementData[gap + pointer] = temp;
                            pointer -= gap;
                        } else {
                            pointer = -1;
                        }
                    }
                }
            }
            isDirty = false;
        }
    }

    /**
     * The row vector is replaced or edited under the model's own lock, and change events are fired
     * after the lock is released.
     */
    protected static class MyModel extends KvtDefaultTableModel {

        protected MyModel(int columns) {
            super(columns);
        }

        /**
         * Clears every row's caches, including the text, so all cells are recomputed on the next
         * paint.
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
         * Stores the given vector itself rather than a copy, so later edits to it by the caller
         * show through the model.
         */
        protected void setInitRows(Vector rows) {
            synchronized (this) {
                m_rows = rows;
            }
            fireAllChanged();
        }

    }

    /**
     * One table row per message, caching the date, text, class image and sort key until reset or
     * resetText clears them.
     */
    protected static class KAlarmRow implements KvtTableRowInterface {

    	/**
    	 * Column count used by beforeFirstShow to create MyModel.
    	 */
    	private final static int cols = 4;

    	protected static int getCols() {
    		return cols;
    	}

    	private KMessage m_alarm;
    	private String m_date;
    	private String m_text;
    	private KvtAlarmController m_control;
    	private long m_sort = -1;
    	private boolean isSelected = false;
    	private Image m_img;

    	/**
    	 * Registers itself in the controller's m_alarmTable, so removal and change callbacks can
    	 * find it.
    	 */
    	protected KAlarmRow(KMessage message, KvtAlarmController control) {
    		m_alarm = message;
    		m_control = control;
    		m_control.m_alarmTable.put(message, this);
    		reset();
    	}

    	protected void reset() {
    		m_date = null;
    		m_img = null;
    		m_sort = -1;
    	}

    	/**
    	 * Also asks the message service to drop its text for this message, so that the next getTxt
    	 * reads it afresh.
    	 */
    	protected void resetText() {
    		m_text = null;
    		KMessageService.clearMessageText(m_alarm);
    	}

    	/**
    	 * A value of -1 means not cached; the message time is read once and kept.
    	 */
    	protected long getSortInfo() {
    		if (m_sort < 0) {
    			m_sort = m_alarm.getTimeMSec();
    		}
    		return m_sort;
    	}

    	protected void delete() {
    		m_control.m_alarmTable.remove(m_alarm);
    	}

    	/**
    	 * Basic view columns are class number, short time, state string and text. Other views show
    	 * class icon or number, full date, state icon and text. Any other column gives null.
    	 */
    	public Object getValueAt(int columnIndex) {        
    	    if ( KvtSystem.isTeachViewBasic()) {
    	        switch (columnIndex) {
                case 0:
                    return getClassString();
                case 1:
                    return getShortDate();
                case 2:
                    return getStateString(m_alarm.getState());
                case 3:
                    return getTxt();
                }
    	    } else {
    	        switch (columnIndex) {
                case 0:
                    final Object result = getClassIcon();
                    return result;
                case 1:
                    final String s = getDate();
                    return s;
                case 2:
                    final Object o = getStateIcon(m_alarm.getState());
                    return o;
                case 3:
                    final String t = getTxt();
                    return t;
                
                }
    	    }
    		return null;
		
    	}

    	/**
    	 * Caches either the message text or the message ID, depending on the controller's
    	 * m_showDesription when first asked.
    	 */
    	private String getTxt() {
    		if (m_text != null) {
    			return m_text;
    		}
    		if (m_control.m_showDesription) {
    			m_text = m_alarm.getMessageText();
    			return m_text;
    		} else {
    			m_text = m_alarm.getMessageID();
    			return m_text;
    		}

    	}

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
    	 * The lowest set bit among 0x01..0x80 picks the icon: state 0x06 has bit 0x02 first and
    	 * gives index 1. A negative state, or one with none of these bits, gives "".
    	 */
    	private Object getStateIcon(int state) {
    		if (state >= 0) {
    			if ((state & 0x01) != 0) {
    				return stateIcons[0];
    			}
    			if ((state & 0x02) != 0) {
    				return stateIcons[1];
    			}
    			if ((state & 0x04) != 0) {
    				return stateIcons[2];
    			}
    			if ((state & 0x08) != 0) {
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
    	 * Same bit-to-index rule as getStateIcon, returning the string table entry instead.
    	 */
    	private String getStateString(int state) {
			if (state >= 0) {
				if ((state & 0x01) != 0) {
					return stateStrings[0];
				}
				if ((state & 0x02) != 0) {
					return stateStrings[1];
				}
				if ((state & 0x04) != 0) {
					return stateStrings[2];
				}
				if ((state & 0x08) != 0) {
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
    	 * Class number as text: class id 1 gives "1", class id 32768 gives "16".
    	 */
    	private String getClassString() {
    		long classId = m_alarm.getBuffer().getClassId() & 0xFFFFFFFFL;
    		if (classId < -1) {
    			classId = (long) (-2 * classId + 1);
    		}
    		return ""+(Math.round(Math.log(classId) / Math.log(2)) + 1);
    	}


    	/**
    	 * The image lookup is cached in m_img. A missing icon, or the loader's default icon, falls
    	 * back to the class number text.
    	 */
    	private Object getClassIcon() {
    		if (m_img == null) {
    			long classId = m_alarm.getBuffer().getClassId() & 0xFFFFFFFFL;
    			if (classId < -1) {
    				classId = (long) (-2 * classId + 1);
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
    		// because of TableModel is not editable! 
    	}
    	
    	public boolean isEditable(int columnIndex) {
    		// TableModel is not editable!
    		return false;
    	}
    	
    	public Object getDataModelAt(int column) {
			return null;
		}
    }
        
    /**
     * Returns null when no messageTextPath is configured, so only a registered text source yields
     * files.
     */
    public Enumeration getLanguageTexts() {
        if (m_alternativeMsgPath != null) {
            return new MessageTextEnumeration();
        } else {
            return null;
        }
    }

    /**
     * Builds its file list when constructed, but opens and reads each file only in nextElement.
     */
    private static class MessageTextEnumeration implements Enumeration {
    
        private String separator;
        private Enumeration en;
        
        /**
         * Each ";"-separated path, trimmed, is resolved below three ".." steps from the separator
         * root, and its directory listing is scanned.
         */
        private MessageTextEnumeration() {
            Vector files = new Vector();
            separator = KvtFileAccessFactory.getImplementation()
                    .getFileSeparator(false);
            StringTokenizer tok = new StringTokenizer(m_alternativeMsgPath,";");

            while (tok.hasMoreElements()) {
                String path = ((String)tok.nextElement()).trim();
                String textPath = KvtFileAccessFactory.getImplementation()
                        .getAbsolutePath(
                                separator + ".." + separator + ".." + separator
                                        + ".." + separator + path);
                KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory
                        .getImplementation().getDirInfo(textPath, false);
                getFiles(textPath, info, files);
            }
            en = files.elements();
        }
        
        /**
         * Matches the suffix "_" plus the default locale's language and ".csv", ignoring case:
         * language "de" accepts "Alarms_DE.csv". A file that fails while being inspected is
         * skipped.
         */
        public void getFiles(String textPath,KvtFileAccessFactory.KvtDirInfo info,Vector files) {
            for (int i = 0; i < info.getFileInfoCount(); i++) {
                try {
                    KvtFileAccessFactory.KvtFileInfo fileInfo = 
                        info.getFileInfoAt(i);
                    String searchString = "_"+ Locale.getDefault().getLanguage() + ".csv";
                    if ( fileInfo.getName().toLowerCase().endsWith(searchString.toLowerCase()) ) {
                        files.addElement(new FileStream(textPath + separator+ fileInfo.getName(), fileInfo.getSize()));
                    }            		
                } catch (Exception ecx) {
                }  
            }          
        }
        
        public boolean hasMoreElements() {
            return en.hasMoreElements();
        }
        /**
         * Returns null once the list is exhausted, instead of throwing.
         */
        public Object nextElement() {
            if (hasMoreElements()) {
                return ((FileStream)en.nextElement()).getStream();
            }
            return null;
        }
    }
    
    /**
     * Remembers a file's path and size until the stream is requested.
     */
    private static class FileStream {
        String filePath;
        int fileSize;
        
        /**
         * Reads the whole file, fileSize bytes, into memory, closes the handle, then serves the
         * bytes through a buffered stream.
         */
        private InputStream getStream() {
            KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory
                    .getImplementation();
            KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(
                    filePath, 1,
                    false);
            byte[] data = handle.read(fileSize);
            access.fileClose(handle);
            return new BufferedInputStream(new KvtXmlByteInputStream(filePath,
                    data));            
        }

        private FileStream(String path, int size) {
            filePath = path;
            fileSize = size;            
        }
    }

    /**
     * Configured messageTextEncoding, or null when unset.
     */
    public String getMessageEncoding() {
        return MESSAGE_TEXT_ENCODING;
    }
 
}
