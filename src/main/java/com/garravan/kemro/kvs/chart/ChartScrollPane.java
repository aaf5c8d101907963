/*
 * Builds a scrolling panel for charts. It holds a center view that scrolls both ways, optional top
 * and bottom views that follow only the horizontal scrollbar, optional left and right views that
 * follow only the vertical one, four corner components, two scrollbars and a panel of four scroll
 * buttons. The inner layout manager does most of the work on each pass: it carves the pane into
 * columns, rows and bars, picks the visible scrollbars from the center view's preferred size, can
 * trim the center to a square, and then pushes the content and viewport sizes into the scrollbars.
 * Each viewport listens to both scrollbars and either shifts its view by the negated scroll value
 * or hands the event to a view that scrolls itself. Buttons drive the scrollbars, and scrollbar
 * changes refresh the buttons, but only while the pane is active, which activate and deactivate
 * toggle, also from ancestor events.
 */
package com.garravan.kemro.kvs.chart;

import com.garravan.espresso.AncestorEvent;
import com.garravan.espresso.AncestorListener;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;
import com.garravan.kemro.kv.widgets.scroll.KvScrollingControl;

import rentaria.awt.layout.VFlowLayout;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class ChartScrollPane extends KvPanel implements ActionListener, AdjustmentListener, AncestorListener
{

    /**
     * Various orientations for the scroll buttons.
     */
    public static final String NORTH        = "North";

    /**
     * Of these orientation values only WEST and EAST change behaviour: initScrolls stacks the
     * buttons vertically for those two and puts them in a centered row for any other value.
     */
    public static final String SOUTH        = "South";

    public static final String EAST         = "East";

    public static final String WEST         = "West";


    // ScrollDirection Flags
    protected static final int V_SCROLL_ENABLED = 1;

    /**
     * Bit flags stored per viewport; a viewport follows the vertical bar only if its flags contain
     * V_SCROLL_ENABLED and the horizontal bar only if they contain H_SCROLL_ENABLED, so the center
     * uses both bits (value 3) and each side view uses one.
     */
    protected static final int H_SCROLL_ENABLED = 2;

    protected static final int H_V_SCROLL_ENABLED = V_SCROLL_ENABLED | H_SCROLL_ENABLED;


    /**
     * Keys accepted by setCorner, compared with equals; each names one corner slot that the layout
     * places at the ends of the left or right column.
     */
    public static final String UPPER_LEFT_CORNER  = "upper_left";

    public static final String UPPER_RIGHT_CORNER = "upper_right";

    public static final String LOWER_LEFT_CORNER  = "lower_left";

    public static final String LOWER_RIGHT_CORNER = "lower_right";

    /**
     * Buttons for the various directions.
     */
    protected KvScrollButton m_up;

    protected KvScrollButton m_down;

    protected KvScrollButton m_right;
    protected KvScrollButton m_left;


    /**
     * Holds the four default buttons; the layout shows it only when a scrollbar is visible and
     * m_buttonPanelNeeded is still true.
     */
    protected KvPanel buttons;

    /**
     * Created hidden in initScrolls; the layout sets their visibility and bounds on every pass,
     * and updateScrolls sets their range from the center view's preferred size.
     */
    protected KvScrollbar m_vScroll;
    protected KvScrollbar m_hScroll;

    /**
     * Viewport of the center view.
     */

    protected ViewPort m_centerViewPort;

    // this are optional viewports which can be added to the left, right, north and south

    protected ViewPort m_leftViewPort;

    /**
     * Each side viewport is created on the first call of its setter and reused afterwards; the
     * layout skips any that is null or hidden.
     */
    protected ViewPort m_rightViewPort;

    protected ViewPort m_topViewPort;

    protected ViewPort m_bottomViewPort;

    /**
     * Whether the buttons for the panel are needed.
     */
    protected boolean m_buttonPanelNeeded = true;

    protected ScrollLayoutManager m_layout;

    /**
     * Read by initScrolls, so the constructor must set it before that call.
     */
    protected Object m_orientation;


    /**
     * Corner components set through setCorner; each is a child of this pane and is placed relative
     * to the left or right column and the top or bottom row.
     */
    private Component m_lowerLeftCorner;

    private Component m_upperLeftCorner;

    private Component m_lowerRightCorner;

    private Component m_upperRightCorner;

    /**
     * Gates updateButtons; while false, scrollbar changes and layout passes leave the buttons'
     * enabled state untouched.
     */
    private boolean m_active;

    //if true the extra gui of a chart is layouted
    private boolean m_usedForChart = true;

    /**
     * When m_hScrollForce is true, the layout uses m_hScrollForceVisible instead of comparing the
     * center's preferred width with the space available, and updateScrolls sets the bar's values
     * even while it is hidden; the vertical pair works the same way.
     */
    private boolean m_hScrollForce;
    private boolean m_hScrollForceVisible;

    private boolean m_vScrollForce;
    private boolean m_vScrollForceVisible;



    /**
     * This is the default scrollable whose center region is the view and the two scrollbars are visible to the south
     * and east.
     */
    public ChartScrollPane(Component view)
    {
        // SOUTH gives the default horizontal row of buttons.
        this(view, SOUTH);
    }

    /**
     * Create a scrollable with a specified orientation for the scrollbuttons.
     */
    public ChartScrollPane(Component view, Object orientation)
    {
        // The orientation must be stored before initScrolls reads it, and initScrolls must run
        // before any ViewPort is built, because the ViewPort constructor registers itself on both
        // scrollbars.
        setLayout(new ScrollLayoutManager());
        m_orientation = orientation;
        initScrolls();
        m_centerViewPort = new ViewPort(this,view, V_SCROLL_ENABLED | H_SCROLL_ENABLED);
        add(m_centerViewPort);
    }



    public void setTopView(Component view)
    {
        if (m_topViewPort == null)
        {
            // Top and bottom views get only the horizontal flag, so they move sideways with the
            // center but never scroll vertically.
            m_topViewPort = new ViewPort(this, view, H_SCROLL_ENABLED);
            add(m_topViewPort);
        }
        else
        {
            m_topViewPort.setView(view);
        }
    }

    public void setBottomView(Component view)
    {
        if (m_bottomViewPort == null)
        {
            m_bottomViewPort = new ViewPort(this, view, H_SCROLL_ENABLED);
            add(m_bottomViewPort);
        }
        else
        {
            m_bottomViewPort.setView(view);
        }
    }

    public void setLeftView(Component view)
    {
        if (m_leftViewPort == null)
        {
            // Left and right views get only the vertical flag, so they scroll up and down with the
            // center but never sideways.
            m_leftViewPort = new ViewPort(this, view, V_SCROLL_ENABLED);
            add(m_leftViewPort);
        }
        else
        {
            m_leftViewPort.setView(view);
        }
    }

    public void setRightView(Component view)
    {
        if (m_rightViewPort == null)
        {
            m_rightViewPort = new ViewPort(this, view, V_SCROLL_ENABLED);
            add(m_rightViewPort);
        }
        else
        {
            m_rightViewPort.setView(view);
        }
    }

    /**
     * Init the two scrollbars which can be added and removed dynamically.
     */
    private void initScrolls()
    {

        // A unit increment of 20 moves the view 20 pixels per unit step, because the viewports use
        // the scrollbar value directly as a pixel offset.
        m_hScroll = new KvScrollbar(Adjustable.HORIZONTAL);
        m_hScroll.setUnitIncrement(20);
        m_hScroll.setVisible(false);
        // This pane registers before any viewport adds itself, so it is the first listener
        // attached to each bar.
        m_hScroll.addAdjustmentListener(this);

        m_vScroll = new KvScrollbar(Adjustable.VERTICAL);
        m_vScroll.setUnitIncrement(20);
        m_vScroll.setVisible(false);
        m_vScroll.addAdjustmentListener(this);


        // The panel starts hidden; layoutContainer decides its visibility on each pass.
        buttons = new KvPanel();
        buttons.setVisible(false);
        buttons.setBackground(KvConstants.APP_BG);
        // The numbers passed here are the type codes that actionPerformed reads back through
        // getType: 0 up, 1 down, 2 right, 3 left.
        m_up = new KvScrollButton(0);
        m_up.addActionListener(this);
        m_down = new KvScrollButton(1);
        m_down.addActionListener(this);
        m_right = new KvScrollButton(2);
        m_right.addActionListener(this);
        m_left = new KvScrollButton(3);
        m_left.addActionListener(this);
        
        if(KvConstants.SCROLL_BUT_PANEL)

        if (m_orientation.equals(WEST) || m_orientation.equals(EAST))
        {
            buttons.setLayout(new VFlowLayout(1, 0, 3));
            buttons.add(m_up);
            buttons.add(m_left);
            buttons.add(m_right);
            buttons.add(m_down);
        }
        else
        {
            // Centered row with 3 pixels of horizontal gap between buttons and no vertical gap.
            buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 0));
            buttons.add(m_up);
            buttons.add(m_down);
            buttons.add(m_left);
            buttons.add(m_right);
        }


        // These three are direct children of the pane, so the layout manager positions them
        // alongside the viewports.
        add(m_vScroll);
        add(m_hScroll);
        add(buttons);
    }

    /**
     * Convenience method to get the size of the viewport.
     */
    public Dimension getViewPortSize()
    {
        // Size of the center viewport only, as last set by layoutContainer; it can be smaller than
        // the center view itself.
        return m_centerViewPort.getSize();
    }


    /**
     * Returns the view component that is the target of this scroll pane.
     */
    public Component getCenterView()
    {
        return m_centerViewPort.getView();
    }

    /**
     * Returns the vertical scrollbar for this view.
     */
    public KvScrollbar getVScrollbar()
    {
        return m_vScroll;
    }

    /**
     * Returns the horizontal scrollbar for this view.
     */
    public KvScrollbar getHScrollbar()
    {
        return m_hScroll;
    }

    /**
     * Convenience method to get the current vertical scroll position of the view.
     */
    public int getVScrollPosition()
    {
        return m_vScroll.getValue();
    }

    /**
     * Convenience method to get the current horizontal scroll position of the view.
     */
    public int getHScrollPosition()
    {
        return m_hScroll.getValue();
    }

    /**
     * Set the new scroll position.
     *
     * @param x
     *            the new horizontal scroll position
     * @param y
     *            the new vertical scroll position
     */
    public void setScrollPosition(int x, int y)
    {
        // Each coordinate is clamped to the range 0 to maximum minus visible amount; for example,
        // with maximum 1000 and visible amount 300, y = 900 becomes 700, and if the visible amount
        // exceeds the maximum, the negative result is raised to 0.
        if (y < 0)
        {
            y = 0;
        }
        else if (m_vScroll.getMaximum() < y + m_vScroll.getVisibleAmount())
        {
            y = m_vScroll.getMaximum() - m_vScroll.getVisibleAmount();
            if (y < 0)
            {
                y = 0;
            }
        }
        m_vScroll.fireScrolling(y, 1);

        if (x < 0)
        {
            x = 0;
        }
        else if (m_hScroll.getMaximum() < x + m_hScroll.getVisibleAmount())
        {
            x = m_hScroll.getMaximum() - m_hScroll.getVisibleAmount();
            if (x < 0)
            {
                x = 0;
            }
        }

        m_hScroll.fireScrolling(x, 1);
        repaint();
    }

    /**
     * Implementation of the ActionListener interface. Scrolls either north, south, east or west based on which button was
     * pressed.
     */
    public void actionPerformed(ActionEvent e)
    {
        // The button's type code picks the scrollbar: 0 and 1 go to the vertical bar, 2 and 3 to
        // the horizontal one, and the code itself is passed on as the direction; any other code
        // does nothing.
        KvScrollButton sb = (KvScrollButton) e.getSource();
        int type = sb.getType();
        if (type == 0)
        {
            m_vScroll.scroll(0);
        }
        else if (type == 1)
        {
            m_vScroll.scroll(1);
        }
        else if (type == 2)
        {
            m_hScroll.scroll(2);
        }
        else if (type == 3)
        {
            m_hScroll.scroll(3);
        }
    }

    /**
     * Implementation of the AdjustmentListener interface. Updates the enabled state of the scroll buttons and
     * repaints.
     */
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        // Called for both scrollbars; the viewports listen separately and move their views
        // themselves.
        updateButtons();
        repaint();
    }


    /**
     * sets/replaces a Component in the specified corner of this scroll pane
     */
    public void setCorner(Object position, Component c)
    {

        // Replacing a corner first removes the previous component from the pane, so one slot never
        // leaves two children behind; passing null just clears the slot.
        if (position.equals(LOWER_LEFT_CORNER))
        {
            if (m_lowerLeftCorner != null)
            {
                this.remove(m_lowerLeftCorner);
            }
            m_lowerLeftCorner = c;
        }
        else if (position.equals(UPPER_LEFT_CORNER))
        {
            if (m_upperLeftCorner != null)
            {
                this.remove(m_upperLeftCorner);
            }
            m_upperLeftCorner = c;
        }
        else if (position.equals(LOWER_RIGHT_CORNER))
        {
            if (m_lowerRightCorner != null)
            {
                this.remove(m_lowerRightCorner);
            }
            m_lowerRightCorner = c;
        }
        else if (position.equals(UPPER_RIGHT_CORNER))
        {
            if (m_upperRightCorner != null)
            {
                this.remove(m_upperRightCorner);
            }
            m_upperRightCorner = c;
        }

        if (c != null)
        {
            this.add(c);
        }
    }

    /**
     * Updates the values of the scrollbars to the size of the view and the extent of the viewport.
     */
    private void updateScrolls(int offsetX, int offsetY, int extentX, int extentY)
    {
        // Check values and update scrollbar if needed
        int value = m_vScroll.getValue();
        // If the current value would show past the end of the content, it is pulled back so the
        // view ends at the content's edge; with content height 800, extent 300 and value 600, the
        // value becomes 500.
        if (offsetY < value + extentY)
        {
            value = offsetY - extentY;
        }

        // The range is always 0 to the content size, with the extent as the visible amount; a
        // hidden, unforced bar keeps its old values.
        if (m_vScroll.isVisible()  || m_vScrollForce)
        {
            m_vScroll.setValues(value, extentY, 0, offsetY);
        }
        
        //set increment to the page yUnit for scrolling pages
        m_hScroll.setBlockIncrement(extentX);
        value = m_hScroll.getValue();
        if (offsetX < value + extentX)
        {
            value = offsetX - extentX;
        }
        if (m_hScroll.isVisible()|| m_hScrollForce )
        {
            m_hScroll.setValues(value, extentX, 0, offsetX);
        }

        // Buttons are refreshed last so they see the new value and range.
        updateButtons();
    }

    /**
     * While active, enables the up, down, left and right buttons only if scrolling in their direction is possible.
     */
    private void updateButtons()
    {

        if (m_active)
        {
            enableScrollButtons(m_vScroll, m_down, m_up); //vertical
            enableScrollButtons(m_hScroll, m_right, m_left); //horizontal
        }

    }


    /**
     * Enables the forward button when value plus visible amount is below the maximum and the
     * backward button when the value is above the minimum, both only if the bar is visible; with
     * maximum 800, visible amount 300 and value 500, down is disabled and up enabled.
     */
    private void enableScrollButtons(KvScrollbar scrollbar, KvScrollButton down, KvScrollButton up)
    {
        int max = scrollbar.getMaximum();
        int min = scrollbar.getMinimum();
        int value = scrollbar.getValue();
        int viewsize = scrollbar.getVisibleAmount();
        boolean reqRequire = (value + viewsize) < max;
        //enable the scroll buttons only, when the scrollbar is visible
        down.setEnabled(reqRequire && scrollbar.isVisible());
        reqRequire = (min < value);
        up.setEnabled(reqRequire && scrollbar.isVisible());

        down.repaint();
        up.repaint();

    }

    /**
     * Returns the panel containing the scroll buttons, e.g. for reordering
     */
    public Component getScrollButtonPanel()
    {
        return buttons;
    }


    /**
     * Replaces the default down scroll button in the button panel of the scrollbar.
     *
     * @param button
     *            The button that will be the new down button.
     */
    public void setScrollDownButton(KvScrollButton button)
    {
        // The old button loses this pane as a listener, and a non-null replacement clears
        // m_buttonPanelNeeded so the layout stops showing the built-in panel; the new button gets
        // this pane as a listener only when activate runs.
        if (m_down != null)
        {
            m_down.removeActionListener(this);
        }
        m_down = button;
        if (m_down != null)
        {
            m_buttonPanelNeeded = false;
        }
    }

    /**
     * Replaces the default up/north scroll button in the button panel of the scrollbar.
     *
     * @param button
     *            The button that will be the new up button.
     */
    public void setScrollUpButton(KvScrollButton button)
    {
        if (m_up != null)
        {
            m_up.removeActionListener(this);
        }
        m_up = button;
        if (m_up != null)
        {
            m_buttonPanelNeeded = false;
        }
    }

    /**
     * Replaces the default right/east scroll button in the button panel of the scrollbar.
     *
     * @param button
     *            The button that will be the new right button.
     */
    public void setScrollRightButton(KvScrollButton button)
    {
        if (m_right != null)
        {
            m_right.removeActionListener(this);
        }
        m_right = button;
        if (m_right != null)
        {
            m_buttonPanelNeeded = false;
        }
    }

    /**
     * Replaces the default left/west scroll button in the button panel of the scrollbar.
     *
     * @param button
     *            The button that will be the new left button.
     */
    public void setScrollLeftButton(KvScrollButton button)
    {
        if (m_left != null)
        {
            m_left.removeActionListener(this);
        }
        m_left = button;
        if (m_left != null)
        {
            m_buttonPanelNeeded = false;
        }
    }

    /**
     * Marks the pane active, registers this pane on every non-null button and refreshes their
     * enabled state.
     */
    public void activate()
    {
        m_active = true;
        if (m_left != null)
        {
            m_left.addActionListener(this);
        }
        if (m_down != null)
        {
            m_down.addActionListener(this);
        }
        if (m_up != null)
        {
            m_up.addActionListener(this);
        }
        if (m_right != null)
        {
            m_right.addActionListener(this);
        }
        updateButtons();
    }

    /**
     * Unregisters from the buttons; because updateButtons does nothing while inactive, the buttons
     * keep whatever enabled state they had.
     */
    public void deactivate()
    {
        m_active = false;
        if (m_left != null)
        {
            m_left.removeActionListener(this);
        }
        if (m_down != null)
        {
            m_down.removeActionListener(this);
        }
        if (m_up != null)
        {
            m_up.removeActionListener(this);
        }
        if (m_right != null)
        {
            m_right.removeActionListener(this);
        }
        updateButtons();
    }

    /**
     * Only events whose source is this pane switch activation; events for other components are
     * ignored, and ancestorMoved does nothing.
     */
    public void ancestorAdded(AncestorEvent event)
    {
        if (event.getSource() == this)
        {
            this.activate();
        }
    }

    public void ancestorRemoved(AncestorEvent event)
    {
        if (event.getSource() == this)
        {
            this.deactivate();
        }
    }

    public void ancestorMoved(AncestorEvent event)
    {
    }

    /**
     * Lays out the center view, the optional side views, the scrollbars, the button panel and the corners.
     */
    private class ScrollLayoutManager implements LayoutManager
    {

        public ScrollLayoutManager()
        {

        }

        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        /**
         * Sums the preferred sizes of the views inside the viewports: widths of the center, left
         * and right views and heights of the center, top and bottom views, with side views counted
         * only when visible; scrollbars, buttons and corners are not included.
         */
        public Dimension preferredLayoutSize(Container parent)
        {
            //sum the width and height
            Dimension d = new Dimension(0, 0);
            if(m_centerViewPort != null)
            {
                d.width += m_centerViewPort.getView().getPreferredSize().width;
                d.height += m_centerViewPort.getView().getPreferredSize().height;
            }
            if(m_topViewPort != null && m_topViewPort.isVisible())
            {
                d.height += m_topViewPort.getView().getPreferredSize().height;
            }
            if(m_bottomViewPort != null && m_bottomViewPort.isVisible())
            {
                d.height += m_bottomViewPort.getView().getPreferredSize().height;
            }
            if(m_leftViewPort != null && m_leftViewPort.isVisible())
            {
                d.width += m_leftViewPort.getView().getPreferredSize().width;
            }

            if(m_rightViewPort != null && m_rightViewPort.isVisible())
            {
                d.width += m_rightViewPort.getView().getPreferredSize().width;
            }
            return (d);
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            //sum the widths and heights of the minimal sizes
            Dimension d = new Dimension(0, 0);
            // Unlike the preferred size, the minimum size counts every side viewport that exists,
            // visible or not.
            if(m_centerViewPort != null)
            {
                d.width += m_centerViewPort.getView().getMinimumSize().width;
                d.height += m_centerViewPort.getView().getMinimumSize().height;
            }
            if(m_topViewPort != null)
            {
                d.height += m_topViewPort.getView().getMinimumSize().height;
            }
            if(m_bottomViewPort != null)
            {
                d.height += m_bottomViewPort.getView().getMinimumSize().height;
            }
            if(m_leftViewPort != null)
            {
                d.width += m_leftViewPort.getView().getMinimumSize().width;
            }

            if(m_rightViewPort != null)
            {
                d.width += m_rightViewPort.getView().getMinimumSize().width;
            }
            return (d);
        }

        public void layoutContainer(Container parent)
        {
            // The usable area is the pane minus its insets; mainRect starts as all of it and
            // shrinks as each region is cut away.
            Dimension size = parent.getSize();
            Insets insets = parent.getInsets();
            size.width -= (insets.left + insets.right);
            size.height -= (insets.top + insets.bottom);
            Rectangle mainRect = new Rectangle(insets.left, insets.top, size.width, size.height);

            Rectangle leftRect = new Rectangle(0, 0, 0, 0);
            Rectangle rightRect = new Rectangle(0, 0, 0, 0);
            Rectangle topRect = new Rectangle(0, 0, 0, 0);
            Rectangle bottomRect = new Rectangle(0, 0, 0, 0);


            Rectangle buttonRect = new Rectangle(0, 0, 0, 0);
            Rectangle vRect = new Rectangle(0, 0, 0, 0);
            Rectangle hRect = new Rectangle(0, 0, 0, 0);

            if(m_leftViewPort != null && m_leftViewPort.isVisible())
            {
                //colonneneinteilung
                Dimension vp = m_leftViewPort.getPreferredSize();

                // The left and right columns are cut first and span the full height; the row cuts
                // below then shorten them.
                leftRect.x = mainRect.x;
                leftRect.y = mainRect.y;
                leftRect.width = vp.width;
                leftRect.height = mainRect.height;

                mainRect.x += vp.width;
                mainRect.width -= vp.width;

            }

            if(m_rightViewPort != null && m_rightViewPort.isVisible())
            {
                //colonneneinteilung
                Dimension vp = m_rightViewPort.getPreferredSize();


                rightRect.x = mainRect.x + mainRect.width - vp.width;
                rightRect.y = mainRect.y;
                rightRect.width = vp.width;
                rightRect.height = mainRect.height;

                mainRect.width -= vp.width;

            }

            if(m_topViewPort != null && m_topViewPort.isVisible())
            {
                //zeilenteilung
                Dimension vp = m_topViewPort.getPreferredSize();
                // Top and bottom rows span only the width left between the columns.
                topRect.x = mainRect.x;
                topRect.y = mainRect.y;
                topRect.width = mainRect.width;
                topRect.height = vp.height;

                mainRect.y += topRect.height;
                mainRect.height -= topRect.height;

                rightRect.y += topRect.height;
                rightRect.height -= topRect.height;

                leftRect.y += topRect.height;
                leftRect.height -= topRect.height;
            }

            if(m_bottomViewPort != null && m_bottomViewPort.isVisible())
            {
                //zeilenteilung
                Dimension vp = m_bottomViewPort.getPreferredSize();
                bottomRect.x = mainRect.x;
                bottomRect.y = mainRect.y + mainRect.height - vp.height;
                bottomRect.width = mainRect.width;
                bottomRect.height = vp.height;

                mainRect.height -= bottomRect.height;

                rightRect.height -= bottomRect.height;

                leftRect.height -= bottomRect.height;
            }

            //the bottom is now adjusted

            //now we decide which of the scrollbars are visible
            Dimension centerPreferredSize = m_centerViewPort.getView().getPreferredSize();
            // The horizontal bar is decided before the vertical one, so its height already reduces
            // mainRect when the vertical check runs; with 400 by 300 available, a 500 by 290
            // center view and a horizontal bar of preferred height 16, the height left is 284 and
            // the vertical bar shows too.
            boolean hScrollbarVisible = centerPreferredSize.width > mainRect.width;

            if (m_hScrollForce)
            {
                hScrollbarVisible = m_hScrollForceVisible;
            }

            KvScrollbar hScrollbar = getHScrollbar();
            if (hScrollbarVisible)
            {
                if(hScrollbar != null)
                {
                    hRect.height = hScrollbar.getPreferredSize().height;
                }
                mainRect.height -= hRect.height;
                hRect.x = mainRect.x;
                hRect.y = mainRect.y + mainRect.height;
                hRect.width = mainRect.width;

            }

            hScrollbar.setVisible(hScrollbarVisible);

            boolean vScrollbarVisible = centerPreferredSize.height > mainRect.height;

            if (m_vScrollForce)
            {
                vScrollbarVisible = m_vScrollForceVisible;
            }
            KvScrollbar vScrollbar = getVScrollbar();
            if (vScrollbarVisible)
            {
                if(vScrollbar != null)
                {
                    vRect.width = vScrollbar.getPreferredSize().width;
                }
                mainRect.width -= vRect.width;
                vRect.x = mainRect.x + mainRect.width;
                vRect.y = mainRect.y;
                vRect.height = mainRect.height;
            }

            vScrollbar.setVisible(vScrollbarVisible);

            // now the mainRect ist correct, we need for the buttons and corners

            if ((vScrollbarVisible || hScrollbarVisible) && m_buttonPanelNeeded)
            {
                // The button panel is centered on half of mainRect's right edge and sits at the
                // bottom of the inner area; the main area, the horizontal bar and the bottom row
                // all move up by its height.
                Dimension buttonsPreferredSize = buttons.getPreferredSize();
                buttonRect.x = ((mainRect.x + mainRect.width) / 2) - (buttonsPreferredSize.width / 2);
                buttonRect.y = (insets.top + size.height) - buttonsPreferredSize.height;
                buttonRect.width = buttonsPreferredSize.width;
                buttonRect.height = buttonsPreferredSize.height;

                //placing and sizing of the buttonPanel
                buttons.setBounds(buttonRect);

                //reducing the mainHeight by the height of the buttonPanel
                mainRect.height -= buttonRect.height;
                hRect.y -= buttonRect.height;
                vRect.height = mainRect.height;
                bottomRect.y -= buttonRect.height;

            }
            //must also be visible if hScrollbarVisible is true
            buttons.setVisible((vScrollbarVisible || hScrollbarVisible) && m_buttonPanelNeeded);

            //adjust the heights for scrollbars and corners
            leftRect.height = mainRect.height;
            // Side regions are resized to match the final main area after the scrollbars and
            // button panel have taken their share.
            rightRect.height = mainRect.height;
            topRect.width = mainRect.width;
            bottomRect.width = mainRect.width;

            //reference for the two corners
            rightRect.y = mainRect.y;


            //Use the additional space for a better arrangement of the center view (e.g. line chart)
            Component centerView = m_centerViewPort.getView();
            // For chart use the center keeps its width but its height is cut to that of a square
            // inside its own insets, and the regions above it are pushed down by the height given
            // up; with a 300 by 400 area and insets of 10 on each side, maxSize is min(380, 280) =
            // 280, the height becomes 300 and the shift is 100.
            if (centerView instanceof Container && m_usedForChart)
            {
                Insets ins = ((Container)centerView).getInsets();

                int orgHeight = mainRect.height;
                
                int maxSize = Math.min(mainRect.height - (ins.top + ins.bottom), mainRect.width - (ins.left + ins.right));

                //maximal square plus the insets (we may have another layout, if the chart has an insets around)
                mainRect.height =  maxSize + ins.top + ins.bottom;


                //adjust all other dimensions
                int extraSize = orgHeight - mainRect.height;

                mainRect.y += extraSize;
                rightRect.y += extraSize;
                leftRect.y += extraSize;
                topRect.y += extraSize;

                leftRect.height = mainRect.height;
                rightRect.height = mainRect.height;

            }

            //set the main view
            m_centerViewPort.setBounds(mainRect);

            if(m_topViewPort != null && m_topViewPort.isVisible())
            {
                //top
                m_topViewPort.setBounds(topRect);
            }

            if(m_bottomViewPort != null && m_bottomViewPort.isVisible())
            {
                //bottom
                m_bottomViewPort.setBounds(bottomRect);
            }

            if(m_leftViewPort != null && m_leftViewPort.isVisible())
            {
                //left
                m_leftViewPort.setBounds(leftRect);
            }
            if(m_rightViewPort != null && m_rightViewPort.isVisible())
            {
                //right
                m_rightViewPort.setBounds(rightRect);
            }

            //scrollbars
            KvScrollbar c = ChartScrollPane.this.getVScrollbar();
            // Bars always receive bounds here, using whatever their rectangles hold after the cuts
            // above.
            if(c != null)
            {
                c.setBounds(vRect);
            }
            c = ChartScrollPane.this.getHScrollbar();
            if(c != null)
            {
                c.setBounds(hRect);
            }

            //positioning of  left upper corner
            Dimension preferredSize = null;
            // Each corner gets at least the width of its column and its own preferred height;
            // upper corners sit at the top row's y, lower corners at the bottom row's y.
            if(m_upperLeftCorner != null && m_upperLeftCorner.isVisible())
            {
                preferredSize = m_upperLeftCorner.getPreferredSize();
                preferredSize.width = preferredSize.width < leftRect.width ? leftRect.width : preferredSize.width;
                m_upperLeftCorner.setBounds(leftRect.x, topRect.y, preferredSize.width, preferredSize.height);
            }

            //positioning of  right upper corner
            if(m_upperRightCorner != null && m_upperRightCorner.isVisible())
            {
                preferredSize = m_upperRightCorner.getPreferredSize();
                preferredSize.width = preferredSize.width < rightRect.width ? rightRect.width : preferredSize.width;
                // When a right viewport exists, its preferred width replaces the width chosen
                // above, even if that viewport is hidden.
                if(m_rightViewPort != null)
                {
                    //the upper right corner takes the preferred width of the right viewport
                    preferredSize.width = m_rightViewPort.getPreferredSize().width;
                }
                m_upperRightCorner.setBounds(rightRect.x, topRect.y, preferredSize.width, preferredSize.height);
            }

            //positioning of  left lower corner
            if(m_lowerLeftCorner != null && m_lowerLeftCorner.isVisible())
            {
                preferredSize = m_lowerLeftCorner.getPreferredSize();
                preferredSize.width = preferredSize.width < leftRect.width ? leftRect.width : preferredSize.width;
                m_lowerLeftCorner.setBounds(leftRect.x, bottomRect.y, preferredSize.width, preferredSize.height);
            }

            //positioning of  right lower corner
            if(m_lowerRightCorner != null && m_lowerRightCorner.isVisible())
            {
                preferredSize = m_lowerRightCorner.getPreferredSize();
                preferredSize.width = preferredSize.width < rightRect.width ? rightRect.width : preferredSize.width;
                m_lowerRightCorner.setBounds(rightRect.x, bottomRect.y, preferredSize.width, preferredSize.height);
            }



            // Scrollbar ranges come from the center view's preferred size and the final main area,
            // so they are set only after all cutting and the square adjustment are done.
            updateScrolls(centerPreferredSize.width, centerPreferredSize.height , mainRect.width, mainRect.height);


            updateButtons();

        }
    }

    /** Disables the additional layouting of extra components of a chart */
    public void disableChartLayouting()
    {
        // After this call, later layout passes give the center view the whole remaining area
        // instead of the square.
        m_usedForChart = false;
    }


    /**
     * Takes effect at the next layout pass; passing false for force returns the bar to automatic
     * visibility.
     */
    public void forceHScrollbarVisible(boolean force, boolean visible)
    {
        m_hScrollForce = force;
        m_hScrollForceVisible = visible;
    }

    public void forceVScrollbarVisible(boolean force, boolean visible)
    {
        m_vScrollForce = force;
        m_vScrollForceVisible = visible;
    }




    /**
     * Holds a view and moves it along with the scrollbars of its enabled scroll directions.
     */
    protected static class ViewPort extends KvPanel implements AdjustmentListener
    {
        /**
         * The view whose location scrolling shifts, or which receives the events itself if it is a
         * KvScrollingControl.
         */
        protected Component m_view;

        /**
         * Combination of V_SCROLL_ENABLED and H_SCROLL_ENABLED bits selecting which scrollbar
         * moves the view.
         */
        private int m_scrollDir;

        private final ChartScrollPane owner;


        protected ViewPort(ChartScrollPane scroll, Component view, int scrollDir)
        {
            this(scroll, scrollDir);
            m_view = view;
            add(m_view);
        }

        protected ViewPort(ChartScrollPane scroll, int scrollDir)
        {
            owner = scroll;
            // ViewLayoutManager is an inner class of the pane, hence the qualified creation; it
            // keeps the view at least as large as the viewport.
            setLayout(scroll.new ViewLayoutManager());
            // Both bars are always listened to and filtering by direction happens in
            // adjustmentValueChanged, so the scrollbars must exist before any viewport is built.
            scroll.m_hScroll.addAdjustmentListener(this);
            scroll.m_vScroll.addAdjustmentListener(this);
            m_scrollDir = scrollDir;
        }

        public void adjustmentValueChanged(AdjustmentEvent e)
        {
            // Events from any adjustable other than the vertical bar are treated as horizontal.
            if(e.getAdjustable() == owner.m_vScroll)
            {
                if ((m_scrollDir & V_SCROLL_ENABLED) == V_SCROLL_ENABLED)
                {
                    // A KvScrollingControl view is not moved; it receives the event with true for
                    // vertical and false for horizontal.
                    if(m_view instanceof KvScrollingControl)
                    {
                        ((KvScrollingControl)m_view).adjustmentValueChanged(true, e);
                    }
                    else
                    {
                        // The view moves up by the scroll value, so a value of 120 puts its top
                        // edge at y = -120 inside the viewport while its x is kept.
                        m_view.setLocation(m_view.getLocation().x, -e.getValue());
                    }
                }
            }
            else
            {
                if ((m_scrollDir & H_SCROLL_ENABLED) == H_SCROLL_ENABLED)
                {
                    if(m_view instanceof KvScrollingControl)
                    {
                        ((KvScrollingControl)m_view).adjustmentValueChanged(false, e);
                    }
                    else
                    {
                        m_view.setLocation(-e.getValue(), m_view.getLocation().y);
                    }
                }
            }
        }

        public Component getView()
        {
            return m_view;
        }

        public void setView(Component view)
        {
            if (m_view != null)
            {
                remove(m_view);
            }
            m_view = view;
            // The new view is added after the old one is removed; its size is set at the next
            // layout of the viewport.
            this.add(m_view);
        }
    }

    private class ViewLayoutManager implements LayoutManager
    {
        public ViewLayoutManager()
        {

        }

        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        /**
         * A viewport's preferred size is that of its view, or zero when the view is missing or
         * hidden, which lets the pane's layout collapse empty side regions.
         */
        public Dimension preferredLayoutSize(Container parent)
        {
            Dimension r = null;
            Component view = ((ViewPort)parent).getView();
            if (view != null && view.isVisible())
            {
                r = view.getPreferredSize();
            }
            else
            {
                r = new Dimension(0, 0);
            }
            return (r);
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            Dimension r = null;
            Component view = ((ViewPort)parent).getView();
            if (view != null && view.isVisible())
            {
                r = view.getMinimumSize();
            }
            else
            {
                r = new Dimension(0, 0);
            }
            return (r);
        }

        /**
         * Only the size is set, never the location, so the offset applied by scrolling survives
         * each layout; for example, a 500 by 200 view in a 400 by 300 viewport becomes 500 by 300.
         */
        public void layoutContainer(Container parent)
        {
            Component view = ((ViewPort)parent).getView();
            if (view != null && view.isVisible())
            {
                // the view gets its preferred size, but at least the size of the viewport
                Dimension pRegionSize = parent.getSize();
                Dimension mainViewPreferred = view.getPreferredSize();
                view.setSize(mainViewPreferred.width < pRegionSize.width ? pRegionSize.width : mainViewPreferred.width,
                        mainViewPreferred.height < pRegionSize.height ? pRegionSize.height : mainViewPreferred.height);
            }
        }
    }

}
