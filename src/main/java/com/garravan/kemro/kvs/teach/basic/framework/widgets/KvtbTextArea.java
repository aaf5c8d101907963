/*
 * A text area that edits through a KvtbEditorFacility installed at construction and scrolls in a
 * lazily built KvtbScrollPanel. While the caret is hidden the area renders its own text, and
 * showing the caret removes that renderer first. The enabled state follows the editable state, and
 * gaining focus management selects all text. The key listener methods do nothing.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTextArea;

import rentaria.awt.editor.DefaultEditorController;
import rentaria.awt.editor.TextEditorDef;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KvtbTextArea extends KvtTextArea implements KeyListener {

    private static final int MAX_CHAR_INPUT = -1; // unlimited chars

    public KvtbTextArea(boolean multiline) {
        super(multiline);
        ((Component) this).addKeyListener(this);
        // Runs after super, so the facility built here replaces any editor the superclass set;
        // multiline is passed on as the facility's usesScrollPanel argument.
        createKvtbEditorFacility(multiline);
    }

    @Override
    public void setBounds(int aX, int aY, int aWidth, int aHeight) {
        super.setBounds(aX, aY, aWidth, aHeight);
    }

    @Override
    public Dimension getPreferredSize() {
        int charW = 8;
        int charH = 16;
        Dimension d = super.getPreferredSize();
        d.width = (d.width / charW) * charW;
        d.height = (d.height / charH) * charH;
        return d;
    }

    protected int getHorizontalTextOffset() {
        return KvConstants.H_TEXT_OFFSET;
    }

    protected int getVerticalTextOffset() {
        return KvConstants.V_TEXT_OFFSET;
    }

    @Override
    public KvScrollPanel getScrollPanel() {
        // Both overloads share one panel: whichever is called first creates it, and a constraint
        // passed later is ignored.
        if (m_scrollPanel == null) {
            m_scrollPanel = new KvtbScrollPanel(this);
        }
        return m_scrollPanel;
    }

    @Override
    public KvScrollPanel getScrollPanel(Object constraint) {
        if (m_scrollPanel == null) {
            m_scrollPanel = new KvtbScrollPanel(this, constraint);
        }
        return m_scrollPanel;
    }

    /**
     * A read-only area (its item not enabled) is greyed: the focus manager then gives its scroll
     * panel the focus, which scrolls it, and the area takes no edit mode.
     */
    @Override
    public void setEditable(boolean b) {
        super.setEditable(b);
        setEnabled(b);
    }

    @Override
    public void keyTyped(KeyEvent evt) {
    }

    @Override
    public void keyPressed(KeyEvent evt) {
    }

    @Override
    public void keyReleased(KeyEvent evt) {
    }

    @Override
    public boolean assignFocusManagement() {
        // All text is selected whether or not focus management was granted.
        boolean focused = super.assignFocusManagement();
        ((TextEditorDef) this).selectAll();
        return focused;
    }

    @Override
    public void hideCaret() {
        // Order matters: the renderer is installed after the superclass hides the caret, and
        // removed before it shows it.
        super.hideCaret();
        ((TextEditorDef) this).setTextEditorRenderer(this);
    }

    @Override
    public void showCaret() {
        ((TextEditorDef) this).setTextEditorRenderer(null);
        super.showCaret();
    }

    /**
     * Creates and installs a KvtbEditorFacility with a default controller and the text insets.
     */
    private void createKvtbEditorFacility(boolean usesScrollPanel) {
        m_editor = new KvtbEditorFacility(true, usesScrollPanel, this, this, MAX_CHAR_INPUT);
        ((TextEditorDef) this).setEditorController(new DefaultEditorController());

        // Top and bottom use the vertical offset, left and right the horizontal one; these
        // overridable getters run during construction.
        Insets editorInsets = new Insets(getVerticalTextOffset(), getHorizontalTextOffset(), getVerticalTextOffset(),
                getHorizontalTextOffset());
        ((KvtbEditorFacility) (m_editor)).setEditorInsets(editorInsets);

        // The area starts with the caret hidden, so it renders its own text until showCaret is
        // called.
        hideCaret();
    }
}
