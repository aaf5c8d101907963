/*
 * Renders a selection label in 8-pixel by 16-pixel character cells on the text layer of
 * KvtbGraphics, after the superclass has painted. paint picks one of three looks. With focus but
 * no focus management, it uses focused colours. With focus management and a selection, it shows
 * cropped text with the selected ranges highlighted. Otherwise it shows plain text. Preferred
 * sizes round down to whole cells, and every setBounds asks the KvtbFocusManager to focus the
 * label.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kvs.teach.basic.control.KvtbFocusManager;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtSelectionLabel;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTextField;

import rentaria.awt.EComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvtbSelectionLabel extends KvtSelectionLabel {

    @Override
    public Dimension getPreferredSize() {
        int charW = 8;
        int charH = 16;
        // Rounds down to whole cells, e.g. 70x20 becomes 64x16; a side under one cell becomes 0.
        Dimension d = super.getPreferredSize();
        d.width = (d.width / charW) * charW;
        d.height = (d.height / charH) * charH;
        return d;
    }

    public void setBounds(int x, int y, int width, int height) {
        // Every layout call also requests focus for the label; the manager returned must be a
        // KvtbFocusManager or the cast fails.
        super.setBounds(x, y, width, height);
        ((KvtbFocusManager) KvtbFocusManager.getManager()).requestFocusOnComponent(this);
    }

    /**
     * The label shows its model's text: the text backed up when it got the focus management gives
     * way to the model's again (the focus lost after an edit restores the backup).
     */
    @Override
    protected void restoreValue() {
        super.restoreValue();
        // Runs after the superclass so it sees the already restored text.
        textChanged();
    }

    @Override
    public void setTextFieldBackgroundRenderer(KvTextFieldBackgroundRendererInterface r) {
        super.setTextFieldBackgroundRenderer(r);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        final int HORIZONTAL_OFFSET = 8;
        final int charWidth = 8;

        Color oldColor = g.getColor();
        g.setColor(KvtbConstants.COLOR_BACKGROUND);

        Rectangle clip = g.getClipBounds();
        // The clip rectangle is modified below, so a copy is kept to reset the clip at the end.
        Rectangle oldClip = new Rectangle(clip);
        // Leaves an 8 px margin on each side: a clip of x 0, width 100 becomes x 8, width 84.
        clip.x += HORIZONTAL_OFFSET;
        clip.width -= HORIZONTAL_OFFSET * 2;
        g.clipRect(clip.x, clip.y, clip.width, clip.height);

        ((KvtbGraphics) g).gText.fillRect(clip.x, clip.y, clip.width, clip.height);

        Rectangle r = ((Component) this).getBounds();

        final int charHeight = 16;
        // Centres one 16 px row vertically, and baseh snaps it down to a row: ascent 12 and height
        // 32 give 12 + 8 = 20, so baseh is 16.
        int shift = g.getFontMetrics().getAscent() + (r.height - charHeight) / 2;

        int basew = KvConstants.H_TEXT_OFFSET;
        int baseh = (shift / charHeight) * charHeight;
        String text = ((KvtTextField) this).getText();
        if (((EComponent) this).hasFocus() && !((KvTextField) this).hasFocusManagement()) {
            g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
            ((KvtbGraphics) g).gText.fillRect(clip.x, clip.y, clip.width, clip.height);
            g.setColor(KvtbConstants.COLOR_FOCUSED_FOREGROUND);

            ((KvtbGraphics) g).gText.drawString(text, (basew / charWidth) * charWidth, (baseh));
        } else if (((KvTextField) this).hasFocusManagement() && m_selection != null) {
            int cropx = 0;
            // crop text if necessary
            if (text.length() * charWidth + KvConstants.H_TEXT_OFFSET > ((Component) this).getSize().width) {
                int posMinSel = text.length();
                int posMaxSel = 0;
                for (int i = 0; i < m_selection.length / 2; i++) {
                    if (posMinSel > m_selection[i * 2])
                        posMinSel = m_selection[i * 2];
                    if (posMaxSel < m_selection[i * 2 + 1])
                        posMaxSel = m_selection[i * 2 + 1];
                }
                // Min. 3 characters left on left side
                if (posMinSel > 3) {
                    while ((text.length() * charWidth + KvConstants.H_TEXT_OFFSET) > (((Component) this).getSize().width
                            - KvConstants.H_TEXT_OFFSET) && posMinSel > 3) {
                        text = text.substring(1);
                        cropx++;
                        posMinSel--;
                        posMaxSel--;

                    }
                }
                // Trailing characters are dropped only while more than three remain after the last
                // selection end.
                while ((text.length() * charWidth + KvConstants.H_TEXT_OFFSET) > ((Component) this).getSize().width
                        && posMaxSel < text.length() - 3) {
                    text = text.substring(0, text.length() - 1);
                }
            }
            // write text
            ((KvtbGraphics) g).gText.drawString(text, (basew / charWidth) * charWidth, (baseh));

            // write selection only if focus is locked
            for (int i = 0; i < m_selection.length / 2; i++) {
                // Indices are shifted by cropx to match the cropped text; each range is filled and
                // redrawn cell-aligned on the text row.
                String pre = text.substring(0, m_selection[i * 2] - cropx);
                String sel = text.substring(m_selection[i * 2] - cropx, m_selection[i * 2 + 1] - cropx);
                int xpos = KvConstants.H_TEXT_OFFSET + pre.length() * charWidth;
                xpos = (xpos / charWidth) * charWidth;
                int selxpos = (xpos / charWidth) * charWidth;
                int selypos = (baseh / charHeight) * charHeight;
                g.setColor(KvtbConstants.COLOR_FOREGROUND);
                ((KvtbGraphics) g).gText.fillRect(xpos, selypos, sel.length() * charWidth, charHeight);
                ((KvtbGraphics) g).gText.drawString(sel, selxpos, selypos);
            }
        } else {
            ((KvtbGraphics) g).gText.drawString(text, (basew / charWidth) * charWidth, (baseh));
        }
        // Colour and clip are put back so painting after this label starts from the caller's
        // state.
        g.setColor(oldColor);
        g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
    }
}
