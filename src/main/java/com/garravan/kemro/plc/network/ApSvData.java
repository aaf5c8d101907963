package com.garravan.kemro.plc.network;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One xy curve of an ap profile: the x and the y variable, each with colour and scale, and the
 * delta the curve is checked with, taken along x or along y. In the stored profile file it is an
 * XYSv element holding the Sv element of x in xSvName, that of y in ySvName, then Delta and
 * DeltaForX.
 */
public class ApSvData {

    private MicSvData m_xSvData;
    private MicSvData m_ySvData;
    private double m_delta;
    private boolean m_deltaForX;

    public ApSvData(MicSvData xSvData, MicSvData ySvData, double delta, boolean deltaForX) {
        m_xSvData = xSvData;
        m_ySvData = ySvData;
        m_delta = delta;
        m_deltaForX = deltaForX;
    }

    /**
     * Reads an XYSv element as getXml writes it; a missing or unparsable delta leaves 0 and false.
     */
    ApSvData(ElementNode node) throws NetworkException, IOException {
        m_xSvData = new MicSvData(firstSv(node, "xSvName"));
        m_ySvData = new MicSvData(firstSv(node, "ySvName"));
        try {
            m_delta = Double.parseDouble(MicSvData.text(node, "Delta"));
        } catch (Exception e) {
            m_delta = 0;
        }
        try {
            m_deltaForX = Boolean.valueOf(MicSvData.text(node, "DeltaForX")).booleanValue();
        } catch (Exception e) {
            m_deltaForX = false;
        }
    }

    public MicSvData getXSvData() { return m_xSvData; }
    public MicSvData getYSvData() { return m_ySvData; }
    public double getDelta() { return m_delta; }
    public boolean isDeltaForX() { return m_deltaForX; }

    public void setXSvData(MicSvData xSvData) { m_xSvData = xSvData; }
    public void setYSvData(MicSvData ySvData) { m_ySvData = ySvData; }

    /**
     * A document whose only child is the XYSv element of this curve.
     */
    public XmlDocument getXml() {
        XmlDocument doc = new XmlDocument();
        ElementNode xy = (ElementNode) doc.createElement("XYSv");
        doc.appendChild(xy);
        appendSv(doc, xy, "xSvName", m_xSvData);
        appendSv(doc, xy, "ySvName", m_ySvData);
        MicSvData.append(doc, xy, "Delta", String.valueOf(m_delta));
        MicSvData.append(doc, xy, "DeltaForX", String.valueOf(m_deltaForX));
        return doc;
    }

    private static void appendSv(XmlDocument doc, Node parent, String tag, MicSvData svData) {
        Node node = doc.createElement(tag);
        parent.appendChild(node);
        if (svData != null) {
            Node sv = svData.getXml().getFirstChild();
            doc.changeNodeOwner(sv);
            node.appendChild(sv);
        }
    }

    private static ElementNode firstSv(ElementNode node, String tag) {
        ElementNode holder = (ElementNode) node.getElementsByTagName(tag).item(0);
        NodeList list = holder.getElementsByTagName("Sv");
        return (ElementNode) list.item(0);
    }
}
