/*
 * Draws tool buttons with the ButtonLF look, staying flat until one of the low state bits is set.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.ToolButtonRenderer;

import java.awt.Rectangle;

public class EToolButtonRenderer extends rentaria.awt.config.rtk.ButtonLF implements ToolButtonRenderer {

    public EToolButtonRenderer() {
        super();
    }

    //
    // operations
    //

    public java.awt.Insets getToolButtonInsets(long flags, java.awt.Component client) {
        // The insets depend on whether the button may take focus, as decided by
        // ButtonLF.getInsets.
        return (getInsets((flags & COMP_MAY_GAIN_FOCUS) == COMP_MAY_GAIN_FOCUS)) ;
    }

    public void drawToolButton(java.awt.Graphics g, Rectangle bounds, long flags, java.awt.Component client) {
        boolean ok = (flags & 1L) == 1L;
        boolean pressed = (flags & 2L) == 2L;
        boolean over = (flags & COMP_IN_FOCUS) == COMP_IN_FOCUS;
        boolean focused = (flags & 4L) == 4L;
        // With none of bits 1, 2 or 4 set nothing is drawn; bit 4 alone, or bits 1 and 2 together,
        // give the pressed look.
        if (ok || pressed || focused) {
            drawButton(g, bounds, (ok && pressed) || focused, over);
        }
    }
}
