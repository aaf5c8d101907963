/*
 * Paints a run of characters with a fill or underline chosen by state bits, and paints a one-pixel
 * text cursor.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.TextEditorRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ETextEditorRenderer extends RTKBase implements TextEditorRenderer {
  public ETextEditorRenderer() {
  }

  public void drawChars(Graphics g, char[] chars, int start, int toStart, Rectangle bounds, Color textColor, Color selectTextColor, long state) {

    // The baseline sits at bounds.y plus the ascent, so bounds.y is the top of the line.
    int ascent = g.getFontMetrics().getAscent();
    if ((state & COMP_DISABLED) != 0) {
      g.setColor(m_etchDark);
    } else if ((state & 4L) != 0 && (state & COMP_IN_FOCUS) != 0) {
      g.setColor(selectTextColor);
      g.fillRect(bounds.x, bounds.y, bounds.width + 1, bounds.height);
      g.setColor(textColor);
    } else if ((state & 0x60000000L) != 0) {
      if ((state & 0x20000000L) != 0) {
        if ((state & EMPTY_ITEM) != 0) {
          g.setColor(selectTextColor);
          g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        g.setColor(m_up_back);
        g.drawLine(bounds.x + 2, bounds.y + bounds.height - 1, bounds.x + bounds.width - 2, bounds.y + bounds.height - 1);
      } else if ((state & 0x40000000L) != 0) {
        if ((state & EMPTY_ITEM) != 0) {
          g.setColor(m_etchDark);
          g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        g.setColor(selectTextColor);
        g.drawLine(bounds.x + 2, bounds.y + bounds.height - 1, bounds.x + bounds.width - 2, bounds.y + bounds.height - 1);
      }
    }

    // toStart is a count, since Graphics.drawChars takes an offset and then a length. If no branch
    // matched, the text uses the current colour.
    g.drawChars(chars, start, toStart, bounds.x, bounds.y + ascent);
  }

  public void drawCursor(Graphics g, boolean isInsert, Rectangle bounds, long state) {
    // Draws the cursor only when the component is enabled and in focus, using whatever colour is
    // current.
    if ((state & COMP_DISABLED) == 0 && (state & COMP_IN_FOCUS) != 0) {
      g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1);
    }
  }
}
