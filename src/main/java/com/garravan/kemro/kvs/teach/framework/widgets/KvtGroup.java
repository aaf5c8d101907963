package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlConstant;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import rentaria.awt.EContainer;
import rentaria.awt.borders.BaseBorder;
import rentaria.awt.borders.LineBorder;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * A the group component prints a border around a panel with optinal text. It can also be defined, that the border is invisible.
 */

public class KvtGroup extends KvtPanel implements KvtVisItemControl {

    /**
     * These outer insets are part of the configured insets, not added to them. The border's inner
     * inset is the configured inset minus these values.
     */
    public static final int OUTER_INSET_TOP = KvtXmlConstant.gapScaleY(2);
    public static final int OUTER_INSET_LEFT = KvtXmlConstant.gapScaleX(2);
    public static final int OUTER_INSET_BOTTOM = KvtXmlConstant.gapScaleY(2);
    public static final int OUTER_INSET_RIGHT = KvtXmlConstant.gapScaleX(2);

    /**
     * This flag is true, if a border should be drawn around the panel. If it is false, no border is drawn.
     */
    private boolean m_showBorderTitle = true;
    private boolean m_showHeader = true;

    /**
     * The values are only stored here. Borders are built in setVisItem, so new insets show only
     * after the next setVisItem call.
     */
    public void setInsets(final int insetTop, final int insetLeft, final int insetBottom, final int insetRight) {
        m_insetTop = insetTop;
        m_insetLeft = insetLeft;
        m_insetBottom = insetBottom;
        m_insetRight = insetRight;
    }

    /**
     * Initializes the group component
     */
    public KvtGroup() {
        this.setLayout(new BorderLayout());
        // The default is 5 on each side; with an outer inset of 2 this leaves an inner inset of 3.
        this.setInsets(5, 5, 5, 5);

    }

    protected KvTitledBorder createTitledBorder() {
        return new KvTitledBorder();
    }

    /**
     * This flag is read only in setVisItem. True gives a titled border with the item data as its
     * title, false gives a plain line border.
     */
    public void showHeader(final boolean doesShow) {
        m_showHeader = doesShow;
    }

    /**
     * Dependend on <code>KvtGroupVisItem.getShowBorder()</code> the panel is displayed surrounded by a border (true) or without a border (false).
     * The border is a titled border if the header is shown, otherwise a line border.
     * If KvtSystem.SMALL_SCREEN_DEVICE is enabled the Group is scrollable, but only if KvtGroupVisItem.isScrollable returns true. In case of false the Group
     * will be rendered the same as for normal screens.
     * @see KvtVisItemControl#setVisItem(KvtVisItem)
     */
    @Override
    public void setVisItem(final KvtVisItem vi) {
        if (vi instanceof KvtGroupVisItem) {
            m_visItem = (KvtGroupVisItem)vi;
            setVisible(vi.isVisible());
            if (m_visItem.getBackgroundColor() != null) {
                setBackground(m_visItem.getBackgroundColor());
            }
            if (m_visItem.getForegroundColor() != null) {
                setForeground(m_visItem.getForegroundColor());
            }
            w = m_visItem.getPreferredWidth();
            h = m_visItem.getPreferredHeight();
            m_showBorderTitle = ((KvtGroupVisItem)m_visItem).getShowBorder();
            // Scrolling needs both a small-screen device and a scrollable item. Otherwise any
            // scroller is dropped, so the border lands on the group itself.
            m_scrollEnabled = (KvtSystem.SMALL_SCREEN_DEVICE && ((KvtGroupVisItem)m_visItem).isScrollable());
            if (!m_scrollEnabled) {
                m_scroller = null;
            }
            // When the border flag is false any border from an earlier call is removed.
            if (m_showBorderTitle) {
                if (m_showHeader) {
                    KvTitledBorder titled = createTitledBorder();
                    // The item data must be a String or null; any other type throws a
                    // ClassCastException.
                    titled.setTitleString((String)m_visItem.getData());
                    // Outer plus inner insets add up to the configured inset, e.g. an inset of 5
                    // with an outer inset of 2 gives an inner inset of 3.
                    titled.setInnerInsets(m_insetTop - OUTER_INSET_TOP, m_insetLeft - OUTER_INSET_LEFT, m_insetBottom - OUTER_INSET_BOTTOM, m_insetRight
                        - OUTER_INSET_RIGHT);
                    titled.setOuterInsets(OUTER_INSET_TOP, OUTER_INSET_LEFT, OUTER_INSET_BOTTOM, OUTER_INSET_RIGHT);
                    getScrollPanel();
                    // The border goes on the scroller when one exists, otherwise on the group.
                    if (m_scroller != null) {
                        m_scroller.setBorder(titled);
                    } else {
                        this.setBorder(titled);
                    }
                } else {
                    LineBorder linBord = new LineBorder();
                    linBord.setInnerInsets(m_insetTop - OUTER_INSET_TOP, m_insetLeft - OUTER_INSET_LEFT, m_insetBottom - OUTER_INSET_BOTTOM, m_insetRight
                        - OUTER_INSET_RIGHT);
                    linBord.setOuterInsets(OUTER_INSET_TOP, OUTER_INSET_LEFT, OUTER_INSET_BOTTOM, OUTER_INSET_RIGHT);
                    getScrollPanel();
                    if (m_scroller != null) {
                        m_scroller.setBorder(linBord);
                    } else {
                        this.setBorder(linBord);
                    }
                }
            } else {
                this.setBorder(null);
                if (m_scroller != null) {
                    m_scroller.setBorder(null);
                }
            }
            repaint();
        } else {
            // Without a group item, the group ignores all later change events.
            m_visItem = null;
        }

    }

    /**
     * Returns the group inset used for the scroller.
     * @return The group inset.
     */
    @Override
    protected int getGroupInsetForScroller() {
        // This is a fixed value and does not depend on setInsets.
        return 12;
    }

    /**
     * Handles changed events from the visualisation items.
     * @param event The changed event.
     * @see KvtVisItemControl#visItemChanged(KvtChangedEvent)
     */
    @Override
    public void visItemChanged(final KvtChangedEvent event) {
        if (m_visItem != null) {
            // Type 0 rebuilds everything from the item, 1 updates only the title, and 4 refreshes
            // visibility and colours. Other types only repaint.
            switch (event.getEventType()) {
                case 0:
                    setVisItem(m_visItem);
                    break;
                case 1:
                    if (m_showBorderTitle) {
                        Object border;
                        if (m_scroller != null) {
                            border = m_scroller.getBorder();
                        } else {
                            border = getBorder();
                        }
                        if (border instanceof KvTitledBorder) {
                            ((KvTitledBorder)border).setTitleString((String)m_visItem.getData());
                        }
                    }
                    repaint();
                    break;
                case 4:
                    setVisible(m_visItem.isVisible());
                    if (m_visItem.getBackgroundColor() != null) {
                        setBackground(m_visItem.getBackgroundColor());
                    }
                    if (m_visItem.getForegroundColor() != null) {
                        setForeground(m_visItem.getForegroundColor());
                    }
                    break;
            }
            repaint();
        }
    }
}
