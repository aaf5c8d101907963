/*
 * Serves as an abstract AWT container base that adds an optional border, focus tracking, rendering
 * flags, a background image, its own printing of lightweight children, and lazily created property
 * change support. Focus events keep m_hasfocus current and notify EInternalFrame, while
 * setFocusingEnabled controls both focus traversal and requestFocus. The border also acts as the
 * watermark and provides the insets. Depending on USER_INPUT_MODE, hiding or showing the container
 * may move the focus to the first component of the frame or of its mask pane.
 */
package rentaria.awt;

import rentaria.awt.config.Renderer;

import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.control.KvsMask;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

//
// Module       : rentaria.awt
//


/**
 *  Superclass for several rentaRia widgets.
 */
public abstract class EContainer extends java.awt.Container implements KalosContainer {
    /**
     * Changed only by processFocusEvent; read by hasFocus and getRenderFlags.
     */
    boolean m_hasfocus = false;
    /**
     * Null means default insets and no border painting.
     */
    private Border m_border = null;
    /**
     * Defaults to false, so the container takes no focus until setFocusingEnabled(true) is called.
     */
    boolean m_mayfocus;
    public EContainer() {
        super();
        // Enabling focus events makes AWT call processFocusEvent even when no focus listener is
        // registered.
        enableEvents (AWTEvent.FOCUS_EVENT_MASK);
        disableEvents (4096L);
    }

	public Border getBorder() {
        return m_border;
    }

    /**
     * Layout managers read these insets, so a border reserves room inside the container for
     * itself.
     */
    public Insets getInsets() {
        Insets localInsets = null;
        if (this.m_border != null) {
            localInsets = this.m_border.getInsets(this);
        } else {
            localInsets = super.getInsets();
        }
        return localInsets;
    }

	/**
	 * For example, a focused, focusable, enabled container yields COMP_IN_FOCUS |
	 * COMP_MAY_GAIN_FOCUS, and a disabled, unfocused, focusable one yields COMP_MAY_GAIN_FOCUS |
	 * COMP_DISABLED.
	 */
	protected long getRenderFlags () {
		long l = 0;

		if (m_hasfocus)
			l |= Renderer.COMP_IN_FOCUS;        // focused

		if (m_mayfocus)
			l |= Renderer.COMP_MAY_GAIN_FOCUS;     // focusable

		if (!isEnabled())
			l |= Renderer.COMP_DISABLED;        // disabled

		return l;
	}

    public Watermark getWatermark () {
        // The border is returned as the watermark, so setBorder is the only way to change it.
        return m_border;
    }

    public boolean hasFocus () {
		return m_hasfocus;
	}

    public boolean isFocusTraversable () {
        return m_mayfocus;
    }

    public boolean isFocusingEnabled () {
		return m_mayfocus;
	}

    public void paint (Graphics g) {
		// Painting runs in this order: border, background image, then children on top.
		EComponent.lick (this);

		if (isShowing() && m_border != null) {
            // The graphics colour and font are saved and restored around the border painting, so
            // anything it changes does not leak into the image or the children.
            Color  c = g.getColor();
            Font   f = g.getFont();

            m_border.paint (this, g);

            g.setFont  (f);
            g.setColor (c);
		}
        if (backgroundIcon != null) {
            Dimension size = getSize();
            int x;
            int y;
            if (backgroundIconPosition != null) {
                x = backgroundIconPosition.x;
                y = backgroundIconPosition.y;
            } else {
                // Without a set position the image is centred; for example, a 200x100 container
                // and a 50x20 image give x=75 and y=40, and an image larger than the container
                // gets negative offsets.
                x = (size.width - backgroundIcon.getWidth(null)) / 2;
                y = (size.height - backgroundIcon.getHeight(null)) / 2;
            }
            g.drawImage(backgroundIcon, x, y, null);
        }

        super.paint (g);
    }


    protected void processFocusEvent (FocusEvent e) {
        // Any event other than FOCUS_GAINED clears the flag, and this happens before
        // EInternalFrame is notified so it sees the new state.
        m_hasfocus = (e.getID() == FocusEvent.FOCUS_GAINED);
        EInternalFrame.focusChanged (this);
        super.processFocusEvent (e);
    }


    /**
     *  Passes key events on to the focus manager.
     */
    protected void processKeyEvent (KeyEvent e) {
        // Registered listeners see the key first, then the focus manager if one exists.
        super.processKeyEvent (e);

        FocusManager kfm = FocusManager.getManager();

        if (kfm != null)
            kfm.processKeyEvent (this, e);

        if (e.isConsumed())
            return;
    }


    public void repaint (long tm, int x, int y, int width, int height) {
        // The request is dropped only when both this container and an existing parent are hidden;
        // a hidden container without a parent still repaints.
        if (!isShowing() && getParent() != null && !getParent().isShowing()) {
            return;
        }

		EComponent.lick (this);

        super.repaint (tm, x, y, width, height);
    }


    public final void repaint (Rectangle r) {
        if (!isShowing() && getParent() != null && !getParent().isShowing()) {
            return;
        }

        // Goes through repaint(x, y, w, h), which AWT passes on to the five-argument overload
        // above.
        repaint (r.x, r.y, r.width, r.height);
    }


    private boolean checkParent (Component component) {
        // Only ancestors are tested, not the component itself; the walk stops with true at the
        // first KvsMask, EInternalWindow or EInternalFrame parent and with false at the root.
        while (component != null && component.getParent() != null) {

            //Suche nach Modal-Panel im Component-Tree
            if (component.getParent() instanceof KvsMask || component.getParent() instanceof EInternalWindow ||
                component.getParent() instanceof EInternalFrame) {
                return true;
            }
            component = component.getParent();

        }
        return false;
    }


    public void requestFocus () {
        // When focusing is disabled, or in input mode 2 without such an ancestor, the request is
        // ignored silently.
        if (m_mayfocus) {
            if (KvConstants.USER_INPUT_MODE == 2) {
                if (!checkParent(this))
                    return;
            }

            super.requestFocus ();
        }
    }


	/**
	 *  Sets the border for this container.
	 */
	public void setBorder (Border b) {
		m_border = b;
	}


	/**
	 *  Sets the cursor through the toolkit, ignoring any failure.
	 */
    public void setCursor (Cursor c) {
        try {
            // Only the cursor type goes to the toolkit, and this component's own cursor is not
            // set; a null cursor throws inside the try and is ignored.
            KvToolkit.setCursor (c.getType());
        }
        catch (Exception e) {
        }
    }


    public void setFocusingEnabled (boolean b) {
        m_mayfocus = b;
    }


    public void print (Graphics g) {
        // Unlike paint, the border is printed even when the container is not showing.
        if (m_border != null) {
            Color  c = g.getColor();
            Font   f = g.getFont();

            m_border.paint (this, g);

            g.setFont  (f);
            g.setColor (c);
        }

        int count = super.getComponentCount ();

        Component[] components = super.getComponents();

        // A null clip prints every child.
        Rectangle clip = g.getClipRect();

        // Children go from the last index to the first, so index 0, which is topmost in AWT order,
        // is printed last, on top.
        for (int i = count - 1; i >= 0; --i) {
            Component comp = components[i];

            // Heavyweight and invisible children are left out.
            if (comp != null && comp.isLightweight() && comp.isVisible()) {
                Rectangle r = comp.getBounds();

                if (clip == null || (r.intersects (clip))) {
                    // Each child gets its own graphics, translated and clipped to its bounds and
                    // carrying its font, and disposed in finally even if printing throws.
                    Graphics cg = g.create (r.x, r.y, r.width, r.height);

                    cg.setFont (comp.getFont());

                    try {
                        comp.print (cg);
                    }
                    finally {
                        cg.dispose ();
                    }
                }
            }
        }
    }


    /**
     * Created on the first non-null listener; until then every firePropertyChange call does
     * nothing.
     */
    private PropertyChangeSupport changeSupport;


    /**
     * Synchronized so two first registrations cannot create two support objects and lose a
     * listener.
     */
    public synchronized void addPropertyChangeListener (PropertyChangeListener listener) {
        if (listener == null)
            return;

        else if (changeSupport == null)
            changeSupport = new PropertyChangeSupport (this);

        changeSupport.addPropertyChangeListener (listener);
    }


    public synchronized void removePropertyChangeListener (PropertyChangeListener listener) {
        if (listener == null || changeSupport == null)
            return;

        changeSupport.removePropertyChangeListener (listener);
    }


    protected void firePropertyChange (String propertyName, Object oldValue, Object newValue) {
        if (changeSupport == null)
            return;

        // PropertyChangeSupport sends nothing when old and new values are equal and non-null.
        changeSupport.firePropertyChange (propertyName, oldValue, newValue);
    }


    protected void firePropertyChange (String propertyName, boolean oldValue, boolean newValue) {
        if (changeSupport == null)
            return;

        // The primitives are boxed so that the object-based support can compare and deliver them.
        changeSupport.firePropertyChange (propertyName, new Boolean (oldValue), new Boolean (newValue));
    }


    protected void firePropertyChange (String propertyName, int oldValue, int newValue) {
        if (changeSupport == null)
            return;

        changeSupport.firePropertyChange (propertyName, new Integer (oldValue), new Integer (newValue));
    }

    /**
     * Optional Background Icon or Image.
     */
    protected Image backgroundIcon;

    /**
     * Optional position of the background Icon or Image.
     */
    protected Point backgroundIconPosition;

    /**
     * Moves the focus to the first component when the focus owner lies
     * inside this container as it gets hidden, or when the AWT frame holds
     * the focus as it gets shown.
     */
    public void setVisible (boolean visible) {
        super.setVisible (visible);

        // Input mode 1 gets only the plain visibility change.
        if (KvConstants.USER_INPUT_MODE != 1) {
            KvFocusManagerInterface i = (KvFocusManagerInterface) FocusManager.getManager();

            if (!visible) {
                Component focusComp = i.getFocusOwner();
                if (focusComp != null) {
                    // The search starts at the owner's parent and ends at this container or at
                    // null, so an owner that is this container itself does not match.
                    Component parent = focusComp.getParent();
                    while (parent != null && parent != this) {
                        parent = parent.getParent();
                    }
                    if (parent != null && parent == this) {
                        KvFrame f = KvFrame.getInstance();
                        if (f != null) {
                            if (KvConstants.USER_INPUT_MODE == 2) {
                                // In input mode 2 the focus goes to the mask pane, but only when
                                // its first child exists.
                                if (f.getMaskPane().getComponentCount() > 0) {
                                    if (f.getMaskPane().getComponent(0) != null) {
                                        i.focusFirstComponent (f.getMaskPane());
                                    }
                                }
                            }
                            else {
                                i.focusFirstComponent (f);
                            }
                        }
                    }
                }
            }

            // When shown while the AWT frame has the focus and no modal is open, the focus goes to
            // the frame's first component in every mode but 1.
            if (visible && i.awtFrameHasFocus() && KvToolkit.getOpenModalCount() == 0) {
                KvFrame f = KvFrame.getInstance();

                if (f != null) {
                    i.focusFirstComponent (f);
                }
            }
        }
    }
}
