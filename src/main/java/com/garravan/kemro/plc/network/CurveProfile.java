package com.garravan.kemro.plc.network;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

/**
 * What MicProfile and ApProfile have in common: the profile id and name, the change count the
 * controller raises on each change, and the start delay, measure time and interval of the
 * recording. In the stored profile file the root element holds TDelay, TDuration (the measure
 * time) and TInterval before the curves.
 */
abstract class CurveProfile {

    private int m_profileId;
    private String m_profileName;
    private int m_changeCount;
    private int m_delay;
    private int m_measureTime;
    private int m_interval;

    public int getProfileId() { return m_profileId; }
    public String getProfileName() { return m_profileName; }
    public int getChangeCount() { return m_changeCount; }
    public int getDelay() { return m_delay; }
    public int getMeasureTime() { return m_measureTime; }
    public int getInterval() { return m_interval; }

    public void setProfileId(int profileId) { m_profileId = profileId; }
    public void setProfileName(String profileName) { m_profileName = profileName; }
    public void setChangeCount(int changeCount) { m_changeCount = changeCount; }
    public void setDelay(int delay) { m_delay = delay; }
    public void setMeasureTime(int measureTime) { m_measureTime = measureTime; }
    public void setInterval(int interval) { m_interval = interval; }

    /**
     * A new document with the root element of that name holding the settings.
     */
    XmlDocument createXml(String rootName) {
        XmlDocument doc = new XmlDocument();
        ElementNode root = (ElementNode) doc.createElement(rootName);
        doc.appendChild(root);
        MicSvData.append(doc, root, "TDelay", String.valueOf(m_delay));
        MicSvData.append(doc, root, "TDuration", String.valueOf(m_measureTime));
        MicSvData.append(doc, root, "TInterval", String.valueOf(m_interval));
        return doc;
    }

    /**
     * Takes the settings of a document as createXml writes it and returns its root element. A
     * missing or unparsable setting keeps its value.
     */
    ElementNode readXml(XmlDocument doc) {
        ElementNode root = (ElementNode) doc.getDocumentElement();
        m_delay = intValue(root, "TDelay", m_delay);
        m_measureTime = intValue(root, "TDuration", m_measureTime);
        m_interval = intValue(root, "TInterval", m_interval);
        return root;
    }

    private static int intValue(ElementNode root, String tag, int value) {
        try {
            return Integer.parseInt(MicSvData.text(root, tag));
        } catch (Exception e) {
            return value;
        }
    }
}
