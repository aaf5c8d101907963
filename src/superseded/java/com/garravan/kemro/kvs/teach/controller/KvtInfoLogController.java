/*
 * Turns the alarm mask into an info log view that lists only added messages, ignoring changes and
 * removals, and switches the message service's info log buffers on only while the mask is shown.
 * beforeFirstShow creates the alarm table and time zone once behind the staticinit flag, builds a
 * fresh sort vector and table model on every call, and then registers for connection events. Menu
 * commands open help, detail or filter dialogs, or switch between description and ID display by
 * refreshing the table model under its lock. loadGroups builds message groups from numbered
 * configuration entries, plus a group for classes that no entry claims.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kvs.teach.basic.controller.dialog.KvtHelpViewDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtAlarmDetailDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSelectListDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.util.Config;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtInfoLogController extends KvtAlarmController
{

  //--- static initialization
  //---------------------------------------------------------------------------------------
  public void beforeFirstShow()
  {
    TABLE_HEADER_KEY = "InfoLogMask.table.header";
    FILTER_LABEL_KEY = "InfoLogMask.label.filter";
    
    // Only the first call while staticinit is false creates the table and the zero-offset time
    // zone; later calls keep them and rebuild only the vector and model below.
    if (staticinit == false)
    {
        staticinit = true;
        m_alarmTable = new Hashtable(37);
        m_timeZone = new SimpleTimeZone(0, "NullOffsetTimeZone");
    }

    m_modelVector = new SortVector(1000);
    m_tableModel = new MyModel(KAlarmRow.getCols());
    
    checkMenues();
    setDateFormat();
    
    KMessageService.addConnectionListener(this);
  }

  //--- constructor
  //------------------------------------------------------------------------------------
  public KvtInfoLogController()
  {
    super(true);
    
    // Column widths and headers are applied only when the mask actually contains the
    // AlarmMaskTable item.
    if (getVisItem("AlarmMaskTable") != null)
    {
      ((KvtTableVisItem) getVisItem("AlarmMaskTable")).setColumnSizes(KvtConfig
                                                                      .getTableWidths("InfoLogMask.table.width"));
      ((KvtTableVisItem) getVisItem("AlarmMaskTable")).setHeader(getTableHeaders("InfoLogMask.table.header"));
    }
  }

  protected KAlarmRow createAlarmRow(KMessage m)
  {
    return new KAlarmRow(m, this);
  }

  public void executeCommand(String commandKey)
  {
    if (commandKey.equals("AlarmMask.menu.help"))
    {
      // A negative firstSelection means no row is selected, so no help is shown.
      if (firstSelection >= 0)
      {
        synchronized (m_tableModel)
        {
          KMessage m = ((KAlarmRow) m_tableModel.getRowAt(firstSelection)).getAlarm();
          if (m != null)
          {
            // show help for the selected message
            if (KvtSystem.isTeachViewBasic())
            { // basic mode
              fireOpenDialog(new KvtHelpViewDialogController("MSG_" + m.getShortMessageID()));
            }
            else
            {
              KvHelpBroker helpBroker = KvHelpBroker.getInstance();
              helpBroker.showHelp("MSG_" + m.getShortMessageID());
            }
          }
        }
      }
    }
    else if (commandKey.equals("AlarmMask.menu.msgDetail"))
    {
      KMessage msg = ((KAlarmRow) m_tableModel.getRowAt(firstSelection)).getAlarm();
      fireOpenDialog(new KvtAlarmDetailDialogController(this, msg));
    }
    else if (commandKey.equals("AlarmMask.menu.detail"))
    { // switch to detailed mode
      // Rows are rebuilt under the model lock so they pick up the new display flag; the ID menu
      // entry's resource key is then cleared while detail mode is active.
      m_showDesription = true;
      synchronized (m_tableModel)
      {
        m_tableModel.updateRows();
      }
      getCommandModel().setCommandResourceKey("AlarmMask.menu.ID", null);
    }
    else if (commandKey.equals("AlarmMask.menu.ID"))
    { // switch to min mode
      m_showDesription = false;
      synchronized (m_tableModel)
      {
        m_tableModel.updateRows();
      }
      // Back in ID mode, the entry is given the detail key again so the user can switch back.
      getCommandModel().setCommandResourceKey("AlarmMask.menu.ID", "AlarmMask.menu.detail");
    }
    else if(commandKey.equals("AlarmMask.menu.filter")) 
    {
      fireOpenDialog(new KvtSelectListDialogController(this, m_alarmFilterModel, m_selectedFilter));
    }
  }
  
  public void onShowMask()
  {
    // Buffers are turned on before the base class runs its show logic, and off again in
    // onHideMask.
    KMessageService.activateInfoLogBuffers(true);
    super.onShowMask();
  }
  
  public void onHideMask()
  {    
    KMessageService.activateInfoLogBuffers(false);
    super.onHideMask();
  } 
  
  protected void loadGroups()
  {
    String tmp;
    boolean found;
    int i;
    StringTokenizer tokens;
    Vector msgClasses; 
    BitSet added = new BitSet();
        
    // found starts true so the loop runs; it stops at the first missing RepGroupN entry or after
    // RepGroup32.
    found = true;
    
    // bei infoLog auf jeden Fall eine Gruppe
    msgGroups.addElement(new MsgGroup("RepGroupAll", null, 32));
    
    for (i = 1; i <= 32 && found == true; i++)
    {
      found = false;
      try
      {
        tmp = Config.getStringProperty("RepGroup" + i);
      }
      catch (MissingResourceException me)
      {
        tmp = null;
      }

      if (tmp != null)
      { // entry found
        tokens = new StringTokenizer(tmp, "|");

        msgClasses = new Vector();
        while (tokens.hasMoreTokens())
        {
          tmp = tokens.nextToken();
          try
          {

            // Example: the token "3" gives 1 << 2 = 4, stored as "4", and bit 2 is marked in
            // added; a non-numeric token is logged and skipped.
            long classId = (1 << (Integer.parseInt(tmp) - 1));
            msgClasses.addElement(Long.toString(classId));
            // mark class as added
            added.set(Integer.parseInt(tmp) - 1);
          }
          catch (NumberFormatException ne)
          {
            KvtLogger.error(this, ne);
          }
        }
        // An entry with no valid class adds no group, but found stays true, so the following
        // numbers are still read.
        if (msgClasses.size() > 0)
          msgGroups.addElement(new MsgGroup("RepGroup" + i, msgClasses, 32));

        found = true;
      }
    }

    // remaining group: messages which are not part of other groups
    msgClasses = new Vector();
    // Example: if RepGroup1 is "1|2", bits 0 and 1 are set, so this group holds the values for
    // classes 3 to 32 only.
    for (i = 0; i < 32; i++)
    {
      if (added.get(i) != true)
      { // msgClass not in another group --> add
        msgClasses.addElement(Integer.toString((1 << i)));
      }
    }
    msgGroups.addElement(new MsgGroup("RepGroupRemaining", msgClasses, 32));

    // get default group
    getDefaultGroup("RepGroupDefault");
  }  
  
  protected boolean showAlarm()
  {
    return false;
  }

  /**
   * Changed and removed messages are ignored, so entries stay in the log once added.
   */
  protected void handleChangedMessages(Vector changedMessages)
  {
  }

  protected void handleRemovedMessages(Vector removedMessages)
  {
  }

  protected void handleAddedMessages(Vector addedMessages)
  {
    long time = 0;
    Enumeration e;
    KMessage act = null;
    
    // Example: with m_maxNrEntries 100 and 100 entries present, the last, oldest entry's sort info
    // becomes the threshold and only newer messages are added; below the limit time stays 0. That
    // entry may be a raw KMessage or an already wrapped KAlarmRow.
    int oldSize=m_modelVector.size();
    
    // m_maxNrEntries = info log max message count parameter
    if (m_maxNrEntries <= oldSize)
    { // messages must not be added if oldest m_maxNrEntries messages are
      // already part of model vector (only m_maxNrEntries entries are shown)
      Object o = m_modelVector.lastElement(); // oldest msg in model vector
      time = (o instanceof KMessage) ? ((KMessage) o).getSortInfo() : ((KAlarmRow) o).getSortInfo();
    }

    e = addedMessages.elements();
    while (e.hasMoreElements())
    {
      act = (KMessage) e.nextElement();

      if (time < act.getSortInfo())
      {
        m_modelVector.addElement(act);
      }
    }
    // The vector is marked dirty only if at least one message was added.
    if (oldSize != m_modelVector.size())
    {
      m_modelVector.setDirty();
    }
  }
}
