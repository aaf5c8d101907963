/*
 * Numeric input item whose component is the nested TvNumField, a KvtNumFieldStd editor that also
 * fills the KvtItemComponentInterface role for this item. The item reaches the component only
 * through casts of m_component, so the enabled flag, the range and the digit format all live on
 * the field. Edits made in the field flow through processEvent into the superclass and come back
 * through setModelValue, which stores the value and calls owner.fireValueChanged. Values pushed
 * from the item go through setItemValue and raise no notification. The field keeps its own focus
 * flag instead of AWT focus, and places its editor from the owner's width and height.
 */
package com.garravan.kemro.kvs.teach.framework.widgets.item;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtNumFieldStd;

import rentaria.awt.config.RenderingToolkit;
import rentaria.awt.config.TextEditorRenderer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvtNumFieldItem extends KvtItem {
    public KvtNumFieldItem(Object defaultValue, boolean readOnly) {
        super(defaultValue, readOnly);
    }

    /**
     * Every cast in this file assumes m_component is a TvNumField, which is also a KvtNumFieldStd,
     * so this factory and those casts must change together.
     */
    protected KvtItemComponentInterface createItemComponent() {
        return new TvNumField(this);
    }

    /**
     * The enabled flag is kept on the component, which checks it before taking focus and before
     * handling any event.
     */
    public boolean isEnabled() {
        return ((TvNumField)m_component).m_enabled;
    }

    public void setEnabled(boolean enabled) {
        ((TvNumField)m_component).m_enabled = enabled;
    }

    public void setRanges(Number min, Number max) {
        ((KvtNumFieldStd)m_component).setMinValue(min);
        ((KvtNumFieldStd)m_component).setMaxValue(max);
    }

    /**
     * A fraction count of 0 or more fixes the decimals exactly, because the minimum and maximum
     * post-comma counts get the same value. For example, setFormat(5, 2) allows up to five digits
     * before the comma and always two after it. The current value is then set again after the
     * limits change. A negative fraction count calls resetFormat and ignores decimalDigits.
     */
    public void setFormat(int decimalDigits, int fractionDigits) {
        if (fractionDigits >= 0) {
            ((KvtNumFieldStd)m_component).setMaxPostComma(fractionDigits);
            ((KvtNumFieldStd)m_component).setMinPostComma(fractionDigits);
            ((KvtNumFieldStd)m_component).setMaxPreComma(decimalDigits);
            ((KvtNumFieldStd)m_component).setValue(((TvNumField)m_component).getValue());
        } else {
            ((KvtNumFieldStd)m_component).resetFormat();
        }
    }

    /**
     * Editor that serves as the item's component and tracks its own focus and enabled state in the
     * fields below.
     */
    protected static class TvNumField extends KvtNumFieldStd implements KvtItemComponentInterface {
        private final KvtNumFieldItem owner;
		protected boolean m_focused;
        protected boolean m_enabled;
        /**
         * Java runs field initializers only after the superclass constructor, so this flag is
         * false, and owner is null, during that constructor. computeEditorLocation falls back to
         * the superclass layout in that window.
         */
        protected boolean initfinished = false;

        protected TvNumField(KvtNumFieldItem owner) {
        	this.owner = owner;
            m_focused = false;
            m_enabled = true;
            initfinished = true;
            setWatermark(null); // remove the default component watermarks

            // right aligned, vertically centered
            setJustification(33);
            
            // The justification 33 set above is 0x20 | 1, which computeEditorLocation reads as
            // vertically centred and placed against the right edge. Without a text field colour
            // constant, the inherited foreground is kept.
            if (KvConstants.TEXT_FIELD_FONT_COL != null) {
                super.setForeground(KvConstants.TEXT_FIELD_FONT_COL);
            }
        }

        /*
         * overwritten to do nothing if "hideText" is true 
         */
        public void drawChars(Graphics g, char[] ad, int offset, int len, Rectangle bounds, Color fgClr, Color bgClr, long flags) {
            // With hideText set, no glyphs are drawn at all. Otherwise the characters go to the
            // TextEditorRenderer of the global rendering toolkit.
            if (!this.hideText) {
                TextEditorRenderer textEditorRenderer = ((RenderingToolkit)KvToolkit.getRenderingToolkit()).getTextEditorRenderer();
                textEditorRenderer.drawChars(g, ad, offset, len, bounds, fgClr, bgClr, flags);
            }
        }

        /**
         * The defaults always apply first. Then bit 1 (right) or bit 2 (centre) replaces x, and
         * bit 0x20 (centre) or 0x10 (bottom) replaces y, all measured against the owner's size.
         * For example, a width of 100, text 40 px wide and bit 2 give x = (100 - 40) / 2 = 30. A
         * height of 24, a font height of 14 and bit 0x20 give y = 5.
         */
        public void computeEditorLocation(int alignment) {
            if (!initfinished) {
                super.computeEditorLocation(alignment);
                return;
            }
            if ((alignment & 0) == 0) {
                editorLocX = KvtItem.H_TEXT_OFFSET_1;
                editorLocY = KvConstants.V_TEXT_OFFSET;
            }
            if ((alignment & 1) == 1) {
                editorLocX = owner.m_width - KvtItem.H_TEXT_OFFSET_1 - fm.stringWidth(getText());
            } else if ((alignment & 2) == 2) {
                editorLocX = ((owner.m_width - fm.stringWidth(getText())) / 2);
            }
            if ((alignment & 0x20) == 0x20) {
                editorLocY = ((owner.m_height - fm.getHeight()) / 2) + 0;
            } else if ((alignment & 0x10) == 0x10) {
                editorLocY = owner.m_height - KvConstants.V_TEXT_OFFSET - fm.getHeight();
            }
            m_editor.setLocation(editorLocX, editorLocY);
        }

        /**
         * This is the path for edits made in the field: the value is stored and the owning item is
         * notified. It always returns true.
         */
        public boolean setModelValue(Object v) {
            super.setModelValue(v);
            owner.fireValueChanged(v);

            return true;
        }
        
        /**
         * This is the path for values pushed from the item: the value is stored without
         * fireValueChanged, so setting it from outside is not reported back as a change.
         */
        public void setItemValue(Object v) {
            super.setModelValue(v);
        }
        

        /**
         * Focus is taken only when the field is visible, focusable, enabled and not already
         * focused. A new key input validator is created each time, so keys are validated only
         * while focused.
         */
        public void assignFocus() {
            if (isVisible() && this.isFocusingEnabled() && m_enabled && !this.hasFocus()) {
                m_focused = true;
                this.keyInputValidator = createKeyInputValidator();
            }
        }

        /**
         * Clears the flag and the validator. If this field holds focus management, it calls
         * restoreValue before releasing it.
         */
        public void removeFocus() {
            m_focused = false;
            keyInputValidator = null;
            if (hasFocusManagement()) {
                this.restoreValue();
                releaseFocusManagement();
            }
        }
        
        public boolean hasFocus() {
            return m_focused;
        }

        public void sendEvent(AWTEvent e) {
            if (this.m_enabled) {
                processEvent(e);
            }
        }

        /**
         * When USER_INPUT_MODE is 1, events reach the field only while it has item focus; in any
         * other mode they all pass. A disabled field drops every event, both here and in
         * sendEvent.
         */
        protected void processEvent(AWTEvent e) {
            if (m_enabled) {
                if (KvConstants.USER_INPUT_MODE == 1) {
                    if (hasFocus()) {
                        super.processEvent(e);
                        repaint(e.getSource());
                    }
                } else {
                    super.processEvent(e);
                    repaint(e.getSource());
                }
            }
        }

        /**
         * Repaints the event's source when it is an AWT Component; other sources are ignored.
         */
        public void repaint(Object src) {
            if (src instanceof Component) {
                ((Component)src).repaint();
            }
        }

        /**
         * The screen position is the owner's screen location plus its offset within it, sized by
         * the owner's width and height.
         */
        public Rectangle getComponentBounds() {
            return new Rectangle(owner.m_screenLocationX + owner.m_x, owner.m_screenLocationY + owner.m_y, owner.m_width, owner.m_height);
        }

        /**
         * Keeps the component's bounds and the owner's bounds in step. It then recomputes the
         * editor position, which is derived from owner.m_width and owner.m_height.
         */
        public void setBounds(Rectangle rect) {
            super.setBounds(rect);
            owner.setBounds(rect.x, rect.y, rect.width, rect.height);
            computeEditorLocation(this.alignment);
        }

        public void setComponentSelected(boolean selected) {
            this.setSelected(selected);
        }
    }
}
