package rentaria.awt;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * EInternalWindow implements an internal window container for use in embedding
 * within a root panel.  Inherits all visual functionality from EContainer
 * and can display any component that EContainer can display.
 */
public class EInternalWindow extends EContainer implements InternalWindow
{
	private ERootPanel m_root;
	private boolean m_modal, m_popup;
	/**
	 * Holds null, a single listener of either interface, or a Vector once a second listener is
	 * added.
	 */
	private Object m_winlisteners;

    protected static final int WE_OPENED = 0;
    protected static final int WE_CLOSING = 1;
    protected static final int WE_CLOSED = 2;
    protected static final int WE_ICONIFIED = 3;
    protected static final int WE_DEICONIFIED = 4;
	
	/**
	 * Constructs a EInternalWindow.
	 * Any component can be added to this window using typical methods.
	 * The window is displayed by calling open(x,y).  The new window
	 * becomes the visible/active window in the GUI and the one that
	 * has focus if focus is explicitly given or set.
	 * Creates a non-modal, non-popup window.
	 * @param root root panel the window belongs to.
	 * @exception NullPointerException  If 'root' is null.
	 * @see RootPanel
	 */
	public EInternalWindow(ERootPanel root)
	{
    	this(root, false, false);
	}
    
	/**
	 * Constructs a EInternalWindow.
	 * Any component can be added to this window using typical methods.
	 * The window is displayed by calling open(x,y).  The new window
	 * becomes the visible/active window in the GUI and the one that
	 * has focus if focus is explicitly given or set.
	 * The modal state indicates if the window is the only window active
	 * in the GUI (i.e. has exclusive focus to the exclusion of other
	 * windows).
	 * @param root root panel the window belongs to.
	 * @param modal true sets the window modal, else sets the non-modal state.
	 * @exception NullPointerException  If 'root' is null.
	 * @see RootPanel
	 */
	public EInternalWindow(ERootPanel root, boolean modal)
	{
    	this(root, modal, false);
	}
    
	/**
	 * Constructs a EInternalWindow.
	 * Any component can be added to this window using typical methods.
	 * The window is displayed by calling open(x,y).  The new window
	 * becomes the visible/active window in the GUI and the one that
	 * has focus if focus is explicitly given or set.
	 * The modal state indicates if the window is the only window active
	 * in the GUI (i.e. has exclusive focus to the exclusion of other
	 * windows).  A popup window is always modal.
	 * @param root root panel the window belongs to.
	 * @param modal true sets the window modal, else sets the non-modal state.
	 * @param popup true sets the window to keep within parent bounds.
	 * @exception NullPointerException  If 'root' is null.
	 * @see RootPanel
	 */
	public EInternalWindow(ERootPanel root, boolean modal, boolean popup)
	{
        if (root == null) throw new NullPointerException();
        
        m_root = root;
        m_popup = popup;
        // A popup is always treated as modal, whatever 'modal' says.
        m_modal = (modal | popup);
        m_winlisteners = null;
        
        // Only non-popup modal windows receive component events, so the COMPONENT_SHOWN focus step
        // in processEvent never runs for popups. Mouse events are enabled for every window so a
        // click can request focus.
        if (modal && !popup)
        	enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
        else
        	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}
    
    /**
     * Returns true if the maximized flag is set
     * @return true if the maximized flag is set
     */
    public boolean isMaximized()
    {
    	// This window type never reports itself maximized.
    	return false;
    }

    /**
     * Returns true if the modal flag is set
     * @return true if the modal flag is set
     */
    public boolean isModal()
    {
    	return m_modal;
    }

    /**
     * Returns true if the popup flag is set
     * @return true if the popup flag is set
     */
    public boolean isPopup()
    {
    	return m_popup;
    }
    
    /**
     * Resizes the window to its preferred size.
     */
    public void pack()
    {
        // A window with no parent is registered with the root before its preferred size is
        // measured. Afterwards it is removed from the root again.
        boolean wasClosed = (getParent() == null);
        if (wasClosed)
			m_root.registerInternalWindow(this);
		
        Dimension d = getPreferredSize();
		setSize(d.width, d.height);

        if (wasClosed)
            m_root.removeInternalWindow(this);
    }
    
    /**
     * Re-sizes and repositions the given window so that it fits within its
     * root panel.
     * @param x Screen x coordinate.
     * @param y Screen y coordinate.
     * @param padding Space left between the given point and the window when
     * the window is moved above that point.
     * @param window Internal window to fit into its root panel.
     * @return New root-relative coordinates of the window.
     */
    public static Point makeItFit(int x, int y, int padding, InternalWindow window)
    {
        // Both casts require the window and its root to be AWT Components. getLocationOnScreen
        // throws IllegalComponentStateException if the root is not showing.
        Component root = (Component)window.getRoot();
        Component comp = (Component)window;
        Point p = root.getLocationOnScreen();
        Dimension dP = root.getSize();
        Dimension dW = comp.getSize();
        // Screen coordinates become root-relative: tP is the x offset and lP the y offset.
        int tP = x - p.x;
        int lP = y - p.y;
        
        // Only the width shrinks to fit the right edge; the x position is never moved left.
        if (dW.width > (dP.width - tP))
            dW.width = dP.width - tP;

        // Example: root at screen (100,50) sized 400x300, window 200x150, point (350,250), padding
        // 5. This gives tP=250 and lP=200, and the width becomes 150. Since 195 > 100 the window
        // goes above: lP = 200-155 = 45, giving the result (250,45).
        if (dW.height > (dP.height - lP))
        {
            // The window stays below the point when the space above, less padding, is no larger
            // than the space below. Otherwise it is placed above.
            if ((lP - padding) <= (dP.height - lP))
            {
                if (dW.height > (dP.height - lP))
                    dW.height = dP.height - lP; //determine best height for window
            }
            else
            {
                //move window to above parent comp and size it to best height
                if (dW.height > (lP - padding))
                    dW.height = lP - padding;

                // Moves up by the window height plus padding, so the bottom edge sits padding
                // pixels above the point.
                lP -= dW.height + padding;
            }
        }
            
        //set new window size
        comp.setSize(dW);
        
        //return new parent-relative coordinates of window
        p.x = tP;
        // The Point from getLocationOnScreen is reused to carry the result.
        p.y = lP;
        return p;
    }

    /**
     * Sets the root to which the window belongs to.
     * Cannot not be invoked if the container is currently open
     * (i.e. contained) within a parent window.
     * @param root root panel the window belongs to.
     * @exception RuntimeException  If the container is currently open.
     * @see RootPanel
     */
    public void setRootPanel(ERootPanel root)
    {
        // The root may only change while the window has no parent, i.e. is not open.
        if (getParent() != null)
            throw new RuntimeException("The EInternalWindow is already open.  Cannot change owning root.");
		m_root = root;
    }
	
	/**
	 * Returns the root panel this window belongs to.
	 * @return the root panel this window belongs to.
	 */
	public ERootPanel getRootPanel()
	{
		return m_root;
	}
    
	/**
	 * Returns the root panel this window belongs to.
	 * @return the root panel this window belongs to.
	 */
	public RootPanel getRoot()
	{
		return m_root;
	}
	
	/**
	 * Places the window within the root panel of choice.
	 * After calling "open," the window becomes the visible/active
	 * window within the GUI.
	 * @param win_x Parent-relative x-coordinate.
	 * @param win_y Parent-relative y-coordinate.
	 */
	public void open(int win_x, int win_y)
	{
		// Steps run in order: register if needed, position, show, then fire WE_OPENED so listeners
		// see a window that is already shown.
		if (getParent() == null)
			m_root.registerInternalWindow(this);
		
		setLocation(win_x, win_y);
		m_root.showInternalWindow(this);
        fireWindowEvent(WE_OPENED);
	}
    
    private void checkRegistration()
    {
        if (getParent() == null)
            m_root.registerInternalWindow(this);
    }

	/**
	 * Places the window within the root panel of choice.
	 * The window is centered in the root panel.
	 * After calling "open," the window becomes the visible/active
	 * window within the GUI.
	 */
	public void open()
	{
        if (getParent() == null)
            m_root.registerInternalWindow(this);

        Dimension r = m_root.getSize();
		Dimension d = getSize();
		// Example: root 640x480, window 200x100 gives (220,190). A window larger than the root
		// gets negative coordinates.
		setLocation( (r.width - d.width)/2, (r.height - d.height)/2);

		m_root.showInternalWindow(this);
        fireWindowEvent(WE_OPENED);
	}

	/**
	 * Places the window within the root panel of choice, resized and
	 * repositioned so that it fits.
	 * After calling "open," the window becomes the visible/active
	 * window within the GUI.
	 * @param x Screen x coordinate.
	 * @param y Screen y coordinate.
	 * @param padding Space left between the given point and the window when
	 * the window is moved above that point.
	 */
	public void open(int x, int y, int padding)
	{
        // makeItFit resizes the window before it is placed at the returned position.
        Point p = makeItFit(x, y, padding, this);
		open(p.x, p.y);
	}
	
	/**
	 * Removes the window from its root panel.
	 */
	public void close()
    {
        m_root.removeInternalWindow(this);
        // WE_CLOSED is fired after removal, whether or not the window was open.
        fireWindowEvent(WE_CLOSED);
    }

	/** Places this window on top of all cascaded windows. */
	public void toFront()
    {
        m_root.moveToFront(this);
    }

    //////////////////////////////////////////////////////////////////////////
    //             Keep popup windows within the parent bounds              //
    //////////////////////////////////////////////////////////////////////////

    public void setBounds(int x, int y, int w, int h)
    {
        Component c = getParent();
        // Only popups that have a parent are clamped.
        if ((c != null) && m_popup)
        {
            Dimension d = c.getSize();
            // Pulls the window back so its right edge stays inside the parent: parent width 300,
            // x=250, w=100 gives x=199. Left and top edges are not clamped, and a window wider
            // than the parent ends with a negative x.
            if ((x + w - 1) > d.width)
                x = d.width - w - 1;
            if ((y + h - 1) > d.height)
                y = d.height - h - 1;
        }
        super.setBounds(x, y, w, h);
    }

    //////////////////////////////////////////////////////////////////////////
    //                         Handle Window Events                         //
    //////////////////////////////////////////////////////////////////////////

    public void addEInternalWindowListener(EInternalWindowListener l)
    {
        if (m_winlisteners == null)
        {
            // The first listener is stored directly; a Vector is created only when a second one
            // arrives.
            m_winlisteners = l;
        }
        else
        {
            if (!(m_winlisteners instanceof Vector))
            {
                Vector v = new Vector();
                v.addElement(m_winlisteners);
                m_winlisteners = v;
            }
            ((Vector)m_winlisteners).addElement(l);
        }
    }

    /**
     * Shares storage with EInternalWindowListener, so both kinds are fired in the order they were
     * added.
     */
    public void addInternalWindowListener(InternalWindowListener l)
    {
        if (m_winlisteners == null)
        {
            m_winlisteners = l;
        }
        else
        {
            if (!(m_winlisteners instanceof Vector))
            {
                Vector v = new Vector();
                v.addElement(m_winlisteners);
                m_winlisteners = v;
            }
            ((Vector)m_winlisteners).addElement(l);
        }
    }

    public void removeEInternalWindowListener(EInternalWindowListener l)
    {
        if (m_winlisteners == null) return;
        if (!(m_winlisteners instanceof Vector))
        {
            // A single stored listener is cleared only when it is the same object; otherwise
            // nothing changes.
            if (m_winlisteners == l)
            {
                m_winlisteners = null;
                return;
            }
        }
        else
        {
            Vector v = (Vector)m_winlisteners;
            // Removes the first matching entry only, so a listener added twice must be removed
            // twice. The Vector is kept until it is empty.
            v.removeElement(l);
            if (v.size() == 0)
                m_winlisteners = null;
        }
    }

    public void removeInternalWindowListener(InternalWindowListener l)
    {
        if (m_winlisteners == null) return;
        if (!(m_winlisteners instanceof Vector))
        {
            if (m_winlisteners == l)
            {
                m_winlisteners = null;
                return;
            }
        }
        else
        {
            Vector v = (Vector)m_winlisteners;
            v.removeElement(l);
            if (v.size() == 0)
                m_winlisteners = null;
        }
    }

    private final void fireWindowEvent(EInternalWindowListener l, int id)
    {
        // Ids outside WE_OPENED..WE_DEICONIFIED call nothing.
        switch (id)
        {
            case WE_OPENED:
                l.windowOpened(this);
                break;
            case WE_CLOSING:
                l.windowClosing(this);
                break;
            case WE_CLOSED:
                l.windowClosed(this);
                break;
            case WE_ICONIFIED:
                l.windowIconified(this);
                break;
            case WE_DEICONIFIED:
                l.windowDeiconified(this);
                break;
        }
    }

    private final void fireWindowEvent(InternalWindowListener l, int id)
    {
        switch (id)
        {
            case WE_OPENED:
                l.windowOpened(this);
                break;
            case WE_CLOSING:
                l.windowClosing(this);
                break;
            case WE_CLOSED:
                l.windowClosed(this);
                break;
            case WE_ICONIFIED:
                l.windowIconified(this);
                break;
            case WE_DEICONIFIED:
                l.windowDeiconified(this);
                break;
        }
    }

    protected final void fireWindowEvent(int id)
    {
        if (m_winlisteners == null) return;
        // A lone listener implementing both interfaces is called through InternalWindowListener
        // here.
        if (m_winlisteners instanceof InternalWindowListener)
            fireWindowEvent((InternalWindowListener)m_winlisteners, id);
        else if (m_winlisteners instanceof EInternalWindowListener)
            fireWindowEvent((EInternalWindowListener)m_winlisteners, id);
        else // Dispatch to each listener.
        {
            Vector v = (Vector)m_winlisteners;
            // Size is read once, so listeners added during dispatch are not called for this event.
            int l = v.size();
            for (int i = 0; i < l; ++i)
            {
                Object o = v.elementAt(i);
                // Any element that is not an EInternalWindowListener is cast to
                // InternalWindowListener.
                if (!(o instanceof EInternalWindowListener))
                    fireWindowEvent((InternalWindowListener)o, id);
                else
                    fireWindowEvent((EInternalWindowListener)o, id);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //                           Process Events                             //
    //////////////////////////////////////////////////////////////////////////

    protected void processEvent(AWTEvent e)
    {
        if (isEnabled())
        {
            if (e instanceof MouseEvent)
            {
                // Any click on an enabled window asks for focus.
                if (((MouseEvent)e).getID() == MouseEvent.MOUSE_CLICKED)
                    requestFocus();
            }
            else if (e instanceof ComponentEvent)
            {
                // Shown modal windows move focus to their first focusable component.
                if ((e.getID() == ComponentEvent.COMPONENT_SHOWN) && isModal())
                    focusDefaultComponent();
            }
        }
        // The superclass always gets the event, after any focus change and even when the window is
        // disabled.
        super.processEvent(e);
    }

    /** Gives focus to the first focusable component in the window */
    protected void focusDefaultComponent()
    {
        FocusManager.instance.focusFirstComponent(this);
    }
}
