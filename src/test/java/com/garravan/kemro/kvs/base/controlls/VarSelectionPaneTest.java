package com.garravan.kemro.kvs.base.controlls;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.base.controlls.xml.BaseElement;
import com.garravan.kemro.kvs.base.controlls.xml.MarkableTreeNode;
import com.garravan.kemro.kvs.base.controlls.xml.VarElement;
import com.garravan.kemro.kvs.base.controlls.xml.XmlTool;
import com.sun.xml.tree.XmlDocument;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The variable picker: a variable definition read by XmlTool into the tree of a VarSelectionPane;
 * a variable the controller doesn't know is left out.
 */
public class VarSelectionPaneTest extends KvsRuntime {

    @Test
    public void variableTree() throws Exception {
        XmlDocument doc = XmlTool.createDocument(new InputSource(new StringReader(
            "<VARDEF><TITLE key=\"Main\"><VAR>APPL.Main.speed</VAR><VAR>APPL.Main.none</VAR>"
                + "</TITLE></VARDEF>")), (java.io.InputStream) null, null);
        BaseElement root = (BaseElement) doc.getDocumentElement();
        VarSelectionPane pane = new VarSelectionPane(null);
        pane.setSelectionModel(new KvDefaultTreeDataModel(root.getTreeNode()));
        BaseElement[] leafs = root.getLeafs();
        assertEquals(1, leafs.length);
        assertEquals("APPL.Main.speed", ((VarElement) leafs[0]).getVariable().getName());
    }

    /**
     * A definition written over several lines gives the same leaves and tree: the whitespace
     * between its elements is no child (it stood among the root's children, and asking for the
     * leaves threw a NullPointerException at it).
     */
    @Test
    public void indentedDefinition() throws Exception {
        XmlDocument doc = XmlTool.createDocument(new InputSource(new StringReader(
            "<VARDEF>\n  <TITLE key=\"Main\">\n    <VAR>APPL.Main.speed</VAR>\n  </TITLE>\n</VARDEF>\n")),
            (java.io.InputStream) null, null);
        BaseElement root = (BaseElement) doc.getDocumentElement();
        BaseElement[] leafs = root.getLeafs();
        assertEquals(1, leafs.length);
        assertEquals("APPL.Main.speed", ((VarElement) leafs[0]).getVariable().getName());
        assertEquals(1, root.getTreeNode().getChildCount());
        assertEquals("Main", ((BaseElement) ((MarkableTreeNode) root.getTreeNode().getChildAt(0)).getData()).getKey());
    }

    /**
     * Sorting orders the elements by their text and keeps a processing instruction among them (the
     * sort took it as null, and removing it threw).
     */
    @Test
    public void sortKeepsAnInstruction() throws Exception {
        XmlDocument doc = XmlTool.createDocument(new InputSource(new StringReader(
            "<VARDEF><TITLE key=\"b\"/><?note x?><TITLE key=\"a\"/></VARDEF>")),
            (java.io.InputStream) null, null);
        BaseElement root = (BaseElement) doc.getDocumentElement();
        root.sort();
        assertEquals(3, root.getChildCount());
        assertEquals("note", root.item(0).getNodeName());
        assertEquals("a", root.getChildAt(1).getKey());
        assertEquals("b", root.getChildAt(2).getKey());
    }
}
