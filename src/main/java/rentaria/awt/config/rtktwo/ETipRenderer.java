/*
 * Paints a filled, bordered tooltip box and returns the area left inside it for the tip text.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.TipRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ETipRenderer implements TipRenderer {

  Color m_tipColor = RTKUtils.yellow;
  Color m_tipBorder = RTKUtils.black;
  Color m_tipText = RTKUtils.black;

  public final void setTipColor(Color c) {

    m_tipColor = c;
  }

  public final void setTipBorderColor(Color c) {

    m_tipBorder = c;
  }

  public final void setTipTextColor(Color c) {

    m_tipText = c;
  }

  public final Color getTipColor() {

    return m_tipColor;
  }

  public final Color getTipBorderColor() {

    return m_tipBorder;
  }

  public final Color getTipTextColor() {

    return m_tipText;
  }

  public ETipRenderer() {
  }

  /**
   * Leaves the text colour set so the caller draws the text in it. The returned rectangle is the
   * caller's bounds, shrunk by 3 pixels on each side in place; those 6 pixels match the excess
   * width and height below.
   */
  public Rectangle drawTipBox(Graphics g, Rectangle bounds, Component comp) {
    g.setColor(m_tipColor);
    // The fill is inset one pixel so the border drawn next covers the outer ring.
    g.fillRect(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2);
    RTKUtils.drawButtonBorder(g, bounds, false, m_tipBorder, true, true, true, true);
    g.setColor(m_tipText);

    bounds.x += 3;
    bounds.y += 3;
    bounds.width -= 6;
    bounds.height -= 6;

    return bounds;
  }

  public int getExcessTipHeight() {
    return 6;
  }

  public int getExcessTipWidth() {
    return 6;
  }

}
