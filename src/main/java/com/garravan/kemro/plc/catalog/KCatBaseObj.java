package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.NodeInfo;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.EventListenerList;
import com.ibm.log4j.Category;

/**
 * A node of the controller's hardware and IO catalog as the screens see it: where it is (CPU,
 * position, name and full path), what it is (type and sub type, see KCatalogFactory) and its
 * value. The value arrives either as raw bytes or as a catalog struct; subclasses take their
 * fields from it and give them back in the same form for writing. This base keeps the last value
 * of either kind, so subclasses can reuse it.
 * <p>
 * Listeners are told when the IO service finds the value changed.
 */
public class KCatBaseObj implements KCatReadable {

    protected static final Category CAT = Category.getInstance(KCatBaseObj.class.getName());

    /** the object type, e.g. 12 boolean, 16 string; set by the subclasses */
    protected int type;

    private int m_subType = -1;
    private int m_cpuId;
    private int m_nodePos;
    /** what the catalog tells about the node */
    protected NodeInfo info;
    private String m_name;
    private String m_fullPath;
    private String m_longName;
    private boolean m_dataRead = false;
    private byte[] m_rawData;
    /** the catalog struct last taken */
    protected CatalogBaseObj m_catalogData;

    private EventListenerList m_listeners;
    private ValueChangedEvent m_changeEvent;

    public int getType() {
        return type;
    }

    public int getSubType() {
        return m_subType;
    }

    public void setSubType(int subType) {
        m_subType = subType;
    }

    public int getCpuId() {
        return m_cpuId;
    }

    public void setCpuId(int cpuId) {
        m_cpuId = cpuId;
    }

    public int getNodePos() {
        return m_nodePos;
    }

    public void setNodePos(int nodePos) {
        m_nodePos = nodePos;
    }

    public NodeInfo getNodeInfo() {
        return info;
    }

    /**
     * Also takes the position of the node from the info, so an object that only got its node
     * info is read from that node.
     */
    public void setNodeInfo(NodeInfo nodeInfo) {
        info = nodeInfo;
        if (nodeInfo != null) {
            m_nodePos = nodeInfo.getTypePos();
        }
    }

    /**
     * @return the name of the node, the last segment of the full path
     */
    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    /**
     * @return the path of the node from the root of the catalog, segments joined by dots
     */
    public String getFullPath() {
        return m_fullPath;
    }

    public void setFullPath(String fullPath) {
        m_fullPath = fullPath;
    }

    /**
     * @return the descriptive name the catalog keeps in the ".name" node below this one, or null
     *         if it was not read
     */
    public String getLongName() {
        return m_longName;
    }

    public void setLongName(String longName) {
        m_longName = longName;
    }

    /**
     * @return whether the additional information (readAddInfo) was read
     */
    public boolean isDataRead() {
        return m_dataRead;
    }

    public void setDataRead(boolean dataRead) {
        m_dataRead = dataRead;
    }

    /**
     * The node's own value is variant 0.
     */
    public int getVariant() {
        return 0;
    }

    /**
     * @return the raw value last taken, or null; subclasses write their fields into it
     */
    public byte[] getRawData() {
        return m_rawData;
    }

    public void setRawData(byte[] rawData) {
        m_rawData = rawData;
    }

    /**
     * @return the catalog struct last taken, or null; subclasses fill it with their fields, or a
     *         new one of their class if there is none
     */
    public CatalogBaseObj getCatalogData() {
        return m_catalogData;
    }

    /**
     * Keeps the struct.
     *
     * @return true if it differs from the one kept before
     */
    public boolean setCatalogData(CatalogBaseObj data) {
        boolean changed = (m_catalogData == null) ? (data != null) : !m_catalogData.equals(data);
        m_catalogData = data;
        return changed;
    }

    /**
     * A plain node needs no further readables.
     */
    public KCatReadable[] getAddInfoReadables(HmiIOService ioService) {
        return null;
    }

    /**
     * A plain node reads no further information.
     */
    public void readAddInfo(HmiIOService ioService) {
    }

    /**
     * Reads the long name from the ".name" node below this one. A node without one keeps its
     * long name.
     */
    protected void readName(HmiIOService ioService) {
        try {
            KCatBaseObj item = ioService.getIOItem(getCpuId(), getFullPath() + ".name");
            if (item instanceof KCatStringObj) {
                setLongName(((KCatStringObj) item).getValue());
            }
        }
        catch (Exception e) {
            CAT.kebaDebug("could not read name of catalog entry: " + getFullPath());
        }
    }

    /**
     * True if the example is the same node: same type and sub type, CPU, position, name and path.
     * Subclasses add their values.
     */
    public boolean compareTo(KCatBaseObj example) {
        return (example != null)
            && (type == example.type)
            && (m_subType == example.m_subType)
            && (m_cpuId == example.m_cpuId)
            && (m_nodePos == example.m_nodePos)
            && same(m_name, example.m_name)
            && same(m_fullPath, example.m_fullPath);
    }

    private static boolean same(Object a, Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * @return the fields of the object, one per line, for tracing
     */
    public String print() {
        return "name: " + m_name + "\n"
            + "fullPath: " + m_fullPath + "\n"
            + "longName: " + m_longName + "\n"
            + "type: " + type + "\n"
            + "subType: " + m_subType + "\n"
            + "cpuId: " + m_cpuId + "\n"
            + "nodePos: " + m_nodePos + "\n";
    }

    public void addListener(ValueChangedListener l) {
        if (m_listeners == null) {
            m_listeners = new EventListenerList();
        }
        m_listeners.add(ValueChangedListener.class, l);
    }

    public void removeListener(ValueChangedListener l) {
        if (m_listeners != null) {
            m_listeners.remove(ValueChangedListener.class, l);
        }
    }

    public void removeAllListener() {
        m_listeners = null;
    }

    /**
     * Tells all listeners that the value of this object changed; the event has this object as
     * its source.
     */
    public void fireValueChanged() {
        if (m_listeners == null) {
            return;
        }
        Object[] listeners = m_listeners.getListenerList();
        // last to first, as in KCatGroup
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ValueChangedListener.class) {
                if (m_changeEvent == null) {
                    m_changeEvent = new ValueChangedEvent(this);
                }
                ((ValueChangedListener) listeners[i + 1]).valueChanged(m_changeEvent);
            }
        }
    }
}
