/*
 * A single-line text field on the 8x16 character grid that edits through a KvtbEditorFacility
 * installed in its constructor. The echo character follows the vis item's password flag, both when
 * an item is set and when it changes. Cropping in the facility is switched off while focus
 * management is held and back on when it is released. computeEditorLocation places the editor from
 * alignment bits, using the text's width in cells.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTextField;

import rentaria.awt.ETextField;
import rentaria.awt.editor.DefaultEditorController;
import rentaria.awt.editor.TextEditorDef;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KvtbTextField extends KvtTextField implements KeyListener {

    private static final char PASSWORD_ECHO_CHAR = '*';
    private static final char NORMAL_ECHO_CHAR = 0;
    private static final int MAX_CHAR_INPUT = -1; // unlimited chars

    public KvtbTextField() {
        super();
        ((Component) this).addKeyListener(this);
        ((ETextField) this).setMaxInput(MAX_CHAR_INPUT);
        // The same unlimited maximum is set on the field and given to the facility.
        createKvtbEditorFacility();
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

    @Override
    public void computeEditorLocation(int alignment) {
        Dimension size = ((Component) this).getSize();
        // The text is taken as one 16 px row at 8 px per character: 5 characters in a 200x32 field
        // give 40 px.
        int alighternessWidth = ((KvtTextField) this).getText().length() * 8;
        int alighternessHeight = 16;

        // alignment bits: 0 left, 1 right, 2 centered, 0x20 vertically centered, 0x10 bottom
        if ((alignment & 0) == 0) {
            // Masking with 0 always gives 0, so on every call the offsets are set as defaults,
            // which the checks below override.
            editorLocX = getHorizontalTextOffset();
            editorLocY = getVerticalTextOffset();
        }

        // Right (bit 1) wins over centred (bit 2) if both are set: right gives 200 - offset - 40,
        // centred gives (200 - 40) / 2 = 80.
        if ((alignment & 1) == 1) {
            editorLocX = (size.width - getHorizontalTextOffset()) - alighternessWidth;
        } else if ((alignment & 2) == 2) { // H_centered
            editorLocX = (size.width - alighternessWidth) / 2;
        }

        // Vertically centred (0x20) wins over bottom (0x10): single-line gives (32 - 16) / 2 = 8,
        // while multi-line centres in the top half, (16 - 16) / 2 = 0.
        if ((alignment & 0x20) == 0x20) {
            if (m_editor != null && m_editor.isMultiLine())
                editorLocY = (size.height / 2 - alighternessHeight) / 2;
            else
                editorLocY = (size.height - alighternessHeight) / 2;
        } else if ((alignment & 0x10) == 0x10) {
            editorLocY = (size.height - getVerticalTextOffset()) - alighternessHeight;
        }

        if (editorLocX <= 0)
            editorLocX = getHorizontalTextOffset();
        if (editorLocY <= 0)
            editorLocY = getVerticalTextOffset();

        m_editor.setLocation(editorLocX, editorLocY);
    }

    protected int getHorizontalTextOffset() {
        return KvConstants.H_TEXT_OFFSET;
    }

    protected int getVerticalTextOffset() {
        return KvConstants.V_TEXT_OFFSET;
    }

    @Override
    public void setVisItem(KvtVisItem visItem) {
        // echo char follows the password flag of the vis item
        if (visItem instanceof KvtTextVisItem && visItem.isPassword()) {
            ((ETextField) this).setEchoChar(PASSWORD_ECHO_CHAR);
        } else {
            ((ETextField) this).setEchoChar(NORMAL_ECHO_CHAR);
        }
        // The echo char is set before super, so it is in place when the superclass applies the
        // item; a null or non-text item gets the normal echo.
        super.setVisItem(visItem);
    }

    @Override
    public void visItemChanged(KvtChangedEvent e) {
        // echo char follows the password flag of the vis item
        if (m_visItem != null && m_visItem.isPassword()) {
            ((ETextField) this).setEchoChar(PASSWORD_ECHO_CHAR);
        } else {
            ((ETextField) this).setEchoChar(NORMAL_ECHO_CHAR);
        }
        // Unlike setVisItem, this reads the password flag from any kind of item.
        super.visItemChanged(e);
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
        boolean focused = super.assignFocusManagement();

        // Cropping is disabled only if focus management was actually granted; all text is selected
        // either way.
        if (focused && m_editor instanceof KvtbEditorFacility) {
            ((KvtbEditorFacility) m_editor).disableCrop(true);
        }

        ((TextEditorDef) this).selectAll();
        return focused;
    }

    @Override
    public boolean releaseFocusManagement() {
        // Cropping is turned back on before the superclass releases focus management.
        if (m_editor instanceof KvtbEditorFacility) {
            ((KvtbEditorFacility) m_editor).disableCrop(false);
        }
        return super.releaseFocusManagement();
    }

    @Override
    public void hideCaret() {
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
    private void createKvtbEditorFacility() {
        m_editor = new KvtbEditorFacility(false, false, this, this, MAX_CHAR_INPUT);
        ((TextEditorDef) this).setEditorController(new DefaultEditorController());

        Insets editorInsets = new Insets(getVerticalTextOffset(), getHorizontalTextOffset(), getVerticalTextOffset(),
                getHorizontalTextOffset());
        ((KvtbEditorFacility) (m_editor)).setEditorInsets(editorInsets);

        ((TextEditorDef) this).setTextEditorRenderer(this);
        // The renderer is set above and again inside hideCaret, so the field starts without a
        // caret and renders its own text.
        hideCaret();
    }

}
