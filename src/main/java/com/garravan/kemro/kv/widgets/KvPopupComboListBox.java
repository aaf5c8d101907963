/*
 * A combo box whose entries drop down in a single-selection KvList that sits inside a KvPopup. The
 * combo and the popup list share one model: setModel stores it in both, and getModel reads it back
 * from the list. When the list's selection changes, valueChanged copies the index into the combo
 * and closes the popup. showPopup first asks the rendering toolkit for bounds; if that returns
 * null, it sizes the popup by row counts and places it below or above the field inside the owner
 * frame. In both cases it then shifts the popup left to keep a minimum gap from the frame's right
 * edge. Whether the popup is open is tied to focus management: assignFocusManagement toggles the
 * popup, releaseFocusManagement closes it, and key events go to the list while the list holds
 * focus management.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import rentaria.awt.Border;
import rentaria.awt.FocusManager;
import rentaria.awt.KalosComponent;
import rentaria.datasource.selection.SelectionManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.Beans;

/**
 * A combo list control that opens the entries in a popup.
 */

public class KvPopupComboListBox extends KvComboListBox implements KvListSelectionListenerInterface,
        KvFocusManagedInterface {

    /**
     * The two row counts bound the popup height in the fallback sizing, and each is multiplied by
     * KvConstants.DEF_FIELD_H.
     */
    private static int MIN_NOF_ROWS = 4;
    private static int MAX_NOF_ROWS = 6;

    /**
     * At design time createPopup returns early and leaves this field null.
     */
    protected KvPopup m_popup;
    protected KvScrollPanel m_scrPan;
    protected KvList m_popupList;
    /**
     * The parent's screen position. It stays null until setParentPos is called or the fallback
     * path in showPopup fills it in from a non-null parent.
     */
    protected Point m_parentPos;
    /**
     * The last x and y passed to setBounds, used to tell a real move apart from a size-only
     * change. It starts at (0, 0).
     */
    protected Point m_pos = new Point();

    private boolean managingFocus = false;

    public KvPopupComboListBox () {
        this(null);
    }

    public KvPopupComboListBox (KvListModelInterface model) {
        // init must run after super(model), because it creates m_popupList, which setModel and the
        // lines below use.
        super(model);
        init();
        if (model == null) {
            // A null model is replaced by an empty default model, so the combo and the list never
            // hold null.
            model = new KvDefaultListModel();
            setModel(model);
        } // if
        if (m_popupList != null) {
            m_popupList.setModel(model);
            m_popupList.setPreferredRowCount(1);
        }
        // always true for this class.
        setFocusingEnabled(true);

    }

    protected void init() {
        m_popupList = new KvList(true);
        // Registering this combo as the listener is what routes list clicks into valueChanged, and
        // single select keeps a single index for setSelectedIndex.
        m_popupList.addListSelectionListener(this);
        ((SelectionManager) m_popupList.getSelectionState()).setMultipleSelect(false);
        m_parentPos = null;
        createPopup();
    } // init

    public void setModel(KvListModelInterface model)   {
      // At design time the model is stored in neither the combo nor the list.
      if (Beans.isDesignTime()) {
        return;
      }
      super.setModel(model);
      // The list must get the same model, because getModel reads it from the list and not from the
      // combo.
      m_popupList.setModel(model);
     }

    public KvListModelInterface getModel()   {
      return m_popupList.getModel();
     }

    public KvList getPopupList() {
        return m_popupList;
    }

    public void createPopup () {
        if (Beans.isDesignTime()){
            return;
        }
        // The popup is built only once, so later calls do nothing; the list's own scroll panel
        // gets the toolkit's popup border and fills the popup's center.
        if (m_popup == null) {
            m_popup = new KvPopup();
            Border border = KvToolkit.getRenderingToolkit().getComboBoxRenderer().getPopupBorder();
            m_scrPan = m_popupList.getScrollPanel();
            m_scrPan.setBorder(border);
            m_popup.add(m_scrPan, BorderLayout.CENTER);
        } // if
    } // createPopup

    protected boolean isPopupOpen() {
        // Open is decided by whether the popup panel's parent container is visible, not by the
        // panel itself.
        return m_popup != null && m_popup.getParent().isVisible();
    } // isPopupOpen

    protected void hidePopup() {

        m_popup.closePopup();
        // The repaint redraws the field after the popup closes, and requesting focus while showing
        // hands keyboard focus back from the list to the combo.
        repaint();
        if (isVisible() && isShowing()) {
            ((KvFocusManagerInterface) FocusManager.getManager()).requestFocusOnComponent(this); // to
                                                                                                 // reset
        }
    } // hidePopup

    public void showPopup() {

        if (Beans.isDesignTime()){
          return;
        }
        // A non-null rectangle from the toolkit decides the size and position completely; null
        // selects the fallback sizing below.
        Rectangle popupBounds = KvToolkit.getRenderingToolkit().calculateComboBoxPopup(this, m_parentPos,
                m_popup.getPreferredSize());
        if (popupBounds != null) {
            m_popup.setSize(popupBounds.width, popupBounds.height);
            m_popup.showPopup(popupBounds.x, popupBounds.y);
            // The popup opens first and is moved afterwards only when the gap check returns a
            // different x.
            final int x2 = getMinimumPopupGapXPos(popupBounds.x, popupBounds.width);
            if (x2 != popupBounds.x) {
                m_popup.movePopup(x2, popupBounds.y); // move if minimal gap is reached
            }
        } else {
            // orginial behaviour
            Container parent = getParent();
            if (parent != null) {
                // The parent's screen position is recomputed every time the fallback path runs, so
                // a stale value from setParentPos is replaced whenever there is a parent.
                m_parentPos = KvToolkit.getScreenPos(parent);
            }

            Dimension d = m_scrPan.getPreferredSize();

            // Resize popup to meet a reasonable size
            int neededHeight = 0;
            boolean isScrollbarPresent = false;

            int maxHeight = KvPopupComboListBox.MAX_NOF_ROWS * KvConstants.DEF_FIELD_H;
            // Example with a row height of 20: 3 entries give 62, which is under the maximum of
            // 120, so the height is 62 and is then raised to the minimum of 80. With 10 entries,
            // 202 exceeds 120, so the height is capped at 120 and a scrollbar is flagged.
            int listHeight = m_popupList.getListDataSource().getDataCount() * KvConstants.DEF_FIELD_H + 2; // scrollbar
                                                                                                           // offset
                                                                                                           // correction
            if (maxHeight >= listHeight) {
                neededHeight = listHeight;
            } // if
            else {
                neededHeight = maxHeight;
                isScrollbarPresent = true;
            }

            if (neededHeight < (KvPopupComboListBox.MIN_NOF_ROWS * KvConstants.DEF_FIELD_H)) {
                neededHeight = (KvPopupComboListBox.MIN_NOF_ROWS * KvConstants.DEF_FIELD_H);
            }

            int neededWidth = getSize().width;
            // The popup keeps the combo's width unless the list wants more, in which case it takes
            // the list width plus the vertical scrollbar width.
            if (d.width > neededWidth) {
                neededWidth = d.width + m_scrPan.getVScrollbar().getPreferredSize().width;
            } // if

            if (isScrollbarPresent) {
                // Only a capped list gets extra height, for the scroll panel's button panel.
                neededHeight += m_scrPan.getPreferredButtonPanelSize().height;
            }

            m_popup.setSize(neededWidth, neededHeight);

            // check how much free space between main frame and parent ?
            Component owner = KvFrame.getInstance();
            // Vertical placement is checked against the KvFrame instance, or against the root when
            // there is none.
            if (owner == null) {
                owner = KvToolkit.getRoot();
            }
            int topY = owner.getLocation().y;
            int maxY = topY + owner.getSize().height;

            // check if popup goes off screen
            int popX = m_parentPos.x + getLocation().x;
            // The first candidate position lies directly under the combo: the parent's screen
            // position plus the combo's location, plus the combo's height for y.
            int popY = m_parentPos.y + getLocation().y + getSize().height;

            // The popup opens below if its bottom stays above the owner's bottom edge, otherwise above
            // if its top stays below topY. If neither fits it is not shown, but the gap move below
            // still runs.
            if ((popY + m_popup.getSize().height) < maxY) {
                m_popup.showPopup(popX, popY);
            } else {
                popX = m_parentPos.x + getLocation().x;
                popY = (m_parentPos.y + getLocation().y) - m_popup.getSize().height;
                if (popY > topY) {
                    m_popup.showPopup(popX, popY);
                }
            }
            // The gap check uses the computed width, not the popup's actual size.
            final int x2 = getMinimumPopupGapXPos(popX, neededWidth);
            if (x2 != popX) {
                m_popup.movePopup(x2, popY); // move if minimal gap is reached
            }
        }
    } // showPopup

    /**
     * Calculates the X-position for a popup (e.g. combo box in a list). <br/>
     * Minimal gap (defined in <code>KvConstants.POPUP_MIN_GAP</code>) is kept between the popup
     * and the right border of the main frame.
     *
     * @param x
     *            the actual starting position of the popup ( left upper corner x position )
     * @param width
     *            the with of the popup
     * @return the new X-position ( either unchanged x when still inside screen or x-position
     *         resized to fit gap requirement )
     */
    private int getMinimumPopupGapXPos(final int x, final int width) {
        // Example: x=500, width=200, gap=10, frame width 700 gives 709 >= 700, so diff=9 and the
        // result is 491. The result never goes below 0. Without a KvFrame instance the root
        // width is used.
        int x2 = x;

        // check size and gap
        final int minComboGap = KvConstants.POPUP_MIN_GAP;
        // A gap of zero or less turns off the adjustment, and x is returned unchanged.
        if (minComboGap > 0) {
            final Component frame = (KvFrame.getInstance() != null) ? KvFrame.getInstance() : KvToolkit.getRoot();
            final int maxX = frame.getSize().width;
            if ((x + width + minComboGap - 1) >= maxX) {
                // old x is exceeding minimal gap -> we need to adjust the poups upper left corner
                // x position
                int diff = x + width + minComboGap - 1 - maxX;
                // Each adjustment is also written to standard output.
                System.out.println(this.getClass().getName() + ".showPopup()   diff: " + diff);

                System.out.println(this.getClass().getName() + ".showPopup()   minComboGap: " + minComboGap);

                x2 = x - diff;
                if (x2 < 0) {
                    x2 = 0;
                }
                System.out.println(this.getClass().getName() + ".showPopup()   x: " + x + "    x2:" + (x + width));
            }
        }
        return x2;
    }

    public void setParentPos(Point p) {
        m_parentPos = p;
    } // setParentPos

    public void sendEvent (AWTEvent newEvent) {
        // Lets other components feed an event straight into this combo's handling.
        processEvent(newEvent);
    }

    protected void processEvent(AWTEvent newEvent) {
        // A disabled combo ignores every event, and none of them reach the superclass.
        if (isEnabled()) {
            if (newEvent instanceof MouseEvent) {
                if (((MouseEvent) newEvent).getID() == MouseEvent.MOUSE_PRESSED) {

                    // A mouse press toggles the popup through assignFocusManagement and then
                    // focuses the combo; mouse events other than presses are dropped.
                    assignFocusManagement();
                    ((KvFocusManagerInterface) FocusManager.getManager()).requestFocusOnComponent(this);
                }
            } else if (newEvent instanceof java.awt.event.FocusEvent) {
                FocusEvent fe = (FocusEvent) newEvent;
                // In a nonzero input mode, losing focus while the list holds focus management
                // closes the popup; the focus event is then still passed to the superclass.
                if ((fe.getID() == FocusEvent.FOCUS_LOST)
                        && (KvConstants.USER_INPUT_MODE != 0) && hasFocusManagement()) {
                    releaseFocusManagement();
                }
                super.processFocusEvent(fe);
            } else if (newEvent instanceof KeyEvent) {
                KeyEvent ke = (KeyEvent) newEvent;
                // In input mode 2, Space opens the popup and hands focus management to the list,
                // Tab goes to the focus manager, and every other key is dropped.
                if (KvConstants.USER_INPUT_MODE == 2) {
                    if (((ke.getID() == KeyEvent.KEY_PRESSED)) && (ke.getKeyCode() == KeyEvent.VK_SPACE)) {
                        if (isEnabled()) {
                            managingFocus = true;
                            showPopup();
                            m_popupList.assignFocusManagement();
                        }
                    } else if ((ke.getID() == KeyEvent.KEY_PRESSED)
                            && (ke.getKeyCode() == KeyEvent.VK_TAB)) {
                        FocusManager fm = FocusManager.getManager();
                        if (fm != null) {
                            fm.processKeyEvent(this, ke);
                        }
                    }
                } else if (hasFocusManagement()) {
                    // While the list has focus management, Enter commits the list's selection
                    // before the superclass sees the key, Escape goes straight to the superclass,
                    // and other presses move within the list; typed and released events are
                    // dropped.
                    if ((ke.getID() == KeyEvent.KEY_PRESSED) && (ke.getKeyCode() == KeyEvent.VK_ENTER)) {
                        setSelectedIndex(m_popupList.getSelectedIndex());
                        super.processKeyEvent(ke);
                    } else if ((ke.getID() == KeyEvent.KEY_PRESSED) && (ke.getKeyCode() == KeyEvent.VK_ESCAPE)) {
                        super.processKeyEvent(ke);
                    } else if (ke.getID() == KeyEvent.KEY_PRESSED) {
                        m_popupList.processKeyEvent(ke);
                    }
                } else if (ke.getID() != KeyEvent.KEY_RELEASED) {
                    // avoid reverse master slave effect
                    super.processKeyEvent(ke);
                }
            }
        }
    } // processEvent

    public void setBounds(int x, int y, int w, int h) {

        super.setBounds(x, y, w, h);
        // Because the popup sits at screen coordinates worked out from the old location, moving
        // the combo closes an open popup, while a size-only change leaves it open.
        if ((x != m_pos.x) || (y != m_pos.y)) {
            m_pos.x = x;
            m_pos.y = y;
            if (isPopupOpen()) {
                hidePopup();
            }
        }
    } // setBounds

    public void valueChanged(KvListSelectionEvent newEvent) {
        // The list's index is copied into the combo, and then the popup closes if it is open.
        setSelectedIndex(m_popupList.getSelectedIndex());

        if (isPopupOpen()) {
            hidePopup();
        }
    }

    protected void setSelectedIndexInPopup(int newIndex) {
        // Only the popup list's selection is set here; the combo's own index is updated in
        // valueChanged.
        m_popupList.setSelectedIndex(newIndex);
    }

    protected KalosComponent getFocusingControl() {
        return super.getFocusingControl();
    } // getFocusingControl

    public boolean assignFocusManagement() {

        // Calling this toggles the popup, and it reports success in every case.
        managingFocus = true;

        if (isPopupOpen()) {
            hidePopup();
            m_popupList.releaseFocusManagement();
        } else {
            showPopup();
            m_popupList.assignFocusManagement();
        } // if - else
        return true;

    } // assignFocusManagement

    public boolean releaseFocusManagement() {
        // The popup is closed even when it is not open, and the list gives up focus management
        // before the flag is cleared.
        hidePopup();
        m_popupList.releaseFocusManagement();
        managingFocus = false;

        return true;
    } // releaseFocusManagement

    public boolean hasFocusManagement() {
        // Focus management state is read from the list, not from the managingFocus flag.
        return m_popupList.hasFocusManagement();
    }

    public boolean isFocusManagementDisabled() {
        return false;
    }

} // class KvPopupComboListBox
