/*
 * Supplies colors, insets and painting for an internal frame's border and title bar buttons. The
 * title bar color follows the focus bit, while the title text color is the same in every state. A
 * maximized frame gets zero insets and a solid fill. Otherwise it gets one pixel at the top and
 * left and two at the bottom and right, matching a box with an extra dark line along the right and
 * bottom. Title buttons are 12 by 10 with no gap and no icon, and are drawn as symbols in the
 * title color.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.IFrameRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class EIFrameRenderer extends RTKBase implements IFrameRenderer {
    /**
     * Takes whatever m_up_back holds when the instance is created, because superclass fields are
     * initialized before this initializer runs.
     */
    private Color  m_frameBack = m_up_back;
    private Color  m_frameTitle = SystemColor.activeCaptionText;
    private Color  m_frameTitleBar = SystemColor.activeCaption;
    private Color  m_frameTitleBarNotFocused = SystemColor.controlShadow;

    public final Color getFrameTitleColor() {
	return m_frameTitle;
    }

    public final Color getFrameTitleBarColor() {
	return m_frameTitleBar;
    }

    public final Color getFrameTitleBarNotFocusedColor() {
	return m_frameTitleBarNotFocused;
    }

    public final void setFrameTitleColor(Color c) {
	if (c != null) {
	    m_frameTitle = c;
	}
    }

    public final void setFrameTitleBarColor(Color c) {
	if (c != null) {
	    m_frameTitleBar = c;
	}
    }

    public final void setFrameTitleBarNotFocusedColor(Color c) {
	if (c != null) {
	    m_frameTitleBarNotFocused = c;
	}
    }

    public Color getFrameBackColor() {
	return m_frameBack;
    }

    public Color getFrameTitleBarColor(long flags) {
	if ((flags & COMP_IN_FOCUS) == COMP_IN_FOCUS) {
	    return m_frameTitleBar;
	} else {
	    return m_frameTitleBarNotFocused;
	}
    }

    public Color getFrameTitleColor(long flags) {
	return m_frameTitle;
    }

    public Insets getFrameBorderInsets(long flags) {
	boolean max = ((flags & IFRAME_MAXIMIZED) == IFRAME_MAXIMIZED);
	return (max == true) ? (new Insets(0, 0, 0, 0)) : (new Insets(1, 1, 2, 2));
    }

    public void drawFrameBorder(Graphics g, Rectangle bounds, long flags, Component c) {
	boolean max = ((flags & IFRAME_MAXIMIZED) == IFRAME_MAXIMIZED);
	if (max == false) {
	    // The extra dark lines one pixel in from the right and bottom edges make up the second
	    // pixel of the bottom and right insets.
	    drawBox(g, bounds, false, false);
	    g.setColor(m_border);
	    g.drawLine(bounds.x + bounds.width - 2, bounds.y + 1,
		       bounds.x + bounds.width - 2, bounds.y + bounds.height - 2);
	    g.drawLine(bounds.x + 1, bounds.y + bounds.height - 2,
		       bounds.x + bounds.width - 2, bounds.y + bounds.height - 2);
	    g.setColor(getFrameBackColor());
	    // The width and height minus 3 fill between the one-pixel top-left border and the
	    // two-pixel bottom-right border.
	    g.fillRect(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3);
	} else {
	    g.setColor(getFrameBackColor());
	    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	}
    }

    public int getFrameTitleButtonHeight() {
	return 10;
    }

    public int getFrameTitleButtonWidth(int which) {
	return 12;
    }

    public int getFrameTitleButtonGap() {
	return 0;
    }

    public boolean showFrameTitleIcon() {
	return false;
    }

    public boolean showExitOnLeft() {
	return false;
    }

    public void drawFrameTitleButton(Graphics g, Rectangle b, int which, long flags, Component c) {
	// A button counts as pressed only when both of the low two flag bits are set, the same test
	// the check box uses.
	boolean down = (flags & 0x3L) == 0x3L;
	int sym;

	// Map the title button kind to its symbol.
	switch (which) {
	    case 0:		sym = 5; break;
	    case 1:		sym = 7; break;
	    case 2:		sym = 6; break;
	    case 3:		sym = 8; break;
	    // Any other button kind draws nothing.
	    default:		return;
	}
	if (down == true) {
	    // A pressed button's symbol moves down one pixel. The caller's Rectangle is shifted back
	    // afterwards, so it comes back unchanged.
	    b.y++;
	}
	g.setColor(m_frameTitle);
	RTKUtils.drawSym(g, b, sym);
	if (down == true) {
	    b.y--;
	}
    }
}
