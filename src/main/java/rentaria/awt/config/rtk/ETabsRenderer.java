/*
 * Paints a row or column of slanted tabs along one edge of a tab strip, hit-tests points against
 * the same tab outlines, and draws the scroll buttons used when the tabs overflow. drawTabs and
 * pickTab build identical polygons from the TabsRenderingState (sizes, start index, alignment), so
 * a shape change in one must be copied to the other or clicks will land on the wrong tab. Colors
 * come from mutable instance fields set through the appearance setters. drawTabScroll delegates to
 * drawScrollbarButton, which hands the button colors to RTKUtils.drawButton. Alignments 2 and 3
 * stack tabs along a side; 0 and 1 lay them out side by side.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.TabsRenderer;
import rentaria.awt.config.TabsRenderingState;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ETabsRenderer implements TabsRenderer {
    //
    // instance data
    //
    Color m_border = SystemColor.windowBorder;
    /**
     * m_backTab fills unselected tabs and m_focusTab the selected one; only drawTabs reads these
     * two.
     */
    Color m_backTab = SystemColor.controlShadow;
    Color m_focusTab = SystemColor.window;
    /**
     * The m_up_*, m_down_* and m_focusBorder colors reach the scroll buttons only, as a
     * fixed-order array passed to RTKUtils.drawButton; drawTabs paints every tab edge in m_border.
     */
    Color m_up_shadow_light = RTKUtils.white;
    Color m_up_shadow_dark = RTKUtils.grey15;
    Color m_down_shadow_dark = RTKUtils.grey60;
    Color m_down_shadow_light = RTKUtils.grey15;
    Color m_up_back = SystemColor.control;
    Color m_down_back = SystemColor.control;
    Color m_focusBorder = RTKUtils.grey45;

    //
    // appearance parameters
    //
    public final void setInactiveTabColor(Color back) { m_backTab = back; }
    public final void setActiveTabColor(Color back) { m_focusTab = back; }
    /**
     * The outline, shadow and focus-mark setters ignore null, so those fields keep their previous
     * color; the tab-fill and back-color setters store null as given.
     */
    public final void setOutlineColor(Color outline) { if (outline != null) {
        m_border = outline; } }
    public final void setShadowUpLightColor(Color upLight) { if (upLight != null) {
        m_up_shadow_light = upLight; } }
    public final void setShadowUpDarkColor(Color upDark) { if (upDark != null) {
        m_up_shadow_dark = upDark; } }
    public final void setShadowDownLightColor(Color downLight) { if (downLight != null) {
        m_down_shadow_light = downLight; } }
    public final void setShadowDownDarkColor(Color downDark) { if (downDark != null) {
        m_down_shadow_dark = downDark; } }
    public final void setBackUpColor(Color upBack) { m_up_back = upBack; }
    public final void setBackDownColor(Color downBack) { m_down_back = downBack; }
    public final void setFocusMarkColor(Color focusBorder) { if (focusBorder != null) {
        m_focusBorder = focusBorder; } }

    public final Color getOutlineColor() { return m_border; }
    public final Color getShadowUpLightColor() { return m_up_shadow_light; }
    public final Color getShadowUpDarkColor() { return m_up_shadow_dark; }
    public final Color getShadowDownLightColor() { return m_down_shadow_light; }
    public final Color getShadowDownDarkColor() { return m_down_shadow_dark; }
    public final Color getBackUpColor() { return m_up_back; }
    public final Color getBackDownColor() { return m_down_back; }
    public final Color getFocusMarkColor() { return m_focusBorder; }
    public final Color getInactiveTabColor() { return m_backTab; }
    public final Color getActiveTabColor() { return m_focusTab; }

    //
    // geometry parameters
    //
    public int getStartInset(int align) { return 2; }
    /**
     * Side alignments (2 and 3) get 9 pixels of extra width and 7 of extra height per tab, and all
     * other alignments get 7 and 8; getStartInset above returns 2 for every alignment.
     */
    public int getTabHExcess(int align) { switch (align) { case 2:case 3: return 9; }
        return 7; }
    public int getTabVExcess(int align) { switch (align) { case 2:case 3: return 7; }
        return 8; }
    /**
     * Scroll width and height both come from the fixed 13-pixel span, so the scroll buttons are
     * square.
     */
    public int getTabScrollWidth(java.awt.Component c) { return getPreferredScrollbarSpan(c); }
    public int getTabScrollHeight(java.awt.Component c) { return getPreferredScrollbarSpan(c); }

    //
    // operations
    //
    public void drawTabScroll(java.awt.Graphics g, Rectangle bounds, long flags, int align, java.awt.Component client) {
        // flags is a local copy, so forcing the vertical bit for alignments 2 and 3 does not
        // change the caller's value.
        switch (align) {
            case 2:
            case 3:
                // side-aligned tabs scroll vertically
                flags |= ALIGN_VERTICAL;
        }
        // The button is painted when both bits of the 0x8000080 mask are set, or when it is not
        // the minus button and PLUS_CAN_SCROLL is set; in every other case nothing is drawn.
        if (((flags & 0x8000080L) == 0x8000080L) ||
            (((flags & SCROLL_BUTTON_MINUS) != SCROLL_BUTTON_MINUS) &&
             ((flags & PLUS_CAN_SCROLL) == PLUS_CAN_SCROLL))) {
            drawScrollbarButton(g, bounds, flags, client);
        }
    }

    //
    // utilities
    //
    public java.awt.Color getTabContentColor(boolean enabled) 
        { return (RTKUtils.black); }

    /**
     * Paints tabs from the start index until they run past the visible view length, and returns
     * one content rectangle per tab index. Entries before the start index or past the visible end
     * stay null, so callers must check for null.
     */
    public java.awt.Rectangle[] drawTabs(java.awt.Graphics g, java.awt.Rectangle bounds, TabsRenderingState state, long flags, java.awt.Component client) {
        java.awt.Dimension[] tabSizes = state.getTabSizes();
        int tabCount = state.getTabCount();
        int startIdx = state.getStartIndex();
        int selectedIdx = state.getSelectedIndex();
        int align = state.getAlignment();
        int view = state.getViewSize();
        int i;

        // Sized to the full tab count so that result indices match tab indices.
        Rectangle res[] = new Rectangle[tabCount];

        // One polygon is reused for every tab; npoints is reset to 0 before each outline instead
        // of allocating a new polygon.
        java.awt.Polygon work = new java.awt.Polygon();
        if ((align == 2) || (align == 3)) {
            //
            // drawing horizontally oriented tabs
            //
            java.awt.Color lightEdge = null;
            java.awt.Color darkEdge = null;
            java.awt.Color mainEdge = null;
            java.awt.Color slantEdge = null;
            int edgeX = 0;
            int offset = 0;
            int baseX = 0;
            int tabX = 0;
            int tabX2 = 0;
            int topY = 0;
            // For alignment 2 the base edge is the right border of bounds and tabs extend left to
            // bounds.x + 5; alignment 3 mirrors this, with the base edge on the left and tabs
            // reaching bounds.width - 6. Every edge color resolves to m_border.
            if (align == 2) {
                lightEdge = m_border;
                darkEdge = m_border;
                mainEdge = m_border;
                slantEdge = m_border;

                edgeX = bounds.x + bounds.width - 1;
                offset = - 3;
                baseX = bounds.x + 5;
                tabX = baseX;
            } else {
                lightEdge = m_border;
                darkEdge = m_border;
                mainEdge = m_border;
                slantEdge = m_border;

                edgeX = bounds.x;
                offset = 3;
                baseX = bounds.x + bounds.width - 6;
                tabX = bounds.x;
            }
            // Tabs are laid out only within view pixels from the top even when bounds is taller,
            // and the clip set below enforces the same limit.
            int topBound = bounds.y + view - 1;

            g.setColor(darkEdge);
            // A short base-edge stub covers the 2-pixel gap above the first tab.
            g.drawLine(edgeX, bounds.y, edgeX, bounds.y + 2);
            topY = bounds.y + 2;
            int selectedBottom = -1;
            tabX2 = baseX;
            g.setClip(bounds.x, bounds.y, bounds.width, view);
            for (i = startIdx; (i < tabCount) && (topY <= topBound); ++i) {
                if (i == selectedIdx) {
                    g.setColor(m_focusTab);
                } else {
                    g.setColor(m_backTab);
                }
                work.npoints = 0;
                // For a tab of height 20 at topY, the outline has its square corner at topY, an
                // outer side down to topY + 22, and a slant back to the base edge at topY + 20 + 1
                // + 11 = topY + 32.
                work.addPoint(edgeX, topY);
                work.addPoint(tabX2, topY);
                work.addPoint(tabX2, topY + tabSizes[i].height + 2);
                work.addPoint(edgeX, topY + tabSizes[i].height + 1 + ((tabSizes[i].height + 2) / 2));
                g.fillPolygon(work);

                // The selected tab outlines its top, outer side and slant but draws no base edge,
                // so it reads as joined to the panel. Tabs before it draw their own base edge, and
                // tabs after it are covered by the line drawn after the loop.
                if (i == selectedIdx) {
                    g.setColor(mainEdge);
                    g.drawLine(edgeX, topY, tabX2, topY);
                    g.setColor(lightEdge);
                    g.drawLine(tabX2, topY, tabX2, topY + tabSizes[i].height + 2);
                    g.setColor(slantEdge);
                    g.drawLine(tabX2, topY + tabSizes[i].height + 2, edgeX, topY + tabSizes[i].height + 1 + ((tabSizes[i].height + 2) / 2));
                } else {
                    if (i < selectedIdx) {
                        // draw the base edge
                        g.setColor(darkEdge);
                        g.drawLine(edgeX, topY + tabSizes[i].height + 1 + ((tabSizes[i].height + 2) / 2), edgeX, topY);
                    }
                }
                // tabX2 always equals baseX here, so the content box sits 2 pixels inside tabX and
                // topY and matches the tab's measured size.
                res[i] = new Rectangle(tabX + (tabX2 - baseX) + 2, topY + 2, tabSizes[i].width, tabSizes[i].height);
                // The advance is height + 2 plus half of height + 2; for height 20 that is 22 + 11
                // = 33, one pixel below where this tab's slant meets the base edge.
                topY += tabSizes[i].height + 2 + ((tabSizes[i].height + 2) / 2);

                if (i == selectedIdx) {
                    // Records where the selected tab ended so that the closing base line starts
                    // there.
                    selectedBottom = topY;
                }
            }
            // The clip is widened back to the full bounds so that the base line can extend past
            // the view into the rest of the strip.
            g.setClip(bounds);
            if (selectedBottom >= 0) {
                // topY never decreases, so when the selected tab was drawn this picks its bottom;
                // otherwise the line starts after the last drawn tab.
                topY = Math.min(selectedBottom, topY);
            }
            // The closing base edge runs to the bottom of bounds, not just to the end of the view.
            topBound = bounds.y + bounds.height - 1;
            if (topY < topBound) {
                g.setColor(darkEdge);
                g.drawLine(edgeX, topY, edgeX, topBound);
            }
        } else {
            if ((align == 0) || (align == 1)) {
                //
                // drawing vertically oriented tabs
                //
                java.awt.Color lightEdge = null;
                java.awt.Color darkEdge = null;
                java.awt.Color mainEdge = null;
                java.awt.Color slantEdge = null;
                int edgeY = 0;
                int offset = 0;
                int baseY = 0;
                int tabY = 0;
                int tabY2 = 0;
                int tabHeight = 0;
                int leftX = 0;
                // The same scheme turned sideways: for alignment 0 the base edge is the bottom of
                // bounds and tabs rise to bounds.y + 5, while alignment 1 puts the base edge at
                // the top. tabHeight is the content height shared by all tabs; for alignment 0 it
                // is bounds.height - 10, which is 30 for a 40-pixel strip.
                if (align == 0) {
                    lightEdge = m_border;
                    darkEdge = m_border;
                    mainEdge = m_border;
                    slantEdge = m_border;

                    edgeY = bounds.y + bounds.height - 1;
                    offset = - 3;
                    baseY = bounds.y + 5;
                    tabHeight = edgeY - baseY - 4;
                    tabY = baseY;
                } else {
                    lightEdge = m_border;
                    darkEdge = m_border;
                    mainEdge = m_border;
                    slantEdge = m_border;

                    edgeY = bounds.y;
                    baseY = bounds.y + bounds.height - 7;
                    offset = 3;
                    tabHeight = baseY - edgeY - 4;
                    tabY = bounds.y;
                }
                // view limits the horizontal extent, matching the clip set below.
                int rightBound = bounds.x + view - 1;

                g.setColor(darkEdge);
                g.drawLine(bounds.x, edgeY, bounds.x + 2, edgeY);
                leftX = bounds.x + 2;
                int selectedRight = -1;
                tabY2 = baseY;
                g.setClip(bounds.x, bounds.y, view, bounds.height);
                for (i = startIdx; (i < tabCount) && (leftX <= rightBound); ++i) {
                    if (i == selectedIdx) {
                        g.setColor(m_focusTab);
                    } else {
                        g.setColor(m_backTab);
                    }
                    work.npoints = 0;
                    work.addPoint(leftX, edgeY);
                    work.addPoint(leftX, tabY2);
                    work.addPoint(leftX + tabSizes[i].width + 2, tabY2);
                    // For a tab of width 40 and height 20, the outline runs from leftX to leftX +
                    // 42 along the tab's far side, then slants out 11 pixels to leftX + 53 on the
                    // base edge.
                    work.addPoint(leftX + tabSizes[i].width + 2 + ((tabSizes[i].height + 2) / 2), edgeY);
                    g.fillPolygon(work);

                    if (i == selectedIdx) {
                        g.setColor(mainEdge);
                        g.drawLine(leftX, edgeY, leftX, tabY2);
                        g.setColor(lightEdge);
                        g.drawLine(leftX, tabY2, leftX + tabSizes[i].width + 2, tabY2);
                        g.setColor(slantEdge);
                        g.drawLine(leftX + tabSizes[i].width + 2, tabY2, leftX + tabSizes[i].width + 2 + ((tabSizes[i].height + 2) / 2), edgeY);
                    } else {
                        if (i < selectedIdx) {
                            // draw the base edge
                            g.setColor(darkEdge);
                            g.drawLine(leftX + tabSizes[i].width + 1 + ((tabSizes[i].height + 2) / 2), edgeY, leftX, edgeY);
                        }
                    }
                    // The content box uses each tab's own width but the common tabHeight instead
                    // of the tab's own height.
                    res[i] = new Rectangle(leftX + 2, tabY + (tabY2 - baseY) + 2, tabSizes[i].width, tabHeight);
                    // The advance for that tab is 40 + 11 + 2 = 53, so the next tab starts exactly
                    // where this slant meets the base edge.
                    leftX += tabSizes[i].width + ((tabSizes[i].height + 2) / 2) + 2;

                    if (i == selectedIdx) {
                        selectedRight = leftX;
                    }
                }
                g.setClip(bounds);
                if (selectedRight >= 0) {
                    leftX = Math.min(selectedRight, leftX);
                }
                rightBound = bounds.x + bounds.width - 1;
                if (leftX < rightBound) {
                    g.setColor(darkEdge);
                    g.drawLine(leftX, edgeY, rightBound, edgeY);
                }
            }
        }
        return res;
    }


    /**
     * Hit-tests a point against the same slanted outlines that drawTabs paints and returns the
     * first tab index whose polygon contains it. It returns -1 when no polygon matches, including
     * for alignments outside 0 to 3. Here the run of tabs is limited by bounds itself rather than
     * by the state's view size.
     */
    public int pickTab(int x, int y, java.awt.Rectangle bounds, TabsRenderingState state, java.awt.Component client) {
        java.awt.Dimension[] tabSizes = state.getTabSizes();
        int tabCount = state.getTabCount();
        int startIdx = state.getStartIndex();
        int align = state.getAlignment();
        int i;
        int res = -1;

        java.awt.Polygon work = new java.awt.Polygon();
        if ((align == 2) || (align == 3)) {
            //
            // horizontally oriented tabs
            //
            int edgeX = 0;
            int baseX = 0;
            int tabX2 = 0;
            int topY = 0;
            if (align == 2) {
                edgeX = bounds.x + bounds.width - 1;
                baseX = bounds.x + 5;
            } else {
                edgeX = bounds.x;
                baseX = bounds.x + bounds.width - 6;
            }
            int topBound = bounds.y + bounds.height - 1;

            topY = bounds.y + 2;
            tabX2 = baseX;
            // The res < 0 test stops the scan at the first hit, so where neighbouring outlines
            // touch, the earlier tab wins.
            for (i = startIdx; (res < 0) && (i < tabCount) && (topY <= topBound); ++i) {
                work.npoints = 0;
                work.addPoint(edgeX, topY);
                work.addPoint(tabX2, topY);
                work.addPoint(tabX2, topY + tabSizes[i].height + 2);
                work.addPoint(edgeX, topY + tabSizes[i].height + 2 + ((tabSizes[i].height + 2) / 2));

                if (work.contains(x, y)) {
                    res = i;
                }
                topY += tabSizes[i].height + ((tabSizes[i].height + 2) / 2) + 2;
            }
        } else {
            if ((align == 0) || (align == 1)) {
                //
                // vertically oriented tabs
                //
                int edgeY = 0;
                int baseY = 0;
                int tabY2 = 0;
                int leftX = 0;
                if (align == 0) {
                    edgeY = bounds.y + bounds.height - 1;
                    baseY = bounds.y + 5;
                } else {
                    baseY = bounds.y + bounds.height - 6;
                    edgeY = bounds.y;
                }
                int rightBound = bounds.x + bounds.width - 1;

                leftX = bounds.x + 2;
                tabY2 = baseY;
                for (i = startIdx; (res < 0) && (i < tabCount) && (leftX <= rightBound); ++i) {
                    work.npoints = 0;
                    work.addPoint(leftX, edgeY);
                    work.addPoint(leftX, tabY2);
                    work.addPoint(leftX + tabSizes[i].width + 2, tabY2);
                    work.addPoint(leftX + tabSizes[i].width + 2 + ((tabSizes[i].height + 2) / 2), edgeY);

                    if (work.contains(x, y)) {
                        res = i;
                    }
                    leftX += tabSizes[i].width + ((tabSizes[i].height + 2) / 2) + 2;
                }
            }
        }
        return (res);
    }

    /**
     * Draws a bevelled scroll button through RTKUtils.drawButton, using the colors in the fixed
     * order that it reads them, then draws an arrow symbol in black. When both low flag bits are
     * set the button takes the pressed look, and the 0x100 bit selects symbols 0 and 1 instead of
     * 2 and 3.
     */
    public void drawScrollbarButton(java.awt.Graphics g, Rectangle bounds, long flags, java.awt.Component client) {
        java.awt.Color[] keys = {
        m_border, m_up_back, m_up_shadow_light, m_up_shadow_dark,
        m_down_back, m_down_shadow_light, m_down_shadow_dark,
        m_focusBorder};
        // selects the left/up button rather than the right/down one
        boolean leading = (flags & SCROLL_BUTTON_MINUS) == SCROLL_BUTTON_MINUS;
        boolean pressed = (flags & 3L) == 3L;
        boolean horiz = (flags & 0x100L) == 0x100L;
        RTKUtils.drawButton(g, bounds, pressed, false, keys, null);
        g.setColor(RTKUtils.black);
        if (pressed) {
            // A pressed button shifts the symbol one pixel right and down; the translation is
            // undone afterwards so that later painting with this Graphics is not offset.
            g.translate(1, 1);
        }
        if (leading) {
            RTKUtils.drawSym(g, bounds, horiz ? 0 : 2);
        } else {
            // bounds is the caller's rectangle, changed in place, so the one-pixel nudge for the
            // trailing symbol is reverted right after drawing.
            if (horiz) ++bounds.y; else ++bounds.x;
            RTKUtils.drawSym(g, bounds, horiz ? 1 : 3);
            if (horiz) --bounds.y; else --bounds.x;
        }
        if (pressed) {
            g.translate(-1, -1);
        }
    }

    /**
     * A fixed span shared by the scroll width and the scroll height.
     */
    public int getPreferredScrollbarSpan(java.awt.Component client) 
    { return (13); }
}
