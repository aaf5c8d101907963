/*
 * A lightweight title-bar button of an EInternalFrame whose size and painting come from the
 * frame's IFrameRenderer, keyed by an integer code plus hover and press flags. Mouse events update
 * those two flags and repaint; a release inside the button runs the frame action picked by the
 * code. changeCode does not repaint by itself.
 */
package rentaria.awt;

import rentaria.awt.config.IFrameRenderer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * An internal implementation for the title buttons of an InternalFrame.
 */
final class FrameTitleButton extends Component {

    /** Button code. */
    int m_code;
    /** The parent frame of this component. */
    EInternalFrame m_parent;
    /** Indicates current state of the button during mouse events */
    transient boolean m_mousepressed = false;
    /** Indicates current state of the button during mouse events */
    transient boolean m_mouseover = false;

    /**
     * Constructs a new frame title button for, frame to which it belongs,
     * <code>code</code>
     */
    FrameTitleButton(EInternalFrame frame, int code) {
        m_parent = frame;
        m_code = code;
        // Without these masks processEvent would get no mouse events unless a listener were
        // registered, so the button would never react.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public void changeCode(int code) {
        m_code = code;
    }

    public Dimension getPreferredSize() {
        Dimension dim = new Dimension();
        IFrameRenderer radio = m_parent.getIFrameRenderer();
        dim.height = radio.getFrameTitleButtonHeight();
        dim.width = radio.getFrameTitleButtonWidth(m_code);
        return dim;
    }

    public void paint(Graphics g) {
        IFrameRenderer radio = m_parent.getIFrameRenderer();
        Rectangle bounds = getBounds();
        // getBounds is in parent coordinates; zeroing x and y matches the Graphics origin, which
        // is this component's own corner.
        bounds.y = 0;
        bounds.x = 0;
        radio.drawFrameTitleButton(g, bounds, m_code, getRenderFlags(), m_parent);
    }

    protected void processEvent(AWTEvent event) {

        if (isEnabled()) {
            if (event instanceof MouseEvent) {
                MouseEvent mouseEvent = (MouseEvent) event;
                int mouseID = mouseEvent.getID();

                if (mouseID == MouseEvent.MOUSE_PRESSED) {
                    m_mousepressed = true;
                    repaint();
                } else if (mouseID == MouseEvent.MOUSE_ENTERED) {
                    m_mouseover = true;
                    repaint();
                } else if (mouseID == MouseEvent.MOUSE_RELEASED) {
                    mouseReleased(mouseEvent);
                } else if (mouseID == MouseEvent.MOUSE_EXITED) {
                    m_mouseover = false;
                    repaint();
                } else if (mouseID == MouseEvent.MOUSE_DRAGGED) {
                    // Drag events keep arriving after a press even outside the button, so hover is
                    // recomputed from the pointer and repainted only when it changes.
                    boolean newmouseover = this.contains(mouseEvent.getX(), mouseEvent.getY());

                    if (newmouseover != m_mouseover) {
                        m_mouseover = newmouseover;
                        repaint();
                    }
                }
            }
        }

        super.processEvent(event);
    }

    private void mouseReleased(MouseEvent e) {
        m_mousepressed = false;
        // Pressed is cleared and repainted first, so releasing outside the button shows it
        // unpressed without running any action.
        m_mouseover = this.contains(e.getX(), e.getY());
        repaint();

        if (!m_mouseover)
            return;

        // Code 0 fires window event 1 on the parent only when bit 0x10 of its m_flags is set;
        // codes 1 to 3 call maximize, minimize and restore; other codes do nothing.
        switch (m_code) {
            case 0 :
                if ((m_parent.m_flags & 0x10) == 0x10) {
                    m_parent.fireWindowEvent(1);
                }
                break;
            case 1 :
                m_parent.maximize();
                break;
            case 2 :
                m_parent.minimize();
                break;
            case 3 :
                m_parent.restore();
                break;
        }
    }

    /**
     * Bit 1 marks hover and bit 2 marks pressed, so a pressed button under the pointer gives 3.
     */
    private long getRenderFlags() {
        long mode = 0;

        if (m_mouseover) {
            mode |= 1L;
        }

        if (m_mousepressed) {
            mode |= 2L;
        }

        return mode;
    }
}
