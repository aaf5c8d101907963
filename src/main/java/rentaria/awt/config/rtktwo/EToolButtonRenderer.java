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
    return getInsets((state & 0x10000L) == 0x10000L);
  }

  /**
   * Nothing is drawn unless selected, armed or focused. The pressed look needs selected and armed
   * together, or focus.
   */
  public void drawToolButton(Graphics g, Rectangle bounds, long state, Component comp) {

    boolean selected = (state & 1L) == 1L;
    boolean armed = (state & 2L) == 2L;
    boolean focused = (state & 4L) == 4L;
    boolean menuB = (state & 0x40L) == 0x40L;
    boolean frameB = (state & 0x20L) == 0x20L;

    if (selected || armed || focused) {
      drawButton(g, bounds, (selected && armed) || focused, frameB, menuB);
    }
  }

}
