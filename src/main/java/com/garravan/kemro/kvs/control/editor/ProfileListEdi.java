package com.garravan.kemro.kvs.control.editor;

import com.garravan.kemro.kvs.widgets.editor.KvsBrowserObject;
import com.garravan.kemro.kvs.widgets.editor.KvsBrowserObjectStruct;
import com.garravan.kemro.kvs.widgets.editor.KvsVarBrowseTree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyEditorSupport;

import javax.swing.BorderFactory;
import javax.swing.tree.TreePath;

/**
 * Property editor that picks a list element from a variable browse tree. The tree is shared by
 * every instance.
 */
public class ProfileListEdi extends PropertyEditorSupport {

    // don't instntiate the same editor twice
    private static KvsVarBrowseTree editor;

    public ProfileListEdi() {
        // The tree is built only once and then reused, so all instances show the same tree and the
        // same selection.
        if (editor == null) {
            editor = new KvsVarBrowseTree(KvsBrowserObjectStruct.class, null);
            editor.setBorder(BorderFactory.createLoweredBevelBorder());
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // The preferred size is half the screen in each direction, e.g. 960 x 540 on a 1920 x
            // 1080 screen.
            editor.setPreferredSize(new Dimension(screenSize.width / 2,screenSize.height / 2));
        }
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return editor;
    }

    public String getJavaInitializationString() {
        // Produces a Java string literal by putting the text between double quotes.
        return new StringBuffer().append('"').append(getAsText()).append('"').toString();
    }

    /**
     * return value of the selected tree item path only if an element was selected, if so
     * it melt just the item path. otherwise the stored value
     */
    public Object getValue() {
        // A selection in the shared tree takes precedence over the stored value, even if it was
        // made while another instance was showing the tree.
        TreePath selection = editor.getTree().getLeadSelectionPath();
        if (selection != null) {
            KvsBrowserObject lastPathComponent = (KvsBrowserObject) selection.getLastPathComponent();
            // this check ensures that the selection is an element of the list
            if (lastPathComponent instanceof KvsBrowserObjectStruct) {
                return lastPathComponent.buildItemPath(selection);
            }
        }
        return super.getValue();
    }

    public void setValue(Object value) {
        super.setValue(value);
    }

    public void setAsText(String s) {
        setValue(s);
    }



}
