/*
 * Paints runs of editor text and the caret, choosing colors and highlight backgrounds from a bit
 * set of state flags. Text is drawn with its baseline at bounds.y plus the font ascent, in
 * whatever color the Graphics holds once the flag-selected branch has run.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.TextEditorRenderer;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Rectangle;

public class ETextEditorRenderer implements TextEditorRenderer {

    //
    // instance data
    //

    static final Color grey30 = RTKUtils.grey30;
    

    //
    // operations
    //

    public void drawChars(java.awt.Graphics g, char[] u, int offset,
        int length, Rectangle bounds, java.awt.Color ink,
        java.awt.Color paper, long flags) {
        FontMetrics fm = g.getFontMetrics();
        int h = fm.getAscent();
        // Disabled text is drawn in grey30 with no background, and this overrides every highlight
        // bit.
        if ((flags & COMP_DISABLED) != 0) {
            g.setColor(grey30);
        } else {
            // With bit 4 set and the component in focus, the run is filled in paper one pixel
            // wider than bounds and drawn in ink.
            if (((flags & 4L) != 0) &&
                ((flags & COMP_IN_FOCUS) != 0)) {
                g.setColor(paper);
                g.fillRect(bounds.x, bounds.y, bounds.width + 1, bounds.height);
                g.setColor(ink);
            } else {
                // The two high bits each draw an underline on the bottom row, two pixels in from
                // each end: one uses grey30 on paper, the other paper on grey30. EMPTY_ITEM adds
                // the background fill, and the text then takes the underline's color.
                if ((flags & 0x60000000L) != 0) {
                    if ((flags & 0x20000000L) != 0) {
                        if ((flags & EMPTY_ITEM) != 0) {
                            g.setColor(paper);
                            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                        }
                        g.setColor(grey30);
                        g.drawLine(bounds.x + 2, bounds.y + bounds.height - 1, bounds.x + bounds.width - 2, bounds.y + bounds.height - 1);
                    } else {
                        if ((flags & 0x40000000L) != 0) {
                            if ((flags & EMPTY_ITEM) != 0) {
                                g.setColor(grey30);
                                g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                            }
                            g.setColor(paper);
                            g.drawLine(bounds.x + 2, bounds.y + bounds.height - 1, bounds.x + bounds.width - 2, bounds.y + bounds.height - 1);
                        }
                    }
                }
            }
        }
        g.drawChars(u, offset, length, bounds.x, bounds.y + h);
    }

    /**
     * The caret is a vertical line at bounds.x in the current color, drawn only when the component
     * is enabled and focused.
     */
    public void drawCursor(java.awt.Graphics g, boolean active, Rectangle bounds, long flags) {
        if ((flags & COMP_DISABLED) == 0) {
            if ((flags & COMP_IN_FOCUS) != 0) {
                g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1);
            }
        }
    }

}
