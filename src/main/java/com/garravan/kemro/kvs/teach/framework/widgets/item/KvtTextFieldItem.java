/*
 * Text input item whose component is the nested TvTextField, a KvtTextFieldStd editor that also
 * fills the KvtItemComponentInterface role for this item. The enabled flag is kept on the field
 * through casts of m_component. Edits made in the field pass through processEvent and return
 * through setModelValue, which notifies the owner. Values set by the item use setItemValue and
 * raise no notification. Focus is a plain flag, with no validator and no focus management
 * handling. The editor position is computed from the owner's size and set again before each paint.
 */
package com.garravan.kemro.kvs.teach.framework.widgets.item;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtTextFieldStd;

import rentaria.awt.config.RenderingToolkit;
import rentaria.awt.config.TextEditorRenderer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Text field item.
 * 
 */
public class KvtTextFieldItem extends KvtItem {
    public KvtTextFieldItem(Object defaultValue, boolean readOnly) {
        super(defaultValue, readOnly);
    }

    /**
     * The casts in isEnabled and setEnabled depend on this factory returning a TvTextField.
     */
    protected KvtItemComponentInterface createItemComponent() {
        return new TvTextField(this);
    }

    public boolean isEnabled() {
        return ((TvTextField)m_component).m_enabled;
    }

    public void setEnabled(boolean enabled) {
        ((TvTextField)m_component).m_enabled = enabled;
    }

    /**
     * Editor that serves as the item's component. Unlike the numeric field, it sets no
     * justification of its own.
     */
    protected static class TvTextField extends KvtTextFieldStd implements KvtItemComponentInterface {
        private final KvtTextFieldItem owner;
		protected boolean m_focused;
        protected boolean m_enabled;
        /**
         * This stays false while the superclass constructor runs, because field initializers come
         * later, so layout calls made then use the superclass layout.
         */
        protected boolean initfinished = false;
        
        protected TvTextField(KvtTextFieldItem owner) {
        	this.owner = owner;
            m_focused = false;
            m_enabled = true;
            initfinished = true;
            setWatermark(null); // remove the default component watermarks
          
            // Without a text field colour constant, the inherited foreground is kept.
            if(KvConstants.TEXT_FIELD_FONT_COL!=null){
                super.setForeground(KvConstants.TEXT_FIELD_FONT_COL);
            }
          
        }
        /**
         * With hideText set, nothing is drawn; otherwise the global toolkit's TextEditorRenderer
         * draws the characters.
         */
        public void drawChars(Graphics g, char[] ad, int offset, int len, Rectangle bounds, Color fgClr, Color bgClr, long flags) {
            if (!this.hideText) {
                TextEditorRenderer textEditorRenderer = ((RenderingToolkit)KvToolkit.getRenderingToolkit()).getTextEditorRenderer();
                textEditorRenderer.drawChars(g, ad, offset, len, bounds, fgClr, bgClr, flags);
            }
        }

        /**
         * Layout is skipped until the font metrics and the editor exist. Otherwise the rule is the
         * same as in the numeric field. For example, with a height of 30, a font height of 16 and
         * bit 0x20, y = (30 - 16) / 2 = 7.
         */
        public void computeEditorLocation(int alignment) {
            if (!initfinished) {
                super.computeEditorLocation(alignment);
                return;
            }
            if (fm == null || m_editor == null) return;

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
         * The value is stored without fireValueChanged, so values coming from the item are not
         * reported back.
         */
        public void setItemValue(Object uiValue) {
            super.setModelValue(uiValue);
        }
        
        /*
         * sets the given object as the new model value and notifies the item
         */
        public boolean setModelValue(Object modelValue) {
            // Always returns true after notifying the owner.
            super.setModelValue(modelValue);
            owner.fireValueChanged(modelValue);
          
            return true;
        }
      
        /*
         * events are only processed while the item is enabled
         */
        public void sendEvent(AWTEvent e) {
        	if (this.m_enabled) {
                processEvent(e);
            }
        }
        
        /**
         * With USER_INPUT_MODE equal to 1, the field takes events only while focused; in other
         * modes it takes them all. A disabled field drops them.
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

        public void repaint(Object src) {
            if (src instanceof Component) {
                ((Component)src).repaint();
            }
        }

        /**
         * The bounds are the owner's screen location plus its offset, using the owner's size.
         */
        public Rectangle getComponentBounds() {
            return new Rectangle(owner.m_screenLocationX + owner.m_x, owner.m_screenLocationY + owner.m_y, owner.m_width, owner.m_height);
        }

        /**
         * The editor position depends on the owner's size, so it is recomputed after both bounds
         * are set.
         */
        public void setBounds(Rectangle rect) {
            super.setBounds(rect);
            owner.setBounds(rect.x, rect.y, rect.width, rect.height);
            computeEditorLocation(this.alignment);
        }

        //re-position the editor before painting
        public void paint(Graphics g) {
            // Applies the coordinates stored by the last computeEditorLocation call.
            m_editor.setLocation(editorLocX, editorLocY);
            super.paint(g);
        }

        //activate the focus mechanism on this item
        public void assignFocus() {
            // Unlike the numeric field, no key validator is created here.
            if (isVisible() && this.isFocusingEnabled() && m_enabled && !this.hasFocus()) {
                m_focused = true;
            }
        }

        //clear from focus
        public void removeFocus() {
            // Only the flag is cleared; any focus management held is left unchanged.
            if(hasFocus()){
            	m_focused = false;
            }
        }
        
        
        public boolean hasFocus() {
            return m_focused;
        }

        public void setComponentSelected(boolean selected) {
            this.setSelected(selected);
        }
    }
}
