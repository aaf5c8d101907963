/*
 * Scrollbar with a fixed preferred size chosen by m_dir and a block increment that depends on
 * m_dir and on whether the panel's view scrolls itself. It adds an extra render flag while the
 * owning panel reports componentHasFocus.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll;

import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;

import java.awt.Dimension;

public class KvtbScrollbar extends KvScrollbar {
    /**
     * May be null; getRenderFlags checks before asking it about focus.
     */
    private KvtbScrollPanel m_parent;
    private boolean isScrollControl = false;

    public KvtbScrollbar(int dir, int val, int visible, int min,
                         int max, int uinc, int binc,
                         KvtbScrollPanel parent) {
        super(dir, val, visible, min, max, uinc, binc);
        m_parent = parent;
    }

    public KvtbScrollbar(int dir, int val, int visible, int min,
                         int max, KvtbScrollPanel parent) {
        super(dir, val, visible, min, max);
        m_parent = parent;
    }

    public KvtbScrollbar(int dir, KvtbScrollPanel parent) {
        super(dir);
        m_parent = parent;
    }

    public KvtbScrollbar(KvtbScrollPanel parent) {
        super();
        m_parent = parent;
    }

    protected long getRenderFlags() {
        long ret = super.getRenderFlags();
        if (m_parent != null && m_parent.componentHasFocus()) {
            // This bit is added only while the parent reports componentHasFocus, and the inherited
            // flags are kept.
            ret |= 0x100000000L;
        }
        return ret;
    }

    public Dimension getPreferredSize() {
        if (m_dir == 1) {
            return new Dimension(8, 31);
        } else {
            return new Dimension(16, 15);
        }
    }

    /**
     * Set by KvtbScrollPanel.checkView on construction.
     */
    protected void isScrollControlled(boolean b) {
        this.isScrollControl = b;
    }

    public int getBlockIncrement() {
        // A KvScrollingControl view steps by 1; otherwise the step is one cell, 16 when m_dir is 1
        // and 8 otherwise.
        if (isScrollControl) {
            return 1;
        } else {
            if (m_dir == 1) {
                return 16;
            } else {
                return 8;
            }
        }
    }
}
