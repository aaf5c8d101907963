/*
 * Adapts ButtonLF to the flag-based ButtonRenderer interface, starting with zero top and bottom
 * base padding.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.ButtonRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class EButtonRenderer extends ButtonLF implements ButtonRenderer {

    public EButtonRenderer() {
	m_insets.top = 0;
	m_insets.bottom = 0;
    }

    public Insets getButtonInsets(long flags, Component c) {
	// Focus padding is reserved whenever the button may gain focus, not only while it holds focus,
	// so its size stays the same as focus moves.
	return getInsets((flags & COMP_MAY_GAIN_FOCUS) == COMP_MAY_GAIN_FOCUS);
    }

    public void drawButton(Graphics g, Rectangle bounds, long flags, Component c) {
	drawButton(g, bounds,
		   ((flags & MOUSE_PRESSED) == MOUSE_PRESSED),
		   ((flags & COMP_IN_FOCUS) == COMP_IN_FOCUS),
		   ((flags & COMP_DISABLED) == COMP_DISABLED));
    }
}
