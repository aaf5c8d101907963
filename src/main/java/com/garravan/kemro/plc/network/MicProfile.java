package com.garravan.kemro.plc.network;

import com.ibm.log4j.Category;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.util.Vector;

import org.w3c.dom.NodeList;

/**
 * A micrograph profile: the curves the controller records together, with the start delay,
 * measure time and interval of the recording and the change count the controller raises on each
 * change. In the stored profile file it is a MicProfile element with TDelay, TDuration (the
 * measure time) and TInterval, followed by one Sv element per curve.
 */
public class MicProfile extends CurveProfile {

    private static Category CAT = Category.getInstance(MicProfile.class.getName());

    private MicSvData[] m_svData = new MicSvData[0];

    public MicSvData[] getSvData() { return m_svData; }

    public void setSvData(MicSvData[] svData) { m_svData = svData; }

    public XmlDocument getXml() {
        XmlDocument doc = createXml("MicProfile");
        ElementNode root = (ElementNode) doc.getDocumentElement();
        for (int i = 0; i < m_svData.length; i++) {
            ElementNode sv = (ElementNode) m_svData[i].getXml().getFirstChild();
            doc.changeNodeOwner(sv);
            root.appendChild(sv);
        }
        return doc;
    }

    /**
     * Takes the settings and curves of a document as getXml writes it. A missing or unparsable
     * setting keeps its value; a curve whose variable is unknown is logged and left out.
     */
    public void setXml(XmlDocument doc) {
        ElementNode root = readXml(doc);
        NodeList list = root.getElementsByTagName("Sv");
        Vector svData = new Vector();
        for (int i = 0; i < list.getLength(); i++) {
            try {
                svData.addElement(new MicSvData((ElementNode) list.item(i)));
            } catch (Exception e) {
                CAT.error("ignoring curve of profile file: " + e.getMessage());
            }
        }
        m_svData = new MicSvData[svData.size()];
        svData.copyInto(m_svData);
    }
}
