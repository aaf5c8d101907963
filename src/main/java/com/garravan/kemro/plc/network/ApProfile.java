package com.garravan.kemro.plc.network;

import com.ibm.log4j.Category;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.util.Vector;

import org.w3c.dom.NodeList;

/**
 * An xy-curve (ap) profile: the xy curves the controller records together, with the start delay,
 * measure time and interval of the recording and the change count the controller raises on each
 * change. In the stored profile file it is an ApProfile element with TDelay, TDuration (the
 * measure time) and TInterval, followed by one XYSv element per curve.
 */
public class ApProfile extends CurveProfile {

    private static Category CAT = Category.getInstance(ApProfile.class.getName());

    private ApSvData[] m_svData = new ApSvData[0];

    public ApSvData[] getSvData() { return m_svData; }

    public void setSvData(ApSvData[] svData) { m_svData = svData; }

    public XmlDocument getXml() {
        XmlDocument doc = createXml("ApProfile");
        ElementNode root = (ElementNode) doc.getDocumentElement();
        for (int i = 0; i < m_svData.length; i++) {
            ElementNode xy = (ElementNode) m_svData[i].getXml().getFirstChild();
            doc.changeNodeOwner(xy);
            root.appendChild(xy);
        }
        return doc;
    }

    /**
     * Takes the settings and curves of a document as getXml writes it. A missing or unparsable
     * setting keeps its value; a curve whose variables are unknown is logged and left out.
     */
    public void setXml(XmlDocument doc) {
        ElementNode root = readXml(doc);
        NodeList list = root.getElementsByTagName("XYSv");
        Vector svData = new Vector();
        for (int i = 0; i < list.getLength(); i++) {
            try {
                svData.addElement(new ApSvData((ElementNode) list.item(i)));
            } catch (Exception e) {
                CAT.error("ignoring curve of profile file: " + e.getMessage());
            }
        }
        m_svData = new ApSvData[svData.size()];
        svData.copyInto(m_svData);
    }
}
