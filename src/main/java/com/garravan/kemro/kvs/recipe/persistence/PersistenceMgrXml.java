package com.garravan.kemro.kvs.recipe.persistence;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides methods for the reading, writing and delivering of
 * persistent data kept in an XML structure.
 */

public class PersistenceMgrXml extends PersistenceMgr {

    protected static Category CAT = Category.getInstance("PERSISTANCEMANAGER-XML");
    /**
     * This configured name is used to load the document and also as the root element name when a
     * new document is built.
     */
    private static final String ROOTNODE = Config.getStringProperty("KRecipeMgrPersistanceFile");
    private XmlDocument doc;
    private HmiSystemService service;

    /**
     * If loading fails, doc stays null. Reads then return null, and the first write creates a
     * fresh document.
     */
    protected PersistenceMgrXml() {
        service = HmiSystemService.getService();
        try {
            long time = System.currentTimeMillis();

            doc = HmiSystemService.getService().readData(ROOTNODE);

            time = System.currentTimeMillis() - time;
            CAT.debug("HMISystemService.readData(): " + time + " ms");


        } catch (Exception e) {
            CAT.warn("PersistenceMgr.getInstance() - File " + ROOTNODE + " not found", e);
        }
    }

    /**
     * Returns a leaf value of an XML structure by delivering a hierarchical
     * element node name (ex.: "RecipeMgr.UseNewMat"). In this example
     * the value of the leaf "UseNewMat" is returned.
     * If there is no element (requested node) or the value is empty the
     * function returns "". If no document is loaded it returns null.
     * @return java.lang.String
     * @param nodeName element node path, ex. "A.B"
     */
    public String readElement(String nodeName) {
        Vector vctNode = null;
        if (doc == null)
            return null;

        try {
            ElementNode root = (ElementNode)doc.getFirstChild();
            // Takes the last path segment as the leaf tag. For example, "RecipeMgr.UseNewMat"
            // gives "UseNewMat". A path without a dot is used whole.
            String name = nodeName.substring(nodeName.lastIndexOf(".")+1, nodeName.length());
            vctNode = new Vector();
            StringTokenizer strTok = new StringTokenizer(nodeName, ".");

            while (strTok.hasMoreTokens())
                vctNode.addElement(strTok.nextToken());

            // This searches all descendants of root, so same-named leaves under other branches are
            // also found. Their ancestors are checked against the path below.
            NodeList nl = root.getElementsByTagName(name);

            for (int i = 0; i < nl.getLength(); i++) {
                try {
                    // compare the ancestors of the found node with the path elements
                    int depth = 1;
                    boolean bAllElementsEqual = true;
                    Node n;
                    // Walks from the leaf's parent up to the root. At depth 2 the parent is
                    // compared with the second-to-last path segment, at depth 3 the grandparent
                    // with the one before, and so on. A leaf nested deeper than the path gives a
                    // negative index. The exception is logged and the next match is tried.
                    for (n = nl.item(i).getParentNode(); !root.equals(n); n = n.getParentNode()) {
                        depth++;
                        bAllElementsEqual &= n.getNodeName().equals(vctNode.elementAt(vctNode.size() - depth));
                    }
                    // An empty leaf has no text child. The resulting exception is logged, the
                    // search moves on, and the method ends by returning "".
                    if (bAllElementsEqual && depth == vctNode.size())
                        return nl.item(i).getFirstChild().getNodeValue();
                } catch (Exception e) {
                    CAT.error("readElement(" + nodeName + ")", e);
                }
            }
        } catch (Exception e) {
            CAT.error("readElement(" + nodeName + ")", e);
            return "";
        }

        return "";
    }

    /**
     * Writes a hierarchical node with its value into a XML structure signifying
     * a <B>hierarchical node name</B> (ex.: "RecipeMgr.UseNewMat") and the
     * corresponding <B>value for the leaf element</B> (ex.: "true").
     * It calls writeElement() with the flag set to true, so the structure
     * is written immediately.
     * If there isn't node (branch of the tree) it will be generated.
     */
    public void writeElement(String nodeName, String value) {
        writeElement(nodeName, value, true);
    }

    /**
     * Writes a hierarchical node with its value into a XML structure signifying
     * a <B>hierarchical node name</B> (ex.: "RecipeMgr.UseNewMat") and the
     * corresponding <B>value for the leaf element</B> (ex.: "true").
     * If flag is true the given element will be written into the XML structure
     * immediately. If flag is false the element will only be appended and
     * wrote into the XML structure by the next function call with this flag
     * set as true, otherwise the structure is stored by a call of the function
     * writeFile().
     * If there isn't node (branch of the tree) it will be generated.
     * @param nodeName hierarchical node name, ex.: "RecipeMgr.UseNewMat"
     * @param value value for the leaf element
     * @param bWrite flag to store nodeName and value at
     * this calling (true) or by the next call (false)
     */
    public void writeElement(String nodeName, String value, boolean bWrite) {
        ElementNode e = null;

        try {
            // The first write without a loaded document builds one, with ROOTNODE as its single
            // root element.
            if (doc == null) {
                doc = new XmlDocument();
                e = (ElementNode)doc.createElement(ROOTNODE);
                doc.appendChild(e);
           } else
                e = (ElementNode)doc.getFirstChild();

            // Creates any missing elements along the path and returns the leaf.
            Node n = addNode(doc, e, nodeName);

            Node child;
            // Removes from the end so the indices of the remaining children stay valid while the
            // live list shrinks. Afterwards the leaf holds only the new text node.
            for (int i = n.getChildNodes().getLength() - 1; i >= 0; i--) {
                child = n.getChildNodes().item(i);
                n.removeChild(child);
            }

            child = doc.createTextNode(value);
            n.appendChild(child);

            // When bWrite is false, the document changes only in memory until writeFile or a later
            // write with bWrite true.
            if (bWrite)
                writeFile();
        } catch (Exception e1) {
            CAT.error("writeElement(" + nodeName + ")", e1);
        }
    }

    /**
     * Writes the XML structure via the HMI system service.
     */
    public void writeFile() {
        try {
            long time = System.currentTimeMillis();

            service.writeData(doc);

            time = System.currentTimeMillis() - time;
            CAT.debug("HMISystemService.writeData(): " + time + " ms");
        } catch (Exception e) {
            CAT.error("writeFile()", e);
        }
    }

    /**
     * @param node
     * @param childValue
     * @return ElementNode the child node with the given name, or null
     */
    private ElementNode addChildNode(Node node, String childValue) {
        // Only direct children are searched, and the first one with a matching name wins.
        NodeList nl = node.getChildNodes();
        // return the matching child node, or null if there is none
        for (int i = 0; i < nl.getLength(); i++) {
            Node child = nl.item(i);
            if (child.getNodeName().equals(childValue))
                return (ElementNode)child;
        }

        return null;
    }

    /**
     * create a child node from a hierarchical node name
     * @param doc
     * @param node
     * @param value hierarchical node name, ex.: "RecipeMgr.TableArry"
     * @return ElementNode
     */
    private ElementNode addNode(XmlDocument doc, ElementNode node, String value) {
        // For "RecipeMgr.TableArry", this finds or creates RecipeMgr under node, then TableArry
        // under that, and returns TableArry. An empty path returns null.
        ElementNode e = null, actParent = node;
        StringTokenizer strTok = new StringTokenizer(value, ".");
        while (strTok.hasMoreTokens()) {
            String strImp = strTok.nextToken();
            e = addChildNode(actParent, strImp);
            if (e == null) {
                e = (ElementNode)doc.createElement(strImp);
                actParent.appendChild(e);
            }
            actParent = e;
        }
        return e;
    }
}
