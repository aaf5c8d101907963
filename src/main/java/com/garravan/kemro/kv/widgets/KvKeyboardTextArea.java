package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.widgets.scroll.KvScrollButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * <b>Enhancements to java.awt.TextArea for the KeNet KeyboardTextArea.</b>
 * 
 */
public class KvKeyboardTextArea extends KvTextArea {

    /**
     * showCaret runs last, after focusing and key events are enabled.
     */
    public KvKeyboardTextArea() {
        setFocusingEnabled(true);
        enableKeyEvents();
        showCaret();
    }

    /**
     * Assign focus management

     */
    public boolean assignFocusManagement() {
        // All four focus-management methods return constants: this area never takes focus
        // management and always reports it as disabled.
        return false;
    }

    /**
     * Release assigned focus management

     */
    public boolean releaseFocusManagement() {
        return false;
    }

    /**
     * Has focus management

     */
    public boolean hasFocusManagement() {
        return false;
    }

    /**
     * is focus management disabled

     */
    public boolean isFocusManagementDisabled() {
        return true;

    }

    /**
     * Initializes this text area for the needs of a keyboard target.
     */
    public void showCaret() {
        // Clears the text editor renderer and repaints, so the change shows at once.
        setTextEditorRenderer(null);
        repaint();
    }

    /**
     * Processes key events for this component.
     * 
     * @param e
     *            the KeyEvent being fired
     */
    public void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        if (!e.isConsumed()) {
            // Only typed keys that the superclass left unconsumed trigger a relayout. The
            // grandparent is revalidated so the enclosing layout picks up the new size, so the
            // area must have a parent and a grandparent.
            if (e.getID() == KeyEvent.KEY_TYPED) {
                this.invalidate();
                this.getParent().getParent().validate();
            }
        }
    }

    /**
     * Returns KvScrollPanel which contains a this Component.
     * 
     * @return scrollPanel
     */
    public KvScrollPanel getScrollPanel() {
        // Created once; later calls return the same panel.
        if (m_scrollPanel == null) {
            m_scrollPanel = new KeyboardTextAreaScrollpanel(this, this);
        }
        return m_scrollPanel;
    }

    /**
     * Returns KvScrollPanel which contains a this Component.
     * 
     * @param newAlign
     *            alignment of scrollbuttons
     * 
     * @return scrollPanel
     */
    public KvScrollPanel getScrollPanel(Object newAlign) {
        // The alignment is used only on the first call. Once the panel exists, newAlign is
        // ignored.
        if (m_scrollPanel == null) {
            m_scrollPanel = new KeyboardTextAreaScrollpanel(this, this, newAlign);
        }
        return m_scrollPanel;
    }

    /**
     * Special ScrollPanel for keyboard-TextArea.
     */
    private static class KeyboardTextAreaScrollpanel extends KvScrollPanel {
        /** for readability: access to the outer class */
        private final KvKeyboardTextArea textArea;

        private KeyboardTextAreaScrollpanel(KvKeyboardTextArea textArea, Component component) {
            // Scroll buttons default to the bottom.
            this(textArea, component, BorderLayout.SOUTH);
        }

        private KeyboardTextAreaScrollpanel(KvKeyboardTextArea textArea, Component component, Object align) {
            super(component, align, true);
            this.textArea = textArea;
        }

        /**
         * Creates a new disfocussing ScrollButton.
         */
        protected KvScrollButton createScrollButton(int direction) {
            // Focusing is disabled so that pressing a scroll button does not take focus from the
            // text area.
            KvScrollButton button = new KvScrollButton(direction);
            button.setFocusingEnabled(false);
            return button;
        }
    }
}
