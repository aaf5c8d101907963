/*
 * Read-only view of an ETabSelector's alignment, tab sizes, tab count, first visible and selected
 * tab for TabsRenderingState users; each getter reads the selector live.
 */
package rentaria.awt;

import rentaria.awt.config.TabsRenderingState;

import java.awt.Dimension;

final class TabRendererState
    implements TabsRenderingState {
    /**
     * The only value held here; it is not set in this class and is read by getViewSize.
     */
    int viewsize;
    ETabSelector m_context;

    TabRendererState(ETabSelector tabsel) {
        m_context = tabsel;
    }

    public int getAlignment() {
        return m_context.m_align;
    }

    public int getViewSize() {
        return viewsize;
    }

    public Dimension[] getTabSizes() {
        return m_context.m_tabSizes;
    }

    public int getTabCount() {
        return m_context.m_numTabs;
    }

    public int getStartIndex() {
        return m_context.m_firstVisTab;
    }

    public int getSelectedIndex() {
        return m_context.m_selectedTab;
    }
}
