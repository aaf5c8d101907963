/*
 * Scroll panel that builds KvtbScrollbar and KvtbScrollButton parts, rounds its sizes and insets
 * to an 8 by 16 character grid, and controls which panel's scrollbars can be selected. Static
 * state lets a caller arm setFirstAsMaskRenderer so the next panel built by the single-view
 * constructor records itself as firstMaskScroller and enables its scrollbars;
 * resetFirsMaskRenderer hands that panel back and clears it. Each constructor calls checkView,
 * which tells both scrollbars whether the view is a KvScrollingControl, changing their block
 * increment. Key events switch the current mask's scroll pane's scrollbars opposite to this
 * panel's managingFocus.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.scroll.KvScrollButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;
import com.garravan.kemro.kv.widgets.scroll.KvScrollingControl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;

public class KvtbScrollPanel extends KvScrollPanel {

    /**
     * Shared by all panels and one-shot: the first constructor that acts on it clears it again.
     */
    static boolean setFirstAsMaskRenderer = false;
    static KvtbScrollPanel firstMaskScroller = null;

    public static void setFirstAsMaskRenderer() {
        setFirstAsMaskRenderer = true;
    }

    /**
     * Returns the recorded panel, or null if none was built while armed, and clears both statics.
     */
    public static KvtbScrollPanel resetFirsMaskRenderer() {
        setFirstAsMaskRenderer = false;
        KvtbScrollPanel help = firstMaskScroller;
        firstMaskScroller = null;
        return help;
    }

    public KvtbScrollPanel(Component view) {
        super(view);
        if(setFirstAsMaskRenderer){
            firstMaskScroller = this;
            setToScroller(getVScrollbar(), true);
            setToScroller(getHScrollbar(), true);
            // Cleared so only the first panel created after arming is recorded.
            setFirstAsMaskRenderer = false;
        }
        checkView();
    }

    /**
     * The casts rely on createScrollbar producing KvtbScrollbar instances; any other scrollbar
     * type here throws ClassCastException.
     */
    private void checkView() {
        boolean b = getView() instanceof KvScrollingControl;
        ((KvtbScrollbar) getVScrollbar()).isScrollControlled(b);
        ((KvtbScrollbar) getHScrollbar()).isScrollControlled(b);
    }

    public KvtbScrollPanel(boolean isMaskScroller, Component view){
        super(view);
        if(isMaskScroller){
            firstMaskScroller = this;
            setToScroller(getVScrollbar(), true);
            setToScroller(getHScrollbar(), true);
        }
        // Cleared whatever isMaskScroller is, so an armed flag is not carried into the next panel.
        setFirstAsMaskRenderer = false;
        checkView();
    }

    public KvtbScrollPanel(Component view, boolean scrollHorizontal) {
        super(view, scrollHorizontal);
        checkView();

    }

    public KvtbScrollPanel(Component view, Object orientation) {
        super(view, orientation);
        checkView();
    }

    public KvtbScrollPanel(Component view, Object orientation, boolean scrollHorizontal) {
        super(view, orientation, scrollHorizontal);
        checkView();
    }

    @Override
    protected KvScrollbar createScrollbar(int dir) {
        return new KvtbScrollbar(dir, this);
    }

    @Override
    protected KvScrollButton createScrollButton(int type) {
        return new KvtbScrollButton(type);
    }

    /**
     * True only when the view manages focus itself and this panel does not hold focus;
     * KvtbScrollbar uses it to add a render flag.
     */
    protected boolean componentHasFocus() {
        if (m_view instanceof KvFocusManagedInterface) {
            return !hasFocus() && ((KvFocusManagedInterface) m_view).hasFocusManagement();
        }
        return false;
    }

    public void setIsMaskScroller(boolean b) {
        setToScroller(getVScrollbar(), b);
        setToScroller(getHScrollbar(), b);
    }

    public void processKeyEvent(KeyEvent event) {
        super.processKeyEvent(event);
        KvMask mask = KvFrame.getInstance().getCurrentMask();
        KvScrollPanel panel = mask.getScrollPane();

        // set ScrollEnable to other scroller
        if (panel instanceof KvtbScrollPanel && panel != this) {
            setToScroller(panel.getVScrollbar(), !managingFocus);
            setToScroller(panel.getHScrollbar(), !managingFocus);
        }


    }

    private void setToScroller(KvScrollbar scroller, boolean value) {
        if (scroller != null) {
            scroller.setScrollbarSelectable(value);
            scroller.setScrollThumbScrollable(value);
            // Invalidate and repaint so the changed selectability shows at once.
            scroller.invalidate();
            scroller.repaint();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        int width = 8;
        int height = 16;
        Dimension dim = super.getPreferredSize();
        // Rounds down, then adds one cell even on exact multiples: 100 by 40 becomes 104 by 48,
        // and 96 becomes 104.
        dim.width = ((dim.width / width) * width) + width;
        dim.height = ((dim.height / height) * height) + height;
        return dim;
    }

    @Override
    public Dimension getPreferredButtonPanelSize() {
        int width = 8;
        int height = 16;
        Dimension dim = super.getPreferredButtonPanelSize();
        dim.width = (dim.width / width) * width;
        dim.height = (dim.height / height) * height;
        return dim;
    }

    @Override
    public Dimension getViewPortSize() {
        int width = 8;
        int height = 16;
        Dimension dim = super.getViewPortSize();
        // Rounds down to whole cells, for example 50 by 70 becomes 48 by 64.
        dim.width = (dim.width / width) * width;
        dim.height = (dim.height / height) * height;
        return dim;
    }

    @Override
    public Insets getInsets() {
        int width = 8;
        int height = 16;
        Insets insets = super.getInsets();
        // Insets round down, so an inset under one cell becomes 0: left 5 gives 0.
        insets.left = (insets.left / width) * width;
        insets.right = (insets.right / width) * width;
        insets.bottom = (insets.bottom / height) * height;
        insets.top = (insets.top / height) * height;
        return insets;
    }
}
