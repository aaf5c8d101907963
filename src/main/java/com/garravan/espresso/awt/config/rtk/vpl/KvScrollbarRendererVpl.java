/*
 * Changes how Vpl scrollbars look: the thumb and the arrow buttons are painted by the button
 * renderer of the current KvToolkit rendering toolkit, and then a marker or a border is painted on
 * top. KvRenderingToolkitVpl.getScrollbarRenderer creates and caches this renderer, and its
 * drawComboBox paints the combo arrow box through drawScrollbarButton. The track is painted as an
 * outline and a fill whose extent depends on KvConstants.SCROLL_BUT_PANEL and on the orientation
 * bit 0x100.
 */
package com.garravan.espresso.awt.config.rtk.vpl;

import com.garravan.espresso.awt.config.rtk.KvScrollbarRenderer;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Vpl adjustments to the scrollbar rendering
 */
public class KvScrollbarRendererVpl extends KvScrollbarRenderer
{

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.espresso.awt.config.rtk.KvScrollbarRenderer#drawScrollbarThumb(java.awt.Graphics,java.awt.Rectangle,long,java.awt.Component)
   */
  public void drawScrollbarThumb(Graphics graphics, Rectangle rectangle, long mode, Component component)
  {
    // fill the background of the slider
    graphics.setColor(KvScrollbarRenderer.SCROLL_BAR_SLIDER_BG);
    // The slider background is painted under the thumb before the button is drawn on top of it.
    graphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

    // Sets the 0x40 bit on the local copy of mode, so the button renderer and the thumb marker
    // both receive the thumb with that state flag.
    mode |= 0x40;

    // draw the slider:
    KvToolkit.getRenderingToolkit().getButtonRenderer().drawButton(graphics, rectangle, mode, component);

    // draw the marker:
    drawScrollbarThumMarker(graphics, rectangle, mode, component);
  }

  public void drawScrollbarButton(Graphics graphics, Rectangle rectangle, long mode, Component c)
  {
    if (c.isEnabled())
    {
      KvToolkit.getRenderingToolkit().getButtonRenderer().drawButton(graphics, rectangle, mode, c);
    }
    else
    {
      // The caller's Rectangle is changed in place, so a disabled button is drawn one pixel
      // smaller on each side; for (0,0,20,20) it becomes (1,1,18,18).
      rectangle.x++;
      rectangle.y++;
      rectangle.width -= 2;
      rectangle.height -= 2;

      KvToolkit.getRenderingToolkit().getButtonRenderer().drawButton(graphics, rectangle, mode, c);

      // restore the original bounds, the button was drawn one pixel smaller on each side

      rectangle.x--;
      // Reverting the change matters because the caller, such as drawComboBox with its arrow box,
      // still holds this Rectangle, and the border below must use the full bounds.
      rectangle.y--;
      rectangle.width += 2;
      rectangle.height += 2;
    }

    graphics.setColor(SCROLL_BAR_BORDER_COL);

    // Both the enabled and disabled paths end with the same outline over the full original bounds.
    graphics.drawRect(rectangle.x, rectangle.y, rectangle.width - 1, rectangle.height - 1);
  }

  /**
   * drawScrollbarBase method comment.
   */
  public void drawScrollbarBase(Graphics g, Rectangle rc, long mode, Component c)
  {
    g.setColor(SCROLL_BAR_BORDER_COL);
    g.drawRect(rc.x, rc.y, rc.width - 1, rc.height - 1);

    g.setColor(KvConstants.SCROLL_BAR_BG);

    // With SCROLL_BUT_PANEL the fill stays inside the outline on all four sides.
    if ((KvConstants.SCROLL_BUT_PANEL) == true)
    {
      g.fillRect(rc.x + 1, rc.y + 1, rc.width - 2, rc.height - 2);
    }
    else
    {
      // Otherwise a horizontal track (bit 0x100) is filled over its full height, keeping only the
      // left and right border lines, and a vertical one is filled over its full width, keeping
      // only the top and bottom lines.
      if ((mode & 0x100) == 0x100)
      {
        g.fillRect(rc.x + 1, rc.y, rc.width - 2, rc.height);
      }
      else
      { // vertical
        g.fillRect(rc.x, rc.y + 1, rc.width, rc.height - 2);
      }
    }
  }
}
