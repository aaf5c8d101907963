/*
 * Wraps a component in a scrollable viewport with scroll bars and four scroll buttons. A global
 * constant decides whether the buttons sit in a separate panel or at the ends of each bar. On each
 * layout, ScrollLayoutManager decides which bars are needed, reserves space for the bars, the
 * button panel and any side header components, and places the layered viewport panel. Ordinary
 * views sit in a wrapper panel whose ViewLayoutManager sizes them and pushes their extents into
 * the bars; views implementing KvScrollingControl receive adjustment events and scroll themselves.
 * Bar changes, mapped keys and glass-panel drags end in bar values, and an ordinary view is then
 * moved to the negated values.
 */
package com.garravan.kemro.kv.widgets.scroll;

import com.garravan.espresso.AncestorEvent;
import com.garravan.espresso.AncestorListener;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;

import rentaria.awt.borders.BaseBorder;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.layout.LayeredLayout;
import rentaria.awt.layout.VFlowLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Makes a container scrollable. The container which needs scrollbars is added to
 * KvScrollPanel and will be scrolled in hight/width depending on its size, visible
 * part and the surrounding scroll component size.<br>
 * Additionally the KvScrollPanel
 * can display a panel with up/down buttons which can be used for scrolling.
 * 
 */
public class KvScrollPanel extends KvPanel implements ActionListener,
        AdjustmentListener, AncestorListener
{
    
    /**
     * Displays buttons for scrolling at the north position of the KvScrollPanel
     */
    public static final String NORTH = "North";
    
    /**
     * Displays buttons for scrolling at the south position of the KvScrollPanel
     */
    public static final String SOUTH = "South";
    
    /**
     * Displays buttons for scrolling at the east position of the KvScrollPanel
     */
    public static final String EAST = "East";
    
    /**
     * Displays buttons for scrolling at the west position of the KvScrollPanel
     */
    public static final String WEST = "West";

    /**
     * Global switch between two button arrangements: when true the four buttons live in a separate
     * bordered panel beside the viewport, when false they are attached to the ends of the scroll
     * bars and no panel space is reserved.
     */
    private static final boolean SCROLL_BUTTON_PANEL = KvConstants.SCROLL_BUT_PANEL;
    
    /**
     * Whether the left/right scroll buttons are added to the button panel
     */
    private boolean scrollHorizontal = true;

    /**
     * Created by createScrollButton with types 0 to 3 for up, down, right and left;
     * actionPerformed uses the same type numbers to pick the bar and direction.
     */
    protected KvScrollButton m_up;
    
    protected KvScrollButton m_down;
    
    protected KvScrollButton m_right;
    
    protected KvScrollButton m_left;
    
    /**
     * Holds the four buttons in panel mode; in the other mode it is added but stays empty and gets
     * no reserved space.
     */
    private KvPanel buttons;
    
    protected KvScrollbar m_vScroll;
    
    protected KvScrollbar m_hScroll;
    
    /**
     * Component placed in the vertical bar slot by the layout: the bar itself in panel mode, or a
     * wrapper holding the bar with the up and down buttons at its ends. Visibility is toggled on
     * this proxy, not on the bar.
     */
    private Component m_vProxy;
    
    private Component m_hProxy;
    
    /**
     * Component actually added to the layered panel: the view itself when it is a
     * KvScrollingControl, otherwise a KvPanel wrapper laid out by ViewLayoutManager.
     */
    protected Component m_viewPanel;
    
    protected Component m_view;
    
    private ScrollLayoutManager m_layout;
    
    /**
     * Expected to be one of the four position constants; layout compares it by identity, so only
     * the constants themselves select a button position.
     */
    private Object m_orientation;
    
    /**
     * Width reserved for the vertical bar slot and height for the horizontal one, taken from the
     * bars' preferred sizes; showScrollbars(false) sets both to 0 so layout reserves nothing for
     * the bars.
     */
    private int m_vSW = 0;
    
    private int m_hSH = 0;
    
    /**
     * Space reserved for the button panel, 0 when the buttons sit on the bars or
     * displayButtonPanel() returns false. Only the dimension across the panel's side is used: m_bW
     * for EAST/WEST, m_bH for NORTH/SOUTH.
     */
    private int m_bW = 0;
    
    private int m_bH = 0;
    
    private int sPosX = 0;
    
    private int sPosY = 0;
    
    /**
     * Viewport container holding the glass panel at index 0 and the view panel at index 1;
     * GlassPanel relies on index 1 when forwarding mouse events.
     */
    private LayeredPanel m_layeredPanel = new LayeredPanel(this);

    private GlassPanel m_glassPanel;

    /**
     * True while keyboard input is captured for scrolling; entered and left through mapped key
     * codes in processKeyEvent.
     */
    protected boolean managingFocus = false;
    
    /**
     * Bar sizes from construction, kept so showScrollbars(true) can restore m_vSW and m_hSH after
     * they were zeroed.
     */
    private int m_tempVSW;
    
    private int m_tempHSH;

    /**
     * Constructor.
     * @param component The Component to make scrollable
     */
    public KvScrollPanel(Component component)
    {
        this(component, KvScrollPanel.SOUTH);
    }

    /**
     * Constructor.
     * @param component The Component to make scrollable
     * @param scrollHorizontal Flag for horizontal scrolling. True:horizontal scroll buttons
     * are visible (if component dimensions allow it)
     */
    public KvScrollPanel(Component component, boolean scrollHorizontal)
    {
        this(component, KvScrollPanel.SOUTH, scrollHorizontal);
    }

    /**
     * Constructor.
     * @param component The Component to make scrollable
     * @param orientation Constant for the position of the button panel
     * (KvScrollPanel.Constants like SOUTH, NORTH, EAST, WEST)
     */
    public KvScrollPanel(Component component, Object orientation)
    {
        this(component, orientation, true);
    }

    /**
     * Constructor.
     * @param component The Component to make scrollable
     * @param orientation Constant for the position of the button panel
     * (KvScrollPanel.Constants like SOUTH, NORTH, EAST, WEST)
     * @param scrollHorizontal Flag for horizontal scrolling. True:horizontal scroll buttons
     * are visible (if component dimensions allow it)
     */
    public KvScrollPanel(Component component, Object orientation,
            boolean scrollHorizontal)
    {
        // Orientation and scrollHorizontal must be assigned before initScrolls, which reads both
        // to arrange the buttons.
        m_orientation = orientation;
        this.scrollHorizontal = scrollHorizontal;
        
        // The layout is installed before initScrolls so the bars, proxies and button panel it adds
        // are registered with ScrollLayoutManager.
        m_layout = new ScrollLayoutManager();
        setLayout(m_layout);
        initScrolls();
        m_view = component;
        // Scrolling controls handle offsets themselves and go into the viewport directly; other
        // views are wrapped so ViewLayoutManager can size them and move them by negative offsets.
        if (m_view instanceof KvScrollingControl)
        {
            m_viewPanel = m_view;

        }
        else
        {
            m_viewPanel = new KvPanel();
            ((KvPanel)m_viewPanel).setLayout(new ViewLayoutManager());
            // A null component leaves the wrapper empty, and the layout managers then treat the
            // view size as 0 by 0.
            if (component != null)
            {
                ((KvPanel)m_viewPanel).add(m_view);
            }
        }
        // The glass panel starts hidden until setAutoScrollEnabled(true). It is added before the
        // view panel so the view panel lands at index 1.
        m_glassPanel = new GlassPanel(this);
        m_glassPanel.setVisible(false);
        m_layeredPanel.add(m_glassPanel);
        m_layeredPanel.add(m_viewPanel);
        add(m_layeredPanel);

        // In input mode 1 the panel can take focus and receives key events, which processKeyEvent
        // turns into scrolling.
        if (KvConstants.USER_INPUT_MODE == 1)
        {
            setFocusingEnabled(true);
            enableEvents(AWTEvent.KEY_EVENT_MASK);
        }
    }

    /**
     * @return true if the scroll panel has vertical or horizontal scrollbars visible
     */
    public boolean isScrollbarVisible()
    {
        // isShowing also checks ancestors, so in button-on-bar mode a bar counts only while its
        // proxy panel is visible, and neither counts before the panel is on screen.
        return m_vScroll.isShowing() || m_hScroll.isShowing();
    }

    public void processFocusEvent(FocusEvent e)
    {
        // Only in input mode 1: focus gain marks both bars selectable and focus loss clears it,
        // with invalidate and repaint so their look updates. The event always reaches the
        // superclass afterwards.
        if (KvConstants.USER_INPUT_MODE == 1)
        {
            if (e.getID() == FocusEvent.FOCUS_GAINED)
            {
                m_vScroll.setScrollbarSelectable(true);
                m_hScroll.setScrollbarSelectable(true);
                m_vScroll.invalidate();
                m_hScroll.invalidate();
                m_vScroll.repaint();
                m_hScroll.repaint();
            }
            if (e.getID() == FocusEvent.FOCUS_LOST)
            {
                m_vScroll.setScrollbarSelectable(false);
                m_hScroll.setScrollbarSelectable(false);
                m_vScroll.invalidate();
                m_hScroll.invalidate();
                m_vScroll.repaint();
                m_hScroll.repaint();
            }
        }
        super.processFocusEvent(e);
    }

    public void processKeyEvent(KeyEvent e)
    {
        // Consumed events and anything other than KEY_PRESSED are dropped, so releases and typed
        // events never reach the superclass here.
        if (e.isConsumed())
        {
            return;
        }
        if (e.getID() != KeyEvent.KEY_PRESSED)
        {
            return;
        }
        else
        {
            // Raw keys are translated through the configured input map with the component mask;
            // the switch below works on these mapped codes, not on KeyEvent key codes.
            int keyCode = KEConfig.getInputMap().getKeyMapping(e, InputMap.MASK_COMPONENT);
            // While managing focus, every mapped key is either handled or swallowed here; none
            // reach the superclass.
            if (managingFocus)
            {
                switch (keyCode)
                {
                // Codes 410 and 412 move 20 pixels left and right, matching the unit increment set
                // in initScrolls; setScrollPosition clamps the result into range.
                case 410:
                    setScrollPosition(getHScrollPosition() - 20,
                            getVScrollPosition());
                    break;
                // Codes 411 and 413 move down and up by the vertical bar's block increment.
                case 411:
                    int blockInc = getVScrollbar().getBlockIncrement();
                    setScrollPosition(getHScrollPosition(),
                            getVScrollPosition() + blockInc);
                    break;
                case 412:
                    setScrollPosition(getHScrollPosition() + 20,
                            getVScrollPosition());
                    break;
                case 413:
                    blockInc = getVScrollbar().getBlockIncrement();
                    setScrollPosition(getHScrollPosition(),
                            getVScrollPosition() - blockInc);
                    break;
                // Codes 414 and 415 move up and down by one viewport height.
                case 414:
                    setScrollPosition(getHScrollPosition(),
                            getVScrollPosition() - getViewPortSize().height);
                    break;
                case 415:
                    setScrollPosition(getHScrollPosition(),
                            getVScrollPosition() + getViewPortSize().height);
                    break;
                // Jumps to the top; the bottom case passes the full view height and relies on
                // setScrollPosition to clamp it, e.g. view 400 with 170 visible ends at 230.
                case 416:
                    setScrollPosition(getHScrollPosition(), 0);
                    break;
                case 417:
                    setScrollPosition(getHScrollPosition(), getView().getSize().height);
                    break;
                // Leaves scrolling mode and turns off thumb scrolling on both bars.
                case 3:
                    managingFocus = false;
                    m_vScroll.setScrollThumbScrollable(false);
                    m_hScroll.setScrollThumbScrollable(false);
                    m_vScroll.invalidate();
                    m_hScroll.invalidate();
                    m_vScroll.repaint();
                    m_hScroll.repaint();
                    break;
                default:
                    break;
                }
            }
            else
            {
                // Outside scrolling mode only mapped code 2 enters it; all other keys go to the
                // superclass.
                if (keyCode == 2)
                {
                    managingFocus = true;
                    m_vScroll.setScrollThumbScrollable(true);
                    m_hScroll.setScrollThumbScrollable(true);
                    m_vScroll.invalidate();
                    m_hScroll.invalidate();
                    m_vScroll.repaint();
                    m_hScroll.repaint();
                }
                else
                {
                    super.processKeyEvent(e);
                }
            }
        }
    }

    /**
     * Adds a header component which belongs to the table. The constraint "North" (see
     * scrollPanel) has to be used.
     * @param component Component table column header
     * @param o "North" constraint
     */
    public void addHeader(Component component, Object o)
    {
        // The constraint reaches ScrollLayoutManager.addLayoutComponent, which keeps only the
        // latest component per side.
        add(component, o);
    }

    /**
     * Creates the scroll bars to be used by the scroll panel. Override if a special
     * scroll bar type is needed.
     * @param orientaion The scroll bar orientation
     * @return Newly created scroll bar
     */
    protected KvScrollbar createScrollbar(int orientaion)
    {
        // initScrolls calls this with 0 for the horizontal bar and 1 for the vertical bar.
        return new KvScrollbar(orientaion);
    }

    /**
     * Creates a scroll button to be used with scroll panel. Override if a special button 
     * type is needed.
     * @param type The button type
     * @return Newly created button
     */
    protected KvScrollButton createScrollButton(int type)
    {
        // Types follow initScrolls: 0 up, 1 down, 2 right, 3 left.
        return new MyScrollButton(this, type);
    }

    /**
     * Button that can keep a fixed preferred size across image changes.
     */
    private static final class MyScrollButton extends KvScrollButton
    {
        private final KvScrollPanel scrollPanel;

        private MyScrollButton(KvScrollPanel scrollPanel, int type)
        {
            super(type);
            this.scrollPanel = scrollPanel;
        }
        
        public void setImage(Image image)
        {
            // In panel mode the size measured before the image change is reapplied, so a new image
            // does not resize the button after the panel space was computed from it.
            if(SCROLL_BUTTON_PANEL)
            {
                Dimension d = getPreferredSize();
                super.setImage(image);
                setPreferredSize(d);
            }
            else
            {
                super.setImage(image);
            }
        }

        public Dimension getPreferredSize()
        {
            // Returns a copy of an explicitly set size so callers cannot change the stored one.
            if (preferredSize != null)
            {
                return new Dimension(preferredSize);
            }
            else
            {
                return super.getPreferredSize();
            }
        }
    }

    /**
     * Builds the bars, the four buttons and the button panel, adds them, then records the space
     * the layout must reserve. Runs from the constructor, so any override of createScrollbar,
     * createScrollButton or displayButtonPanel runs before a subclass's own fields are
     * initialised.
     */
    private void initScrolls()
    {
        m_hScroll = createScrollbar(0);
        // Both bars start hidden and report value changes to this panel's adjustmentValueChanged.
        m_hScroll.setUnitIncrement(20);
        m_hScroll.setVisible(false);
        m_hScroll.addAdjustmentListener(this);
        m_vScroll = createScrollbar(1);
        m_vScroll.setUnitIncrement(20);
        m_vScroll.setVisible(false);
        m_vScroll.addAdjustmentListener(this);

        buttons = new KvPanel();
        // In panel mode the buttons get a 2-pixel empty border inside the panel.
        if (SCROLL_BUTTON_PANEL)
        {
            BaseBorder b = new KvEmptyBorder();
            b.setInnerInsets(2, 2, 2, 2);
            buttons.setBorder(b);
        }
        buttons.setVisible(false);
        buttons.setBackground(KvConstants.APP_BG);
        m_up = createScrollButton(0);
        m_up.addActionListener(this);
        m_down = createScrollButton(1);
        m_down.addActionListener(this);
        m_right = createScrollButton(2);
        m_right.addActionListener(this);
        m_left = createScrollButton(3);
        m_left.addActionListener(this);
        // EAST/WEST stack the buttons vertically with 3-pixel gaps; other orientations place them
        // in a row. Left and right are added only when scrollHorizontal is true, though they are
        // created and listened to either way.
        if (m_orientation == KvScrollPanel.WEST
                || m_orientation == KvScrollPanel.EAST)
        {
            if(SCROLL_BUTTON_PANEL)
            {
                buttons.setLayout(new VFlowLayout(FlowLayout.CENTER, 0, 3));
                buttons.add(m_up);
                if (scrollHorizontal)
                {
                    buttons.add(m_left);
                    buttons.add(m_right);
                }
                buttons.add(m_down);
            }
        }
        else
        {
            if(SCROLL_BUTTON_PANEL)
            {
                buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 0));
                buttons.add(m_up);
                buttons.add(m_down);
                if (scrollHorizontal)
                {
                    buttons.add(m_left);
                    buttons.add(m_right);
                }
            }
        }
        // Button-on-bar mode: each bar is wrapped with its two buttons at the ends in a
        // BorderLayout proxy, the bars themselves stay visible and the proxies are toggled
        // instead.
        if (!SCROLL_BUTTON_PANEL)
        {
            m_vScroll.setVisible(true);
            m_hScroll.setVisible(true);
            KvPanel panel = new KvPanel();
            m_vProxy = panel;
            panel.setLayout(new BorderLayout());
            panel.add(m_vScroll, BorderLayout.CENTER);
            panel.add(m_up, BorderLayout.NORTH);
            panel.add(m_down, BorderLayout.SOUTH);
            m_vSW = m_vScroll.getPreferredSize().width;
            m_tempVSW = m_vSW;
            add(panel);
            panel = new KvPanel();
            m_hProxy = panel;
            panel.setLayout(new BorderLayout());
            panel.add(m_hScroll, BorderLayout.CENTER);
            panel.add(m_left, BorderLayout.WEST);
            panel.add(m_right, BorderLayout.EAST);
            m_hSH = m_hScroll.getPreferredSize().height;
            m_tempHSH = m_hSH;
            add(panel);
            add(buttons);
            // Buttons are made square at the vertical bar's width so they line up with the bar
            // ends.
            Dimension d = new Dimension(m_vSW, m_vSW);
            m_up.setPreferredSize(d);
            m_down.setPreferredSize(d);
            m_left.setPreferredSize(d);
            m_right.setPreferredSize(d);
            // No button panel space is reserved because the buttons are inside the proxies.
            m_bW = 0;
            m_bH = 0;
        }
        else
        {
            // Panel mode: the bars are their own proxies and are added bare.
            m_vProxy = m_vScroll;
            m_hProxy = m_hScroll;
            add(m_vScroll);
            add(m_hScroll);
            add(buttons);
            m_vSW = m_vScroll.getPreferredSize().width;
            m_hSH = m_hScroll.getPreferredSize().height;
            m_tempVSW = m_vSW;
            m_tempHSH = m_hSH;
            // Measured once, after all buttons and the border are in place; later changes to the
            // buttons do not change the reserved space.
            Dimension d = buttons.getPreferredSize();
            if(displayButtonPanel())
            {
                m_bW = d.width;
                m_bH = d.height;
            }
            else 
            {
                m_bW = 0;
                m_bH = 0;
            }
        }
    }

    /*
     * Return the size that will be necessary to display the scroll panel
     * buttons
     */
    public Dimension getPreferredButtonPanelSize()
    {
        // Zero in button-on-bar mode or when displayButtonPanel() returned false during
        // construction.
        return new Dimension(m_bW, m_bH);
    }

    /**
     * Return the size of the view port (i.e. the size where the viewed component is
     * displayed by the scroll panel).<br>
     * This size might differ from the size of the viewed component if scroll bars
     * were added
     * @return The size of the view port
     */
    public Dimension getViewPortSize()
    {
        // Layered panel size from the last layout, so it is 0 by 0 before the first layout.
        return m_layeredPanel.getSize();
    }

    /*
     * Return the component which provides the view port.
     */
    public Component getView()
    {
        return m_view;
    }

    /**
     * Returns the vertical scroll bar of the scroll panel
     * @return Vertical scroll bar
     * @see #getHScrollbar()
     */
    public KvScrollbar getVScrollbar()
    {
        return m_vScroll;
    }

    /**
     * Returns the horizontal scroll bar of the scroll panel
     * @return Horizontal scroll bar
     * @see #getVScrollbar()
     */
    public KvScrollbar getHScrollbar()
    {
        return m_hScroll;
    }

    /**
     * Return the vertical scroll position of the scroll panel (i.e. the top
     * location of the part of the component displayed by the scroll panel.
     * 
     * @return position of the top of the view in the displayed component
     */
    public int getVScrollPosition()
    {
        return m_vScroll.getValue();
    }

    /*
     * Return the horizontal scroll position of the scroll panel (i.e. the left
     * location of the part of the component displayed by the scroll panel.
     * 
     * @return position of the left of the view in the displayed component
     */
    public int getHScrollPosition()
    {
        return m_hScroll.getValue();
    }

    /**
     * Allows to display a different portion of the viewed component. Note that
     * the new position will be changed if the viewed component can't be
     * displayed anymore from that position.
     * 
     * @param x
     *            new horizontal position of the left view component border in
     *            the displayed component
     * @param y
     *            new vertical position of the top view port border in the
     *            displayed component
     */
    public void setScrollPosition(int x, int y)
    {
        // Clamps y into 0 to maximum minus visible amount: with maximum 400 and visible 170, y =
        // 350 becomes 230 and y = -5 becomes 0; if the view is smaller than the viewport the upper
        // bound is negative and 0 is used.
        int v = y;
        if (v < 0)
        {
            v = 0;
        }
        else if (m_vScroll.getMaximum() < v + m_vScroll.getVisibleAmount())
        {
            v = m_vScroll.getMaximum() - m_vScroll.getVisibleAmount();
            if (v < 0)
            {
                v = 0;
            }
        }
        m_vScroll.setValue(v);

        // Same clamp for the horizontal value.
        int h = x;
        if (h < 0)
        {
            h = 0;
        }
        else if (m_hScroll.getMaximum() < h + m_hScroll.getVisibleAmount())
        {
            h = m_hScroll.getMaximum() - m_hScroll.getVisibleAmount();
            if (h < 0)
            {
                h = 0;
            }
        }
        m_hScroll.setValue(h);

        // Scrolling controls get one synthetic value-changed event per axis, vertical first, then
        // updateAdjustement reconfigures both bars; other views are moved to the negated bar
        // values.
        if (m_view instanceof KvScrollingControl)
        {
            AdjustmentEvent ae = new AdjustmentEvent(m_vScroll,
                    AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                    AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, v);
            ((KvScrollingControl)m_view).adjustmentValueChanged(true, ae);
            ae = new AdjustmentEvent(m_hScroll, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                    AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, h);
            ((KvScrollingControl)m_view).adjustmentValueChanged(false, ae);
            updateAdjustement();
        }
        else
        {
            m_view.setLocation(-m_hScroll.getValue(), -m_vScroll.getValue());
            m_vScroll.repaint();
            m_hScroll.repaint();
            updateButtons();
        }
        m_view.repaint();
        repaint();
    }

    /*
     * Action Listener interface Used to handle events fired by the scroll
     * buttons
     */
    public void actionPerformed(ActionEvent evt)
    {
        // Source must be a KvScrollButton; types 0 and 1 are forwarded to the vertical bar's
        // scroll method and 2 and 3 to the horizontal one, and any other type is ignored.
        int type = ((KvScrollButton)evt.getSource()).getType();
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

    /*
     * Adjustment Listener interface Used to handle events fired by the scroll
     * bars
     */
    public void adjustmentValueChanged(AdjustmentEvent evt)
    {
        // Only the changed axis of an ordinary view moves, keeping the other coordinate; e.g. a
        // vertical value of 120 puts the view at y = -120. Any adjustable other than the vertical
        // bar is treated as horizontal.
        if (evt.getAdjustable() == m_vScroll)
        {
            if (m_view instanceof KvScrollingControl)
            {
                ((KvScrollingControl)m_view).adjustmentValueChanged(true, evt);
            }
            else
            {
                m_view.setLocation(m_view.getLocation().x, -evt.getValue());
            }
        }
        else
        {
            if (m_view instanceof KvScrollingControl)
            {
                ((KvScrollingControl)m_view).adjustmentValueChanged(false, evt);
            }
            else
            {
                m_view.setLocation(-evt.getValue(), m_view.getLocation().y);
            }
        }
        updateButtons();
        repaint();
    }

    /**
     * Called from ViewLayoutManager with the view extent (vW, vH) and viewport size (pW, pH).
     * Keeps the current value where it still fits, otherwise pulls it back so the view's end meets
     * the viewport's end: height 400, viewport 170, value 300 gives 230. Each bar gets minimum 0,
     * maximum the extent and visible amount the viewport size.
     */
    private void updateScrolls(int vW, int vH, int pW, int pH)
    {
        int newV = m_vScroll.getValue();
        if ((vH) < newV + pH)
        {
            newV = vH - pH;
        }
        m_vScroll.setValues(newV, pH, 0, vH);

        int newH = m_hScroll.getValue();
        if ((vW) < newH + pW)
        {
            newH = vW - pW;
        }
        m_hScroll.setValues(newH, pW, 0, vW);

        m_view.setLocation(-m_hScroll.getValue(), -m_vScroll.getValue());
        updateButtons();
    }

    /*
     * Makes the scroll panel adjust to changes in the displayed component size or
     * capacity.
     */
    public void updateAdjustement()
    {
        ((KvScrollingControl)m_view).adjustmentConfigurationNeeded(true,
                m_vScroll);
        ((KvScrollingControl)m_view).adjustmentConfigurationNeeded(false,
                m_hScroll);
        // Assumes m_view is a KvScrollingControl since every call casts unchecked. After the
        // control configures both bars, the current values are re-sent, horizontal first, then
        // bars and buttons are refreshed.
        AdjustmentEvent ae = new AdjustmentEvent(m_hScroll,
                AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, m_hScroll.getValue());
        ((KvScrollingControl)m_view).adjustmentValueChanged(false, ae);
        ae = new AdjustmentEvent(m_vScroll, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, m_vScroll.getValue());
        ((KvScrollingControl)m_view).adjustmentValueChanged(true, ae);
        m_vScroll.repaint();
        m_hScroll.repaint();
        updateButtons();
    }

    /**
     * Updates the currently display scroll buttons.
     */
    protected void updateButtons()
    {
        // The vertical bar drives down/up and the horizontal bar drives right/left.
        enableScrollButtons(m_vScroll, m_down, m_up);
        enableScrollButtons(m_hScroll, m_right, m_left);
    }

    /**
     * Enable/disable the given buttons according to the given scroll bar values*
     * @param scroll The Scrollbar to operate on
     * @param rightOrDownButton The button representing down or right
     * @param leftOrUpButton The button representing up or left
     */
    protected void enableScrollButtons(KvScrollbar scroll, KvScrollButton rightOrDownButton,
            KvScrollButton leftOrUpButton)
    {
        // Down/right stays enabled while value + visible < maximum and up/left while minimum <
        // value: with minimum 0, maximum 400, visible 170 and value 230, down is disabled and up
        // enabled. A null button makes this a no-op.
        int max = scroll.getMaximum();
        int min = scroll.getMinimum();
        int value = scroll.getValue();
        int size = scroll.getVisibleAmount();

        if (rightOrDownButton != null && leftOrUpButton != null)
        {
            // States before the update, compared below to detect a change.
            boolean displayedLeftOrUp = leftOrUpButton.isEnabled();
            boolean displayedRightOrDown = rightOrDownButton.isEnabled();
            rightOrDownButton.setEnabled(value + size < max);
            leftOrUpButton.setEnabled(min < value);
            // In input mode 1, a focused button whose enabled state just changed hands focus to
            // its opposite button.
            if (KvConstants.USER_INPUT_MODE == 1)
            {
                if (displayedRightOrDown != rightOrDownButton.isEnabled()
                        && rightOrDownButton.hasFocus())
                {
                    leftOrUpButton.requestFocus();
                }
                if (displayedLeftOrUp != leftOrUpButton.isEnabled()
                        && leftOrUpButton.hasFocus())
                {
                    rightOrDownButton.requestFocus();
                }
            }
            rightOrDownButton.repaint();
            leftOrUpButton.repaint();
        }
    }


    /**
     * Also invalidates the layered panel so the viewport and the wrapped view are laid out again
     * along with this panel.
     */
    public void invalidate()
    {
        super.invalidate();
        m_layeredPanel.invalidate();
    }


    /**
     * Is called when the scroll panel needs to make the button panel visible.
     */
    protected void setButtonPanelVisible()
    {
        // Called on every layout that shows a bar; setAllInvisible hides the panel again when no
        // bar is needed.
        buttons.setVisible(true);
    }

    /**
     * Here you can decide if the button panel shall be displayed or not
     * 
     * @return <code>true</code> if the button panel shall be displayed
     */
    protected boolean displayButtonPanel()
    {
        // Read once in initScrolls during construction; returning false reserves no panel space,
        // though layouts that show a bar still call setButtonPanelVisible.
        return true;
    }

    /**
     * Sets the component to be made scrollable. Table headers are added at the
     * north position.
     * @param view The Component to make scrollable
     */
    public void setView(Component view)
    {
        // Tables and tree tables get their header added at NORTH; a table is also handed this
        // panel and triggers updateAdjustement whenever it is resized.
        if (view instanceof KvTable)
        {
            addHeader(((KvTable)view).getTableHeader(), NORTH);
            ((KvTable)view).setScrollPane(this);
            ((KvTable)view).addComponentListener(new ComponentAdapter()
            {
                public void componentResized(ComponentEvent e)
                {
                    updateAdjustement();
                }
            });
        }
        else if (view instanceof KvTreeTable)
        {
            addHeader(((KvTreeTable)view).getTableHeader(), NORTH);
        }
        m_view = view;
        // The old view panel is removed before the new one is added, which keeps the glass panel
        // at index 0 and the view panel at index 1.
        if (m_viewPanel != null)
        {
            m_layeredPanel.remove(m_viewPanel);
        }
        if (m_view instanceof KvScrollingControl)
        {
            m_viewPanel = m_view;
        }
        else
        {
            m_viewPanel = new KvPanel();
            ((KvPanel)m_viewPanel).setLayout(new ViewLayoutManager());
            ((KvPanel)m_viewPanel).add(m_view);
        }
        m_layeredPanel.add(m_viewPanel);
    }

    /*
     * Lays out the view port, the scroll bars, the button panel and the
     * header components.
     */
    private class ScrollLayoutManager implements LayoutManager
    {
        /**
         * Side components registered by constraint, at most one per side; a later add replaces the
         * earlier one.
         */
        private Component northComponent;
        private Component eastComponent;
        private Component westComponent;
        private Component southComponent;

        public void addLayoutComponent(String comp, Component c)
        {
            if (NORTH.equals(comp))
            {
                northComponent = c;
            }
            else if (EAST.equals(comp))
            {
                eastComponent = c;
            }
            else if (WEST.equals(comp))
            {
                westComponent = c;
            }
            else if (SOUTH.equals(comp))
            {
                southComponent = c;
            }
        }

        public void removeLayoutComponent(Component c)
        {
        }

        /**
         * Preferred size is the view's preferred size plus insets and side components: a 250 by
         * 400 view with a 20-pixel north header and no insets gives 250 by 420. Bars and buttons
         * add nothing.
         */
        public Dimension preferredLayoutSize(Container parent)
        {
            Dimension dim = null;
            if (m_view != null)
            {
                dim = m_view.getPreferredSize();
            }
            else
            {
                dim = new Dimension(0, 0);
            }
            Insets in = parent.getInsets();
            dim.height += in.top + in.bottom;
            dim.width += in.left + in.right;
            if (northComponent != null)
            {
                dim.height += northComponent.getPreferredSize().height;
            }
            if (westComponent != null)
            {
                dim.width += westComponent.getPreferredSize().width;
            }
            if (southComponent != null)
            {
                dim.height += southComponent.getPreferredSize().height;
            }
            if (eastComponent != null)
            {
                dim.width += eastComponent.getPreferredSize().width;
            }

            return dim;
        }

        /**
         * Minimum size is the view's minimum alone.
         */
        public Dimension minimumLayoutSize(Container parent)
        {
            return m_view != null ? m_view.getMinimumSize() : new Dimension(0, 0);
        }

        public void layoutContainer(Container parent)
        {
            // The insets are cloned because header sizes are added to them below.
            Dimension parentSize = parent.getSize();
            Insets p_i = (Insets)parent.getInsets().clone();
            // b_i holds only visible side component sizes, p_i the insets plus those sizes; with
            // no insets and a 20-pixel north header the content origin is y = 20 and the header is
            // later placed at y = 20 - 20 = 0.
            Insets b_i = new Insets(0, 0, 0, 0);
            if (northComponent != null && northComponent.isVisible())
            {
                b_i.top = northComponent.getPreferredSize().height;
                p_i.top += b_i.top;
            }
            if (westComponent != null && westComponent.isVisible())
            {
                b_i.left = westComponent.getPreferredSize().width;
                p_i.left += b_i.left;
            }
            if (southComponent != null && southComponent.isVisible())
            {
                b_i.bottom = southComponent.getPreferredSize().height;
                p_i.bottom += b_i.bottom;
            }
            if (eastComponent != null && eastComponent.isVisible())
            {
                b_i.right = eastComponent.getPreferredSize().width;
                p_i.right += b_i.right;
            }

            // parentSize now holds the content area left for viewport, bars and buttons.
            parentSize.width = parentSize.width - p_i.left - p_i.right;
            parentSize.height = parentSize.height - p_i.top - p_i.bottom;
            if (m_view != null)
            {
                Dimension viewSize = m_view.getPreferredSize();

                // Bars and the button panel shrink the viewport only once a bar is shown, so these
                // first tests compare against the whole content area.
                if (viewSize.width <= parentSize.width
                        && viewSize.height <= parentSize.height)
                { // no scroller
                    setAllInvisible(b_i, p_i.left, p_i.top, p_i.right, p_i.bottom,
                            parentSize.width, parentSize.height);
                }
                else if (viewSize.width > parentSize.width
                        && viewSize.height > parentSize.height)
                { // both scrollers necessary
                    setAllVisible(b_i, p_i.left, p_i.top, p_i.right, p_i.bottom,
                            parentSize.width, parentSize.height);
                }
                else if (viewSize.height > parentSize.height)
                { // vscroll necessary
                    // Vertical overflow only: the bar width and, for EAST/WEST, the button width
                    // come out of the width, and if the view then no longer fits across both bars
                    // are shown. Content 300 by 200, view 250 by 400, SOUTH buttons, bar width 16:
                    // 250 <= 300 - 0 - 16, so only the vertical bar appears.
                    int temp = (m_orientation == EAST || m_orientation == WEST) ? m_bW : 0;
                    if (viewSize.width <= parentSize.width - temp - m_vSW)
                    { // vscroll only
                        setVScrollVisible(b_i, p_i.left, p_i.top, p_i.right,
                                p_i.bottom, parentSize.width, parentSize.height);
                    }
                    else
                    {
                        setAllVisible(b_i, p_i.left, p_i.top, p_i.right, p_i.bottom,
                                parentSize.width, parentSize.height);
                    }
                }
                else
                { // hscroll necessary
                    // Mirror case for horizontal overflow, deducting the bar height and, for
                    // NORTH/SOUTH, the button panel height.
                    int temp = (m_orientation == NORTH || m_orientation == SOUTH) ? m_bH : 0;
                    if (viewSize.height <= parentSize.height - temp - m_hSH)
                    { // hscroll only
                        setHScrollVisible(b_i, p_i.left, p_i.top, p_i.right,
                                p_i.bottom, parentSize.width, parentSize.height);
                    }
                    else
                    {
                        setAllVisible(b_i, p_i.left, p_i.top, p_i.right, p_i.bottom,
                                parentSize.width, parentSize.height);
                    }
                }
                // A scrolling control reconfigures its bars after getting its new bounds.
                if (m_view instanceof KvScrollingControl)
                {
                    updateAdjustement();
                }
                // Lay out again if the preferred size of the view changed meanwhile
                if (!m_view.getPreferredSize().equals(viewSize))
                {
                    // Lays out again with the new preferred size; this repeats as long as each
                    // pass changes the view's preferred size.
                    layoutContainer(parent);
                }
            }
            else
            {
                setAllInvisible(b_i, p_i.left, p_i.top, p_i.right, p_i.bottom,
                        parentSize.width, parentSize.height);
            }
        }

        /**
         * Arguments are the content origin (x, y), the accumulated right and bottom insets (w, h)
         * and the content size. Each orientation takes a full-length button strip from its side,
         * and the viewport gets the rest minus the vertical bar width and horizontal bar height.
         */
        private void setAllVisible(Insets b, int x, int y, int w, int h,
                int width, int height)
        {
            int newX = x;
            int newY = y;
            int newW = width;
            int newH = height;

            // NORTH example: content 300 by 200, m_bH 30, bar sizes 16: buttons across the top 300
            // by 30, viewport from y + 30 sized 284 by 154.
            if (m_orientation == NORTH)
            {
                newY = y + m_bH;
                newW = width - m_vSW;
                newH = height - m_bH - m_hSH;
                buttons.setBounds(x, y, width, m_bH);
            }
            else if (m_orientation == EAST)
            {
                newW = width - m_vSW - m_bW;
                newH = height - m_hSH;
                buttons.setBounds(x + width - m_bW, y, m_bW, height);
            }
            else if (m_orientation == SOUTH)
            {
                newW = width - m_vSW;
                newH = height - m_bH - m_hSH;
                buttons.setBounds(x, y + height - m_bH, width, m_bH);
            }

            // WEST shifts the viewport right by the button width.
            if (m_orientation == WEST)
            {
                newX = x + m_bW;
                newW = width - m_vSW - m_bW;
                newH = height - m_hSH;
                buttons.setBounds(x, y, m_bW, height);
            }
            // Side components hug the viewport using the sizes in b; south and east are placed
            // beyond the horizontal and vertical bar respectively.
            if (northComponent != null)
            {
                northComponent.setBounds(newX, newY - b.top, newW, b.top);
            }
            if (westComponent != null)
            {
                westComponent.setBounds(newX - b.left, newY, b.left, newH);
            }

            if (southComponent != null)
            {
                southComponent.setBounds(newX, newY + newH + m_hSH, newW, b.bottom);
            }
            if (eastComponent != null)
            {
                eastComponent.setBounds(newX + newW + m_vSW, newY, b.right, newH);
            }
            // The vertical proxy sits right of the viewport and the horizontal one below it; each
            // is shown only if its reserved size is above 0.
            m_layeredPanel.setBounds(newX, newY, newW, newH);
            m_vProxy.setBounds(newX + newW, newY, m_vSW, newH);
            m_hProxy.setBounds(newX, newY + newH, newW, m_hSH);
            m_vProxy.setVisible(m_vSW > 0);
            m_hProxy.setVisible(m_hSH > 0);
            setButtonPanelVisible();
        }

        /**
         * As setAllVisible but without the horizontal bar: the viewport keeps the height left
         * after any NORTH/SOUTH strip, and the horizontal proxy gets zero height and is hidden.
         */
        private void setVScrollVisible(Insets b, int x, int y, int w, int h,
                int width, int height)
        {
            int newX = x;
            int newY = y;
            int newW = width;
            int newH = height;
            
            if (m_orientation == NORTH)
            {
                newY = y + m_bH;
                newW = width - m_vSW;
                newH = height - m_bH;
                buttons.setBounds(x, y, width, m_bH);
            }
            else if (m_orientation == EAST)
            {
                newW = width - m_vSW - m_bW;
                buttons.setBounds(x + width - m_bW, y, m_bW, height);
            }
            else if (m_orientation == SOUTH)
            {
                newW = width - m_vSW;
                newH = height - m_bH;
                buttons.setBounds(x, y + height - m_bH, width, m_bH);
            }
            if (m_orientation == WEST)
            {
                newX = x + m_bW;
                newW = width - m_vSW - m_bW;
                buttons.setBounds(x, y, m_bW, height);
            }
            if (northComponent != null)
            {
                northComponent.setBounds(newX, newY - b.top, newW, b.top);
            }
            if (westComponent != null)
            {
                westComponent.setBounds(newX - b.left, newY, b.left, newH);
            }
            // South components sit directly under the viewport here, since no horizontal bar takes
            // space.
            if (southComponent != null)
            {
                southComponent.setBounds(newX, newY + newH, newW, b.bottom);
            }
            if (eastComponent != null)
            {
                eastComponent.setBounds(newX + newW + m_vSW, newY, b.right, newH);
            }
            
            m_layeredPanel.setBounds(newX, newY, newW, newH);
            m_vProxy.setBounds(newX + newW, newY, m_vSW, newH);
            m_hProxy.setBounds(newX, newY + newH, newW, 0);
            m_vProxy.setVisible(m_vSW > 0);
            m_hProxy.setVisible(false);
            setButtonPanelVisible();
        }

        /**
         * As setAllVisible but without the vertical bar: no bar width is deducted, and the
         * vertical proxy gets zero width and is hidden.
         */
        private void setHScrollVisible(Insets b, int x, int y, int w, int h,
                int width, int height)
        {
            int newX = x;
            int newY = y;
            int newW = width;
            int newH = height;
            
            if (m_orientation == NORTH)
            {
                newY = y + m_bH;
                newH = height - m_bH - m_hSH;
                buttons.setBounds(x, y, width, m_bH);
            }
            else if (m_orientation == EAST)
            {
                newW = width - m_bW;
                newH = height - m_hSH;
                buttons.setBounds(x + width - m_bW, y, m_bW, height);
            }
            else if (m_orientation == SOUTH)
            {
                newH = height - m_bH - m_hSH;
                buttons.setBounds(x, y + height - m_bH, width, m_bH);
            }
            if (m_orientation == WEST)
            {
                newX = x + m_bW;
                newW = width - m_bW;
                newH = height - m_hSH;
                buttons.setBounds(x, y, m_bW, height);
            }
            if (northComponent != null)
            {
                northComponent.setBounds(newX, newY - b.top, newW, b.top);
            }

            if (westComponent != null)
            {
                westComponent.setBounds(newX - b.left, newY, b.left, newH);
            }

            if (southComponent != null)
            {
                southComponent.setBounds(newX, newY + newH + m_hSH, newW, b.bottom);
            }

            // East components sit directly right of the viewport, since no vertical bar takes
            // space.
            if (eastComponent != null)
            {
                eastComponent.setBounds(newX + newW, newY, b.right, newH);
            }
            
            m_layeredPanel.setBounds(newX, newY, newW, newH);
            m_vProxy.setBounds(newX + newW, newY, 0, newH);
            m_hProxy.setBounds(newX, newY + newH, newW, m_hSH);
            m_hProxy.setVisible(m_hSH > 0);
            m_vProxy.setVisible(false);
            setButtonPanelVisible();
        }

        /**
         * No bar needed: the viewport takes the whole content area, and the bars and buttons are
         * collapsed to empty bounds and hidden.
         */
        private void setAllInvisible(Insets b, int x, int y, int w, int h,
                int width, int height)
        {
            if (northComponent != null)
            {
                northComponent.setBounds(x, y - b.top, width, b.top);
            }

            if (westComponent != null)
            {
                westComponent.setBounds(x - b.left, y, b.left, height);
            }

            if (southComponent != null)
            {
                southComponent.setBounds(x, y + height, width, b.bottom);
            }

            if (eastComponent != null)
            {
                eastComponent.setBounds(x + width, y, b.right, height);
            }
            
            m_layeredPanel.setBounds(x, y, width, height);
            buttons.setBounds(0, 0, 0, 0);
            m_vProxy.setBounds(0, 0, 0, 0);
            m_hProxy.setBounds(0, 0, 0, 0);
            m_vProxy.setVisible(false);
            m_hProxy.setVisible(false);
            buttons.setVisible(false);
        }
    }

    /**
     * Lays out the wrapper panel around an ordinary view, the wrapper's only child.
     */
    protected class ViewLayoutManager implements LayoutManager
    {
        public void addLayoutComponent(String comp, Component c)
        {
        }

        public void removeLayoutComponent(Component c)
        {
        }

        public Dimension preferredLayoutSize(Container parent)
        {
            return m_view != null ? m_view.getPreferredSize() : new Dimension(0,
                    0);
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            return m_view != null ? m_view.getMinimumSize() : new Dimension(0,
                    0);
        }

        /**
         * Stretches the view to at least the wrapper size in each direction, e.g. a 250 by 400
         * view in a 284 by 170 wrapper becomes 284 by 400, and passes these extents with the
         * wrapper size to updateScrolls; the view is moved before it is resized.
         */
        public void layoutContainer(Container parent)
        {
            if (m_view != null)
            {
                Dimension parentSize = parent.getSize();
                Dimension viewSize = m_view.getPreferredSize();
                int w = viewSize.width < parentSize.width ? parentSize.width
                        : viewSize.width;
                int h = viewSize.height < parentSize.height ? parentSize.height
                        : viewSize.height;
                updateScrolls(w, h, parentSize.width, parentSize.height);
                m_view.setSize(w, h);
            }
        }
    }

    public void ancestorAdded(AncestorEvent event)
    {
    }

    public void ancestorMoved(AncestorEvent event)
    {
    }

    public void ancestorRemoved(AncestorEvent event)
    {
    }

    private static class LayeredPanel extends KvPanel
    {
        private final KvScrollPanel scrollPanel;


        private LayeredPanel(KvScrollPanel scrollPanel)
        {
            this.scrollPanel = scrollPanel;
            setLayout(new LayeredLayout());
        }

    }

    /**
     * Transparent overlay for drag scrolling: a drag scrolls the owning panel by the pointer
     * movement, while other mouse events are forwarded to the deepest matching component under the
     * pointer in the view panel.
     */
    private static class GlassPanel extends KvPanel implements MouseListener,
            MouseMotionListener
    {
        /**
         * Pointer position at the last press or drag, in this panel's coordinates.
         */
        int startX;

        int startY;

        /**
         * Component that last received a forwarded press or move; target for the next release and
         * source for synthetic exit events.
         */
        Component lastDispatchComponent;

        private final KvScrollPanel scrollPanel;


        private GlassPanel(KvScrollPanel scrollPanel)
        {
            this.scrollPanel = scrollPanel;
            setOpaque(false);
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        public void mouseClicked(MouseEvent e)
        {
            redispatchMouseEvent(e);
        }

        public void mouseEntered(MouseEvent e)
        {
            redispatchMouseEvent(e);
        }

        public void mouseExited(MouseEvent e)
        {
            redispatchMouseEvent(e);
        }

        public void mousePressed(MouseEvent e)
        {
            redispatchMouseEvent(e);
            // Remembers the press point as the base for the first drag delta.
            startX = e.getX();
            startY = e.getY();
        }

        public void mouseReleased(MouseEvent e)
        {
            redispatchMouseEvent(e);
        }

        public void mouseDragged(MouseEvent e)
        {
            redispatchMouseEvent(e);
            // Dragging the pointer up 20 pixels gives diffY = 20 and raises the vertical position
            // by 20; the base point is reset on each event so deltas are per step, not cumulative.
            int diffX = startX - e.getX();
            int diffY = startY - e.getY();
            int x = scrollPanel.getHScrollPosition() + diffX;
            int y = scrollPanel.getVScrollPosition() + diffY;
            startX = e.getX();
            startY = e.getY();
            scrollPanel.setScrollPosition(x, y);
        }

        public void mouseMoved(MouseEvent e)
        {
            redispatchMouseEvent(e);
        }

        private void redispatchMouseEvent(MouseEvent e)
        {
            // Forwards only when the layered panel holds exactly two components, taking index 1 as
            // the view panel.
            Component[] components = getParent().getComponents();
            if (components.length == 2)
            {
                Component child = components[1];
                if (child instanceof Container)
                {
                    // Descends to the deepest visible lightweight component under the point.
                    child = fintTopElement((Container)child, e.getX(), e.getY());
                }
                try
                {
                    if (isShowing())
                    {
                        // Translates the point into the target through both screen positions; any
                        // exception here or during dispatch drops the event.
                        Point p = getLocationOnScreen();
                        Point newP = child.getLocationOnScreen();
                        int newX = e.getX() - (newP.x - p.x);
                        int newY = e.getY() - (newP.y - p.y);
                        MouseEvent e0 = new MouseEvent(child, e.getID(),
                                e.getWhen(), e.getModifiers(), newX, newY,
                                e.getClickCount(), e.isPopupTrigger());

                        switch (e.getID())
                        {
                        // Clicks clear the tracked component and go straight to the target.
                        case MouseEvent.MOUSE_CLICKED:
                            lastDispatchComponent = null;
                            child.dispatchEvent(e0);
                            break;
                        case MouseEvent.MOUSE_PRESSED:
                            dispatchEnterExit(e, child, newX, newY);
                            lastDispatchComponent = child;
                            child.dispatchEvent(e0);
                            break;
                        // A release goes to the component that got the press or last move, if any,
                        // rather than the one now under the pointer, and tracking is then cleared.
                        case MouseEvent.MOUSE_RELEASED:

                            dispatchEnterExit(e, child, newX, newY);
                            if (lastDispatchComponent != null)
                            {
                                MouseEvent e2 = new MouseEvent(
                                        lastDispatchComponent,
                                        MouseEvent.MOUSE_RELEASED, e.getWhen(),
                                        e.getModifiers(), newX, newY, e
                                                .getClickCount(), e
                                                .isPopupTrigger());
                                lastDispatchComponent.dispatchEvent(e2);
                            }
                            else
                            {
                                child.dispatchEvent(e0);
                            }
                            lastDispatchComponent = null;
                            break;
                        // Moves synthesize exit/enter when the target changes, then track the new
                        // target.
                        case MouseEvent.MOUSE_MOVED:
                            dispatchEnterExit(e, child, newX, newY);
                            child.dispatchEvent(e0);
                            lastDispatchComponent = child;
                            break;
                        case MouseEvent.MOUSE_ENTERED:
                            child.dispatchEvent(e0);
                            break;
                        // Exits are not forwarded; they only clear tracking, so the next event
                        // produces a fresh enter.
                        case MouseEvent.MOUSE_EXITED:
                            lastDispatchComponent = null;
                            break;
                        // Drags only produce enter/exit events; the drag itself drives scrolling
                        // in mouseDragged.
                        case MouseEvent.MOUSE_DRAGGED:
                            dispatchEnterExit(e, child, newX, newY);
                            break;

                        }
                    }
                }
                catch (Exception exc)
                {

                }
            }
        }

        /**
         * Sends an exit to the tracked component and an enter to the new one when they differ, or
         * only an enter when nothing is tracked; it never updates lastDispatchComponent itself.
         */
        private void dispatchEnterExit(MouseEvent e, Component child, int x,
                int y)
        {
            if (lastDispatchComponent != null)
            {
                if (lastDispatchComponent != child)
                {
                    MouseEvent e2 = new MouseEvent(lastDispatchComponent,
                            MouseEvent.MOUSE_EXITED, e.getWhen(), e
                                    .getModifiers(), x, y, e.getClickCount(), e
                                    .isPopupTrigger());
                    lastDispatchComponent.dispatchEvent(e2);
                    MouseEvent e3 = new MouseEvent(child,
                            MouseEvent.MOUSE_ENTERED, e.getWhen(), e
                                    .getModifiers(), x, y, e.getClickCount(), e
                                    .isPopupTrigger());
                    child.dispatchEvent(e3);
                }
                else
                {
                    // no exit and enter events
                }
            }
            else
            {
                MouseEvent e2 = new MouseEvent(child, MouseEvent.MOUSE_ENTERED,
                        e.getWhen(), e.getModifiers(), x, y, e.getClickCount(),
                        e.isPopupTrigger());
                child.dispatchEvent(e2);
            }
        }

        public void setVisible(boolean v)
        {
            super.setVisible(v);
        }

        /**
         * Checks children in index order and takes the first hit, which AWT paints on top,
         * shifting coordinates into each child's space before recursing. Hidden or heavyweight
         * children are passed over, and when no child qualifies the root itself is returned, so
         * the result is never null.
         */
        private Component fintTopElement(Container root, int x, int y)
        {
            int count = root.getComponentCount();
            Component[] components = root.getComponents();
            for (int i = 0; i < count; i++)
            {
                Component child = components[i];
                Point p = child.getLocation();
                if (child != null && child.contains(x - p.x, y - p.y))
                {
                    if (child.isLightweight()
                            && child.isVisible())
                        if (!(child instanceof Container))
                        {
                            return child;
                        }
                        else
                        {
                            Container child0 = (Container)child;
                            p = child0.getLocation();
                            Component ch = fintTopElement(child0, x - p.x, y
                                    - p.y);
                            if (ch != null)
                            {
                                return ch;
                            }
                        }
                }
            }
            return root;
        }
    }

    public void setAutoScrollEnabled(boolean enabled)
    {
        // Shows or hides the glass panel that provides drag scrolling and mouse forwarding.
        m_glassPanel.setVisible(enabled);
    }

    /**
     * Opacity is passed on to the layered panel and to the view panel when it is a KvPanel, which
     * includes the wrapper.
     */
    public void setOpaque(boolean isOpaque)
    {
        super.setOpaque(isOpaque);
        m_layeredPanel.setOpaque(isOpaque);
        if(m_viewPanel instanceof KvPanel)
        {
            ((KvPanel) m_viewPanel).setOpaque(isOpaque);
        }
    }

    /**
     * Changes only the reserved sizes; nothing is invalidated here, so the change appears at the
     * next layout, where zero sizes hide the proxies.
     */
    public void showScrollbars(boolean enable)
    {
        if(enable)
        {
            m_vSW = m_tempVSW;
            m_hSH = m_tempHSH;
        }
        else 
        {
            m_vSW = 0;
            m_hSH = 0;
        }
    }
    
}
