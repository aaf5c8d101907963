/*
 * Paints a tooltip box and returns the area left for its text. drawTipBox fills the interior,
 * draws the border, sets the text color and shrinks the given rectangle by 3 on every side, which
 * is why both excess getters return 6.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.TipRenderer;

import java.awt.Color;
import java.awt.Rectangle;

public class ETipRenderer implements TipRenderer {
    //
    // instance data
    //

    Color m_tipColor = RTKUtils.yellow;
    Color m_tipBorder = RTKUtils.black;
    Color m_tipText = RTKUtils.black;
    

    //
    // appearance parameters
    //

    public final void setTipColor(Color tipColor) { m_tipColor = tipColor; }
    public final void setTipBorderColor(Color tipBorder) { m_tipBorder = tipBorder; }
    public final void setTipTextColor(Color tipText) { m_tipText = tipText; }

    public final Color getTipColor() { return m_tipColor; }
    public final Color getTipBorderColor() { return m_tipBorder; }
    public final Color getTipTextColor() { return m_tipText; }

    public Rectangle drawTipBox(java.awt.Graphics g, Rectangle bounds, java.awt.Component client) {
        g.setColor(m_tipColor);
        // The fill is inset one pixel so that the border drawn next sits on the outer row.
        g.fillRect(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2);
        RTKUtils.drawButtonBorder(g, bounds, false, m_tipBorder, true, true, true, true);
        g.setColor(m_tipText);
        // The caller's rectangle is changed in place and returned; for example, 100x20 at (0,0)
        // becomes 94x14 at (3,3).
        bounds.x += 3;
        bounds.y += 3;
        bounds.width -= 6;
        bounds.height -= 6;
        return bounds;
    }

    public int getExcessTipHeight() 
    { return (6); }
    public int getExcessTipWidth() 
    { return (6); }
}
