package com.garravan.kemro.plc.network;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.awt.Color;
import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One curve of a micrograph profile: the variable, its colour and the scale it is drawn with. In
 * the stored profile file it is an Sv element with the variable name (SvName), Color (the RGB
 * value, left out while no colour is set), LowerLimit and UpperLimit (the scale).
 */
public class MicSvData {

    private SvId m_svId;
    private Color m_color;
    private double m_upperScale;
    private double m_lowerScale;

    public MicSvData(SvId svId, Color color, double upperScale, double lowerScale) {
        m_svId = svId;
        m_color = color;
        m_upperScale = upperScale;
        m_lowerScale = lowerScale;
    }

    /**
     * Reads an Sv element as getXml writes it. The variable is looked up by its name; a missing or
     * unparsable colour or scale leaves that value unset (null colour, 0 scale).
     */
    MicSvData(ElementNode node) throws NetworkException, IOException {
        m_svId = HmiVariableService.getService().getVarId(text(node, "SvName"));
        try {
            m_color = new Color(Integer.parseInt(text(node, "Color")));
        } catch (Exception e) {
            m_color = null;
        }
        try {
            m_lowerScale = Double.parseDouble(text(node, "LowerLimit"));
        } catch (Exception e) {
            m_lowerScale = 0;
        }
        try {
            m_upperScale = Double.parseDouble(text(node, "UpperLimit"));
        } catch (Exception e) {
            m_upperScale = 0;
        }
    }

    public SvId getSvId() { return m_svId; }
    public Color getColor() { return m_color; }
    public double getUpperScale() { return m_upperScale; }
    public double getLowerScale() { return m_lowerScale; }

    /**
     * A document whose only child is the Sv element of this curve. The variable name is looked up
     * through the variable service; when that fails SvName stays empty.
     */
    public XmlDocument getXml() {
        XmlDocument doc = new XmlDocument();
        ElementNode sv = (ElementNode) doc.createElement("Sv");
        doc.appendChild(sv);
        String name = "";
        try {
            name = HmiVariableService.getService().getVarName(m_svId);
        } catch (Exception e) {
            name = "";
        }
        append(doc, sv, "SvName", name);
        if (m_color != null) {
            append(doc, sv, "Color", String.valueOf(m_color.getRGB()));
        }
        append(doc, sv, "LowerLimit", String.valueOf(m_lowerScale));
        append(doc, sv, "UpperLimit", String.valueOf(m_upperScale));
        return doc;
    }

    static void append(XmlDocument doc, Node parent, String tag, String value) {
        Node node = doc.createElement(tag);
        node.appendChild(doc.createTextNode(value == null ? "" : value));
        parent.appendChild(node);
    }

    /**
     * The text of the first element of that tag below node; throws when there is none.
     */
    static String text(ElementNode node, String tag) {
        NodeList list = node.getElementsByTagName(tag);
        return list.item(0).getFirstChild().getNodeValue().trim();
    }
}
