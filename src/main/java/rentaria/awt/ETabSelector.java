/*
 * A tab strip that keeps an ordered list of tab keys and draws them through a TabsRenderer,
 * letting the user pick a tab by pressing on it or by stepping with two scroll buttons. Keys and
 * their cached preferred sizes live in parallel growable arrays; sizes are measured lazily by
 * checkTabSizes from the Items the DataRenderer returns, and are dropped on invalidate or when the
 * data renderer changes. setBounds measures the tabs and then calls verifySize, which decides
 * whether the tabs overflow and places the minus and plus boxes; revealTab, paint and the mouse
 * handlers all depend on those boxes. Selection changes made by setSelectedTab, tab picks and
 * scroll-button releases notify listeners through fireActionEvent. Alignment 2 or 3 lays tabs out
 * along the height; any other value lays them out along the width.
 */
package rentaria.awt;

import com.sun.awt.PositionalInputPreferred;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;
import rentaria.awt.config.TabsConsts;
import rentaria.awt.config.TabsRenderer;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.DefaultDataRenderer;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;


    /**
     * A class which works similar to the
     * tabbed folder label selectors
     *
     */
public class ETabSelector extends EComponent implements TabsConsts,
                                         PositionalInputPreferred {
    /**
     * Bit flags held in m_pressed: P_MINUS or P_PLUS records which scroll button a press began on,
     * and P_PRESSED is added only while the pointer is still inside that button's box.
     */
    static final int P_NONE   = 0x00;
    static final int P_MINUS  = 0x01;
    static final int P_PLUS   = 0x02;
    static final int P_PRESSED = 0x8000;
    /**
     * Chain built by AWTEventMulticaster; null while no listener is registered.
     */
    ActionListener m_actionListener;
    /**
     * Count of used slots in m_tabKeys and m_tabSizes; both arrays are usually longer, since they
     * grow four slots at a time.
     */
    int            m_numTabs;
    Object []      m_tabKeys;
    /**
     * Turns each tab key into the Item that measures and draws that tab.
     */
    DataRenderer   m_data2item;
    /**
     * Index into m_tabKeys of the selected tab; the scroll buttons step this value by one.
     */
    int            m_selectedTab;
    /**
     * Index of the first tab drawn at the leading edge while scrolling; verifySize resets it to 0
     * whenever all tabs fit.
     */
    int            m_firstVisTab;
    /**
     * Set by verifySize when the summed tab lengths exceed the component's width (or height, for
     * alignment 2 or 3).
     */
    boolean        m_scroll;
    /**
     * Scroll button areas; the minus box's leading coordinate less 4 serves as the visible length
     * of the tab area in paint, revealTab and mousePressed.
     */
    Rectangle      m_minusBox;
    Rectangle      m_plusBox;
    int            m_pressed;
    /**
     * Preferred size per tab, null until checkTabSizes measures it; slot i always belongs to the
     * key in m_tabKeys[i].
     */
    Dimension []   m_tabSizes;
    int            m_align;
    // used by tab renderer
    //
    transient TabRendererState   m_trstate;
    /**
     * Hover flag; getRenderFlags adds bit 1 while it is set.
     */
    transient boolean            m_mouseover = false;
    /**
     * True between press and release; paint adds bit 2 to the tab flags while it is set.
     */
    transient boolean            m_mousepressed = false;
    /**
     * Explicitly set renderer; while null, getTabsRenderer asks the rendering toolkit on every
     * call.
     */
    private   TabsRenderer       m_tabsrenderer;

   /**
    * Construct an Tabs Selector.
    */
    public ETabSelector() { this(0); }

    /**
     * Unlike setAlignment, this constructor stores align without clamping it to 0..3.
     */
    public ETabSelector(int align) {
        m_numTabs     = 0;
        m_tabKeys     = new Object[4];
        m_tabSizes    = new Dimension[4];
        m_data2item   = new DefaultDataRenderer();
        m_trstate     = new TabRendererState(this);
        m_selectedTab = 0;
        m_firstVisTab = 0;
        m_scroll      = false;
        m_minusBox    = new Rectangle(0, 0, 0, 0);
        m_plusBox     = new Rectangle(0, 0, 0, 0);
        m_pressed     = P_NONE;
        m_align       = align;
        // Enabling these masks lets processEvent receive mouse and motion events even when no
        // mouse listener is registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                     AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /**
     * Set the tabs renderer.
     */
    public final void setTabsRenderer(TabsRenderer renderer) {
        // Only the reference changes; cached tab sizes are kept and no repaint is requested.
        if (m_tabsrenderer != renderer) {
            m_tabsrenderer = renderer;
        }
    }

    /**
     * Get the tabs renderer.
     */
    public final TabsRenderer getTabsRenderer() {
        // The toolkit's renderer is fetched again on each call and never stored in m_tabsrenderer.
        TabsRenderer renderer = m_tabsrenderer;
        if (renderer == null) {
            renderer = KEConfig.getRenderingToolkit()
                               .getTabsRenderer();
        }
        return renderer;
    }

    /**
     * Set the tabs orientation; values outside 0..3 fall back to 0.
     */
    public void setAlignment(int align) {
        // For example, 5 or -1 becomes 0; no repaint happens and cached sizes are kept.
        if (align < 0 || align > 3) {
            align = 0;
        }

        if (align != m_align) {
            m_align = align;
        }
    }

    /**
     * Get the tabs orientation.
     */
    public int getAlignment() { return m_align; }

   /**
    * Get the number of tabs that are created in this Tabbed list..
    */
    public int getTabCount() {
        return m_numTabs;
    }

   /**
    * Retruns the key at a given index.
    *
    * @param i Index of the key to retrieve
    */
    public Object getTabAt(int i) {
        // Out-of-range indexes yield null instead of throwing.
        if (i >= 0 && i < m_numTabs) {
            return m_tabKeys[i];
        } else {
            return null;
        }
    }

   /**
    * Retruns the index of a given key.
    *
    * @param key Key to look up
    */
    public int getIndexOfTab(Object key) {
        // Uses key.equals, so key must be non-null (removeTab checks this first); with duplicate
        // keys the lowest index wins.
        for (int i = 0; i < m_numTabs; i++) {
            if (key.equals(m_tabKeys[i])) {
               return i;
            }
        }
        return -1;
    }

   /**
    * Removes a tabs by the given index.
    *
    * @param i Index of the key to remove
    */
    public boolean removeTabAt(int i) {
       // Later keys and sizes shift one slot left; with 4 tabs, removing index 1 copies slots 2..3
       // into 1..2.
       if (i >= 0 && i < m_numTabs) {
           if (i < m_numTabs - 1) {
               System.arraycopy(m_tabKeys, i + 1, m_tabKeys, i,
                                m_numTabs - i - 1);
               System.arraycopy(m_tabSizes, i + 1, m_tabSizes, i,
                                m_numTabs - i - 1);
           } else {
               // Removing the last tab clears its slot so the array no longer references it.
               m_tabKeys[m_numTabs - 1] = null;
               m_tabSizes[m_numTabs - 1] = null;
           }
           m_numTabs--;
           // Keeps a valid index: with selection 2, removing tab 1 moves it to 1, the same key;
           // with selection 3 of 4, removing tab 3 gives 2. Removing the selected middle tab
           // leaves the index unchanged, so the following tab becomes selected. Index 0 never
           // moves. No event is fired.
           if (m_selectedTab > 0 && (m_selectedTab > i || m_selectedTab >= m_numTabs)) {
               m_selectedTab--;
           }
           return true;
       } else {
           return false;
       }
    }

   /**
    * Removes a tabs by the given key.
    *
    * @param key An Object to be removed
    */
    public boolean removeTab(Object key) {
        if (key != null) {
            int idx = getIndexOfTab(key);
            if (idx >= 0) {
               return removeTabAt(idx);
            }
        }
        return false;
    }

   /**
    * Add a tab at a specified position.
    * @param key key to be added
    * @param pos Indext position
    */
    public void insertTab(Object key, int pos ) {
        if( key != null ) {
            // When full, both arrays grow by four slots, for example from 4 to 8, keeping used
            // entries.
            if( m_numTabs >= m_tabKeys.length ) {
               Object []    temp1 = new Object[m_numTabs + 4];
               Dimension [] temp2 = new Dimension[m_numTabs + 4];

               System.arraycopy(m_tabKeys, 0, temp1, 0, m_numTabs);
               System.arraycopy(m_tabSizes, 0, temp2, 0, m_numTabs);
               m_tabKeys = temp1;
               m_tabSizes = temp2;
            }
            // Positions outside 0..count-1, including the -1 passed by addTab, append at the end;
            // otherwise later entries shift one slot right.
            if (pos >= 0 && pos < m_numTabs) {
               System.arraycopy(m_tabKeys, pos, m_tabKeys,
                                pos + 1, m_numTabs - pos);
               System.arraycopy(m_tabSizes, pos, m_tabSizes,
                                pos + 1, m_numTabs - pos);
            } else {
               pos = m_numTabs;
            }

            m_tabKeys[pos]  = key;
            // A null size makes checkTabSizes measure the new tab before its next layout or paint.
            m_tabSizes[pos] = null;
            m_numTabs++;
        }
    }

   /**
    * Add a tab.
    * @param key key to be added
    */
    public void addTab(Object key) {
        insertTab(key, -1);
    }

    /**
     * Returns the selecte tabs key.
     */
    public Object getSelectedTab() {
        return m_tabKeys[m_selectedTab];
    }

   /**
    * Sets the selected tab.
    * @param key key for Selection
    */
    public void setSelectedTab(Object key) {
        int idx = 0;
        // Linear search; keys are never null because insertTab skips null keys.
        while(idx < m_numTabs && !m_tabKeys[idx].equals(key)) {
              idx++;
        }
        // Unknown keys and the already selected tab change nothing. Sizes are measured first
        // because revealTab reads m_tabSizes; then the strip scrolls, repaints and notifies
        // listeners.
        if (idx < m_numTabs && idx != m_selectedTab) {
            m_selectedTab = idx;
            checkTabSizes();
            revealTab(idx, getTabsRenderer());
            repaint();
            fireActionEvent();
        }
    }

   /**
    * Sets a data renderer for this item selector
    *
    * @param data2item Conversion between data objects and render
    *        objects managed by this selectro
    */
    public void setDataRenderer(DataRenderer data2item) {
        // A null or identical renderer is ignored; a new one drops every cached size, because the
        // sizes came from the old renderer's Items.
        if (data2item != null && data2item != m_data2item) {
            m_data2item  = data2item;
            for (int i=0; i < m_numTabs; i++) {
                 m_tabSizes[i] = null;
            }
        }
    }

    //
    // make sure tab sizes have been calculated
    //
    private void checkTabSizes () {
        // Only missing entries are measured, so repeated calls from paint and setBounds are cheap.
        for (int i=0; i < m_numTabs; i++) {
             if (m_tabSizes[i] == null) {
                 Item item = m_data2item.getItemForData(m_tabKeys[i]);
                 m_tabSizes[i] = item.getPreferredSize(this, false);
             }
        }
     }

    //
    // reset tab sizes to null.
    //
    private void clearTabSizes () {
        // Only used slots are cleared; the next checkTabSizes remeasures all of them.
        for (int i=0; i < m_numTabs; i++) {
            m_tabSizes[i] = null;
        }
    }


    //
    // scroll so that tab at index (tidx) is visible.
    //
    private void revealTab(int tidx, TabsRenderer tabsrenderer) {
        // Does nothing unless verifySize has turned scrolling on. The visible length dim ends 4
        // pixels before the minus box. The first loop adds each tab's length plus the renderer's
        // excess from the first visible tab until the running end passes dim, so tab stops at the
        // first tab that does not fully fit. Example: dim 100, inset 0, excess 0, tabs 40 wide,
        // first visible 0: ends 40, 80, 120, so tab is 2.
        if (m_scroll) {
            int dim;
            int start;
            int tab;
            int end;

            switch (m_align) {
                case 2 :
                case 3 :
                    dim = m_minusBox.y - 4;
                    start =  tabsrenderer.getStartInset(m_align);
                    tab   = m_firstVisTab;
                    while (tab < m_numTabs) {
                        start += tabsrenderer.getTabVExcess(m_align)
                                   + m_tabSizes[tab].height;
                        if (start > dim) {
                            break;
                        }
                        tab++;
                    }
                    // now we know where tab starts and how far we're going forward
                    while (tab < tidx) {
                        start += tabsrenderer.getTabVExcess(m_align)
                                     + m_tabSizes[tab].height;
                        tab++;
                    }
                    // Scrolls only when the target lies at or beyond that first overflowing tab.
                    // end is the overflow; leading tabs are dropped one by one until their summed
                    // length exceeds it. Continuing the example with target 2: end 20, dropping
                    // tab 0 gives 40 > 20, so the first visible tab becomes 1.
                    if (start > dim) {
                        if (tidx < 0 || tidx == tab) {
                            end   = start - dim;
                            dim = 0;
                            tab   = m_firstVisTab;
                            while (tab < m_numTabs) {
                                dim += tabsrenderer.getTabVExcess(m_align)
                                           + m_tabSizes[tab].height;
                                m_firstVisTab++;
                                tab  += 1;
                                if (dim > end) {
                                    break;
                                }
                            }
                        }
                    }
                    break;
                default:
                   // Same steps as the vertical case, using widths, the horizontal excess and the
                   // minus box's x coordinate.
                   dim = m_minusBox.x - 4;
                   start =  tabsrenderer.getStartInset(m_align);
                   tab   = m_firstVisTab;
                   while (tab < m_numTabs) {
                       start += tabsrenderer.getTabHExcess(m_align)
                                  + m_tabSizes[tab].width;
                       if (start > dim) {
                           break;
                       }
                       tab++;
                   }
                   // now we know where tab starts and how far we're going forward
                   while (tab < tidx) {
                       start += tabsrenderer.getTabHExcess(m_align)
                                   + m_tabSizes[tab].width;
                       tab++;
                   }
                   if (start > dim) {
                       if (tidx < 0 || tidx == tab) {
                           end   = start - dim;
                           dim = 0;
                           tab   = m_firstVisTab;
                           while (tab < m_numTabs) {
                               dim += tabsrenderer.getTabHExcess(m_align)
                                          + m_tabSizes[tab].width;
                               m_firstVisTab++;
                               tab  += 1;
                               if (dim > end) {
                                   break;
                               }
                          }
                       }
                   }
                   break;
            }
        }
     }

    /**
     * Needs every entry of m_tabSizes filled, so setBounds calls checkTabSizes before this method.
     */
    private void verifySize(int width, int height) {
        TabsRenderer tabsrenderer = getTabsRenderer();
        int x;
        int y;
        int w;
        int h;

        switch (m_align) {
            case 2 :
            case 3 :
                h = tabsrenderer.getStartInset(m_align);
                for (int i=0; i < m_numTabs; i++) {
                    h += tabsrenderer.getTabVExcess(m_align)
                        + m_tabSizes[i].height;
                }
                // Vertical overflow places the two buttons stacked at the bottom, centered across
                // the width.
                m_scroll = (h > height);
                if (m_scroll) {
                    w = tabsrenderer.getTabScrollWidth(this);
                    h = tabsrenderer.getTabScrollHeight(this);
                    // Example: height 200, button height 12 gives y = 200-1-24-6 = 169, the minus
                    // box at 173 and the plus box at 185.
                    y = height - 1 - h - h - 6;
                    x = (width - w) / 2;
                    m_minusBox.setBounds(x, y + 4, w, h);
                    m_plusBox.setBounds(x, y + 4 + h, w, h);
                }
                break;
            default:
                x = tabsrenderer.getStartInset(m_align);
                for (int i=0; i < m_numTabs; i++) {
                    x += tabsrenderer.getTabHExcess(m_align)
                        + m_tabSizes[i].width;
                }
                // Horizontal overflow places the buttons side by side at the right end, centered
                // vertically. Example: width 300, button width 16 gives x = 261, the minus box at
                // 265 and the plus box at 281, leaving 261 pixels for tabs.
                m_scroll = (x > width);
                if (m_scroll) {
                    w = tabsrenderer.getTabScrollWidth(this);
                    h = tabsrenderer.getTabScrollHeight(this);
                    x = width - 1 - w - w - 6;
                    y = (height - h) / 2;
                    m_minusBox.setBounds(x + 4, y, w, h);
                    m_plusBox.setBounds(x + 4 + w, y, w, h);
                }
                break;
        }
        // With everything visible there is nothing to scroll past, so the strip restarts at tab 0.
        if (!m_scroll) {
            m_firstVisTab = 0;
        }
    }

    public void invalidate() {
        super.invalidate();
        // Cached sizes are dropped only if the component is invalid after the superclass call, so
        // the next layout or paint remeasures every tab.
        if (!isValid()) {
            clearTabSizes();
        }
    }

    public void setBounds(int x, int y, int w, int h) {
        // Order matters: tabs are measured, then the overflow test uses the new width and height,
        // before the superclass stores the bounds.
        checkTabSizes();
        verifySize(w, h);
        super.setBounds(x, y, w, h);
    }


   /**
    * Preferred Size of the component.
    */
    public Dimension getPreferredSize() {
        // Horizontal example: widths 30 and 50 with a horizontal excess of 8 give a width of 96,
        // and the height is the tallest tab plus one vertical excess. The start inset is not
        // included.
        Dimension sz = new Dimension(0, 0);
        TabsRenderer tabsrenderer = getTabsRenderer();

        checkTabSizes();
        switch (m_align) {
            case 2 :
            case 3 :
                for (int i=0; i < m_numTabs; i++) {
                     sz.height += tabsrenderer.getTabVExcess(m_align)
                                  + m_tabSizes[i].height;
                     sz.width   = Math.max(sz.width, m_tabSizes[i].width);
                }
                sz.width  += tabsrenderer.getTabHExcess(m_align);
                break;
            default:
        for (int i=0; i < m_numTabs; i++) {
            sz.width += tabsrenderer.getTabHExcess(m_align)
                        + m_tabSizes[i].width;
            sz.height = Math.max(sz.height, m_tabSizes[i].height);
        }
        sz.height += tabsrenderer.getTabVExcess(m_align);
        break;
        }
        return sz;
    }

   /**
    * Paint the component.
    * @param g the graphics to use for painting
    */
    public void paint(Graphics g) {
        super.paint(g);
        // Measures any tab whose size was dropped since the last layout before the renderer draws.
        checkTabSizes();
        TabsRenderer tabsrenderer = getTabsRenderer();
        Rectangle bounds = getBounds();
        int       viewsize;

        // Bounds are made relative to this component, since drawing uses its own coordinate space.
        bounds.x = bounds.y = 0;
        long rflags = getRenderFlags();
        Rectangle oldclip = g.getClipBounds();

        switch (m_align) {
            case 2 :
            case 3 :
                // While scrolling, the tab area stops 4 pixels short of the minus box so tabs do
                // not overlap the buttons.
                if (m_scroll) {
                    viewsize = m_minusBox.y - 4;
                } else {
                    viewsize  = bounds.height;
                }
                break;
            default:
            if (m_scroll) {
                viewsize = m_minusBox.x - 4;
            } else {
                viewsize  = bounds.width;
            }
            break;
        }
        // The renderer reads the visible length from this shared state when laying out the tabs.
        m_trstate.viewsize = viewsize;
        long tabflags = rflags;
        if (m_mousepressed) {
            // Bit 2 marks the pressed state for the renderer; the scroll buttons use the same bit
            // below.
            tabflags |= 2L;
        }
        // draw tabs...
        Rectangle [] rects = tabsrenderer.drawTabs(g, bounds, m_trstate, tabflags, this);


        // draw contents ...
        switch (m_align) {
            case 2 :
            case 3 :
                // Contents are clipped to the tab area so labels cannot spill over the scroll
                // buttons.
                g.setClip(bounds.x, bounds.y, bounds.width, viewsize);
                break;
            default:
                g.setClip(bounds.x, bounds.y, viewsize, bounds.height);
                break;
        }

        // rects comes from drawTabs and is indexed by tab position; null entries are tabs the
        // renderer did not place, and they are skipped.
        for (int i=0; i < m_numTabs; i++) {
             if (rects[i] == null) {
                 continue;
             }

             Item item = m_data2item.getItemForData(m_tabKeys[i]);
             // The selected tab gets the renderer's selected content colour, every other tab the
             // normal one.
             g.setColor(tabsrenderer.getTabContentColor(i == m_selectedTab));
             item.drawItem(g,this, rects[i], false);
        }
        // Restores the caller's clip so the scroll buttons can be drawn outside the tab area.
        g.setClip(oldclip);

        if (m_scroll) {
            long flags = (rflags | Renderer.SCROLL_BUTTON_MINUS);

            // The minus button is marked able to scroll whenever a tab before the selection
            // exists, because the buttons step the selection rather than the view.
            if (m_selectedTab > 0) {
                flags |= Renderer.MINUS_CAN_SCROLL;
            }
            if (m_pressed == (P_PRESSED | P_MINUS)) {
                flags |= 2L;
            }
            tabsrenderer.drawTabScroll(g, m_minusBox, flags, m_align, this);
            flags = rflags;
            if (m_selectedTab < m_numTabs - 1) {
                flags |= Renderer.PLUS_CAN_SCROLL;
            }
            // Drawn pressed only while the press began on this button and the pointer is still
            // inside it.
            if (m_pressed == (P_PRESSED | P_PLUS)) {
                flags |= 2L;
            }
            tabsrenderer.drawTabScroll(g, m_plusBox, flags, m_align, this);
        }
    }

    /**
     * Process mouse events for this component.
     */
    protected void processEvent(AWTEvent e) {
        // Disabled components ignore mouse input here, but the event still reaches
        // super.processEvent and any listeners.
        if (isEnabled()) {
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent)e;
                int id = me.getID();
                if (id == MouseEvent.MOUSE_PRESSED) {
                    mousePressed(me);
                } else if (id == MouseEvent.MOUSE_ENTERED) {
                    m_mouseover = true;
                    mouseMoved(me);
                    repaint();
                } else if (id == MouseEvent.MOUSE_RELEASED) {
                    mouseReleased(me);
                } else if (id == MouseEvent.MOUSE_EXITED) {
                    m_mouseover = false;
                    mouseMoved(me);
                    repaint();
                } else if (id == MouseEvent.MOUSE_MOVED) {
                    mouseMoved(me);
                } else if (id == MouseEvent.MOUSE_DRAGGED) {
                    mouseDragged(me);
                } else if (id == MouseEvent.MOUSE_CLICKED) {
                    // A click only requests focus; selection already happened on the press.
                    requestFocus();
                }
            }
        }
        super.processEvent(e);
    }

    //
    // mouse release event.
    //
    private void mouseReleased(MouseEvent me) {
        m_mousepressed = false;
        if (m_scroll) {
            // Recomputes P_PRESSED at the release point, so releasing outside the button cancels
            // the step.
            mouseDragged(me);
            boolean fire = false;

            if (m_pressed == (P_PRESSED|P_MINUS)) {
                // Stepping back moves the first visible tab back with the selection when the
                // selection would fall before it.
                m_selectedTab--;
                if (m_selectedTab < m_firstVisTab) {
                    m_firstVisTab = m_selectedTab;
                }
                fire = true;
            } else if (m_pressed == (P_PRESSED|P_PLUS)) {
                // Stepping forward relies on revealTab to scroll the newly selected tab into view.
                m_selectedTab++;
                revealTab(m_selectedTab, getTabsRenderer());
                fire = true;
            }
            m_pressed = P_NONE;
            if (fire) {
                repaint();
                fireActionEvent();
            }
        }
    }

    //
    // mouse pressed event.
    //
    private void mousePressed(MouseEvent me) {
        TabsRenderer tabsrenderer = getTabsRenderer();
        Rectangle bounds = getBounds();

        bounds.x = bounds.y = 0;
        int x = me.getX();
        int y = me.getY();

        m_mousepressed = true;
        if (m_scroll) {
            // Scroll buttons are tested first, and only when they can step; a press there arms the
            // button and repaints only its box.
            if (m_selectedTab > 0 && m_minusBox.contains(x, y)) {
                m_pressed = P_PRESSED |  P_MINUS;
                repaint(m_minusBox.x, m_minusBox.y, m_minusBox.width, m_minusBox.height);
                return;
            } else if (m_selectedTab < m_numTabs - 1 && m_plusBox.contains(x, y)) {
                m_pressed = P_PRESSED | P_PLUS;
                repaint(m_plusBox.x, m_plusBox.y, m_plusBox.width, m_plusBox.height);
                return;
            }
            else if (m_align == 2 || m_align == 3) {
                // Otherwise the hit area is narrowed to the visible tab area, so presses in the
                // gap or on a button that cannot step are ignored.
                bounds.height = m_minusBox.y - 4;
            } else {
                bounds.width  = m_minusBox.x - 4;
            }
        }
        if (bounds.contains(x, y)) {
            // The renderer maps the point to a tab index; indexes before the first visible tab and
            // the current selection are ignored.
            int  ntab = tabsrenderer.pickTab(x, y, bounds, m_trstate, this);
            if (ntab >= m_firstVisTab && m_selectedTab != ntab) {
                m_selectedTab = ntab;
                revealTab(ntab, tabsrenderer);
                repaint();
                fireActionEvent();
            }
        }
    }

    //
    // mouse move event.
    //
    private void mouseMoved(MouseEvent me) {
        // Any armed scroll button is disarmed on plain movement, enter or exit, and only its box
        // is repainted.
        if (m_pressed != P_NONE) {
            boolean minus = ((m_pressed & P_MINUS) > 0);
            m_pressed = P_NONE;
            if (minus) {
                repaint(m_minusBox.x, m_minusBox.y, m_minusBox.width, m_minusBox.height);
            } else {
                repaint(m_plusBox.x, m_plusBox.y, m_plusBox.width, m_plusBox.height);
            }
        }
    }


    //
    // mouse drag event.
    //
    private void mouseDragged(MouseEvent me) {
        // During a drag the button kind is kept while P_PRESSED follows whether the pointer is
        // inside that box; repainting happens only when the state changes.
        if (m_scroll) {
            int oldpressed = m_pressed;
            if ((m_pressed & P_MINUS) > 0) {
                if (m_minusBox.contains(me.getX(), me.getY())) {
                    m_pressed |= P_PRESSED;
                } else {
                    m_pressed = P_MINUS;
                }

                if (oldpressed != m_pressed) {
                    repaint(m_minusBox.x, m_minusBox.y, m_minusBox.width, m_minusBox.height);
                }
            } else if ((m_pressed & P_PLUS) > 0) {
                if (m_plusBox.contains(me.getX(), me.getY())) {
                    m_pressed |= P_PRESSED;
                } else {
                    m_pressed = P_PLUS;
                }
                if (oldpressed != m_pressed) {
                    repaint(m_plusBox.x, m_plusBox.y, m_plusBox.width, m_plusBox.height);
                }
            }
        }
        // Hover follows the pointer during drags too, repainting only when it flips.
        boolean mouseover = contains(me.getX(), me.getY());
        if (mouseover != m_mouseover) {
           m_mouseover = mouseover;
           repaint();
        }
    }

    // -----------------------------------------------------------------------
    /**
     * FireAction Event
     */
    protected void fireActionEvent() {
        // The event carries a null command string and is delivered synchronously on the calling
        // thread.
        if (m_actionListener != null) {
            ActionEvent e = new ActionEvent( this,
                                             ActionEvent.ACTION_PERFORMED,
                                             null );
            m_actionListener.actionPerformed( e );
        }
    }

    // -----------------------------------------------------------------------
    /**
     * Add a Action Listener to this selector.
     */
    public void addActionListener( ActionListener listener ) {
        // AWTEventMulticaster combines several listeners into one chain, so each registered
        // listener receives every event.
        m_actionListener = AWTEventMulticaster.add( m_actionListener,
                                                    listener );
    }

    // -----------------------------------------------------------------------
    /**
     * Remove a Action Listener from this selector.
     */
    public void removeActionListener( ActionListener listener ) {
        m_actionListener = AWTEventMulticaster.remove( m_actionListener,
                                                       listener );
    }

    protected long getRenderFlags() {
        long flags = super.getRenderFlags();

        // Bit 1 tells the renderer that the pointer is over the component.
        if (m_mouseover) {
            flags |= 1L;
        }
        return flags;
    }
}
