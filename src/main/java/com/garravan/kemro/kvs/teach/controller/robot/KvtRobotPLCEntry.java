/*
 * Represents one PLC in a robot tree table, with robot nodes as its children. Instances are cached
 * in a static table keyed by IP plus name, so asking again for the same pair returns the same node
 * with its state reset. The state code chooses the icon in column 1, column 2 shows the IP and
 * column 3 shows the ignore flag, which is the only editable column.
 */
package com.garravan.kemro.kvs.teach.controller.robot;

import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.util.Hashtable;

public class KvtRobotPLCEntry extends KvtRobotAbstractEntry {

    public static final String ENABLED = "enabled";
    public static final String STATE = "state";
    public static final String NAME = "name";
    private int m_state = -1;
	private boolean isFirstCheck = true;
    private Boolean m_ignore = Boolean.FALSE;
	
    private static Image IMG_DISCONNECT = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_disconnect.gif");
    private static Image IMG_UNKNOWN = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_unknown.gif");
    private static Image IMG_RUN = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_run.gif");
    private static Image IMG_INIT = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_init.gif");
    private static Image IMG_ERROR = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_error.gif");
    private static Image IMG_CONNECTED_RUN = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_focused.gif");
    
    public final static int NO_STATE = -1;
    public final static int TIMEOUT = 0;
    public final static int NOT_AVAILABLE = 1;
    public final static int INIT = 2;    
    public final static int STOP = 3;
    public final static int RUN = 4;
    /**
     * Keys join IP and name with no separator, so ip "A" with name "B" gives "AB"; entries are
     * never removed.
     */
    private static Hashtable m_allPlc = new Hashtable();

    public static KvtRobotPLCEntry createRobotPLCEntry(String ip,String name){
        KvtRobotPLCEntry entry = (KvtRobotPLCEntry)m_allPlc.get(ip+name);
        if (entry == null){
            entry = new KvtRobotPLCEntry(ip,name);
            m_allPlc.put(ip+name,entry);
        }
        // This also applies to cached entries, but isFirstCheck keeps its value, so a reused entry
        // that has already changed state will not set ignore on a timeout.
        entry.m_state = NO_STATE;
        return entry;
    }

    private KvtRobotPLCEntry(String ip,String name){
        super(ip,name);
    }

    /**
     * Names match case-insensitively; the first match is activated before it is returned, and null
     * means no child matched.
     */
    public synchronized KvtRobotEntry getRobotNode(String name){
        int cnt = this.getChildCount();
        for(int i = 0; i < cnt; i++){
            KvtRobotEntry robot = (KvtRobotEntry)this.getChildAt(i);
            if (robot.getName().equalsIgnoreCase(name)){
                robot.activate();
                return robot;
            }
        }
        return null;
    }
    
    public int getState(){
        return m_state;
    }
    
    public boolean isSingleKinematik(){
        return this.getChildCount()<=1;
    }

    /**
     * Ignore is set only when the entry's first state change goes to TIMEOUT or NOT_AVAILABLE; a
     * later change into those leaves it as it is, and every other call, even one repeating the
     * current state, clears it. E.g. from NO_STATE, setState(TIMEOUT) sets ignore and a second
     * setState(TIMEOUT) clears it.
     */
    public void setState(int state) {
    	boolean changed = (m_state != state);
    	if (changed && (state==TIMEOUT || state==NOT_AVAILABLE)) {
    		  if (isFirstCheck)
      	        m_ignore = Boolean.TRUE;
    	} else
    		m_ignore = Boolean.FALSE;
    	if (changed){
    		isFirstCheck = false;            
    		m_state = state;
    		m_treeModel.fireNodeValueChanged(this);
    	}
	}
    
    public void setIgnore(boolean ignore){
    	m_ignore = new Boolean(ignore);
    }

    public boolean ignore(){
    	return m_ignore != null && m_ignore.booleanValue();
    }


    public Object getValueAt(int index) {
        if (index == 1)
            switch (m_state) {
                case NO_STATE:      return IMG_UNKNOWN;
                case TIMEOUT:       return IMG_DISCONNECT;
                case NOT_AVAILABLE: return IMG_DISCONNECT;
                case INIT:          return IMG_INIT;
                case STOP:          return IMG_ERROR;
                // RUN shows the focused icon only when this PLC is the connected host.
                case RUN:           if (isConnected())
                                        return IMG_CONNECTED_RUN;
                                    else
                                        return IMG_RUN;
                // Unknown state codes give no icon.
                default:            return null;
            }
        if (index == 2)
            return getIp();
        if (index == 3)
            return m_ignore;
        return super.getValueAt(index);
    }

    public boolean isOnline() {
        return m_state >= INIT;
    }

    /**
     * True for NOT_AVAILABLE and above, when this IP string exactly equals the HMI host name.
     */
    public boolean isConnected(){
        return (m_state >= NOT_AVAILABLE) && getIp().equals(((HmiService)HmiSystemService.getService()).getHostName());
    }


    public boolean isEditable(int column) {
        return column == 3;
    }

    /**
     * Only a Boolean in column 3 is taken, and either value resets the state. Ignoring also
     * removes every robot child and forbids new ones; the change is reported with fireNodeChanged,
     * not as a value change.
     */
    public void setValueAt(int index,Object value) {
        if (index == 3 && (value instanceof Boolean)){
            m_ignore = (Boolean)value;
            if (m_ignore.booleanValue()){
                m_state = NO_STATE;
                removeChildren();
                setAllowsChildren(false);
            } else {
                m_state = NO_STATE;
            }
            m_treeModel.fireNodeChanged(this);
        }
    }
				  
}
