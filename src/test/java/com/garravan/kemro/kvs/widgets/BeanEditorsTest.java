package com.garravan.kemro.kvs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import org.junit.Test;

import rentaria.awt.ETextArea;
import rentaria.awt.EComboTreeBox;
import rentaria.awt.item.ImageItem;
import rentaria.datasource.list.DefaultListDataSource;
import rentaria.datasource.list.ListDataSource;
import rentaria.datasource.tree.DefaultTreeDataSource;
import rentaria.datasource.tree.DefaultTreeNode;
import rentaria.datasource.tree.TreeDataSource;

/**
 * The property editors of the widgets' BeanInfo classes, made and asked as a GUI builder does.
 */
public class BeanEditorsTest {

    private static PropertyEditor editor(Class bean, String property) throws Exception {
        PropertyDescriptor[] pds = Introspector.getBeanInfo(bean).getPropertyDescriptors();
        for (int i = 0; i < pds.length; i++) {
            if (pds[i].getName().equals(property))
                return (PropertyEditor) pds[i].getPropertyEditorClass().newInstance();
        }
        throw new AssertionError(bean.getName() + " has no " + property);
    }

    @Test
    public void guiBuilderGetsTheWidgetsEditors() throws Exception {
        PropertyEditor list = editor(KvsAbstractSelectList.class, "ListDataSource");
        assertNotNull(list.getCustomEditor());
        PropertyEditor icon = editor(KvsButton.class, "iconName");
        assertNotNull(icon.getCustomEditor());
        assertNull(icon.getAsText());
        assertNotNull(editor(KvsAnalogBar.class, "visibilityClass").getCustomEditor());
        PropertyEditor mode = editor(KvsDateTimeField.class, "mode");
        mode.setAsText("TIME");
        assertEquals(new Integer(KvsDateTimeField.TIME_MODE), mode.getValue());
        PropertyEditor format = editor(KvsDateTimeLabel.class, "dateTimeFormat");
        format.setValue(new Integer(java.text.DateFormat.LONG));
        assertEquals("LONG", format.getAsText());
    }

    @Test
    public void listEditorTakesANewListInPlaceOfTheOld() throws Exception {
        PropertyEditor list = editor(KvsAbstractSelectList.class, "ListDataSource");
        list.setValue(rows(new String[] { "one", "two", "three" }));
        list.setValue(rows(new String[] { "four", "five" }));
        ListDataSource value = (ListDataSource) list.getValue();
        assertEquals(2, value.getDataCount());
        assertEquals("four", ((ImageItem) value.getData(0)).getName());
        assertEquals("five", ((ImageItem) value.getData(1)).getName());
    }

    /**
     * A text area's text with a quote, a backslash and a line break is written as a string
     * literal that gives the same text back (they were written as they stand: no source).
     */
    @Test
    public void textInitializerIsAnEscapedLiteral() throws Exception {
        PropertyEditor text = editor(ETextArea.class, "text");
        text.setValue("say \"hi\"\\\nbye\r");
        assertEquals("\"say \\\"hi\\\"\\\\\\nbye\\r\"", text.getJavaInitializationString());
    }

    /**
     * The tree editor opened on a tree of two nodes edits copies of them: the tree it was given
     * keeps both (they were moved into the editor, and the move looped for good at the second).
     */
    @Test(timeout = 10000)
    public void treeEditorLeavesTheTreeItIsGiven() throws Exception {
        PropertyEditor tree = editor(EComboTreeBox.class, "TreeDataSource");
        DefaultTreeDataSource given = new DefaultTreeDataSource(null);
        DefaultTreeNode root = (DefaultTreeNode) given.getRoot();
        root.add(new DefaultTreeNode(), given);
        root.add(new DefaultTreeNode(), given);
        tree.setValue(given);
        assertEquals(2, root.getChildCount());
        assertNotNull(root.getFirstChild().getNextSibling());
        tree.setValue(tree.getValue());
        assertEquals(3, ((TreeDataSource) tree.getValue()).getNodeCount());
    }

    private static DefaultListDataSource rows(String[] names) {
        DefaultListDataSource rows = new DefaultListDataSource();
        rows.writeBegin();
        for (int i = 0; i < names.length; i++)
            rows.addData(new ImageItem(null, names[i]));
        rows.writeFinish();
        return rows;
    }
}
