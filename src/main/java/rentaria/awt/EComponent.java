package rentaria.awt;

import rentaria.awt.config.Renderer;

import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

//
// Module       : rentaria.awt
//


/**
 *  Base class for several rentaRia widgets.
 */
public abstract class EComponent extends java.awt.Component implements KalosComponent {

	boolean m_hasfocus = false;
	boolean m_mayfocus = false;
	Watermark m_watermark = null;


    protected EComponent () {
		enableEvents (AWTEvent.FOCUS_EVENT_MASK);
		disableEvents (4096L);
    }


	/**
	 * Minimum equals preferred, so layouts honouring the minimum never shrink this component below
	 * its preferred size.
	 */
	public Dimension getMinimumSize () {
		return getPreferredSize();
	}


    /**
     *  Returns the Kalos rendering flags for this component.
     */
    protected long getRenderFlags () {
		// Flags combine by OR: a focused, focusable, enabled component gives 0x10020.
		long l = 0;


		if (m_hasfocus)
			l |= Renderer.COMP_IN_FOCUS;        // focused

		if (m_mayfocus)
			l |= Renderer.COMP_MAY_GAIN_FOCUS;     // focusable

		if (!isEnabled())
			l |= Renderer.COMP_DISABLED;        // disabled

		return l;
	}


	/**
	 *  Returns the Watermark for this component.
	 */
	public Watermark getWatermark () {
		return m_watermark;
	}


	public boolean hasFocus () {
		return m_hasfocus;
	}


	/**
	 * Focusability follows setFocusingEnabled alone and starts off false.
	 */
	public boolean isFocusTraversable () {
		return m_mayfocus;
	}


	public boolean isFocusingEnabled () {
		return m_mayfocus;
	}


	/**
     *  Debugging hook called on repaint requests; does nothing.
     */
	static final void lick (Component component) {
	}


    public void paint (Graphics g) {
        if (m_watermark != null) {
            Color  c = g.getColor();
            Font   f = g.getFont();

            // The watermark may change font and colour; they are restored so drawing after this
            // call sees the caller's values.
            m_watermark.paint (this, g);

            g.setFont  (f);
            g.setColor (c);
        }
    }


	protected void processFocusEvent (FocusEvent e) {
		// Set before notifying EInternalFrame and listeners so they see the new state; any event
		// other than FOCUS_GAINED clears it.
		m_hasfocus = (e.getID() == FocusEvent.FOCUS_GAINED);
        EInternalFrame.focusChanged (this);
		super.processFocusEvent (e);
	}


	/**
	 *  Passes key events on to the focus manager.
	 */
	protected void processKeyEvent (KeyEvent e) {
		// Listeners see the key first; the focus manager acts after them, and only when one
		// exists.
		super.processKeyEvent (e);

		FocusManager kfm = FocusManager.getManager();

		if (kfm != null)
		    kfm.processKeyEvent (this, e);

		if (e.isConsumed())
            return;
	}


    public void repaint (long tm, int x, int y, int width, int height) {
		lick (this);

		super.repaint (tm, x, y, width, height);
	}


    public final void repaint (Rectangle r) {
        // Final and routed through the five-argument repaint, so every repaint request passes the
        // hook.
        repaint (r.x, r.y, r.width, r.height);
    }


    /**
     *  Requests the focus if focusing is enabled; in input mode 2 only
     *  when the component lies inside a mask or an internal window.
     */
	public void requestFocus () {
		if (m_mayfocus) {
			if (KvConstants.USER_INPUT_MODE == 2) {
				if (!KvToolkit.checkParent(this))
					return;
			}

			super.requestFocus ();
		}
	}


    /**
     *  Sets the cursor, ignoring any failure of the runtime to do so.
     */
	public void setCursor (Cursor c) {
		try {
			super.setCursor (c);
		}
		catch (Exception e) {
		}
	}


	public void setFocusingEnabled (boolean b) {
		m_mayfocus = b;
	}


	/**
	 *  Sets the Watermark for this component.
	 */
	public void setWatermark (Watermark w) {
		m_watermark = w;
	}


	/**
     *  Moves the focus away from this component when it gets disabled.
	 */
	public void setEnabled (boolean enable) {
		super.setEnabled (enable);

        KvFocusManagerInterface i = (KvFocusManagerInterface) FocusManager.getManager();

		// Only in input mode 1: focus goes to the previous component, else the next, else the AWT
		// frame.
		if (!enable && KvConstants.USER_INPUT_MODE == 1) {
			if (hasFocus() || i.getFocusOwner() == this) {
                if (!i.focusPrevious (this) && !i.focusNext (this)) {
                    i.setFocusOnAWTFrame();
                }
            }
		}
	}


	/**
     *  Moves the focus away from this component when it gets hidden, and
     *  focuses the first component when it gets shown while the AWT frame
     *  holds the focus.
	 */
	public void setVisible (boolean visible) {
		super.setVisible (visible);

        KvFocusManagerInterface i = (KvFocusManagerInterface) FocusManager.getManager();

		if (!visible && KvConstants.USER_INPUT_MODE == 1) {
			if (hasFocus() || i.getFocusOwner() == this) {
                if (!i.focusPrevious (this) && !i.focusNext (this)) {
                    i.setFocusOnAWTFrame();
                }
            }
		}
        else {
            // Reached when shown, or when hidden outside mode 1, where this condition does
            // nothing.
            if (visible && i.awtFrameHasFocus() && KvToolkit.getOpenModalCount() == 0) {
                KvFrame f = KvFrame.getInstance();

                if (f != null) {
                    if (KvConstants.USER_INPUT_MODE == 2) {
                        if (f.getMaskPane().getComponentCount() > 0 && f.getMaskPane().getComponent(0) != null) {
                            i.focusFirstComponent (f.getMaskPane());
                        }
                    }
                    else {
                        i.focusFirstComponent (f);
                    }
                }
            }
        }
	}


	private static Object m_nagger;
	
	static ResourceBundle m_bundle;

	
	/**
	 * Empty: calling this leaves the focus where it is.
	 */
	public void transferFocus () {
	}


	public void transferFocusBackward () {
	}
}
