/*
 * Paints a tool button only while state bit 1, 2 or 4 is set, and leaves it unpainted otherwise.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.ToolButtonRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class EToolButtonRenderer extends ButtonLF implements ToolButtonRenderer {

  public EToolButtonRenderer() {
  }

  public Insets getToolButtonInsets(long state, Component comp) {
    // The insets depend only on whether COMP_MAY_GAIN_FOCUS is set.
    return getInsets((state & COMP_MAY_GAIN_FOCUS) == COMP_MAY_GAIN_FOCUS);
  }

  public void drawToolButton(Graphics g, Rectangle bounds, long state, Component comp) {

    boolean selected = (state & 1L) == 1L;
    boolean armed = (state & 2L) == 2L;
    boolean focused = (state & 4L) == 4L;
    boolean menuB = (state & COMP_DISABLED) == COMP_DISABLED;
    boolean frameB = (state & COMP_IN_FOCUS) == COMP_IN_FOCUS;

    if (selected || armed || focused) {
      // Drawn pressed when bits 1 and 2 are both set or when bit 4 is set; COMP_DISABLED goes on
      // as menuB and COMP_IN_FOCUS as frameB.
      drawButton(g, bounds, (selected && armed) || focused, frameB, menuB);
    }
  }

}
