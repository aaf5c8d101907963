/*
 * Info log mask built on the alarm mask controller, reusing its table machinery with info log
 * resource keys, columns and message groups. beforeFirstShow sets the keys and creates the shared
 * hashtable and zero-offset time zone once, guarded by staticinit. It then rebuilds the model
 * vector and table model and registers for connection events. Showing and hiding the mask turn the
 * message service's info log buffers on and off before the superclass handling runs. New messages
 * are only appended; change and removal notices are ignored.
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
  public void beforeFirstShow()
  {
    TABLE_HEADER_KEY = "InfoLogMask.table.header";
    FILTER_LABEL_KEY = "InfoLogMask.label.filter";
    // staticinit makes this block run once, so later calls reuse the same hashtable and time zone
    // while the model below is recreated on every call.
    if (!staticinit)
    {
        staticinit = true;
        m_alarmTable = new Hashtable<>(37);
        // initialize the reference TimeZone
        m_timeZone = new SimpleTimeZone(0, "NullOffsetTimeZone");
    }
    // used as model for the table
    m_modelVector = new SortVector(1000); // reset or create
    m_tableModel = new MyModel( KvtAlarmController.KAlarmRow.INFO_COLS );
    checkMenues();
    setDateFormat();
    // Registered last, after the model vector and table model exist.
    KMessageService.addConnectionListener(this);
}
 
    public KvtInfoLogController()
    {
        super(true);
        // override Settings from super class
        if (getVisItem("AlarmMaskTable") != null)
        {
            ((KvtTableVisItem) getVisItem("AlarmMaskTable")). setColumnSizes(KvtConfig.getTableWidths("InfoLogMask.table.width"));
            ((KvtTableVisItem) getVisItem("AlarmMaskTable")).setHeader( getTableHeaders("InfoLogMask.table.header") );
        }
    }
    
    protected KAlarmRow createAlarmRow(KMessage message)
	{
	    return new KAlarmRow(message, this, true);
	}

    
    public void executeCommand(String commandKey)
    {
        if ( commandKey.equals("AlarmMask.menu.help"))
        {
            // A negative firstSelection means no row is selected. The help topic is "MSG_" plus
            // the short ID, so ID 1234 gives "MSG_1234". The basic teach view opens it in a mask
            // dialog; otherwise it goes through the help broker.
            if (firstSelection >= 0)
            {
                synchronized (m_tableModel) 
                {
                    KMessage m = ((KAlarmRow)m_tableModel.getRowAt(firstSelection)).getAlarm();
                    if (m != null)
                    {
                        
                        if(KvtSystem.isTeachViewBasic()) {
                            fireOpenDialog( new KvtHelpViewDialogController("MSG_" + m.getShortMessageID() ) );
                        } else {                        
                            KvHelpBroker.getInstance().showHelp("MSG_" + m.getShortMessageID());
                        }
                    }
                }
            }
        }
        else if ( commandKey.equals("AlarmMask.menu.msgDetail") && firstSelection >= 0)
        {
            KMessage msg = ( ( KAlarmRow )m_tableModel.getRowAt(firstSelection) ).getAlarm();
            fireOpenDialog( new KvtAlarmDetailDialogController( this, msg ));
        }
        else if ( commandKey.equals("AlarmMask.menu.detail"))
        {
            // Both this branch and the next set the description flag, refresh the rows under the
            // model lock, and then change the resource of the "AlarmMask.menu.ID" command, so one
            // menu entry switches between the two views.
            m_showDesription = true;
            synchronized (m_tableModel) {
                m_tableModel.updateRows();
            }
            getCommandModel().setCommandResourceKey("AlarmMask.menu.ID", null);
        }
        else if (commandKey.equals("AlarmMask.menu.ID"))
        {
            m_showDesription = false;
            synchronized (m_tableModel) {
                m_tableModel.updateRows();
            }
            getCommandModel().setCommandResourceKey("AlarmMask.menu.ID", "AlarmMask.menu.detail");
        }
        else if ( commandKey.equals("AlarmMask.menu.filter"))
        {
            fireOpenDialog(new KvtSelectListDialogController(this, m_alarmFilterModel, m_selectedFilter));
        }
        else if (commandKey.equals("AlarmMask.menu.createTranslation"))
        {
            logAllMessages("infolog");
        }
    }

    public void onShowMask()
    {
        /* Activate the info log buffers in the message service.
         */
        
        KMessageService.activateInfoLogBuffers(true);
        
        // Buffers are activated before the superclass shows the mask, and deactivated before it
        // hides.
        super.onShowMask();
    }

    public void onHideMask()
    {
        /* Deactivate the info log buffers in the message service.
         */
        
        KMessageService.activateInfoLogBuffers(false);
        
        super.onHideMask();
    }

    /**
     * Builds the group list: an "all" entry first, then RepGroup1 to RepGroup32 from the
     * configuration. Each group is a "|"-separated list of class numbers from 1 to 32. Reading
     * stops after the first missing key.
     */
    protected void loadGroups()
    {
        // load groups from the configuration
        int i = 1;
        String groupDef;
        boolean found = true;
        StringTokenizer tokens;
        Vector msgClasses;
        long classId;
        // Entry: first all messages
        msgGroups.addElement( new MsgGroup("RepGroupAll", null, 32));

        // Now the real groups
        // Keep track of all added classes
        BitSet added = new BitSet();
        // Read consecutive group definitions until one is missing
        while (i <= 32 && found)
        {
            // Reset each pass, so a missing key ends the loop. A present key keeps the loop going
            // even if its group had no valid classes and was not added.
            found = false;
            try
            {
                groupDef = Config.getStringProperty( "RepGroup" + i );
            }
            catch (MissingResourceException me)
            {
                groupDef = null;
            }
            if (groupDef != null)
            {
                tokens = new StringTokenizer(groupDef, "|");
                msgClasses = new Vector();
                while (tokens.hasMoreTokens())
                {

                    String token = tokens.nextToken();

                    try
                    {
                        // Class number n becomes the mask 1 << (n-1), stored as a string. For
                        // example, "1|3" yields "1" and "4", and bits 0 and 2 are marked as used.
                        // Non-numeric tokens are logged and skipped.
                        classId = 1 << (Integer.parseInt(token) - 1);
                        msgClasses.addElement(Long.toString(classId));
                        added.set((Integer.parseInt(token) - 1));
                    }
                    catch (NumberFormatException ne)
                    {
                        KvtLogger.error(this, ne);
                    }

                }

                if (msgClasses.size() > 0)
                {
                    msgGroups.addElement( new MsgGroup( "RepGroup" + i, msgClasses, 32));
                }
                found = true;
            }
            i++;
        }

       // Find messages which are not in any stored group
        msgClasses = new Vector();
       // Collects the mask of every class bit from 0 to 31 that no configured group used. If only
       // classes 1 and 3 were grouped, this list starts "2", "8", "16".
       for (i = 0; i < 32; i++)
       {
           if (!added.get(i))
               msgClasses.addElement( Integer.toString(1 << i ) );
       }

       if (SHOW_REMAINING)
           // Add it as message class group
           msgGroups.addElement( new MsgGroup("RepGroupRemaining", msgClasses, 32));

       getDefaultGroup("RepGroupDefault");
    }

    protected boolean showAlarm()
    {
        return false;
    }

    protected void handleChangedMessages(java.util.Vector changedMessages)
    {
        // not needed by infolog
    }

    protected void handleRemovedMessages(java.util.Vector removedMessages)
    {
        // not needed by infolog
    }

    protected void handleAddedMessages(java.util.Vector addedMessages)
    {
        // When the model is full, take the sort info of the last entry as limit
        long time = 0;
        int oldSize = m_modelVector.size();

        // When the model holds at least m_maxNrEntries items, the last item's sort info becomes
        // the lower bound. Otherwise the bound stays 0. That item may be a raw KMessage or a row,
        // hence the instanceof check.
        if (m_maxNrEntries <= oldSize)
        {
           Object o = m_modelVector.lastElement();
           time = (o instanceof KMessage ? ((KMessage) o).getSortInfo() : 
                      ((KAlarmRow) o).getSortInfo());
        }

        // Only add the messages which have been added after the time
        for (Enumeration e = addedMessages.elements(); e
                .hasMoreElements();)
        {
            KMessage act = (KMessage)e.nextElement();
            // Only messages newer than the bound are added. With a full model whose last entry has
            // sort info 500, incoming 480 and 520 add only 520.
            if (time < act.getSortInfo())
                m_modelVector.addElement(act);
        }

        // The vector is marked dirty only when at least one message was appended.
        if (oldSize != m_modelVector.size())
        {
            m_modelVector.setDirty();
        }
    }

}
